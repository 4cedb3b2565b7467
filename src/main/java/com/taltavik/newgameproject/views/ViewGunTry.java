/*
 * Runs a weapon trial: openGunTry records the current view and the selected shop item, then
 * switches to view 524, where this view builds a trial screen on gameplay resources and the last
 * unlocked level. onViewCreated sets up the HUD, controllers and the active player's inventory,
 * places the ball holder, equips the chosen gun and creates a pause button. Input goes to the
 * parent view and to ControllerManager; update, onPause and the pause button open a dialog whose
 * selection 1 pops the view stack and returns to the recorded view. deallocate drops the holder
 * and restores the shop selection.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GuiSubGameView;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.bubblepopper.BubbleHolder;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.newgameproject.menu.StackOfViewsEntered;
import com.taltavik.newgameproject.player.PlayerInventory;
import com.taltavik.newgameproject.player.guns.Gun;
import com.taltavik.newgameproject.shop.GunAndMeleeItems;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class ViewGunTry extends GUIGameView {
    /**
     * Set by openGunTry from the view that was current; returnToPreviousView goes back to it.
     */
    public static int returnViewId;
    /**
     * Shop item id captured by openGunTry; onViewCreated looks the gun up by it and deallocate
     * writes it back as the selection.
     */
    public static String gunId;
    /**
     * Static, so it outlives the view; onViewCreated replaces it each time and resetStatic
     * disposes it.
     */
    public static GUIObject pauseButton;
    public boolean isDeallocating = false;

    public ViewGunTry() {
        super(524);

        // Needs ViewGameplay.playerQuery to have an active player already when the view is built;
        // onViewCreated sets the listener again after ControllerManager.initialize.
        ControllerManager.setListener(ViewGameplay.playerQuery.getActivePlayer(), ViewGameplay.playerQuery.getActivePlayer().controllerIndex);
    }

    @Override
    public void createScreens() {
        BitmapCacher.loadScaleConfig("Configs/GameObjects/Scales.csv");
        // The trial map's ball holder is gameplay's, whose skeletons gameplay's loading reads.
        BitmapCacher.loadGameplayResources();
        // The trial runs in the settings of the player's unlocked level (the HUD reads its
        // objective), with the player that the trial map places.
        LevelInfo.loadLevels();
        // Passes one less than getLastUnlockedLevel, for example 4 when it returns 5.
        LevelInfo.setCurrentLevel(LevelInfo.getLastUnlockedLevel() - 1);
        baseScreen = new GunTryScreen(
                2012,
                Constants.GUI_VIEW_INITIAL_SETTINGS.getMapFilesForScreen(viewType),
                this);
    }

    @Override
    public void updateSubViews() {
        // Re-entry guard: a nested call during super.updateSubViews returns at once, and the flag
        // drops afterwards so later calls still work.
        if (isDeallocating) {
            return;
        }

        isDeallocating = true;
        super.updateSubViews();
        isDeallocating = false;
    }

    @Override
    public void updateView() {
        ControllerManager.tickAll();
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        HUDManager.initialize();

        // gunId must name a gun that findGun returns, since its fields are read with no null
        // check.
        Gun gun = GunAndMeleeItems.findGun(gunId);

        // Special guns are added to the inventory with their ammo and max ammo before being
        // selected; other guns are only selected and equipped.
        if (gun.type == Gun.TYPE_SPECIAL) {
            PlayerInventory.addGun(gun.id, gun.ammo, gun.maxAmmo);
        }

        ControllerManager.initialize(false);
        ControllerManager.setListener(ViewGameplay.playerQuery.getActivePlayer(), ViewGameplay.playerQuery.getActivePlayer().controllerIndex);
        // The trial map's player registers its inventory, as gameplay's loading does.
        if (PlayerInventory.getInventory(ViewGameplay.playerQuery.getActivePlayer()) == null) PlayerInventory.initializeForPlayer(ViewGameplay.playerQuery.getActivePlayer());
        // Gameplay's holder takes its fixed place there; here it stands where the trial map puts it.
        BubbleHolder.instance.setPosition(BubbleHolder.instance.mapInfo.position);
        BubbleHolder.instance.animation.update();
        BubbleHolder.instance.updateAndNotify();

        // Selection comes before equipping, both for the active player.
        PlayerInventory.selectGun(gun, ViewGameplay.playerQuery.getActivePlayer());
        PlayerInventory.equipGun(gun, ViewGameplay.playerQuery.getActivePlayer());

        Bitmap pauseBitmap = new Bitmap("Images/GUI/GamePlayView/HUD/pause.png");
        // Centred horizontally; y is half the bitmap height, for example 40 for an 80-pixel-high
        // image.
        pauseButton = GUIObject.create(111, GameManager.screenWidth / 2, pauseBitmap.getHeight() / 2, pauseBitmap);
    }

    @Override
    public void draw(PolygonSpriteBatch graphics) {
        super.draw(graphics);
        ControllerManager.render(graphics);
        pauseButton.paint(graphics);
    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y) {
        super.onPointerReleased(pointerId, x, y);
        ControllerManager.onTouchDragged(pointerId, x, y);

        // The pause menu opens on a release over the button, after the parent and
        // ControllerManager have seen the event.
        if (pauseButton.isTouched(x, y))
            showPauseMenu();
    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {
        super.onPointerDragged(pointerId, x, y);
        ControllerManager.onTouchDown(pointerId, x, y);
    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {
        super.onPointerPressed(pointerId, x, y);
        ControllerManager.onTouchUp(pointerId, x, y);
    }

    @Override
    public void onKeyPressed(int keyCode, int id) {
        super.onKeyPressed(keyCode, id);
        ControllerManager.handleKeyDown(keyCode, id);
    }

    @Override
    public void onKeyReleased(int keyCode, int id) {
        super.onKeyReleased(keyCode, id);
        ControllerManager.handleKeyUp(keyCode, id);
    }

    @Override
    public void onUserSelection(int id, int selection, String[] values) {
        // Only the pause dialog's id is handled; selection 1 pops this view off the stack and
        // changes to returnViewId, and any other selection leaves the trial running.
        if (id == 2022) {
            if (selection == 1) {
                StackOfViewsEntered.pop();
                returnToPreviousView();
            }
        }
    }

    @Override
    public void deallocate() {
        super.deallocate();
        // The trial map's ball holder goes with it, as gameplay's does.
        BubbleHolder.instance = null;
        // Restores the item the trial was opened with as the menu selection.
        GUIData.setSelectedItem(gunId);
    }

    public static void resetStatic() {
        if (pauseButton != null) {
            pauseButton.dispose();
        }
        pauseButton = null;
    }

    public static void openGunTry() {
        // Must be called while the view to come back to is current, since its viewType becomes
        // returnViewId.
        returnViewId = GameManager.currentView.viewType;
        gunId = GUIData.getSelectedItem();
        Game.changeView(524);
    }

    public void returnToPreviousView() {
        Game.changeView(returnViewId);
    }

    @Override
    public void update() {
        showPauseMenu();
    }

    @Override
    public void onPause() {
        showPauseMenu();
    }

    public final void showPauseMenu() {
        // Does nothing while a sub-view is open, so the pause dialog never stacks. Audio paused
        // here resumes in closeSubView.
        if (subViews.size() > 0)
            return;

        // Audio is paused before the dialog is created.
        MusicManager.pauseCurrent();
        SoundManager.pauseAllSounds();

        PlatformService.createDialog(2022, "PAUSED", "PAUSED GAME",
                new String[]{"Resume", " Exit"}, new String[]{});
    }

    @Override
    public void closeSubView(GuiSubGameView subGameView) {
        // The parent closes the sub-view first; then music and sounds resume.
        super.closeSubView(subGameView);
        MusicManager.resumeCurrent();
        SoundManager.resumeAllSounds();
    }
}
