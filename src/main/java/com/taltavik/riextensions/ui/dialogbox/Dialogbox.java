/*
 * Lets shared code show a dialog without depending on the Android implementation.
 */
package com.taltavik.riextensions.ui.dialogbox;

/**
 * A dialog that can be shown; the platform implementation is AndroidDialogbox.
 */
public interface Dialogbox {
    void show();
}
