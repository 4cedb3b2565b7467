/*
 * Shows a remote-control image centred on screen while a splash skeleton plays at screen centre,
 * then hands over on a timer measured from construction. On the first even frame past 2 s it hides
 * the progress spinner and starts the enter animation. If the prologue has been played, it also
 * loads GUI sounds and mode 1 music and builds the menu view ahead of time. Past 6 s it leaves,
 * either making that prebuilt menu current or starting level 0 of mode 1001 via view 500, and then
 * deallocates itself.
 */
package com.taltavik.platform;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.ViewMenu;
import com.taltavik.newgameproject.player.PlayerProfile;

public class FireTV_HelpView extends GameView implements AnimationEventListener {

    /**
     * Receives the prebuilt menu view at the 2 s mark.
     */
    public final ArrayList<Object> subViews2 = new ArrayList<Object>();

    public GUIObject helpButton;
    /**
     * Built at the 2 s mark only when the prologue has been played; otherwise it stays null.
     */
    public GameView nextView;
    public long startTime;
    /**
     * Latch set at the 2 s mark; fadeStarted and screenShown are both set in the same pass, so
     * that work runs once.
     */
    public boolean fadeStarted;
    public boolean isDisposed = false;
    public SpineSkeleton splashSkeleton;
    public boolean screenShown;
    /**
     * Hash of "enter", passed to setAnimation to choose the splash skeleton's enter animation.
     */
    public int enterKey = PlatformService.computeStringHash("enter");
    public int frameCount;
    public Bitmap remoteBitmap;

    public FireTV_HelpView() {
        PlatformService.computeStringHash("idle");

        remoteBitmap = new Bitmap("/Images/GUI/remote1.png");

        startTime = PlatformService.getCurrentTimeMillis();

        SkeletonResources resources = new SkeletonResources("Images/GUI/splashScreen", 0.7f / 1f);
        splashSkeleton = new SpineSkeleton(this, resources);

    }

    @Override
    public void onPause() {

    }

    @Override
    public void update() {

    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch c, float frameTickPercentage) {

    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    /**
     * Same re-entry guard as ViewTitle. It also tears down the next view, unless onUpdate has
     * already handed it to GameManager by the time deallocate runs.
     */
    @Override
    public void updateSubViews() {
        if (isDisposed) return;
        isDisposed = true;

        if (remoteBitmap != null)
            remoteBitmap.dispose();
        remoteBitmap = null;

        if (helpButton != null) helpButton.dispose();
        helpButton = null;
        if (nextView != null && nextView != GameManager.currentView) nextView.updateSubViews();
        nextView = null;

        if (splashSkeleton != null)
            splashSkeleton.dispose();
        splashSkeleton = null;

        isDisposed = false;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void deallocate() {
        // Own resources go first, then DeallocateStatic.deallocateAll runs.
        updateSubViews();
        DeallocateStatic.deallocateAll();
    }

    @Override
    public void onUpdate() {
        frameCount++;
        // The eighth frame skips everything, including the skeleton update at the end.
        if (frameCount == 8) return;

        // Checked on every frame, before the even-frame gate, so the exit fires on the first frame
        // past 6000 ms.
        if (PlatformService.getCurrentTimeMillis() - startTime > 6000) {
            // Game.changeView(508) runs first in both branches; with a played prologue currentView
            // is then set straight to the prebuilt menu.
            Game.changeView(508);

            if (PlayerProfile.prologuePlayed) {
                GameManager.currentView = nextView;
            } else {
                // Without a played prologue no menu was built, so play starts at level 0 of mode
                // 1001 through view 500.
                LevelInfo.selectGameModeById(1001);
                LevelInfo.setCurrentLevel(0);
                Game.changeView(500);
            }
            // Returns right after deallocate, since the splash skeleton is null from here on and
            // the updates below would use it.
            deallocate();
            return;
        }


        // The 2 s work is tested only on even frames, e.g. 2, 4, 6, 10, since frame 8 returned
        // above.
        if ((frameCount % 2 == 0)) {
            if (!fadeStarted && PlatformService.getCurrentTimeMillis() - startTime > 2000) {
                if (!fadeStarted) {
                    fadeStarted = true;
                }

                if (!screenShown) {
                    if (PlayerProfile.prologuePlayed) {
                        PlatformService.getTimestamp();
                        SoundManager.loadGuiSounds();
                        MusicManager.loadForMode(1);
                        nextView = new ViewMenu();
                        subViews2.add(nextView);
                    }
                    screenShown = true;

                    PlatformService.hideProgressSpinner();
                    splashSkeleton.setAnimation(enterKey, 1);
                }
            }

        }


        // Recentred every frame, so the skeleton follows the current screen size.
        splashSkeleton.skeleton.setX(GameManager.screenWidth * 0.5f);
        splashSkeleton.skeleton.setY(GameManager.screenHeight * 0.5f);

        splashSkeleton.update();

    }

    @Override
    public void draw(PolygonSpriteBatch renderer) {
        // Centres the bitmap: on a 1920x1080 screen a 400x200 image lands at (760, 440).
        Bitmap.draw(renderer, remoteBitmap, GameManager.screenWidth / 2 - remoteBitmap.getWidth() / 2, GameManager.screenHeight / 2 - remoteBitmap.getHeight() / 2);
    }

    @Override
    public void onUserSelection(int id, int selection, String[] values) {

    }

    @Override
    public void onUserInput(int id, String text) {

    }

    @Override
    public void onKeyReleased(int keyCode, int id) {

    }

    @Override
    public void onKeyPressed(int keyCode, int id) {

    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {

    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void onSwipe(int direction, int pointerId) {

    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y) {

    }

    @Override
    public void onAnimationComplete(int animationId) {

    }

    @Override
    public void onAnimationChanged(int oldAnimationId, int newAnimationId) {

    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {

    }
}
