/*
 * Passed with a dialog; actions is the array the dialog was made with.
 */
package com.taltavik.riextensions.ui.dialogbox;

/**
 * Told which button (its index in the dialog) was pressed, with the dialog's id and actions.
 */
public interface DialogboxListener {
    void onDialogButtonClicked(int id, int button, Runnable[] actions);
}
