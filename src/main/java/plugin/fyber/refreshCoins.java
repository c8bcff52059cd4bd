package plugin.fyber;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.VirtualCurrencyCallback;
import com.fyber.requesters.VirtualCurrencyRequester;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Lua function "refreshCoins": queries the virtual currency balance and passes the new coins to
 * the Lua function given as argument 1.
 */
public class refreshCoins implements NamedJavaFunction {
	private static final String TAG = "CoronaSponsorPlugin";
	int luaFunctionReferenceKey = CoronaLua.REFNIL;
	private CoronaRuntimeTaskDispatcher dispatcher;

	@Override
	public String getName() {
		return "refreshCoins";
	}
	
	VirtualCurrencyCallback listener = new VirtualCurrencyCallback() {
		@Override
        public void onRequestError(RequestError requestError) {
        	Log.d(TAG,"request error: "+ requestError.getDescription());
        }
	   
		@Override
        public void onSuccess(final VirtualCurrencyResponse virtualCurrencyResponse) {
        	// Use this to parse the returned delta
        	final int deltaOfCoins = (int) virtualCurrencyResponse.getDeltaOfCoins();
            Log.i(TAG, "onSPCurrencyDeltaReceived, amount:" + deltaOfCoins);
			// The callback runs only for a positive delta. Otherwise the function stays
			// referenced until the next invoke releases it.
			if (deltaOfCoins>0) {
				callLuaCallBack(deltaOfCoins);
			}
        }
	   
		@Override
        public void onError(final VirtualCurrencyErrorResponse virtualCurrencyErrorResponse) {
        	Log.d(TAG,"VCS error received - " + virtualCurrencyErrorResponse.getErrorMessage());
        }
	};
		
	@Override
	public int invoke(LuaState luaState) {
		// The key and dispatcher are replaced on every call, so an older pending response calls
		// the newest function; the previous key is released if its function was never called.
		int previousKey = luaFunctionReferenceKey;
		luaFunctionReferenceKey = createLuaFunctionKey(luaState);
		CoronaLua.deleteRef(luaState, previousKey);
		dispatcher = createDispatcher(luaState);
		final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					VirtualCurrencyRequester.create(listener).request(activity);
				}
			});
		} 
		return 0;
	}
	
	private CoronaRuntimeTaskDispatcher createDispatcher(LuaState luaState) {
		return new CoronaRuntimeTaskDispatcher(luaState);
	}
	
	private int createLuaFunctionKey(LuaState luaState) {
		int luaFunctionStackIndex = 1;
		try {
			// A type mismatch is printed and raised as a Lua error.
			luaState.checkType(luaFunctionStackIndex, LuaType.FUNCTION);			
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
		luaState.pushValue(luaFunctionStackIndex);
		return luaState.ref(LuaState.REGISTRYINDEX);
	}

	/**
	 * Runs on the Lua thread and releases the reference after reading it, so each registered
	 * function gets at most one call; a response after that calls nothing.
	 */
	void callLuaCallBack(final int amount) {

		final CoronaRuntimeTask task = new CoronaRuntimeTask() {
			@Override
			public void executeUsing(CoronaRuntime runtime) {
				try {
					LuaState luaState = runtime.getLuaState();
					if (luaFunctionReferenceKey == CoronaLua.REFNIL) {
						return;
					}
					luaState.rawGet(LuaState.REGISTRYINDEX,luaFunctionReferenceKey);
					luaState.unref(LuaState.REGISTRYINDEX,luaFunctionReferenceKey);
					luaFunctionReferenceKey = CoronaLua.REFNIL;
					luaState.pushInteger(amount);
					luaState.call(1, 0);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		// If the dispatcher were null this would throw, but invoke always sets it before any
		// request is sent.
		dispatcher.send(task);
	}

}
