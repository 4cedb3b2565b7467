package com.taltavik.newgameproject.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.views.ViewSplash;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.Storage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The desktop start: GameGDX on PlatformUtilitiesDesktop through create() and render(). */
public class DesktopStartTest {
    private HeadlessDesktopGame running;

    @Before
    public void start() throws Exception {
        running = HeadlessDesktopGame.start();
    }

    @After
    public void stop() throws Exception {
        running.stop();
    }

    @Test
    public void initStepsBuildTheGameAndOpenTheSplash() throws Exception {
        GameGDX game = running.game;
        running.run(() -> {
            assertEquals(6, GameGDX.initStep);
            // initialise built the manager and the cameras.
            assertNotNull(game.gameManager);
            assertNotNull(GameManager.camera);
            assertTrue(GameManager.currentView instanceof ViewSplash);
            assertEquals(516, GameManager.currentView.viewType);
            assertSame(GameManager.currentView, Game.currentGameView);
            // First launch on fresh preferences is counted and stored.
            assertEquals(1, GameManager.launchCount);
            assertEquals("1", Storage.getString("launchCount", null));
        });
    }
}
