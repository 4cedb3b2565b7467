/*
 * Prints tagged log lines to standard output, all gated by the static enabled flag, plus a framed
 * exception dump.
 */
package com.taltavik.riextensions.utilities;

public class Debug
{
    public static boolean enabled = true;

    public static void log(String msg)
    {
        if(!enabled)
            return;
        System.out.println("<<RI_EXTENSIONS>>  " + msg);
    }

    public static void logException(String tag,Throwable t)
    {
        if(!enabled)
            return;
        log("=========================Exception==============================");
        log("TAG:\t"+tag);
        log("EXCEPTION:\t"+t);
        log("STACK_TRACE:\t");
        // Writes to standard error rather than through log, so it skips the prefix and the enabled
        // check inside log.
        t.printStackTrace();
        log("====================================================================");
    }
}
