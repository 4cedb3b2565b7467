/*
 * A Runnable that reads its owner's progress type through ProgressDialogAndroid's static accessor.
 */
package com.taltavik.riextensions.ui.dialogbox.implementations;

public class ProgressTypeRunnable implements Runnable {
    public ProgressDialogAndroid owner;

    @Override
    public void run() {
        ProgressDialogAndroid.getProgressType(this.owner);
    }

}
