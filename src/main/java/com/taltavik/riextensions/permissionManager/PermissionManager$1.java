package com.taltavik.riextensions.permissionManager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Html;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.utilities.Utility;

/**
 * Shows the privacy notice, then the system permission prompt once OK is tapped; the dialog cannot
 * be cancelled, so OK is the only way out.
 */
public final class PermissionManager$1 implements Runnable {
    public boolean optionalPermissions;

    @Override // java.lang.Runnable
    public void run() {
        AlertDialog dialog = new AlertDialog.Builder((Context) ExtensionManager.context).create();
        dialog.setTitle("Privacy Notice");
        dialog.setCancelable(false);
        if (this.optionalPermissions) {
            // The flags overload of Html.fromHtml exists only from API 24; older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= 24) {
                dialog.setMessage(Html.fromHtml("These <b>optional permissions</b> are required to show ads based on media consumption:<br>\n<br><b>ACCESS_COARSE_LOCATION</b><br>\n<b>RECORD_AUDIO</b> - This app requires this permission to analyze television media viewing patterns.<br>\n<b>WRITE_EXTERNAL_STORAGE</b><br>", 0));
            } else {
                dialog.setMessage(Html.fromHtml("These <b>optional permissions</b> are required to show ads based on media consumption:<br>\n<br><b>ACCESS_COARSE_LOCATION</b><br>\n<b>RECORD_AUDIO</b> - This app requires this permission to analyze television media viewing patterns.<br>\n<b>WRITE_EXTERNAL_STORAGE</b><br>"));
            }
        } else {
            dialog.setMessage(Html.fromHtml("These <b>permissions</b> are required to show ads based on media consumption:<br>\n<br><b>ACCESS_COARSE_LOCATION</b><br>\n<b>RECORD_AUDIO</b> - This app requires this permission to analyze television media viewing patterns.<br>\n<b>WRITE_EXTERNAL_STORAGE</b><br>"));
        }
        // -3 is DialogInterface.BUTTON_NEUTRAL, so OK shows as the neutral button.
        dialog.setButton(-3, "OK", new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int which) {
                // The dialog is dismissed before the system permission request so the two prompts
                // never overlap on screen.
                dialogInterface.dismiss();
                PermissionManager.requestPermissions();
            }
        });
        dialog.show();
        // Only the first poll records the launch count; a later poll with optional permissions
        // instead marks the second poll as complete, and a later non-optional poll records
        // nothing.
        if (!Boolean.parseBoolean(Utility.getStringPref("isFirstPollComplete", "false"))) {
            Utility.putPref("isFirstPollComplete", "true");
            PermissionManager.recordFirstPollLaunch(false);
        } else if (this.optionalPermissions) {
            Utility.putPref("isSecondPollComplete", "true");
        }
    }
}
