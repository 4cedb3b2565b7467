package com.taltavik.platform;

import c.a.a.b_2;
import c.a.a.g_2;
import c.a.a.h_2;
import c.a.a.j;
import c.a.a.q.a_2;
import c.a.a.s.k;
import c.a.a.s.s.e_2;
import c.a.a.s.t.f_2;
import c.a.a.s.u.m;
import c.a.a.t.i_2;
import c.b.a.s;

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

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Application entry for the game: drives start-up, a fixed-step update loop, rendering passes and
 * input forwarding to the game manager. The constructor publishes this object as the static
 * instance.
 */
public class GameGDX extends b_2  implements j, c.a.a.q.b_2, RIWindowListener{
    /**
     * Shared between threads; every access that changes the list is synchronized on the list
     * itself.
     */
    public static final ArrayList<Runnable> pendingTasks = new ArrayList<>();
    public static int initStep;
    public static boolean lastInputKeyboard;
    /**
     * -999 means no offset chosen yet; the first resize with a game manager sets it once and later
     * resizes reuse it.
     */
    public static int hudViewportY = -999;
    public static double pixelFill;
    public static double textureFill;
    public static UserToInputMapper inputMapper;
    public static boolean vibrationDisabled;
    public static GameVibrationQueue vibrationQueue;
    public static m defaultShader;
    public static m highpShader;
    public static long mainThreadId;
    public shaderPrecsions precision = shaderPrecsions.mediump;

    public f_2 modelRenderer;
    public MyGesture gesture;
    public e_2 modelBatch;
    public s<e_2> modelBatches;
    public PlatformUtilities platform;
    public GameManager gameManager;
    public long deltaNanos = 1L;
    public Thread loadingThread;
    public AxisListener axisListener;
    public boolean isLoading = false;
    public int lastWidth;
    public int lastHeight;
    public ExecutorService taskExecutor = Executors.newSingleThreadExecutor();
    public ExecutorService storageExecutor = Executors.newSingleThreadExecutor();
    public Random random = new Random();
    public i_2 touchPoint = new i_2();
    public long lastFrameMillis;
    public long frameAccumulator;
    public long lastTickNanos;
    public long renderStartNanos;
    public long renderEndNanos;
    public int frameCount = 0;
    public float fpsAccumulator;
    /**
     * Pass order is world (1), 3D (3), HUD (2), then polygon-map entities (4), so the HUD draws
     * over the 3D models and entities draw last.
     */
    public int[] renderPasses = {1, 3, 2, 4};
    public int renderCalls;
    public Matrix4 cameraMatrix;
    public Matrix4 hudMatrix;
    public int loadingCount;
    public static GameGDX instance;

    public GameGDX(PlatformUtilities platformImpl) {
        instance = this;
        this.platform = platformImpl;
        vibrationQueue = new GameVibrationQueue();
    }

    @Override
    public void create() {
        initStep = 0;
    }

    public final void initialise() {
        this.loadingCount = 0;
        mainThreadId = Thread.currentThread().getId();
        c.a.a.q.e_2.a(this);
        g_2.d.a(this);
        this.modelBatch = new e_2();
        // The batch is given the current default shader before the static field is overwritten
        // with the batch's own shader on the next line.
        this.modelBatch.a(defaultShader);
        defaultShader = this.modelBatch.f();
        // Same sources as the default shader with every "mediump" qualifier in the fragment source
        // swapped for "highp".
        highpShader = new m(this.modelBatch.f().p(), this.modelBatch.f().n().replace("mediump", "highp"));
        this.modelBatches = new s<>();
        this.modelBatches.a(false);
        GameManager.unusedIntI = getVirtualHeight();
        GameManager.unusedIntH = getVirtualWidth();
        StaticInitializer.initialize();
        this.gameManager = new GameManager();
        inputMapper = new UserToInputMapper(this.gameManager);
        Camera2D camera = GameManager.camera;
        this.cameraMatrix = camera.worldCamera.f;
        this.hudMatrix = camera.hudCamera.f;
        this.gameManager.init();
        loadCursor();
    }

    // Spreads start-up over the first frames; returns true while initialisation is still running.
    public final boolean advanceInitStep() {
        int step = initStep;
        // Steps 2 and 4 never advance on their own, since initialise() adds two steps itself and
        // so 3 goes straight to 5. Once step 6 is reached this always returns false.
        if (step >= 6) {
            return false;
        }
        if (step == 0) {
            initStep++;
            return true;
        }
        if (step == 1) {
            initStep++;
            // Counter is advanced before platform init, so step 2 is held until something else
            // changes initStep.
            this.platform.init();
            return true;
        } else if (step == 2) {
            return true;
        } else {
            if (step == 3) {
                initStep++;
                initialise();
                initStep++;
                return true;
            } else if (step == 4) {
                return true;
            } else {
                if (step == 5) {
                    initStep++;
                    // Forces one resize with the real window size now that the cameras exist;
                    // before this, resize did nothing but store the size.
                    b(g_2.a.c().getWidth(), g_2.a.c().getHeight());
                    return true;
                }
                return false;
            }
        }
    }

    @Override
    public void b(int width, int height) {
        if (this.gameManager != null) {
            GameManager.camera.worldViewport.a(width, height, false);
            GameManager.camera.hudViewport.a(width, height, false);
            int hudHeight = GameManager.camera.hudViewport.a();
            // HUD height is capped at 1.35 times its fitted height and never exceeds the window.
            // For example, a fitted 600 in a 1000-high window gives 810, with 210 extra.
            int newHeight = (int) Math.min((float) height, ((float) hudHeight) * 1.35f);
            int extraHeight = newHeight - hudHeight;
            GameManager.camera.hudViewport.a(newHeight);
            if (hudViewportY == -999) {
                // Half the extra height is taken off the viewport's y so the taller HUD stays
                // centred vertically. With 210 extra, that is 105.
                hudViewportY = GameManager.camera.hudViewport.b() - (extraHeight / 2);
            }
            int offsetX = (int) (GameManager.camera.worldViewport.c() - GameManager.camera.hudViewport.c()) / 2;
            GameManager.camera.hudViewport.b(hudViewportY);
        }
        this.lastWidth = width;
        this.lastHeight = height;
    }

    public void onGameMessage(int id, String message) {
        this.gameManager.onMessage(id, message);
    }

    public void flushAnalytics() {
        AnalyticsManager.flush();
        PlatformService.sleep(100);
        g_2.a.a();
    }

    public final void loadCursor() {
        c.a.a.s.e_2 cursor = g_2.b.a(new k(g_2.e.a("cursor.png")), 0, 0);
        g_2.b.a(cursor);
    }

    public String getPlatformName() {
        return this.platform.getPlatformName();
    }

    public String getDeviceModel() {
        return this.platform.getDeviceModel();
    }

    public long nanoTime() {
        return System.nanoTime();
    }

    @Override
    public void pause() {
        GameManager gameManager = this.gameManager;
        if (gameManager != null) {
            gameManager.pause();
        }
    }

    public void startLoadingThread() {
        this.loadingCount++;
        this.isLoading = true;
        // Only one loading thread per instance; repeat calls raise the count and set the flag but
        // start nothing.
        if (this.loadingThread != null) {
            Debug.logInfo("Loading Thread Already Active for this instance !!");
            return;
        }
        this.loadingThread = new Thread(this.loadingCount + "_" + System.currentTimeMillis()) {
            @Override
            public void run() {
                boolean running = true;
                // The loop keeps calling gameManager.update() until isLoading is cleared elsewhere
                // or an exception ends it.
                while (running && GameGDX.this.isLoading) {
                    try {
                        // Stops a thread that is no longer the one stored in loadingThread.
                        if (Thread.currentThread().getId() == GameGDX.this.loadingThread.getId()) {
                            System.out.println("Loading Thread " + Thread.currentThread().getName() + " is Running ");
                            GameGDX.this.gameManager.update();
                        } else {
                            Debug.logInfo("ID does not match with current loading" + GameGDX.this.loadingThread.getName() + " thread, Breaking " + Thread.currentThread().getName());
                            running = false;
                        }
                    } catch (Exception e) {
                        System.out.println("Exit Loading Thread Inturrupted " + Thread.currentThread().getName());
                        running = false;
                    }
                }
                System.out.println("Exiting, Work is done..." + Thread.currentThread().getName());
                // The thread reference is not cleared here, so a later call still sees a thread
                // and does not start another.
                GameGDX.this.loadingCount = 0;
            }
        };
        this.loadingThread.start();
    }

    @Override
    public void resume() {
        GameManager gameManager = this.gameManager;
        if (gameManager != null) {
            gameManager.resume();
        }
    }

    public void onStart() {
        this.platform.onStart();
    }

    public void onStop() {
        this.platform.onStop();
    }

    public void onHomePressed() {
        if (GameManager.currentView == null) {
            return;
        }
        try {
            DictionaryKeyValue value = new DictionaryKeyValue();
            String name = GameManager.currentView.name;
            // An empty view name falls back to the view id.
            value.put("place", GameManager.currentView.name.equals("") ? "" + GameManager.currentView.id : name);
            AnalyticsManager.logEvent("HomePressed", value, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void a() {
        // While start-up is still in progress, the frame does nothing else.
        if (!advanceInitStep()) {
            this.platform.update();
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
            // A gap over 80 ms, such as after a pause, counts as a single 16 ms step so the game
            // does not fast-forward.
            if (elapsed > 80) {
                elapsed = 16;
            }
            this.frameAccumulator += elapsed;
            this.renderStartNanos = nanoTime();
            // Fixed 16 ms update steps.
            while (this.frameAccumulator >= 16) {
                update();
                this.frameAccumulator -= 16;
                // A leftover of 4 ms or less is dropped so a small drift does not add an extra
                // update step. For example, 36 ms gives two updates and the remaining 4 is
                // dropped.
                if (this.frameAccumulator <= 4) {
                    this.frameAccumulator = 0;
                }
            }
            renderFrame();
            this.renderEndNanos = nanoTime();
            // The value passed is the share of the frame interval spent on update and render, not
            // frames per second.
            updateFps((double) (((float) (this.renderEndNanos - this.renderStartNanos)) / ((float) this.deltaNanos)));
            // Saving runs on its own single thread so disk writes stay off the render loop.
            if (Storage.isDirty) {
                ExecutorService executorService = this.storageExecutor;
                Runnable saveTask = new Runnable() {
                    @Override
                    public void run() {
                        Storage.save();
                    }
                };
                executorService.submit(saveTask);
            }
            try {
                if (pendingTasks.size() > 0) {
                    ArrayList<Runnable> arrayList = null;
                    // Tasks are copied and the list cleared under the lock, so runnables posted
                    // meanwhile wait for the next frame.
                    synchronized (pendingTasks) {
                        arrayList = new ArrayList<>(pendingTasks);
                        pendingTasks.clear();
                    }
                    ArrayList<Runnable> tasks = arrayList;
                    // Despite the name runOnMainThread, the queued tasks run on the task executor
                    // thread, in the order they were added.
                    this.taskExecutor.submit(new Runnable() {
                        @Override
                        public void run() {
                            if (tasks.size() > 0) {
                                for (int i = 0; i < tasks.size(); i++) {
                                    ((Runnable) tasks.get(i)).run();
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

    public void update() {
        DebugScreenDisplay.particleUpdateCount = 0;
        DebugScreenDisplay.particleCount = 0;
        // While a loading thread runs, it owns gameManager.update(), so the main loop skips input
        // and game updates.
        if (!this.isLoading) {
            inputMapper.update();
            this.gameManager.update();
            vibrationQueue.updateEvents();
        }
        MyGesture gesture = this.gesture;
        if (gesture != null) {
            gesture.update();
        }
    }

    public void renderFrame() {
        if (GameplayRecorder.recording) {
            GameplayRecorder.recordFrame();
        }
        // High precision lasts for one frame only; each frame starts back on the default shader.
        if (precision == shaderPrecsions.highp) {
            this.modelBatch.a(defaultShader);
            precision = shaderPrecsions.mediump;
        }
        pixelFill = 0.0d;
        textureFill = 0.0d;
        this.renderCalls = 0;
        Bitmap.drawCounter = 0;
        for (int pass : this.renderPasses) {
            if (pass == 1) {
                if (CamTranslateShake.isShaking || CamShakeSpine.isShaking) {
                    GameManager.camera.updateCamera();
                }
                this.modelBatch.a();
                this.modelBatch.a(this.cameraMatrix);
                this.gameManager.paint(this.modelBatch, 0.0f);
                this.modelBatch.b();
            } else if (pass == 2) {
                this.modelBatch.a();
                this.modelBatch.a(this.hudMatrix);
                this.gameManager.paintGui(this.modelBatch);
                vibrationQueue.draw(this.modelBatch);
                if (CamTranslateShake.isShaking || CamShakeSpine.isShaking) {
                    GameManager.camera.playSpineEvent(this.modelBatch);
                }
                this.modelBatch.b();
            } else if (pass == 3) {
                if (this.modelRenderer != null) {
                    this.modelRenderer.a(GameManager.camera.worldCamera);
                    // 256 is the GL depth-buffer bit, so the 3D models are depth-tested afresh and
                    // ignore what the 2D world pass left behind.
                    g_2.g.glClear(256);
                    this.gameManager.paint3D(this.modelRenderer);
                    this.modelRenderer.h();
                    if (DebugScreenDisplay.showFillStats) {
                        DebugScreenDisplay.addFillStat("rc_3D", Integer.valueOf(this.renderCalls));
                    }
                }
            } else if (pass == 4) {
                this.modelBatch.a();
                this.modelBatch.a(this.cameraMatrix);
                if (PolygonMap.getInstance() != null) {
                    PolygonMap.getInstance().drawEntities(this.modelBatch, PolygonMap.getInstance().cameraPosition);
                }
                this.modelBatch.b();
            }
        }
        if (DebugScreenDisplay.showFillStats) {
            // Fill counts are given in multiples of the 1280x720 virtual screen.
            DebugScreenDisplay.addFillStat("pixel_fill (screens)", String.format("%.3f", new Object[]{Double.valueOf(pixelFill / ((double) (getVirtualHeight() * getVirtualWidth())))}));
            DebugScreenDisplay.addFillStat("texture_fill (screens)", String.format("%.3f", new Object[]{Double.valueOf(textureFill / ((double) (getVirtualHeight() * getVirtualWidth())))}));
            if (DebugScreenRecorder.isRecording()) {
                DebugScreenRecorder.getInstance().recordFrame(this.modelBatch);
            }
            this.modelBatch.a();
            this.modelBatch.a(this.hudMatrix);
            this.modelBatch.b();
        }
    }

    public void useHighpShader() {
        if (precision != shaderPrecsions.highp) {
            precision = shaderPrecsions.highp;
            this.modelBatch.a(highpShader);
        }
    }

    public void updateFps(double frameTime) {
        float accumulated = this.fpsAccumulator;
        this.fpsAccumulator = (float) (((double) accumulated) + frameTime);
        this.frameCount++;
        // The accumulator is cleared every 60 frames without being read.
        if (this.frameCount == 60) {
            this.fpsAccumulator = 0.0f;
            this.frameCount = 0;
        }
    }

    @Override
    public void dispose() {
        g_2.a.a();
    }

    public boolean shouldShowRateApp(String launchParity) {
        int parseInt = Integer.parseInt(Storage.getString("launchCount", "0"));
        boolean show = false;
        // "even" and "odd" test the stored launch count; "any" always matches; any other value
        // never matches.
        boolean parityMatches = launchParity.equals("even") ? parseInt % 2 == 0 : launchParity.equals("odd") ? parseInt % 2 != 0 : launchParity.equals("any");
        if (parityMatches && Storage.getString("rateApp", "NA").equals("NA")) {
            show = true;
        }
        return show;
    }

    public void onGameEvent(int id, int selection, String[] values) {
        // A selection of -111 is ignored and not forwarded.
        if (selection == -111) {
            return;
        }
        this.gameManager.onUserSelection(id, selection, values);
    }

    public void onPlatformMessage(int id, String message) {
        this.platform.onMessage(id, message);
    }

    public int getVirtualWidth() {
        return 1280;
    }

    public int getVirtualHeight() {
        return 720;
    }

    public int getScaledWidth() {
        return (int) (float) (int) ((float) g_2.d.c() * getVirtualHeight() / this.lastWidth);
    }

    public int getScaledHeight() {
        return (int) (float) (int) ((float) g_2.d.g() * getVirtualWidth() / this.lastHeight);
    }

    @Override
    public boolean c(int keyCode) {
        lastInputKeyboard = true;
        // Keys 4, 24 and 25 leave the flag that a touch press sets unchanged; any other key clears
        // it.
        if(!(keyCode == 4 || keyCode == 25 || keyCode == 24))
            GameManager.unusedFlagP = false;
        // Key 254 toggles between a 720x1280 window and full screen at the current display mode.
        if(keyCode == 254 && g_2.b.a()) {
            if(g_2.b.e()) {
                g_2.b.a(getVirtualHeight(), getVirtualWidth());
            }
            else {
                h_2 graphics = g_2.b;
                graphics.a(graphics.a(graphics.b()));
            }
        }
        inputMapper.onKeyDown(keyCode);
        if (Debug.debugMode && !PlatformService.isMobile()) {
            // In debug mode the editor gets key down as pointer-moved and key up as pointer-down,
            // with 0 for the second argument.
            DebugEntityEditor.getInstance().onPointerMoved(keyCode, 0);
        }
        return true;
    }

    @Override
    public boolean b(int keyCode) {
        lastInputKeyboard = true;
        inputMapper.onKeyUp(keyCode);
        if (Debug.debugMode && !PlatformService.isMobile()) {
            DebugEntityEditor.getInstance().onPointerDown(keyCode, 0);
        }
        return true;
    }

    @Override
    public boolean a(char character) {
        return false;
    }

    @Override
    public boolean a(int screenX, int screenY, int pointer) {
        c.a.a.w.k0.b_2 viewport = GameManager.camera.hudViewport;
        i_2 point = this.touchPoint;
        // The shared touch point is reused for each event, so the coordinates are only valid until
        // the next pointer event.
        point.a(screenX, screenY);
        viewport.a(point);
        this.touchPoint = point;
        i_2 unprojected = this.touchPoint;
        int touchX = (int) unprojected.a;
        int touchY = (int) unprojected.b;
        this.gameManager.onPointerDragged(pointer, touchX, touchY);
        MyGesture gesture = this.gesture;
        if (gesture != null) {
            gesture.onPointerMoved(pointer, touchX, touchY);
        }
        return true;
    }

    @Override
    public boolean a(int screenX, int screenY, int pointer, int button) {
        GameManager.unusedFlagP = true;
        c.a.a.w.k0.b_2 viewport = GameManager.camera.hudViewport;
        i_2 point = this.touchPoint;
        point.a(screenX, screenY);
        viewport.a(point);
        this.touchPoint = point;
        i_2 unprojected = this.touchPoint;
        int touchX = (int) unprojected.a;
        int touchY = (int) unprojected.b;
        this.gameManager.onPointerPressed(pointer, touchX, touchY);
        MyGesture gesture = this.gesture;
        if (gesture != null) {
            gesture.onPointerPressed(pointer);
            // The gesture gets the press first, then the position; on release the order is
            // reversed.
            this.gesture.onPointerMoved(pointer, touchX, touchY);
        }
        return true;
    }

    @Override
    public boolean b(int screenX, int screenY, int pointer, int button) {
        c.a.a.w.k0.b_2 viewport = GameManager.camera.hudViewport;
        i_2 point = this.touchPoint;
        point.a(screenX, screenY);
        viewport.a(point);
        this.touchPoint = point;
        i_2 unprojected = this.touchPoint;
        int touchX = (int) unprojected.a;
        int touchY = (int) unprojected.b;
        this.gameManager.onPointerReleased(pointer, touchX, touchY);
        MyGesture gesture = this.gesture;
        if (gesture != null) {
            gesture.onPointerMoved(pointer, touchX, touchY);
            this.gesture.onPointerReleased(pointer);
        }
        return true;
    }

    public static void nothing() {
    }

    @Override
    public boolean a(int x, int y) {
        lastInputKeyboard = true;
        GameManager gameManager = this.gameManager;
        if (gameManager != null) {
            gameManager.onPointerHover(x, y);
        }
        return false;
    }

    @Override
    public boolean a(int amount) {
        if (DebugEntityEditor.editorEnabled) {
            DebugEntityEditor.zoomCamera(amount);
            return true;
        }
        return false;
    }

    @Override
    public boolean b(a_2 controller, int buttonIndex) {
        lastInputKeyboard = false;
        inputMapper.onButtonDown(controller, buttonIndex);
        return false;
    }

    @Override
    public boolean a(a_2 controller, int buttonIndex) {
        lastInputKeyboard = false;
        inputMapper.onButtonUp(controller, buttonIndex);
        return false;
    }

    @Override
    public boolean a(a_2 controller, int axisIndex, float value) {
        lastInputKeyboard = false;
        AxisListener axisListener = this.axisListener;
        if (axisListener != null) {
            axisListener.onAxisMoved(controller, axisIndex, value);
        } else {
            inputMapper.onAnalogInput(controller, axisIndex, value);
        }
        return false;
    }

    @Override
    public boolean a(a_2 controller, int povIndex, c.a.a.q.f_2 direction) {
        lastInputKeyboard = false;
        inputMapper.onPointerInput(controller, povIndex, direction);
        return false;
    }

    @Override
    public void a(a_2 controller) {
    }

    @Override
    public void b(a_2 controller) {
        GameManager gameManager = this.gameManager;
        if (gameManager != null) {
            gameManager.onSurfaceEvent(controller);
        }
    }

    public enum shaderPrecsions {
        mediump,
        highp
    }

    /**
     * Safe to call from any thread; see the frame loop for when and where the tasks run.
     */
    public static void runOnMainThread(Runnable runnable) {
        synchronized (pendingTasks) {
            pendingTasks.add(runnable);
        }
    }
}
