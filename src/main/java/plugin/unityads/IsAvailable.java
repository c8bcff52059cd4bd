/*
 * Lua function isAvailable() returns one boolean that is true only when both Unity Ads readiness
 * checks pass.
 */
package plugin.unityads;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.unity3d.ads.android.UnityAds;

public class IsAvailable implements NamedJavaFunction {

	@Override
	public String getName() {
		return "isAvailable";
	}

	@Override
	public int invoke(LuaState luaState) {
		luaState.pushBoolean(UnityAds.canShow() && UnityAds.canShowAds());
		return 1;
	}

}
