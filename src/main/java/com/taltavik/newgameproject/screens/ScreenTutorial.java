/*
 * Shows a level-specific tutorial Spine animation as an overlay while gameplay keeps updating and
 * drawing underneath, with the HUD and booster bar drawn below the skeleton. The animation name
 * comes from the current level's tutorialAnimation and is hashed to pick the clip. Touching the
 * "boundingbox" attachment on either press or release calls queueScreen(null) to leave. Only
 * touches on that attachment are reported as consumed.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.bubblepopper.QuickBoosterBar;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ScreenTutorial extends Screen {
    public SpineSkeleton skeleton;
    public CollisionSpine collisions;

    static {
        // The hash is computed here and its result is discarded.
        PlatformService.computeStringHash("idle");
    }


    @Override
    public void paint(PolygonSpriteBatch renderContext) {

        // The world is drawn in paint, and the GUI layer adds the HUD and the tutorial on top.
        ViewGameplay.getInstance().drawWorld(renderContext);

    }

    @Override
    public void paintGUI(PolygonSpriteBatch renderContext) {
        HUDManager.draw(renderContext);
        QuickBoosterBar.render(renderContext);
        SpineSkeleton.draw(renderContext, skeleton.skeleton);
        collisions.draw(renderContext,Point.ORIGIN);
    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {
        String attachmentName = collisions.getAttachmentName(x,y);
        // Press and release both check the same attachment, so either one closes the tutorial.
        if(attachmentName.equals("boundingbox"))
            ViewGameplay.queueScreen(null);
    }

    @Override
    public void handleMessage(String attsName) {

    }

    @Override
    public void keyPressed(int keyCode) {

    }

    @Override
    public void keyReleased(int keyCode) {

    }

    @Override
    public void show() {
        String animation = LevelInfo.getCurrentLevel().tutorialAnimation;
        // The level's tutorialAnimation name is hashed to an id and passed to setAnimation with
        // true.
        skeleton.setAnimation( PlatformService.computeStringHash(animation),true);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void update() {
        // Gameplay goes on updating under the tutorial; the skeleton is re-centred each frame,
        // e.g. a 1280x720 virtual size puts it at (640, 360).
        ViewGameplay.getInstance().updateGameplay();
        skeleton.skeleton.setX(GameManager.virtualWidth/2);
        skeleton.skeleton.setY(GameManager.virtualHeight/2);
        skeleton.update();
        collisions.updateBounds();
    }

    @Override
    public void onDialogResult(int id, int selection, String[] values) {

    }

    @Override
    public void onAnimationComplete(int animationId) {

    }

    @Override
    public void pointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {
        String attName = collisions.getAttachmentName(x,y);
        if(attName.equals("boundingbox"))
            ViewGameplay.queueScreen(null);
    }

    @Override
    public boolean consumesInput(int x, int y) {
        String attName = collisions.getAttachmentName(x,y);
        if(attName.equals("boundingbox"))
            return true;
        else
            return false;
    }

    @Override
    public void deallocate() {

    }

    public ScreenTutorial(int id, GameView gameView) {
        super(id, gameView, "ScreenTutorial");
        // Help resources are loaded before the skeleton is built from them, and the pose and
        // bounds are computed here so hit tests work before the first update.
        BitmapCacher.loadHelpScreenResources();
        skeleton = new SpineSkeleton(this,BitmapCacher.tutorialSkeleton);
        collisions = new CollisionSpine(skeleton.skeleton);
        skeleton.skeleton.setX(GameManager.virtualWidth/2);
        skeleton.skeleton.setY(GameManager.virtualHeight/2);
        skeleton.update();
        collisions.updateBounds();


    }
}
