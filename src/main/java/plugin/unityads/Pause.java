/*
 * Lua function pause() is registered by LuaLoader but does nothing and returns no values.
 */
package plugin.unityads;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class Pause implements NamedJavaFunction {

	public Pause() {

	}

	@Override
	public String getName() {
		return "pause";
	}

	@Override
	public int invoke(LuaState luaState) {

		return 0;
	}

}
