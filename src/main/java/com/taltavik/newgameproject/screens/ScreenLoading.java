/*
 * Shows a loading screen with a background, a progress bar and a Spine animation while a level's
 * pools, sounds, screens, players and camera are set up. The first update() call only starts the
 * platform loading thread. A later call runs the whole setup once, raising the static loadProgress
 * through setLoadPercent at fixed milestones. drawOverlay eases displayedProgress toward that
 * target each frame and sizes the bar from their ratio. show() must run before drawing or setup,
 * because it loads the bitmaps and sets barWidth, which both use. Once the eased bar is nearly
 * full and no step threw, update() queues the gameplay objective screen; a thrown exception is
 * instead recorded and drawn in debug builds.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.particleEngine.ParticleEffect;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.BurstingConfettiGenerator;
import com.taltavik.newgameproject.ConfettiGenerator;
import com.taltavik.newgameproject.FireVFX;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.PlayerSupplies;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.SpriteVFX;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.VFXTrail;
import com.taltavik.newgameproject.bubblepopper.Booster;
import com.taltavik.newgameproject.bubblepopper.BubbleCommander;
import com.taltavik.newgameproject.bubblepopper.QuickBoosterBar;
import com.taltavik.newgameproject.bubblepopper.powerups.FusionVFX;
import com.taltavik.newgameproject.bullets.BulletTrailPool;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.cafe.QuickShop;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.lightningBoltPool;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerInventory;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.inputmapping.InputToGameMapper;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public class ScreenLoading extends Screen {
    /**
     * Bar fill actually drawn, in the same units as loadProgress; it trails loadProgress because
     * drawOverlay eases it a step per frame.
     */
    public float displayedProgress;
    /**
     * Target progress measured in pixels of barWidth, static so its value survives between
     * instances; setLoadPercent only raises it and drawBackground caps it at barWidth.
     */
    public static float loadProgress = 0;
    /**
     * Width of the frame bitmap, set in show(); 100 percent of progress maps to this many units.
     */
    public int barWidth;
    public Point barStartPoint;
    public Point barCenterPoint;
    /**
     * Makes the first update() call only start the loading thread and return.
     */
    public boolean threadStarted;
    /**
     * Keeps the setup block in update() from running more than once, whether it finished or threw.
     */
    public boolean loadingComplete;
    public GameFont loadingFont;
    public Bitmap frameFillBitmap;
    public Bitmap frameBitmap;
    public Bitmap backgroundBitmap;
    public Bitmap barBitmap;
    public int frameFillWidth;
    public SpineSkeleton loadingSkeleton;
    /**
     * Hash of the loading animation name; the constructor replaces this default with the current
     * level's choice.
     */
    public static int idleAnimId = PlatformService.computeStringHash("idle_loading");
    public static boolean isLoading;
    /**
     * Vertical stretch applied to the background; stays 1 unless the screen is taller than 16:9.
     */
    public float aspectScale = 0;
    /**
     * Exceptions caught during setup; any entry blocks the hand-off to gameplay and, in debug
     * builds, is drawn over the screen.
     */
    public ArrayList<Exception> loadExceptions;
    /**
     * Easing factor for displayedProgress; update() lowers it during the slow map load and raises
     * it at the end so the bar finishes quickly.
     */
    public float progressSpeed = 0.01f;
    public TipMessage tipMessageA;
    public TipMessage tipMessageB;
    public boolean isDisposed = false;

    public ScreenLoading(int id, final GameView parentView) {
        super(id, parentView, "screenLoading");
        // Height over width: 2400x1080 gives 2.22, above 1.78, so aspectScale becomes 2.22 / 1.77
        // ≈ 1.26; 1920x1080 gives 1.78, not above, so it stays 1.
        aspectScale = (float) Gdx.app.getGraphics().getHeight() / Gdx.app.getGraphics().getWidth();
        // extra vertical scale for the background on aspect ratios beyond 16:9
        if (aspectScale > 1.78f) {
            aspectScale = aspectScale / 1.77f;
        } else {
            aspectScale = 1;
        }

        float spineSkeletonScale = 0.72f;
        SkeletonResources skeletonResource1 = new SkeletonResources("Images/GUI/LoadingScreen", spineSkeletonScale);
        loadingSkeleton = new SpineSkeleton(this, skeletonResource1);

        String loadingAnimations = LevelInfo.getCurrentLevel().loadingAnim;

        // A comma-separated loadingAnim picks one name at random, so "a,b,c" plays one of three
        // animations; otherwise the whole string is the animation name.
        if (loadingAnimations.contains(",")) {
            String[] animations = loadingAnimations.split(",");
            idleAnimId = PlatformService.computeStringHash(animations[PlatformService.randomIntBelow( animations.length)]);
            loadingSkeleton.setAnimation(idleAnimId, false);
        } else {
            idleAnimId = PlatformService.computeStringHash(loadingAnimations);
            loadingSkeleton.setAnimation(idleAnimId, false);
        }

        loadExceptions = new ArrayList<>();
    }

    @Override
    public void pointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void onDialogResult(int id, int selection, String[] values) {

    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {

    }

    @Override
    public void onTextInput(String text) {

    }

    @Override
    public void keyReleased(int keyCode) {

    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {

    }

    @Override
    public void onKeyPressed(int keyCode) {

    }

    @Override
    public void onKeyReleased(int keyCode) {

    }

    @Override
    public void onUpdate() {

    }

    public static void noOp() {

    }


    @Override
    public void drawBackground(PolygonSpriteBatch renderContext) {

        // Only job of this pass: setLoadPercent(105) pushes loadProgress to 1.05 times barWidth,
        // and capping it here keeps the eased bar from passing full width.
        if (loadProgress > barWidth) {
            loadProgress = barWidth;
        }

    }


    /**
     * No world under the loading screen: the map is still being built on the loading thread.
     */
    @Override
    public void drawWorld(PolygonSpriteBatch renderContext) {
    }

    @Override
    public void drawOverlay(PolygonSpriteBatch renderContext) {

        // Background is centred with its pivot at its middle and stretched only vertically by
        // aspectScale.
        Bitmap.draw(renderContext, backgroundBitmap, GameManager.screenWidth / 2.0f - backgroundBitmap.getWidth() / 2.0f, GameManager.screenHeight / 2.0f - backgroundBitmap.getHeight() / 2.0f, backgroundBitmap.getWidth() / 2.0f, backgroundBitmap.getHeight() / 2.0f, 0, 1, aspectScale);
        // progressSpeed is the lerp factor, so a smaller value makes the bar trail the target
        // longer.
        displayedProgress = Utility.lerp(displayedProgress, loadProgress, progressSpeed);
        // Fraction of the bar to show: displayedProgress 200 with barWidth 400 gives 0.5, so half
        // the bar's source width is drawn.
        float progressPercent = (float) displayedProgress / barWidth;

        if (barBitmap != null) {
            // Centred horizontally at 90% of screen height and cropped to progressPercent of its
            // source width, so it fills from left to right.
            Bitmap.draw(renderContext,
                    barBitmap,
                    GameManager.screenWidth / 2 - barBitmap.getWidth() / 2, (GameManager.screenHeight * 0.9f) - barBitmap.getHeight() / 2,
                    0, 0,
                    barBitmap.getWidth() * progressPercent, barBitmap.getHeight(),
                    255, 255, 255, 255,
                    (barBitmap.getWidth() / 2), (barBitmap.getHeight() / 2),
                    0, 1, 1);
        }
        {

            // Re-centred and advanced every frame before drawing; debug builds also print the name
            // of its current animation.
            loadingSkeleton.skeleton.setX(GameManager.screenWidth / 2);
            loadingSkeleton.skeleton.setY(GameManager.screenHeight / 2);

            loadingSkeleton.update();
            SpineSkeleton.draw(renderContext, loadingSkeleton.skeleton);
            if (Debug.debugEnabled) {
                Bitmap.drawText(renderContext, PlatformService.getCachedString(loadingSkeleton.animationId), GameManager.screenWidth / 2, (GameManager.screenHeight * 0.75f));
            }
        }
        // Everything below is debug output: the level name and any setup exceptions.
        if (!Debug.debugEnabled)
            return;


        try {
            Bitmap.drawText(renderContext, LevelInfo.getCurrentLevel().getDisplayName(), 100, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (loadExceptions.size() > 0) {
            // An opaque backdrop is drawn first so the stack traces stay readable over the loading
            // art.
            Bitmap.draw(renderContext, 0, 0, 2000, 2000, 255, 255, 255, 255);

            for (int i = 0; i < loadExceptions.size(); i++) {

                Exception ex = loadExceptions.get(i);
                StackTraceElement[] trace = ex.getStackTrace();
                int pos = (int) (i);
                int offset = 0;
                if (pos > 0) {
                    // Each block starts below the previous one: if exception 0 has 10 trace lines,
                    // exception 1 starts (10 + 2) * 1 * 20 = 240 pixels down.
                    offset = (int) ((loadExceptions.get(pos - 1).getStackTrace().length + 2) * pos * 20.0f);
                }

                Game.font.drawString(""+ex.toString(),renderContext, 10, (offset) + GameManager.screenHeight * 0.05f, 0, 0, 255, 255,0.8f);

                for (int idx = 0; idx < trace.length; idx++) {
                    String line = trace[idx].toString();
                    line = line.replace("com.taltavik", "");
                    // Drops the package prefix and keeps the text from the first "(", the
                    // file-and-line part of the frame; each frame is drawn 20 pixels below the one
                    // before.
                    line = line.substring(line.indexOf("("), line.length());

                    Game.font.drawString(""+line,renderContext, 10, (offset) + GameManager.screenHeight * 0.05f + ((idx + 1) * 20), 0, 0, 255, 255,0.8f);

                }
            }


        }
    }


    /**
     * Converts a percentage to bar units and only ever moves forward. With barWidth 400 and
     * loadProgress 120 (30%), a call with 25 is ignored, while a call with 80 sets 320. The
     * calling thread's name is logged.
     */
    public void setLoadPercent(int percent) {
        System.out.println("Loading Thread " + Thread.currentThread().getName() + " percent " + percent);

        if ((loadProgress * 100f / barWidth) <= percent) {
            loadProgress = barWidth * (percent / 100f);
        }
    }

    @Override
    public void onExit() {
        // Releases the screen's resources and clears the static flag that onEnter set.
        dispose();
        isLoading = false;
    }

    @Override
    public void show() {
        // These bitmaps are created with packing switched off; a failure is only printed.
        Bitmap.setPacking(Bitmap.Packing.NONE);
        try {
            backgroundBitmap = new Bitmap("Images/GUI/LoadingScreen/bg.png");
            frameFillBitmap = new Bitmap("Images/GUI/LoadingScreen/loadingframefill.png");
            new Bitmap("Images/GUI/LoadingScreen/LBplane.png");
            new Bitmap("Images/GUI/LoadingScreen/leftCorner_fill.png");
            frameBitmap = new Bitmap("Images/GUI/LoadingScreen/loadingbarframe.png");
            barBitmap = new Bitmap("Images/GUI/LoadingScreen/bar.png");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The bar centre sits at half the screen width and 90% of its height.
        barCenterPoint = new Point(GameManager.screenWidth * 0.5f, GameManager.screenHeight * 0.9f);
        frameFillWidth = frameFillBitmap.getWidth();
        barStartPoint = new Point(barCenterPoint.x - frameBitmap.getWidth() / 2.0f + frameFillWidth * 6, GameManager.screenHeight * 0.8f);
        barWidth = frameBitmap.getWidth();
        // loadProgress is static and still holds the last level's value, so it is reset for every
        // show.
        loadProgress = 0;
    }

    @Override
    public void update() {


        try {
            // Setup starts on the next frame, after the platform loading thread has been started.
            if (!threadStarted) {
                Debug.logInfo("loading screen startLoadingThread");
                PlatformService.startLoadingThread();
                threadStarted = true;
                return;
            }

            // Setup runs once, in a fixed order, with setLoadPercent milestones between groups;
            // the packing mode set before each group applies to the bitmaps that group creates.
            if (!loadingComplete) {
                LevelInfo.loadLevels();

                if(CustomBulletManager.instance != null) {
                    CustomBulletManager.instance.initialize();
                }
                GameManager.camera.reset();


                Debug.logInfo("Creating Atlas");
                PlatformService.getCurrentTimeMillis();


                // Atlases are reloaded only when none are present.
                if (Bitmap.isAtlasEmpty()) {
                    Bitmap.reloadAtlases();
                }
                BulletTrailPool.initialize();
                lightningBoltPool.initPool();


                Bitmap.setPacking(Bitmap.Packing.HUD);

                // Progress is restarted at zero before any setup step reports.
                setLoadPercent(0);
                ConfettiGenerator.getInstance().setActive(false);


                Debug.logInfo("Init Controller");
                ControllerManager.initialize(true);
                Bitmap.setPacking(Bitmap.Packing.DEFAULT);
                Debug.logInfo("Loading loadConfigFiles");

                PlayerSupplies.loadConfig();

                ViewGameplay.startTimeTween(1, 1, 0);

                ViewGameplay.loadConfigs();
                setLoadPercent(10);

                Debug.logInfo("Loading loadGeneralBitmaps");
                // The boosters, cleared when a gameplay view is left, are read back for the level.
                Booster.initBoosters();
                QuickBoosterBar.initialize((ViewGameplay) view);
                BitmapCacher.loadGameplayResources();
                Debug.logInfo("Loading loadViewGamePlayScreens");
                Bitmap.setPacking(Bitmap.Packing.NONE);

                HUDManager.initialize();
                createScreens();

                setLoadPercent(15);
                Bitmap.setPacking(Bitmap.Packing.DEFAULT);
                Debug.logInfo("Loading initObjectPools");

                Booster.deactivateAll();

                Debug.logInfo("Loading initVFXPool");
                VFX.createPool();
                VFXTrail.createPool();
                SpriteVFX.createPool();
                SpriteVFX.preloadFrames(Utility.normalizePath("Images/Sprites/sideConfetti/1"));
                SpriteVFX.preloadFrames(Utility.normalizePath("Images/Sprites/confetti/2"));

                setLoadPercent(20);

                Debug.logInfo("Loading initAdditiveVFXPool");
                BubbleCommander.initialize();
                AdditiveVFX.createPool();
                FusionVFX.createPool();
                FireVFX.createPool();

                Debug.logInfo("Loading initFireVFXPool");


                Debug.logInfo("loading Sounds");
                SoundManager.loadSurroundingSounds();
                setLoadPercent(23);
                SoundManager.preloadSounds();
                SoundManager.loadGuiSounds();
                SoundManager.loadBulletSounds();
                SoundManager.loadExplosionSounds();
                setLoadPercent(25);
                ViewGameplay.resetStatic();

                BurstingConfettiGenerator.getInstance().setEnabled(false);

                Debug.logInfo("Loading initializePolygonMap");


                PlayerInventory.clearGuns();
                PlayerProfile.applyDoubleCash();

                setLoadPercent(30);

                Bitmap.setPacking(Bitmap.Packing.HUD);

                // The target jumps to 80 while the factor drops to 0.001, so the bar creeps
                // forward through the map load instead of leaping ahead of it.
                progressSpeed = 0.001f;
                setLoadPercent(80);

                Bitmap.setPacking(Bitmap.Packing.DEFAULT);
                ScoreManager.reset();
                Game.resetGameState();
                ViewGameplay.loadLevelMap();

                QuickShop.resetShop();


                ScoreManager.loadLevelScore();

                HUDManager.setObjectiveSkin();

                setLoadPercent(95);
                // Normal easing is restored once the map and score data are loaded.
                progressSpeed = 0.01f;

                if (LevelInfo.getCurrentLevel().getDelayedScreen() != null)
                    ViewGameplay.getInstance().screenDelayTimer.activate();

                if (LevelInfo.getCurrentLevel().tutorial != null) {
                    ViewGameplay.getInstance().tutorialDelayTimer.activate();
                }
                Player player;
                // Runs after loadLevelMap. Each player gets its supplies applied and its inventory
                // switched in; the inventory is first registered if the player has none yet.
                Iterator<Player> i = ViewGameplay.playerQuery.getPlayers().iterator();
                while (i.hasNext()) {
                    player = i.next();
                    PlayerSupplies.applyTo(player);
                    // A player first met in this view registers its inventory (initializeForPlayer).
                    if (PlayerInventory.getInventory(player) == null) PlayerInventory.initializeForPlayer(player);
                    PlayerInventory.switchInventory(player);
                }
                ViewGameplay.activateCheckpoint();
                setLoadPercent(100);

                // The camera is reloaded with the flag true only when a checkpoint is recorded.
                if (ViewGameplay.checkpointInfo != null) {
                    CameraController.reload(true);
                } else {
                    CameraController.reload(false);
                }
                // The camera controller is stepped 20 times before gameplay appears.
                for (int j = 0; j < 20; j++) {
                    CameraController.update();
                }
                // Input is bound to the active player and that player's controller index, so this
                // must follow the player setup above.
                ControllerManager.setListener(ViewGameplay.playerQuery.getActivePlayer(), ViewGameplay.playerQuery.getActivePlayer().controllerIndex);
                Debug.logInfo("Loading ScoreManager");
                ViewGameplay.getInstance().loadBubbleMap();

                Bitmap.setPacking(Bitmap.Packing.NONE);
                InputToGameMapper.setAnalogMode(false);
                // A target of 105 percent lies past full; drawBackground caps it at barWidth, so
                // the bar heads straight to full width.
                setLoadPercent(105);

                ParticleEffect.loadAll();
                // Speeds the final fill; if the gap is already under 5 units, a factor of 1 makes
                // the bar reach the target on the next frame.
                progressSpeed = 0.1f;
                if (Math.abs(displayedProgress - loadProgress) < 5) {
                    progressSpeed = 1;
                }
                loadingComplete = true;
                // Controllers are swapped for keyboards only when GameGDX reports input as ready.
                if(GameGDX.inputReady){
                    ControllerManager.replaceWithKeyboards();
                }
                PlatformService.resetGdxFields();
            }

        } catch (Exception e) {

            System.out.println("Exit Loading Thread exception..." + Thread.currentThread().getName());


            // resetGdxFields runs here only when the failing call is on the recorded loading
            // thread, or when no loading thread is recorded, as on the success path.
            Thread loadThread = GameGDX.instance.loadingThread;
            if(loadThread != null){
                if(loadThread.getId() == Thread.currentThread().getId()){
                    PlatformService.resetGdxFields();
                }
            }else{
                PlatformService.resetGdxFields();
            }


            if (Debug.debugEnabled)
                e.printStackTrace();

            // The error is kept for the debug overlay and the setup is not run again on later
            // frames; the screen stays here, as the level did not load.
            loadExceptions.add(e);
            loadingComplete = true;

            return;
        }
        // Hands over to the level once the displayed bar is within 2 pixels of full and no setup
        // step threw; this check runs again every frame, since nothing here stops a second call.
        if (displayedProgress > barWidth - 2 && loadExceptions.size() == 0) {

            Bitmap.setPacking(Bitmap.Packing.NONE);
            sendLevelStartAnalytics();
            ViewGameplay.queueScreen(ViewGameplay.objectiveScreen);

        }
    }

    /**
     * Sends a "Level_Start" event carrying a fixed "NA" for lives, the player's currency, the
     * level's display name and the last unlocked level. Any exception is logged and swallowed, so
     * update() still goes on to queue the objective screen.
     */
    public final void sendLevelStartAnalytics() {
        try {
            DictionaryKeyValue map = new DictionaryKeyValue();
            String life = "NA";

            map.put("lives", life);
            map.put("currency", "" + ScoreManager.getCurrency());
            map.put("level", "" + LevelInfo.getCurrentLevel().getDisplayName());
            map.put("unlockedLevel", LevelInfo.getLastUnlockedLevel());

            AnalyticsManager.queueEvent("Level_Start", map, false);
        } catch (Exception e) {
            Debug.logInfo("Error While Creating Analytics View gamePlay Event");
        }


    }

    /**
     * Creates the gameplay screens with their fixed ids and stores them in ViewGameplay's static
     * fields; update() later queues objectiveScreen.
     */
    public final void createScreens() {
        ViewGameplay.pauseMenuScreen = new ScreenPause(401, view);
        ViewGameplay.clearedScreen = new ScreenLevelClear(404, view);
        ViewGameplay.failureScreen = new ScreenGameOver(405, view);
        ViewGameplay.fadeOutScreen = new ScreenFadeOut(410, view);
        ViewGameplay.bossFightScreen = new ScreenBossFight(413, view);
        ViewGameplay.resetScreen = new ScreenReset(406, view);
        ViewGameplay.objectiveScreen = new ScreenDecorationAnim(423, view);
        ViewGameplay.helpScreen = new ScreenHelp(428, view);
        ViewGameplay.tutorialScreen = new ScreenTutorial(422, view);
    }


    @Override
    public void dispose() {
        // Each owned resource is released only if present and its field is then nulled, so a
        // repeated call finds nothing left to release.
        if (isDisposed)
            return;

        isDisposed = true;

        if (this.barStartPoint != null)
            barStartPoint.dispose();

        barStartPoint = null;

        if (this.barCenterPoint != null)
            barCenterPoint.dispose();

        barCenterPoint = null;

        if (this.frameFillBitmap != null)
            frameFillBitmap.dispose();

        frameFillBitmap = null;

        if (this.frameBitmap != null)
            frameBitmap.dispose();

        frameBitmap = null;

        if (this.loadingSkeleton != null)
            loadingSkeleton.dispose();

        loadingSkeleton = null;

        if (this.loadingFont != null)
            loadingFont.dispose();

        loadingFont = null;

        // Tip messages are given back with release(), not dispose().
        if (this.tipMessageA != null)
            tipMessageA.release();

        tipMessageA = null;

        if (this.tipMessageB != null)
            tipMessageB.release();

        tipMessageB = null;

        if (buttonSelector != null)
            buttonSelector.dispose();

        buttonSelector = null;


        isDisposed = false;

    }

    @Override
    public void deallocate() {
        Deallocator.deallocate(this, null, false);
    }

    @Override
    public void onEnter() {
        // Static flag raised while this screen is active and lowered again in onExit.
        isLoading = true;
    }
}
