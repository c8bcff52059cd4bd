/*
 * Provides the Lua function "showBanner", which puts one banner ad view into the Corona overlay
 * and keeps asking for new ads. invoke reads the arguments on the Lua side and keeps a registry
 * reference to the Lua callback. It then switches to the UI thread, initializes the network if
 * needed, builds and adds the view, and starts an AutoRefresher that requests an ad every
 * refreshTime seconds. The static admarvelView and adMarvelBannerRefresh are shared with the
 * listener, and a non-null admarvelView blocks another show. When an ad fails or a request throws,
 * the refresher is cancelled and the Lua callback runs once with the string "maddict".
 */
package plugin.maddict;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.ads.AdMarvelView;
import com.admarvel.android.ads.AdSize;
import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.util.HashMap;
import java.util.Map;

public class ShowBanner implements NamedJavaFunction {
	protected static final String TAG = "CoronaMaddictBanner";
	/**
	 * Null means no banner is on screen; it is set and cleared on the UI thread.
	 */
	static AdMarvelView admarvelView = null;

	/**
	 * Holds the refresher for the current banner; each show replaces it, and a failure cancels it.
	 */
	public static AutoRefresher adMarvelBannerRefresh;
	public static final int AdViewId = 1281;

	private int refreshTime;
	private boolean isTablet;
	/**
	 * Registry key of the Lua callback, or REFNIL when none is held or the callback has already
	 * run.
	 */
	int luaFunctionReferenceKey = CoronaLua.REFNIL;
	/**
	 * While this is null, callLuaCallBack sends nothing.
	 */
	private CoronaRuntimeTaskDispatcher dispatcher;

	public ShowBanner() {
	}

	@Override
	public String getName() {
		return "showBanner";
	}

	AdMarvelView.AdMarvelViewListener listener = new AdMarvelView.AdMarvelViewListener() {
		@Override
		public void onRequestAd(AdMarvelView admarvelView) {}

		@Override
		public void onReceiveAd(AdMarvelView admarvelView) {
			admarvelView.focus();
		}
		
		@Override
		public void onFailedToReceiveAd(AdMarvelView admarvelView, int arg1,	AdMarvelUtils.ErrorReason reason) {
			// The refresher is cancelled first so that no further request goes to the view being
			// removed.
			if (ShowBanner.adMarvelBannerRefresh != null)
				ShowBanner.adMarvelBannerRefresh.cancel();

			final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
			if (activity != null && ShowBanner.admarvelView != null) {
				// Views may only be changed on the UI thread; clearing admarvelView there lets a
				// later showBanner build a new banner.
				activity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						activity.getOverlayView().removeView(ShowBanner.admarvelView);        
						ShowBanner.admarvelView = null;
					}});
			}
			callLuaCallBack();
		}

		@Override
		public void onClickAd(AdMarvelView admarvelView, String arg1) {}

		@Override
		public void onClose(AdMarvelView admarvelView) {}

		@Override
		public void onExpand(AdMarvelView admarvelView) {}
	};

	/**
	 * Converts string representing floating position to gravity.
	 *
	 * Input: top, center or bottom (default).
	 * @param gravity
	 * @return  {@link android.view.Gravity}
	 */
	private int gravityToEnum(String gravity) {
		// The match is case-sensitive: "top" gives Gravity.TOP, but "Top" or any unknown string
		// falls through to Gravity.BOTTOM.
		return gravity.equals("center") ? Gravity.CENTER : 
			(gravity.equals("top") ? Gravity.TOP : Gravity.BOTTOM);
	}

	@Override
	public int invoke(LuaState L) {
		final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

		Log.i(TAG, "Maddict ShowBanner called");

		// Arguments are read only when a banner can be shown; a repeat call leaves the earlier
		// callback reference in place, and a new show releases it if it was never called.
		if (activity != null && admarvelView == null) {
			// Arguments are publisher id, site id, a boolean, callback, refresh seconds, position
			// and the tablet flag.
			final String publisherId = L.checkString(1);
			final String siteId = L.checkString(2);
			L.checkBoolean(3);
			int previousKey = luaFunctionReferenceKey;
			// If argument 4 is not a function, this throws before the old key is replaced.
			luaFunctionReferenceKey = createLuaFunctionKey(L, 4);
			CoronaLua.deleteRef(L, previousKey);
			// Defaults to 30 when absent; the refresher period is refreshTime * 1000, so 30 gives
			// 30000 ms.
			refreshTime = L.checkInteger(5,30);
			final int gravity = gravityToEnum(L.checkString(6, "bottom"));
			isTablet = L.checkBoolean(7);

			Log.i(TAG, "appId:" + siteId + " tablet: " + isTablet);

			dispatcher = createDispatcher(L);

			activity.runOnUiThread(
					new Runnable()
					{
						@Override
						public void run() {
							// A second call made before this runs finds the first banner and
							// adds no second view or refresher.
							if (admarvelView != null) {
								return;
							}
							if (!InitNetwork.isInitialized()) {
								InitNetwork.init();
							}
							
							// The view is attached before the refresher starts, so every request
							// goes to a view already on screen.
							admarvelView = setupAdView(activity);
							addView(activity, admarvelView, gravity);
							startAdmarvelRequestThread(activity, admarvelView, publisherId, siteId);
						}
					});

		} else {
			Log.i(TAG, "Maddict ShowBanner already visible");
		}
		return 0;
	}

	/**
	 * for update the ad after some time in seconds
	 * @param act
	 * @param admarvelView
	 * @param publisherId
	 * @param siteId
	 */
	private void startAdmarvelRequestThread(final Activity act, final AdMarvelView admarvelView, 
			final String publisherId, 
			final String siteId) {
		ShowBanner.adMarvelBannerRefresh = new AutoRefresher(act, new Runnable() {

			@Override
			public void run() {
				try {
					Map<String,Object> targetParams= new HashMap<String,Object>();
					targetParams.put("KEYWORDS", "games");
					targetParams.put("KEYWORDS", "arabic");
					Log.i("Maddict", "new Refresh Request");
					admarvelView.requestNewAd(targetParams, publisherId, siteId, act);
				} catch (Exception e) {
					// A thrown request cancels refreshing and calls back, but leaves the view in
					// the overlay.
					if (ShowBanner.adMarvelBannerRefresh != null)
						ShowBanner.adMarvelBannerRefresh.cancel();
					callLuaCallBack();
					Log.e(TAG, Log.getStackTraceString(e));
				}
			}
		}, refreshTime * 1000);
		ShowBanner.adMarvelBannerRefresh.resume();
	}

	private AdMarvelView setupAdView(Activity act) {
		// Tablets get the 90-high ad size; other devices get the 50-high one.
		AdMarvelView ret = new AdMarvelView(act, (isTablet)? AdSize.HEIGHT_90 : AdSize.HEIGHT_50);

		ret.setEnableClickRedirect(true);
		ret.setBackgroundColor(0xFF726D6D);
		ret.setTextBackgroundColor(0xFF726D6D);
		ret.setTextFontColor(0xFF00FF00);
		ret.setTextBorderColor(0xFF000000);
		ret.setDisableAnimation(false);
		// The listener ties the view's failure event to removal and the Lua callback.
		ret.setListener(listener);  
		ret.setEnableAutoScaling(true);

		// This switches off the ad library's logging for all of its views, not just this one.
		AdMarvelUtils.enableLogging(false);

		return ret;
	}

	private void addView(CoronaActivity activity, View view, int gravity) {
		// Full width and only as tall as its content, placed by gravity inside the overlay
		// FrameLayout.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, 
				FrameLayout.LayoutParams.WRAP_CONTENT, 
				gravity);
		view.setLayoutParams(params);
		view.setId(AdViewId);
		activity.getOverlayView().addView(view);
	}

	private CoronaRuntimeTaskDispatcher createDispatcher(LuaState L) {
		return new CoronaRuntimeTaskDispatcher(L);
	}


	private int createLuaFunctionKey(LuaState L, int luaFuncStackIndex) {
		try {
			// A non-function argument is logged and raised as a Lua error.
			L.checkType(luaFuncStackIndex, LuaType.FUNCTION);
		}
		catch (Exception ex) {
			Log.i(TAG, "createLuaFunctionKey failed");
			ex.printStackTrace();
			throw ex;
		}
		// A copy is pushed because ref pops the top value, so the original argument stays on the
		// stack.
		L.pushValue(luaFuncStackIndex);
		return L.ref(LuaState.REGISTRYINDEX);
	}
	void callLuaCallBack () {
		// The task runs on the Corona runtime thread, where the LuaState may be used.
		CoronaRuntimeTask task = new CoronaRuntimeTask() {
			@Override
			public void executeUsing(CoronaRuntime runtime) {
				try {
					LuaState L = runtime.getLuaState();
					// Fetch the callback, then unref immediately so the reference is released
					// once; a second call finds no reference and calls nothing.
					if (luaFunctionReferenceKey == CoronaLua.REFNIL) {
						return;
					}
					L.rawGet(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);
					L.unref(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);
					luaFunctionReferenceKey = CoronaLua.REFNIL;
					L.pushString("maddict");
					// The callback is called with one argument and no results are kept.
					L.call(1,0);
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};

		if (dispatcher != null) {
			dispatcher.send(task);
		}
	}
}
