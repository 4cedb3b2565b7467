package com.taltavik.riextensions.platformUtilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;

import com.taltavik.riextensions.utilities.Debug;

/**
 * Shows a text prompt that cannot be cancelled and takes at most 15 characters, then reports the
 * text with dialogId.
 */
public final class PlatformUtilities$1 implements Runnable {
    public int dialogId;
    public String message;
    public Context context;

    @Override // java.lang.Runnable
    public void run() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this.context);
        adb.setTitle("");
        adb.setMessage(this.message);
        final EditText textBox = new EditText(this.context);
        textBox.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        adb.setView(textBox);
        adb.setCancelable(false);
        adb.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int id) {
                PlatformUtilities.inputText = textBox.getText().toString();
                if (PlatformUtilities.getListener() != null) {
                    // Blank or whitespace-only input is reported as null, not as an empty string.
                    // For example, "  " gives null, while " a " is passed on untrimmed.
                    if (PlatformUtilities.inputText != null && PlatformUtilities.inputText.trim().equals("")) {
                        PlatformUtilities.getListener().onTextInput(PlatformUtilities$1.this.dialogId, null);
                    } else {
                        PlatformUtilities.getListener().onTextInput(PlatformUtilities$1.this.dialogId, PlatformUtilities.inputText);
                    }
                } else {
                    // Without a listener the text is still stored in inputText but nobody is
                    // notified.
                    Debug.log("platformUtilitiesListener in null");
                }
            }
        });
        adb.show();
    }
}
