/*
 * Screen that draws a centered wait message and uses its update to finish building the parent
 * view. Once the platform is no longer loading, update starts the loading thread, runs the parent
 * view's initialiseView, then resets the platform's gdx fields. A static instance is shared and
 * released through releaseInstance.
 */
package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.GuiScreens;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;

public class GUILoadingScreen extends GuiScreens {
    public static GUILoadingScreen instance = null;
    public boolean disposing = false;

    public static void releaseInstance() {
        if (GUILoadingScreen.instance != null) GUILoadingScreen.instance.deallocate();
        GUILoadingScreen.instance = null;
    }

    @Override
    public void deallocate() {
        // Guard so a nested call during teardown returns without deallocating twice.
        if (disposing) return;
        disposing = true;
        super.deallocate();
        disposing = false;
    }

    @Override
    public void draw(PolygonSpriteBatch gx) {

    }

    @Override
    public void drawOverlay(PolygonSpriteBatch gx) {
            Bitmap.drawText(gx, "PLEASEEE WAIT", GameManager.screenWidth/2, GameManager.screenHeight/2);
    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {

    }

    @Override
    public void update() {
        // Nothing happens while a load is active. The parent view must already be set, because the
        // constructor passes none.
        if (GameGDX.instance.loadingActive) return;
        PlatformService.startLoadingThread();
        parentView.initialiseView();
        PlatformService.resetGdxFields();
    }

    protected GUILoadingScreen() {
        super(0, null, null);
    }
}
