package plugin.adfalcon;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Implements the hideBanner() function in Lua.
 */
public class HideBanner implements NamedJavaFunction {
    private static final String TAG = "CoronaAdfalcon";
    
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
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        Log.i(TAG, "Adfalcon hideBanner");
        
        // The listener is detached before the UI-thread teardown so an SDK error arriving in
        // between cannot run ShowBanner's onError and try to remove the same view.
        if (activity!= null && ShowBanner.adFalconView != null) {
            ShowBanner.adFalconView.setListener(null);
            
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Destroy, remove and null happen together on the UI thread; clearing the
                    // static field is what lets a later showBanner() create a new banner. A second
                    // hideBanner() posted before this ran finds the field already cleared.
                    if (ShowBanner.adFalconView != null) {
                        ShowBanner.adFalconView.destroy();
                    }

                    // Remove the ad from the Corona overlay view.
                    activity.getOverlayView().removeView(ShowBanner.adFalconView);
                    ShowBanner.adFalconView = null;
                }
            });
        }
        else{
            // Reached when no activity exists or no banner is shown; calling hideBanner() twice is
            // harmless.
            Log.i(TAG, "Adfalcon hideBanner not visibile");
        }
        
        return 0; // No return values.
    }
    
}
