/*
 * On-screen text notice that fades out over its duration in milliseconds. The constructor records
 * the start time and centers the text at a 1.7 text scale, two scaled font heights below
 * virtualHeight. draw is called per frame and renders the text offset by yOffsetMultipllier scaled
 * line heights, then lowers alpha linearly. It returns true once the duration has passed.
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class ToastMessage {
    public String text;
    public int duration;
    public long startTime;
    public int x;
    public int y;
    public int alpha;

    public ToastMessage(String text, int duration) {
        this.text = text;
        this.duration = duration;

        startTime = PlatformService.getCurrentTimeMillis();
        x = (int) (GameManager.virtualWidth / 2 - Bitmap.getTextWidth(text) / 2 * 1.7f);
        y = (int) (GameManager.virtualHeight - Bitmap.getFontSize() * 2 * 1.7f);
        alpha = 255;
    }

    public boolean draw(PolygonSpriteBatch screenGL, int yOffsetMultipllier) {
        long timeSinceCreation = (PlatformService.getCurrentTimeMillis() - startTime);

        if (timeSinceCreation > duration)
            return true;

        Bitmap.drawText(screenGL, text, x, y - Bitmap.getFontSize() * yOffsetMultipllier * 1.7f, 0, 255, 0, alpha, 1.7f, 0f, 0f, 0f);
        // Alpha is updated after drawing, so each frame uses the previous frame's value. At 500 ms
        // of a 1000 ms duration it becomes 127.
        alpha = (int) ((1 - (timeSinceCreation / (float) duration)) * 255);

        return false;
    }
}
