package com.taltavik.riextensions.ui.webView.implementations;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltavik.riextensions.utilities.Utility;

public class PromoAdWebClient extends WebViewClient {

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        try {

            // contains matches these schemes anywhere in the URL, not only at its start.
            if (url.contains("market://") || url.contains("amzn://")) {
                Utility.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Utility.openStoreUrl(url);
                    }
                });
                // Returning true stops the WebView from trying to load the store URL itself.
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
