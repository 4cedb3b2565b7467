/*
 * Draws a stat bar in four layers: back, upgrade preview, current fill, then front. Every instance
 * stays in PolygonMap.dataBars from construction to release. calculateNextUpgrade writes one
 * shared upgrade value into each registered bar as a fraction of that bar's own maximum. render
 * draws the preview only where it reaches past the current fill.
 */
package com.taltavik.newgameproject.menu.guiDatabar;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.platform.Bitmap;

/**
 * A stat bar that also shows, in its fourth texture, how far the next upgrade takes the stat.
 * Every such bar registers in PolygonMap.dataBars so calculateNextUpgrade reaches all of them.
 */
public class GUIDataBarUpgradable extends GUIDataBarAbstract {
    public Bitmap barUpgradeBitmap;
    /**
     * Fraction of the bar's maximum reached after the upgrade; values over 1 are drawn as a full
     * bar.
     */
    public float upgradeRatio;

    public GUIDataBarUpgradable(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
        barUpgradeBitmap = entityMapInfo.textures[3];
        if (PolygonMap.dataBars != null) PolygonMap.dataBars.add(this);
    }

    /**
     * Sets, on every upgradable bar, the ratio the item's stat reaches at the given level.
     */
    public static void calculateNextUpgrade(String itemId, int currentLevel) {
        if (PolygonMap.dataBars == null) return;
        for (int i = 0; i < PolygonMap.dataBars.size(); i++) {
            GUIDataBarUpgradable bar = PolygonMap.dataBars.get(i);
            float max = bar.getMaxValue();
            // A zero maximum gives 0 rather than dividing by zero; an upgrade value of 30 against
            // a maximum of 120 gives 0.25.
            bar.upgradeRatio = max == 0 ? 0 : GUIData.getUpgradeValue(itemId, currentLevel) / max;
        }
    }

    @Override
    public void render(PolygonSpriteBatch a_rsi, Point cameraOffset) {
        if (invisible) return;
        // Scaled left edge of the back image; the clipped upgrade and fill images are drawn from
        // here, so they grow rightward.
        float left = position.x - cameraOffset.x - barBackBitmap.getWidth() / 2 * getScaleX();
        Bitmap.draw(a_rsi, barBackBitmap,
                position.x - cameraOffset.x - barBackBitmap.getWidth() / 2,
                position.y - cameraOffset.y - barBackBitmap.getHeight() / 2,
                barBackBitmap.getWidth() / 2, barBackBitmap.getHeight() / 2,
                rotation, getScaleX(), getScaleY());
        // the upgrade part is drawn first so the current fill covers all but its excess
        if (upgradeRatio > displayRatio) {
            // The horizontal scale stretches the upgrade image to its share of the back width.
            // With a back of 200, an upgrade image of 100, ratio 0.5 and scale 1, the factor is 1,
            // giving a 100-pixel strip that covers half the bar.
            Bitmap.drawBitmapClipped(a_rsi, barUpgradeBitmap, left,
                    position.y - cameraOffset.y - barUpgradeBitmap.getHeight() / 2 * getScaleY(),
                    0, 0, rotation, Math.min(upgradeRatio, 1) * barBackBitmap.getWidth() / barUpgradeBitmap.getWidth() * getScaleX(), getScaleY());
        }
        Bitmap.drawBitmapClipped(a_rsi, barFillBitmap, left,
                position.y - cameraOffset.y - barFillBitmap.getHeight() / 2 * getScaleY(),
                0, 0, rotation, displayRatio * barBackBitmap.getWidth() / barFillBitmap.getWidth() * getScaleX(), getScaleY());
        Bitmap.draw(a_rsi, barFrontBitmap,
                position.x - cameraOffset.x - barFrontBitmap.getWidth() / 2,
                position.y - cameraOffset.y - barFrontBitmap.getHeight() / 2,
                barFrontBitmap.getWidth() / 2, barFrontBitmap.getHeight() / 2,
                rotation, getScaleX(), getScaleY());
    }

    @Override
    public void release() {
        // Removing itself keeps calculateNextUpgrade from writing into a released bar.
        if (PolygonMap.dataBars != null) PolygonMap.dataBars.remove(this);
        barUpgradeBitmap = null;
        super.release();
    }
}
