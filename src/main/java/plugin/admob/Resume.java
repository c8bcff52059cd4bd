/*
 * Registers the Lua resume() function, which on the UI thread resumes the AdMob banner held in
 * ShowBanner.admobView if one exists; with no activity or no banner it does nothing and returns no
 * values.
 */
package plugin.admob;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class Resume implements NamedJavaFunction {
    private static final String TAG = "Corona";

    @Override
    public String getName() {
        return "resume";
    }

    @Override
    public int invoke(LuaState L) {
        try {
            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The field is checked inside the runnable because hideBanner() clears it
                        // on the UI thread, possibly after this call was posted.
                        if (ShowBanner.admobView != null) {
                            Log.i(TAG, "admob resume banner");
                            ShowBanner.admobView.resume();
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return 0; // No return values.
    }

}
