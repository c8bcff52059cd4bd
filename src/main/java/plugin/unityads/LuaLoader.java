package plugin.unityads;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class LuaLoader implements JavaFunction {

  public static final String TAG = "CoronaUnity";

  /** One Start for the life of this loader, so it is added as a runtime listener once. */
  private final Start start = new Start();

  @Override
  public int invoke(LuaState luaState) {
    // Register this plugin into Lua with the following functions.
    NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {

    new Show(), start, new Pause(), new Resume(), new IsAvailable() };

    String libName = luaState.toString(1);
    // The table is left on the Lua stack, which is the single value returned to require.
    luaState.register(libName, luaFunctions);

    return 1;
  }
}
