/*
 * Checks the desktop start headlessly: each test works on a game already started by
 * HeadlessDesktopGame.Started, using `running` to run checks on the game's thread, wait for
 * conditions and restart. The tests cover the state right after initialisation, settings and coins
 * kept across a restart, and where main-thread tasks run.
 */
package com.taltavik.newgameproject.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.views.ViewSplash;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.Storage;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/** The desktop start: GameGDX on PlatformUtilitiesDesktop through create() and render(). */
public class DesktopStartTest extends HeadlessDesktopGame.Started {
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
            // The stored count is the string "1", read back through Storage rather than from
            // GameManager.
            assertEquals("1", Storage.getString("launchCount", null));
        });
    }

    @Test
    public void settingsAndCoinsSurviveARestart() throws Exception {
        running.run(() -> {
            PlayerProfile.setSfxMultiplier(0.5f);
            PlayerProfile.setMusicMultiplier(0);
            PlayerProfile.setVibrationEnabled(false);
            // The second argument picks the balance: 0 feeds pcBalance and 1 feeds rcBalance, as
            // the checks after the restart show.
            PlayerWallet.addCurrency(120, 0);
            PlayerWallet.addCurrency(30, 1);
        });
        // Statics are cleared before the restart, so the values checked afterwards must be read
        // back from storage, not left in memory in this JVM.
        running.run(() -> PlayerProfile.clearStatics());
        // restart gives a new running game; the field is reassigned so the next run call reaches
        // it.
        running = running.restart();
        running.run(() -> {
            assertEquals(0.5f, PlayerProfile.getSfxMultiplier(), 0f);
            assertEquals(0f, PlayerProfile.getMusicMultiplier(), 0f);
            assertFalse(PlayerProfile.isVibrationEnabled());
            assertEquals(120f, PlayerWallet.pcBalance, 0f);
            assertEquals(30f, PlayerWallet.rcBalance, 0f);
        });
    }

    @Test
    public void aTaskPostedForTheMainThreadRunsOnTheRenderThread() throws Exception {
        Thread[] render = new Thread[1];
        // A one-element array lets the lambda record the render thread, since a captured local
        // must be effectively final.
        running.run(() -> render[0] = Thread.currentThread());
        AtomicReference<Thread> ranOn = new AtomicReference<>();
        // Posted from the test thread; until waits for the task to run, then its thread is
        // compared with the recorded one.
        GameGDX.runOnMainThread(() -> ranOn.set(Thread.currentThread()));
        running.until(() -> ranOn.get() != null);
        assertSame(render[0], ranOn.get());
    }
}
