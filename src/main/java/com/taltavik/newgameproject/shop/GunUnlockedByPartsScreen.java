/*
 * Shows a sequence of gun unlock cards one at a time, each advanced by a touch or key release, and
 * opens the crate's reward view once the last card has been passed. populateCards must run before
 * update or paint, because both index unlockCards, which stays null until then. A claim timer
 * started in the constructor blocks input until update sees it run out and deactivates it. The
 * owning ViewOpenCrate supplies the font for the claim prompt and the reward view. dispose
 * releases every card and the timer, and a re-entry flag guards it.
 */
package com.taltavik.newgameproject.shop;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.SoundManager;

public class GunUnlockedByPartsScreen extends Screen {

    /**
     * Owning crate view: its font draws the claim prompt, and openRewardView is called after the
     * last card.
     */
    public final ViewOpenCrate crateView;
    /**
     * Set only while dispose runs, so a nested dispose call returns at once instead of releasing
     * the cards twice.
     */
    public boolean isDisposing = false;

    /**
     * Index of the card being shown; pointerReleased keeps it within 0 to unlockCards.length - 1.
     */
    public int currentIndex;
    public GunUnlockCard[] unlockCards;
    public Timer claimTimer;

    //text
    public String claimText;
    public float textScale, textWidth;


    public GunUnlockedByPartsScreen(int messageID, ViewOpenCrate crateView) {
        super(messageID, crateView);
        this.crateView = crateView;

        claimText = "Touch To Claim";
        claimText = "Press To Claim";
        textScale = 1f;
        // Measured once, here; paint uses it to centre the prompt, so changing claimText or
        // textScale later also needs this recomputed.
        textWidth = crateView.font.getStringWidth(claimText) * textScale;
        claimTimer = new Timer(0.5F);
        claimTimer.activate();
    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {
        // Touches are ignored while the claim delay is still running
        if(claimTimer.isEnabled()) return;
        // With 3 cards, a release at index 2 makes it 3; that is not below the length, so it goes
        // back to 2 and the reward view opens. Each later release repeats this.
        currentIndex++;
        if(currentIndex>= unlockCards.length) {
            currentIndex--;
            crateView.openRewardView();
        } else {
            SoundManager.playSound(154, false);
        }

    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {

    }

    @Override
    public void onDialogResult(int id, int selection, String[] values) {

    }

    @Override
    public void pointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void handleMessage(String action) {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void keyPressed(int keyCode) {

    }

    @Override
    public void keyReleased(int keyCode) {
        // A release of key code 118 goes through the same path as a touch, so the claim delay and
        // the card advance apply to it as well.
        if(keyCode == 118) {
            pointerReleased(0, 0, 0);
        }
    }

    @Override
    public void dispose() {
        // The flag is cleared at the end, so a later call disposes again; the null checks below
        // cover the fields already cleared by an earlier call.
        if(isDisposing) return;
        isDisposing = true;
        if(unlockCards != null) {
            for (int i = 0; i < unlockCards.length; i++) {
                unlockCards[i].release();
            }
        }
        unlockCards = null;
        if(claimTimer != null) claimTimer.deactivate();
        claimTimer = null;
        super.dispose();
        isDisposing = false;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {

    }

    @Override
    public void update() {
        // Once update reports true the timer is deactivated, and from then on pointerReleased
        // accepts input.
        if(claimTimer.update()) claimTimer.deactivate();
        unlockCards[currentIndex].update();
    }


    @Override
    public void paintGUI(PolygonSpriteBatch _renderContext) {
    }

    @Override
    public void paint(PolygonSpriteBatch renderContext) {
        unlockCards[currentIndex].paint(renderContext, PolygonMap.getInstance().cameraPosition);
        // x is the camera centre moved into map coordinates by subtracting the camera position,
        // matching the y below.
        float x = CameraController.getCenterX() - PolygonMap.getInstance().cameraPosition.x;
        // Claim text sits 0.4 of virtualHeight below the camera centre, in map coordinates.
        float y = CameraController.getCenterY() + GameManager.virtualHeight * 0.4f - PolygonMap.getInstance().cameraPosition.y;
        // The prompt is centred on (x, y) by pulling it back by half its measured width and half
        // the font's line height.
        crateView.font.drawString(claimText, renderContext, x - textWidth / 2f, y - crateView.font.getLineHeight()/2, 255, 255, 255, 255, textScale);

    }

    /**
     * Builds one card per name, in the given order, and shows the first one with the same sound
     * that plays when advancing.
     */
    public void populateCards(String[] allNames, ViewOpenCrate viewOpenCrate) {
        unlockCards = new GunUnlockCard[allNames.length];
        for (int i = 0; i < allNames.length; i++) {
            unlockCards[i] = new GunUnlockCard(allNames[i], viewOpenCrate);
        }

        currentIndex = 0;
        SoundManager.playSound(154, false);
    }
}
