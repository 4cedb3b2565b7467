/*
 * Base class for menu screens. prepare builds a fresh PolygonMap from the screen's map files and
 * loads the camera from it, then initialize calls populateButtons. Input runs through
 * PolygonMap.focusedButton: a press stores the button under the pointer and calls onPressStart,
 * drags send onPressHold, and a release sends onPressEnd. Updating and drawing act on the current
 * map instance and do nothing when none is loaded.
 */
package com.taltavik.newgameproject.menu.viewMenuAndScreens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.platform.AnimationEventListener;

/**
 * One screen of a menu view. The view forwards drawing, pointer and key input to its current
 * screen; prepare loads the screen's map files (null for popups, which draw over the loaded map)
 * into a new PolygonMap. Subclasses override the hooks they need.
 */
public class GuiScreens implements AnimationEventListener {
    public int screenId;
    public String[] mapFiles;
    public GUIGameView parentView;
    /**
     * Set by an entity that used the current touch, so the screen does not act on it again.
     */
    public boolean touchConsumed;

    public GuiScreens(int screenId, String[] mapFiles, GUIGameView parentView) {
        this.screenId = screenId;
        this.mapFiles = mapFiles;
        this.parentView = parentView;
    }

    /**
     * GUI maps load as map type 100, with the entity creator of the gameplay maps; the camera is
     * set up from the loaded map as gameplay's is.
     */
    public void prepare() {
        if (mapFiles != null) {
            PolygonMap.createInstance().load(100, mapFiles, null, ".tex", "gameData", new EntityCreatorAlphaGuns2());
            // The camera is loaded only after the map, since it reads from the new instance.
            CameraController.loadMap(PolygonMap.getInstance(), false);
        }
        // Runs whether or not a map was loaded, so popups still populate their buttons.
        initialize();
    }

    public void initialize() {
        populateButtons();
    }

    public void populateButtons() {
    }

    public void onShow() {
        // A new screen starts with no focused button and no consumed touch, so a press left from
        // the previous screen cannot release onto this one.
        PolygonMap.focusedButton = null;
        touchConsumed = false;
    }

    public void onClose() {
    }

    /**
     * The game pauses (GameManager.pauseGame reaches the view's onPause).
     */
    public void onPause() {
    }

    /**
     * The game resumes (GameManager.resumeGame reaches the view's onResume).
     */
    public void onResume() {
    }

    /**
     * All screens of a view share the one map, so a popup keeps it updating beneath itself.
     */
    public void update() {
        if (PolygonMap.getInstance() != null) PolygonMap.getInstance().updateVisibleEntities();
    }

    public void draw(PolygonSpriteBatch renderContext) {
        if (PolygonMap.getInstance() != null) PolygonMap.getInstance().drawAll(renderContext);
    }

    public void drawOverlay(PolygonSpriteBatch renderContext) {
        PolygonMap map = PolygonMap.getInstance();
        // Draws the map again using its own camera position, unlike draw, which calls drawAll.
        if (map != null) map.draw(renderContext, map.cameraPosition);
    }

    /**
     * The button under the pointer becomes the focused button until the view's release clears it.
     */
    public void onPointerPressed(int pointerId, int x, int y) {
        if (PolygonMap.getInstance() == null) return;
        GUIButtonAbstract button = PolygonMap.getInstance().getGUIButtonAt(x, y);
        // Focus is overwritten even with null, so a press on empty space drops any earlier focus.
        PolygonMap.focusedButton = button;
        if (button != null) button.onPressStart(pointerId, x, y);
    }

    public void onPointerDragged(int pointerId, int x, int y) {
        if (PolygonMap.focusedButton != null) PolygonMap.focusedButton.onPressHold(pointerId, x, y);
    }

    /**
     * Release of the tracked pointer: returns true when a focused button took it.
     */
    public boolean onPointerReleased(int pointerId, int x, int y) {
        GUIButtonAbstract button = PolygonMap.focusedButton;
        // With nothing focused, the release is reported unhandled, leaving the view free to act on
        // it.
        if (button == null) return false;
        // Returns true even when the button is locked or does nothing on release.
        button.onPressEnd(pointerId, x, y);
        return true;
    }

    /**
     * Pointer moved without a press.
     */
    public void onPointerHover(int x, int y) {
    }

    public void onSwipe(int direction, int pointerId) {
    }

    public void onKeyDown(int keyCode) {
    }

    public void onKeyUp(int keyCode) {
    }

    public void onMessage(String message) {
    }

    @Override
    public void onAnimationChanged(int oldAnimationId, int newAnimationId) {
    }

    @Override
    public void onAnimationComplete(int animationId) {
    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {
    }

    /**
     * Called when the view deallocates while this screen is shown.
     */
    public void disposeScreen(boolean removeFromMemory) {
    }

    public void deallocate() {
        // Only the map file list is dropped; the shared map itself stays in place.
        mapFiles = null;
    }
}
