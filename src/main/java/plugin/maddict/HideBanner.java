/*
 * Lua function hideBanner that tears down the shared banner held in ShowBanner's static fields. It
 * cancels the refresh object, detaches the listener, pauses and stops the view, then removes it
 * from the Corona overlay on the UI thread and clears the field. With no activity or no view it
 * only logs, any exception is printed, and Lua gets no return values.
 */
package plugin.maddict;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class HideBanner implements NamedJavaFunction
{
    private static final String TAG = "CoronaMaddictBanner";

    @Override
    public String getName() {
        return "hideBanner";
    }

    @Override
    public int invoke(LuaState state) {
        try {
            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            if (activity != null && ShowBanner.admarvelView != null) {
                if (ShowBanner.adMarvelBannerRefresh != null) {
                    ShowBanner.adMarvelBannerRefresh.cancel();
                }
                ShowBanner.admarvelView.setListener(null);
                ShowBanner.admarvelView.pause(activity);
                ShowBanner.admarvelView.stop(activity);
                //delete the ad
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        activity.getOverlayView().removeView(ShowBanner.admarvelView);
                        // Clearing the field after removal is what later pause, resume and hide
                        // calls see as no banner.
                        ShowBanner.admarvelView = null;
                    }
                });
            }
            else {
                Log.i(TAG,"Maddict HideBanner was not visible");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
