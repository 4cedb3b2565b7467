/*
 * Shows one booster as an on-screen button. The button is a Spine skeleton that follows an anchor
 * bone, with a second additive skeleton for its glow and a collision shape for taps. The
 * constructor and refresh choose between the cost and count attachments from the booster's count.
 * While the idle or press animation plays, render writes the matching number over that bone.
 * update must run each frame before render: it moves both skeletons to the anchor, refreshes
 * collision bounds and ticks the booster timer, which gates the glow1 and glow2 attachments.
 */
package com.taltavik.newgameproject.bubblepopper;

import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;

import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * An in-game on-screen button for a booster
 */

public class QuickBoosterButton implements AnimationEventListener {

    public Bone anchor;
    public Bone countBone;
    public Bone costBone;
    public SpineSkeleton skeleton;
    public CollisionSpine collision;
    public int boostCost;

    /**
     * Id of the looping locked animation that playLocked sets and isLocked checks for.
     */
    public static int lockedAnimationId = PlatformService.computeStringHash("locked");
    public static int lockedAnimationAltId = PlatformService.computeStringHash("locked");
    /**
     * Taken straight from booster.typeId, so the idle animation id is the booster's type id.
     */
    public int boosterAnimId;
    /**
     * Hash of the booster id with "Press" appended, so a booster with id x plays the animation
     * named xPress.
     */
    public int pressAnimId;

    public Booster booster;
    public GameView gameView;
    /**
     * While set, update moves the glow skeleton and render draws it; it is cleared when the
     * unlocked glow animation completes.
     */
    public boolean isSelected;
    /**
     * Set by startGlow and cleared by playPressAnim; it affects the glow the same way isSelected
     * does.
     */
    public boolean isFlashing;
    /**
     * Runs from construction until its update reports true; while it is enabled, update may show
     * the glow attachments.
     */
    public Timer boosterTimer;

    public SpineSkeleton glowSkeleton;
    public Slot glow1Slot, glow2Slot;
    public Attachment glow1Effect, glow2Effect;

    public QuickBoosterButton(Bone anchor, Booster booster, SkeletonResources boosterDataSkel) {

        this.anchor = anchor;
        this.booster = booster;
        this.skeleton = new SpineSkeleton(this, boosterDataSkel);
        // Zero stock shows the cost attachment and hides the count, and any other count does the
        // reverse; refresh repeats this after consuming.
        if (booster.count == 0) {
            skeleton.skeleton.setAttachment("cost", "cost");
            skeleton.skeleton.setAttachment("count", null);
        } else {
            skeleton.skeleton.setAttachment("count", "count");
            skeleton.skeleton.setAttachment("cost", null);
        }

        this.glowSkeleton = new SpineSkeleton(this, BitmapCacher.additiveVfxSkeleton);

        // Built on the button skeleton, so hitTest reads that skeleton's attachments.
        this.collision = new CollisionSpine(this.skeleton.skeleton);

        boosterAnimId = booster.typeId;
        pressAnimId = PlatformService.computeStringHash(booster.id + "Press");

        countBone = this.skeleton.skeleton.findBone("count");
        costBone = this.skeleton.skeleton.findBone("cost");

        playIdle();

        glow1Slot = this.skeleton.skeleton.findSlot("glow1");
        glow2Slot = this.skeleton.skeleton.findSlot("glow2");

        glow1Effect = this.skeleton.skeleton.getAttachment("glow1", "glow1");
        glow2Effect = this.skeleton.skeleton.getAttachment("glow2", "glow2");

        // Built with 30f and started at once; update deactivates it as soon as its update returns
        // true.
        boosterTimer = new Timer(30f);
        boosterTimer.activate();


    }

    public final void onReset() {

    }

    /**
     * True unless the current level is the last one, at index Game.levelCount - 1; with 10 levels,
     * index 8 gives true and index 9 gives false.
     */
    public static boolean hasNextLevel() {
        return LevelInfo.getCurrentLevel().getLevelIndex() < Game.levelCount - 1;
    }

    public void render(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch batch) {
        SpineSkeleton.draw(batch, this.skeleton.skeleton);
        this.collision.draw(batch, Point.ORIGIN);


        // The number is drawn only during the idle or press animation, so a locked button shows
        // none. Its size is the bone's world X scale times 2.5, so a scale of 0.8 gives 2.0.
        if (skeleton.animationId == boosterAnimId || skeleton.animationId == pressAnimId)
            if (booster.count == 0) {
                Game.font.drawString(batch, "" + boostCost, costBone.getWorldX(), costBone.getWorldY(), costBone.getWorldScaleX() * 2.5f);
            } else {
                Game.font.drawString(batch, "" + booster.count, countBone.getWorldX(), countBone.getWorldY(), countBone.getWorldScaleX() * 2.5f);
            }


        if (isSelected || isFlashing) {
            // restore the batch state changed by the glow draw
            int srcFunc = batch.getBlendSrcFunc();
            int dstFunc = batch.getBlendDstFunc();

            SpineSkeleton.draw(batch, this.glowSkeleton.skeleton, true);
            batch.setBlendFunction(srcFunc, dstFunc);
        }
    }


    public boolean isBoosterActive(){

        return booster.active;
    }

    public boolean isLocked() {
        // Locked is read from the current animation, not a stored flag, so playIdle unlocks the
        // button.
        return skeleton.animationId == lockedAnimationId || skeleton.animationId == lockedAnimationAltId;
    }

    public void playLocked() {
        skeleton.setAnimation(lockedAnimationId, true);
    }

    /**
     * The glow skeleton is deallocated but the field is not cleared, and costBone is left set.
     */
    public void deallocate() {
        // After this the button must not be updated, rendered or refreshed, because those calls
        // dereference the fields nulled here.
        booster = null;
        countBone = null;
        if (skeleton != null) {
            skeleton.deallocate();
        }
        skeleton = null;
        if (collision != null) {
            collision.deallocate();
        }
        collision = null;
        anchor = null;
        gameView = null;
        if (this.glowSkeleton != null) {
            this.glowSkeleton.deallocate();
        }
    }

    public void playIdle() {
        // Sets the looping idle and advances the skeleton once, so its pose is current before the
        // next draw.
        skeleton.setAnimation(boosterAnimId, true);
        skeleton.update();
        onReset();
    }

    public void playPressAnim() {
        // Plays once; onAnimationComplete switches back to the looping idle when it ends. A press
        // also ends any flashing glow.
        skeleton.setAnimation(pressAnimId, false);

        isFlashing = false;
    }


    /**
     * Plays the unlocked effect once on the glow skeleton and zeroes the cost shown when stock is
     * empty; isSelected is cleared when this effect completes.
     */
    public void startGlow() {
        this.glowSkeleton.setAnimation(AdditiveVFX.unlockedVfxId, false);
        this.isFlashing = true;
        boostCost = 0;
    }

    public void update() {
        // The skeleton follows the anchor's position and world X scale each frame; the root bone
        // takes that single scale.
        skeleton.skeleton.setX(anchor.getWorldX());
        skeleton.skeleton.setY(anchor.getWorldY());
        skeleton.skeleton.getRootBone().setScale(anchor.getWorldScaleX());
        skeleton.update();
        collision.updateBounds();
        // The glow skeleton is moved but not scaled, and only while either glow flag is set.
        if (isSelected || isFlashing) {
            this.glowSkeleton.skeleton.setX(anchor.getWorldX());
            this.glowSkeleton.skeleton.setY(anchor.getWorldY());
            this.glowSkeleton.update();
        }

        if (boosterTimer.update())
            boosterTimer.deactivate();


        // Both glow attachments show only while the booster has stock, the timer is enabled and
        // the current level is the last one; every other case clears both slots each frame.
        if (this.booster.count > 0 && boosterTimer.isEnabled()) {

            // show the effect only on the last level
            if (LevelInfo.getCurrentLevel().getLevelIndex() == Game.levelCount - 1) {
                glow1Slot.setAttachment(glow1Effect);
                glow2Slot.setAttachment(glow2Effect);
            } else {
                this.glow1Slot.setAttachment((Attachment) null);
                this.glow2Slot.setAttachment((Attachment) null);
            }
        } else {
            this.glow1Slot.setAttachment((Attachment) null);
            this.glow2Slot.setAttachment((Attachment) null);
        }


    }


    @Override
    public String toString() {
        return booster.id + " BUTTON";
    }

    public void refresh() {
        // Calls consume and then activate on the booster, notifies the game view if one is set,
        // then picks the cost or count attachment from the new count.
        booster.consume();
        booster.activate();

        if (gameView != null) gameView.onBoosterRefreshed(booster.typeId, this);

        if (booster.count == 0) {
            skeleton.skeleton.setAttachment("cost", "cost");
            skeleton.skeleton.setAttachment("count", null);
        } else {
            skeleton.skeleton.setAttachment("count", "count");
            skeleton.skeleton.setAttachment("cost", null);
        }
    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {
        if (intValue == 10) {// return to idle
            playIdle();
        }
    }

    public boolean hitTest(float x, float y) {
        // Any point where the collision reports a non-empty attachment name counts as a hit; an
        // empty name is a miss.
        boolean hit = !this.collision.getAttachmentName(x, y).equals("");
        return hit;
    }


    @Override
    public void onAnimationComplete(int animationId) {
        // Fires when the press animation finishes and brings back the looping idle.
        if (animationId == this.pressAnimId) {
            this.skeleton.setAnimation(boosterAnimId, true);
        }

        if (animationId == AdditiveVFX.unlockedVfxId) {
            isSelected = false;
        }
    }

    public void onLevelStart(Level level) {
        // Each level start resets the displayed cost to 300. It locks the button on every level
        // except the last, where the button idles.
        this.boostCost = 300;

        if (hasNextLevel()) {
            playLocked();
        } else {
            playIdle();
        }
    }

    @Override
    public void onAnimationChanged(int oldAnimationId, int newAnimationId) {
    }

}
