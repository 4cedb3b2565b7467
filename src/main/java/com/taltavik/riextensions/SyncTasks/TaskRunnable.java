/*
 * Base task whose run wraps the subclass's runTask in log lines and then calls unlock, which
 * signals the executor's status object. name is used for logging and toString.
 */
package com.taltavik.riextensions.SyncTasks;

public abstract class TaskRunnable implements Runnable {

    public String name= "";

    public abstract void runTask() ;


    @Override
    public void run() {
        SynchornizedTaskExecutor.log(" Runnable>> running actual task " + name);
        runTask();
        SynchornizedTaskExecutor.log(" Runnable>> Ran actual task " + name + " will proceed to unlock !!"); // must unlock atomic task now
        SynchornizedTaskExecutor.unlock(name);
    }

    public String toString() {
        return name;
    }
}
