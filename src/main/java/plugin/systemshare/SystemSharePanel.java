/*
 * Lua function systemSharePanel(message, subject, title) opens the system chooser for a plain-text
 * ACTION_SEND with no target app, so the user picks any handler.
 */
package plugin.systemshare;

import android.content.Intent;
import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class SystemSharePanel implements NamedJavaFunction {

	private static final String TAG = "CoronaSharePanel";

	@Override
	public String getName() {
		return "systemSharePanel";
	}

	@Override
	public int invoke(LuaState luaState) {

		try {
			final String message = luaState.checkString(1);
			// Arguments 2 and 3 are optional and fall back to fixed default strings; argument 3
			// becomes the chooser title.
			final String subject = luaState.checkString(2, "لعبة جديدة وممتعة");
			final String inst = luaState.checkString(3, "أرسل الى اصدقائك او انشر على صفحتك");

			Log.i(TAG, "message:" + message);

			final CoronaActivity activity = CoronaEnvironment
					.getCoronaActivity();
			if (activity != null) {
				// Building the intent and calling startActivity both happen on the UI thread,
				// while invoke returns at once with no values.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						try {
							Intent sendIntent = new Intent();
							sendIntent.setAction(Intent.ACTION_SEND);
							sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
							sendIntent.putExtra(Intent.EXTRA_TEXT, message);
							sendIntent.setType("text/plain");
							activity.startActivity(Intent.createChooser(sendIntent, inst));
						} catch (RuntimeException ex) {
							Log.d(TAG, String.valueOf(ex.getLocalizedMessage()));
						}
					}
				});
			}
		} catch (Exception ex) {
			// A missing message argument ends up here, so Lua sees no error.
			ex.printStackTrace();
		}

		return 0;
	}
}
