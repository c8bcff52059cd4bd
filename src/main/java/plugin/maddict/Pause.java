/*
 * Lua function pause that, on the UI thread, pauses the banner refresh object and then the banner
 * view held in ShowBanner's static fields. Each is skipped when null. A failure from the view's
 * pause is logged through the SDK's logger, and failures while posting are printed. It returns no
 * values to Lua.
 */
package plugin.maddict;

import android.util.Log;

import com.admarvel.android.util.Logging;
import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class Pause implements NamedJavaFunction {
    private static final String TAG = "CoronaMaddictBanner";

    @Override
    public String getName() {
        return "pause";
    }

    @Override
    public int invoke(LuaState state) {
        try
        {
            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // The refresh object is paused even when no banner view exists.
                        if (ShowBanner.adMarvelBannerRefresh != null) {
                            ShowBanner.adMarvelBannerRefresh.pause();
                        }

                        if (ShowBanner.admarvelView != null) {
                            Log.i(TAG,"Maddict pause banner");
                            try {
                                ShowBanner.admarvelView.pause(activity);
                            }
                            catch (Exception e) {
                                Logging.log(Log.getStackTraceString(e));
                            }

                        }
                    }

                });



            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
