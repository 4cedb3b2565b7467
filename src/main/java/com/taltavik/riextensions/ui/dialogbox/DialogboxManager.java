/*
 * Builds AndroidDialogbox instances on the main thread, either from arguments or from a JSON
 * description. A server dialog is stored as a JSON string in the preferences under "dialog".
 * checkLaunchCount reads its counter and, when asked, writes the decremented counter back to the
 * same preference, so each launch that reduces the count persists it.
 */
package com.taltavik.riextensions.ui.dialogbox;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.ui.dialogbox.implementations.AndroidDialogbox;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows native dialogs on the main thread, and keeps the one dialog sent by the server (pref
 * "dialog") until its launch count ("maximum_launch_count") runs out.
 */
public class DialogboxManager {

    public static void showAndroidDialog(int id, String title, String message, String[] buttons, Runnable[] actions, DialogboxListener listener) {
        // Dialogs shown through this overload can be cancelled.
        showAndroidDialog(id, title, message, buttons, actions, listener, true);
    }

    public static void showAndroidDialog(final int id, final String title, final String message, final String[] buttons, final Runnable[] actions, final DialogboxListener listener, final boolean cancelable) {
        // Without an activity nothing is shown and the listener is never called.
        if (ExtensionManager.activity == null) {
            Debug.log("DialogboxManager: no activity for dialog " + title);
            return;
        }
        Utility.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is created inside the Runnable, so creating and showing both happen
                // on the main thread.
                AndroidDialogbox dialog = new AndroidDialogbox(id, title, message, buttons, actions, listener);
                dialog.setCancelable(cancelable);
                dialog.show();
            }
        });
    }

    /** Shows a dialog described as {"id", "title", "message", "buttons": [...]}. */
    public static void showDialog(JSONObject dialogbox) {
        try {
            JSONArray buttons = dialogbox.optJSONArray("buttons");
            // No "buttons" array gives one "Ok" button; an empty array gives a dialog with no
            // buttons.
            String[] texts = new String[buttons == null ? 1 : buttons.length()];
            if (buttons == null) texts[0] = "Ok";
            for (int i = 0; buttons != null && i < buttons.length(); i++) texts[i] = buttons.getString(i);
            // A missing id becomes 0 and a missing title or message the empty string. No actions
            // or listener are passed.
            showAndroidDialog(dialogbox.optInt("id", 0), dialogbox.optString("title"), dialogbox.optString("message"), texts, null, null);
        } catch (Exception e) {
            Debug.logException("DialogboxManager->showDialog", e);
        }
    }

    /** Keeps a dialog sent by the server; it is shown on a later launch. */
    public static void receiveDialog(JSONObject dialog) {
        // Replaces any dialog saved before, so only one is kept.
        Utility.putPref("dialog", dialog.toString());
    }

    public static String getSavedDialog() {
        // Null when no dialog has been received.
        return Utility.getStringPref("dialog", null);
    }

    /** True when the saved dialog has no launches left; reduceCount uses one up. */
    public static boolean checkLaunchCount(JSONObject dialog, boolean reduceCount) {
        int maxLaunchCount;
        try {
            // A missing or non-numeric count lands in the catch, which reports the dialog as used
            // up.
            maxLaunchCount = Integer.parseInt(dialog.getString("maximum_launch_count"));
            if (reduceCount) {
                // The decremented count goes back into the object and the pref, while the old
                // value is compared. For example a count of 1 is stored as 0 and 1 <= 0 is false,
                // so this launch still shows it; the next call reads 0 and returns true.
                dialog.put("maximum_launch_count", maxLaunchCount - 1);
                Utility.putPref("dialog", dialog.toString());
            }
        } catch (Exception e) {
            return true;
        }
        return maxLaunchCount <= 0;
    }
}
