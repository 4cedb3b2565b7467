/*
 * A popup sub-view that draws a darkening overlay and handles three buttons. The energy button
 * calls PlayerProfile.useEnergyDrinkOrShop and closes the popup once the stamina check passes, the
 * ad button requests a rewarded ad, and the close button closes the popup. The constructor loads
 * the bitmaps and builds the three GUI objects around the screen centre; touch handlers call
 * press() on touch-down and act on release. updateSubViews and deallocate both release the owned
 * bitmaps, and the disposing flag guards updateSubViews against reentry.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.GameMode;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GuiSubGameView;
import com.taltavik.newgameproject.menu.AreaInfo;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.platform.Bitmap;

public class ScreenPauseRestart extends GuiSubGameView {

    public Bitmap background;

    public boolean disposing = false;

    /**
     * Owned by this view: both release paths dispose it and set it to null. Its size also places
     * the close button, and as a field initializer it loads before the constructor body runs.
     */
    public Bitmap rechargePanel = new Bitmap("Images/GUI/gameOverPopUp/rechargePanel");

    public GameFont font;
    public ScreenPauseRestart() {
        font = Game.font;
        closeButton = new Bitmap("Images/GUI/gameOverPopUp/close");
        closeButtonPressed = new Bitmap("Images/GUI/gameOverPopUp/closePressed");
        energyButton = new Bitmap("Images/GUI/gameOverPopUp/energyButton");
        energyButtonPressed = new Bitmap("Images/GUI/gameOverPopUp/energyButton_Pressed");
        // The overlay is kept in a static field of BitmapCacher, so it loads only while that field
        // is still null, and neither release path here disposes it.
        if (BitmapCacher.transparentScreenBitmap == null)
            BitmapCacher.transparentScreenBitmap = new Bitmap("Images/GUI/LevelClearScreen/transparentScreen");

        // With ads removed adBitmap stays null, which is why both release paths null-check it.
        if (!Game.adsRemoved) {
            adBitmap = new Bitmap("Images/GUI/gameOverPopUp/ad");
        }

        // The close button is offset from the centre by 0.7 of the panel's width and height; e.g.
        // a 1280-wide virtual screen and a 400-wide panel give x = 640 + 280 = 920.
        closeGuiObject = GUIObject.create(2223, (int) (GameManager.virtualWidth / 2 + rechargePanel.getWidth() * 0.7f), (int) (GameManager.virtualHeight / 2 - rechargePanel.getHeight() * 0.7f), new Bitmap[]{closeButton, closeButtonPressed});
        // Both energy buttons share the same bitmaps and sit at 40% and 60% of the width, at 60%
        // of the height; on a 1280x720 screen that is (512, 432) and (768, 432).
        energyLeftGuiObject = GUIObject.create(2223, (int) (GameManager.virtualWidth * 0.4f), (int) (GameManager.virtualHeight * 0.6f), new Bitmap[]{energyButton, energyButtonPressed}, 1.5f);
        energyRightGuiObject = GUIObject.create(2223, (int) (GameManager.virtualWidth * 0.6f), (int) (GameManager.virtualHeight * 0.6f), new Bitmap[]{energyButton, energyButtonPressed}, 1.5f);
    }

    @Override
    public void update() {

    }

    @Override
    public void updateSubViews() {
        // The flag makes a nested call return at once; each field is nulled after disposal, so a
        // later call finds only nulls and disposes nothing twice.
        if (disposing) {
            return;
        }
        disposing = true;
        if (closeButton != null) {
            closeButton.dispose();
        }
        closeButton = null;
        if (closeButtonPressed != null) {
            closeButtonPressed.dispose();
        }
        closeButtonPressed = null;
        if (energyButton != null) {
            energyButton.dispose();
        }
        energyButton = null;
        if (energyButtonPressed != null) {
            energyButtonPressed.dispose();
        }
        energyButtonPressed = null;
        if (adBitmap != null) {
            adBitmap.dispose();
        }
        adBitmap = null;
        if (background != null) {
            background.dispose();
        }
        background = null;
        if (rechargePanel != null) {
            rechargePanel.dispose();
        }
        rechargePanel = null;
        // GUI objects are disposed here as well, while deallocate leaves them untouched.
        if (closeGuiObject != null) {
            closeGuiObject.dispose();
        }
        closeGuiObject = null;
        if (energyLeftGuiObject != null) {
            energyLeftGuiObject.dispose();
        }
        energyLeftGuiObject = null;
        if (energyRightGuiObject != null) {
            energyRightGuiObject.dispose();
        }
        energyRightGuiObject = null;
        disposing = false;
    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch renderContext, float interpolation) {

    }

    @Override
    public void draw(PolygonSpriteBatch renderContext) {
        // full-screen overlay behind the popup
        Bitmap.drawStretched(renderContext, BitmapCacher.transparentScreenBitmap, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, GameManager.virtualWidth, GameManager.virtualHeight);
    }

    @Override
    public boolean handlePointerReleased(int x, int y, int pointerId) {
        // Hit tests run left, right, then close, so the first button that contains the touch
        // handles the release and the rest are skipped.
        if (energyLeftGuiObject.contains(y, pointerId)) {
            energyLeftGuiObject.press();
            // After the drink call the popup stays open unless the mode's stamina check now
            // passes; with no current mode it stays open.
            PlayerProfile.useEnergyDrinkOrShop((GUIButtonAbstract) null);
            GameMode currentMode = LevelInfo.currentGameMode;
            if (currentMode != null) {
                // Mode id 1001 checks the current level's stamina requirement, boss-fight modes
                // check the level-select area's mission cost, and any other mode never closes
                // here.
                if (1001 == currentMode.modeId) {
                    if (PlayerProfile.hasStamina(LevelInfo.getCurrentLevel().getStaminaRequired())) {
                        closePopup();
                    }
                } else if (currentMode.bossFight) {
                    if (PlayerProfile.hasStamina(AreaInfo.levelSelectArea.missionInfo.staminaCost)) {
                        closePopup();
                    }
                }
            }
            return true;
        } else if (energyRightGuiObject.contains(y, pointerId)) {
            energyRightGuiObject.press();
            // Only requests the rewarded ad; the popup stays open.
            Game.showRewardedAd(StoreConstants.RewardsOnAdReturn.staminaKey, "pauseStamina");
            return true;
        } else if (closeGuiObject.contains(y, pointerId)) {
            closePopup();
            return true;
        }
        // False reports a release outside all three buttons as unhandled.
        return false;
    }

    @Override
    public boolean handlePointerPressed(int x, int y, int pointerId) {
        // Pressing only calls press() on an energy button; actions run on release, and the close
        // button has no press handling.
        if (energyRightGuiObject.contains(y, pointerId)) {
            energyRightGuiObject.press();
            return true;
        } else if (energyLeftGuiObject.contains(y, pointerId)) {
            energyLeftGuiObject.press();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onUserInput(int id, String text) {

    }

    @Override
    public void onUpdate() {

    }

    @Override
    public void onUserSelection(int id, int selection, String[] values) {

    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {

    }

    @Override
    public void handlePointerHover(int x, int y) {

    }

    @Override
    public void onSwipe(int direction, int pointerId) {

    }

    @Override
    public void onKeyPressed(int keyCode, int id) {

    }

    @Override
    public void onKeyReleased(int keyCode, int id) {

    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y) {

    }

    @Override
    public void deallocate() {
        // Unlike updateSubViews, this has no null checks and would throw if called after those
        // bitmaps were already released; the shared default font is only dropped, not disposed.
        rechargePanel.dispose();
        font = null;
        closeButton.dispose();
        closeButtonPressed.dispose();
        energyButton.dispose();
        energyButtonPressed.dispose();
        rechargePanel = null;
        closeButton = null;
        closeButtonPressed = null;
        energyButton = null;
        energyButtonPressed = null;

        // adBitmap is the only one checked here, since it is null whenever ads were removed at
        // construction.
        if (adBitmap != null) {
            adBitmap.dispose();
            adBitmap = null;
        }
    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    /**
     * Normal and pressed bitmap pairs feed the GUI objects created in the constructor.
     */
    public GUIObject closeGuiObject;
    public GUIObject energyLeftGuiObject;
    public GUIObject energyRightGuiObject;
    public Bitmap closeButton;
    public Bitmap closeButtonPressed;
    public Bitmap energyButton;
    public Bitmap energyButtonPressed;
    public Bitmap adBitmap;

    public void closePopup() {
        // Removes this popup from whichever view is GameManager.currentView at the time of the
        // call.
        GameManager.currentView.removeSubView(this);
    }

    @Override
    public boolean handleKeyPressed(int keyCode) {
        return false;
    }

    @Override
    public boolean handleKeyReleased(int keyCode) {
        return false;
    }
}
