/*
 * A gameplay screen that plays a three-stage Spine warning over the live game world: onEnter
 * starts the intro, and each completion callback advances from intro to loop to outro. While it
 * runs, update keeps advancing gameplay and the skeleton, and drawBackground draws the world
 * beneath the skeleton. When the outro ends it switches on the static warningSwitch and passes
 * null to ViewGameplay.queueScreen. The skeleton and the three animation ids must be set before
 * onEnter.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.SpineSkeleton;

public class ScreenWarning extends Screen {
    public SpineSkeleton skeleton;
    /**
     * Static and shared by all instances; it must be assigned before any outro completes.
     */
    public static Switch_v2 warningSwitch;

    public int introAnimation;
    public int loopAnimation;
    public int outroAnimation;

    protected ScreenWarning() {
        super(0, null);

    }

    @Override
    public void drawBackground(PolygonSpriteBatch renderContext) {
        ViewGameplay.getInstance().drawWorld(renderContext);
    }

    @Override
    public void drawForeground(PolygonSpriteBatch renderContext) {
        SpineSkeleton.draw(renderContext, skeleton.skeleton);
    }

    @Override
    public void onAnimationChanged(int oldAnimationId, int newAnimationId) {
    }

    @Override
    public void onDialogResult(int id, int selection, String[] values) {
    }

    @Override
    public void onAnimationComplete(int animationId) {
        // Ids are matched in intro, loop, outro order, so equal ids take the first branch: if
        // introAnimation equals loopAnimation that animation repeats and the outro never starts.
        // Ids matching none are ignored.
        if (animationId == introAnimation) {
            playLoopAnimation();
        } else if (animationId == loopAnimation) {
            playOutroAnimation();
        } else if (animationId == outroAnimation) {
            // The switch is flipped before the screen change is queued.
            warningSwitch.switchOn();
            ViewGameplay.queueScreen(null);
        }
    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {
    }

    @Override
    public void pointerDragged(int pointerId, int x, int y) {
    }

    @Override
    public void keyReleased(int keyCode) {

    }

    public void onPointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {

    }

    @Override
    public void keyPressed(int keyCode) {

    }

    @Override
    public void onTextInput(String text) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void onEnter() {

        Iterator<Player> it = ViewGameplay.playerQuery.getPlayers().iterator();
        while (it.hasNext()) {
            Player player = it.next();
        }
        playIntroAnimation();
    }

    @Override
    public void onExit() {
        Iterator<Player> it = ViewGameplay.playerQuery.getPlayers().iterator();
        while (it.hasNext()) {
            Player player = it.next();
        }
    }

    @Override
    public void update() {
        // Gameplay advances first, then the skeleton, so the game keeps running while the warning
        // plays.
        ViewGameplay.getInstance().updateGameplay();
        skeleton.update();
    }

    public void playOutroAnimation() {
        skeleton.setAnimation(outroAnimation, 1);
    }

    public final void playIntroAnimation() {
        skeleton.setAnimation(introAnimation, 1);
    }

    public final void playLoopAnimation() {
        skeleton.setAnimation(loopAnimation, 1);
    }
}
