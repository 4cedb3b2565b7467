/*
 * Runs a script in the promo web view and passes the script's result string to the view's
 * listener.
 */
package com.taltavik.riextensions.ui.webView.implementations.ServersideLevelSelect;

import android.os.Build;
import android.webkit.ValueCallback;

public class EvaluateJsRunnable implements Runnable {

    public String script;
    public PromoAdViewSS view;

    @Override
    public void run() {
        // evaluateJavascript needs KitKat or later; on older devices, or with no web view, nothing
        // runs and the listener never gets a result.
        if (PromoAdViewSS.getWebView(view) != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            PromoAdViewSS.getWebView(view).evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    if (view.listener != null) view.listener.onJavascriptResult(s);
                }
            });
        }
    }
}
