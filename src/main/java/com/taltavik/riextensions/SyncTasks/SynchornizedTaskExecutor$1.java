package com.taltavik.riextensions.SyncTasks;

import com.taltavik.riextensions.utilities.Utility;

public final class SynchornizedTaskExecutor$1 implements Runnable {
    public SynchronizedTask task;


    @Override
    public void run() {
        Utility.sleepMillis(200);
        task.execute();
    }

}
