/*
 * Lua function loadFullscreen that asks for an interstitial for one site id through the
 * InitFullscreen instance it shares state with. On the UI thread it picks one of three outcomes. A
 * cached ad gives an immediate loaded event, an empty loading queue starts a new SDK request, and
 * otherwise a fail event is sent at once. Without an activity it does nothing.
 */
package plugin.maddict;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class LoadFullscreen implements NamedJavaFunction {
    protected static final String TAG = "CoronaMaddictFS";

    private final InitFullscreen initFullscreen;
    public LoadFullscreen(InitFullscreen initFullscreen) {
        this.initFullscreen = initFullscreen;

    }


    @Override
    public String getName() {
        return "loadFullscreen";
    }

    @Override
    public int invoke(LuaState state) {
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        if (activity != null) {
            Log.i(TAG,"loadFullscreen called");

            // Read before posting, so the UI-thread runnable needs only this string and not the
            // Lua state.
            final String siteId = state.checkString(1);

            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // The cache is checked first, so a site that is already loaded never uses the
                    // single pending-load slot. canLoad ignores the site id, so while site A is
                    // loading a request for site B fails at once.
                    if (LoadedInterstitials.getInstance().get(siteId)!= null) {
                        // report loaded event, we already have one
                        Log.i(TAG,"already loaded");
                        initFullscreen.callLuaCallBack(siteId, "loaded",false);

                    }
                    else if (PlacementStatus.getInstance().canLoad(siteId))
                    {
                        // update the site to set it as loading
                        PlacementStatus.getInstance().setStatus(siteId, PlacementStatus.Status.LOADING);
                        // tell the SDK to load a new interstitial
                        Log.i(TAG,"send Load request");
                        // Relies on initFullscreen having run and its UI runnable having created
                        // interstitialAds.
                        initFullscreen.interstitialAds.requestNewInterstitialAd(activity, null, initFullscreen.publisherId, siteId, activity);
                    }
                    else {
                        Log.i(TAG,"cannot load another siteId");
                        // another load is pending, so report an immediate failure
                        initFullscreen.callLuaCallBack(siteId, "fail",true);
                    }

                }
            });
        }
        return 0;
    }


}
