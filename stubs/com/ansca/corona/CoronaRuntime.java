// Stand-in for the engine's runtime: runs a game's Lua file in LuaJ and loads the plug-ins.
package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.util.HashMap;
import java.util.Map;

public class CoronaRuntime {
	/** One loader instance per class for the life of the process. */
	private static final Map<String, JavaFunction> loaders = new HashMap<String, JavaFunction>();
	static CoronaRuntime current;

	private final LuaState luaState = new LuaState(JsePlatform.standardGlobals());
	boolean exited;

	CoronaRuntime() {
		LuaTable searchers = (LuaTable) luaState.getGlobals().get("package").get("searchers");
		searchers.insert(2, new VarArgFunction() {
			@Override
			public Varargs invoke(Varargs args) {
				String name = args.checkjstring(1);
				JavaFunction loader = findLoader(name);
				if (loader == null) {
					return LuaValue.valueOf("\n\tno class '" + name + ".LuaLoader'");
				}
				return luaState.toLuaFunction(loader, name);
			}
		});
		// timer.performWithDelay(ms, listener): the engine's timer, run on the main looper.
		LuaTable timer = new LuaTable();
		timer.set("performWithDelay", new TwoArgFunction() {
			@Override
			public LuaValue call(LuaValue delay, final LuaValue listener) {
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!exited) {
							listener.call();
						}
					}
				}, delay.checklong());
				// Returns nil and runs the listener once; Corona's timer.performWithDelay returns
				// a handle that timer.cancel accepts.
				return NIL;
			}
		});
		luaState.getGlobals().set("timer", timer);
	}

	private static synchronized JavaFunction findLoader(String name) {
		if (!loaders.containsKey(name)) {
			try {
				loaders.put(name, (JavaFunction) Class.forName(name + ".LuaLoader").getDeclaredConstructor().newInstance());
			} catch (ClassNotFoundException e) {
				return null;
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		}
		return loaders.get(name);
	}

	public LuaState getLuaState() {
		return luaState;
	}

	/** Tells the listeners onLoaded, runs the file, then tells them onStarted. */
	void start(String luaFile) {
		current = this;
		for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
			listener.onLoaded(this);
		}
		luaState.getGlobals().loadfile(luaFile).call();
		for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
			listener.onStarted(this);
		}
	}
}
