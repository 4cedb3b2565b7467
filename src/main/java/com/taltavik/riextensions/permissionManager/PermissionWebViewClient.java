/*
 * Empty WebViewClient subclass adding no behaviour of its own.
 */
package com.taltavik.riextensions.permissionManager;

import android.webkit.WebViewClient;

public class PermissionWebViewClient extends WebViewClient {
}
