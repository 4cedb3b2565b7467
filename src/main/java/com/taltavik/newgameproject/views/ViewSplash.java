/*
 * Shows the splash image with a progress spinner while the game loads, then hands over to a new
 * gameplay view. Each onUpdate measures the time since construction. After 8000 ms, or 500 ms with
 * Game.fastLoad, it runs Game.initAfterSplash once. It then waits out getMinWaitMillis unless
 * skipDelay is set, builds one ViewGameplay and sets levelStarted. Later frames make that view
 * GameManager.currentView and deallocate the splash.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.newgameproject.AssetsBundleManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.ui.dialogbox.implementations.AndroidProgressDialogBox;

public class ViewSplash extends GameView implements AnimationEventListener, AndroidProgressDialogBox.AndroidProgessListener {

    public Bitmap splashImage;

    public int fadeAlpha = 255;
    public float spinAngle = 0;
    public float bobAngle = 180;

    public boolean releasing = false;

    public int exitFadeCounter = 0;
    public boolean levelStarted;

    public GameView nextView;
    public int slideOffset = 160;
    public boolean gameplayCreated;
    public long startTime;
    /**
     * Static and only ever set to true here, so once set it stays set for any later splash view in
     * the same run.
     */
    public static boolean skipDelay;
    public boolean bundlesLoaded;

    @Override
    public void update() {

    }

    @Override
    public void updateSubViews() {
        if (releasing) return;
        releasing = true;

        if (splashImage != null) splashImage.dispose();
        splashImage = null;

        releasing = false;
    }

    @Override
    public void deallocate() {
        ListsToDisposeLists.disposeEnabled = true;
        updateSubViews();
        resetStatic();
        // Left for another view before the gameplay it made was handed over: that gameplay is
        // left too.
        if (nextView != null && GameManager.currentView != nextView) nextView.deallocate();
    }

    public ViewSplash() {
        super("ViewSplash");
        PlatformService.resetGdxFields();
        viewType = 516;
        splashImage = new Bitmap("Images/GUI/splashScreen.png");
        gameplayCreated = false;
        PlatformService.showProgressSpinner((int) (GameManager.screenWidth / 2),(int)(GameManager.screenHeight*0.6f));
        startTime = PlatformService.getCurrentTimeMillis();

        // fadeAlpha starts at 0 here rather than its field value 255. onUpdate raises it by 3 and
        // reaches exactly 255 after 85 frames.
        fadeAlpha = 0;
        SoundManager.loadGuiSounds();
        bundlesLoaded = false;

        // Launch mode 1, a stored FORCE_CLEAR_STORAGE of "true", or a desktop run skips the
        // minimum wait.
        if(ExtensionManager.launchMode == 1 || Storage.getString("FORCE_CLEAR_STORAGE", "false").equals("true")|| PlatformService.isDesktop() ){
            skipDelay = true;
        }
        // On desktop the bundles load here, and fastLoad cuts the first wait to 500 ms.
        if(PlatformService.isDesktop()) {
            try {
                AssetsBundleManager.preloadAllBundles();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Game.fastLoad = true;
        }
    }

    @Override
    public void onUpdate() {
        // These two checks lower slideOffset from 160 to 159 on the first frame; after that
        // neither holds.
        if(slideOffset >= 160){
            slideOffset--;
        }
        if(slideOffset >= 160){
            slideOffset--;
        }
        if(levelStarted){
            exitFadeCounter += 3;
            // && binds tighter than ||. With fastLoad, the handover comes on the first frame after
            // levelStarted. Otherwise it comes once exitFadeCounter passes 255, which at 3 per
            // frame takes 86 frames. currentView is switched before deallocate(), so deallocate
            // keeps nextView.
            if(exitFadeCounter > 255 && PlatformService.getCurrentTimeMillis() - startTime > 8000 || PlatformService.getCurrentTimeMillis() - startTime > 500 && Game.fastLoad){
                exitFadeCounter = 255;
                GameManager.currentView = nextView;
                deallocate();
                return;
            }
        }
        if(fadeAlpha < 255){
            fadeAlpha += 3;
        }
        bobAngle += 0.4f;
        spinAngle += 0.5;
        if(PlatformService.getCurrentTimeMillis() - startTime > 8000 || PlatformService.getCurrentTimeMillis() - startTime > 500 && Game.fastLoad){
            // initAfterSplash runs only on the first frame that passes the time test.
            if (!bundlesLoaded) {
                Game.initAfterSplash();
                bundlesLoaded = true;
            }

            // Without skipDelay, gameplay is not built until 28000 ms after construction.
            if (!skipDelay && PlatformService.getCurrentTimeMillis() - startTime < getMinWaitMillis())
                return;

            if(!gameplayCreated) {
                AssetsBundleManager.preloadAllBundles();
                SoundManager.loadGuiSounds();
                MusicManager.loadForMode(1);
                // Both branches target view 500 with a new ViewGameplay and differ only in the
                // start level. The first uses the 0-based index of the last unlocked level, for
                // example 2 when level 3 is the last unlocked; the second uses 0.
                if (LevelInfo.getLastUnlockedLevel() > 1 || Game.testMode) {
                    MusicManager.playForMode(1);
                    LevelInfo.setCurrentLevel(LevelInfo.getLastUnlockedLevel() - 1);
                    GameManager.pendingViewId = 500;
                    nextView = new ViewGameplay();
                } else {
                    GameManager.pendingViewId = 500;
                    MusicManager.playForMode(1);
                    LevelInfo.setCurrentLevel(0);
                    nextView = new ViewGameplay();
                }
                gameplayCreated = true;
                PlatformService.hideProgressSpinner();
                levelStarted = true;
            }
        }

    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {
        // An animation event with value 12 starts the mode-1 music.
        if(intValue==12){
            MusicManager.playForMode(1);
        }
    }

    public static void resetStatic(){

    }
    @Override
    public void draw(PolygonSpriteBatch gl) {
        // The image's top-left corner is set to the screen centre minus half the image's size.
        int splashWidth = splashImage.getWidth();
        int splashHeight = splashImage.getHeight();
        Bitmap.draw(gl,splashImage,GameManager.screenWidth/2 - splashWidth/2,GameManager.screenHeight/2 - splashHeight/2,splashWidth/2,splashHeight/2,0,0.7f,0.7f);
    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch gl, float alpha) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    @Override
    public void onAnimationComplete(int animationId) {

    }


    @Override
    public void onAnimationChanged(int oldAnimationId, int newAnimationId) {

    }

    @Override
    public void onUserSelection(int id, int selection, String[] values) {

    }

    @Override
    public void onUserInput(int id, String text) {
    }

    @Override
    public void onButtonClicked(String s, String s1, String s2) {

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
    public void onPointerReleased(int pointerId, int x, int y) {

    }

    @Override
    public void onKeyReleased(int keyCode, int id) {

    }

    public final int getMinWaitMillis() {
        return 28000;
    }
}
