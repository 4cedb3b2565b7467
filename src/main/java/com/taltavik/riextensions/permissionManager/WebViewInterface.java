/*
 * JavaScript bridge for the permission consent page. The page reports the user's choice through
 * getConsentFromWebView, which stores it as the userConsent pref and dismisses
 * PermissionManager.permissionDialog. On a first answer it then re-initializes ExtensionManager.
 * On an optional re-ask whose answer differs from the stored one, it shows a restart dialog
 * instead. This object is also that dialog's listener, and its button recreates the activity.
 */
package com.taltavik.riextensions.permissionManager;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.ui.dialogbox.Dialogbox;
import com.taltavik.riextensions.ui.dialogbox.DialogboxListener;
import com.taltavik.riextensions.ui.dialogbox.implementations.AndroidDialogbox;
import com.taltavik.riextensions.utilities.Utility;

public class WebViewInterface implements DialogboxListener {
    /**
     * Only the first answer for this instance is acted on; repeated calls from the page are
     * ignored.
     */
    public boolean consentHandled;
    public Dialogbox dialog;
    public boolean optionalRequest = false;

    public WebViewInterface(WebView webView, boolean optionalRequest) {
        this.optionalRequest = optionalRequest;
        this.consentHandled = false;
    }

    /**
     * Stores the new answer before the restart so the recreated activity reads it.
     */
    public void showRestartDialog() {
        if (ExtensionManager.userConsentGiven) {
            Utility.putPref("userConsent", "true");
        } else {
            Utility.putPref("userConsent", "false");
        }
        this.dialog = new AndroidDialogbox(1, "Game Restart", "Game needs to restart to apply settings.", new String[]{"Restart"}, null, this);
        this.dialog.show();
    }

    @JavascriptInterface
    public void getConsentFromWebView(boolean isUserAgreed) {
        if (!this.consentHandled) {
            this.consentHandled = true;
            ExtensionManager.userConsentGiven = isUserAgreed;
            // "NA" is the default for no earlier answer, so any stored value means this is a
            // re-ask. Example: stored "false", optional request, user agrees; parseBoolean gives
            // false, which differs from true, so the restart dialog shows and saves "true".
            if (!Utility.getStringPref("userConsent", "NA").equalsIgnoreCase("NA")) {
                if (this.optionalRequest) {
                    Utility.putPref("unknownCountry", "true");
                }
                PermissionManager.permissionDialog.dismiss();
                if (Boolean.parseBoolean(Utility.getStringPref("userConsent", "NA")) != isUserAgreed && this.optionalRequest) {
                    showRestartDialog();
                }
            } else if (ExtensionManager.userConsentGiven) {
                Utility.putPref("userConsent", "true");
                PermissionManager.permissionDialog.dismiss();
                Utility.runOnMainThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        ExtensionManager.initialize(ExtensionManager.context, ExtensionManager.config);
                    }
                });
            } else {
                Utility.putPref("userConsent", "false");
                PermissionManager.permissionDialog.dismiss();
                Utility.runOnMainThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        ExtensionManager.initialize(ExtensionManager.context, ExtensionManager.config);
                    }
                });
            }
        }
    }

    @JavascriptInterface
    public void openInWebView(String url, boolean showCloseButton) {
    }

    @JavascriptInterface
    public void openInBrowser(String url) {
        Utility.openStoreUrl(url);
    }

    @Override // com.taltavik.riextensions.ui.dialogbox.DialogboxListener
    public void onDialogButtonClicked(int identifier, int buttonOption, Runnable[] userData) {
        new Thread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                }
                Utility.runOnMainThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        Activity activity = (Activity) ExtensionManager.context;
                        activity.recreate();
                    }
                });
            }
        }).start();
    }
}
