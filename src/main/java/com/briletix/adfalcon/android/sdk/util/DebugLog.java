/*
 * Forwards log messages to Logger at five levels, each gated by the public static enabled flag,
 * which starts true and which any caller can clear to silence all output. Every method swallows
 * any exception, so logging never throws into the caller.
 */
package com.briletix.adfalcon.android.sdk.util;

import com.briletix.adfalcon.android.sdk.Logger;

public class DebugLog
{
	public static boolean enabled = true;
    public static void logVerbose(String s) {
        try {
            if (enabled)
                Logger.verbose(s);
        } catch (Exception ex) { }
    }

    public static void logDebug(String s) {
        try {
            if (enabled)
                Logger.debug(s);
        } catch (Exception ex) {
        }
    }
    
    public static void logInfo(String s) {
        try {
            if (enabled)
                Logger.info(s);
        } catch (Exception ex) {
        }
    }
    
    public static void logWarning(String s) {
        try {
            if (enabled)
                Logger.warning(s);
        } catch (Exception ex)
        {
        }
    }

    public static void logError(String s) {
        try {
            if (enabled)
                Logger.error(s);
        } catch (Exception ex) { }
    }
    
    /**
     * The message goes through logVerbose, so enabled is checked a second time there. The stack
     * trace is then printed to standard error rather than through Logger.
     */
    public static void logException(Exception ex) {
        try {
            if (enabled)
            {
                logVerbose(ex.getMessage());
                ex.printStackTrace();
            }
        } catch (Exception ex2) { }
    }

}
