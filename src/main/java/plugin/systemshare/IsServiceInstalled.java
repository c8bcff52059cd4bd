/*
 * Lua function isServiceInstalled(network) reports whether an app matching the network's package
 * fragment is installed, using IntentShare's name mapping and its SEND-activity search.
 */
package plugin.systemshare;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class IsServiceInstalled implements NamedJavaFunction {

  private static final String TAG = "CoronaShare";

  @Override
  public String getName() {
    return "isServiceInstalled";
  }

  @Override
  public int invoke(LuaState luaState) {
    int returnValuesCount = 0;

    try {
      String network = luaState.checkString(1);
      String shareType = IntentShare.networkToPackage(network);
      // An unknown network, or a missing Corona activity, returns no values, so Lua gets nil
      // rather than false.
      if(shareType == null)
        return 0;

      final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
      if (activity != null) {
        boolean installed = false;
        String packageName = IntentShare.getInstalledPackage(
            activity.getApplicationContext(), shareType);
        if (packageName != null) {
          installed = true;
        }
        Log.i(TAG, "installed: " + shareType + " " + installed);
        // pass back the result to Lua
        luaState.pushBoolean(installed);
        returnValuesCount++;
      }
    } catch (Exception ex) {
      // A missing or non-string argument also ends up here, so it yields nil instead of raising a
      // Lua error.
      ex.printStackTrace();
    }

    return returnValuesCount;
  }
}
