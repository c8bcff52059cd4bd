/*
 * Lua function resume, the counterpart of pause. On the UI thread it resumes the banner view held
 * in ShowBanner and only after that resumes the refresh object. Nothing happens without an
 * activity or a banner view, and failures while posting are printed. It returns no values to Lua.
 */
package plugin.maddict;

import android.util.Log;

import com.admarvel.android.util.Logging;
import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class Resume implements NamedJavaFunction {
    private static final String TAG = "CoronaMaddictBanner";

    @Override
    public String getName() {
        return "resume";
    }

    @Override
    public int invoke(LuaState state) {
        try
        {
            // Fetched on the calling thread and captured by the runnable for the view's resume
            // call.
            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (ShowBanner.admarvelView != null) {
                            Log.i(TAG,"Admarvel resume banner");
                            try {
                                ShowBanner.admarvelView.resume(activity);
                            }
                            catch (Exception e) {
                                // Logged through the SDK's logger, and the early return skips the
                                // refresh resume below.
                                Logging.log(Log.getStackTraceString(e));
                                return;
                            }
                            // Refresh restarts after the view resumes; without a view, or when it
                            // fails to resume, the refresher stays paused.
                            if (ShowBanner.adMarvelBannerRefresh != null) {
                                ShowBanner.adMarvelBannerRefresh.resume();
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
