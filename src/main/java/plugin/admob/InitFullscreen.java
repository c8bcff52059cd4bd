/*
 * Registers the Lua initFullscreen(testMode, listener) function and turns interstitial ad events
 * into "adsRequest" Lua events. invoke() stores the listener reference and a task dispatcher, and
 * callLuaCallBack() later builds an event table and sends it through that dispatcher to run on the
 * Lua thread. As a runtime listener it rebuilds the dispatcher when the runtime loads, starts or
 * resumes. On exit it drops the listener, the dispatcher and every stored interstitial.
 */
package plugin.admob;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class InitFullscreen implements NamedJavaFunction, CoronaRuntimeListener{
    private static final String TAG = "CoronaAdmob";
    int luaListener = CoronaLua.REFNIL;
    private boolean testMode;
    private CoronaRuntimeTaskDispatcher taskDispatcher;

    public InitFullscreen(){
        super();
        // Registering here means each instance gets runtime callbacks even before invoke() has
        // run.
        CoronaEnvironment.addRuntimeListener(this);
    }

    @Override
    public String getName() {
        return "initFullscreen";
    }

    @Override
    public int invoke(LuaState luaState) {
        Log.i(TAG, "Init called");
        try {
            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

            if (activity!= null) {
                testMode = luaState.checkBoolean(1);

                // set up listener for callback, releasing the one an earlier call set
                CoronaLua.deleteRef(luaState, luaListener);
                luaListener = createLuaFunctionKey(luaState,2);
                // The dispatcher is tied to the Lua state of this call; refreshDispatcher()
                // replaces it if that runtime is no longer available.
                taskDispatcher = new CoronaRuntimeTaskDispatcher(luaState);
            }
        }
        catch(Exception ex) {
            // A bad argument is raised as a Lua error after it is printed.
            ex.printStackTrace();
            throw ex;
        }
        return 0;
    }

    /**
     * Ad listeners call this from outside Lua, so the Lua work is deferred to the runtime thread;
     * before initFullscreen() or after exit the dispatcher is null and the event is dropped.
     */
    public void callLuaCallBack(final String placement, final String event, boolean isError) {
        Log.i(TAG, "call back called: " + placement + "  event:" + event);

        CoronaRuntimeTask task = new CoronaRuntimeTask() {
            @Override
            public void executeUsing(CoronaRuntime runtime) {
                try {

                    // The event table is left on top of the stack, where dispatchEvent takes it to
                    // pass to the stored listener.
                    LuaState L = createBaseEvent(runtime, placement, event, isError);
                    CoronaLua.dispatchEvent(L, luaListener, 0);
                }
                catch (Exception exception) {
                    Log.e( TAG, "Unable to dispatch event " + event, exception );
                }
            }
        };

        if(taskDispatcher != null){
            taskDispatcher.send(task);
        }
    }

    /**
     * REFNIL means no valid listener was given. The dispatchEvent call above is still made with that
     * value.
     */
    private int createLuaFunctionKey(LuaState luaState, int indexOnStack) {
        // Only a value CoronaLua.isListener accepts for the "adsRequest" event is stored in the
        // registry.
        if (CoronaLua.isListener( luaState, indexOnStack, "adsRequest")) {
            return CoronaLua.newRef( luaState, indexOnStack);
        }
        return CoronaLua.REFNIL;
    }

    private LuaState createBaseEvent(CoronaRuntime runtime, String placement, String eventName, boolean isError) {
        LuaState luaState = runtime.getLuaState();
        // For example, callLuaCallBack("unit", "loaded", false) gives this event the fields
        // provider "admob", isError false, type "loaded" and placement "unit".
        CoronaLua.newEvent( luaState, "adsRequest" );

        luaState.pushString("admob");
        luaState.setField(-2, "provider");

        luaState.pushBoolean(isError);
        luaState.setField(-2, "isError");

        luaState.pushString(eventName);
        luaState.setField(-2, "type");

        luaState.pushString(placement);
        luaState.setField(-2, "placement");

        return luaState;
    }

    void refreshDispatcher(CoronaRuntime runtime) {
        // A dispatcher whose runtime is still available is kept; a missing or stale one is rebuilt
        // from this runtime's Lua state.
        if(taskDispatcher == null || !taskDispatcher.isRuntimeAvailable()) {
            taskDispatcher = new CoronaRuntimeTaskDispatcher(runtime.getLuaState());
        }
    }

    @Override
    public void onLoaded(CoronaRuntime runtime) {
     refreshDispatcher(runtime);
    }

    @Override
    public void onStarted(CoronaRuntime runtime) {
        refreshDispatcher(runtime);
    }

    @Override
    public void onSuspended(CoronaRuntime runtime) {
    }

    @Override
    public void onResumed(CoronaRuntime runtime) {
        refreshDispatcher(runtime);
    }

    @Override
    public void onExiting( CoronaRuntime runtime ) {
        Log.v( TAG, "onExiting(): invalidating Lua state" );
        // Stored ads are dropped so that a later loadFullscreen() creates new ones.
        FullscreenContainer.getInstance().clear();
        LuaState luaState = runtime.getLuaState();
        CoronaLua.deleteRef( luaState, luaListener );
        luaListener = CoronaLua.REFNIL;
        taskDispatcher = null;
    }
}
