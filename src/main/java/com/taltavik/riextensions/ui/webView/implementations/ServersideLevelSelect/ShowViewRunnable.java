/*
 * Main-thread task that sets the promo view to SHOWING and makes its container visible. Only a
 * SHOWING view can later be dismissed.
 */
package com.taltavik.riextensions.ui.webView.implementations.ServersideLevelSelect;

import android.view.View;

import com.taltavik.riextensions.ExtensionManager;

public class ShowViewRunnable implements Runnable {

    public PromoAdViewSS view;

    @Override
    public void run() {
        try
        {
            // Nothing changes unless both the container and the host layout exist.
            if (PromoAdViewSS.getLayout(view) != null && ExtensionManager.layout != null) {
                view.state = PromoAdViewSS.State.SHOWING;
                PromoAdViewSS.getLayout(view).setVisibility(View.VISIBLE);
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }
}
