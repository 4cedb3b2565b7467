/*
 * WebViewClient for the promo view that reports page completion and load errors to the listener
 * and opens app-store links outside the WebView.
 */
package com.taltavik.riextensions.ui.webView.implementations.ServersideLevelSelect;

import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltavik.riextensions.utilities.Utility;

public class PromoAdWebClientSS extends WebViewClient {

    public PromoAdViewSS adView;

    @Override
    public void onPageFinished(WebView view, String url) {
        if (adView.listener != null) adView.listener.onPageFinished(url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, final String description, final String failingUrl) {

        try {
            if (view != null && adView.listener != null) adView.listener.reportError(failingUrl);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {

        try {
            if (url.contains("market://") || url.contains("amzn://")) {
                Utility.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Utility.openStoreUrl(url);
                    }
                });
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any other URL, or one that throws while being checked, loads normally in the WebView.
        return false;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        try {
            // WebResourceRequest exists only from Lollipop, so the URL is read only there.
            if (view != null && adView.listener != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                adView.listener.reportError(request.getUrl().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
