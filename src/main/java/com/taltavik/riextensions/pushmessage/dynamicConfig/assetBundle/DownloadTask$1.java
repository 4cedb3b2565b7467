package com.taltavik.riextensions.pushmessage.dynamicConfig.assetBundle;

/**
 * Dismisses the task's progress dialog if there is one; task must be set before run.
 */
public class DownloadTask$1 implements Runnable {
    public DownloadTask task;

    @Override
    public void run() {

        if (DownloadTask.getDialog(task) != null) {
            DownloadTask.getDialog(task).dismiss();
        }

    }
}
