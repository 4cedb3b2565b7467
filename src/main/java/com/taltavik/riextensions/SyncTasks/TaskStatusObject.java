/*
 * Signal target for finished tasks, whose signal method has an empty body.
 */
package com.taltavik.riextensions.SyncTasks;

public class TaskStatusObject {
    public void signal() {
    }
}
