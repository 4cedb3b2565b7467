/*
 * Holds the shared executor and the status object that finished tasks signal. reset stops any
 * existing executor with shutdownNow, which interrupts its running work, and replaces it with a
 * new single-thread one, so tasks submitted afterwards run one at a time in submission order.
 * DelayedExecuteRunnable waits 200 ms before executing its task.
 */
package com.taltavik.riextensions.SyncTasks;

import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SynchornizedTaskExecutor {

    public static ExecutorService executor;
    public static final TaskStatusObject statusObject = new TaskStatusObject();
    private static ArrayList<TaskStatusObject> statusObjects = new ArrayList<>();


    public static void reset() {
        try {
            if (executor!= null) {
                executor.shutdownNow();
                executor = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs even if shutting down the old executor threw, so executor is never left null
        // after reset.
        executor = Executors.newSingleThreadExecutor();
    }



    public static void unlock(String taskName) {
        if (statusObject != null) {
            Debug.log(" Lock>> Task Queue unlocing " + taskName);
            statusObject.signal();

        }
    }
    public static void log(String msg) {
        Debug.log("SynchronizedTask " + msg);
    }


    public static final class DelayedExecuteRunnable implements Runnable {
        public SynchronizedTask task;


        @Override
        public void run() {
            Utility.sleepMillis(200);
            task.execute();
        }

    }
}
