package plugin.parse;

import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;
import com.parse.ConfigCallback;
import com.parse.Parse;
import com.parse.ParseConfig;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

/**
 * Parse plugin entry point; one instance lives for the whole process, so config persists across
 * activities.
 */
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {
// This corresponds to the event name, e.g. [Lua] event.name
private static final String EVENT_NAME = "pluginlibraryevent";

private static final String TAG = "Parse";
/**
 * CoronaLua.REFNIL means no Lua listener reference is held.
 */
private int fListener;
private ParseConfig config;

/**
 * Creates a new Lua interface to this plugin.
 * <p>
 * Note that a new LuaLoader instance will not be created for every CoronaActivity instance.
 * That is, only one instance of this class will be created for the lifetime of the application process.
 * This gives a plugin the option to do operations in the background while the CoronaActivity is destroyed.
 */
public LuaLoader() {
    // Initialize member variables.
	fListener = CoronaLua.REFNIL;

    // Set up this plugin to listen for Corona runtime events to be received by methods
    // onLoaded(), onStarted(), onSuspended(), onResumed(), and onExiting().
    CoronaEnvironment.addRuntimeListener(this);
}

/**
 * Called when this plugin is being loaded via the Lua require() function.
 * <p>
 * Note that this method will be called every time a new CoronaActivity has been launched.
 * This means that you'll need to re-initialize this plugin here.
 * <p>
 * Warning! This method is not called on the main thread.
 * @param L Reference to the Lua state that the require() function was called from.
 * @return Returns the number of values that the require() function will return.
 *         <p>
 *         Expected to return 1, the library that the require() function is loading.
 */
@Override
public int invoke(LuaState L) {
    // Register this plugin into Lua with the following functions.
    NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
        new Configure(),
        new Fetch(),
        new GetString(),
        new GetBoolean(),
        new GetNumber(),
        new GetStringArray(),
        new SendObject(),
    };
    
    // The library name comes from the require() argument, so the table is registered under
    // whatever name Lua used.
    String libName = L.toString( 1 );
    L.register(libName, luaFunctions);

    // Returning 1 indicates that the Lua require() function will return the above Lua library.
    return 1;
}

/**
 * Called after the Corona runtime has been created and just before executing the "main.lua" file.
 * <p>
 * Warning! This method is not called on the main thread.
 * @param runtime Reference to the CoronaRuntime object that has just been loaded/initialized.
 *                Provides a LuaState object that allows the application to extend the Lua API.
 */
@Override
public void onLoaded(CoronaRuntime runtime) {
    // Note that this method will not be called the first time a Corona activity has been launched.
    // This is because this listener cannot be added to the CoronaEnvironment until after
    // this plugin has been required-in by Lua, which occurs after the onLoaded() event.
    // However, this method will be called when a 2nd Corona activity has been created.
}

/**
 * Called just after the Corona runtime has executed the "main.lua" file.
 * <p>
 * Warning! This method is not called on the main thread.
 * @param runtime Reference to the CoronaRuntime object that has just been started.
 */
@Override
public void onStarted(CoronaRuntime runtime) {
}

/**
 * Called just after the Corona runtime has been suspended which pauses all rendering, audio, timers,
 * and other Corona related operations. This can happen when another Android activity (ie: window) has
 * been displayed, when the screen has been powered off, or when the screen lock is shown.
 * <p>
 * Warning! This method is not called on the main thread.
 * @param runtime Reference to the CoronaRuntime object that has just been suspended.
 */
@Override
public void onSuspended(CoronaRuntime runtime) {
}

/**
 * Called just after the Corona runtime has been resumed after a suspend.
 * <p>
 * Warning! This method is not called on the main thread.
 * @param runtime Reference to the CoronaRuntime object that has just been resumed.
 */
@Override
public void onResumed(CoronaRuntime runtime) {
}

/**
 * Called just before the Corona runtime terminates.
 * <p>
 * This happens when the Corona activity is being destroyed which happens when the user presses the Back button
 * on the activity, when the native.requestExit() method is called in Lua, or when the activity's finish()
 * method is called. This does not mean that the application is exiting.
 * <p>
 * Warning! This method is not called on the main thread.
 * @param runtime Reference to the CoronaRuntime object that is being terminated.
 */
@Override
public void onExiting(CoronaRuntime runtime) {
    // Remove the Lua listener reference.
    CoronaLua.deleteRef(runtime.getLuaState(), fListener);
    // Reset so a later exit does not delete the same reference twice.
    fListener = CoronaLua.REFNIL;
}

public int getString( LuaState L) {
	return 1;
}
/**
 * Implements the fetch method in Lua, which refreshes the Parse config in the background.
 */
private class Fetch implements NamedJavaFunction {

    /**
     * Gets the name of the Lua function as it would appear in the Lua script.
     * @return Returns the name of the custom Lua function.
     */
    @Override
    public String getName() {
        return "fetch";
    }
    /**
     * This method is called when the Lua function is called.
     * <p>
     * Warning! This method is not called on the main UI thread.
     * @param L Reference to the Lua state.
     *          Needed to retrieve the Lua function's parameters and to return values back to Lua.
     * @return Returns the number of values to be returned by the Lua function.
     */
    @Override
    public int invoke(LuaState L) {
    	// Cached config is used immediately, so getters work while the background fetch is
    	// pending.
    	config = ParseConfig.getCurrentConfig();
    	Log.i(TAG,"fetchConfigIfNeeded requested");

      	// The result arrives asynchronously; only a successful fetch replaces config, a failure
      	// keeps the cached one.
      	ParseConfig.getInBackground(new ConfigCallback() {
      		  public void done(ParseConfig c, ParseException e) {
      		    if (e == null) {
      		    		config = c;
      		    } else {
      		    		Log.i(TAG,"fetchConfigIfNeeded download failed: " +e.getMessage());
      		    }
      		  }
      		});

        // Return number of values to be returned by the Lua function call.
        return 0;
    }
}
/**
 * Implements the Configure method in Lua, which initializes Parse.
 */
private class Configure implements NamedJavaFunction {

    /**
     * Gets the name of the Lua function as it would appear in the Lua script.
     * @return Returns the name of the custom Lua function.
     */
    @Override
    public String getName() {
        return "configure";
    }
    /**
     * This method is called when the Lua function is called.
     * <p>
     * Warning! This method is not called on the main UI thread.
     * @param L Reference to the Lua state.
     *          Needed to retrieve the Lua function's parameters and to return values back to Lua.
     * @return Returns the number of values to be returned by the Lua function.
     */
    @Override
    public int invoke(LuaState L) {
    	try {
            String applicationId = L.checkString(1);
            String clientKey = L.checkString(2);
            
            // Needs the activity as context; if none exists or arguments are bad the exception is
            // printed and raised as a Lua error, and config stays as it was.
            Parse.initialize(CoronaEnvironment.getCoronaActivity(), applicationId, clientKey);
            config = ParseConfig.getCurrentConfig();
    	} catch(Exception ex)
    	{
    		ex.printStackTrace();
    		throw ex;
    	}
        // Return number of values to be returned by the Lua function call.
        return 0;
    }
}
/**
 * Implements the getString method in Lua.
 */
private class GetString implements NamedJavaFunction {

    /**
     * Gets the name of the Lua function as it would appear in the Lua script.
     * @return Returns the name of the custom Lua function.
     */
    @Override
    public String getName() {
        return "getString";
    }
    /**
     * This method is called when the Lua function is called.
     * <p>
     * Warning! This method is not called on the main UI thread.
     * @param L Reference to the Lua state.
     *          Needed to retrieve the Lua function's parameters and to return values back to Lua.
     * @return Returns the number of values to be returned by the Lua function.
     */
    @Override
    public int invoke(LuaState L) {
    	try {
            String name = L.checkString(1);
            String default_val = L.checkString(2);
            // Until configure has set config, every getter gives its default.
            String res = config == null ? default_val : config.getString(name, default_val);
            L.pushString(res);
    	} catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
        // Return number of values to be returned by the Lua function call.
        return 1;
    }
}
/**
 * Implements the getBoolean method in Lua.
 */
private class GetBoolean implements NamedJavaFunction {

    /**
     * Gets the name of the Lua function as it would appear in the Lua script.
     * @return Returns the name of the custom Lua function.
     */
    @Override
    public String getName() {
        return "getBoolean";
    }
    /**
     * This method is called when the Lua function is called.
     * <p>
     * Warning! This method is not called on the main UI thread.
     * @param L Reference to the Lua state.
     *          Needed to retrieve the Lua function's parameters and to return values back to Lua.
     * @return Returns the number of values to be returned by the Lua function.
     */
    @Override
    public int invoke(LuaState L) {
    	try {
            String name = L.checkString(1);
            boolean default_val = L.checkBoolean(2);
            boolean res = config == null ? default_val : config.getBoolean(name, default_val);
            L.pushBoolean(res);
    	} catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
        // Return number of values to be returned by the Lua function call.
        return 1;
    }
}
/**
 * Implements the getNumber method in Lua.
 */
private class GetNumber implements NamedJavaFunction {

    /**
     * Gets the name of the Lua function as it would appear in the Lua script.
     * @return Returns the name of the custom Lua function.
     */
    @Override
    public String getName() {
        return "getNumber";
    }
    /**
     * This method is called when the Lua function is called.
     * <p>
     * Warning! This method is not called on the main UI thread.
     * @param L Reference to the Lua state.
     *          Needed to retrieve the Lua function's parameters and to return values back to Lua.
     * @return Returns the number of values to be returned by the Lua function.
     */
    @Override
    public int invoke(LuaState L) {
    	try {
            String name = L.checkString(1);
            double default_val = L.checkNumber(2);
            double res = config == null ? default_val : config.getDouble(name, default_val);
            L.pushNumber(res);
    	} catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
        // Return number of values to be returned by the Lua function call.
        return 1;
    }
}
/**
 * Implements the getStringArray method in Lua.
 */
private class GetStringArray implements NamedJavaFunction {

    /**
     * Gets the name of the Lua function as it would appear in the Lua script.
     * @return Returns the name of the custom Lua function.
     */
    @Override
    public String getName() {
        return "getStringArray";
    }
    /**
     * This method is called when the Lua function is called.
     * <p>
     * Warning! This method is not called on the main UI thread.
     * @param L Reference to the Lua state.
     *          Needed to retrieve the Lua function's parameters and to return values back to Lua.
     * @return Returns the number of values to be returned by the Lua function.
     */
    @Override
    public int invoke(LuaState L) {
    	try {
            String name = L.checkString(1);
            // A missing key, or no config yet, returns no values to Lua rather than an empty table.
            List<String> res = config == null ? null : config.getList(name);
            if (res == null)
            		return 0;
            // Array part presized to the list length; Lua indices start at 1, hence index+1 below.
            L.newTable(res.size(),0);
            int luaTableStackIndex = L.getTop();
	        for (int index=0; index<res.size(); index++) {
	        	L.pushString(res.get(index));
	            L.rawSet(luaTableStackIndex, index+1);
	        }
    	} catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
        // Return number of values to be returned by the Lua function call.
        return 1;
    }
}
/**
 * Implements the sendObject method in Lua, which saves a table's entries as a Parse object.
 */
private class SendObject implements NamedJavaFunction {

    /**
     * Gets the name of the Lua function as it would appear in the Lua script.
     * @return Returns the name of the custom Lua function.
     */
    @Override
    public String getName() {
        return "sendObject";
    }
    /**
     * This method is called when the Lua function is called.
     * <p>
     * Warning! This method is not called on the main UI thread.
     * @param L Reference to the Lua state.
     *          Needed to retrieve the Lua function's parameters and to return values back to Lua.
     * @return Returns the number of values to be returned by the Lua function.
     */
    @Override
    public int invoke(LuaState L) {
    	try {
    		   String tableName = L.checkString(1);
    		   int luaTableStackIndex = 2;

    		   // The second argument must be a table; otherwise the exception is caught and
    		   // nothing is saved.
    		   L.checkType(luaTableStackIndex, LuaType.TABLE);
    		   ParseObject parseObject = new ParseObject(tableName);
    		   
    		   
    		   // Push a nil value onto the top of the Lua stack as the first key.
    		   L.pushNil();
    		   // next() pops the previous key and pushes the next key/value pair; returns false
    		   // once the table is exhausted.
    		   while (L.next(luaTableStackIndex)) {
    		       // Note: The Lua stack now has the key at index -2 and the value at index -1.
    		       String keyName = null;

    		       // Fetch name from key if it is a string or integer.
    		       LuaType type = L.type(-2);
    		       switch (type) {
                   case STRING:
                       keyName = L.toString(-2);
                       break;
                   case NUMBER:
                       // Numeric keys are truncated to integers, so 1.5 and 1 map to the same
                       // field name "1".
                       keyName = Integer.toString(L.toInteger(-2));
                       break;
                   default:
                       keyName = null;
                       break;
               }

    		       // If there was a key name, store the value under it in the Parse object.
    		       if (keyName != null) {
    		           // Fetch a string representation of the value.
    		           // Note: The Lua stack has the key at index -2 and the value at index -1.
    		           String valueString = null;
                   switch (L.type(-1)) {
                       case STRING:
                           valueString = L.toString(-1);
                           break;
                       case NUMBER:
                           // Numbers are stored as double text, e.g. 3 becomes "3.0".
                           valueString = Double.toString(L.toNumber(-1));
                           break;
                       case BOOLEAN:
                           valueString = Boolean.toString(L.toBoolean(-1));
                           break;
                       default:
                           // Other value types are stored as their type name, e.g. a table becomes
                           // its type's display text.
                           valueString = L.type(-1).displayText();
                           break;
                   }
    		           if (valueString == null) {
    		               valueString = "";
    		           }
    		           
    		           parseObject.put(keyName, valueString);
    		       }

    		       // Pop the value from the stack and leave the key for the next iteration.
    		       L.pop(1);
    		   }
    		   // Saved asynchronously; the Lua call returns before the save completes and its
    		   // result is not reported.
    		   parseObject.saveInBackground();
    	} catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
        // Return number of values to be returned by the Lua function call.
        return 0;
    }
}
}
