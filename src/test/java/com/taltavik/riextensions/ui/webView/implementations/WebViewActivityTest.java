/*
 * Robolectric test of WebViewActivity. It starts the activity with an Intent whose "url" extra
 * names a bundled help page and runs it through its full setup lifecycle. The activity must then
 * expose its layout's webview view as its webView field and must have loaded that URL into it.
 */
package com.taltavik.riextensions.ui.webView.implementations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.taltavik.riextensions.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void opensTheUrlItIsGivenInItsLayoutsWebView() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", "file:///android_asset/help.html");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        // assertSame checks identity, so a WebView built in code instead of taken from the layout
        // would fail here.
        assertSame(activity.findViewById(R.id.webview), activity.webView);
        assertEquals("file:///android_asset/help.html", shadowOf(activity.webView).getLastLoadedUrl());
    }
}
