/*
 * Runs the game as a libGDX application: create resets a start-up counter, and the first render
 * calls step it through platform set-up, initialise and a first resize before the game loop
 * starts. After that, each render call waits until about 16 ms have passed since the last frame,
 * runs fixed 16 ms update steps of the GameManager and draws four passes. It then hands a storage
 * flush to a background executor and posts tasks queued from other threads to the render thread.
 * The same object takes keyboard, touch, mouse and controller events, converts touches into HUD
 * viewport coordinates and forwards them to the game manager and to the static input mapper. A
 * separate loading thread can call gameManager.update() while loadingActive holds back the normal
 * update.
 */
package com.taltavik.platform;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.math.Matrix4;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugEntityEditor;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.debug.DebugScreenRecorder;
import com.taltavik.debug.GameplayRecorder;
import com.taltavik.gamemanager.CamShakeSpine;
import com.taltavik.gamemanager.CamTranslateShake;
import com.taltavik.gamemanager.Camera2D;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.StaticInitializer;
import com.taltavik.platform.inputmapping.UserToInputMapper;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.tools.GameplayRecorderHandler;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameGDX extends ApplicationAdapter  implements InputProcessor, com.badlogic.gdx.controllers.ControllerListener, RIWindowListener{
    /**
     * Tasks from any thread wait here under the list's own lock. Once per frame render moves them
     * out in one batch and posts them to Gdx.app.
     */
    public static final ArrayList<Runnable> pendingTasks = new ArrayList<>();
    /**
     * Start-up stage read by advanceInitStep: create sets it to 0, and from 6 on render runs the
     * game loop.
     */
    public static int initStep;
    /**
     * Set to true by key down, key up and mouse moves, and to false by every controller button,
     * axis or POV event, so it shows which kind of input came last.
     */
    public static boolean inputReady;
    /**
     * Set once any game controller button has been pressed.
     */
    public static boolean inputReceived;
    public static boolean isConsoleVersion;
    /**
     * -999 means "not yet computed". The first resize that has a game manager stores the HUD's
     * screen Y here, and every later resize reuses that value.
     */
    public static int hudViewportY = -999;
    /**
     * pixelFill and textureFill are zeroed at the start of each renderFrame. When fill stats are
     * shown they are divided by 1280 x 720 and reported in screens.
     */
    public static double pixelFill;
    public static double textureFill;
    public static UserToInputMapper inputMapper;
    public static boolean vibrationDisabled;
    public static GameVibrationQueue vibrationQueue;
    public static ShaderProgram defaultShader;
    public static ShaderProgram highpShader;
    /**
     * Id of the thread that ran initialise. When initialise is reached through advanceInitStep,
     * this is the thread that calls render.
     */
    public static long mainThreadId;
    /**
     * Tracks which shader the batch holds. renderFrame puts mediump back at the start of each
     * frame, so a switch by useHighpShader lasts at most until the next frame.
     */
    public shaderPrecsions precision = shaderPrecsions.mediump;

    public ModelBatch modelRenderer;
    public MyGesture gesture;
    public MeshRenderer meshRenderer = new MeshRenderer();
    public PolygonSpriteBatch batch;
    public SkeletonRenderer<PolygonSpriteBatch> modelBatches;
    public PlatformUtilities platform;
    public GameManager gameManager;
    /**
     * Nanoseconds between two successive timing points in render, used as the divisor in
     * updateFps.
     */
    public long deltaNanos = 1L;
    public Thread loadingThread;
    public AxisListener axisListener;
    /**
     * While this is true, update skips input mapping, the game update and vibration. Clearing it
     * ends the loading thread's loop.
     */
    public boolean loadingActive = false;
    public int lastWidth;
    public int lastHeight;
    public ExecutorService taskExecutor = Executors.newSingleThreadExecutor();
    public ExecutorService storageExecutor = Executors.newSingleThreadExecutor();
    public Random random = new Random();
    public Vector2 touchPoint = new Vector2();
    /**
     * Wall-clock time of the last paced frame. It starts at 0, so the first frame's gap is over 80
     * ms and counts as a single 16 ms step.
     */
    public long lastFrameMillis;
    /**
     * Milliseconds not yet used up by 16 ms update steps.
     */
    public long frameAccumulator;
    public long lastTickNanos;
    public long renderStartNanos;
    public long renderEndNanos;
    public int frameCount = 0;
    public float fpsAccumulator;
    /**
     * Pass codes are 1 for world sprites, 3 for 3D models, 2 for the HUD and 4 for the polygon
     * map. renderFrame runs them in array order, so swapping entries changes what is drawn on top.
     */
    public int[] renderPasses = {1, 3, 2, 4};
    public int renderCalls;
    /**
     * cameraMatrix and hudMatrix hold the same Matrix4 objects as the cameras' combined fields,
     * not copies. They are assigned in initialise.
     */
    public Matrix4 cameraMatrix;
    public Matrix4 hudMatrix;
    public int loadingCount;
    public static GameGDX instance;

    /**
     * Only stores the platform and builds the vibration queue. Batches, shaders and the game
     * manager are created later, when initialise runs during start-up.
     */
    public GameGDX(PlatformUtilities platformImpl) {
        instance = this;
        this.platform = platformImpl;
        vibrationQueue = new GameVibrationQueue();
    }

    @Override
    public void create() {
        // Heavy set-up is left to the first render calls, which step through advanceInitStep from
        // stage 0.
        initStep = 0;
        GameplayRecorderHandler.initialize();
    }

    /**
     * The controller listener and input processor are registered before gameManager exists, which
     * is why pause, resume, mouseMoved and connected check it for null.
     */
    public final void initialise() {
        this.loadingCount = 0;
        mainThreadId = Thread.currentThread().getId();
        com.badlogic.gdx.controllers.Controllers.addListener(this);
        Gdx.input.setInputProcessor(this);
        this.batch = new PolygonSpriteBatch();
        // The shader the batch holds after this call becomes defaultShader. highpShader is
        // compiled from the same sources, with every "mediump" in the fragment source replaced by
        // "highp".
        this.batch.setShader(defaultShader);
        defaultShader = this.batch.getShader();
        highpShader = new ShaderProgram(this.batch.getShader().getVertexShaderSource(), this.batch.getShader().getFragmentShaderSource().replace("mediump", "highp"));
        this.modelBatches = new SkeletonRenderer<>();
        this.modelBatches.setPremultipliedAlpha(false);
        // The virtual size is stored in GameManager before the statics are cleared and the manager
        // is built. The camera matrices are read only after it is built.
        GameManager.virtualWidth = getVirtualWidth();
        GameManager.virtualHeight = getVirtualHeight();
        StaticInitializer.clearStatics();
        this.gameManager = new GameManager();
        inputMapper = new UserToInputMapper(this.gameManager);
        Camera2D camera = GameManager.camera;
        this.cameraMatrix = camera.worldCamera.combined;
        this.hudMatrix = camera.hudCamera.combined;
        this.gameManager.onLaunch();
        loadCursor();
    }

    // Spreads start-up over the first frames; returns true while initialisation is still running.
    public final boolean advanceInitStep() {
        int step = initStep;
        if (step >= 6) {
            return false;
        }
        if (step == 0) {
            initStep++;
            return true;
        }
        // Stage 0 only moves to 1, so platform.init runs on the second render call.
        if (step == 1) {
            initStep++;
            this.platform.init();
            return true;
        } else if (step == 2) {
            return true;
        } else {
            // The counter is raised once before and once after initialise, moving from 3 to 5, so
            // the stage 4 branch is not reached from here. If initialise throws, the stage stays
            // at 4.
            if (step == 3) {
                initStep++;
                initialise();
                initStep++;
                return true;
            } else if (step == 4) {
                return true;
            } else {
                // With the game manager in place, this resize reaches the viewport code for the
                // current window size.
                if (step == 5) {
                    initStep++;
                    resize(Gdx.app.getGraphics().getWidth(), Gdx.app.getGraphics().getHeight());
                    return true;
                }
                return false;
            }
        }
    }

    @Override
    public void resize(int width, int height) {
        // Before initialise has run, only the size is recorded.
        if (this.gameManager != null) {
            GameManager.camera.worldViewport.update(width, height, false);
            GameManager.camera.hudViewport.update(width, height, false);
            int hudHeight = GameManager.camera.hudViewport.getScreenHeight();
            // The HUD viewport is made up to 35% taller, but never taller than the window. For
            // example, a HUD screen height of 720 in a 1080-high window gives min(1080, 972) = 972
            // and extraHeight 252, so the stored Y moves down by 126.
            int newHeight = (int) Math.min(height, hudHeight * 1.35f);
            int extraHeight = newHeight - hudHeight;
            GameManager.camera.hudViewport.setScreenHeight(newHeight);
            // Computed only on the first pass. Later window sizes keep this Y.
            if (hudViewportY == -999) {
                hudViewportY = GameManager.camera.hudViewport.getScreenY() - (extraHeight / 2);
            }
            GameManager.camera.hudViewport.setScreenY(hudViewportY);
        }
        this.lastWidth = width;
        this.lastHeight = height;
    }

    public void onGameMessage(int id, String message) {
        this.gameManager.onUserInput(id, message);
    }

    public void flushAnalyticsAndExit() {
        AnalyticsManager.flushQueue();
        PlatformService.sleepThread(100);
        Gdx.app.exit();
    }

    public final void loadCursor() {
        com.badlogic.gdx.graphics.Cursor cursor = Gdx.graphics.newCursor(new Pixmap(Gdx.files.internal("cursor.png")), 0, 0);
        Gdx.graphics.setCursor(cursor);
    }

    public String getPlatformName() {
        return Gdx.app.getType().toString();
    }

    public String getDeviceModel() {
        return this.platform.getDeviceModel();
    }

    public String getAppName() {
        return this.platform.getAppName();
    }

    public String getAppVersion() {
        return this.platform.getAppVersion();
    }

    public int getWidth() {
        return this.lastWidth;
    }

    public int getHeight() {
        return this.lastHeight;
    }

    /**
     * The game has launched: the platform drops its start-up progress indicator.
     */
    public void onGameLaunched() {
        this.platform.hideProgressSpinner();
    }

    public long nanoTime() {
        return System.nanoTime();
    }

    @Override
    public void pause() {
        GameManager gameManager = this.gameManager;
        if (gameManager != null) {
            gameManager.pauseGame();
        }
    }

    public void startLoadingThread() {
        this.loadingCount++;
        this.loadingActive = true;
        // Only one live loading thread per instance; repeat calls while it runs raise the count and
        // set the flag but start nothing.
        if (this.loadingThread != null && this.loadingThread.isAlive()) {
            Debug.logInfo("Loading Thread Already Active for this instance !!");
            return;
        }
        // The thread is named count_millis. On each pass it compares its own id with the
        // loadingThread field, so a thread that the field no longer points to leaves the loop.
        this.loadingThread = new Thread(this.loadingCount + "_" + System.currentTimeMillis()) {
            @Override
            public void run() {
                boolean running = true;
                // The loop keeps calling gameManager.update() until loadingActive is cleared elsewhere
                // or an exception ends it.
                while (running && GameGDX.this.loadingActive) {
                    try {
                        if (Thread.currentThread().getId() == GameGDX.this.loadingThread.getId()) {
                            System.out.println("Loading Thread " + Thread.currentThread().getName() + " is Running ");
                            GameGDX.this.gameManager.update();
                        } else {
                            Debug.logInfo("ID does not match with current loading" + GameGDX.this.loadingThread.getName() + " thread, Breaking " + Thread.currentThread().getName());
                            running = false;
                        }
                    } catch (Exception e) {
                        System.out.println("Exit Loading Thread Inturrupted " + Thread.currentThread().getName());
                        e.printStackTrace();
                        // Clearing the flag here also lets update on the render thread go back to
                        // the normal game update.
                        GameGDX.this.loadingActive = false;
                        running = false;
                    }
                }
                System.out.println("Exiting, Work is done..." + Thread.currentThread().getName());
                // The thread reference is not cleared here; a later call starts another once this
                // one has ended.
                GameGDX.this.loadingCount = 0;
            }
        };
        this.loadingThread.start();
    }

    @Override
    public void resume() {
        GameManager gameManager = this.gameManager;
        if (gameManager != null) {
            gameManager.resumeGame();
        }
    }

    public void sendFeedback() {
        this.platform.sendFeedbackEmail();
    }

    public void onStop() {
        this.platform.shutdown();
    }

    public void onHomePressed() {
        if (GameManager.currentView == null) {
            return;
        }
        try {
            DictionaryKeyValue value = new DictionaryKeyValue();
            String name = GameManager.currentView.viewName;
            // The place is the view's name, or its viewType when the name is empty. Any exception
            // while logging is printed and swallowed.
            value.put("place", GameManager.currentView.viewName.equals("") ? "" + GameManager.currentView.viewType : name);
            AnalyticsManager.logEvent("HomePressed", value, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void render() {
        // While start-up is still running, render does nothing else in that frame.
        if (!advanceInitStep()) {
            this.platform.onFrame();
            this.deltaNanos = nanoTime() - this.lastTickNanos;
            this.lastTickNanos = nanoTime();
            long currentTimeMillis = System.currentTimeMillis();
            long lastMillis = this.lastFrameMillis;
            long elapsed;
            // Wait until at least 16 ms have passed since the last frame.
            while (true) {
                elapsed = currentTimeMillis - lastMillis;
                if (elapsed >= 16) {
                    break;
                }
                currentTimeMillis = System.currentTimeMillis();
                lastMillis = this.lastFrameMillis;
            }
            this.lastFrameMillis = currentTimeMillis;
            // A gap of more than 80 ms, such as a stall or the very first frame, counts as one 16
            // ms step, so no burst of catch-up updates runs.
            if (elapsed > 80) {
                elapsed = 16;
            }
            this.frameAccumulator += elapsed;
            this.renderStartNanos = nanoTime();
            // Fixed 16 ms update steps.
            while (this.frameAccumulator >= 16) {
                update();
                this.frameAccumulator -= 16;
                // A leftover of 4 ms or less is dropped. For example, elapsed 35 runs updates at
                // 35 and 19 and zeroes the remaining 3, while elapsed 21 runs one update and keeps
                // 5 for the next frame.
                if (this.frameAccumulator <= 4) {
                    this.frameAccumulator = 0;
                }
            }
            renderFrame();
            this.renderEndNanos = nanoTime();
            // Update and draw time divided by the frame interval: 8 ms of work in a 16 ms interval
            // gives 0.5.
            updateFps((double) (((float) (this.renderEndNanos - this.renderStartNanos)) / ((float) this.deltaNanos)));
            // As long as Storage.isDirty stays true, a flush is submitted every frame. The
            // single-thread executor runs these one after another, off the render thread.
            if (Storage.isDirty) {
                ExecutorService executorService = this.storageExecutor;
                Runnable saveTask = new Runnable() {
                    @Override
                    public void run() {
                        Storage.flushAll();
                    }
                };
                executorService.submit(saveTask);
            }
            try {
                if (pendingTasks.size() > 0) {
                    ArrayList<Runnable> arrayList = null;
                    // Copying and clearing under the lock lets other threads keep adding while
                    // this batch runs. Tasks added after the copy wait for a later frame.
                    synchronized (pendingTasks) {
                        arrayList = new ArrayList<>(pendingTasks);
                        pendingTasks.clear();
                    }
                    ArrayList<Runnable> tasks = arrayList;
                    // The tasks queued by runOnMainThread run on the render thread at the
                    // start of the next frame, in the order they were added.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (tasks.size() > 0) {
                                for (int i = 0; i < tasks.size(); i++) {
                                    tasks.get(i).run();
                                }
                                tasks.clear();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One fixed 16 ms step. The particle counters are zeroed on every step, and swipe detection
     * runs even while loading.
     */
    public void update() {
        DebugScreenDisplay.particleUpdateCount = 0;
        DebugScreenDisplay.particleCount = 0;
        if (!this.loadingActive) {
            inputMapper.updateAllMappers();
            this.gameManager.update();
            vibrationQueue.updateEvents();
        }
        MyGesture gesture = this.gesture;
        if (gesture != null) {
            gesture.detectSwipes();
        }
    }

    public void renderFrame() {
        if (GameplayRecorder.recording) {
            GameplayRecorder.recordFrame();
        }
        if (precision == shaderPrecsions.highp) {
            this.batch.setShader(defaultShader);
            precision = shaderPrecsions.mediump;
        }
        pixelFill = 0.0d;
        textureFill = 0.0d;
        this.renderCalls = 0;
        // Per-frame draw counters are zeroed before the passes start.
        Bitmap.drawCounter = 0;
        for (int pass : this.renderPasses) {
            if (pass == 1) {
                // The world camera is refreshed only while a shake is active.
                if (CamTranslateShake.isShaking || CamShakeSpine.isShaking) {
                    GameManager.camera.updateCamera();
                }
                this.batch.begin();
                this.batch.setProjectionMatrix(this.cameraMatrix);
                this.gameManager.paint(this.batch, 0.0f);
                this.batch.end();
            } else if (pass == 2) {
                this.batch.begin();
                this.batch.setProjectionMatrix(this.hudMatrix);
                this.gameManager.paintGui(this.batch);
                vibrationQueue.draw(this.batch);
                if (CamTranslateShake.isShaking || CamShakeSpine.isShaking) {
                    GameManager.camera.playSpineEvent(this.batch);
                }
                this.batch.end();
            } else if (pass == 3) {
                // Pass 3 is skipped while modelRenderer is null, and nothing in this class assigns
                // it.
                if (this.modelRenderer != null) {
                    this.modelRenderer.begin(GameManager.camera.worldCamera);
                    // Only the depth buffer is cleared, so the 3D models are depth-tested afresh and
                    // ignore what the 2D world pass left behind.
                    Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);
                    this.gameManager.paint3D(this.modelRenderer);
                    this.modelRenderer.end();
                    if (DebugScreenDisplay.showFillStats) {
                        DebugScreenDisplay.addFillStat("rc_3D", Integer.valueOf(this.renderCalls));
                    }
                }
            } else if (pass == 4) {
                this.batch.begin();
                this.batch.setProjectionMatrix(this.cameraMatrix);
                // The polygon map uses the world matrix but comes last, after the HUD pass.
                if (PolygonMap.getInstance() != null) {
                    PolygonMap.getInstance().draw(this.batch, PolygonMap.getInstance().cameraPosition);
                }
                this.batch.end();
            }
        }
        if (DebugScreenDisplay.showFillStats) {
            // For example, a pixelFill of 1,843,200 divided by 921,600 (1280 x 720) shows "2.000".
            DebugScreenDisplay.addFillStat("pixel_fill (screens)", String.format("%.3f", new Object[]{Double.valueOf(pixelFill / ((double) (getVirtualHeight() * getVirtualWidth())))}));
            DebugScreenDisplay.addFillStat("texture_fill (screens)", String.format("%.3f", new Object[]{Double.valueOf(textureFill / ((double) (getVirtualHeight() * getVirtualWidth())))}));
            if (DebugScreenRecorder.isRecording()) {
                DebugScreenRecorder.getInstance().draw(this.batch);
            }
            this.batch.begin();
            this.batch.setProjectionMatrix(this.hudMatrix);
            this.batch.end();
        }
    }

    /**
     * Has an effect only when the batch is not already on highp. renderFrame switches it back at
     * the next frame.
     */
    public void useHighpShader() {
        if (precision != shaderPrecsions.highp) {
            precision = shaderPrecsions.highp;
            this.batch.setShader(highpShader);
        }
    }

    /**
     * Adds the per-frame ratio to a running sum. On the 60th frame both the sum and the count
     * return to 0.
     */
    public void updateFps(double frameTime) {
        this.fpsAccumulator = (float) (this.fpsAccumulator + frameTime);
        this.frameCount++;
        if (this.frameCount == 60) {
            this.fpsAccumulator = 0.0f;
            this.frameCount = 0;
        }
    }

    @Override
    public void dispose() {
        Gdx.app.exit();
    }

    /**
     * Parity "even" or "odd" is checked against the stored launch count, "any" always matches, and
     * any other string never matches. The prompt shows only while "rateApp" is still unset. For
     * example, a launchCount of "3" with "odd" and no rateApp entry returns true. A non-numeric
     * count makes parseInt throw.
     */
    public boolean shouldShowRateApp(String launchParity) {
        int parseInt = Integer.parseInt(Storage.getString("launchCount", "0"));
        boolean show = false;
        boolean parityMatches = launchParity.equals("even") ? parseInt % 2 == 0 : launchParity.equals("odd") ? parseInt % 2 != 0 : launchParity.equals("any");
        if (parityMatches && Storage.getString("rateApp", "NA").equals("NA")) {
            show = true;
        }
        return show;
    }

    public void onGameEvent(int id, int selection, String[] values) {
        // A selection of -111 is dropped before it reaches the game manager.
        if (selection == -111) {
            return;
        }
        this.gameManager.onUserSelection(id, selection, values);
    }

    public void showTextInput(int id, String message) {
        this.platform.showTextInput(id, message);
    }

    public int getVirtualWidth() {
        return 1280;
    }

    public int getVirtualHeight() {
        return 720;
    }

    /**
     * Maps the pointer X from window pixels into the 1280-wide virtual space: x 960 in a 1920-wide
     * window gives 640. It relies on resize having set lastWidth.
     */
    public int getScaledWidth() {
        return (int) ((float) Gdx.input.getX() * getVirtualWidth() / this.lastWidth);
    }

    public int getScaledHeight() {
        return (int) ((float) Gdx.input.getY() * getVirtualHeight() / this.lastHeight);
    }

    @Override
    public boolean keyDown(int keyCode) {
        inputReady = true;
        // Back and the volume keys leave the flag that a touch press sets unchanged; any other key
        // clears it.
        if(!(keyCode == Input.Keys.BACK || keyCode == Input.Keys.VOLUME_DOWN || keyCode == Input.Keys.VOLUME_UP))
            GameManager.lastInputWasTouch = false;
        // Key 254 toggles between a 1280x720 window and full screen at the current display mode.
        if(keyCode == 254 && Gdx.graphics.supportsDisplayModeChange()) {
            if(Gdx.graphics.isFullscreen()) {
                Gdx.graphics.setWindowedMode(getVirtualWidth(), getVirtualHeight());
            }
            else {
                Graphics graphics = Gdx.graphics;
                graphics.setFullscreenMode(graphics.getDisplayMode(graphics.getMonitor()));
            }
        }
        // The mapper receives every key, including the toggle key and the ones that keep the touch
        // flag.
        inputMapper.keyPressed(keyCode);
        if (Debug.debugEnabled && !PlatformService.isMobile()) {
            // In debug mode the editor gets key down and key up too, with 0 for the second
            // argument.
            DebugEntityEditor.getInstance().onKeyPressed(keyCode, 0);
        }
        return true;
    }

    @Override
    public boolean keyUp(int keyCode) {
        inputReady = true;
        inputMapper.keyReleased(keyCode);
        if (Debug.debugEnabled && !PlatformService.isMobile()) {
            DebugEntityEditor.getInstance().onKeyReleased(keyCode, 0);
        }
        return true;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // Window coordinates are unprojected through the HUD viewport and truncated to int. All
        // three touch handlers reuse the same touchPoint vector.
        com.badlogic.gdx.utils.viewport.Viewport viewport = GameManager.camera.hudViewport;
        Vector2 point = this.touchPoint;
        point.set(screenX, screenY);
        viewport.unproject(point);
        int touchX = (int) point.x;
        int touchY = (int) point.y;
        this.gameManager.onPointerDragged(pointer, touchX, touchY);
        MyGesture gesture = this.gesture;
        if (gesture != null) {
            gesture.addSample(pointer, touchX, touchY);
        }
        return true;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Only a press marks the last input as touch. Drag and release leave the flag as it is.
        GameManager.lastInputWasTouch = true;
        com.badlogic.gdx.utils.viewport.Viewport viewport = GameManager.camera.hudViewport;
        Vector2 point = this.touchPoint;
        point.set(screenX, screenY);
        viewport.unproject(point);
        int touchX = (int) point.x;
        int touchY = (int) point.y;
        this.gameManager.onPointerPressed(pointer, touchX, touchY);
        MyGesture gesture = this.gesture;
        if (gesture != null) {
            // A press clears the pointer's old swipe before its first sample. touchUp adds the
            // last sample and then releases the pointer.
            gesture.clearSwipe(pointer);
            this.gesture.addSample(pointer, touchX, touchY);
        }
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        com.badlogic.gdx.utils.viewport.Viewport viewport = GameManager.camera.hudViewport;
        Vector2 point = this.touchPoint;
        point.set(screenX, screenY);
        viewport.unproject(point);
        int touchX = (int) point.x;
        int touchY = (int) point.y;
        this.gameManager.onPointerReleased(pointer, touchX, touchY);
        MyGesture gesture = this.gesture;
        if (gesture != null) {
            gesture.addSample(pointer, touchX, touchY);
            this.gesture.release(pointer);
        }
        return true;
    }

    public static void nothing() {
    }

    @Override
    public boolean mouseMoved(int x, int y) {
        inputReady = true;
        GameManager gameManager = this.gameManager;
        if (gameManager != null) {
            // Unlike the touch handlers, hover passes raw window coordinates with no unprojection.
            gameManager.onPointerHover(x, y);
        }
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        if (DebugEntityEditor.editorEnabled) {
            // The scroll amount is truncated to int, so a scroll smaller than 1 in size zooms by
            // 0.
            DebugEntityEditor.zoomCamera((int) amountY);
            return true;
        }
        return false;
    }

    @Override
    public boolean buttonDown(Controller controller, int buttonIndex) {
        inputReady = false;
        inputReceived = true;
        inputMapper.routeInputPressed(controller, buttonIndex);
        return false;
    }

    @Override
    public boolean buttonUp(Controller controller, int buttonIndex) {
        inputReady = false;
        inputMapper.routeInputReleased(controller, buttonIndex);
        return false;
    }

    @Override
    public boolean axisMoved(Controller controller, int axisIndex, float value) {
        inputReady = false;
        // When an axis listener is set it takes every axis event, and the mapper gets none.
        AxisListener axisListener = this.axisListener;
        if (axisListener != null) {
            axisListener.onAxisMoved(controller, axisIndex, value);
        } else {
            inputMapper.onAnalogInput(controller, axisIndex, value);
        }
        return false;
    }

    @Override
    public boolean povMoved(Controller controller, int povIndex, com.badlogic.gdx.controllers.PovDirection direction) {
        inputReady = false;
        inputMapper.onPovInput(controller, povIndex, direction);
        return false;
    }

    @Override
    public void disconnected(Controller controller) {
    }

    @Override
    public void connected(Controller controller) {
        // Controllers can connect before initialise has built the game manager, so this checks for
        // null. Disconnects are ignored.
        GameManager gameManager = this.gameManager;
        if (gameManager != null) {
            gameManager.onControllerConnected(controller);
        }
    }

    @Override
    public boolean xSliderMoved(Controller controller, int sliderIndex, boolean value) {
        return false;
    }

    @Override
    public boolean ySliderMoved(Controller controller, int sliderIndex, boolean value) {
        return false;
    }

    @Override
    public boolean accelerometerMoved(Controller controller, int accelerometerIndex, com.badlogic.gdx.math.Vector3 value) {
        return false;
    }

    public enum shaderPrecsions {
        mediump,
        highp
    }

    /**
     * The task runs on the render thread after a later render call has handed it over. Tasks run
     * in the order they were added.
     */
    public static void runOnMainThread(Runnable runnable) {
        synchronized (pendingTasks) {
            pendingTasks.add(runnable);
        }
    }
}
