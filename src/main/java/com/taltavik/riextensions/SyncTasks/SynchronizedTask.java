/*
 * Runs its TaskRunnable on the main thread through Utility when async is set, otherwise directly
 * on the calling thread.
 */
package com.taltavik.riextensions.SyncTasks;

import com.taltavik.riextensions.utilities.Utility;

public class SynchronizedTask {
    public TaskRunnable runnable;
    public boolean async;

    public void execute() {
        if (async) {
            Utility.runOnMainThread(runnable);

        } else {
            runnable.run();
        }
    }

    public String toString() {
        return runnable.toString();
    }
}
