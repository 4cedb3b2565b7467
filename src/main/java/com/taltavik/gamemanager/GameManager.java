/*
 * Drives one game session's loop and input: the platform calls update, then paint, paintGui and
 * paint3D each frame, and forwards pointer, key, swipe and dialog events to the static currentView
 * or, when it has any, to its subViews list, whose last entry counts as the topmost. Each handler
 * that checks exceptionGuards holds two copies of the same body, and the only difference is that
 * the guarded copy catches Throwable, then logs and reports it. Most handlers also notify the
 * Debug singleton afterwards, and presses and key presses feed recordUuidInput until a persisted
 * device id exists. Pause and resume share savedTimeScale, so applyPause must run before
 * applyResume.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.graphics.Cursor;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.debug.GameplayRecorder;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.screens.DebugConfigView;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.ui.Video.CinematicVideoView;

/**
 * Instance methods are the per-frame and input callbacks, while the static fields hold state that
 * other classes read and write directly. Because of that, there is one shared current view no
 * matter how many instances exist.
 */
public class GameManager {
    /**
     * Indexes into exceptionGuards, one per callback; each handler reads only its own slot to
     * decide whether to wrap its body in a try block.
     */
    private static final int UPDATE = 0;
    private static final int PAINT = 1;
    private static final int PAINT_GUI = 2;
    private static final int PAINT_3D = 3;
    private static final int PAUSE = 4;
    private static final int RESUME = 5;
    private static final int KEY_PRESSED = 6;
    private static final int KEY_RELEASED = 7;
    private static final int POINTER_PRESSED = 9;
    private static final int POINTER_RELEASED = 10;
    private static final int POINTER_DRAGED = 11;
    private static final int HANDLE_SWIPE = 12;
    private static final int BACK_KEY_PRESSED = 13;
    private static final int USER_INPUT = 14;

    private static final int USER_SELECTION = 15;
    // When a flag is set, the matching callback catches and reports its own exceptions.
    public static boolean[] exceptionGuards = new boolean[17];

    /**
     * Created in the constructor; update reads its hudViewport every frame to recompute
     * viewOffsetX, and skips that step while the camera or viewport is null.
     */
    public static Camera2D camera;
    /**
     * Size of the virtual screen the game lays out in; GameGDX gives 1280 by 720.
     */
    public static float screenWidth = 1280;
    public static float screenHeight = 720;
    /**
     * Vertical offset of the HUD from a display cut-out, and the safe top inset.
     */
    public static float screenOffsetY;
    public static float topInset;
    /**
     * View to open once the asset bundles are ready, or -1.
     */
    public static int pendingViewId = -1;
    public static boolean nextLevelRequested;
    /**
     * Recomputed at the start of every update from the HUD viewport width; see update for a worked
     * value.
     */
    public static float viewOffsetX;

    /**
     * The active view; every callback forwards to it or to its subViews, and most handlers log and
     * skip their view work when it is null.
     */
    public static GameView currentView;

    /**
     * Count of launches including the current one, set by onLaunch from the persisted counter.
     */
    public static int launchCount;
    public static boolean audioSuspended;

    /**
     * uuid holds the derived id once saveUuid runs; until then pendingUuidInput collects input
     * digits, and hasUuid being true stops that collection.
     */
    public static String uuid;
    public static String pendingUuidInput;
    public static boolean hasUuid;

    public static boolean unusedFlagK;
    public static int unusedIntG;
    public static int virtualHeight;
    public static int virtualWidth;
    public static boolean lastInputWasTouch = true;
    public static boolean unusedFlagS = true;

    /**
     * Nanosecond stamp shared by update and paint; each overwrites it before doing its own work,
     * so the two measurements stay separate.
     */
    public long frameStartTime;
    /**
     * Durations in microseconds, refreshed only on frames the timer allows and shown by paint as
     * fill stats.
     */
    public long updateTime;
    public long paintTime;
    /**
     * Game.timeScale as captured by applyPause and restored by applyResume; it is 0 until the
     * first pause.
     */
    public float savedTimeScale;
    public Timer frameTimer = new Timer(2.0F);

    /**
     * Failures are logged and reported rather than thrown, so a partly built manager can result,
     * for example with a null camera if Camera2D itself throws. Only the presence of a stored UUID
     * is recorded here; the uuid field is not loaded, and a stored id simply keeps recordUuidInput
     * from collecting.
     */
    public GameManager() {
        try {
            camera = new Camera2D();

            // The Sound object is not kept, so any effect of this line comes from the Sound
            // constructor itself.
            new Sound("/audio/click.wav");
            PlatformService.initialize();
            String uid = Storage.getString("UUID", null);
            if (uid == null) {
                hasUuid = false;
            } else {
                hasUuid = true;
            }
            // Starts the timer whose result decides which frames refresh updateTime and paintTime.
            frameTimer.activate();
        } catch (Throwable e) {
            Debug.logThrowable("GameManager->constructor", e);
            PlatformService.reportError("GameManager->constructor", e);
        }
    }

    public static void onViewportChanged(float screenWidth, float screenHeight) {

    }

    public static int getDisplayWidth() {
        return GameGDX.instance.getWidth();
    }

    public static int getDisplayHeight() {
        return GameGDX.instance.getHeight();
    }

    /**
     * Turns the collected input string into an id through PlatformService and persists it under
     * the key UUID. Setting hasUuid ends further collection in recordUuidInput.
     */
    public static void saveUuid() {
        uuid = PlatformService.createUuid(pendingUuidInput);
        hasUuid = true;
        Storage.putString("UUID", uuid);
    }

    /**
     * The flags argument is not read; the call only marks audio as suspended and stops every sound
     * through SoundManager.
     */
    public static void suspendAudio(int flags) {
        audioSuspended = true;
        SoundManager.stopAllSounds();
    }

    /**
     * After this, hasUuid is false and the seed is empty, so the next presses and key presses
     * start a new seed collection.
     */
    public static void resetState() {
        currentView = null;
        hasUuid = false;
        pendingUuidInput = "";
        uuid = "";
    }

    public static void resumeAudio() {
        audioSuspended = false;
    }

    /**
     * The path is loaded as an internal image file and installed as the system mouse cursor, with
     * its hotspot at pixel (0, 0), the top-left corner.
     */
    public static void loadScreen(String nextScreen) {
        Cursor renderContext = Gdx.graphics.newCursor(new Pixmap(Gdx.files.internal(nextScreen)), 0, 0);
        Gdx.graphics.setCursor(renderContext);
    }

    /**
     * The single clock used for all frame timings, in nanoseconds.
     */
    public long nowNanos() {
        return System.nanoTime();
    }

    /**
     * Routes a dialog result by id: 2006 takes the shop purchase path, Constants.fixedSeed takes a
     * buy-or-reset choice, and any other id goes to the current view. The Debug instance is told
     * afterwards in every case except the early return in the 2006 branch.
     */
    public void onUserSelection(int id, int selection, String[] values) {
        // The guarded and unguarded branches run the same steps; the guard only adds catching and
        // reporting, and that pattern repeats in every guarded handler below.
        if (exceptionGuards[USER_SELECTION]) {
            try {
                if (id == 2006) {
                    // values[0] names the entity to look up; an empty array throws here, and the
                    // throw is caught only when the guard is on.
                    String entityName = values[0];
                    GUIButtonAbstract readyButton = (GUIButtonAbstract) PolygonMap.namedEntities.get(entityName);

                    if (readyButton != null) {
                        readyButton.onInit();
                    }

                    // Selection 1 stops after the button is re-initialised, so neither the
                    // purchase nor the Debug notification happens.
                    if (selection == 1) {
                        return;
                    }

                    ShopManagerV2.handlePurchaseClick(id, values);
                } else if (id == Constants.fixedSeed) {
                    if (selection == 0) {
                        // Selection 0 buys the item named by values[0] with the fixed arguments
                        // 100, 2 and 1; any other selection resets the shop manager.
                        InformationCenter.purchaseItem(values[0], 100, 2, 1);
                    } else {
                        ShopManagerV2.reset();
                    }
                } else if (currentView != null) {
                    currentView.onUserSelection(id, selection, values);
                } else {
                    Debug.log("Game.onBackKey:->currentCanvas null", (short) 64);
                }
                Debug.getInstance().onUserSelection(id, selection);
            } catch (Throwable t) {
                Debug.logThrowable("GAME_MANAGER_USER_SELECTION", t);
                PlatformService.reportError("GAME_MANAGER_USER_SELECTION", t);
            }
        } else {
            if (id == 2006) {
                String entityName = values[0];
                GUIButtonAbstract readyButton = (GUIButtonAbstract) PolygonMap.namedEntities.get(entityName);

                if (readyButton != null) {
                    readyButton.onInit();
                }

                if (selection == 1) {
                    return;
                }

                ShopManagerV2.handlePurchaseClick(id, values);
            } else if (id == Constants.fixedSeed) {
                if (selection == 0) {
                    InformationCenter.purchaseItem(values[0], 100, 2, 1);
                } else {
                    ShopManagerV2.reset();
                }
            } else if (currentView != null) {
                currentView.onUserSelection(id, selection, values);
            } else {
                Debug.log("Game.onBackKey:->currentCanvas null", (short) 64);
            }
            Debug.getInstance().onUserSelection(id, selection);
        }
    }

    public void onUserInput(int tag, String inputtedText) {
        if (exceptionGuards[USER_INPUT]) {
            try {
                if (currentView != null) {
                    currentView.onUserInput(tag, inputtedText);
                } else {
                    Debug.log("Game.onBackKey:->currentCanvas null", (short) 64);
                }
                Debug.getInstance().onUserInput(tag, inputtedText);
            } catch (Throwable t) {
                Debug.logThrowable("GAME_MANAGER_USER_INPUT", t);
                PlatformService.reportError("GAME_MANAGER_USER_INPUT", t);
            }
        } else {
            if (currentView != null) {
                currentView.onUserInput(tag, inputtedText);
            } else {
                Debug.log("Game.onBackKey:->currentCanvas null", (short) 64);
            }
            Debug.getInstance().onUserInput(tag, inputtedText);
        }
    }

    /**
     * Runs once per frame before paint: it ticks sounds, recomputes viewOffsetX, updates the
     * sub-views and times the work. Sound.tick and the offset step sit outside the guard, so their
     * exceptions always propagate.
     */
    public void update() {
        Sound.tick();
        if (camera != null && camera.hudViewport != null) {
            // 640 is half of the default 1280 width, so for example a HUD world width of 1600
            // gives 640 - 800 = -160, and a width of 1280 gives 0.
            viewOffsetX = 640.0F - camera.hudViewport.getWorldWidth() * 0.5F;
        }
        if (exceptionGuards[UPDATE]) {
            try {
                frameStartTime = nowNanos();
                if (currentView != null) {
                    // Iterating from the last index down keeps later indices valid if a sub-view
                    // removes itself from the list during its own update.
                    for (int i = currentView.subViews.size() - 1; i >= 0; i--) {
                        currentView.subViews.get(i).update();
                    }

                    // When no sub-view remains, the view is asked to switch to its next view; the
                    // check runs every frame, so a view with no sub-views gets the call on every
                    // update.
                    if (currentView.subViews.size() <= 0) {
                        currentView.switchToNextView();
                    }
                } else {
                    Debug.log("Game.update:->currentCanvas null", (short) 64);
                }

                // Nanoseconds divided by 1000 give microseconds, so 2,500,000 ns becomes 2500 us;
                // on frames where the timer returns false the old value stays.
                if (frameTimer.update()) {
                    updateTime = (nowNanos() - frameStartTime) / 1000L;
                }
                // Debug updates even when there is no view.
                Debug.update();
            } catch (Throwable t) {
                Debug.logThrowable("GAME_MANAGER_UPDATE", t);
                PlatformService.reportError("GAME_MANAGER_UPDATE", t);
            }
        } else {
            frameStartTime = nowNanos();
            if (currentView != null) {
                for (int i = currentView.subViews.size() - 1; i >= 0; i--) {
                    currentView.subViews.get(i).update();
                }

                if (currentView.subViews.size() <= 0) {
                    currentView.switchToNextView();
                }
            } else {
                Debug.log("Game.update:->currentCanvas null", (short) 64);
            }

            if (frameTimer.update()) {
                updateTime = (nowNanos() - frameStartTime) / 1000L;
            }
            Debug.update();
        }
    }

    /**
     * Draws the view and then each non-null sub-view in list order, so later entries are drawn
     * over earlier ones; the interpolation value is passed on unchanged.
     */
    public void paint(PolygonSpriteBatch renderContext, float interpolation) {
        if (exceptionGuards[PAINT]) {
            try {
                frameStartTime = nowNanos();
                if (currentView != null) {

                    // The colour buffer is cleared before drawing; with no view the clear colour
                    // is set to black first, so an empty frame shows black.
                    Bitmap.clearColorBuffer();
                    if (currentView != null) {
                        currentView.drawInterpolated(renderContext, interpolation);
                    }
                    for (int i = 0; i < currentView.subViews.size(); i++) {
                        if (currentView.subViews.get(i) != null) {
                            currentView.subViews.get(i).drawInterpolated(renderContext, interpolation);
                        }
                    }
                } else {
                    Debug.log("Game.paint:->currentCanvas null", (short) 64);
                    Bitmap.setClearColor(ColorRGBA.BLACK);
                    Bitmap.clearColorBuffer();
                }
                // paintTime refreshes only when the timer's state is 0, a separate test from the
                // one update uses.
                if (frameTimer.getState() == 0) {
                    paintTime = (nowNanos() - frameStartTime) / 1000L;
                }
                if (DebugScreenDisplay.showFillStats) {
                    DebugScreenDisplay.addFillStat("rc", GameGDX.instance.batch.renderCalls);
                }

                DebugScreenDisplay.addFillStat("UpdateTime us", updateTime);
                DebugScreenDisplay.addFillStat("PaintTime us", paintTime);
                // The budget is 1000000 / 60 in integer arithmetic, which is 16666; for example
                // update 3000 and paint 9000 show as "12000 / 16666".
                DebugScreenDisplay.addFillStat("TotalFrameTime us", (paintTime + updateTime) + " / " + (1000000 / 60));
                Debug.render(renderContext);
            } catch (Throwable t) {
                Debug.logThrowable("GAME_MANAGER_PAINT", t);
                PlatformService.reportError("GAME_MANAGER_PAINT", t);
            }
        } else {
            frameStartTime = nowNanos();
            if (currentView != null) {

                Bitmap.clearColorBuffer();
                if (currentView != null) {
                    currentView.drawInterpolated(renderContext, interpolation);
                }

                for (int i = 0; i < currentView.subViews.size(); i++) {
                    if (currentView.subViews.get(i) != null) {
                        currentView.subViews.get(i).drawInterpolated(renderContext, interpolation);
                    }
                }
            } else {
                Debug.log("Game.paint:->currentCanvas null", (short) 64);
                Bitmap.setClearColor(ColorRGBA.BLACK);
                Bitmap.clearColorBuffer();
            }
            if (frameTimer.getState() == 0) {
                paintTime = (nowNanos() - frameStartTime) / 1000L;
            }
            if (DebugScreenDisplay.showFillStats) {
                DebugScreenDisplay.addFillStat("rc", GameGDX.instance.batch.renderCalls);
            }

            DebugScreenDisplay.addFillStat("UpdateTime us", updateTime);
            DebugScreenDisplay.addFillStat("PaintTime us", paintTime);
            DebugScreenDisplay.addFillStat("TotalFrameTime us", (paintTime + updateTime) + " / " + (1000000 / 60));
            Debug.render(renderContext);
        }
    }

    /**
     * Draws the GUI layer in order: the view, then every sub-view in list order, then the promo
     * overlay on top, then the Debug views.
     */
    public void paintGui(PolygonSpriteBatch renderContext) {
        if (exceptionGuards[PAINT_GUI]) {
            try {

                if (currentView != null) {

                    currentView.draw(renderContext);
                    for (int i = 0; i < currentView.subViews.size(); i++) {
                        currentView.subViews.get(i).draw(renderContext);
                    }
                    // Promo painting has its own catch, so a failure there only prints a stack
                    // trace and the frame goes on, whichever way the guard is set.
                    try {
                        PromoAnimationManager_Client.instance.paint(renderContext);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    if (DebugScreenDisplay.showFillStats) {
                        DebugScreenDisplay.addFillStat("rc_gui", GameGDX.instance.batch.renderCalls);
                    }
                } else {
                    Debug.log("Game.paintGUI:->currentCanvas null", (short) 64);

                    // With no view and debug off, the method returns before the Debug views are
                    // drawn; with debug on, they are still drawn.
                    if (!Debug.debugEnabled) return;

                }
                Debug.getInstance().renderViews(renderContext);
            } catch (Throwable t) {
                Debug.logThrowable("GAME_MANAGER_PAINT_GUI", t);
                PlatformService.reportError("GAME_MANAGER_PAINT_GUI", t);
            }
        } else {

            if (currentView != null) {

                currentView.draw(renderContext);
                for (int i = 0; i < currentView.subViews.size(); i++) {
                    currentView.subViews.get(i).draw(renderContext);
                }

                try {
                    PromoAnimationManager_Client.instance.paint(renderContext);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                if (DebugScreenDisplay.showFillStats) {
                    DebugScreenDisplay.addFillStat("rc_gui", GameGDX.instance.batch.renderCalls);
                }
            } else {
                Debug.log("Game.paintGUI:->currentCanvas null", (short) 64);

                if (!Debug.debugEnabled) return;

            }
            Debug.getInstance().renderViews(renderContext);
        }
    }

    /**
     * Sub-views take no part in the 3D pass; only the view itself receives the batch.
     */
    public void paint3D(ModelBatch modelBatch) {
        if (exceptionGuards[PAINT_3D]) {
            try {
                if (currentView != null) {
                    currentView.paint3D(modelBatch);
                } else {
                    Debug.log("Game.paint3D:->currentCanvas null", (short) 64);
                }
            } catch (Throwable t) {
                Debug.logThrowable("GAME_MANAGER_PAINT_3D", t);
                PlatformService.reportError("GAME_MANAGER_PAINT_3D", t);
            }
        } else {
            if (currentView != null) {
                currentView.paint3D(modelBatch);
            } else {
                Debug.log("Game.paint3D:->currentCanvas null", (short) 64);
            }
        }
    }

    /**
     * Not guarded, so its exceptions always propagate. Only the topmost sub-view, the last in the
     * list, gets the hover, and the view gets it only when there are no sub-views. Hovers are
     * withheld while the debug config view is active in debug mode.
     */
    public void onPointerHover(int x, int y) {
        if (currentView != null && !(Debug.debugEnabled && DebugConfigView.active)) {
            if (currentView.subViews.size() > 0) {
                currentView.subViews.get(currentView.subViews.size() - 1).handlePointerHover(x, y);
            } else {
                currentView.onPointerHover(x, y);
            }
        }
    }

    /**
     * Unlike presses, every sub-view receives the drag as onSwipe with only the position, top
     * first, and none can stop the rest. The pointer id reaches only the view itself, when it has
     * no sub-views.
     */
    public void onPointerDragged(int pointerId, int x, int y) {
        if (exceptionGuards[POINTER_DRAGED]) {
            try {
                if (currentView != null && !(Debug.debugEnabled && DebugConfigView.active)) {

                    // While recording, the drag position is logged with a null object and the flag
                    // true, the same call a press makes.
                    if (GameplayRecorder.recording) {
                        GameplayRecorder.recordObject(null, new Point(x, y), true);
                    }

                    if (currentView.subViews.size() > 0) {
                        for (int i = currentView.subViews.size() - 1; i >= 0; i--) {
                            currentView.subViews.get(i).onSwipe(x, y);
                        }
                    } else {
                        currentView.onPointerDragged(pointerId, x, y);
                    }

                } else {
                    // This branch is taken both when there is no view and when the debug config
                    // view is holding input.
                    Debug.log("Game.pointerDragged:->currentCanvas null", (short) 64);
                }
                // Debug receives every drag, including the ones withheld from the views.
                Debug.getInstance().onPointerDragged(pointerId, x, y);
            } catch (Throwable t) {
                Debug.logThrowable("GAME_MANAGER_POINTER_DRAGGED", t);
                PlatformService.reportError("GAME_MANAGER_POINTER_DRAGGED", t);
            }
        } else {
            if (currentView != null && !(Debug.debugEnabled && DebugConfigView.active)) {

                if (GameplayRecorder.recording) {
                    GameplayRecorder.recordObject(null, new Point(x, y), true);
                }

                if (currentView.subViews.size() > 0) {
                    for (int i = currentView.subViews.size() - 1; i >= 0; i--) {
                        currentView.subViews.get(i).onSwipe(x, y);
                    }
                } else {
                    currentView.onPointerDragged(pointerId, x, y);
                }

            } else {
                Debug.log("Game.pointerDragged:->currentCanvas null", (short) 64);
            }
            Debug.getInstance().onPointerDragged(pointerId, x, y);
        }
    }

    /**
     * Each sub-view receives the direction and pointer, top first, with no early stop. Unlike
     * drags, swipes are not held back by the debug config view.
     */
    public void onSwipe(int direction, int pointerId) {
        if (exceptionGuards[HANDLE_SWIPE]) {
            try {
                if (currentView != null) {
                    if (currentView.subViews.size() > 0) {
                        for (int i = currentView.subViews.size() - 1; i >= 0; i--) {
                            currentView.subViews.get(i).handleSwipe(direction, pointerId);
                        }
                    } else {
                        currentView.onSwipe(direction, pointerId);
                    }
                } else {
                    Debug.log("Game.handleSwipe:->currentCanvas null", (short) 64);
                }
                Debug.getInstance().onSwipe(direction, pointerId);
            } catch (Throwable t) {
                Debug.logThrowable("GAME_MANAGER_HANDLE_SWIPE", t);
                PlatformService.reportError("GAME_MANAGER_HANDLE_SWIPE", t);
            }
        } else {
            if (currentView != null) {
                if (currentView.subViews.size() > 0) {
                    for (int i = currentView.subViews.size() - 1; i >= 0; i--) {
                        currentView.subViews.get(i).handleSwipe(direction, pointerId);
                    }
                } else {
                    currentView.onSwipe(direction, pointerId);
                }
            } else {
                Debug.log("Game.handleSwipe:->currentCanvas null", (short) 64);
            }
            Debug.getInstance().onSwipe(direction, pointerId);
        }
    }

    /**
     * A press that gets past the video and promo checks always feeds recordUuidInput, even when
     * there is no view or debug config is holding input.
     */
    public void onPointerPressed(int pointerId, int x, int y) {
        if (exceptionGuards[POINTER_PRESSED]) {
            try {
                // Touches are ignored entirely while a cinematic video plays (Android's video
                // view); the promo overlay may also consume a touch. Neither case feeds the UUID seed.
                if (PlatformService.isAndroid() && CinematicVideoView.isVideoPlaying()) {
                    return;
                }
                // Tested before any view, so the promo overlay takes precedence over every
                // sub-view and over the view itself.
                if (PromoAnimationManager_Client.instance.handlePointerPressed(x, y)) {
                    return;
                }
                if (currentView != null && !(Debug.debugEnabled && DebugConfigView.active)) {

                    if (GameplayRecorder.recording) {
                        GameplayRecorder.recordObject(null, new Point(x, y), true);
                    }

                    if (currentView.subViews.size() > 0) {
                        for (int i = currentView.subViews.size() - 1; i >= 0; i--) {
                            // Sub-views are asked to handle the press from top to bottom. The
                            // loop ends as soon as one returns true.
                            if (currentView.subViews.get(i).handlePointerPressed(x, y, pointerId)) {
                                break;
                            }
                        }
                    } else {
                        // The view takes the pointer id first, while sub-views take it last.
                        currentView.onPointerPressed(pointerId, x, y);
                    }
                } else {
                    Debug.log("Game.pointerPressed:->currentCanvas null", (short) 64);
                }
                // For example, a press at (120, 45) appends "12045" to the UUID seed.
                recordUuidInput(x, y);
                Debug.getInstance().onPointerPressed(pointerId, x, y);
            } catch (Throwable t) {
                Debug.logThrowable("GAME_MANAGER_POINTER_PRESSED", t);
                PlatformService.reportError("GAME_MANAGER_POINTER_PRESSED", t);
            }
        } else {
            if (PlatformService.isAndroid() && CinematicVideoView.isVideoPlaying()) {
                return;
            }
            if (PromoAnimationManager_Client.instance.handlePointerPressed(x, y)) {
                return;
            }
            if (currentView != null && !(Debug.debugEnabled && DebugConfigView.active)) {

                if (GameplayRecorder.recording) {
                    GameplayRecorder.recordObject(null, new Point(x, y), true);
                }

                if (currentView.subViews.size() > 0) {
                    for (int i = currentView.subViews.size() - 1; i >= 0; i--) {
                        if (currentView.subViews.get(i).handlePointerPressed(x, y, pointerId)) {
                            break;
                        }
                    }
                } else {
                    currentView.onPointerPressed(pointerId, x, y);
                }
            } else {
                Debug.log("Game.pointerPressed:->currentCanvas null", (short) 64);
            }
            recordUuidInput(x, y);
            Debug.getInstance().onPointerPressed(pointerId, x, y);
        }
    }

    /**
     * Releases are not recorded, do not feed the UUID seed and skip the video and promo checks. A
     * press swallowed by the promo can therefore still be followed by a release that reaches the
     * views.
     */
    public void onPointerReleased(int pointerId, int x, int y) {
        if (exceptionGuards[POINTER_RELEASED]) {
            try {
                if (currentView != null && !(Debug.debugEnabled && DebugConfigView.active)) {

                    if (currentView.subViews.size() > 0) {
                        for (int i = currentView.subViews.size() - 1; i >= 0; i--) {
                            // As with presses, sub-views receive the release from top to bottom.
                            // The loop stops as soon as one reports the release handled.
                            if (currentView.subViews.get(i).handlePointerReleased(x, y, pointerId)) {
                                break;
                            }
                        }
                    } else {
                        currentView.onPointerReleased(pointerId, x, y);
                    }
                } else {
                    Debug.log("Game.pointerReleased:->currentCanvas null", (short) 64);
                }
                Debug.getInstance().onPointerReleased(pointerId, x, y);
            } catch (Throwable t) {
                Debug.logThrowable("GAME_MANAGER_POINTER_RELEASED", t);
                PlatformService.reportError("GAME_MANAGER_POINTER_RELEASED", t);
            }
        } else {
            if (currentView != null && !(Debug.debugEnabled && DebugConfigView.active)) {

                if (currentView.subViews.size() > 0) {
                    for (int i = currentView.subViews.size() - 1; i >= 0; i--) {
                        if (currentView.subViews.get(i).handlePointerReleased(x, y, pointerId)) {
                            break;
                        }
                    }
                } else {
                    currentView.onPointerReleased(pointerId, x, y);
                }
            } else {
                Debug.log("Game.pointerReleased:->currentCanvas null", (short) 64);
            }
            Debug.getInstance().onPointerReleased(pointerId, x, y);
        }
    }

    /**
     * Not guarded, so a failure here propagates to the caller. It initialises promos, increments
     * the persisted counter, then initialises Game and notifies the platform. The counter is
     * stored as text: a stored "4" becomes 5 and is saved back as "5". A stored value that is not
     * a number makes parseInt throw NumberFormatException.
     */
    public void onLaunch() {
        PromoAnimationManager_Client.initialize();
        // Storing "0" on the first launch makes the first count 1.
        if (Storage.getString("launchCount", null) == null) {
            Storage.putString("launchCount", "0");
        }
        int launchCount = Integer.parseInt(Storage.getString("launchCount", "0")) + 1;
        Storage.putString("launchCount", "" + launchCount);
        // Writes the static field, which the local variable of the same name hides inside this
        // method.
        GameManager.launchCount = launchCount;
        Game.initialize();
        GameGDX.instance.onGameLaunched();
    }

    /**
     * The view hears onPause before time and audio are frozen; with no view, nothing is frozen.
     */
    public void pauseGame() {
        if (exceptionGuards[PAUSE]) {
            try {
                if (currentView != null) {
                    currentView.onPause();
                    applyPause();
                } else {
                    Debug.log("Game.pause:->currentCanvas null", (short) 64);
                }
            } catch (Throwable t) {
                Debug.logThrowable("GAME_MANAGER_PAUSE", t);
                PlatformService.reportError("GAME_MANAGER_PAUSE", t);
            }
        } else {
            if (currentView != null) {
                currentView.onPause();
                applyPause();
            } else {
                Debug.log("Game.pause:->currentCanvas null", (short) 64);
            }
        }
    }

    /**
     * Needs a non-null currentView, which both callers check first. Time scale and music volume
     * always go to 0, while views of type 500 or 524 keep the current track and sounds from being
     * paused.
     */
    public final void applyPause() {
        // Saved before zeroing so applyResume can restore it; two pauses in a row without a resume
        // would save 0 the second time.
        savedTimeScale = Game.timeScale;
        Game.timeScale = 0.0F;
        MusicManager.setVolume(0.0F);
        if (currentView.viewType != 500 && currentView.viewType != 524) {
            MusicManager.pauseCurrent();
            SoundManager.pauseAllSounds();
        }
    }

    public void resumeGame() {
        if (exceptionGuards[RESUME]) {
            try {
                if (currentView != null) {
                    currentView.onResume();
                    applyResume();
                } else {
                    Debug.log("Game.resume:->currentCanvas null", (short) 64);
                }
            } catch (Throwable t) {
                Debug.logThrowable("GAME_MANAGER_RESUME", t);
                PlatformService.reportError("GAME_MANAGER_RESUME", t);
            }
        } else {
            if (currentView != null) {
                currentView.onResume();
                applyResume();
            } else {
                Debug.log("Game.resume:->currentCanvas null", (short) 64);
            }
        }
    }

    /**
     * Restores the saved scale; if no pause ran first, savedTimeScale is still 0 and time stays
     * frozen. Music and sounds resume only when the player profile enables them and the view type
     * is neither 500 nor 524.
     */
    public final void applyResume() {
        Game.timeScale = savedTimeScale;
        MusicManager.applyVolume();
        if (currentView.viewType != 500 && currentView.viewType != 524) {
            if (PlayerProfile.isMusicEnabled()) {
                MusicManager.resumeCurrent();
            }
            if (PlayerProfile.isSfxEnabled()) {
                SoundManager.resumeAllSounds();
            }
        }
    }

    /**
     * Only the top sub-view handles the release, or the view when there are no sub-views. Key
     * codes 122 and 131 then also trigger onBackKey, which sits outside this try, so onBackKey's
     * own guard applies.
     */
    public void onKeyReleased(int keyCode, int id) {
        if (exceptionGuards[KEY_RELEASED]) {
            try {
                if (currentView != null) {

                    // Keys reach the views only when debug mode is off or its config view is
                    // inactive.
                    if (currentView != null && !(Debug.debugEnabled && DebugConfigView.active)) {
                        if (currentView.subViews.size() > 0) {
                            currentView.subViews.get(currentView.subViews.size() - 1).handleKeyReleased(keyCode);
                        } else {
                            currentView.onKeyReleased(keyCode, id);
                        }
                    } else {
                        Debug.log("Game.keyPressed:->currentCanvas null", (short) 64);
                    }

                } else {
                    Debug.log("Game.keyReleased:->currentCanvas null", (short) 64);
                }
                Debug.getInstance().onKeyReleased(keyCode, id);
            } catch (Throwable t) {
                Debug.logThrowable("GAME_MANAGER_KEY_RELEASED", t);
                PlatformService.reportError("GAME_MANAGER_KEY_RELEASED", t);
            }
        } else {
            if (currentView != null) {

                if (currentView != null && !(Debug.debugEnabled && DebugConfigView.active)) {
                    if (currentView.subViews.size() > 0) {
                        currentView.subViews.get(currentView.subViews.size() - 1).handleKeyReleased(keyCode);
                    } else {
                        currentView.onKeyReleased(keyCode, id);
                    }
                } else {
                    Debug.log("Game.keyPressed:->currentCanvas null", (short) 64);
                }

            } else {
                Debug.log("Game.keyReleased:->currentCanvas null", (short) 64);
            }
            Debug.getInstance().onKeyReleased(keyCode, id);
        }

        // The back action is tied to key release, not press, so it fires once each time the key is
        // lifted.
        if (keyCode == 122 || keyCode == 131) {
            onBackKey();
        }
    }

    /**
     * In debug mode, key 178 prints Bitmap debug info before normal routing, and the key is still
     * routed afterwards.
     */
    public void onKeyPressed(int keyCode, int id) {
        if ((keyCode == 178) && Debug.debugEnabled) {
            Bitmap.printDebugInfo();
        }
        if (exceptionGuards[KEY_PRESSED]) {
            try {
                if (currentView != null) {
                    if (currentView != null && !(Debug.debugEnabled && DebugConfigView.active)) {
                        if (currentView.subViews.size() > 0) {
                            currentView.subViews.get(currentView.subViews.size() - 1).handleKeyPressed(keyCode);
                        } else {
                            currentView.onKeyPressed(keyCode, id);
                        }
                    } else {
                        Debug.log("Game.keyPressed:->currentCanvas null", (short) 64);
                    }

                } else {
                    Debug.log("Game.keyPressed:->currentCanvas null", (short) 64);
                }
                // Key presses feed the seed with the code twice; code 29, for example, appends
                // "2929".
                recordUuidInput(keyCode, keyCode);
                Debug.getInstance().onKeyPressed(keyCode, id);
            } catch (Throwable t) {
                Debug.logThrowable("GAME_MANAGER_KEY_PRESSED", t);
                PlatformService.reportError("GAME_MANAGER_KEY_PRESSED", t);
            }
        } else {
            if (currentView != null) {

                if (currentView != null && !(Debug.debugEnabled && DebugConfigView.active)) {
                    if (currentView.subViews.size() > 0) {
                        currentView.subViews.get(currentView.subViews.size() - 1).handleKeyPressed(keyCode);
                    } else {
                        currentView.onKeyPressed(keyCode, id);
                    }
                } else {
                    Debug.log("Game.keyPressed:->currentCanvas null", (short) 64);
                }

            } else {
                Debug.log("Game.keyPressed:->currentCanvas null", (short) 64);
            }
            recordUuidInput(keyCode, keyCode);
            Debug.getInstance().onKeyPressed(keyCode, id);
        }
    }

    // Collects the first input values as a seed for the device UUID until it is long enough.
    public void recordUuidInput(int x, int y) {
        // Digits are appended as decimal text with no separator, and saveUuid runs once the string
        // is longer than 13 characters. For example, presses at (120, 45), (300, 600) and (7, 9)
        // build "12045", then "12045300600", then "1204530060079", which is 13 characters, so a
        // fourth input is needed.
        if (!hasUuid) {
            pendingUuidInput = pendingUuidInput + x + y;
        }

        if (!hasUuid && pendingUuidInput.length() > 13) {
            saveUuid();
        }
    }

    /**
     * The top sub-view gets onBackKey; with no sub-views, the view's update() is called instead of
     * a back handler. Debug then always sees key 131 with id 0, whichever key started the call.
     */
    public void onBackKey() {
        if (exceptionGuards[BACK_KEY_PRESSED]) {
            try {
                if (currentView != null) {
                    if (currentView != null && !(Debug.debugEnabled && DebugConfigView.active)) {
                        if (currentView.subViews.size() > 0) {
                            if (currentView.subViews.size() - 1 >= 0) {
                                currentView.subViews.get(currentView.subViews.size() - 1).onBackKey();
                            }
                        } else {
                            currentView.update();
                        }
                    } else {
                        Debug.log("Game.onBackKey:->currentCanvas null", (short) 64);
                    }

                } else {
                    Debug.log("Game.onBackKey:->currentCanvas null", (short) 64);
                }
                Debug.getInstance().onKeyPressed(131, 0);
            } catch (Throwable t) {
                Debug.logThrowable("GAME_MANAGER_BACK_KEY", t);
                PlatformService.reportError("GAME_MANAGER_BACK_KEY", t);
            }
        } else {
            if (currentView != null) {
                if (currentView != null && !(Debug.debugEnabled && DebugConfigView.active)) {
                    if (currentView.subViews.size() > 0) {
                        if (currentView.subViews.size() - 1 >= 0) {
                            currentView.subViews.get(currentView.subViews.size() - 1).onBackKey();
                        }
                    } else {
                        currentView.update();
                    }
                } else {
                    Debug.log("Game.onBackKey:->currentCanvas null", (short) 64);
                }

            } else {
                Debug.log("Game.onBackKey:->currentCanvas null", (short) 64);
            }
            Debug.getInstance().onKeyPressed(131, 0);
        }
    }

    /**
     * The controller argument is not used; the current view is only told that one connected.
     */
    public void onControllerConnected(Controller controller) {
        if (currentView != null) {
            currentView.onControllerConnected();
        }
    }

    /**
     * Creates the 3D batch and stores it in GameGDX.instance.modelRenderer. Because it is a
     * Runnable, it can be queued to run on the thread where the GL context is current, which
     * libGDX graphics objects need.
     */
    public static final class ModelRendererCreator implements Runnable {
        @Override
        public void run() {
            GameGDX.instance.modelRenderer = new ModelBatch();
        }
    }
}
