/*
 * Runs the gameplay view: it loads the level's polygon map and builds the bubble grid from a JSON
 * file, updates and draws the world and HUD each frame, and routes touch, key and dialog input.
 * Screens change through a one-slot queue: queueScreen records a pending screen, and
 * processPendingScreen (called from the constructor and from onUpdate when no loading is active)
 * deactivates the current screen and activates the pending one, with null meaning plain gameplay.
 * While currentScreen is null, or has id 421, or an id 422 screen consumes the point, touches go
 * to the booster bar, HUD, gauges, cafe objects and bubble holder in a fixed order. Most state is
 * static, so deallocate, dispose and the reset methods clear it before the view is built again.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.TweenFunctions;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugFreeScroller;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.CamShakeSpine;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.EntityLifecycleListener;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Selector;
import com.taltavik.gamemanager.StaticInitializer;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.CinematicManager;
import com.taltavik.gamemanager.collisions.CollisionManager;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.particleEngine.ParticleEffect;
import com.taltavik.gamemanager.particleEngine.ParticleEffectManager;
import com.taltavik.gamemanager.sound.MusicNode;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.BlackOverlay;
import com.taltavik.newgameproject.BurstingConfettiGenerator;
import com.taltavik.newgameproject.CameraObject;
import com.taltavik.newgameproject.CheckpointInfo;
import com.taltavik.newgameproject.ConfettiGenerator;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.FormationAttack;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.GridBlocker;
import com.taltavik.newgameproject.HealthBar;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.PlayerStoppingDetector;
import com.taltavik.newgameproject.PlayerSupplies;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.bubblepopper.Booster;
import com.taltavik.newgameproject.bubblepopper.Bubble;
import com.taltavik.newgameproject.bubblepopper.BubbleAimLine;
import com.taltavik.newgameproject.bubblepopper.BubbleBoss;
import com.taltavik.newgameproject.bubblepopper.BubbleColour;
import com.taltavik.newgameproject.bubblepopper.BubbleCommander;
import com.taltavik.newgameproject.bubblepopper.BubbleGrid;
import com.taltavik.newgameproject.bubblepopper.BubbleHolder;
import com.taltavik.newgameproject.bubblepopper.FillingGauge;
import com.taltavik.newgameproject.bubblepopper.QuickBoosterBar;
import com.taltavik.newgameproject.bubblepopper.QuickBoosterButton;
import com.taltavik.newgameproject.bubblepopper.Tile;
import com.taltavik.newgameproject.bubblepopper.powerups.BubblePlusMinus;
import com.taltavik.newgameproject.bubblepopper.powerups.BubbleQuestionMark;
import com.taltavik.newgameproject.bubblepopper.powerups.BubbleStone;
import com.taltavik.newgameproject.bubblepopper.powerups.GiftBird;
import com.taltavik.newgameproject.bubblepopper.powerups.PowerUpExplosive;
import com.taltavik.newgameproject.bubblepopper.powerups.PowerUpHammerBubble;
import com.taltavik.newgameproject.bubblepopper.powerups.PowerUpHorizontalRocketBubble;
import com.taltavik.newgameproject.bubblepopper.powerups.PowerUpRescueAnimal;
import com.taltavik.newgameproject.bubblepopper.powerups.PowerUpRocket;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;
import com.taltavik.newgameproject.cafe.CafeCornerCustomerQueue;
import com.taltavik.newgameproject.cafe.CafeDustBin;
import com.taltavik.newgameproject.cafe.CafeFoodContainer;
import com.taltavik.newgameproject.cafe.CafeFoodOrder;
import com.taltavik.newgameproject.cafe.CornerCustomer;
import com.taltavik.newgameproject.cafe.CustomerSpawner;
import com.taltavik.newgameproject.cafe.FoodOrderPanel;
import com.taltavik.newgameproject.cafe.QuickShop;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.laserNode.LaserBeam;
import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.newgameproject.menu.StackOfViewsEntered;
import com.taltavik.newgameproject.player.DestinationPoint;
import com.taltavik.newgameproject.player.ExplosiveObject;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerInventory;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PowerUp;
import com.taltavik.newgameproject.player.PowerUpButtons;
import com.taltavik.newgameproject.screens.ScreenFadeIn;
import com.taltavik.newgameproject.screens.ScreenHelp;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.newgameproject.screens.ScreenTutorial;
import com.taltavik.newgameproject.shop.GunAndMeleeItems;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.Music;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.tools.GameplayRecorderHandler;

public class ViewGameplay extends GameView implements EntityLifecycleListener {
    /**
     * The screen that receives updates, drawing and input; null means gameplay is shown and
     * updated directly.
     */
    public static Screen currentScreen;
    public static Screen pauseMenuScreen;
    public static Screen failureScreen;
    public static Screen clearedScreen;
    public static HealthBar healthBarLeft;
    public static HealthBar healthBarRight;
    public static Screen introScreen;
    public static Screen fadeOutScreen;
    public static Screen fadeInScreen;
    public static Screen warningScreen;
    public static Screen resetScreen;
    public static Screen overlayScreen;
    public static Screen pauseScreen;
    public static Screen gameOverScreen;
    public static Screen winScreen;
    public static Screen bossFightScreen;
    public static Screen rewardScreen;
    public static Screen objectiveScreen;
    public static Screen quitScreen;
    /**
     * Tracks the players; getPlayer and the camera setup read the active player from it, and it is
     * cleared and nulled by resetStatics and dispose.
     */
    public static PlayerQuery playerQuery;
    public static Entity playerEntity;
    public static Screen tempScreen;
    public static Screen retryScreen;
    public static CameraObject cameraObject;
    public static CheckpointInfo checkpointInfo;
    public static String debugMesage;
    public static float debugValue;
    public static String debugLabel;
    public static ScreenHelp helpScreen;
    public static ScreenTutorial tutorialScreen;
    /**
     * Needed alongside pendingScreen because a null pending screen is a valid request meaning
     * "return to plain gameplay".
     */
    public static boolean hasPendingScreen = false;
    public static Screen pendingScreen;
    /**
     * Elapsed milliseconds of the time tween, advanced by a fixed 16 per updateTimeTween call and
     * clamped to the duration.
     */
    public static int transitionFrame;
    public static float startSpeedScale;//scale to which start the transition from
    public static float startTimeScale;
    public static boolean transitionActive = false;
    public static float targetSpeed;//first parameter for transition
    public static float targetTimeScale;//second parameter for transition
    /**
     * Tween length in seconds; updateTimeTween converts it to whole milliseconds.
     */
    public static float transitionDuration;
    /**
     * Delay of 1.3 seconds, started by startClearTimer, after which onUpdate calls onLevelClear.
     */
    public static final Timer levelClearTimer = new Timer(1.3f);
    public static Timer debugTimer = new Timer(1.0f);
    /**
     * Physics time scale set by setTimeScale; applyMusicVolume compares against it to tell whether
     * time is already slowed.
     */
    public static float timeScale = 1.0f;
    /**
     * Set in the constructor and cleared by resetStatics; showLoadingScreen passes it to the
     * loading screen.
     */
    public static ViewGameplay instance = null;
    /**
     * Where the player starts in the loaded map; the camera picks the node that contains it.
     */
    public static Point spawnPoint = new Point();
    /**
     * The level loaded now and the one loaded before it (null until two levels have loaded), so
     * music can tell a replay of the same level.
     */
    public static Level currentLevel, previousLevel;
    /**
     * While set, taps on cafe orders are ignored.
     */
    public static boolean inputLocked;


    /**
     * Root GUI object, disposed and nulled by dispose.
     */
    public GUIObject guiRoot;

    public GameFont font;

    /**
     * Built by loadBubbleMap; drawWorld and updateGameplay use it whenever a map instance exists,
     * so it must be set by then.
     */
    public BubbleGrid bubbleGrid;
    /**
     * Tile drawn with a highlight on top of the grid in drawWorld when not null.
     */
    public Tile hoverTile;
    /**
     * Edge overlays created at the end of loadBubbleMap; deallocate disposes their images.
     */
    public BlackOverlay topOverlay;
    public BlackOverlay bottomOverlay;
    public BlackOverlay leftOverlay;
    public BlackOverlay rightOverlay;


    public Timer idleTimer = new Timer(2);
    /**
     * Guards dispose against re-entry while it is running; it is reset to false at the end so a
     * later call runs in full.
     */
    public boolean deallocating = false;

    /**
     * After 0.5 s with no screen showing, onUpdate queues the help screen; while it or the
     * tutorial timer runs, gameplay touches are ignored.
     */
    public Timer screenDelayTimer;
    /**
     * Same as screenDelayTimer but for the tutorial screen, after 1 s.
     */
    public Timer tutorialDelayTimer;
    public static boolean isDebugMenuOpen;
    public PlayerStoppingDetector stoppingDetector;
    /**
     * Hit-tested by the power-up touch handlers and drawn with their counts; the constructor and
     * setSkeleton both assign a zero-length array.
     */
    public PowerUpButtons[] powerUpButtons;
    /**
     * A 0.1 s timer that updateGameplay stops once it fires.
     */
    public Timer inputPollTimer;
    /**
     * Exceptions that draw shows as a full-screen stack-trace overlay whenever the list is not
     * empty.
     */
    public ArrayList<Exception> errorList;


    /**
     * Sets up the view: it registers itself as the instance, shows either a fade-in or the loading
     * screen, and prepares timers, HUD resources and the font.
     */
    public ViewGameplay() {
        super("ViewGameplay");
        ListsToDisposeLists.disposeEnabled = true;
        playerQuery = new PlayerQuery();
        GUIGameView.tutorial = null;
        PlatformService.logMemoryStats();
        Sound.loadTimeTotal = 0;
        viewType = 500;
        // Must be set before showLoadingScreen below, which hands instance to the loading screen.
        instance = this;
        screenDelayTimer = new Timer(0.5f);
        tutorialDelayTimer = new Timer(1);
        // Until the prologue has been played, a fade-in screen is queued and processed at once;
        // after that the loading screen is shown directly.
        if (!PlayerProfile.prologuePlayed) {
            fadeInScreen = new ScreenFadeIn(415, this);
            queueScreen(fadeInScreen);
            // Processed here rather than in onUpdate so the fade-in is already current before the
            // first frame.
            processPendingScreen();
        } else {
            showLoadingScreen();
        }


        stoppingDetector = new PlayerStoppingDetector();
        GameGDX.instance.onStop();

        // Replaced again by loadHudResources a few steps later, through setSkeleton.
        powerUpButtons = new PowerUpButtons[0];

        GameplayRecorderHandler.setEnabled(true);

        inputPollTimer = new Timer(0.10f);
        loadHudResources();
        loadFont();
        errorList = new ArrayList<>();
    }


    /**
     * Drops power-up, gauge and cafe statics so the next level starts fresh; power-up counts
     * survive only while Game.retainPowerUps is set.
     */
    public static void resetStatic() {
        if (!Game.retainPowerUps) PowerUp.powerUpCounts = null;
        PowerUpRocket.loadTrailIds();
        GiftBird.instance = null;


        // Nulling this matters to the debug gauge loops in the touch handlers, which iterate
        // gaugesByType.
        FillingGauge.gaugesByType = null;

        CafeFoodContainer.usedFoodNames = null;
        CafeFoodContainer.containersById = null;
        CafeFoodContainer.allContainers = null;
        CafeFoodContainer.foodNames = null;
        CafeFoodContainer.foodIdPool = null;
        FoodOrderPanel.activePanels = null;
        CafeFoodOrder.allOrders = null;
        CafeFoodOrder.customerOrders = null;
        FoodOrderPanel.comboSoundRound = -1;

        CafeDustBin.instance = null;

        CornerCustomer.customers = null;
        CornerCustomer.customerGroup = null;
    }

    /**
     * Loads the current level's map with the gameplay entity creator, creates its entities, points
     * the camera at the active player and records the spawn point; it always returns true.
     */
    public static boolean loadLevelMap() {

        PolygonMap map = PolygonMap.createInstance();
        map.load(101, new String[]{LevelInfo.getMapPath(LevelInfo.getCurrentLevel())}, null, ".tex", "gameData", new EntityCreatorAlphaGuns2());
        map.initializeEntities();

        CameraController.setTarget(playerQuery.getActivePlayer());
        // The old current level is kept before being replaced, so after the first load
        // previousLevel is null and after each later load it holds the level loaded before.
        previousLevel = currentLevel;
        currentLevel = LevelInfo.getCurrentLevel();
        // Spawn point is copied from the player's position with assign only when an active player
        // exists; otherwise it keeps its previous value.
        if (playerQuery.getActivePlayer() != null) spawnPoint.assign(playerQuery.getActivePlayer().position);
        return true;
    }

    /**
     * Prints the milliseconds since lastTime under the label and returns the new time, so callers
     * chain it; e.g. lastTime 1000 and now 1250 prints 250 and returns 1250.
     */
    public final long logLoadTime(long lastTime,String trackName){
        long newTime = PlatformService.getCurrentTimeMillis();
        Debug.printToConsole("Loading check: "+trackName+" "+ (newTime - lastTime ));
        return newTime;
    }


    public static void loadConfigs() {
        BitmapCacher.loadScaleConfig("Configs/GameObjects/Scales.csv");
        Bullet.loadPoolConfig("Configs/GameObjects/Bullets/BulletPool.csv");
    }


    public static void doNothing() {
    }

    /**
     * Restores a checkpoint's named music and switches by looking the entities up by name; with no
     * checkpoint it does nothing.
     */
    public static void activateCheckpoint() {
        if (checkpointInfo != null) {
            String musicName = checkpointInfo.getMusicName();
            if (musicName != null)
                ((MusicNode) PolygonMap.namedEntities.get(musicName)).playMusic();
            String[] switchesToActivate = checkpointInfo.getSwitchesToActivate();
            // The null check in the loop condition lets a checkpoint with no switches skip the
            // loop.
            for (int i = 0; switchesToActivate != null && i < switchesToActivate.length; i++) {
                ((Switch_v2) PolygonMap.namedEntities.get(switchesToActivate[i])).switchOn();
            }
        }
    }

    /**
     * Replaces the current screen at once, bypassing the pending-screen queue, then queues a
     * screen-view analytics event; a failure building that event is only logged.
     */
    public static synchronized void showLoadingScreen() {
        if (currentScreen != null) {
            currentScreen.deactivate();
        }
        // Set before the screen is built and activated, so the loading screen sees the flag from
        // its first frame.
        ScreenLoading.isLoading = true;
        currentScreen = new ScreenLoading(400, instance);
        currentScreen.initialize();
        currentScreen.activate();
        try {
            DictionaryKeyValue hashmap = new DictionaryKeyValue();
            hashmap.put("ScreenName", currentScreen.screenName);
            AnalyticsManager.queueEvent("game_view_screen", hashmap, false);
        } catch (Exception e) {
            Debug.logInfo("Error While Creating Analytics View gamePlay Event");
        }
    }

    /**
     * Ignored while levelEndState is 52 or 53, the values onLevelFail and onLevelClear set while
     * an ad is shown; otherwise it queues the pause menu and pauses the music.
     */
    public static void showPauseMenu() {
        int state = Game.levelEndState;
        if (state == 53 || state == 52)
            return;
        queueScreen(pauseMenuScreen);
        MusicManager.pauseCurrent();
    }

    /**
     * Swaps in the queued screen. For example, after queueScreen(null) the current screen is
     * deactivated, audio is resumed, a "gameplayScreen" analytics event is queued and
     * currentScreen becomes null, so onUpdate runs gameplay again.
     */
    public static void processPendingScreen() {
        if (hasPendingScreen) {
            // Deselect/Deactivate current screen
            if (ViewGameplay.currentScreen != null) ViewGameplay.currentScreen.deactivate();

            // Activate the pending screen
            if (ViewGameplay.pendingScreen != null) {

                ViewGameplay.pendingScreen.activate();
                try {
                    DictionaryKeyValue hashmap = new DictionaryKeyValue();
                    hashmap.put("ScreenName", ViewGameplay.pendingScreen.screenName);
                    AnalyticsManager.queueEvent("game_view_screen", hashmap, false);
                } catch (Exception e) {
                    Debug.logInfo("Error While Creating Analytics View gamePlay Event");
                }

            } else {
                resetGameManager();
                try {
                    DictionaryKeyValue hashmap = new DictionaryKeyValue();
                    hashmap.put("ScreenName", "gameplayScreen");
                    AnalyticsManager.queueEvent("game_view_screen", hashmap, false);
                } catch (Exception e) {
                    Debug.logInfo("Error While Creating Analytics View gamePlay Event");
                }
            }

            // The swap and the flag reset happen after activation, so a queueScreen call made
            // during activate is overwritten here.
            ViewGameplay.currentScreen = ViewGameplay.pendingScreen;
            ViewGameplay.pendingScreen = null;

            hasPendingScreen = false;
        }
    }

    /**
     * Entity speed goes to Player.playerScale and physics speed to timeScale; particles get 60 /
     * timeScale, e.g. 120 at half speed.
     */
    public static void setTimeScale(float entityTimeScale, float physicsTimeScale) {
        Player.playerScale = entityTimeScale;
        timeScale = physicsTimeScale;
        ParticleEffect.setGlobalScale(60 / timeScale);
    }

    /**
     * Releases the player, health bars and held screens, then disposes and clears the view
     * instance itself.
     */
    public static void resetStatics() {

        QuickBoosterBar.deallocate();

        if (playerQuery != null) playerQuery.clear();
        playerQuery = null;
        if (healthBarLeft != null) healthBarLeft.dispose();
        healthBarLeft = null;
        if (healthBarRight != null) healthBarRight.dispose();
        healthBarRight = null;
        if (playerEntity != null) playerEntity.destroy();
        playerEntity = null;
        if (tempScreen != null) tempScreen.dispose();
        tempScreen = null;
        if (retryScreen != null) retryScreen.dispose();
        retryScreen = null;
        if (ViewGameplay.pendingScreen != null) ViewGameplay.pendingScreen.dispose();
        ViewGameplay.pendingScreen = null;


        // dispose also deallocates playerQuery; it is already null at this point.
        if (instance != null) instance.dispose();
        instance = null;
    }

    public static void resetGameManager() {
        GameManager.resumeAudio();
    }

    public static ViewGameplay getInstance() {
        return instance;
    }

    public static Player getPlayer() {
        return playerQuery.getActivePlayer();
    }

    /**
     * The level starts again through the loading screen; the checkpoint is dropped unless kept.
     */
    public static void restartLevel(boolean keepCheckpoint) {
        if (!keepCheckpoint) checkpointInfo = null;
        showLoadingScreen();
    }

    public static float getTimeScale() {
        return timeScale;
    }

    /**
     * Tears the view down: it clears bubble, HUD, booster and screen-queue state, frees bitmaps,
     * disposes the view, resets statics across the game, then reloads the player profile and
     * re-initialises gameplay statics so the next view starts from fresh state.
     */
    @Override
    public void deallocate() {

        bubbleGrid = null;

        HUDManager.deallocate();
        BubbleAimLine.deallocate();
        Booster.clearStatics();
        BubbleHolder.instance = null;

        // Clearing the queue first means no screen queued during teardown is activated afterwards.
        pendingScreen = null;
        hasPendingScreen = false;
        BurstingConfettiGenerator.releaseInstance();
        ListsToDisposeLists.disposeAll();
        Bitmap.disposeAllPackages();
        Bitmap.disposeAtlases();

        dispose();
        DeallocateStatic.deallocateAll();
        SoundManager.unloadAllSounds();
        ParticleEffectManager.instance = null;
        MusicManager.deallocate();
        // resetStatic clears level statics; resetStatics then disposes and clears the instance,
        // calling dispose a second time.
        resetStatic();
        resetStatics();
        PlayerInventory.clearStatics();
        ExplosiveObject.resetStatics();
        FormationAttack.clearStatics();
        StackOfViewsEntered.clear();
        CollisionManager.deallocate();
        PlayerProfile.clearStatics();
        // The profile is reloaded only after clearStatics has emptied it.
        PlayerProfile.loadProfile();
        GunAndMeleeItems.resetGuns();
        // Re-initialised after all the resets above, so it starts from cleared state.
        StaticInitializer.initGameplayStatics();
        InformationCenter.resetCounters();
        Bitmap.setPacking(Bitmap.Packing.NONE);
        CustomBullet.resetStatics();
        QuickShop.deallocate();

        GridBlocker.blockers = null;
        CustomerSpawner.instance = null;
        CafeCornerCustomerQueue.queues = null;

        // The bullet manager is disposed and dropped, then initStatic rebuilds the custom bullet
        // statics.
        CustomBulletManager cbm = CustomBulletManager.instance;
        if (cbm != null) {
            cbm.dispose();
        }
        CustomBulletManager.instance = null;
        CustomBullet.initStatic();
        Bitmap.isMapBitmap = false;

        helpScreen = null;
        overlayScreen = null;
        tutorialScreen = null;

        // Each overlay image is disposed only when the overlay and its image exist; overlays are
        // null when loadBubbleMap never ran.
        if (topOverlay != null && topOverlay.overlayImage != null) {
            topOverlay.overlayImage.dispose();
        }

        topOverlay = null;

        if (bottomOverlay != null && bottomOverlay.overlayImage != null) {
            bottomOverlay.overlayImage.dispose();
        }

        topOverlay = null;

        if (leftOverlay != null && leftOverlay.overlayImage != null) {
            leftOverlay.overlayImage.dispose();
        }

        leftOverlay = null;

        if (rightOverlay != null && rightOverlay.overlayImage != null) {
            rightOverlay.overlayImage.dispose();
        }

        rightOverlay = null;
    }

    /**
     * Draws the map, then the bubble grid and then the hover highlight, both relative to the map's
     * camera position; nothing is drawn without a map.
     */
    public void drawWorld(PolygonSpriteBatch highGL) {
        if (PolygonMap.getInstance() != null) {
            PolygonMap.getInstance().drawAll(highGL);
            bubbleGrid.drawGrid(highGL, PolygonMap.getInstance().cameraPosition);
            if (hoverTile != null) {
                hoverTile.drawHighlight(highGL, PolygonMap.getInstance().cameraPosition);
            }
        }
    }

    /**
     * Hit test only; it is false while a camera object is active, so a release over a button
     * during a camera sequence is not swallowed.
     */
    public final boolean isPowerUpButtonTouched(int x, int y) {
        if (cameraObject != null) return false;
        for (int i = 0; i < powerUpButtons.length; i++) {
            if (powerUpButtons[i].isPointOver(x, y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every button under the point is checked, not only the first. A use is refused with sound 152
     * when the count is missing or below 1, the button's timer is running or the player is busy.
     * The result is true whenever any button was hit, even if refused, so the caller stops further
     * handling.
     */
    public final boolean handlePowerUpTouch(int x, int y) {
        // No power-ups while a camera object is active
        if (cameraObject != null) return false;
        if (PowerUp.powerUpCounts == null) return false;

        boolean isTouched = false;
        for (int i = 0; i < powerUpButtons.length; i++) {
            if (powerUpButtons[i].isPointOver(x, y)) {
                isTouched = true;
                PowerUpButtons powerUpButton = powerUpButtons[i];
                String buttonType = powerUpButton.buttonType;
                Integer count = PowerUp.powerUpCounts.get(buttonType);

                // getPlayer must return a player here, since isBusy is called on it.
                if (count == null || count < 1 || powerUpButton.isTimerRunning() || getPlayer().isBusy()) {
                    SoundManager.playSound(152, false);
                } else {
                    // activatePowerUp runs only when PowerUp.usePowerUp accepts the use.
                    if (PowerUp.usePowerUp(buttonType)) {
                        activatePowerUp(powerUpButton);
                    }
                }
            }
        }

        return isTouched;
    }

    /**
     * A duration of 0 from PowerUp.getDuration leaves the button untouched; any other value is
     * passed to activate.
     */
    public final void activatePowerUp(PowerUpButtons powerUpButton) {
        float remainingCooldownPercent = PowerUp.getDuration(powerUpButton);
        if (remainingCooldownPercent == 0) return;
        powerUpButton.activate(remainingCooldownPercent);
    }


    /**
     * Opens the pause menu when the app pauses during gameplay; a screen already showing is left
     * as it is.
     */
    @Override
    public void onPause() {
        if (currentScreen == null) {
            showPauseMenu();
        }
    }

    @Override
    public void onUpdate() {
        // Once the 0.5 s delay fires with no screen showing, the help screen is queued and the
        // timer stopped so it fires only once.
        if(currentScreen == null && screenDelayTimer.update()){
            queueScreen(helpScreen);
            screenDelayTimer.stop();
        }

        // The tutorial screen follows the same rule after its 1 s delay.
        if(currentScreen == null && tutorialDelayTimer.update()){
            queueScreen(tutorialScreen);
            tutorialDelayTimer.stop();
        }

        if (Debug.debugEnabled) {

        }

        // The time tween advances every frame, whether or not a screen is showing.
        updateTimeTween();

        // While the platform loading flag is set, a queued screen waits and the current one stays.
        if (!GameGDX.instance.loadingActive) {
            processPendingScreen();
        }


        // Update menus or gameplay based on what's enabled
        if (ViewGameplay.currentScreen != null) {
            // Either the screen updates or gameplay does, never both in one frame.
            currentScreen.update();
        } else {
            QuickShop.updateShop();
            // While the quick shop is open only the shop updates; the gameplay update is
            // suspended.
            if (!QuickShop.isActive())
                updateGameplay();

            // An exception from one button is caught so the others and the rest of the frame still
            // run.
            for (int i = 0; powerUpButtons != null && i < powerUpButtons.length; i++) {
                try {
                    powerUpButtons[i].update();
                } catch (Exception e) {
                }
            }
        }

        // Confetti, the booster bar and the overlay screen update every frame, even under a
        // screen.
        ConfettiGenerator.getInstance().update();
        QuickBoosterBar.update();
        if (overlayScreen != null) overlayScreen.update();

        // When the clear delay fires the timer stops, and onLevelClear runs unless the current
        // screen has id 404.
        if (levelClearTimer.update()) {
            levelClearTimer.stop();
            if (currentScreen == null || currentScreen.screenId != 404
            ) {
                onLevelClear();
            }
        }
    }

    /**
     * Shares the game's font rather than loading one.
     */
    public final void loadFont() {
        font = Game.font;
    }

    /**
     * Builds the grid from maps/bubbleMaps/bubbleMap<N>.json, where N is the level index plus one
     * (index 0 reads bubbleMap1.json). currentLevelDesignShape gives rows_count, columns_count and
     * a comma-separated data string with one bubble id per tile; an optional attributes array
     * overrides single cells. It then places the bubbles, creates overlays, four filling gauges,
     * the aim line skeletons and, if the level has one, a boss.
     */
    public void loadBubbleMap() {
        long timeStamp = PlatformService.getCurrentTimeMillis();

        BitmapCacher.loadBubbleSkeletons();
        logLoadTime(timeStamp,"BitmapCacher.loadBubbleSkeletonRes()");

        bubbleGrid = new BubbleGrid();
        timeStamp = logLoadTime(PlatformService.getCurrentTimeMillis(),"bubbleGrid = new BubbleGrid();");

        int levelNumber = LevelInfo.getCurrentLevel().getLevelIndex() + 1;
        JsonValue root = new JsonReader().parse(Gdx.files.internal("maps/bubbleMaps/bubbleMap" + levelNumber + ".json"));
        JsonValue data = root.get("currentLevelDesignShape");

        int row = data.get("rows_count").asInt();
        int col = data.get("columns_count").asInt();
        timeStamp = logLoadTime(timeStamp,"new JsonReader().parse(Gdx.files.internal(maps/bubbleMaps/bubbleMap");

        // buildGrid takes columns before rows; the loops below index tiles as tiles[r][c].
        bubbleGrid.buildGrid(col, row);
        BubbleColour.initAll();

        timeStamp = logLoadTime(timeStamp,"bubbleGrid.loadAndReturnJson");

        // Entries are read in order by the counter i, one per tile visited row by row, so the data
        // must list one entry per tile in that order.
        String[] bubbles = data.get("data").asString().split(",");
        timeStamp = logLoadTime(timeStamp,"data split");


        // Mirrors the shape of tiles, so every cell has a slot that stays null when no attribute
        // names it.
        JsonValue[][] attributes = new JsonValue[bubbleGrid.tiles.length][];
        for (int r = 0; r < attributes.length; r++) {
            attributes[r] = new JsonValue[bubbleGrid.tiles[r].length];
        }

        JsonValue attributeArray = root.get("attributes");
        if (attributeArray != null) {
            for (int a = 0, aMax = attributeArray.size; a < aMax; a++) {
                JsonValue attributeString = attributeArray.get(a);
                // Each attribute name is "row,column" text, so the first field is the row and the
                // second the column.
                if (attributeString != null) {
                    String[] pos = attributeString.get("name").asString().split(",");
                    int rowIndex = Integer.parseInt(pos[0]);
                    int columnIndex = Integer.parseInt(pos[1]);

                    // The cell's "data" list of name=value entries is stored for the placement
                    // loop.
                    attributes[rowIndex][columnIndex] = attributeString.get("data");
                }
            }
        }

        timeStamp = logLoadTime(timeStamp,"attribute check");


        // i advances for every tile, empty or not, keeping it aligned with the data entries.
        for (int r = 0, i = 0; r < bubbleGrid.tiles.length; r++) {
            for (int c = 0; c < bubbleGrid.tiles[r].length; c++) {
                Tile tile = bubbleGrid.tiles[r][c];
                Bubble bubble;

                JsonValue attribute = attributes[r][c];
                // For an attributed cell each entry such as "turn=-1" splits into name "turn" and
                // value "-1" and builds a bubble; only the bubble from the last entry is kept.
                if (attribute != null) {
                    bubble = null;

                    for (int aIndex = 0; aIndex < attribute.size; aIndex++) {
                        String name, value;
                        String[] parts = new String[0];

                        try {
                            parts = attribute.get(aIndex).asString().split("=");
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        name = parts[0];
                        value = parts[1];

                        bubble = createBubbleFromSpec(bubbles, i, tile, name, value);
                    }
                } else {
                    // A plain cell with id 0 stays empty; any other id becomes a locked normal
                    // bubble with that id.
                    int bubbleID = Integer.parseInt(bubbles[i]);
                    if (bubbleID != 0) {
                        bubble = new Bubble(BitmapCacher.normalBubblesSkeleton, bubbleID, Bubble.STATE_LOCKED);
                    } else {
                        bubble = null;
                    }
                }

                // Each placed bubble scores points, is attached to its tile and is registered in
                // the map under the name "Bubble" plus its id.
                if (bubble != null) {
                    bubble.scoresPoints = true;
                    bubble.attachToTile(tile);
                    EntityCreatorAlphaGuns2.addtoEntityAndCollisionList(PolygonMap.getInstance(), bubble, "Bubble" + bubble.id);
                }
                i++;
            }
        }
        timeStamp = logLoadTime(timeStamp,"bubble creation");

        // Runs only after every bubble is placed, so the grid sees the full layout.
        bubbleGrid.onBubblesCreated();
        timeStamp = logLoadTime(timeStamp,"bubbleGrid.onCreateBubbles();");
        // BubbleHolder.instance must already be set at this point, since refreshBubbles is called
        // on it.
        BubbleHolder.instance.refreshBubbles();
        topOverlay = new BlackOverlay();
        // Only the bottom overlay gets an image; the other three are built without one.
        bottomOverlay = new BlackOverlay(new Bitmap("Images/GUI/overlay.png"));
        leftOverlay = new BlackOverlay();
        rightOverlay = new BlackOverlay();

        timeStamp = logLoadTime(timeStamp,"BubbleHolder.instance.createPlayerBubble();");

        // One gauge each for types 5, 2, 4 and 3, all placed at the camera's top-left corner and
        // added to the entity list without a name.
        FillingGauge bomb = new FillingGauge(CameraController.getLeft(),
                CameraController.getTop(), 5);
        EntityCreatorAlphaGuns2.addElementEntityList(PolygonMap.getInstance(), bomb, null);

        FillingGauge colorChange = new FillingGauge(CameraController.getLeft(),
                CameraController.getTop(), 2);
        EntityCreatorAlphaGuns2.addElementEntityList(PolygonMap.getInstance(), colorChange, null);

        FillingGauge hammer = new FillingGauge(CameraController.getLeft(),
                CameraController.getTop(), 4);
        EntityCreatorAlphaGuns2.addElementEntityList(PolygonMap.getInstance(), hammer, null);

        FillingGauge boss = new FillingGauge(CameraController.getLeft(),
                CameraController.getTop(), 3);
        EntityCreatorAlphaGuns2.addElementEntityList(PolygonMap.getInstance(), boss, null);

        BubbleAimLine.loadSkeletons();

        // A boss is created only when the level names one, and it is registered under that name.
        String boss_ = LevelInfo.getCurrentLevel().getBoss();
        if (boss_ != null) {
            BubbleBoss bubbleBoss = new BubbleBoss(boss_);
            EntityCreatorAlphaGuns2.addElementEntityList(PolygonMap.getInstance(),bubbleBoss,boss_);
        }

        logLoadTime(timeStamp,"FillingGauge creation");
    }

    /**
     * Builds skeleton resources from the power-up button folder at scale 0.3 and passes them to
     * setSkeleton.
     */
    public void loadHudResources() {
        setSkeleton(new SkeletonResources("Images/GUI/GamePlayView/HUD/PowerUpButtons", 0.3f));

    }

    public final void setSkeleton(SkeletonResources resources) {
        powerUpButtons = new PowerUpButtons[0];
    }

    /**
     * Maps one attribute name/value pair, compared case-insensitively, to a locked bubble, with
     * bubbles[i] parsed as the cell's base id. Powerup values bird, party and arrangement give a
     * plain bubble, and unknown powerup values go to BubbleCommander. A blocker keeps the value's
     * original case. Turn accepts only "+1" or "-1"; any other turn value or unknown name returns
     * null, leaving the tile empty.
     */
    public final Bubble createBubbleFromSpec(String[] bubbles, int i, Tile tile, String name, String value) {
        Bubble bubble = null;
        String name_lowercase = name.toLowerCase();
        String value_lowercase = value.toLowerCase();

        int bubbleID = Integer.parseInt(bubbles[i]);
        if (name_lowercase.equals("powerup")) {
            if (value_lowercase.equals("hammer")) {
                bubble = PowerUpHammerBubble.create(Bubble.STATE_LOCKED, bubbleID);
            } else if (value_lowercase.equals("rocket")) {
                bubble = PowerUpHorizontalRocketBubble.create(Bubble.STATE_LOCKED, bubbleID);
            } else if (value_lowercase.equals("explosive")) {
                bubble = PowerUpExplosive.create(Bubble.STATE_LOCKED, bubbleID);
            } else if (value_lowercase.equals("bird")) {
                bubble = new Bubble(BitmapCacher.normalBubblesSkeleton, bubbleID, Bubble.STATE_LOCKED);
            } else if (value_lowercase.equals("party")) {
                bubble = new Bubble(BitmapCacher.normalBubblesSkeleton, bubbleID, Bubble.STATE_LOCKED);
            } else if (value_lowercase.equals("arrangement")) {
                bubble = new Bubble(BitmapCacher.normalBubblesSkeleton, bubbleID, Bubble.STATE_LOCKED);
            } else if (value_lowercase.equals("randomcolour")) {
                bubble = BubbleQuestionMark.create(Bubble.STATE_LOCKED, bubbleID);
            } else {
                bubble = BubbleCommander.createBubble(value_lowercase, Bubble.STATE_LOCKED);
            }
        }
        // This chain is separate from the powerup one above, but the names never overlap, so at
        // most one branch assigns.
        if (name_lowercase.equals("blocker")) {
            bubble = BubbleStone.create(Bubble.STATE_LOCKED, value);
        } else if (name_lowercase.equals("animal")) {
            bubble = PowerUpRescueAnimal.createRescue(bubbleID, value_lowercase);
        } else if (name_lowercase.equals("turn")) {
            if (value_lowercase.equals("+1")) {
                bubble = BubblePlusMinus.create(Bubble.STATE_LOCKED, bubbleID, 1);
            } else if (value_lowercase.equals("-1")) {
                bubble = BubblePlusMinus.create(Bubble.STATE_LOCKED, bubbleID, -1);
            }
        }
        return bubble;
    }

    /**
     * Disables the booster bar and records the run as failed. If a "start" ad is cached it sets
     * levelEndState to 52, shows it and preloads "middle" and "end"; otherwise a cached "middle"
     * ad is shown with the same state; with neither the fail screen is queued at once. When an ad
     * is shown, the fail screen is not queued here.
     */
    public void onLevelFail() {
        QuickBoosterBar.disabled = true;
        GameplayRecorderHandler.writeRecordFile(GameplayRecorderHandler.GameplayState.LevelFail);
        if (Game.startMidRollAd() && !Game.adsDisabled && AdManager.isAdCached("start")) {
            Game.levelEndState = 52;

            AdManager.showAd("start");
            AdManager.downloadAd("middle");
            AdManager.downloadAd("end");
        } else if (Game.startMidRollAd() && !Game.adsDisabled && AdManager.isAdCached("middle")) {
            Game.levelEndState = 52;
            AdManager.showAd("middle");
        } else {
            goToFailScreen();
        }
    }

    /**
     * Queues the fail screen only if it is neither current nor already pending, so repeated calls
     * queue it once.
     */
    public void goToFailScreen() {
        if (currentScreen != failureScreen && pendingScreen != failureScreen) {
            queueScreen(failureScreen);
        }
    }

    /**
     * Mirrors onLevelFail with levelEndState 53. It stops the clear timer first, so a direct call
     * does not run again when the timer fires.
     */
    public void onLevelClear() {
        GameplayRecorderHandler.writeRecordFile(GameplayRecorderHandler.GameplayState.LevelClear);
        levelClearTimer.stop();
        if (Game.startMidRollAd() && !Game.adsDisabled && AdManager.isAdCached("start")) {
            Game.levelEndState = 53;

            AdManager.showAd("start");
            AdManager.downloadAd("middle");
            AdManager.downloadAd("end");
        } else if (Game.startMidRollAd() && !Game.adsDisabled && AdManager.isAdCached("middle")) {
            Game.levelEndState = 53;
            AdManager.showAd("middle");
        } else {
            goToClearScreen();
        }
    }

    /**
     * Guards only against the cleared screen already being current. Before queueing it, a "middle"
     * ad is downloaded when it is neither downloading nor cached.
     */
    public void goToClearScreen() {
        if (currentScreen != clearedScreen) {
            PlatformService.onLevelCleared();
            if (!Game.adsDisabled) {
                if (!AdManager.isAdDownloading("middle") && !AdManager.isAdCached("middle"))
                    AdManager.downloadAd("middle");
            }
            queueScreen(clearedScreen);
        }
    }

    /**
     * After the 1.3 s delay, onUpdate calls onLevelClear.
     */
    public void startClearTimer() {
        levelClearTimer.activate();
    }

    /** Cafe power-ups (PowerUp.usePowerUp): each runs for its PowerUp.getDuration seconds. */
    public final Timer doubleMoneyTimer = new Timer(25), fastSpeedTimer = new Timer(25), instantCookTimer = new Timer(25), assistantTimer = new Timer(60);

    public void activateDoubleMoney() {
        doubleMoneyTimer.activate();
    }

    public void activateFastSpeed() {
        fastSpeedTimer.activate();
    }

    public void activateInstantCook() {
        instantCookTimer.activate();
    }

    public void activateAssistant() {
        assistantTimer.activate();
    }

    /**
     * A tap on a cafe object (a food container, a customer's order panel, the dust bin) goes to it
     * as child event 622 with the tapped point; false when no cafe object is there.
     */
    public static boolean tapCafeObject(float x, float y) {
        ArrayList<GameObject> objects = new ArrayList<>();
        for (int i = 0; CafeFoodContainer.containersById != null && i < CafeFoodContainer.containersById.size(); i++) objects.add(CafeFoodContainer.containersById.get(i));
        for (int i = 0; FoodOrderPanel.activePanels != null && i < FoodOrderPanel.activePanels.size(); i++) objects.add(FoodOrderPanel.activePanels.get(i));
        // The dust bin is added even when null; the null check in the loop below skips it.
        objects.add(CafeDustBin.instance);
        // Containers are tried before order panels and the bin, so where they overlap the first
        // match in that order takes the tap.
        for (int i = 0; i < objects.size(); i++) {
            GameObject e = objects.get(i);
            if (e != null && e.collision != null && e.collision.containsPoint(x, y)) {
                e.onChildEvent(622, new DestinationPoint(x, y));
                return true;
            }
        }
        return false;
    }

    /**
     * Runs one gameplay frame: controllers, grid and visible entities, stop detection,
     * update-order sorting, camera, collisions, score and HUD, then end conditions last so they
     * see this frame's results.
     */
    public void updateGameplay() {

        // LaserBeam statics are cleared before entities update and re-initialised after
        // collisions.
        LaserBeam.clearStatics();

        ControllerManager.tickAll();
        if (PolygonMap.getInstance() != null) {
            bubbleGrid.updateGrid();
            PolygonMap.getInstance().updateVisibleEntities();
        }
        if (inputPollTimer.update()) {
            inputPollTimer.stop();
        }
        stoppingDetector.update();
        if (PolygonMap.getInstance() != null) {
            PolygonMap.getInstance().sortUpdateList();
        }
        CameraController.update();
        try{
            // When the camera has no rect, an exception is logged with a tag telling whether the
            // map is missing and whether the camera is ready, e.g. "CamNull_gamplay
            // polygon_null_notInit"; the frame still continues.
            if(CameraController.cameraRect == null){
                String tempString = "polygon_NOT_null";
                if(CameraController.map == null){
                    tempString ="polygon_null";
                }
                if(!CameraController.isReady()) tempString = tempString + "_notInit";
                PlatformService.logException("CamNull_gamplay "+tempString, new NullPointerException());

            }
        }catch (Throwable e){

        }
        CollisionManager.update();
        LaserBeam.initStatic();
        ScoreManager.update();
        HUDManager.update();
        if (PolygonMap.getInstance() != null) {
            bubbleGrid.checkEndConditions();
        }
    }

    /**
     * Eases both scales along a cubic curve with 16 ms per call, whatever the real frame time. For
     * a 0.5 s tween the duration is 500; after 32 calls the frame reaches 512, is clamped to 500,
     * the targets are applied and the tween ends.
     */
    public final void updateTimeTween() {
        if (transitionActive) {

            int duration = (int) (transitionDuration * 1000);
            transitionFrame += 16;
            if (transitionFrame > duration) {
                transitionFrame = duration;
            }

            float tweenSpeedScale = TweenFunctions.Cubic.ease(startSpeedScale, targetSpeed, transitionFrame, duration);

            float tweenTimeScale = TweenFunctions.Cubic.ease(startTimeScale, targetTimeScale, transitionFrame, duration);

            setTimeScale(tweenSpeedScale, tweenTimeScale);

            if (transitionFrame == duration) {
                transitionActive = false;
            }
        }
    }

    @Override
    public void onPointerHover(int x, int y) {
        if (currentScreen != null) currentScreen.onPointerHover(x, y);
    }

    /**
     * Key releases go to the screen, and also to the controllers unless the debug free scroller is
     * active.
     */
    @Override
    public void onKeyReleased(int keyCode, int id) {
        if (currentScreen != null) currentScreen.keyReleased(keyCode);

        if (!DebugFreeScroller.getInstance().active) {
            ControllerManager.handleKeyUp(keyCode, id);
        }
    }


    @Override
    public void onPointerPressed(int pointerId, int x, int y) {
        // For custom (non engine) menus and screens
        boolean inputHandled = false;
        // A screen with id 422 can claim the point through consumesInput, which lets gameplay
        // handle it even though a screen is showing.
        if (currentScreen != null && currentScreen.screenId == 422) {
            inputHandled = currentScreen.consumesInput(x, y);
        }

//         By default, all GUI elements should receive input before the game. If no custom menu
//         or screen exists, they get priority by default. Custom screens should have their own
//         mechanism to capture/pass input.
        if ((currentScreen == null || currentScreen.screenId == 421) || inputHandled) {
            // Ignore input while the help or tutorial delay is running
            if (currentScreen == null && (screenDelayTimer.isEnabled() || tutorialDelayTimer.isEnabled())) return;

            // The first match wins: booster bar, HUD skeleton, then pause button each swallow the
            // press; the pause button acts only on release.
            if (QuickBoosterBar.onTap(x, y)) return;
            if (HUDManager.isHudSkeletonHit(x, y)) return;
            if (HUDManager.isPauseButtonTouched(x, y)) return;

            float transformedX = Utility.screenX((float) x);
            float transformedY = Utility.screenY((float) y);
            // Gauges respond to taps only in debug builds, because the loop condition checks
            // Debug.debugEnabled before each step.
            for (Iterator<Integer> iterator = FillingGauge.gaugesByType.iterator2(); Debug.debugEnabled && iterator.hasNext(); ) {
                FillingGauge gauge = FillingGauge.gaugesByType.get(iterator.next());
                if (gauge == null) continue;
                if (gauge.collision.containsPoint(transformedX, transformedY)) {
                    gauge.applyPowerUp(transformedX, transformedY);
                    return;
                }
            }

            // Aiming starts on press; the release handler then passes the release to the bubble
            // holder.
            if (BubbleHolder.instance != null) {
                BubbleHolder.instance.aimCurrentBubble(transformedX, transformedY, false);
            }

            // Runs after aiming, so a press on a power-up button has already been passed to the
            // holder as an aim.
            if (handlePowerUpTouch(x, y)) return;


            if (!DebugFreeScroller.getInstance().active) {
                ControllerManager.onTouchUp(x, y, pointerId);
            }
            HUDManager.handleNextButtonTap(pointerId, x, y);
        }

        // Reached only when no earlier return fired, so a press taken by the booster bar, HUD, a
        // gauge or a power-up button never reaches the screen.
        if (currentScreen != null) currentScreen.pointerPressed(pointerId, x, y);
    }

    @Override
    public void onSwipe(int direction, int pointerId) {
    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {
        // Unlike press and release, the screen gets the drag first and always.
        if (currentScreen != null) currentScreen.pointerDragged(pointerId, x, y);

        boolean inputHandled = false;
        if (currentScreen != null && currentScreen.screenId == 422) {
            inputHandled = currentScreen.consumesInput(x, y);
        }

        if ((currentScreen == null || currentScreen.screenId == 421)
                || inputHandled) {
            // Here the booster bar is tested before the delay-timer check, so it swallows drags
            // even while the help or tutorial delay runs.
            if (QuickBoosterBar.hitTest(x, y)) return;
            if (currentScreen == null && (screenDelayTimer.isEnabled() || tutorialDelayTimer.isEnabled()))
                return;
            if (HUDManager.isPauseButtonTouched(x, y)) return;
            if (HUDManager.isHudSkeletonHit(x, y)) return;

            float transformedX = Utility.screenX((float) x);
            float transformedY = Utility.screenY((float) y);

            if (BubbleHolder.instance != null) {
                BubbleHolder.instance.dragAim(transformedX, transformedY);
            }
        }
    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y) {

        // In debug builds, a release with no screen showing also selects cinematic items at the
        // point.
        if (Debug.debugEnabled) {
            if(currentScreen == null) {
                CinematicManager.selectAt(pointerId, x, y);
            }
        }

        // A release over a power-up button ends all handling, including the screen's.
        if (isPowerUpButtonTouched(x, y)) return;

        boolean inputHandled = false;
        if (currentScreen != null && currentScreen.screenId == 422) {
            inputHandled = currentScreen.consumesInput(x, y);
        }

        if ((currentScreen == null || currentScreen.screenId == 421)
                || inputHandled) {
            if (currentScreen == null && (screenDelayTimer.isEnabled() || tutorialDelayTimer.isEnabled()))
                return;

            if (QuickBoosterBar.hitTest(x, y)) return;

            // The pause button pauses the game and queues the pause menu on release rather
            // than on press.
            if (HUDManager.isPauseButtonTouched(x, y)) {
                Game.pauseGame();
                showPauseMenu();
                return;
            }

            if (HUDManager.isHudSkeletonHit(x, y)) return;

            float transformedX = Utility.screenX((float) x);
            float transformedY = Utility.screenY((float) y);

            // A gauge under the point swallows the release; in debug builds the press has already
            // applied its power-up.
            for (Iterator<Integer> iterator = FillingGauge.gaugesByType.iterator2(); Debug.debugEnabled && iterator.hasNext(); ) {
                FillingGauge gauge = FillingGauge.gaugesByType.get(iterator.next());
                if (gauge == null) continue;
                if (gauge.collision.containsPoint(transformedX, transformedY)) {
                    return;
                }
            }

            // Cafe objects take the release before the bubble holder.
            if (tapCafeObject(transformedX, transformedY)) return;
            if (BubbleHolder.instance != null) {
                BubbleHolder.instance.onTouchRelease(transformedX, transformedY);
            }

            // The shop hit test comes after the holder has already received the release.
            if (QuickShop.hitTest((float) x, (float) y)) return;
        }

        if (currentScreen != null) currentScreen.pointerReleased(pointerId, x, y);
    }

    @Override
    public void onUserSelection(int id, int selection, String[] values) {
        // Selection 1 on dialogs 2007 or 2008 returns before the screen is told; dialogs 2012 and
        // 2013 both use mode 2.
        if (id == 2007) {
            if (selection == 1) return;
            ShopManagerV2.getItemCost(values[0], 100, 1);
        }
        else if (id == 2008) {
            if (selection == 1) return;
            ShopManagerV2.getItemCost(values[0], 100, 0);
        }
        else if (id == 2012) {
            ShopManagerV2.getItemCost(values[0], 100, 2);
        }
        else if (id == 2013) {
            ShopManagerV2.getItemCost(values[0], 100, 2);
        }

        else if (ViewGameplay.currentScreen == null && id == 2006) {
            PlatformService.showDialog(Constants.QUIT_DIALOG_ID, "Quit?", "All your unsaved progress will be lost. Do you wish to quit?",
                    new String[]{"Yes", "No"});
        }
        else if (id == Constants.QUIT_DIALOG_ID && selection == 0) {
            Game.changeView(517);
            StackOfViewsEntered.clear();
        }

        // Every branch that does not return early still forwards the result to the screen.
        if (currentScreen != null) currentScreen.onDialogResult(id, selection, values);
    }

    @Override
    public void onUserInput(int id, String text) {
        // The entered text is treated as an entity name; a match becomes the camera target, and an
        // unknown name is reported as a game error.
        Entity entity = PolygonMap.namedEntities.get(text);

        if (entity == null) {
            GameError.reportGameError("Entity Not Found: " + text);
        }
        else {
            CameraController.setTarget(entity);
        }
        if (currentScreen != null) currentScreen.onTextInput(text);
    }

    @Override
    public void onKeyPressed(int keyCode, int id) {
        // Outside release builds, keys 157 and 158 force a level failure (157 also kills the
        // player) and key 165 turns off player immortality.
        if (!Game.isReleaseBuild) {

            if (keyCode == 157) {
                getPlayer().kill();
                onLevelFail();
            }
            if (keyCode == 165) {
                getPlayer().setImmortal(false);
            }


            if (keyCode == 158) {
                getInstance().onLevelFail();
            }

        }
        if (Debug.debugEnabled) {
            CinematicManager.onKeyPressed(keyCode);
        }
        // Key 109 suspends audio only while camera debugging is on.
        if (keyCode == 109 && CameraController.debugEnabled) {
            GameManager.suspendAudio(2);
        }

        if (!DebugFreeScroller.getInstance().active) {
            ControllerManager.handleKeyDown(keyCode, id);
        }
    }


    @Override
    public void onResume() {
    }

    /**
     * Sends a back press to the current screen, or opens the pause menu when gameplay is showing.
     */
    @Override
    public void update() {
        if (currentScreen != null) {
            currentScreen.onBackPressed();
        } else {
            showPauseMenu();
        }
    }

    @Override
    public int getLastViewId() {
        // With no screen it returns -1; screen ids 400, 401, 404 and 405 map to 3, 4, 5 and 6, and
        // any other id gives -1.
        if (currentScreen == null) return -1;
        switch (currentScreen.screenId) {
            case 400:
                return 3;

            case 401:
                return 4;

            case 404:
                return 5;

            case 405:
                return 6;

            default:
                return -1;
        }
    }

    /**
     * There is only one pending slot, so a later call before processing overwrites an earlier one;
     * queueing pause and then fail in the same frame leaves only fail.
     */
    public static void queueScreen(Screen screen) {
        if (screen == null) {
            // A null request (return to gameplay) also disables the Selector.
            Selector.enabled = false;
        }
        hasPendingScreen = true;
        pendingScreen = screen;
    }

    @Override
    public void onControllerConnected() {
        // While gameplay is showing, it shows a controller message and opens the pause menu.
        if (currentScreen == null) {
            PlatformService.showMessage("Controller", "Controller Disconnected");
            showPauseMenu();
        }
    }

    /**
     * A booster bought or taken from the quick booster bar: the holder loads its booster bubble
     * (or sends out the gloves).
     */
    @Override
    public void onBoosterRefreshed(int boosterType, QuickBoosterButton button) {
        BubbleHolder.instance.applyBooster(boosterType);
    }

    @Override
    public void onEvent(int eventId, Object data) {
        // Only the event id is forwarded; the data argument is not passed on.
        BubbleHolder.instance.onEvent(eventId);
    }

    /**
     * Saves every player's inventory and stops all sounds. A suspending app only suspends audio;
     * otherwise the view changes.
     */
    public static void exitGameplay(boolean appIsBeingSuspended) {
        Iterator<Player> iterator = playerQuery.getPlayers().iterator();
        while (iterator.hasNext()) {
            PlayerInventory.save(iterator.next());
        }

        SoundManager.stopAllSounds();
        if (appIsBeingSuspended) {
            GameManager.suspendAudio(1);
        }
        else {
            Game.changeView(500);
        }
    }

    public void addEntity(Entity entity) {
        PolygonMap.getInstance().addEntityToMap(entity);
    }

    @Override
    public void onEntitySpawned(Entity entity) {
        Debug.logInfo("Entity Create Event " + entity.getName());
    }

    @Override
    public void onEntityRemoved(Entity entity) {
        Debug.logInfo("Entity Destroy Event " + entity.getName());
    }

    /**
     * A positive duration starts a tween from the current scales; zero or less applies the targets
     * at once. Music is adjusted first in both cases, while timeScale still holds the old value.
     * For example, startTimeTween(0.3f, 0.3f, 0.5f) at normal speed tweens from 1 and sets the
     * music factor to 0.3.
     */
    public static void startTimeTween(float targetSpeed, float targetTimeScale, float duration) {
        if (duration > 0) {
            transitionFrame = 0;
            transitionActive = true;
            ViewGameplay.targetSpeed = targetSpeed;
            ViewGameplay.targetTimeScale = targetTimeScale;
            ViewGameplay.transitionDuration = duration;
            startSpeedScale = Player.playerScale;
            startTimeScale = timeScale;
            applyMusicVolume(targetSpeed, targetTimeScale);
        } else {
            applyMusicVolume(targetSpeed, targetTimeScale);
            setTimeScale(targetSpeed, targetTimeScale);
        }
    }

    public static void applyMusicVolume(float speed, float newTimeScale) {
        // Returns early when both the current and the new time scale differ from 1, so only
        // changes into or out of normal time touch the music; from 0.5 to 0.3 nothing happens.
        if (timeScale != 1.0f && newTimeScale != 1.0f) return;


        // The factor is 1 only when both speed and time scale return to 1, and 0.3 otherwise; the
        // fade starts from the track's current volume, and nothing changes when music is disabled
        // or no track is playing.
        if (speed == 1.0f && newTimeScale == 1.0f) {
            if (PlayerProfile.isMusicEnabled()) {
                Music music = MusicManager.current;
                if (music != null) {
                    float fromVolume = music.getVolume();
                    Game.musicVolumeFactor = 1.0f;
                    MusicManager.fadeToVolume(fromVolume);
                }
            }
        }
        else {
            if (PlayerProfile.isMusicEnabled()) {
                Music music = MusicManager.current;
                if (music != null) {
                    float fromVolume = music.getVolume();
                    Game.musicVolumeFactor = 0.3f;
                    MusicManager.fadeToVolume(fromVolume);
                }
            }
        }
    }

    /**
     * The player query and supplies are released on every call, before the re-entry guard; the
     * guarded part disposes and nulls each static screen, the controllers, the GUI root and the
     * idle timer.
     */
    public void dispose() {
        if (playerQuery != null) playerQuery.deallocate();
        playerQuery = null;
        PlayerSupplies.deallocate();
        if (deallocating) return;
        deallocating = true;

        if (currentScreen != null) currentScreen.dispose();
        currentScreen = null;
        if (pauseMenuScreen != null) pauseMenuScreen.dispose();
        pauseMenuScreen = null;
        if (failureScreen != null) failureScreen.dispose();
        failureScreen = null;
        if (clearedScreen != null) clearedScreen.dispose();
        clearedScreen = null;
        if (introScreen != null) introScreen.dispose();
        introScreen = null;
        if (fadeOutScreen != null) fadeOutScreen.dispose();
        fadeOutScreen = null;
        if (fadeInScreen != null) fadeInScreen.dispose();
        fadeInScreen = null;
        if (warningScreen != null) warningScreen.dispose();
        warningScreen = null;
        if (resetScreen != null) resetScreen.dispose();
        resetScreen = null;
        if (overlayScreen != null) overlayScreen.dispose();
        overlayScreen = null;
        if (pauseScreen != null) pauseScreen.dispose();
        pauseScreen = null;
        if (gameOverScreen != null) gameOverScreen.dispose();
        gameOverScreen = null;
        if (winScreen != null) winScreen.dispose();
        winScreen = null;
        if (bossFightScreen != null) bossFightScreen.dispose();
        bossFightScreen = null;
        if (rewardScreen != null) rewardScreen.dispose();
        rewardScreen = null;
        if (quitScreen != null) quitScreen.dispose();
        quitScreen = null;

        ControllerManager.deallocate();
        if (guiRoot != null) guiRoot.dispose();
        guiRoot = null;
        if (idleTimer != null) idleTimer.deactivate();
        idleTimer = null;
        deallocating = false;
    }

    /**
     * In debug display, the active player's draw order is recorded. A showing screen draws the
     * world in place of the gameplay world.
     */
    @Override
    public void drawInterpolated(PolygonSpriteBatch highGL, float interpolation) {
        if (playerQuery != null && playerQuery.getActivePlayer() != null) {
            DebugScreenDisplay.addValue("drawOrder", playerQuery.getActivePlayer().drawOrder);
        }
        if (currentScreen != null) {
            currentScreen.drawWorld(highGL);
        } else {
            drawWorld(highGL);
        }
    }

    /**
     * Drawn only with a message set and debug on; the message is cleared once debugTimer fires,
     * unless a camera shake is active.
     */
    public final void drawDebugInfo(PolygonSpriteBatch highGL) {
        if (debugMesage == null) return;
        if (!Debug.debugEnabled) return;

        Bitmap.drawText(highGL, "" + debugLabel, 0.1f * GameManager.screenWidth, 0.05f * GameManager.screenHeight);
        Bitmap.drawText(highGL, debugMesage + ": " + debugValue, 0.1f * GameManager.screenWidth, 0.1f * GameManager.screenHeight);

        if (debugTimer.update(1) && !CamShakeSpine.isShaking) {
            debugMesage = null;
        }
    }

    /**
     * A missing count is drawn as 0, and an exception from one button is caught so the rest still
     * draw.
     */
    public final void drawPowerUpButtons(PolygonSpriteBatch highGL) {
        if (PowerUp.powerUpCounts == null) return;
        for (int i = 0; i < powerUpButtons.length; i++) {
            try {
                String buttonType = powerUpButtons[i].buttonType;
                Integer count = PowerUp.powerUpCounts.get(buttonType);
                if (count == null) count = 0;
                powerUpButtons[i].draw(highGL, font, count);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void draw(PolygonSpriteBatch highGL) {
        // Standard alpha blending: source weighted by its alpha, destination by one minus it.
        highGL.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        if (currentScreen != null) {
            currentScreen.draw(highGL);
        } else {
            // An active camera object replaces the HUD, health bars and power-up buttons, but the
            // map layer, shop, confetti and booster bar are still drawn after it, on top.
            if (cameraObject != null) {
                cameraObject.draw(highGL, PolygonMap.getInstance().cameraPosition);
            } else {
                if (Debug.debugEnabled) {
                    ScoreManager.draw(highGL);
                }
                if (healthBarLeft != null) {
                    healthBarLeft.drawBarLayers(highGL);
                }
                if (healthBarRight != null) {
                    healthBarRight.drawBarLayers(highGL);
                }
                ControllerManager.render(highGL);
                HUDManager.draw(highGL);
                drawPowerUpButtons(highGL);
            }
            PolygonMap.getInstance().draw(highGL, PolygonMap.getInstance().cameraPosition);
            QuickShop.drawShop(highGL);
            ConfettiGenerator.getInstance().render(highGL);
            QuickBoosterBar.render(highGL);
        }

        // Camera debug and the debug message draw in every state, screen or not.
        CameraController.renderDebug(highGL);
        drawDebugInfo(highGL);
        // The error overlay first covers the view with a 2000 by 2000 rectangle, then prints each
        // exception and its frames 20 px apart from 5% of screen height.
        if(errorList.size()>0){
            Bitmap.draw(highGL,0,0,2000,2000,255,255,255,255);

            for (int j = 0; j < errorList.size(); j++) {
                Exception exception = errorList.get(j);
                StackTraceElement[] stack = exception.getStackTrace();
                int y = 0;
                if(j>0){
                    StackTraceElement[] prevStack = errorList.get(j-1).getStackTrace();
                    // Each block after the first is offset from the previous trace's length; with
                    // a 10-frame previous trace and j = 1 the offset is (10 + 2) * 1 * 20 = 240.
                    y = (int) ((prevStack.length+2) * j * 20.0f);
                }

                Game.debugFont.drawString(""+exception.toString(),highGL,10,y + GameManager.screenHeight * 0.05f,0,0,255,255,0.8f);

                for (int i = 0; i < stack.length; i++) {
                    // Only the part of each frame from "(" onward is shown, so
                    // "com.taltavik.x.Y.m(Y.java:10)" prints as "(Y.java:10)".
                    String tempString = stack[i].toString().replace("com.taltavik","");
                    tempString = tempString.substring(tempString.indexOf("("),tempString.length());
                    Game.debugFont.drawString(tempString,highGL,10,y + GameManager.screenHeight * 0.05f + (i + 1) * 20,0,0,255,255,0.8f);
                }
            }
        }
    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }
}
