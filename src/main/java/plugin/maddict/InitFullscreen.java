/*
 * Lua function initFullscreen together with the interstitial listener behind the fullscreen API.
 * invoke stores the publisher id, a registry ref to the Lua listener and the test flag. Then, on
 * the UI thread, it initializes the network once and creates the AdMarvelInterstitialAds object
 * that LoadFullscreen uses for requests. SDK callbacks update PlacementStatus and
 * LoadedInterstitials and report to Lua through callLuaCallBack, which queues a task for the
 * Corona runtime thread. Runtime lifecycle callbacks keep the dispatcher bound to a live runtime
 * and release the listener on exit.
 */
package plugin.maddict;

import android.util.Log;

import com.admarvel.android.ads.AdMarvelActivity;
import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelInterstitialAds;
import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.ads.AdMarvelVideoActivity;
import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class InitFullscreen  implements NamedJavaFunction, CoronaRuntimeListener, AdMarvelInterstitialAds.AdMarvelInterstitialAdListener {
    private static final String TAG = "CoronaMaddictFS";

    /**
     * Created inside the UI-thread runnable, so it stays null until that runnable has run after
     * invoke returns; LoadFullscreen reads it directly.
     */
    public AdMarvelInterstitialAds interstitialAds;
    private boolean testMode;
    /**
     * Passed with each interstitial request that LoadFullscreen makes.
     */
    public String publisherId;
    /**
     * Lua registry ref of the listener, or CoronaLua.REFNIL when none was given or after exit.
     */
    int luaListener = CoronaLua.REFNIL;
    /**
     * Set by invoke, replaced by refreshDispatcher when it is missing or its runtime is gone, and
     * set to null on exit, after which events are dropped.
     */
    private CoronaRuntimeTaskDispatcher taskDispatcher;

    public InitFullscreen() {
        // Registering here means lifecycle callbacks arrive from construction onward, even before
        // invoke has run.
        CoronaEnvironment.addRuntimeListener(this);
    }

    @Override
    public String getName() {
        return "initFullscreen";
    }

    @Override
    public int invoke(LuaState state) {
        try
        {
            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            
            if (activity == null) {
                Log.i(TAG,"activity is null");
            }
            else {
                this.publisherId = state.checkString(1);
                // A listener an earlier call set is released first.
                CoronaLua.deleteRef(state, this.luaListener);
                this.luaListener = this.createLuaFunctionKey(state, 2);
                // Read after the publisher id and listener are stored, so a bad third argument
                // leaves those two already replaced.
                this.testMode = state.checkBoolean(3);
                // Bound to the calling Lua state; tasks sent through it run on the runtime thread,
                // not the caller's.
                this.taskDispatcher = new CoronaRuntimeTaskDispatcher(state);
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // init checks the flag itself as well, so this test only skips the call.
                        if (! InitNetwork.isInitialized()) {
                            InitNetwork.init();
                        }

                        // Each initFullscreen call replaces the shared interstitial object.
                        interstitialAds = new AdMarvelInterstitialAds(activity, 0, 7499117, 65280, 0);
                        interstitialAds.setListener(InitFullscreen.this);
                        // Note that we do not load yet, or even create an interval thread.

                    }
                });

                }
        }

        catch (Exception e){
            // A bad argument is raised as a Lua error after it is printed.
            e.printStackTrace();
            throw e;

        }
        return 0;
    }

    /**
     * Builds an adsRequest event and dispatches it to the stored listener on the runtime thread.
     * It is called from SDK callbacks and from LoadFullscreen. When there is no dispatcher, as
     * after exit, the event is dropped without notice. Dispatch errors are logged, not thrown.
     */
    public void callLuaCallBack(final String placement, final String event, final boolean isError) {
        CoronaRuntimeTask task = new CoronaRuntimeTask() { // anonymous implementation

            @Override
            public void executeUsing(CoronaRuntime runtime) {
                try {
                    LuaState L = createBaseEvent(runtime,placement,event,isError);

                    // Dispatch the Lua event.
                    CoronaLua.dispatchEvent(L, luaListener, 0);
                }
                catch (Exception ex) {
                    Log.e(TAG, "Unable to dispatch event " + event, ex);
                }
            }
        };

        if (this.taskDispatcher != null) {
            this.taskDispatcher.send(task);
        }


    }

    /**
     * Returns CoronaLua.REFNIL when the argument is not a function or table listener for "adsRequest".
     */
    private int createLuaFunctionKey(LuaState L, int arg) {
        int ref = CoronaLua.REFNIL;

        // Check for listener.
        boolean isListener = CoronaLua.isListener(L, arg, "adsRequest");
        if (isListener) {
            // Create a reference to the Lua listener/function.
            ref = CoronaLua.newRef(L, arg);
        }

        // Return the Lua listener reference, or CoronaLua.REFNIL if the argument is not a listener.
        return ref;
    }

    /**
     * Leaves the new event table on the runtime's Lua stack. Each setField(-2, ...) stores the
     * value just pushed into that table and pops it, so the table is back on top for the next
     * field and for dispatchEvent.
     */
    private LuaState createBaseEvent(CoronaRuntime runtime, String placement, String event, boolean isError) {
        LuaState L = runtime.getLuaState();

        CoronaLua.newEvent(L, "adsRequest");

        // Push the provider.
        L.pushString("maddict");
        L.setField(-2, "provider");


        L.pushBoolean(isError);
        L.setField(-2, "isError");


        L.pushString(event);
        L.setField(-2, "type");

        L.pushString(placement);
        L.setField(-2, "placement");
        return L;
    }



    void refreshDispatcher(CoronaRuntime runtime) {
        // A new dispatcher is made from the runtime's Lua state only when none exists or the old
        // one reports its runtime unavailable, so events after a restart reach the live runtime.
        if (taskDispatcher == null || ! taskDispatcher.isRuntimeAvailable()) {
            taskDispatcher = new CoronaRuntimeTaskDispatcher(runtime.getLuaState());
        }
    }


    @Override
    public void onLoaded(CoronaRuntime coronaRuntime) {
        this.refreshDispatcher(coronaRuntime);
    }

    @Override
    public void onStarted(CoronaRuntime coronaRuntime) {
        this.refreshDispatcher(coronaRuntime);
    }

    @Override
    public void onResumed(CoronaRuntime coronaRuntime) {
        this.refreshDispatcher(coronaRuntime);
    }

    @Override
    public void onSuspended(CoronaRuntime coronaRuntime) {

    }

    @Override
    public void onExiting(CoronaRuntime coronaRuntime) {
        Log.v(TAG, "onExiting(): invalidating Lua state");
        // Both placement queues are emptied on exit, so a later runtime starts with no pending
        // loads or shows.
        PlacementStatus.getInstance().clear();
        LuaState L = coronaRuntime.getLuaState();

        // Release the listener's reference in the Lua registry.
        CoronaLua.deleteRef(L, luaListener);
        // uninitialize is posted to the UI thread, so it may run after this method returns and
        // after the fields below are cleared.
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    AdMarvelUtils.uninitialize(activity);
                }
            });
        }
        // With REFNIL and a null dispatcher, later callbacks drop their events instead of touching
        // the exiting Lua state.
        luaListener = CoronaLua.REFNIL;
        taskDispatcher = null;
    }

    @Override
    public void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity adMarvelVideoActivity, AdMarvelInterstitialAds adMarvelInterstitialAds) {

    }

    @Override
    public void onClickInterstitialAd(String clickUrl, AdMarvelInterstitialAds adMarvelInterstitialAds) {

    }

    @Override
    public void onCloseInterstitialAd(AdMarvelInterstitialAds adMarvelInterstitialAds) {

    }

    @Override
    public void onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork sdkAdNetwork, AdMarvelInterstitialAds adMarvelInterstitialAds, int errorCode, AdMarvelUtils.ErrorReason errorReason) {
        // The failure callback carries no site id, so the oldest pending load is taken as the one
        // that failed.
        String siteId = PlacementStatus.getInstance().getFirstLoading();
        if (siteId == null) {
            // a timeout. We have no way of knowing precisely which one, so just say "any placement"
            siteId = PlacementStatus.anyPlacement;
        }
        // anyPlacement stays null until setStatus has run once, so a failure before any status
        // change reports nothing.
        if (siteId != null) {
            // PURGED removes the id from both queues, which frees canLoad for the next request.
            PlacementStatus.getInstance().setStatus(siteId, PlacementStatus.Status.PURGED);
            this.callLuaCallBack(siteId, "fail", true);
        }
    }

    @Override
    public void onAdmarvelActivityLaunched(AdMarvelActivity adMarvelActivity, AdMarvelInterstitialAds adMarvelInterstitialAds) {

    }

    @Override
    public void onReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork sdkAdNetwork, AdMarvelInterstitialAds adMarvelInterstitialAds, AdMarvelAd adMarvelAd) {
        // getFirstLoading() is null if no load is pending, e.g. after the queues were cleared.
        if (!adMarvelAd.getSiteId().equals(PlacementStatus.getInstance().getFirstLoading())) {
            // a different placement is still waiting; log it and use the received site id
            Log.e(TAG,"received site id mismatch");
        }

        // The ad's own site id is used even on a mismatch, and setting LOADED removes it from the
        // loading queue.
        String siteId = adMarvelAd.getSiteId();
        // Caching the ad lets a later loadFullscreen for the same site report loaded at once
        // without a new request.
        LoadedInterstitials.getInstance().add(siteId, adMarvelAd,adMarvelInterstitialAds.getPartnerId(),sdkAdNetwork);
        PlacementStatus.getInstance().setStatus(siteId, PlacementStatus.Status.LOADED);
        this.callLuaCallBack(adMarvelAd.getSiteId(), "loaded", false);



    }

    @Override
    public void onRequestInterstitialAd(AdMarvelInterstitialAds adMarvelInterstitialAds) {

    }

    @Override
    public void onInterstitialDisplayed(AdMarvelInterstitialAds adMarvelInterstitialAds) {
        // Displayed successfully.
        String siteId = PlacementStatus.getInstance().getFirstShowing();
        // The oldest showing placement is taken as the one displayed; PURGED removes it from both
        // queues, which frees canShow.
        PlacementStatus.getInstance().setStatus(siteId, PlacementStatus.Status.PURGED);
        this.callLuaCallBack(siteId, "shown", false);

    }

}
