/*
 * Shows native dialogs for the host and reports results through one static
 * PlatformUtilitiesListener. Button clicks from DialogboxManager dialogs are forwarded by a fresh
 * PlatformUtilities per dialog. Text typed into TextInputDialogRunnable's dialog goes to
 * onTextInput. If the listener is unset when a dialog is answered, a button result is dropped and
 * a text result is only logged.
 */
package com.taltavik.riextensions.platformUtilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;

import com.taltavik.riextensions.ui.dialogbox.DialogboxListener;
import com.taltavik.riextensions.ui.dialogbox.DialogboxManager;
import com.taltavik.riextensions.utilities.Debug;

public class PlatformUtilities implements DialogboxListener {
    public static PlatformUtilitiesListener listener;
    /**
     * Last text read from the input dialog; it stays set after the listener is called.
     */
    public static String inputText = "";

    public static PlatformUtilitiesListener getListener() {
        return listener;
    }

    /**
     * Each dialog gets its own stateless PlatformUtilities as listener, which only forwards to the
     * static listener.
     */
    public static void showDialog(int id, String title, String message, String[] options, Runnable[] runnables) {
        DialogboxManager.showAndroidDialog(id, title, message, options, runnables, new PlatformUtilities());
    }

    @Override // com.taltavik.riextensions.ui.dialogbox.DialogboxListener
    public void onDialogButtonClicked(int id, int option, Runnable[] runnables) {
        // Read once into a local so the null check and the call see the same listener even if the
        // field changes in between.
        PlatformUtilitiesListener currentListener = listener;
        if (currentListener != null) {
            currentListener.onDialogButton(id, option, runnables);
        }
    }

    public interface PlatformUtilitiesListener {
        void onDialogButton(int id, int option, Runnable[] runnables);

        void onTextInput(int id, String text);
    }

    /**
     * dialogId, message and context must be set before run; the context is used to build and show
     * the dialog.
     */
    public static final class TextInputDialogRunnable implements Runnable {
        public int dialogId;
        public String message;
        public Context context;

        @Override // java.lang.Runnable
        public void run() {
            AlertDialog.Builder adb = new AlertDialog.Builder(this.context);
            adb.setTitle("");
            adb.setMessage(this.message);
            final EditText textBox = new EditText(this.context);
            // Input is capped at 15 characters.
            textBox.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            adb.setView(textBox);
            adb.setCancelable(false);
            adb.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override // android.content.DialogInterface.OnClickListener
                public void onClick(DialogInterface dialog, int id) {
                    PlatformUtilities.inputText = textBox.getText().toString();
                    if (PlatformUtilities.getListener() != null) {
                        // Blank or whitespace-only input is reported as null, so the listener gets
                        // either null or text with a non-space character; "  " gives null, " ab"
                        // gives " ab".
                        if (PlatformUtilities.inputText != null && PlatformUtilities.inputText.trim().equals("")) {
                            PlatformUtilities.getListener().onTextInput(TextInputDialogRunnable.this.dialogId, null);
                        } else {
                            PlatformUtilities.getListener().onTextInput(TextInputDialogRunnable.this.dialogId, PlatformUtilities.inputText);
                        }
                    } else {
                        Debug.log("platformUtilitiesListener in null");
                    }
                }
            });
            adb.show();
        }
    }
}
