package com.taltavik.riextensions.admanager.promoanims;

import com.taltavik.riextensions.ui.webView.implementations.PromoAdView;

/**
 * Moves the promo view to posX, posY; both fields must be set before the runnable executes.
 */
public final class PromoAnimationManager$3 implements Runnable {
    public  float posX, posY;
    @Override
    public void run() {
        if (PromoAdView.instance != null){
            PromoAdView.instance.setPosition(posX, posY);
        }
    }
}
