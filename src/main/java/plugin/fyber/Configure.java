/*
 * Exposes a Lua function, configure, that takes an app id and a security token and starts the
 * Fyber SDK with them on the UI thread. After start, it turns on user notifications for completion
 * and reward and replaces three UI strings: the coins notification, the offer wall error shown
 * with no internet connection, and the offer wall loading text. An argument error is caught and
 * printed, and a RuntimeException during setup is logged at debug level, so the Lua caller never
 * receives an error.
 */
package plugin.fyber;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.fyber.Fyber;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class Configure implements NamedJavaFunction {
	private static final String TAG = "CoronaSponsorPlugin";

	@Override
	public String getName() {
		return "configure";
	}
	
	@Override
	public int invoke(LuaState luaState) {
		try {
			final String appId = luaState.checkString(1);
			final String token = luaState.checkString(2);
			final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
			if (activity!=null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							Log.i(TAG, "appId: "+appId);
							Fyber.Settings fyberSettings = Fyber.with(appId, activity)
									.withSecurityToken(token)
									.start();
							// Custom controls
							fyberSettings.notifyUserOnCompletion(true) 
									.notifyUserOnReward(true);
							// Set Arabic strings in the UI
							fyberSettings.setCustomUIString(Fyber.Settings.UIStringIdentifier.VCS_COINS_NOTIFICATION,
								"مبروك! حصلت على %.0f %s لتحميلك تطبيق");
							fyberSettings.setCustomUIString(Fyber.Settings.UIStringIdentifier.ERROR_LOADING_OFFERWALL_NO_INTERNET_CONNECTION,
								"تحقق من اتصالك بالانترنت");
							fyberSettings.setCustomUIString(Fyber.Settings.UIStringIdentifier.LOADING_OFFERWALL,
								"قم بتحميل وتشغيل احد التطبيقات لتحصل على المساعدات");
						} catch (RuntimeException e) {
							Log.d(TAG, String.valueOf(e.getLocalizedMessage()));
						}

					}
				});
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}
}
