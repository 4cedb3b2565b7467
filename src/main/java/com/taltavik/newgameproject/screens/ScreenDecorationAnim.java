/*
 * Shows an objective intro panel as a Spine animation over the gameplay world, which keeps running
 * underneath, then hands HUD tracking back and closes itself. load reads the current level's
 * objective and intro-skip flag to pick a config such as "time-4". It hashes the config's prefix
 * into open, idle, pressed and exit animation ids and builds a timer from its number. onEnter
 * plays the open animation if the skeleton has it and otherwise closes at once. Completion
 * callbacks then chain open to a looping idle, and the ok button, close button, back key or timer
 * expiry lead to exit, whose completion queues a null screen on ViewGameplay.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Animation;

public class ScreenDecorationAnim extends Screen {
    /**
     * Bone at which drawForeground prints the objective value and which the HUD follows while the
     * intro is shown.
     */
    public Bone infoBone;
    /**
     * Holds either the single entry "DONT_CARE", meaning no intro, or a prefix and a duration; for
     * "amount-4" the entries are "amount" and "4".
     */
    public String[] objectiveConfig;
    public SpineSkeleton decoSkeleton, overlaySkeleton;
    public CollisionSpine collisionSpine;
    /**
     * Hashes of the prefix joined with "_open", "_idle", "_pressed" and "_exit", compared against
     * ids from onAnimationComplete and the skeleton's current animationId.
     */
    public int openAnimId, idleAnimId, exitAnimId, pressedAnimId;
    public Timer durationTimer;
    public Timer pressTimer = new Timer(1.0f);

    public ScreenDecorationAnim(int id, GameView v) {
        super(id, v);
        load();
    }

    @Override
    public void onEnter() {
        // A "DONT_CARE" config means load found the intro skipped, so the screen closes without
        // animating.
        if (!objectiveConfig[0].equals("DONT_CARE")) {
            String openAnim = PlatformService.getCachedString(openAnimId);
            // Compares each animation name in the skeleton data with the string cached for
            // openAnimId, so a prefix with no matching "_open" animation is reported instead of
            // played.
            Array animations = decoSkeleton.skeleton.getData().getAnimations();
            boolean openAnimFound = false;
            for (int i = 0; i < animations.size; i++) {
                if (((Animation) animations.get(i)).getName().equals(openAnim)) {
                    openAnimFound = true;
                    break;
                }
            }
            if (openAnimFound) {
                objectiveConfig[0].equals("thief");
                // The open animation and the duration timer start together, so the timer can force
                // the exit even if the player never presses the ok button.
                decoSkeleton.setAnimation(openAnimId, false);
                durationTimer.activate();
            } else {
                // The message names the missing animation, and the screen then closes so play is
                // not blocked.
                PlatformService.showMessage("Animation Missing", "Animation " +
                        "" + PlatformService.getCachedString(openAnimId) + " is missing.");
                closeScreen();
            }
        } else {
            closeScreen();
        }
    }

    @Override
    public void onExit() {
    }

    @Override
    public void load() {
        // The skeleton is built at scale 0.65 and centred on the screen; its "info" bone is looked
        // up before the first update.
        decoSkeleton = new SpineSkeleton(this, new SkeletonResources("Images\\GUI\\decoAnimScreen\\", 0.65f));
        decoSkeleton.skeleton.setPosition(GameManager.screenWidth * 0.5f,GameManager.screenHeight* 0.5f);
        infoBone = decoSkeleton.skeleton.findBone("info");
        // Two updates run before CollisionSpine is built from the skeleton, so the wrapper is
        // created from an already posed skeleton.
        decoSkeleton.update();
        decoSkeleton.update();
        collisionSpine = new CollisionSpine(decoSkeleton.skeleton);

        // config format: "<animation prefix>-<duration in seconds>"
        objectiveConfig = "DONT_CARE".split("-");
        // With the intro skipped, the config stays "DONT_CARE" and the HUD is pointed straight at
        // its own bone: timeBone for score objectives, scoreBone for animal rescue and bubble
        // blasting.
        if (LevelInfo.getCurrentLevel().isIntroSkipped()) {
            switch (LevelInfo.getCurrentLevel().getObjective()) {
                case score:
                    HUDManager.setFollowTarget(HUDManager.timeBone, true);
                    break;
                case rescueAnimals:
                    HUDManager.setFollowTarget(HUDManager.scoreBone, true);
                    break;
                case bubblesToBlast:
                    HUDManager.setFollowTarget(HUDManager.scoreBone, true);
                    break;
            }
        } else {
            // Otherwise each handled objective gets its own prefix with a duration of 4, and the
            // HUD follows infoBone until onAnimationEvent releases it.
            switch (LevelInfo.getCurrentLevel().getObjective()) {
                case score:
                    objectiveConfig = "time-4".split("-");
                    break;
                case rescueAnimals:
                    objectiveConfig = "customer-4".split("-");
                    break;
                case bubblesToBlast:
                    objectiveConfig = "amount-4".split("-");
                    break;
            }

            HUDManager.setFollowTarget(infoBone, true);
        }
        // For "time-4" this yields the hashes of "time_open", "time_idle", "time_pressed" and
        // "time_exit", and a Timer built from 4.0f parsed from the second entry.
        if (!objectiveConfig[0].equals("DONT_CARE")) {
            String objectiveType = objectiveConfig[0];
            openAnimId = PlatformService.computeStringHash(objectiveType + "_open");
            idleAnimId = PlatformService.computeStringHash(objectiveType + "_idle");
            pressedAnimId = PlatformService.computeStringHash(objectiveType + "_pressed");
            exitAnimId = PlatformService.computeStringHash(objectiveType + "_exit");
            durationTimer = new Timer(Float.parseFloat(objectiveConfig[1]));
        }
        decoSkeleton.skeleton.findBone("character");
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; the exit animation plays and its completion
        // calls closeScreen.
        decoSkeleton.setAnimation(exitAnimId, false);
    }

    @Override
    public void update() {
        // When the duration elapses, the timer is stopped so the exit animation starts once rather
        // than on every later frame.
        if (durationTimer.update()) {
            durationTimer.stop();
            decoSkeleton.setAnimation(exitAnimId, false);
        }
        decoSkeleton.update();
        // Bounds are refreshed after the skeleton update, so pointerReleased hit-tests the pose
        // just computed.
        collisionSpine.updateBounds();

        // Gameplay keeps advancing beneath the panel when the owning view is ViewGameplay.
        if (view instanceof ViewGameplay)
            ((ViewGameplay) view).updateGameplay();

    }

    public final void closeScreen() {
        // Closing means queueing a null screen on ViewGameplay; with any other view this method
        // does nothing.
        if (view instanceof ViewGameplay)
            ViewGameplay.queueScreen(null);
    }

    @Override
    public void drawBackground(PolygonSpriteBatch renderContext) {
        if (view instanceof ViewGameplay)
            ((ViewGameplay) view).drawWorld(renderContext);
    }

    @Override
    public void drawForeground(PolygonSpriteBatch renderContext) {
        // A black rectangle with alpha 170 spans from -20% to 120% of each screen dimension. On a
        // 1000 by 600 screen it covers x from -200 to 1200 and y from -120 to 720, dimming the
        // world drawn in drawBackground.
        Bitmap.draw(renderContext, -GameManager.screenWidth * 0.2f, -GameManager.screenHeight * 0.2f, GameManager.screenWidth * 1.4f, GameManager.screenHeight * 1.4f, 0, 0, 0, 170);
        SpineSkeleton.draw(renderContext, this.decoSkeleton.skeleton);

        if (overlaySkeleton != null)
            SpineSkeleton.draw(renderContext, this.overlaySkeleton.skeleton);

        HUDManager.drawObjectiveValue(renderContext, infoBone);
    }

    @Override
    public void onDialogResult(int id, int selection, String[] values) {
    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {
        String attachmentName = collisionSpine.getAttachmentName(x, y);
        // The close box exits at any time, but the ok box is accepted only during the idle loop,
        // so taps during the open, pressed or exit animations are ignored.
        if (attachmentName.equals("closeBox"))
            decoSkeleton.setAnimation(exitAnimId, false);
        else if (attachmentName.equals("okBox") && decoSkeleton.animationId == idleAnimId) {
            decoSkeleton.setAnimation(pressedAnimId, false);
        }

    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {
    }

    @Override
    public void onTextInput(String text) {

    }

    @Override
    public void pointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void keyPressed(int keyCode) {

    }

    @Override
    public void keyReleased(int keyCode) {

    }

    @Override
    public void onAnimationComplete(int animationId) {

        // Drives the sequence: open leads to the looping idle and starts pressTimer, exit closes
        // the screen, and pressed starts the exit animation.
        if (animationId == openAnimId) {
            decoSkeleton.setAnimation(idleAnimId, true);
            pressTimer.activate();
        } else if (animationId == exitAnimId) {
            closeScreen();
        } else if (animationId == pressedAnimId) {
            decoSkeleton.setAnimation(exitAnimId, 1);
        }
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {
        super.onAnimationEvent(intValue, eventId, text);
        // An event with integer value 19 calls setFollowTarget with false on the HUD bone matching
        // the level's objective, using the same bone choice as the intro-skipped branch of load.
        if (intValue == 19) {
            switch (LevelInfo.getCurrentLevel().getObjective()) {
                case score:
                    HUDManager.setFollowTarget(HUDManager.timeBone, false);
                    break;
                case rescueAnimals:
                    HUDManager.setFollowTarget(HUDManager.scoreBone, false);
                    break;
                case bubblesToBlast:
                    HUDManager.setFollowTarget(HUDManager.scoreBone, false);
                    break;
            }
        }
    }
}
