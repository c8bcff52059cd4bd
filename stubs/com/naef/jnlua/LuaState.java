// Stand-in for the engine's Lua binding (JNLua): a value stack over LuaJ, the Lua language itself.
package com.naef.jnlua;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

import java.util.ArrayList;

/**
 * One Lua state with its stack. A Java function called from Lua gets a state of its own, sharing
 * the globals and the registry, whose stack holds its arguments from index 1.
 */
public class LuaState {
	/** The pseudo-index of the registry table. */
	public static final int REGISTRYINDEX = -10000;

	private final Globals globals;
	private final LuaTable registry;
	private final String where;
	private final ArrayList<LuaValue> stack = new ArrayList<LuaValue>();

	public LuaState(Globals globals) {
		// The registry starts empty here, unlike Lua's own, which already holds entries such as
		// the loaded-modules table.
		this(globals, new LuaTable(), "?");
	}

	private LuaState(Globals globals, LuaTable registry, String where) {
		this.globals = globals;
		this.registry = registry;
		this.where = where;
	}

	/** The LuaJ globals this state runs in. */
	public Globals getGlobals() {
		return globals;
	}

	/** Wraps a Java function as a Lua function; each call gets its own stack. */
	public LuaValue toLuaFunction(final JavaFunction function, final String name) {
		return new VarArgFunction() {
			@Override
			public Varargs invoke(Varargs args) {
				LuaState frame = new LuaState(globals, registry, name);
				for (int i = 1; i <= args.narg(); i++) {
					frame.stack.add(args.arg(i));
				}
				int count;
				try {
					count = function.invoke(frame);
				} catch (LuaError e) {
					throw e;
				} catch (RuntimeException e) {
					throw new LuaError(e);
				}
				return frame.popResults(count);
			}
		};
	}

	private Varargs popResults(int count) {
		int top = stack.size();
		LuaValue[] values = new LuaValue[count];
		for (int i = 0; i < count; i++) {
			values[i] = top - count + i >= 0 ? stack.get(top - count + i) : LuaValue.NIL;
		}
		pop(Math.min(count, top));
		return LuaValue.varargsOf(values);
	}

	private int absIndex(int index) {
		return index < 0 && index != REGISTRYINDEX ? stack.size() + 1 + index : index;
	}

	private LuaValue get(int index) {
		if (index == REGISTRYINDEX) {
			return registry;
		}
		int i = absIndex(index);
		return i >= 1 && i <= stack.size() ? stack.get(i - 1) : LuaValue.NONE;
	}

	private void push(LuaValue value) {
		stack.add(value);
	}

	private LuaValue popValue() {
		return stack.remove(stack.size() - 1);
	}

	private LuaError argError(int index, String expected) {
		LuaValue value = get(index);
		String got = value == LuaValue.NONE ? "no value" : value.typename();
		return new LuaError("bad argument #" + index + " to '" + where + "' (" + expected + " expected, got " + got + ")");
	}

	private boolean isNoneOrNil(int index) {
		return get(index).isnil();
	}

	// Argument checks

	public String checkString(int index) {
		if (!get(index).isstring()) {
			throw argError(index, "string");
		}
		return get(index).tojstring();
	}

	public String checkString(int index, String defaultValue) {
		return isNoneOrNil(index) ? defaultValue : checkString(index);
	}

	public boolean checkBoolean(int index) {
		if (!get(index).isboolean()) {
			throw argError(index, "boolean");
		}
		return get(index).toboolean();
	}

	public boolean checkBoolean(int index, boolean defaultValue) {
		return isNoneOrNil(index) ? defaultValue : checkBoolean(index);
	}

	public double checkNumber(int index) {
		if (!get(index).isnumber()) {
			throw argError(index, "number");
		}
		return get(index).todouble();
	}

	public int checkInteger(int index, int defaultValue) {
		return isNoneOrNil(index) ? defaultValue : (int) checkNumber(index);
	}

	public void checkType(int index, LuaType type) {
		if (type(index) != type) {
			throw argError(index, type.displayText());
		}
	}

	// Reading values

	public String toString(int index) {
		LuaValue value = get(index);
		return value.isstring() ? value.tojstring() : null;
	}

	public double toNumber(int index) {
		return get(index).todouble();
	}

	public int toInteger(int index) {
		return get(index).toint();
	}

	public boolean toBoolean(int index) {
		return get(index).toboolean();
	}

	/** The type of the value at the index; null for none. */
	public LuaType type(int index) {
		LuaValue value = get(index);
		if (value == LuaValue.NONE) {
			return null;
		}
		switch (value.type()) {
			case LuaValue.TNIL: return LuaType.NIL;
			case LuaValue.TBOOLEAN: return LuaType.BOOLEAN;
			case LuaValue.TLIGHTUSERDATA: return LuaType.LIGHTUSERDATA;
			case LuaValue.TNUMBER: return LuaType.NUMBER;
			case LuaValue.TSTRING: return LuaType.STRING;
			case LuaValue.TTABLE: return LuaType.TABLE;
			case LuaValue.TFUNCTION: return LuaType.FUNCTION;
			case LuaValue.TTHREAD: return LuaType.THREAD;
			default: return LuaType.USERDATA;
		}
	}

	public int getTop() {
		return stack.size();
	}

	// Pushing and popping

	public void pushString(String value) {
		push(value == null ? LuaValue.NIL : LuaValue.valueOf(value));
	}

	public void pushBoolean(boolean value) {
		push(LuaValue.valueOf(value));
	}

	public void pushInteger(int value) {
		push(LuaValue.valueOf(value));
	}

	public void pushNumber(double value) {
		push(LuaValue.valueOf(value));
	}

	public void pushNil() {
		push(LuaValue.NIL);
	}

	public void pushValue(int index) {
		push(get(index).arg1());
	}

	public void pop(int count) {
		for (int i = 0; i < count; i++) {
			popValue();
		}
	}

	public void remove(int index) {
		stack.remove(absIndex(index) - 1);
	}

	public void newTable(int arrayCount, int recordCount) {
		push(new LuaTable(arrayCount, recordCount));
	}

	// Tables

	/** Pushes t[key] for the table at the index. */
	public void getField(int index, String key) {
		push(get(index).get(key));
	}

	/** t[key] = the top value, which is popped. */
	public void setField(int index, String key) {
		LuaValue table = get(index);
		table.set(key, popValue());
	}

	public void rawGet(int index, int key) {
		push(get(index).rawget(key));
	}

	public void rawSet(int index, int key) {
		LuaValue table = get(index);
		table.rawset(key, popValue());
	}

	/**
	 * Pops the top value into the table at the index under a new integer key and returns the key;
	 * nil gives -1. Freed keys are kept in a list at t[0] and used again.
	 */
	public int ref(int index) {
		LuaValue table = get(index);
		LuaValue value = popValue();
		if (value.isnil()) {
			return -1;
		}
		int ref = table.rawget(0).optint(0);
		if (ref != 0) {
			table.rawset(0, table.rawget(ref));
		} else {
			ref = table.rawlen() + 1;
		}
		table.rawset(ref, value);
		return ref;
	}

	public void unref(int index, int ref) {
		if (ref > 0) {
			LuaValue table = get(index);
			table.rawset(ref, table.rawget(0).isnil() ? LuaValue.ZERO : table.rawget(0));
			table.rawset(0, LuaValue.valueOf(ref));
		}
	}

	/** Pops a key and pushes the next key and value of the table at the index; false at the end. */
	public boolean next(int index) {
		LuaValue table = get(index);
		Varargs entry = table.next(popValue());
		if (entry.arg1().isnil()) {
			return false;
		}
		push(entry.arg1());
		push(entry.arg(2));
		return true;
	}

	// Calls

	/** Calls the function below the nargs top values; pushes nresults results (all if negative). */
	public void call(int nargs, int nresults) {
		LuaValue[] args = new LuaValue[nargs];
		for (int i = nargs - 1; i >= 0; i--) {
			args[i] = popValue();
		}
		// A Lua error comes out as LuaJ's LuaError here, not as JNLua's LuaRuntimeException.
		Varargs results = popValue().invoke(LuaValue.varargsOf(args));
		int count = nresults < 0 ? results.narg() : nresults;
		for (int i = 1; i <= count; i++) {
			push(results.arg(i));
		}
	}

	/**
	 * Like luaL_register: a table of the functions, stored in package.loaded[name] and under the
	 * dotted global name, is left on the stack.
	 */
	public void register(String name, NamedJavaFunction[] functions) {
		LuaValue loaded = globals.get("package").get("loaded");
		LuaValue table = loaded.get(name);
		if (!table.istable()) {
			table = globals;
			for (String part : name.split("\\.")) {
				LuaValue field = table.get(part);
				if (!field.istable()) {
					field = new LuaTable();
					table.set(part, field);
				}
				table = field;
			}
			loaded.set(name, table);
		}
		for (NamedJavaFunction function : functions) {
			table.set(function.getName(), toLuaFunction(function, function.getName()));
		}
		push(table);
	}
}
