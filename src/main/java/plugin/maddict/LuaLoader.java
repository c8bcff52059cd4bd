package plugin.maddict;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Implements the Lua: require "plugin.maddict" command.
 */
public class LuaLoader implements JavaFunction {
	/**
	 * A single InitFullscreen is shared with LoadFullscreen and ShowFullscreen so their events
	 * reach the listener set by initFullscreen(). It lives as long as this loader, so it is added
	 * as a runtime listener once.
	 */
	private final InitFullscreen initFullscreen = new InitFullscreen();

	@Override
	public int invoke(LuaState L) {
		// initFullscreen is the field itself, not a new instance, so LoadFullscreen and
		// ShowFullscreen share it. The other functions are created anew on each invoke.
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
			new ShowBanner(),
			new HideBanner(),
			new Pause(),
			new Resume(),
			initFullscreen,
			new LoadFullscreen(initFullscreen),
			new ShowFullscreen(initFullscreen)
		};
		// The table left by register is returned as require's single result.
		String libName = L.toString(1);
		L.register(libName, luaFunctions);
		return 1;
	}
}
