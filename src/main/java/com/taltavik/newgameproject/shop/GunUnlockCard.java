/*
 * Reward card for the crate-opening view. Centred on the camera, it loops the spine animation for
 * the item type and draws "You Received" and the item's display name on either side of it in the
 * crate view's font. Text widths are measured once at construction with their scales, so paint
 * only has to centre them. release hands control back to the crate view and frees the animation.
 */
package com.taltavik.newgameproject.shop;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class GunUnlockCard extends GameObject {

    public ViewOpenCrate crateView;

    public String receivedText;
    public float receivedTextScale;
    public float receivedTextWidth;

    public String itemName;
    public float itemNameScale;
    public float itemNameWidth;


    public GunUnlockCard(String itemType, ViewOpenCrate viewOpenCrate) {
        super(-1);
        this.crateView = viewOpenCrate;
        position = new Point(CameraController.getCenterX(), CameraController.getCenterY());
        // Animation assets are looked up by item type under the store item animations folder, at
        // scale 0.45.
        animation = new SkeletonAnimation(this, new SkeletonResources("Images/GUI/storeItemAssets/animations/" + itemType, 0.45f));
        animation.play(PlatformService.computeStringHash("animation"), true, -1);

        receivedText = "You Received";
        receivedTextScale = 3f;
        receivedTextWidth = viewOpenCrate.font.getStringWidth(receivedText) * receivedTextScale;

        itemName = InformationCenter.getDisplayName(itemType);
        itemNameScale = 2f;
        itemNameWidth = viewOpenCrate.font.getStringWidth(itemName) * itemNameScale;

        rotation = 45;
    }

    @Override
    public void onUpdateAnimation() {
        animation.update();
    }

    @Override
    public void paint(PolygonSpriteBatch renderContext, Point point) {
        int prevB, prevA;
        // The blend functions are saved before drawing the skeleton and restored after, so the
        // text is drawn with the blending that was in effect before the skeleton.
        prevB = renderContext.getBlendSrcFunc();
        prevA = renderContext.getBlendDstFunc();
        SpineSkeleton.draw(renderContext, animation.skeleton.skeleton, point, false);
        renderContext.setBlendFunction(prevB, prevA);

        // Subtracting point turns the camera centre into an offset from the draw point. The text
        // sits 30% of screen height to either side of centre, and subtracting half the width
        // centres it, so a 300-wide string starts 150 left of centre.
        float x = CameraController.getCenterX() - point.x;
        float y = CameraController.getCenterY() - GameManager.screenHeight * 0.3f - point.y;
        GameFont font = crateView.font;
        font.drawString(receivedText, renderContext, x - receivedTextWidth / 2, y - font.getLineHeight()/2, 255, 255, 255, 255, receivedTextScale);

        x = CameraController.getCenterX() - point.x;
        y = CameraController.getCenterY() + GameManager.screenHeight * 0.3f - point.y;
        font = crateView.font;
        font.drawString(itemName, renderContext, x - itemNameWidth / 2, y - font.getLineHeight()/2, 255, 255, 255, 255, itemNameScale);
    }

    @Override
    public void updateObject() {

    }

    @Override
    public boolean collidesWith(GameObject obj) {
        return false;
    }

    @Override
    public void onEvent(int collisionUpdateID) {

    }

    @Override
    public void onEventWithData(int trackEntry, float barValue, String eventName) {

    }

    // Guards against re-entering release() while it is already running
    public boolean finished = false;

    @Override
    public void release() {
        // The flag is reset at the end, so only calls made while release is still running return
        // early.
        if (finished) {
            return;
        }
        finished = true;
        if (crateView != null) {
            crateView.updateSubViews();
        }
        // crateView is dropped only after it has been notified, so the card holds no reference to
        // the view once released.
        crateView = null;
        if (animation != null) animation.deallocate();
        animation = null;
        super.release();
        finished = false;
    }

    @Override
    public void update() {

    }

}
