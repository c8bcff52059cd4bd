/*
 * Lua function start(appId, listener, testMode) initialises Unity Ads on the UI thread and keeps a
 * registry reference to the Lua listener. When a video finishes without being skipped, an
 * adsRequest event with provider "unity" and isError false is queued through a
 * CoronaRuntimeTaskDispatcher. That event is then dispatched to the listener on the Corona
 * runtime. As a runtime listener, the class renews the dispatcher on load, start and resume, and
 * on exit it drops both the reference and the dispatcher.
 */
package plugin.unityads;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

public class Start implements NamedJavaFunction, CoronaRuntimeListener {

	/**
	 * Holds REFNIL until start succeeds, and again after onExiting.
	 */
	int luaListener = CoronaLua.REFNIL;
    private CoronaRuntimeTaskDispatcher taskDispatcher;

	public Start() {
		// Registration happens at construction, so lifecycle callbacks can arrive before start is
		// ever called.
		CoronaEnvironment.addRuntimeListener(this);
	}

	@Override
	public String getName() {
		return "start";
	}

	@Override
	public int invoke(LuaState luaState) {

		try {
			final String appId = luaState.checkString(1);
			// A later start call replaces the reference and releases the previous one.
			int previousListener = luaListener;
			// If argument 2 isn't a function, the throw happens before this assignment, so the
			// previous listener stays in place.
			luaListener = createLuaFunctionKey(luaState, 2);
			CoronaLua.deleteRef(luaState, previousListener);
			final boolean testMode = luaState.checkBoolean(3, false);
            // Replaced on every start call; refreshDispatcher later swaps it only if its runtime
            // is no longer available.
            taskDispatcher = createDispatcher(luaState);
			final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
			if (activity != null) {
				Log.i(LuaLoader.TAG, "7");
				activity.runOnUiThread(new Runnable() {
					public void run() {
						{
							Log.i(LuaLoader.TAG, "start:" + appId + "testMode:" + testMode);
							UnityAds.setDebugMode(testMode);
							// The single testMode flag drives both debug mode and test mode.
							UnityAds.setTestMode(testMode);
							// The listener field receives the Unity Ads callbacks, and init runs
							// again on every start call.
							UnityAds.init(activity, appId, listener);
							UnityAds.changeActivity(activity);
						}
					}
				});
			}

		} catch (Exception ex) {
            Log.i(LuaLoader.TAG, "exception");
			ex.printStackTrace();
			// A bad argument is raised as a Lua error.
			throw ex;
		}

		return 0;
	}

    private CoronaRuntimeTaskDispatcher createDispatcher(LuaState luaState) {
        return new CoronaRuntimeTaskDispatcher(luaState);
    }

    private int createLuaFunctionKey(LuaState luaState, int luaFuncStackIndex) {
        try{
            // A non-function argument is logged and raised as a Lua error.
            luaState.checkType(luaFuncStackIndex, LuaType.FUNCTION);
        }catch(Exception ex) {
            Log.i(LuaLoader.TAG, "createLuaFunctionKey failed");
            ex.printStackTrace();
            throw ex;


        }
          

        luaState.pushValue(luaFuncStackIndex);
        // The registry ref keeps the Lua value alive until onExiting or a later start deletes it.
        return luaState.ref(LuaState.REGISTRYINDEX);
    }

    private LuaState createBaseEvent(CoronaRuntime coronaRuntime) {
        LuaState L = coronaRuntime.getLuaState();

        // newEvent leaves the event table on top of the stack. Each setField at -2 stores the
        // value just pushed into that table, and the table stays on the stack for dispatchEvent.
        CoronaLua.newEvent(L, "adsRequest");

        L.pushString("unity");
        L.setField(-2, "provider");

        L.pushBoolean(false);
        L.setField(-2, "isError");

        return L;
    }

	IUnityAdsListener listener = new IUnityAdsListener() {

		@Override
		public void onFetchCompleted() {
            Log.i(LuaLoader.TAG, "onFetchCompleted");
		}

		@Override
		public void onFetchFailed() {
            Log.i(LuaLoader.TAG, "onFetchFailed");
		}

		@Override
		public void onHide() {
            Log.i(LuaLoader.TAG, "onHide");
		}

		@Override
		public void onShow() {
            Log.i(LuaLoader.TAG, "onShow");
		}

		@Override
		public void onVideoCompleted(String itemKey, boolean skipped) {
            Log.i(LuaLoader.TAG, "VideoCompleted:"  + itemKey + "skipped:" + skipped);

            // Skipped videos produce no Lua event, and every other callback only logs.
            if(skipped == true)
              return;

            callLuaCallBack();

		}

		@Override
		public void onVideoStarted() {
			Log.i(LuaLoader.TAG, "onVideoStarted");
		}
	};

    void  callLuaCallBack() {
        Log.i(LuaLoader.TAG, "unity callback called");
        CoronaRuntimeTask task = new CoronaRuntimeTask () {
            @Override
            public void executeUsing(CoronaRuntime coronaRuntime) {
                // luaListener is read when the task runs, not when it is queued.
                try {
                    // Build the event on the given runtime's Lua stack.
                    LuaState asyncLuaState = createBaseEvent(coronaRuntime);

                    // Dispatch the event to Corona's Lua listeners.
                    CoronaLua.dispatchEvent(asyncLuaState, luaListener, 0);
                } catch (Exception exception) {
                    // Show the error if failed to dispatch the event to Lua listeners.
                    Log.e(LuaLoader.TAG, "Unable to dispatch event " + exception);
                }
            }
        };

        // When no dispatcher exists, as before any start or right after onExiting, the event is
        // dropped.
        if(taskDispatcher != null)
          taskDispatcher.send(task);
    }

    void refreshDispatcher(CoronaRuntime coronaRuntime) {
      // If there is no dispatcher, or the current dispatcher is no longer
      // attached to a valid runtime, then update it
      if (taskDispatcher == null || !taskDispatcher.isRuntimeAvailable()) {
          // Built from the runtime passed to the lifecycle callback, so events go to the current
          // runtime.
          taskDispatcher = new CoronaRuntimeTaskDispatcher(coronaRuntime.getLuaState());
      }
    }

    // Shared runtime listener callbacks
    @Override
    public void onExiting(CoronaRuntime coronaRuntime) {
      Log.v(LuaLoader.TAG, "onExiting(): invalidating Lua state");

      // The reference lives in this runtime's registry, so it is deleted through this runtime's
      // Lua state before the fields are reset.
      LuaState L = coronaRuntime.getLuaState();

      // Remove the Lua listener
      CoronaLua.deleteRef(L, luaListener);
      luaListener = CoronaLua.REFNIL;
      taskDispatcher = null;
    }

    @Override
    public void onLoaded(CoronaRuntime coronaRuntime) {
    refreshDispatcher(coronaRuntime);
    }

    @Override
    public void onResumed(CoronaRuntime coronaRuntime) {
    refreshDispatcher(coronaRuntime);
    }

    @Override
    public void onStarted(CoronaRuntime coronaRuntime) {
    refreshDispatcher(coronaRuntime);
    }

    /**
     * Suspension keeps the dispatcher, and onResumed checks it again.
     */
    @Override
    public void onSuspended(CoronaRuntime coronaRuntime) {
    }

 }
