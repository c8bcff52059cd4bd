package plugin.unityads;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class Resume implements NamedJavaFunction {

	public Resume() {

	}

	@Override
	public String getName() {
		// This is the key the function takes in the plug-in's Lua table.
		return "resume";
	}

	@Override
	public int invoke(LuaState luaState) {

		// No-op returning no values; kept so the Lua API exposes resume.
		return 0;
	}

}
