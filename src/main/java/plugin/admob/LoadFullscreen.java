package plugin.admob;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class LoadFullscreen implements NamedJavaFunction {
    protected static final String TAG = "CoronaAdmob";
    
	private final InitFullscreen initFullscreen;

	public LoadFullscreen(InitFullscreen initFullscreen) {
		super();

		this.initFullscreen = initFullscreen;
	}

	/**
	 * Gets the name of the Lua function as it would appear in the Lua script.
	 * @return Returns the name of the custom Lua function.
	 */
	@Override
	public String getName() {
		return "loadFullscreen";
	}

	/**
	 * This method is called when the Lua function is called.
	 */
	@Override
	public int invoke(LuaState L) {
		final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		
		if (activity!= null) {
		    Log.i(TAG, "loadFullscreen called");
		    final String appId = L.checkString(1);
		    // Each call's runnable keeps its own test mode, even when a second call comes first.
		    final boolean testMode = L.checkBoolean(2);
		    
		    
			activity.runOnUiThread(new Runnable() {
		        @Override
		        public void run() {
			        // One InterstitialAd is reused per ad unit id. Its listener is attached only
			        // when the ad is created, so all events for it report that id as the
			        // placement.
			        InterstitialAd ad = FullscreenContainer.getInstance().getInterstitial(appId);
			        if(ad == null){
				        ad = new InterstitialAd(activity);
				        ad.setAdUnitId(appId);
				        ad.setAdListener(new AdListener() {
				        	@Override
				        	public void onAdFailedToLoad(int errorCode) {
				        		initFullscreen.callLuaCallBack(appId,"fail",true);
				        	}
				        	@Override
				        	public void onAdLoaded() {
				        		initFullscreen.callLuaCallBack(appId,"loaded",false);
				        	}
				        	@Override
				        	public void onAdOpened() {
				        		initFullscreen.callLuaCallBack(appId,"shown",false);
				        	}
				        	@Override
				        	public void onAdClosed() {
				        		Log.i(TAG, "ads closed remove from container");
				        		// Closing removes the ad from the cache but does not send a Lua
				        		// event.
				        		FullscreenContainer.getInstance().removeInterstitial(appId);		
				        	}
				        });
				        
				        FullscreenContainer.getInstance().addInterstitial(appId, ad);
			        }
				 
			    	 // Request for Ads
			    	  AdRequest.Builder adRequest = new AdRequest.Builder();
			    	  
		              // In test mode the request is limited to the listed test devices.
		              if(testMode) {
		            	  // Add Test Devices here
		            	  adRequest.addTestDevice("3410E0327669857F95A8C3FA3B3E560A");
		            	  adRequest.addTestDevice("C2B380B380D7D027818ED7123DEE0DF3");
		              }

			          // If loadFullscreen() is called again with the same id, the cached ad is
			          // loaded again instead of a new one being made.
			          ad.loadAd(adRequest.build());
		        }
        	});
		}

		return 0; // No return values.
	}
}
