/*
 * A Runnable that shows the shared progress dialog box, building it for the current activity if
 * needed, then sets its title and message from these fields.
 */
package com.taltavik.riextensions.ui.dialogbox.implementations;

public final class ProgressDialogTextUpdate implements Runnable {
    public String title;
    public String message;

    @Override
    public void run() {
        AndroidProgressDialogBox.getInstance().show();

        AndroidProgressDialogBox.getTitleView(AndroidProgressDialogBox.getInstance()).setText(title);
        AndroidProgressDialogBox.getMessageView(AndroidProgressDialogBox.getInstance()).setText(message);

    }


}
