package plugin.admob;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.google.android.gms.ads.AdSize;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Implements the Lua: require "plugin.admob" command.
 */
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {

	/**
	 * The "pluginlibraryevent" listener reference; CoronaLua.REFNIL while none is held.
	 */
	private int fListener;

	/**
	 * A single InitFullscreen is shared with LoadFullscreen so load events reach the listener set
	 * by initFullscreen(). It lives as long as this loader, so every require() reuses it and it is
	 * added as a runtime listener once.
	 */
	private final InitFullscreen initFullscreen = new InitFullscreen();

	/**
	 * Constructor.
	 */
	public LuaLoader() {
		// Set up this plugin to listen for Corona runtime events to be received by methods
		// onLoaded(), onStarted(), onSuspended(), onResumed(), and onExiting().
		
		fListener = CoronaLua.REFNIL;
		CoronaEnvironment.addRuntimeListener(this);
	}

	
	/**
	 * Called when this plugin is being loaded via the Lua require() function.
	 * <p>
	 * Note that this method will be called every time a new CoronaActivity has been launched.
	 * This means that you'll need to re-initialize this plugin here every time we're called.
	 * @param L Reference to the Lua state that the require() function was called from.
	 * @return Returns the number of values that the require() function will return.
	 *         <p>
	 *         Expected to return 1, the library that the require() function is loading.
	 */
	@Override
	public int invoke(LuaState L) {
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
			new InitWrapper(),
			new BannerHeight(),
			initFullscreen,
			new ShowBanner(),
			new Resume(),
			new Pause(),
			new HideBanner(),
			new LoadFullscreen(initFullscreen),
			new ShowFullscreen()
		};
					
					
		// require() passes the module name as argument 1, and the library is registered under that
		// name.
		String libName = L.toString( 1 );
		L.register(libName, luaFunctions);
	    // The registered table is left on the stack as the one value require() returns.
	    return 1;
	}

	@Override
	public void onLoaded(CoronaRuntime runtime) {
	}

	@Override
	public void onStarted(CoronaRuntime runtime) {
	}

	@Override
	public void onSuspended(CoronaRuntime runtime) {
	}

	@Override
	public void onResumed(CoronaRuntime runtime) {
	}

	@Override
	public void onExiting(CoronaRuntime runtime) {
		// Remove the Lua listener reference.
		CoronaLua.deleteRef(runtime.getLuaState(), fListener);
		fListener = CoronaLua.REFNIL;
	}

	public int init(LuaState L) {
		// Set up a listener for Lua. This listener can be used for sending events back to the Lua
		// environment.
		int listenerIndex = 1;
		// A non-listener argument is ignored and any earlier reference is kept. A second valid
		// call replaces fListener and deletes the previous reference.
		if ( CoronaLua.isListener( L, listenerIndex, EVENT_NAME) ) {
			CoronaLua.deleteRef( L, fListener );
			fListener = CoronaLua.newRef( L, listenerIndex );
		}
		return 0;
	}
	
	private class InitWrapper implements NamedJavaFunction {

		@Override
		public String getName() {
			return "init";
		}


		@Override
		public int invoke(LuaState L) {
			return LuaLoader.this.init(L);
		}
		
	}

	private static final String EVENT_NAME = "pluginlibraryevent";

	private class BannerHeight implements NamedJavaFunction {

		@Override
		public String getName() {
			return "bannerHeight";
		}

		@Override
		public int invoke(LuaState L) {
			final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
			
			// Returns no value, so Lua receives nil, when there is no activity.
			if (activity == null) {
				return 0;
			}
			else {
				// The smart banner height depends on the device screen, so it can only be measured
				// once an activity exists.
				L.pushInteger(AdSize.SMART_BANNER.getHeightInPixels(activity));
				return 1;
			}		
		}
		
	}
}
