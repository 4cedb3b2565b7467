/*
 * Manages three runtime permissions (coarse location, record audio, external storage writes), the
 * WebView consent dialog and the privacy notice. PrivacyNoticeRunnable shows the notice, and its
 * OK button runs requestPermissions. That calls requestMissingPermissions, which asks the system
 * only for what getUngrantedPermissions reports as missing. showPermissionDialog builds a
 * non-cancelable dialog around a WebView whose page talks to a WebViewInterface, and that
 * interface later dismisses permissionDialog. Every step reads the shared
 * ExtensionManager.context, which the request and dialogs need to be an Activity.
 */
package com.taltavik.riextensions.permissionManager;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.R;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

import java.util.ArrayList;

public class PermissionManager {

    /**
     * When null, the dialog loads the bundled permission.html asset; otherwise this markup is
     * loaded with the assets folder as base URL, so relative links in it resolve to bundled files.
     */
    public static String dialogHtml = null;
    /**
     * Holds the dialog most recently built by showPermissionDialog; WebViewInterface dismisses it
     * through this field once the page reports a choice.
     */
    public static Dialog permissionDialog;

    public static void recordFirstPollLaunch(boolean dialog)  {
        saveFirstPollLaunchCount(dialog);

    }

    public static void requestPermissions()  {
        Debug.log("Will request Permissions");
        requestMissingPermissions(null);

    }

    /**
     * Checks a fixed list of three permissions and keeps, in list order, those that
     * checkSelfPermission does not report as granted; an empty result means nothing is left to ask
     * for.
     */
    public static ArrayList<String> getUngrantedPermissions() {
        ArrayList<String> permissionsRequested = new ArrayList<>();
        ArrayList<String> ungrantedPermissions = new ArrayList<>();
        permissionsRequested.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionsRequested.add(Manifest.permission.RECORD_AUDIO);
        permissionsRequested.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int i = 0; i < permissionsRequested.size(); i++) {
            String permission = permissionsRequested.get(i);
            if (!isPermissionGranted(permission)) {
                ungrantedPermissions.add(permission);
            }
        }
        return ungrantedPermissions;
    }

    /**
     * Nothing is requested when every permission is already granted; any failure, including a
     * context that is not an Activity, is printed and ignored.
     */
    public static void requestMissingPermissions(String requestRemarks)  {
        try {
            ArrayList<String> permissionsRequested = getUngrantedPermissions();
            if (permissionsRequested.size() > 0) {
                String[] stringArray = new String[permissionsRequested.size()];
                for (int i = 0; i < stringArray.length; i++)
                    stringArray[i] = permissionsRequested.get(i);

                // 5 is the request code that the activity's onRequestPermissionsResult receives
                // back for this request.
                ActivityCompat.requestPermissions((Activity) ExtensionManager.context, stringArray, 5);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the current launch count as a string under firstPollLaunchCount; the flag only
     * changes whether a log line is written, so the stored value is the same either way.
     */
    public static void saveFirstPollLaunchCount(boolean customDialog) {
        if(customDialog) {
            Debug.log("Saving first poll launch Count for devices which already had requested permission before this update");
        }
        Utility.putPref("firstPollLaunchCount", "" + ExtensionManager.launchCount);
    }

    /**
     * Only PERMISSION_GRANTED counts as granted; a denied result returns false.
     */
    public static boolean isPermissionGranted(String permission) {
        boolean permissionsGranted = false;
        int result = ContextCompat.checkSelfPermission((Context) ExtensionManager.context, permission);
        permissionsGranted = (result == PackageManager.PERMISSION_GRANTED);
        return permissionsGranted;
    }

    /**
     * Runs on the main thread because it inflates views and shows a dialog. The page calls into a
     * WebViewInterface registered as "Android", which carries isOptionalPermission and decides
     * what the user's answer does.
     */
    public static void showPermissionDialog(String remarks, boolean isOptionalPermission) {

        Utility.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                try {

                    LayoutInflater inflater = LayoutInflater.from((Context) ExtensionManager.context);
                    View view = inflater.inflate(R.layout.custom_dialog, null);
                    final WebView webView = (WebView) view.findViewById(R.id.dialogWebView);
                    // JavaScript has to be on before the page loads, or the page cannot reach the
                    // "Android" bridge.
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.addJavascriptInterface(new WebViewInterface(webView, isOptionalPermission), "Android");
                    if (dialogHtml == null) {
                        webView.loadUrl("file:///android_asset/permission.html");
                    } else {
                        webView.loadDataWithBaseURL("file:///android_asset/", dialogHtml, "text/html", "UTF-8", null);
                    }
                    permissionDialog = new Dialog((Context) ExtensionManager.context);
                    permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    // Not cancelable, so the dialog closes only when WebViewInterface dismisses it
                    // after the page reports a choice.
                    permissionDialog.setCancelable(false);
                    permissionDialog.setContentView(view);
                    permissionDialog.show();
                    // The client is attached after loading has started; it only logs load errors.
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                            Debug.log("WebView error occured");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows a non-cancelable privacy notice listing the three permissions; its OK button closes it
     * and starts the system permission request. optionalPermissions must be set before run; it
     * picks the wording and which poll flag is stored.
     */
    public static final class PrivacyNoticeRunnable implements Runnable {
        public boolean optionalPermissions;

        @Override // java.lang.Runnable
        public void run() {
            AlertDialog dialog = new AlertDialog.Builder((Context) ExtensionManager.context).create();
            dialog.setTitle("Privacy Notice");
            dialog.setCancelable(false);
            if (this.optionalPermissions) {
                // The two-argument fromHtml is only available from Android N, so older versions
                // fall back to the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    dialog.setMessage(Html.fromHtml("These <b>optional permissions</b> are required to show ads based on media consumption:<br>\n<br><b>ACCESS_COARSE_LOCATION</b><br>\n<b>RECORD_AUDIO</b> - This app requires this permission to analyze television media viewing patterns.<br>\n<b>WRITE_EXTERNAL_STORAGE</b><br>", 0));
                } else {
                    dialog.setMessage(Html.fromHtml("These <b>optional permissions</b> are required to show ads based on media consumption:<br>\n<br><b>ACCESS_COARSE_LOCATION</b><br>\n<b>RECORD_AUDIO</b> - This app requires this permission to analyze television media viewing patterns.<br>\n<b>WRITE_EXTERNAL_STORAGE</b><br>"));
                }
            } else {
                dialog.setMessage(Html.fromHtml("These <b>permissions</b> are required to show ads based on media consumption:<br>\n<br><b>ACCESS_COARSE_LOCATION</b><br>\n<b>RECORD_AUDIO</b> - This app requires this permission to analyze television media viewing patterns.<br>\n<b>WRITE_EXTERNAL_STORAGE</b><br>"));
            }
            // OK shows as the neutral button.
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                @Override // android.content.DialogInterface.OnClickListener
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    PermissionManager.requestPermissions();
                }
            });
            dialog.show();
            // The first notice marks the first poll done and records the launch count. A later
            // optional notice marks the second poll done, and a later required one stores nothing.
            // The flags are kept as strings and read back with parseBoolean, so a missing pref
            // counts as false.
            if (!Boolean.parseBoolean(Utility.getStringPref("isFirstPollComplete", "false"))) {
                Utility.putPref("isFirstPollComplete", "true");
                PermissionManager.recordFirstPollLaunch(false);
            } else if (this.optionalPermissions) {
                Utility.putPref("isSecondPollComplete", "true");
            }
        }
    }
}
