// Stand-in for the engine's Lua binding (JNLua): the Lua value types.
package com.naef.jnlua;

public enum LuaType {
	NIL("nil"), BOOLEAN("boolean"), LIGHTUSERDATA("userdata"), NUMBER("number"), STRING("string"),
	TABLE("table"), FUNCTION("function"), USERDATA("userdata"), THREAD("thread");

	private final String displayText;

	LuaType(String displayText) {
		this.displayText = displayText;
	}

	/** The type's name in Lua, as type() gives it. */
	public String displayText() {
		return displayText;
	}
}
