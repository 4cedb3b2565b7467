/*
 * Two static checks that only write to the log. The foreground one compares the current time with
 * a time kept in preferences, and it stores the new time only when the clock has not gone back, so
 * a turned-back clock is reported again on each run until real time passes the stored value. The
 * background one asks Android whether a debugger is connected.
 */
package com.taltavik.antiHack;

import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

/**
 * Tamper checks run when the game goes to the background: the foreground check catches a device
 * clock turned back since the last run (used to skip timers), the background one a debugger
 * attached to the game. A finding is logged.
 */
public class WakeupModule {

    public static void runForegroundCheck() {
        try {
            long now = System.currentTimeMillis();
            // A preference that was never written reads as "0", so the first run never reports.
            long last = Long.parseLong(Utility.getStringPref("wakeupLastTime", "0"));
            if (now < last) {
                Debug.log("WakeupModule: device clock was turned back");
            } else {
                Utility.putPref("wakeupLastTime", "" + now);
            }
        } catch (Exception e) {
            Debug.logException("WakeupModule->runForegroundCheck", e);
        }
    }

    public static void runBackgroundCheck() {
        if (android.os.Debug.isDebuggerConnected()) {
            Debug.log("WakeupModule: debugger attached");
        }
    }
}
