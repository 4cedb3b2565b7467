/*
 * Main-thread task that sets the promo view to HIDDEN and makes its container invisible, keeping
 * it attached so it can be shown again.
 */
package com.taltavik.riextensions.ui.webView.implementations.ServersideLevelSelect;

import android.view.View;

import com.taltavik.riextensions.ExtensionManager;

public class HideViewRunnable implements Runnable {

    public PromoAdViewSS view;

    @Override
    public void run() {
        try
        {
            // The state changes only when both the view's container and the host layout exist;
            // otherwise the task does nothing.
            if (PromoAdViewSS.getLayout(view) != null && ExtensionManager.layout != null) {
                view.state = PromoAdViewSS.State.HIDDEN;
                PromoAdViewSS.getLayout(view).setVisibility(View.INVISIBLE);
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }
}
