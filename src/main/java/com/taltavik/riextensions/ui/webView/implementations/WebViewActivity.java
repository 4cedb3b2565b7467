/*
 * Full-screen activity that loads the URL passed in the "url" intent extra in a WebView with
 * JavaScript enabled. It uses a plain WebViewClient so that links stay inside the view. The back
 * key first steps back through the page history and only leaves the activity when no history is
 * left.
 */
package com.taltavik.riextensions.ui.webView.implementations;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltavik.riextensions.R;

public class WebViewActivity extends Activity{

    public WebView webView;
    public String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_layout);

        try {
            // A missing extras bundle throws here; the catch prints the error and calls finish().
            this.url = getIntent().getExtras().getString("url");
        } catch (Exception e){
            e.printStackTrace();
            this.finish();
        }

        webView = (WebView)findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(this.url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // With no page history left, the back key falls through to the default handling, which
        // leaves the activity.
        return super.onKeyDown(keyCode, event);
    }
}
