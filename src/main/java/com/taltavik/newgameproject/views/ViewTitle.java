/*
 * Runs the title screen: the constructor loads the loot crate builders, builds 15 stars and shows
 * a progress spinner, and onUpdate drives the screen frame by frame. Each frame moves the play
 * bone unless this is the first launch, then refreshes the play skeleton and collision bounds.
 * After 2 s it reports the title as shown once and, unless skipped or on the first launch,
 * switches to view 505. Otherwise a tap on the play_Box attachment starts the play animation.
 * Animation event 10 starts the music, and any finished animation starts level 0 via view 500.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.player.CommonLootCrateBuilder;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.RareLootCrateBuilder;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ViewTitle extends GameView implements AnimationEventListener {
    public Bitmap backgroundBitmap;
    /**
     * Filled with 15 stars by the constructor; updateSubViews clears it and sets it to null.
     */
    public ArrayList<Stars> stars;
    public Bitmap logoBitmap;
    public Bitmap titleBitmap;
    public Bitmap pressOkBitmap;
    public Bitmap buttonBitmap;
    public Bitmap helpBitmap;
    public Bitmap overlayBitmap;
    public Bitmap cursorBitmap;
    public SpineSkeleton splashSkeleton;
    public SpineSkeleton playSkeleton;
    public int frameCount;
    public CollisionSpine collisionSpine;
    /**
     * When true, the 2 s timeout in onUpdate leaves the view as it is instead of switching to view
     * 505.
     */
    public boolean isSkipped;
    /**
     * Latches after the 2 s wait so Game.onTitleShown and the view switch happen at most once.
     */
    public boolean gameStarted;
    public long startTime;
    /**
     * True only while updateSubViews runs, so a nested call returns at once.
     */
    public boolean isDisposed = false;
    /**
     * Stops frame counting and the timer check in onUpdate, but the play skeleton still updates.
     */
    public boolean isPaused = false;

    /**
     * Builds the title view: loads both loot crate builders, makes 15 stars and records the start
     * time that onUpdate measures its 2000 ms wait from.
     */
    public ViewTitle() {
        "Press Ok to continue".toUpperCase();
        PlatformService.computeStringHash("enter");
        PlatformService.computeStringHash("idle");
        Debug.logInfo("hey5");
        Bitmap.setPacking(Bitmap.Packing.NONE);
        CommonLootCrateBuilder.load();
        RareLootCrateBuilder.load();

        gameStarted = false;

        viewType = 540;

        initResources();
        isSkipped = false;

        GameManager.camera.setZoom(1.0f);
        Debug.logInfo("hey7");

        stars = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            stars.add(new Stars());
        }

        new ArrayList<String>();

        // Centres the spinner horizontally at 60% of the screen height, e.g. (640, 432) on a
        // 1280x720 screen.
        PlatformService.showProgressSpinner((int) (GameManager.screenWidth / 2), (int) (GameManager.screenHeight * 0.6f));

        startTime = PlatformService.getCurrentTimeMillis();
    }

    public static void resetStatic() {
    }

    @Override
    public void onTextInput(String text) {

    }

    @Override
    public void onPause() {

    }

    public void initResources() {

    }

    @Override
    public void update() {

    }

    @Override
    public void draw(PolygonSpriteBatch renderer) {

    }

    @Override
    public void updateSubViews() {
        if (isDisposed) return;
        isDisposed = true;

        // Every resource below is released only when non-null and then set to null, so repeated
        // calls never dispose the same object twice.
        if (stars != null)
            stars.clear();
        stars = null;

        if (backgroundBitmap != null)
            backgroundBitmap.dispose();
        backgroundBitmap = null;

        if (logoBitmap != null)
            logoBitmap.dispose();
        logoBitmap = null;

        if (titleBitmap != null)
            titleBitmap.dispose();
        titleBitmap = null;

        if (pressOkBitmap != null)
            pressOkBitmap.dispose();
        pressOkBitmap = null;

        if (buttonBitmap != null)
            buttonBitmap.dispose();
        buttonBitmap = null;

        if (helpBitmap != null)
            helpBitmap.dispose();
        helpBitmap = null;

        if (overlayBitmap != null)
            overlayBitmap.dispose();
        overlayBitmap = null;

        if (cursorBitmap != null)
            cursorBitmap.dispose();
        cursorBitmap = null;

        if (splashSkeleton != null)
            splashSkeleton.dispose();
        splashSkeleton = null;

        // Clears the guard so updateSubViews can run again; later runs find the fields already
        // null.
        isDisposed = false;
    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {
    }

    @Override
    public void onKeyReleased(int keyCode, int id) {

    }

    @Override
    public void onSwipe(int direction, int pointerId) {

    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {
        // Looks up the attachment under the pointer in the collision bounds onUpdate last
        // refreshed.
        String atachmntName = collisionSpine.getAttachmentName(x, y);

        if (atachmntName.equals("play_Box")) {
            playSkeleton.setAnimation("play", false);
        }
    }

    @Override
    public void onUserSelection(int id, int selection, String[] values){

    }

    @Override
    public void onUserInput(int id, String text) {
    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y) {

    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch c, float frameTickPercentage) {

        // Only the play skeleton is drawn here; draw() draws nothing in this class.
        SpineSkeleton.draw(c, playSkeleton.skeleton);

    }

    @Override
    public void deallocate() {
        if (!PlayerProfile.prologuePlayed) {
            MusicManager.resetFadeSpeed();
        }
        this.updateSubViews();

        resetStatic();
        ListsToDisposeLists.disposeEnabled = true;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onMessage(String msg) {
    }

    @Override
    public void onKeyPressed(int keyCode, int id) {
    }

    @Override
    public void paint3D(ModelBatch modelBatch) {
    }

    @Override
    public void onUpdate() {
        // Outside the first launch the play bone is moved to (1000, 1000) every frame, before the
        // skeleton and collision bounds are refreshed.
        if (GameManager.launchCount != 1) {
            playSkeleton.skeleton.findBone("play").setPosition(1000f, 1000f);
        }
        playSkeleton.update();
        collisionSpine.updateBounds();

        // Returns after the skeleton update, so a paused title keeps animating but makes no
        // timeout check.
        if (isPaused) return;
        frameCount++;
        // The eighth call skips its checks; with the even-frame test below, checks run on frames
        // 2, 4, 6, 10, 12 and so on.
        if (frameCount == 8) return;

        if ((frameCount % 2 == 0)) {

            // Fires on the first even frame at least 2001 ms after construction, since the test is
            // strictly greater than 2000.
            if (!gameStarted && PlatformService.getCurrentTimeMillis() - startTime > 2000) {

                if (!gameStarted) {
                    Game.onTitleShown();
                    // Latched before the branch below, so the switch to view 505 is requested at
                    // most once.
                    gameStarted = true;
                }

                // On the first launch or when skipped the title stays up; only onAnimationComplete
                // then leaves it, via view 500.
                if (isSkipped || GameManager.launchCount == 1) {

                } else {
                    Game.changeView(505);
                }
            }
        }
    }

    @Override
    public void onAnimationComplete(int animationId) {
        // Reacts to whatever animation finishes, without checking animationId: selects level 0,
        // then switches to view 500.
        LevelInfo.setCurrentLevel(0);
        Game.changeView(500);
    }

    @Override
    public void onAnimationChanged(int oldAnimationId, int newAnimationId) {

    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {
        // Only event value 10 loads mode 1 music and starts its fade-in; other values are ignored.
        if (intValue == 10) {
            MusicManager.loadForMode(1);
            MusicManager.startFadeIn();
        }
    }


    public class Stars {
        public float alpha;

        public Stars() {
            PlatformService.randomFloatInRange(0.2f, 1);
            new Point(PlatformService.randomIntInRange(0, (int) GameManager.screenWidth), PlatformService.randomFloatInRange(0, GameManager.screenHeight * 0.6f));
            PlatformService.randomIntInRange(3, 6);
            // Opacity comes from randomIntInRange(0, 255) and is stored as a float.
            this.alpha = PlatformService.randomIntInRange(0, 255);
        }
    }

}
