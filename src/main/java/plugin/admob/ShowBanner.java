/*
 * Exposes a Lua function, showBanner, that puts one Google Mobile Ads smart banner into the Corona
 * overlay view and reports a failed load back to Lua. invoke runs on the Lua thread. It reads the
 * ad unit id, the test flag, a callback and an optional gravity from the stack, stores the
 * callback as a registry reference, and then posts the view work to the UI thread. The static
 * admobView field is the shared state: it is set once the banner is built and cleared on the UI
 * thread when loading fails, which lets a later call build a new banner. On failure the listener
 * hands the stored callback to the Lua thread through the dispatcher.
 */
package plugin.admob;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdRequest.Builder;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

public class ShowBanner implements NamedJavaFunction {

	protected static final String TAG = "Corona";
	int luaFunctionReferenceKey = CoronaLua.REFNIL;
	/**
	 * Fixed id that addView gives to the banner view.
	 */
	public static final int AdViewId =1281; 
	/**
	 * Static, so every ShowBanner instance sees the same value; it is null until the UI runnable
	 * builds a banner, and null again after a failed load removes it.
	 */
	public static AdView admobView = null;
	/**
	 * Set by invoke; until the first invoke it stays null, and callLuaCallBack then sends nothing.
	 */
	private CoronaRuntimeTaskDispatcher dispatcher = null;

	private final AdListener listener = new AdListener() {
		@Override
		public void onAdFailedToLoad(int errorCode) {
			final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
			if (activity != null && admobView!=null ) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Removal and clearing run on the UI thread, the same thread that builds
						// the banner, so the null check in invoke's runnable sees these writes in
						// order.
						activity.getOverlayView().removeView(admobView);
						admobView = null;
					}
				});
			}
			// Runs even when no banner was removed; the Lua function receives the string "admob"
			// and is called at most once per registration.
			callLuaCallBack();
		}

		@Override
		public void onAdLoaded() {
	        Log.i(TAG, "admob Loaded");
            if (admobView != null) {
            	admobView.setBackgroundColor(Color.BLACK);
            }
		}
		
    };
	
	@Override
	public String getName() {
		return "showBanner";
	}

	/**
	 * Only "center" and "top" change the result; any other string, including the default "bottom",
	 * gives Gravity.BOTTOM. For example, "left" yields BOTTOM.
	 */
	private int gravityToEnum(String gravity) {
		int g = Gravity.BOTTOM;
		if (gravity.equals("center")) {
			g = Gravity.CENTER;
		} else if (gravity.equals("top")) {
			g = Gravity.TOP;
		}
		return g;
	}
	
	@Override
	public int invoke(LuaState luaState) {
		final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		Log.i(TAG, "Admob ShowBanner called");

		// This check runs on the Lua thread, before the UI runnable has set admobView, so the
		// runnable checks again.
		if (activity != null && admobView == null)
		{
			final String appId = luaState.checkString(1);
	        final boolean testMode = luaState.checkBoolean(2);
	        // Releases the previous key if its function was never called; the stored function is
	        // called at most once.
	        int previousKey = luaFunctionReferenceKey;
	        // If argument 3 is not a function, createLuaFunctionKey throws before the field is
	        // assigned, so the old key is kept and is not deleted.
	        luaFunctionReferenceKey = createLuaFunctionKey(luaState, 3); 
	        CoronaLua.deleteRef(luaState, previousKey);
			// Argument 4 is optional and defaults to "bottom" when it is absent.
			final int gravity = gravityToEnum(luaState.checkString(4, "bottom"));
			Log.i(TAG, "appId:" + appId + " testMode: " + testMode +"  gravity:"+gravity );
			// Kept for the listener, which has no LuaState of its own with which to reach the Lua
			// thread.
			dispatcher = createDispatcher(luaState);
			// AdView construction and view-tree changes have to happen on the UI thread. A second
			// call made before this runs finds the first banner here and adds none.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (admobView != null) {
						return;
					}
					admobView=setupAdView(activity,appId,testMode);
					addView(activity,admobView,gravity);
					requestAd(admobView, testMode);
				}
			});
		} else {
			Log.i(TAG, "Admob ShowBanner already visible");
		}
		
		return 0;
	}

	private AdView setupAdView(Activity act, String appId, boolean testMode) {
		AdView adView = new AdView(act);
		// SMART_BANNER lets the SDK choose the banner height for the screen; addView makes the
		// width fill the parent.
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(appId);
        adView.setAdListener(listener);
        return adView;
	}

	private void addView(CoronaActivity activity, View view,int gravity) {
		// Full width, height wrapped to the ad, and placed inside the overlay FrameLayout by the
		// gravity from gravityToEnum.
		final LayoutParams p = new FrameLayout.LayoutParams(
			LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, gravity) ; 
		view.setLayoutParams(p);
		view.setId(AdViewId);
		activity.getOverlayView().addView(view);
	}

	private void requestAd(AdView adView, boolean testMode) {
		// The emulator is a test device on every request; the two ids below are added only when
		// testMode is true.
		Builder builder = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
		if (testMode) {
			builder.addTestDevice("C291147CC7D2CD11E4AE75B3EB553957");
			builder.addTestDevice("34FE685FEBBE3C14DE8E56657F94D2E9");			
		}
		AdRequest adRequest = builder.build();
		adView.loadAd(adRequest);
		adView.resume();
	}

	private CoronaRuntimeTaskDispatcher createDispatcher(LuaState luaState) {
		return new CoronaRuntimeTaskDispatcher(luaState);
	}

	/**
	 * Checks that the value at the index is a function, pushes a copy and moves it into the
	 * registry, returning the new key. A wrong type is logged and rethrown to Lua.
	 */
	private int createLuaFunctionKey(LuaState luaState, int luaFuncStackIndex) {
		try {
			luaState.checkType(luaFuncStackIndex, LuaType.FUNCTION);
		} catch (Exception ex) {
			Log.i(TAG, "createLuaFunctionKey failed");
			ex.printStackTrace();
			throw ex;
		}
		luaState.pushValue(luaFuncStackIndex);
		return luaState.ref(LuaState.REGISTRYINDEX);
	}
	
	
	/**
	 * Runs the callback on the Lua thread through the dispatcher. The registry reference is
	 * released right after it is read, so a later call finds nothing and calls nothing.
	 */
	void callLuaCallBack() {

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
					Log.i("Corona", "callback Called");
					luaState.pushString("admob");
					luaState.call(1, 0);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		// Without a prior invoke there is no dispatcher, so the task is dropped.
		if (dispatcher!=null) {
			dispatcher.send(task);
		}
	}
}
