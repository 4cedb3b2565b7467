/*
 * Shows a help panel over the running level as a Spine skeleton, picked by the current level's
 * help-panel setting, while gameplay keeps updating and drawing behind it. The constructor loads
 * resources, picks the animation set and skeleton, and centres the skeleton. show() then starts
 * the enter animation and fills the info slot. onAnimationComplete chains the animations, and taps
 * during the idle loop either play or exit. Objective panels also exit when their timer fires.
 */
package com.taltavik.newgameproject.screens;

import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.TextBox;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.bubblepopper.QuickBoosterBar;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public class ScreenHelp extends Screen {
    /**
     * These ids are static and every constructor call reassigns them, so they hold the values of
     * the panel built most recently; comparisons use these hashes, not animation names.
     */
    public static int enterAnim = PlatformService.computeStringHash("enter");
    public static int exitAnim = PlatformService.computeStringHash("exit");
    public static int idleAnim = PlatformService.computeStringHash("idle");
    public static int playAnim = PlatformService.computeStringHash("play");
    /**
     * Treated as null, "objective", or otherwise the name of the attachment to show in the
     * skeleton's "info" slot.
     */
    public final String helpType;
    public CollisionSpine collision;
    public SpineSkeleton skeleton;
    /**
     * Set only for objective panels; while null, no target-score text is created or drawn.
     */
    public Bone textBone;
    public TextBox helpText;
    public Timer timer;

    public ScreenHelp(int id, GameView v) {
        super(id, v, "ScreenHelp");
        BitmapCacher.loadHelpScreenResources();
        helpType = LevelInfo.getCurrentLevel().getHelpPanel();

        // Objective screens use their own animation set and close by themselves after a delay
        if (helpType != null && helpType.equals("objective")) {
            enterAnim = PlatformService.computeStringHash("objective_enter");
            // playAnim is not reassigned on this branch, so it keeps whatever value it last held.
            exitAnim = PlatformService.computeStringHash("objective_exit");
            idleAnim = PlatformService.computeStringHash("objective_idle");
            skeleton = new SpineSkeleton(this, BitmapCacher.objectiveSkeleton);
            textBone = skeleton.skeleton.findBone("text");
            timer = new Timer(3.0f);
            timer.activate();
        } else {
            enterAnim = PlatformService.computeStringHash("enter");
            exitAnim = PlatformService.computeStringHash("exit");
            idleAnim = PlatformService.computeStringHash("idle");
            playAnim = PlatformService.computeStringHash("play");
            skeleton = new SpineSkeleton(this, BitmapCacher.helpScreenSkeleton);
        }

        // Bounds are refreshed only after skeleton.update() so hit tests match the posed skeleton
        // before the first frame's update().
        collision = new CollisionSpine(skeleton.skeleton);

        // Centres the panel on the virtual screen; for example, a virtual width of 720 gives x =
        // 360.
        skeleton.skeleton.setX(GameManager.virtualWidth / 2);
        skeleton.skeleton.setY(GameManager.virtualHeight / 2);

        skeleton.update();

        collision.updateBounds();
    }

    @Override
    public void drawBackground(PolygonSpriteBatch renderContext) {
        // The gameplay world is drawn first so the panel sits on top of it.
        ViewGameplay.getInstance().drawWorld(renderContext);
    }

    @Override
    public void draw(PolygonSpriteBatch renderContext) {
        HUDManager.draw(renderContext);
        QuickBoosterBar.render(renderContext);

        // Draw order is HUD, booster bar, skeleton, then text, so the text stays on top.
        SpineSkeleton.draw(renderContext, skeleton.skeleton);

        collision.draw(renderContext, Point.ORIGIN);

        // helpText is created in show(), so for objective panels show() must run before the first
        // draw.
        if (textBone != null)
            helpText.draw(renderContext, textBone.getWorldX(), textBone.getWorldY(), textBone.getWorldScaleX(), 255, 255, 255, 255);
    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {
        // Taps only count during the idle loop, not while entering, playing or exiting.
        if (skeleton.animationId == idleAnim) {
            String attachment = collision.getAttachmentName(x, y);
            // The play animation then chains to exit in onAnimationComplete.
            if (attachment.equals("paly_box")) {
                skeleton.setAnimation(playAnim, false);
            } else {
                // Non-objective panels stay open when tapped outside "paly_box".
                if (helpType != null && helpType.equals("objective")) {
                    skeleton.setAnimation(exitAnim, false);
                }
            }
        }
    }

    @Override
    public void show() {
        skeleton.setAnimation(enterAnim, false);
        // A named type selects the "info" attachment and null clears it, while "objective" leaves
        // the slot unchanged.
        if (helpType != null && !helpType.equals("objective")) {
            skeleton.skeleton.setAttachment("info", helpType);
        } else {
            if (helpType == null) {
                skeleton.skeleton.setAttachment("info", null);
            }
        }
        if (textBone != null)
            helpText = new TextBox(Game.font, 350, ScoreManager.getTargetScore() + "", 1, 4, 0.75f, 15, null, null);

    }

    @Override
    public void update() {
        ViewGameplay.getInstance().updateGameplay();
        // Re-centring every frame keeps the panel centred if the virtual size changes.
        skeleton.skeleton.setX(GameManager.virtualWidth / 2);
        skeleton.skeleton.setY(GameManager.virtualHeight / 2);
        skeleton.update();
        collision.updateBounds();

        if (timer != null) {
            // Checking animationId means a tap-started exit is not restarted by the timer.
            if (timer.update() && skeleton.animationId != exitAnim) {
                skeleton.setAnimation(exitAnim, false);
            }
        }

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onAnimationComplete(int animationId) {
        // Enter leads to a looping idle and play leads to exit. Exit queues a null screen in
        // ViewGameplay.
        if (animationId == enterAnim) {
            skeleton.setAnimation(idleAnim, true);
        } else if (animationId == playAnim) {
            skeleton.setAnimation(exitAnim, false);
        } else if (animationId == exitAnim) {
            ViewGameplay.queueScreen(null);
        }
    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void keyPressed(int keyCode) {

    }

    @Override
    public void keyReleased(int keyCode) {

    }

    @Override
    public void handleMessage(String error) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void onDialogResult(int id, int selection, String[] values) {

    }

    @Override
    public void pointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {

    }
}
