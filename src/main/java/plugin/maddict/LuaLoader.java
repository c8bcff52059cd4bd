package plugin.maddict;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Implements the Lua: require "plugin.maddict" command.
 */
public class LuaLoader implements JavaFunction {

	@Override
	public int invoke(LuaState L) {
		// A single InitFullscreen is shared with LoadFullscreen and ShowFullscreen so their events
		// reach the listener set by initFullscreen().
		final InitFullscreen initFullscreen = new InitFullscreen();

		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
			new ShowBanner(),
			new HideBanner(),
			new Pause(),
			new Resume(),
			initFullscreen,
			new LoadFullscreen(initFullscreen),
			new ShowFullscreen(initFullscreen)
		};
		String libName = L.toString(1);
		L.register(libName, luaFunctions);
		return 1;
	}
}
