/*
 * Registers a Lua library of three functions under the name passed as the first Lua argument.
 * configure starts Fabric with Crashlytics for the Corona activity and only prints a failure.
 * clslog adds a string to the Crashlytics log. crash throws a RuntimeException tagged with a
 * random number from 0 to 9999, so a crash report can be triggered on purpose.
 */
package plugin.crashlytics;

import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.crashlytics.android.Crashlytics;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import io.fabric.sdk.android.Fabric;

import java.util.Random;

public class LuaLoader implements JavaFunction {
	private static final String TAG = "CoronaPluginCrash";
	
	@Override
	public int invoke(LuaState L) {
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
			new Configure(),
			new ClsLog(),
			new DoCrash(),
		};
		String libName = L.toString(1);
		L.register(libName, luaFunctions);
		// Returns the module table that register leaves on the stack.
		return 1;
	}
	
	private class DoCrash implements NamedJavaFunction {
		@Override
		public String getName() {
			return "crash";
		}
		
		@Override
		public int invoke(LuaState L) {
			int val = new Random().nextInt(10000);
			Log.e(TAG, "DoCRASH:" + val);
			throw new RuntimeException("This is a crash:" + val );
		}
	}
	
	private class ClsLog implements NamedJavaFunction {
		@Override
		public String getName() {
			return "clslog";
		}
		
		@Override
		public int invoke(LuaState L) {
			Log.i(TAG, "fetchConfigIfNeeded called");
			String msg =  L.checkString(1);
			Log.i(TAG, "log:" + msg);
			Crashlytics.log(msg);
			return 0;
		}
	}
	
	private class Configure implements NamedJavaFunction {
		@Override
		public String getName() {
			return "configure";
		}
		
		@Override
		public int invoke(LuaState L) {
			try {
				Fabric.with(CoronaEnvironment.getCoronaActivity(), new Crashlytics());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return 0;
		}
	}
}
