/*
 * Wraps the platform ProgressDialog behind the ProgressDialog type. The wrapped dialog is created
 * in a task posted to the main thread, and only when the type is 0, so the field can be null for a
 * while after construction, or for good. setMessage2, setVisible and noOp also post their work to
 * the main thread and return early while the dialog is null. dispose works directly on the calling
 * thread and clears the reference. The static getDialog, setDialog and getProgressType accessors
 * read and write the owner's fields for the posted tasks.
 */
package com.taltavik.riextensions.ui.dialogbox.implementations;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.ui.dialogbox.ProgressDialog;
import com.taltavik.riextensions.utilities.Utility;

public class ProgressDialogAndroid extends ProgressDialog {
    /**
     * This stays null until the posted constructor task runs, and stays null for good when the
     * type is not 0.
     */
    public android.app.ProgressDialog dialog;

    public ProgressDialogAndroid(final int type) {
        Utility.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // type 0 shows an indeterminate spinner
                if (type == 0) {
                    ProgressDialogAndroid.setDialog(ProgressDialogAndroid.this, new android.app.ProgressDialog((Context) ExtensionManager.activity));
                    ProgressDialogAndroid.getDialog(ProgressDialogAndroid.this).setIndeterminate(true);
                    ProgressDialogAndroid.getDialog(ProgressDialogAndroid.this).setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
                    ProgressDialogAndroid.getDialog(ProgressDialogAndroid.this).setCancelable(false);
                }
            }
        });
        // type is assigned after the task is posted. The task reads the final parameter, not this
        // field, so the order between them does not affect it.
        this.type = type;
    }

    public static android.app.ProgressDialog getDialog(ProgressDialogAndroid owner) {
        return owner.dialog;
    }

    public static int getProgressType(ProgressDialogAndroid owner) {
        return owner.type;
    }

    @Override
    public void dispose() {
        // Does nothing if no dialog exists, for example when the type was not 0.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        this.dialog = null;
    }

    public static android.app.ProgressDialog setDialog(ProgressDialogAndroid owner, android.app.ProgressDialog dialog) {
        owner.dialog = dialog;
        return dialog;
    }

    /**
     * If this is called before the creation task has run, the null check drops the message instead
     * of keeping it.
     */
    public void setMessage2(final String str) {
        Utility.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                if (ProgressDialogAndroid.getDialog(ProgressDialogAndroid.this) == null) {
                    return;
                }
                ProgressDialogAndroid.getDialog(ProgressDialogAndroid.this).setMessage(str);
            }
        });
    }

    @Override
    public void setVisible(final boolean z) {
        Utility.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                if (ProgressDialogAndroid.getDialog(ProgressDialogAndroid.this) == null) {
                    return;
                }
                // When the dialog is already showing, show is not called again. false hides the
                // window but keeps the dialog, unlike dismiss.
                if (z) {
                    if (!ProgressDialogAndroid.getDialog(ProgressDialogAndroid.this).isShowing()) {
                        ProgressDialogAndroid.getDialog(ProgressDialogAndroid.this).show();
                        return;
                    }
                    return;
                }
                ProgressDialogAndroid.getDialog(ProgressDialogAndroid.this).hide();
            }
        });
    }

    @Override
    public void noOp() {
        // Dismisses the dialog on the main thread, but only while the activity is neither
        // finishing nor, on API 17 and above, destroyed. The reference is kept afterwards.
        Utility.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (((Activity) ExtensionManager.activity).isFinishing()) {
                    return;
                }

                if (((Activity) ExtensionManager.activity).isFinishing()) {
                    return;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (((Activity) ExtensionManager.activity).isDestroyed()) {
                        return;
                    }
                }

                if (ProgressDialogAndroid.getDialog(ProgressDialogAndroid.this) == null) {
                    return;
                }
                ProgressDialogAndroid.getDialog(ProgressDialogAndroid.this).dismiss();
            }
        });
    }
}
