/*
 * Runs the real GameGDX inside a HeadlessApplication for tests. The constructor installs a GL mock
 * so shader setup succeeds, wraps render() to record the first failure and release the start
 * latch, and points preferences at a folder of this run. Test code reaches the game only through
 * run(), which posts to the application's thread, waits, then rethrows any error recorded by
 * render or by a task. exit() waits out a loading thread, deallocates the current view on the
 * render thread, ends the application and shuts the game's executors. stop() then deletes the
 * folder, while restart() starts again on the same one.
 */
package com.taltavik.newgameproject.desktop;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.platform.GameGDX;

import java.io.File;
import java.nio.IntBuffer;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

/**
 * Test support: GameGDX on PlatformUtilitiesDesktop, run by a HeadlessApplication with a mocked GL
 * and preferences in a folder of its own, started until its init steps are done and a few frames
 * have run. Work on the game goes through {@link #run}, on the application's thread.
 */
public final class HeadlessDesktopGame {
    public final GameGDX game;
    private final HeadlessApplication app;
    private final String prefs;
    private final File prefsDir;
    /**
     * Holds the first failure from render or from a posted task; compareAndSet keeps only the
     * first, and rethrow reads it after every wait.
     */
    private final AtomicReference<Throwable> error = new AtomicReference<>();
    /**
     * Released after three frames past init, or at once by a render failure, so start() does not
     * sit out its full 60 seconds on an exception.
     */
    private final CountDownLatch started = new CountDownLatch(1);
    /**
     * Counted down by the overriding dispose; ended() reads it.
     */
    private final CountDownLatch disposed = new CountDownLatch(1);
    private volatile int framesAfterInit;

    /** A GL mock whose shaders compile and link, set as the application's GL. */
    public static void mockGL() {
        GL20 gl = mock(GL20.class);
        // Nonzero handles make shader and program creation look successful.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        // Every shader query writes 1 into the buffer's first slot, so the compile status always
        // reads as success.
        doAnswer(i -> { ((IntBuffer) i.getArgument(2)).put(0, 1); return null; })
                .when(gl).glGetShaderiv(anyInt(), anyInt(), any());
        // Only GL_LINK_STATUS reads 1; every other program query reads 0.
        doAnswer(i -> { ((IntBuffer) i.getArgument(2)).put(0, (int) i.getArgument(1) == GL20.GL_LINK_STATUS ? 1 : 0); return null; })
                .when(gl).glGetProgramiv(anyInt(), anyInt(), any());
        // Set before the application is built, so the game's create() already sees the mock.
        Gdx.gl = Gdx.gl20 = gl;
    }

    private HeadlessDesktopGame(String prefs) {
        mockGL();
        game = new GameGDX(new PlatformUtilitiesDesktop()) {
            @Override
            public void render() {
                try {
                    super.render();
                } catch (Throwable t) {
                    // Only the first failure is kept, and returning skips the frame count;
                    // releasing the latch lets start() rethrow instead of timing out.
                    error.compareAndSet(null, t);
                    started.countDown();
                    return;
                }
                // The count only grows once initStep is at least 6, because && short-circuits; the
                // frames after that count 1, 2, 3, and the latch opens on the third.
                if (GameGDX.initStep >= 6 && ++framesAfterInit >= 3) {
                    started.countDown();
                }
            }

            @Override
            public void dispose() {
                disposed.countDown();
            }
        };
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        this.prefs = prefs;
        config.preferencesDirectory = prefs;
        // This is the folder that stop() deletes.
        prefsDir = new File(System.getProperty("user.home"), prefs);
        // Building the application starts its loop thread, which calls create() and then render()
        // repeatedly.
        app = new HeadlessApplication(game, config);
    }

    /** Starts the game and returns once start-up is over and three frames have run. */
    public static HeadlessDesktopGame start() throws Exception {
        // A random UUID gives each start its own folder, so tests never share preferences.
        return start(".prefs-test-" + UUID.randomUUID() + "/");
    }

    private static HeadlessDesktopGame start(String prefs) throws Exception {
        HeadlessDesktopGame g = new HeadlessDesktopGame(prefs);
        // On a timeout the run is stopped and its folder deleted before the failure is thrown.
        if (!g.started.await(60, TimeUnit.SECONDS)) {
            g.stop();
            throw new AssertionError("start-up did not finish");
        }
        // A render failure also opens the latch, so the error has to be checked here.
        g.rethrow();
        return g;
    }

    /** Runs the task on the application's thread and waits for it. */
    public void run(Runnable task) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The task is posted to the loop thread. An exception is recorded rather than thrown
        // there, and finally wakes the waiter in every case.
        app.postRunnable(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                error.compareAndSet(null, t);
            } finally {
                done.countDown();
            }
        });
        if (!done.await(30, TimeUnit.SECONDS)) {
            throw new AssertionError("task did not run");
        }
        // This also raises an error recorded earlier by render, so any task after a failed frame
        // fails the test.
        rethrow();
    }

    /** Runs n frames. */
    public void frames(int n) throws Exception {
        // Each empty task is waited for, so each iteration waits for the loop to pick one up.
        for (int i = 0; i < n; i++) run(() -> {});
    }

    /** Runs frames until the condition holds on the game's thread, for at most ten seconds. */
    public void until(BooleanSupplier condition) throws Exception {
        // A one-element array lets the lambda pass its result out.
        boolean[] met = new boolean[1];
        // 500 tries with a 20 ms sleep each give about ten seconds, plus the time spent waiting on
        // the tasks.
        for (int i = 0; i < 500 && !met[0]; i++) {
            run(() -> met[0] = condition.getAsBoolean());
            Thread.sleep(20);
        }
        if (!met[0]) throw new AssertionError("condition not met");
    }

    /** A tap at a screen point through the game manager; then, before the next frame, the check. */
    public void tap(float x, float y, Runnable then) throws Exception {
        // Press and release go in separate tasks, so the loop gets at least one pass between them.
        run(() -> game.gameManager.onPointerPressed(0, (int) x, (int) y));
        run(() -> {
            // The check runs in the same task as the release, before the game renders again.
            game.gameManager.onPointerReleased(0, (int) x, (int) y);
            then.run();
        });
    }

    /** True once the program has ended: the application's loop is over and the game disposed. */
    public boolean ended() {
        return disposed.getCount() == 0;
    }

    private void rethrow() {
        Throwable t = error.get();
        // Errors such as a task's AssertionError are thrown as they are, so the test reports the
        // original failure; anything else is wrapped.
        if (t instanceof Error) throw (Error) t;
        if (t != null) throw new AssertionError(t);
    }

    /** Ends this run and starts the program again on the same preferences. */
    public HeadlessDesktopGame restart() throws Exception {
        exit();
        // The same folder is reused and not deleted, so the new start reads what this run stored.
        return start(prefs);
    }

    public void stop() throws Exception {
        exit();
        delete(prefsDir);
    }

    private void exit() throws Exception {
        // A level's loading thread (gameplay) is let finish while frames still run, so it does not
        // run into the next start.
        for (int i = 0; i < 500 && game.loadingThread != null && game.loadingThread.isAlive(); i++) {
            Thread.sleep(20);
        }
        // The next start is a new process: the view left releases its statics on the render
        // thread, as a view change does (a program that ended itself has released them).
        CountDownLatch released = new CountDownLatch(ended() ? 0 : 1);
        if (!ended()) app.postRunnable(() -> {
            try {
                GameView left = GameManager.currentView;
                GameManager.currentView = null;
                if (left != null) left.deallocate();
            } finally {
                released.countDown();
            }
        });
        // The await results are not checked; exit goes ahead after ten seconds in any case.
        released.await(10, TimeUnit.SECONDS);
        app.exit();
        disposed.await(10, TimeUnit.SECONDS);
        // The storage executor is waited on for up to ten seconds, so tasks already queued there
        // finish before the next start or the deletion of the folder.
        game.storageExecutor.shutdown();
        game.storageExecutor.awaitTermination(10, TimeUnit.SECONDS);
        // The task executor is shut down without waiting.
        game.taskExecutor.shutdown();
    }

    /** Base of the tests on the running game: a new start before each test, stopped after it. */
    public abstract static class Started {
        protected HeadlessDesktopGame running;

        @Before
        public void start() throws Exception {
            running = HeadlessDesktopGame.start();
        }

        @After
        public void stop() throws Exception {
            running.stop();
        }
    }

    /**
     * Deletes depth-first, children before their folder. listFiles returns null for a plain file
     * or a missing path, so only the last delete runs; its result is ignored.
     */
    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) delete(c);
        }
        f.delete();
    }
}
