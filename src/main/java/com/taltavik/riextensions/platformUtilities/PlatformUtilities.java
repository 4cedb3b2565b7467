package com.taltavik.riextensions.platformUtilities;

import com.taltavik.riextensions.ui.dialogbox.DialogboxListener;
import com.taltavik.riextensions.ui.dialogbox.DialogboxManager;

/**
 * Forwards dialog button presses to the static listener; a new instance is created for each dialog
 * shown.
 */
public class PlatformUtilities implements DialogboxListener {
    public static PlatformUtilitiesListener listener;
    /**
     * Holds the last text entered in the input dialog; it starts empty.
     */
    public static String inputText = "";

    public static PlatformUtilitiesListener getListener() {
        return listener;
    }

    public static void showDialog(int id, String title, String message, String[] options, Runnable[] runnables) {
        DialogboxManager.showAndroidDialog(id, title, message, options, runnables, new PlatformUtilities());
    }

    @Override // com.taltavik.riextensions.ui.dialogbox.DialogboxListener
    public void onDialogButtonClicked(int id, int option, Runnable[] runnables) {
        // Copied to a local so a concurrent reset to null cannot slip between the check and the
        // call.
        PlatformUtilitiesListener currentListener = listener;
        if (currentListener != null) {
            currentListener.onDialogButton(id, option, runnables);
        }
    }

    public interface PlatformUtilitiesListener {
        void onDialogButton(int id, int option, Runnable[] runnables);

        void onTextInput(int id, String text);
    }
}
