package com.taltavik.newgameproject.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.desktop.HeadlessDesktopGame;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.ViewMenu;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.views.ViewSplash;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.Storage;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The menu (508) in the running game: the view change builds it on the loading thread, its frames
 * update and draw its layout, and taps on its buttons run their actions.
 */
public class MenuViewTest {
    private HeadlessDesktopGame running;

    @Before
    public void start() throws Exception {
        running = HeadlessDesktopGame.start();
    }

    @After
    public void stop() throws Exception {
        running.stop();
    }

    private void waitFor(BooleanSupplier condition) throws Exception {
        boolean[] met = {false};
        for (int i = 0; i < 600 && !met[0]; i++) {
            running.run(() -> met[0] = condition.getAsBoolean());
        }
        assertTrue("condition not met", met[0]);
    }

    private void tap(int x, int y) throws Exception {
        running.run(() -> {
            GameGDX.instance.gameManager.onPointerPressed(0, x, y);
            GameGDX.instance.gameManager.onPointerReleased(0, x, y);
        });
    }

    private int tapAndTakeRequestedView(int x, int y) throws Exception {
        int[] requested = {0};
        running.run(() -> {
            GameGDX.instance.gameManager.onPointerPressed(0, x, y);
            GameGDX.instance.gameManager.onPointerReleased(0, x, y);
            requested[0] = GameManager.currentView.getNextViewId();
        });
        return requested[0];
    }

    @Test
    public void menuOpensRunsFramesAndItsButtonsAct() throws Exception {
        running.run(() -> assertTrue(GameManager.currentView instanceof ViewSplash));
        // Asked for on the render thread, the menu is built on the loading thread.
        running.run(() -> Game.changeView(508));
        waitFor(() -> GameManager.currentView instanceof ViewMenu && !GameGDX.instance.loadingActive);
        for (int i = 0; i < 5; i++) {
            running.run(() -> {});
        }
        running.run(() -> {
            assertNotNull(CameraController.cameraRect);
            // Every button of the four layout files is listed for drawing.
            assertEquals(12, PolygonMap.getInstance().buttons.size());
            for (int i = 0; i < PolygonMap.getInstance().buttons.size(); i++) {
                assertTrue(PolygonMap.getInstance().sortedEntities.contains(PolygonMap.getInstance().buttons.get(i)));
            }
        });

        // Play and shop hand their view on to the view change.
        assertEquals(505, tapAndTakeRequestedView(380, 290));
        waitFor(() -> GameManager.currentView instanceof ViewMenu && !GameGDX.instance.loadingActive);
        assertEquals(515, tapAndTakeRequestedView(620, 290));
        waitFor(() -> GameManager.currentView instanceof ViewMenu && !GameGDX.instance.loadingActive);

        // The sound toggle turns sound off, and the setting reaches the preferences.
        tap(830, 670);
        running.run(() -> assertFalse(PlayerProfile.isSfxEnabled()));
        waitFor(() -> !Storage.isDirty);
        running.run(() -> assertEquals("false", Storage.persistentStore.getString("storageSFX", null)));

        // The back key leaves for the view the menu was entered from.
        running.run(() -> GameGDX.instance.gameManager.onKeyReleased(131, 0));
        waitFor(() -> GameManager.currentView instanceof ViewSplash && !GameGDX.instance.loadingActive);
    }
}
