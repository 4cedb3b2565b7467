/*
 * Shows a download screen for the current level. The constructor makes sure a current level
 * exists, loads the background, loading-bar images and font, and places the bar from the virtual
 * screen size. draw paints the centred background and the level's display name, and update grows
 * fillStep by ten percent each tick. The static checkInternetConnection reports connectivity and
 * shows a warning only while this view is current. deallocate tears down positions, images and the
 * tip message through a guarded updateSubViews, then disposes all bitmap packages.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.screens.TipMessage;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;

public class ViewDownloader extends GameView {

    public Bitmap background;
    public GameFont font;

    /**
     * Set while updateSubViews runs so a nested call returns at once; it is cleared again at the
     * end so later calls still tear down.
     */
    public boolean disposed = false;
    public Bitmap loadingFrameFill;
    public Bitmap loadingBarFrame;
    public TipMessage tipMessage;
    public Point fillPosition;
    public Point barPosition;
    public int barWidth;
    /**
     * Starts at a two-thousandth of the bar width and is multiplied by 1.1 on each update, so it
     * grows geometrically: for a 400-wide bar it starts at 0.2 and after 10 updates is about 0.52.
     */
    public float fillStep;

    public ViewDownloader() {
        super("ViewDownloader");
        // 999 is the value checkInternetConnection compares against to decide whether this view is
        // on screen.
        viewType = 999;
        // Outside a level, the download shown is the one of the level the player has reached.
        if (LevelInfo.getCurrentLevel() == null) {
            LevelInfo.loadLevels();
            // Passes one less than the last unlocked level number, e.g. 5 gives 4.
            LevelInfo.setCurrentLevel(LevelInfo.getLastUnlockedLevel() - 1);
        }
        // Load failures are printed and not rethrown, so construction carries on past this block.
        try {
            background = new Bitmap("Images/GUI/LoadingScreen/bg.png");
            loadingFrameFill = new Bitmap("Images/GUI/LoadingScreen/loadingframefill.png");
            new Bitmap("Images/GUI/LoadingScreen/LBplane.png");
            new Bitmap("Images/GUI/LoadingScreen/leftCorner_fill.png");
            loadingBarFrame = new Bitmap("Images/GUI/LoadingScreen/loadingbarframe.png");
            font = new GameFont("fonts/1/fonts");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The bar is centred horizontally at 90% of the virtual height, e.g. (640, 648) on a
        // 1280x720 virtual screen.
        barPosition = new Point(GameManager.virtualWidth * 0.5f, GameManager.virtualHeight * 0.9f);

        // The fill starts half a frame width left of the bar centre plus six fill widths, at 80%
        // height: with a 400-wide frame and a 10-wide fill on 1280x720 this is x = 640 - 200 + 60
        // = 500, y = 576.
        fillPosition = new Point(barPosition.x - loadingBarFrame.getWidth() / 2.0f + loadingFrameFill.getWidth() * 6, GameManager.virtualHeight * 0.8f);
        barWidth = loadingBarFrame.getWidth();
        fillStep = barWidth * 0.0005f;
    }

    // Shows the warning only while the downloader view is the current view.
    public static boolean checkInternetConnection() {
        // Returns false whenever the platform reports no connection, whether or not the message
        // was shown.
        if (!GameGDX.instance.platform.isConnected()) {
            if (GameManager.currentView != null) {
                if (GameManager.currentView.viewType == 999) {
                    PlatformService.showMessage("No Internet Connection", "Please check your internet connection and try again later. ");
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch renderContext, float alpha) {

    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    @Override
    public void update() {
        fillStep *= 1.1f;
    }

    @Override
    public void draw(PolygonSpriteBatch renderContext) {
        // Centred on the virtual screen at scale 1 by subtracting half of each image dimension
        // from the screen centre.
        Bitmap.draw(renderContext, background, GameManager.virtualWidth / 2f - background.getWidth() / 2f, GameManager.virtualHeight / 2f - background.getHeight() / 2f, 1f);

        // The caption sits at 5% of the virtual height, centred by drawText; it reads the current
        // level, which the constructor sets when none was set.
        drawText(renderContext, "Downloading: " + LevelInfo.getCurrentLevel().getDisplayName(), GameManager.virtualWidth / 2, GameManager.virtualHeight * 0.05f, font, 1.0f);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void onSwipe(int direction, int pointerId) {

    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {

    }

    @Override
    public void onKeyPressed(int keyCode, int id) {

    }

    @Override
    public void onKeyReleased(int keyCode, int id) {

    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y) {

    }

    @Override
    public void onUserSelection(int id, int selection, String[] values) {

    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onUserInput(int id, String text) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void deallocate() {
        // Sub-view teardown runs first, then the static reset, then every bitmap package is
        // disposed.
        updateSubViews();
        resetStatic();
        Bitmap.disposeAllPackages();
    }

    public static void applyScale(float scale) {

    }

    @Override
    public void onUpdate() {

    }

    /**
     * For a string 200 wide with line height 30 drawn at scale 0.5 at (640, 36), drawing starts at
     * x = 640 - 50 = 590, y = 36 - 7.5 = 28.5.
     */
    public final void drawText(PolygonSpriteBatch renderContext, String string, float x, float y, GameFont f, float scale) {
        // Centres the text on (x, y); the half width and half height offsets are scaled by the
        // same scale the text is drawn at, in opaque white.
        f.drawString(string, renderContext, x - f.getStringWidth(string) / 2 * scale, y - f.getLineHeight() / 2 * scale, 255, 255, 255, 255, scale);
    }

    @Override
    public void onTextInput(String info) {

    }

    @Override
    public void updateSubViews() {
        // Returns at once if a teardown is already running, so a call that re-enters during the
        // steps below does nothing.
        if (disposed) return;
        disposed = true;

        // Each reference is disposed when present and then nulled, so a later teardown skips it.
        if (fillPosition != null) fillPosition.dispose();
        fillPosition = null;
        if (barPosition != null) barPosition.dispose();
        barPosition = null;
        if (loadingFrameFill != null) loadingFrameFill.dispose();
        loadingFrameFill = null;
        if (tipMessage != null) tipMessage.release();
        tipMessage = null;
        // The base teardown runs last, after this view's own objects are gone.
        super.updateSubViews();

        // Cleared so a later call tears down again.
        disposed = false;
    }
}
