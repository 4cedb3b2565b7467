/*
 * Abstract wait dialog for platform code to subclass. Visibility, closing through noOp and
 * disposal are each left to the subclass.
 */
package com.taltavik.riextensions.ui.dialogbox;

/**
 * A wait dialog; type holds the dialog type the implementation was created with.
 */
public abstract class ProgressDialog {
    public int type;

    public abstract void setVisible(boolean visible);

    /** Closes the dialog. */
    public abstract void noOp();

    public abstract void dispose();
}
