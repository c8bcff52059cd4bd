// Stand-in for the engine's Lua helpers: registry references and events sent to Lua listeners.
package com.ansca.corona;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;

public final class CoronaLua {
	public static final int REFNIL = -1;

	private CoronaLua() {
	}

	/** A function, or a table with a function field of that name. */
	public static boolean isListener(LuaState L, int index, String eventName) {
		if (L.type(index) == LuaType.FUNCTION) {
			return true;
		}
		if (L.type(index) != LuaType.TABLE) {
			return false;
		}
		L.getField(index, eventName);
		boolean isFunction = L.type(-1) == LuaType.FUNCTION;
		L.pop(1);
		return isFunction;
	}

	public static int newRef(LuaState L, int index) {
		L.pushValue(index);
		return L.ref(LuaState.REGISTRYINDEX);
	}

	public static void deleteRef(LuaState L, int ref) {
		L.unref(LuaState.REGISTRYINDEX, ref);
	}

	/** Pushes a new event table {name = eventName}. */
	public static void newEvent(LuaState L, String eventName) {
		L.newTable(0, 1);
		L.pushString(eventName);
		L.setField(-2, "name");
	}

	/**
	 * Pops the event on the top and sends it to the listener: the function is called with it, or
	 * the table's field named after the event with the table and it. Without a listener nothing is
	 * called. Leaves nresults results.
	 */
	public static void dispatchEvent(LuaState L, int listenerRef, int nresults) {
		int event = L.getTop();
		L.rawGet(LuaState.REGISTRYINDEX, listenerRef);
		if (L.type(-1) == LuaType.TABLE) {
			L.getField(event, "name");
			L.getField(-2, L.toString(-1));
			L.remove(-2);
			if (L.type(-1) == LuaType.FUNCTION) {
				L.pushValue(-2);
				L.pushValue(event);
				L.call(2, nresults);
				L.remove(event);
				L.remove(event);
				return;
			}
			L.pop(1);
		} else if (L.type(-1) == LuaType.FUNCTION) {
			L.pushValue(event);
			L.call(1, nresults);
			L.remove(event);
			return;
		}
		L.pop(2);
	}
}
