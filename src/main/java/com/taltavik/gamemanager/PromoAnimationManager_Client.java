/*
 * Keeps one shared instance whose visible flag and touchArea decide touch handling; paint draws
 * nothing, so until visible is set every touch passes through.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/**
 * Game-side holder of the cross-promotion overlay drawn above every view. While no promotion is
 * shown it draws nothing and lets every touch through.
 */
public class PromoAnimationManager_Client {
    public static PromoAnimationManager_Client instance;

    public boolean visible;
    public Rect touchArea = new Rect();

    public static void initialize() {
        // Repeated calls keep the first instance, so its visible flag and touch area survive.
        if (instance == null) {
            instance = new PromoAnimationManager_Client();
        }
    }

    public void paint(PolygonSpriteBatch renderContext) {
    }

    /**
     * True when the touch lands on a shown promotion, which then consumes it.
     */
    public boolean handlePointerPressed(int x, int y) {
        return visible && touchArea.contains(x, y);
    }
}
