package plugin.systemshare;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Implements the Lua: require "plugin.systemshare" command.
 */
public class LuaLoader implements JavaFunction {

  @Override
  public int invoke(LuaState luaState) {
    // Register this plugin into Lua with the following functions.
    NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
        new Share(), new SystemSharePanel(), new IsServiceInstalled(), new OpenApp(), new UpTime() };

    // Registers the five functions under the name require passed. Returning 1 gives the table
    // register left on the stack back to require.
    String libName = luaState.toString(1);
    luaState.register(libName, luaFunctions);
    return 1;
  }
}
