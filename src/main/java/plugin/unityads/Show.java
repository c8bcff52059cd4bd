/*
 * Exposes show to Lua. It returns no Lua values.
 */
package plugin.unityads;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.unity3d.ads.android.UnityAds;

public class Show implements NamedJavaFunction {

	@Override
	public String getName() {
		return "show";
	}

	@Override
	public int invoke(LuaState luaState) {
		final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		// Without a Corona activity nothing is posted, and the call does nothing.
		if (activity != null) {
			// The video is shown on the UI thread; its completion reaches Start's listener.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// The canShow check runs on the UI thread, just before showing, so show is
					// only called when a video is ready.
					if (UnityAds.canShow()) {
						UnityAds.show();
					}
				}
			});
		}
		return 0;
	}

}
