/*
 * Lua function getUpTime() returns the milliseconds since device boot, including time spent
 * asleep, as a single Lua number.
 */
package plugin.systemshare;

import android.os.SystemClock;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class UpTime implements NamedJavaFunction {
	
    @Override
    public String getName() {
          return "getUpTime";
    }
    
    @Override
    public int invoke(LuaState luaState) {
          luaState.pushNumber(SystemClock.elapsedRealtime());
    	  return 1;
    }
}
