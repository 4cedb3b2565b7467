/*
 * Draws a value bar as three layers at the entity position: the back bitmap, the fill clipped
 * horizontally by displayRatio, and the front bitmap on top. Nothing is drawn while invisible is
 * set. The constructor hides stamina bars in the alternate layout, using the same check as
 * loadTutorialEntities in the base class.
 */
package com.taltavik.newgameproject.menu.guiDatabar;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.Bitmap;

public class GUIDataBarNonUpgradable extends GUIDataBarAbstract {

    public GUIDataBarNonUpgradable(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);

        if (Game.isAlternateLayout) {
            if (displayText.contains("stamina") || displayText.contains("Stamina"))
                invisible = true;
        }
    }

    @Override
    public void renderOverlay(PolygonSpriteBatch a_rsi, Point cameraOffset) {
        super.renderOverlay(a_rsi, cameraOffset);
    }

    @Override
    public void render(PolygonSpriteBatch a_rsi, Point cameraOffset) {
        if (invisible) return;
        Bitmap.draw(a_rsi, barBackBitmap,
                position.x - cameraOffset.x - barBackBitmap.getWidth() / 2,
                position.y - cameraOffset.y - barBackBitmap.getHeight() / 2,
                barBackBitmap.getWidth() / 2, barBackBitmap.getHeight() / 2,
                rotation, getScaleX(), getScaleY());

        // horizontal scale of the fill, proportional to the displayed ratio
        float voidRatio = displayRatio * barBackBitmap.getWidth() / barFillBitmap.getWidth() * getScaleX();

        // For example, displayRatio 0.5 with a back 300 wide, a fill 150 wide and scaleX 1 gives
        // voidRatio 1.0.
        float rightScale = voidRatio * barFillBitmap.scale * 2f / 3f;
        float leftScale = voidRatio * barFillBitmap.getWidth() * 2f / 3f;
        // voidRatio cancels in this ratio, leaving 1 − fill.scale / fill width; a fill 200 wide at
        // scale 1 gives 0.995.
        float clipWidth = (leftScale - rightScale) / leftScale;

        // The fill starts at the back's scaled left edge, so it grows rightward as displayRatio
        // rises.
        Bitmap.drawBitmapClipped(a_rsi, barFillBitmap,
                position.x - cameraOffset.x - barBackBitmap.getWidth() / 2 * getScaleX(),
                position.y - cameraOffset.y - barFillBitmap.getHeight() / 2 * getScaleY(),
                0, 0, rotation, voidRatio * clipWidth, getScaleY());

        // Drawn last so that the frame covers the fill's edges.
        Bitmap.draw(a_rsi, barFrontBitmap,
                position.x - cameraOffset.x - barFrontBitmap.getWidth() / 2,
                position.y - cameraOffset.y - barFrontBitmap.getHeight() / 2,
                barFrontBitmap.getWidth() / 2, barFrontBitmap.getHeight() / 2,
                rotation, getScaleX(), getScaleY());
    }
}
