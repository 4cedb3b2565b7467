/*
 * Holds two bitmaps and implements the animation listener with empty callbacks; deallocate
 * disposes both bitmaps and drops them.
 */
package com.taltavik.newgameproject.menu;

import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;

public class WatchAdObject implements AnimationEventListener {
    public Bitmap primaryBitmap;
    public Bitmap secondaryBitmap;
    @Override
    public void onAnimationComplete(int animationId) {

    }

    @Override
    public void onAnimationChanged(int oldAnimationId, int newAnimationId) {

    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {

    }

    /**
     * Both bitmaps must be non-null when this runs, and since it sets them to null, it can run
     * only once.
     */
    public void deallocate() {
        this.secondaryBitmap.dispose();
        this.secondaryBitmap = null;
        this.primaryBitmap.dispose();
        this.primaryBitmap = null;
    }
}
