// Stand-in for the engine's Lua binding (JNLua): a Java function callable from Lua.
package com.naef.jnlua;

public interface JavaFunction {
	/**
	 * Called with the function's own stack: index 1 is its first argument. Returns how many values
	 * on the top of that stack go back to Lua.
	 */
	int invoke(LuaState L);
}
