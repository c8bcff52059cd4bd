/*
 * Exposes a Lua function, showFullscreen, that takes an ad unit id and, on the UI thread, shows
 * the interstitial that FullscreenContainer returns for that id. Nothing is shown when there is no
 * Corona activity or when the container returns null.
 */
package plugin.admob;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.google.android.gms.ads.InterstitialAd;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class ShowFullscreen implements NamedJavaFunction {

	protected static final String TAG = "CoronaAdmob";
	
	@Override
	public String getName() {
		return "showFullscreen";
	}

	@Override
	public int invoke(LuaState luaState) {
		final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (null == activity)
		{
			return 0;
		}
		
		Log.i(TAG, "showFullscreen called");
		final String appId = luaState.checkString(1);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				InterstitialAd interstitialAd = FullscreenContainer.getInstance().getInterstitial(appId);
				if (interstitialAd!=null) {
					interstitialAd.show();
				}
			}
		});
		return 0;
	}
	
}
