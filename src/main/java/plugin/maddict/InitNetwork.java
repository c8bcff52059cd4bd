/*
 * Initializes the AdMarvel SDK once per process, with SDK logging turned off, guarded by a static
 * flag.
 */
package plugin.maddict;

import android.util.Log;

import com.admarvel.android.ads.AdMarvelUtils;
import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;

public class InitNetwork
{
    private static final String TAG = "CoronaMaddict";
    private static boolean initialized = false;
    public static boolean isInitialized()
    {
        return initialized;
    }

    public static void init()
    {
        if (!initialized) {
            // The flag is set before the activity check, so a call made without an activity, or
            // one that throws, is never retried.
            initialized = true;
            Log.i(TAG, "InitNetwork called");
            try {
                final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
                if (activity != null) {
                    AdMarvelUtils.enableLogging(false);
                    AdMarvelUtils.initialize(activity, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
