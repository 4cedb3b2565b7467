package com.taltavik.newgameproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.desktop.HeadlessDesktopGame;
import com.taltavik.newgameproject.menu.StackOfViewsEntered;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.ViewMenu;
import com.taltavik.newgameproject.views.ViewCredits;
import com.taltavik.newgameproject.views.ViewTitle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** View switching through Game.changeView in the running game, and the back stack it keeps. */
public class GameViewSwitchTest {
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
    public void changeViewMakesTheNewViewCurrentAndRecordsTheOneLeft() throws Exception {
        running.run(() -> {
            Game.changeView(540);
            assertTrue(GameManager.currentView instanceof ViewTitle);
            Game.changeView(502);
            assertTrue(GameManager.currentView instanceof ViewCredits);
            assertSame(GameManager.currentView, Game.currentGameView);
            // An id without a view leaves the current one in place.
            GameView credits = GameManager.currentView;
            Game.changeView(12345);
            assertSame(credits, GameManager.currentView);
            // Back goes title, then splash, then the menu once the stack is empty.
            assertEquals(540, StackOfViewsEntered.pop());
            assertEquals(516, StackOfViewsEntered.pop());
            assertEquals(508, StackOfViewsEntered.pop());
            // Back on the splash, whose frames run with the assets present.
            Game.changeView(516);
        });
    }

    @Test
    public void menuViewBuildsAndRunsFrames() throws Exception {
        running.run(() -> Game.changeView(508));
        for (int i = 0; i < 3; i++) {
            running.run(() -> {});
        }
        running.run(() -> assertTrue(GameManager.currentView instanceof ViewMenu));
    }
}
