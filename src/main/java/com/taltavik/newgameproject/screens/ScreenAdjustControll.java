/*
 * Runs a control-scheme picker drawn as a Spine skeleton over the gameplay world. A touch release
 * is hit-tested against the skeleton's attachments and starts a select animation, and
 * onAnimationComplete then acts on it. The two button choices save a preference and leave, either
 * by the exit animation or by re-queuing the pause screen. The custom choice switches to
 * controllerMode, where touches go to ControllerManager and the left and right GUI buttons take
 * over. The static returnToPause chooses both the entry animation and where the screen returns to,
 * and onExit clears it.
 */
package com.taltavik.newgameproject.screens;

import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpineSkeleton;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public class ScreenAdjustControll extends Screen {
    /**
     * Read by onEnter, onAnimationComplete and pointerReleased; onExit resets it to false, so it
     * has to be set again before each entry that should return to the pause screen.
     */
    public static boolean returnToPause = false;
    /**
     * Shared by every instance and overwritten by each initialize; disposeStatic releases it and
     * nulls it, while resetStatic only drops the reference.
     */
    public static SkeletonResources resources;
    public SpineSkeleton skeleton;
    public CollisionSpine collision;
    /**
     * Rebuilt on every update from a button bone's world position; paint uses it to place the
     * selection marker.
     */
    public Point buttonPoint;
    public boolean disposed = false;
    /**
     * Set by the customSelect animation and cleared by the right button; it decides whether
     * pointer input goes to ControllerManager or to the skeleton hit test.
     */
    public boolean controllerMode;
    public GUIObject leftButton;
    public GUIObject rightButton;

    public ScreenAdjustControll(int id, GameView gameView) {
        super(id, gameView);
        // onEnter calls initialize again, so each entry creates fresh buttons, a fresh skeleton
        // and a fresh collision.
        initialize();
    }

    public static void disposeStatic() {
        SkeletonResources skeletonResources = resources;
        if (skeletonResources != null) {
            skeletonResources.dispose();
        }
        resources = null;
    }

    public static void resetStatic() {
        returnToPause = false;
        resources = null;
    }

    @Override
    public void paintBackground(PolygonSpriteBatch renderContext) {
        ViewGameplay.getInstance().drawWorld(renderContext);
    }

    @Override
    public void onAnimationComplete(int animationId) {
        // After either entry animation the skeleton moves to idle, which is the only animation
        // during which paint draws the selection marker.
        if (animationId == Constants.pauseAnimConstants.enterFromMenu || animationId == Constants.pauseAnimConstants.enterFromPause) {
            skeleton.setAnimation(Constants.pauseAnimConstants.idle, -1);
        }
        // Any view whose viewType is not 500 is cast to GUIGameView, so such a view has to be a
        // GUIGameView when the exit animation ends.
        if (animationId == Constants.pauseAnimConstants.exit) {
            GameView gameView = GameManager.currentView;
            if (gameView.viewType != 500) {
                ((GUIGameView) gameView).showBaseScreen();
            } else {
                ViewGameplay.queueScreen(null);
            }
        } else if (animationId == Constants.pauseAnimConstants.button1Select) {
            PlayerProfile.controllerPreference = 3;
            PlayerProfile.save();
            if (!returnToPause) {
                skeleton.setAnimation(Constants.pauseAnimConstants.exit, 1);
            } else {
                ScreenPause.isPaused = true;
                ViewGameplay.queueScreen(ViewGameplay.pauseScreen);
            }
        } else if (animationId == Constants.pauseAnimConstants.button2Select) {
            PlayerProfile.controllerPreference = 2;
            PlayerProfile.save();
            if (GameManager.currentView == null || !(GameManager.currentView instanceof GUIGameView)) {

            }
            if (!returnToPause) {
                skeleton.setAnimation(Constants.pauseAnimConstants.exit, 1);
            } else {
                ScreenPause.isPaused = true;
                ViewGameplay.queueScreen(ViewGameplay.pauseScreen);
            }
        } else if (animationId == Constants.pauseAnimConstants.customSelect) {
            controllerMode = true;
            rightButton.toggled = true;
            ControllerManager.resume();
            ControllerManager.onForeground();
            ControllerManager.onBackground();
        }
    }

    @Override
    public void pointerDragged(int pointerId, int x, int y) {
        if (controllerMode) {
            ControllerManager.onTouchDragged(pointerId, x, y);
        }
    }

    @Override
    public void dispose() {
        // Setting the flag first makes nested calls during teardown return at once; each field is
        // released and nulled before the base class is disposed.
        if (disposed) {
            return;
        }
        disposed = true;
        if (leftButton != null) {
            leftButton.dispose();
        }
        leftButton = null;
        if (rightButton != null) {
            rightButton.dispose();
        }
        rightButton = null;
        if (skeleton != null) {
            skeleton.dispose();
        }
        skeleton = null;
        if (collision != null) {
            collision.dispose();
        }
        collision = null;
        if (buttonPoint != null) {
            buttonPoint.dispose();
        }
        buttonPoint = null;
        super.dispose();
        // Clearing the flag at the end lets a later dispose run again after initialize has rebuilt
        // the fields.
        disposed = false;
    }

    @Override
    public void deallocate() {
        // Releases the shared static resources and both buttons, then hands the instance to
        // Deallocator.
        resources.dispose();
        leftButton.dispose();
        rightButton.dispose();
        Deallocator.deallocate(this, null, false);
    }

    @Override
    public void onEnter() {
        initialize();
        // The entry animation depends on where the screen was opened from, and the right button
        // always starts untoggled.
        if (returnToPause) {
            skeleton.setAnimation(Constants.pauseAnimConstants.enterFromPause, 1);
        } else {
            skeleton.setAnimation(Constants.pauseAnimConstants.enterFromMenu, 1);
        }
        rightButton.toggled = false;
        // The four update calls advance the new entry animation four steps before the first paint.
        skeleton.update();
        skeleton.update();
        skeleton.update();
        skeleton.update();
    }

    @Override
    public void onExit() {
        returnToPause = false;
    }

    @Override
    public void initialize() {

        // BitmapCacher.loadPauseScreen must run before pauseScreenSkeleton is read, and the
        // collision needs the skeleton built just before it.
        this.leftButton = createLeftButton();
        this.rightButton = createRightButton();
        BitmapCacher.loadPauseScreen();
        resources = BitmapCacher.pauseScreenSkeleton;
        skeleton = new SpineSkeleton(this, resources);
        collision = new CollisionSpine(skeleton.skeleton);
    }

    @Override
    public void pause() {

    }

    @Override
    public void update() {
        // The skeleton is re-centred every frame, so a 1280 by 720 screen places it at (640, 360).
        skeleton.skeleton.setX(GameManager.screenWidth / 2);
        skeleton.skeleton.setY(GameManager.screenHeight / 2);
        skeleton.update();
        // Bounds are refreshed after the pose update, so pointerReleased hit-tests against the
        // current frame.
        collision.updateBounds();
        // The marker follows the bone of the saved choice: preference 3 uses rcINRButton1, and any
        // other value uses rcINRButton2.
        if (PlayerProfile.controllerPreference == 3) {
            buttonPoint = new Point(skeleton.skeleton.findBone("rcINRButton1").getWorldX(), skeleton.skeleton.findBone("rcINRButton1").getWorldY());
        } else {
            buttonPoint = new Point(skeleton.skeleton.findBone("rcINRButton2").getWorldX(), skeleton.skeleton.findBone("rcINRButton2").getWorldY());
        }
    }

    public final GUIObject createRightButton() {
        // The button is placed at 90% of the width and 10% of the height; on 1280 by 720 that is
        // (1152, 72), and the left button is at (128, 72).
        return GUIObject.create(1, (int) (GameManager.screenWidth * 0.9f), (int) (GameManager.screenHeight * 0.1f), BitmapCacher.adjustControlsRightButton);
    }

    public final GUIObject createLeftButton() {
        return GUIObject.create(1, (int) (GameManager.screenWidth * 0.1f), (int) (GameManager.screenHeight * 0.1f), BitmapCacher.adjustControlsLeftButton);
    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {
        if (controllerMode) {
            ControllerManager.onTouchDown(pointerId, x, y);
        }
    }

    @Override
    public void paint(PolygonSpriteBatch renderContext) {
        GameView gameView = GameManager.currentView;
        // When the current view's type is 500, no opaque background is drawn and the gameplay
        // world from paintBackground stays visible.
        if (gameView.viewType != 500) {
            Bitmap.draw(renderContext, BitmapCacher.adjustControlsBackground, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, GameManager.screenWidth, GameManager.screenHeight);
        }

        if (!controllerMode) {
            SpineSkeleton.draw(renderContext, skeleton.skeleton);
            if (skeleton.animationId == Constants.pauseAnimConstants.idle) {
                // The marker is offset by (-130, -280) from the bone point and drawn at scale 1.
                Bitmap.draw(renderContext, BitmapCacher.selectedButtonMarker, ((int) buttonPoint.x) - 130, ((int) buttonPoint.y) - 280, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f);
            }

        } else {
            // In controller mode the skeleton is replaced by ControllerManager's overlay and the
            // left button; the right button is painted in both modes.
            ControllerManager.render(renderContext);
            leftButton.paint(renderContext);
        }
        rightButton.paint(renderContext);
    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {
        // The right button acts as back: it first leaves controller mode, otherwise it returns to
        // the pause screen or plays the exit animation.
        if (rightButton.contains(x, y)) {
            SoundManager.playSound(156, false);
            if (controllerMode) {
                controllerMode = false;
                rightButton.toggled = false;
                ControllerManager.onHide();
            } else if (returnToPause) {
                ScreenPause.isPaused = true;
                ViewGameplay.queueScreen(ViewGameplay.pauseScreen);
            } else {
                skeleton.setAnimation(Constants.pauseAnimConstants.exit, 1);
            }
        }
        // When the right button has just cleared controllerMode, this block is skipped and the
        // same release goes on to the skeleton hit test below.
        if (controllerMode) {
            ControllerManager.onTouchUp(pointerId, x, y);
            if (leftButton.contains(x, y)) {
                ControllerManager.onShow();
                SoundManager.playSound(157, false);
            }
            return;
        }

        // Matching is by substring of the hit attachment's name, checked in the order button1,
        // button2, custom; a release that hits none of them does nothing.
        String str = collision.getAttachmentName(x, y);
        if (str.contains("button1Bound")) {
            skeleton.setAnimation(Constants.pauseAnimConstants.button1Select, 1);
        } else if (str.contains("button2Bound")) {
            skeleton.setAnimation(Constants.pauseAnimConstants.button2Select, 1);
        } else if (str.contains("customBound")) {
            skeleton.setAnimation(Constants.pauseAnimConstants.customSelect, 1);
        }
    }

    @Override
    public void handleMessage(String s) {

    }

    @Override
    public void onDialogResult(int id, int selection, String[] values) {

    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {

    }

    @Override
    public void keyPressed(int keyCode) {

    }

    @Override
    public void keyReleased(int keyCode) {

    }
}
