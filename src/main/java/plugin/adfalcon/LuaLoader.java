package plugin.adfalcon;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Implements the Lua: require "plugin.adfalcon" command.
 */
public class LuaLoader implements JavaFunction {

	@Override
	public int invoke(LuaState L) {
		// Register this plugin into Lua with the following functions.
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
			new ShowBanner(),
			new HideBanner()
		};
		// require passes the module name as argument 1. register builds that table, and returning
		// 1 hands it back to require.
		String libName = L.toString(1);
		L.register(libName, luaFunctions);
		return 1;
	}
}
