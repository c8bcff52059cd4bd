package plugin.admob;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Implements the hideBanner() function in Lua.
 */
public class HideBanner implements NamedJavaFunction {
    private static final String TAG = "Corona";

    /**
     * Gets the name of the Lua function as it would appear in the Lua script.
     * 
     * @return Returns the name of the custom Lua function.
     */
    @Override
    public String getName() {
        return "hideBanner";
    }

    /**
     * This method is called when the Lua function is called.
     */
    @Override
    public int invoke(LuaState L) {
        try {
            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

            // This check runs on the Lua thread; the field is checked again on the UI thread
            // because it can change before the runnable runs.
            if (activity != null && ShowBanner.admobView != null) {
            	Log.i(TAG, "hide Admob");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	
                    	// removeView runs even when the view was already cleared.
                    	if(ShowBanner.admobView != null){
                    		Log.i(TAG, "clean admob");
                	        // Pause, then destroy, so the ad stops its work before the view leaves
                	        // the overlay. Clearing the field afterwards lets a later show create
                	        // a new banner.
                	        ShowBanner.admobView.pause();
                	        ShowBanner.admobView.destroyDrawingCache();
                	        ShowBanner.admobView.destroy();
                    	}
                    	
                        // Remove the ad from the Corona overlay view.
                        activity.getOverlayView().removeView(ShowBanner.admobView);
                        ShowBanner.admobView = null;
                    }
                });
            }
            else{
            	Log.i(TAG, "Admob HideBanner was not visible");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return 0; // No return values.
    }

}
