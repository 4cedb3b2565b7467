/*
 * Runs a bubble launcher. It holds a loaded bubble and a next bubble, aims the loaded one from
 * touch input, fires it when the shot animation sends its launch event, and swaps or refills the
 * two slots. Two skeletons work together. The holder body has the bones that place the bubbles and
 * the idle and shoot poses that follow the aim. The swapper skeleton is pinned to the body's
 * ballSwapper bone each frame, and its rotate animation drives swaps. New colours come from the
 * level's forced list, then from count-weighted picks over visible bubbles, then from the level's
 * heuristic rules over reachable groups. Power-ups and boosters replace the loaded bubble, and
 * fused power-ups are held back until their fusion effect reports back.
 */
package com.taltavik.newgameproject.bubblepopper;

import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.bubblepopper.powerups.BoxingGlove;
import com.taltavik.newgameproject.bubblepopper.powerups.BubblePowerUpAbstract;
import com.taltavik.newgameproject.bubblepopper.powerups.FusionVFX;
import com.taltavik.newgameproject.bubblepopper.powerups.PowerUpBomb;
import com.taltavik.newgameproject.bubblepopper.powerups.PowerUpBoostePaintBrushBubble;
import com.taltavik.newgameproject.bubblepopper.powerups.PowerUpBoosterRainbowBubble;
import com.taltavik.newgameproject.bubblepopper.powerups.PowerUpBoosterSawBlade;
import com.taltavik.newgameproject.bubblepopper.powerups.PowerUpColourSquare;
import com.taltavik.newgameproject.bubblepopper.powerups.PowerUpHammerBubble;
import com.taltavik.newgameproject.bubblepopper.powerups.PowerUpRocket;
import com.taltavik.newgameproject.bubblepopper.powerups.PowerUpThreeWay;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;
import com.taltavik.platform.SpineSkeleton;

public class BubbleHolder extends GameObject {

    /**
     * Animation ids are string hashes, so they compare directly with animation.animationId and
     * with the ids passed to onAnimationComplete. The left, right and center pairs are the body's
     * directional idle and shoot poses, chosen in onUpdateAnimation.
     */
    public static int centerIdleAnim = PlatformService.computeStringHash("center_idle");
    public static int centerShootAnim = PlatformService.computeStringHash("center_shoot");
    public static int leftIdleAnim = PlatformService.computeStringHash("left_idle");
    public static int leftShootAnim = PlatformService.computeStringHash("left_shoot");
    public static int rightIdleAnim = PlatformService.computeStringHash("right_idle");
    public static int rightShootAnim = PlatformService.computeStringHash("right_shoot");

    /**
     * idle and rotate belong to the swapper skeleton. rotate playing is the test used throughout
     * for "a swap is under way".
     */
    public static int idleAnim = PlatformService.computeStringHash("idle");
    public static int rotateAnim = PlatformService.computeStringHash("rotate");

    /**
     * Set by the constructor, so this field always refers to the most recently built holder.
     */
    public static BubbleHolder instance;

    /**
     * These five are the locked animations tested by isLockedAnimation. While one plays, mood
     * animations are not started and the idle pose is not reset over it.
     */
    public static final int levelClearAnim = PlatformService.computeStringHash("levelClear");
    public static final int angry1Anim = PlatformService.computeStringHash("angry1");
    public static final int angry2Anim = PlatformService.computeStringHash("angry2");
    public static final int happy1Anim = PlatformService.computeStringHash("happy1");
    public static final int happy2Anim = PlatformService.computeStringHash("happy2");
    /**
     * Degrees for targetBone, with 270 as the rest pose. onUpdateAnimation clamps the target to
     * 270 ± angleRange, which is 250 to 290 with the default of 20.
     */
    public float currentAngle = 270;
    public float targetAngle = 270;
    public int angleRange = 20;
    /**
     * Touches closer than this to the loaded bubble cancel the aim. The check is squared, so 200
     * means a squared distance under 40000.
     */
    public int minDragDistance = 200;
    public Bone swapperBone;
    public SpineSkeleton skeleton;
    public Bone ball2Bone;
    public Bone ballBone;
    public Bone countBone;
    public Bone levelClearBone;
    /**
     * Directional pose ids picked from the aim angle. Both start at center, and
     * onAnimationComplete uses shootAnimId to spot the end of a shot.
     */
    public int idleAnimId;
    public int shootAnimId;
    /**
     * The loaded bubble sits on currentBallBone and is the one that gets fired. nextBubble waits
     * on nextBallBone and is promoted by swapBubbles.
     */
    public Bubble currentBubble;
    public Bubble nextBubble;
    public Bone currentBallBone;
    public Bone nextBallBone;
    public Bone vfxBone;
    public Slot currentSlot;
    public Slot nextSlot;
    /**
     * True when the level's turn count is -1. paint then shows "~" instead of a move count.
     */
    public boolean unlimitedShots;
    /**
     * Ten points per side, built once in the constructor and consumed by pollSpawnPoint. Nothing
     * in this class adds to them again.
     */
    public ArrayList<Point> leftSpawnPoints;
    public ArrayList<Point> rightSpawnPoints;
    /**
     * Read position in the level's forced-bubble list. Each forced colour is used once, in order.
     */
    public int levelColourIndex;

    /**
     * Activated by swapBubbles when the next slot empties. When it fires, onUpdateAnimation fills
     * the next slot and may re-roll the loaded colour.
     */
    public Timer refillTimer;
    public Bone targetBone;
    /**
     * While movesCached is true, paint shows cachedMoves instead of the live count from
     * ScoreManager.
     */
    public int cachedMoves;
    public boolean movesCached;

    /**
     * Builds both skeletons, finds the bones that place the bubbles and the counter, and registers
     * this holder as instance. LevelInfo's current level must already be set, because its turn
     * count is read here.
     */
    public BubbleHolder(int entityID, EntityMapInfo entityMapInfo) {
        super(entityID, entityMapInfo);
        position.setXY(42, 680);
        this.animation =new SkeletonAnimation(this,BitmapCacher.bubbleHolderSkeleton);
        swapperBone = this.animation.skeleton.skeleton.findBone("ballSwapper");
        this.collision = new CollisionSpine(this.animation.skeleton.skeleton);
        // The swapper is a second skeleton, drawn over the body and moved to the ballSwapper bone
        // every frame in onUpdateAnimation. It is placed once here, so the ball2, ball and count
        // bones looked up next start at the swapper's location.
        this.skeleton = new SpineSkeleton(this, BitmapCacher.swapperSkeleton);
        this.skeleton.setAnimation(idleAnim, true);
        this.skeleton.skeleton.setX(swapperBone.getWorldX());
        this.skeleton.skeleton.setY(swapperBone.getWorldY());

        this.ball2Bone = this.skeleton.skeleton.findBone("ball2");
        this.ballBone = this.skeleton.skeleton.findBone("ball");
        this.countBone = this.skeleton.skeleton.findBone("count");
        this.levelClearBone = skeleton.skeleton.findBone("levelClearVfx");
        this.skeleton.update();

        this.idleAnimId = centerIdleAnim;
        this.shootAnimId = centerShootAnim;
        // Sets 0.13 s crossfades between the directional idles, and from each shoot pose back to
        // its matching idle. This way pose changes while aiming blend instead of snapping.
        // idleAnimId equals centerIdleAnim at this point.
        this.animation.skeleton.setMix(idleAnimId, leftIdleAnim, 0.13f);
        this.animation.skeleton.setMix(centerIdleAnim, rightIdleAnim, 0.13f);
        this.animation.skeleton.setMix(leftIdleAnim, centerIdleAnim, 0.13f);
        this.animation.skeleton.setMix(rightIdleAnim, centerIdleAnim, 0.13f);
        this.animation.skeleton.setMix(centerShootAnim, centerIdleAnim, 0.13f);
        this.animation.skeleton.setMix(leftShootAnim, leftIdleAnim, 0.13f);
        this.animation.skeleton.setMix(rightShootAnim, rightIdleAnim, 0.13f);
        resetIdleAnimation();

        // The body's own ball bones are the resting places of the loaded and next bubble. The
        // swapper's ball and ball2 bones are used instead only while rotate plays (see
        // repositionBubbles).
        this.currentBallBone = this.animation.skeleton.skeleton.findBone("ball");
        this.nextBallBone = this.animation.skeleton.skeleton.findBone("ball2");
        this.vfxBone = this.animation.skeleton.skeleton.findBone("vfx");

        this.currentSlot = animation.skeleton.skeleton.findSlot("draworderSlot");
        this.nextSlot = animation.skeleton.skeleton.findSlot("draworderSlot");

        BubbleHolder.instance = this;
        unlimitedShots = LevelInfo.getCurrentLevel().getNoOfTurns() == -1;
        leftSpawnPoints = new ArrayList<Point>();
        rightSpawnPoints = new ArrayList<Point>();
        // Left points start 150 right of the holder. With position (42, 680), x runs 192, 292 …
        // 1092, and y is 780 jittered by up to 20 either way.
        float minX = position.x + 100 + 50;
        float minY = position.y + 0;
        for (int i = 0; i < 10; i++) {
            Point p = new Point();
            p.x = i * 100 + minX;
            p.y = minY + 100 + PlatformService.randomIntInRange(-20, 20);
            leftSpawnPoints.add(p);
        }
        // Right points start at x 392 and run to 1292, with y at 830 ± 20. That puts them 200
        // further right and 50 lower than the left row.
        minX = position.x + 350;
        minY = position.y + 50;
        for (int i = 0; i < 10; i++) {
            Point p = new Point();
            p.x = i * 100 + minX;
            p.y = minY + 100 + PlatformService.randomIntInRange(-20, 20);
            rightSpawnPoints.add(p);
        }
        // Built with 0.3 and left inactive; only swapBubbles activates it.
        refillTimer = new Timer(0.3f);
        targetBone = this.animation.skeleton.skeleton.findBone("targetBone");
    }

    /**
     * Passing -1 makes spawnCurrentBubble choose the colour with pickBubbleColour.
     */
    public final void refillCurrentBubble() {
        spawnCurrentBubble(-1);
    }

    /**
     * Creates the next bubble only when the slot is empty, but repositions it on every call so it
     * follows nextBallBone. Does nothing once input is blocked by level end or objective
     * completion.
     */
    public final void ensureNextBubble() {
        if (isInputBlocked()) return;
        if (nextBubble == null) {
            nextBubble = new Bubble(BitmapCacher.normalBubblesSkeleton, pickBubbleColour(), Bubble.STATE_FLYING);
            linkAnimationEvent(nextSlot, nextBubble);
        }
        if (nextBubble != null) {
            nextBubble.setPosition(nextBallBone.getWorldX(), nextBallBone.getWorldY());
        }
    }

    /**
     * Loads both slots: a freshly coloured current bubble, replacing any existing one, and then a
     * next bubble if that slot is empty.
     */
    public void refreshBubbles() {
        refillCurrentBubble();
        ensureNextBubble();
    }

    /**
     * A booster has acted (its bubble is gone, its glove has hit): the HUD plays its exit and the
     * booster goes off, so the bar takes the next one. The button was spent and refreshed on the
     * tap.
     */
    public void deactivateHammerBooster() {
        Booster.deactivateById(Booster.gloveId);
    }

    /**
     * Same pattern as deactivateHammerBooster, for the paint-brush, saw-blade and rainbow boosters
     * below.
     */
    public void deactivatePaintBrushBooster() {
        Booster.deactivateById(Booster.paintingBrushId);
    }

    public void deactivateSawBladeBooster() {
        Booster.deactivateById(Booster.sawBladeId);
    }

    public void deactivateRainbowBooster() {
        Booster.deactivateById(Booster.rainbowId);
    }

    public Bubble getCurrentBubble() {
        return currentBubble;
    }

    /**
     * Returns the single positive colour shared by every visible bubble, or -1 when there is none
     * or there is more than one. Indices of 0 or below are ignored. Example: colours 0, 3, 3 give
     * 3, while colours 3, 2 give -1 as soon as the 2 is reached.
     */
    public int getUniformColourOnScreen() {
        ArrayList<Bubble> bubbles = ViewGameplay.getInstance().bubbleGrid.getVisibleBubbles();
        int colour = 0;
        boolean uniform = true;
        for (int i = 0; i < bubbles.size(); i++) {
            Bubble bubble = bubbles.get(i);
            if (colour == 0 && bubble.colourIndex > 0) {
                colour = bubble.colourIndex;
                continue;
            }

            if (bubble.colourIndex > 0 && colour != bubble.colourIndex) {
                uniform = false;
                break;
            }
        }
        if (uniform && colour > 0) {
            return colour;
        }
        return -1;
    }

    /**
     * Colour precedence works as follows. Forced colours from the level come first, one per call.
     * Then, for the first ten moves, the pick is weighted by how often each colour is visible.
     * After that, chooseNextColour runs over the bubbles within the danger window.
     */
    public int pickBubbleColour() {
        String[] colours = LevelInfo.getCurrentLevel().getForceBubbles();
        if (colours != null && levelColourIndex < colours.length) {
            String colour = colours[levelColourIndex];
            levelColourIndex++;
            return BubbleColour.colourIdFromName(colour);
        }

        // The window runs from the danger row to danger row + visibleRows + 1, clamped to the last
        // row. Example: danger row 4 with visibleRows 10 gives rows 4 to 15, or rows 4 to 11 on a
        // 12-row grid.
        int startRow = ViewGameplay.getInstance().bubbleGrid.getDangerRow();
        int endRow = startRow + BubbleGrid.visibleRows + 1;
        if (endRow >= ViewGameplay.getInstance().bubbleGrid.rows) {
            endRow = ViewGameplay.getInstance().bubbleGrid.rows - 1;
        }
        ArrayList<Bubble> bubbles = ViewGameplay.getInstance().bubbleGrid.getBubblesAlongColumn(startRow, endRow);

        if (ScoreManager.getMovesMade() < 10) {
            return pickWeightedColour(true, -1, ViewGameplay.getInstance().bubbleGrid.getVisibleBubbles());
        }

        return chooseNextColour(bubbles);
    }


    /**
     * Both flags are global. Once the level is ending or the objective is met, aiming, releases,
     * refills and launches are all refused.
     */
    public final boolean isInputBlocked() {
        return Player.levelEnding || HUDManager.objectiveComplete;
    }

    /**
     * Freezes the displayed move count. decrementCachedMoves then lets the display count down
     * independently of ScoreManager.
     */
    public void cacheMovesLeft() {
        this.cachedMoves = ScoreManager.getMovesLeft();
        this.movesCached = true;
    }

    public void decrementCachedMoves() {
        this.cachedMoves--;
    }

    /**
     * Set by startShot and cleared by the launch event in onAnimationEvent. While true, aim and
     * release input is ignored and mood animations do not start.
     */
    public boolean shotInProgress;

    /**
     * Each guard clears any existing aim instead of leaving a stale one. This covers a swap in
     * progress, a board that is still settling, a fused power-up waiting for its effect, and a
     * press on the holder body. Drags skip the body test, so a drag passing over the holder keeps
     * aiming.
     */
    public void aimCurrentBubble(float x, float y, boolean dragged) {
        if (isInputBlocked()) {
            return;
        }
        if (shotInProgress) {
            return;
        }
        if (skeleton.animationId == rotateAnim) {
            clearAim();
            return;
        }
        if (BubbleGrid.boardInFlux) {
            clearAim();
            return;
        }
        if (pendingPowerUp != null) {
            clearAim();
            return;
        }
        if (!dragged) {
            if (collision.containsPoint(x, y)) {
                clearAim();
                return;
            }
        }
        if (currentBubble != null) {
            float distance = Utility.distanceSquaredCoords(currentBubble.position.x, currentBubble.position.y, x, y);
            if (distance < minDragDistance * minDragDistance) {
                clearAim();
                return;
            }
        }
        // The aim x is pulled toward the bubble's own x as the touch moves past the screen centre,
        // with fm = (y - centreY) * 2 / height clamped to 0..1. Example: height 1280, centre 640
        // and touch y 960 give fm 0.5, so a touch at x 140 with the bubble at x 540 aims at x 340.
        // At or before the centre fm is 0, and the touch x is used unchanged.
        if (currentBubble != null) {
            float screenHeight = CameraController.getHeight();
            float centerY = CameraController.getCenterY();
            float fm = Utility.clampValue(0, 1, ((y - centerY) * 2) / screenHeight);
            float diff = currentBubble.position.x - x;
            currentBubble.setAimTarget(x + diff * fm, y);
        }
    }

    /**
     * Draws from the longer list, or from the right list on a tie, so picks alternate starting on
     * the right. With 10 and 10 the first pick comes from the right, then from the left (10 > 9),
     * and so on. Left points get z 99 and right points z 100. Twenty calls use up both lists.
     */
    public Point pollSpawnPoint() {
        if (leftSpawnPoints.size() > rightSpawnPoints.size()) {
            Point p = leftSpawnPoints.get(0);
            leftSpawnPoints.removeAt(0);
            p.z = 99;

            return p;
        }
        Point p = rightSpawnPoints.get(0);
        rightSpawnPoints.removeAt(0);
        p.z = 100;
        return p;
    }

    @Override
    public void onAnimationComplete(int animationId) {
        // A finished rotate means the swap is visually complete, so the slots are exchanged only
        // now. A power-up requested during the rotation was stored in queuedPowerUpKind and is
        // applied here, after the swap.
        if (animationId == rotateAnim) {
            swapBubbles();
            skeleton.setAnimation(idleAnim, true);
            if (queuedPowerUpKind != 0) {
                applyPowerUp(queuedPowerUpKind);
                queuedPowerUpKind = 0;
            }
        } else if (animationId == shootAnimId) {
            resetIdleAnimation();
        } else if (isLockedAnimation(animationId)) {
            animation.play(idleAnimId, false, -1);
        }
    }

    /**
     * Releases the loaded bubble and its link to the holder's animation events, leaving the
     * current slot empty. When the slot is already empty, this only sets the field to null.
     */
    public final void discardCurrentBubble() {
        if (currentBubble != null) {
            currentBubble.release();
            currentBubble.releaseVfxLink();
        }
        currentBubble = null;
    }

    /**
     * Skipped while a locked animation or a shot is playing, so moods never cut into those.
     * Otherwise one of the two angry animations is chosen at random.
     */
    public void playAngryAnimation() {
        if (!isLockedAnimation(animation.animationId) && !shotInProgress) {
            if (PlatformService.randomBoolean())
                animation.play(angry1Anim, false, 1);
            else
                animation.play(angry2Anim, false, 1);
        }
    }

    @Override
    public void paint(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch spriteBatch, Point cameraPosition) {
        // Draw order: body, then bubbles during a swap, then the collision shape, then the swapper
        // skeleton, then the move counter at the count bone. The swapper and counter therefore
        // appear over the bubbles.
        SpineSkeleton.draw(spriteBatch, animation.skeleton.skeleton, cameraPosition);
        if (Debug.debugEnabled) {
            drawText(spriteBatch, PlatformService.getCachedString(animation.animationId), 0, cameraPosition);
        }
        drawBubbles(spriteBatch, cameraPosition);
        collision.draw(spriteBatch, cameraPosition);
        if (Debug.debugEnabled) {
            int currentStreak = (int) ScoreManager.getStreak();
            Game.font.drawCentered(spriteBatch, "Streak: " + currentStreak, position.x - cameraPosition.x, position.y - cameraPosition.y - 250, 2);
            Game.font.drawCentered(spriteBatch, "Score: " + ScoreManager.getScore(), position.x - cameraPosition.x, position.y - cameraPosition.y - 300, 2);
        }
        SpineSkeleton.draw(spriteBatch, skeleton.skeleton, cameraPosition);
        if (unlimitedShots) {
            // The counter's text scale follows the count bone's world scale, so the swapper's
            // animation can resize it.
            Game.font.drawCentered(spriteBatch, "~", countBone.getWorldX() - cameraPosition.x, countBone.getWorldY() - (cameraPosition.y), countBone.getWorldScaleX());
        } else {
            int movesLeft = ScoreManager.getMovesLeft();
            // While cached, the counter shows the value saved by cacheMovesLeft instead of the live
            // move count.
            if (movesCached) {
                movesLeft = cachedMoves;
            }
            Game.font.drawCentered(spriteBatch, movesLeft + "", countBone.getWorldX() - cameraPosition.x, countBone.getWorldY() - (cameraPosition.y), countBone.getWorldScaleX());
        }
        if (Debug.debugEnabled) {
            for (int i = 0; i < leftSpawnPoints.size(); i++) {
                Point p = leftSpawnPoints.get(i);
                Bitmap.drawPoint(spriteBatch, p.x - cameraPosition.x, p.y - cameraPosition.y);
            }
            for (int i = 0; i < rightSpawnPoints.size(); i++) {
                Point p = rightSpawnPoints.get(i);
                Bitmap.drawPoint(spriteBatch, p.x - cameraPosition.x, p.y - cameraPosition.y);
            }
        }
    }


    /** The shot is over: the holder loads its bubbles for the next one. */
    public void onShotComplete() {
        refreshBubbles();
    }

    public void playHappyAnimation() {
        if (!isLockedAnimation(animation.animationId) && !shotInProgress) {
            if (PlatformService.randomBoolean())
                animation.play(happy1Anim, false, 1);
            else
                animation.play(happy2Anim, false, 1);
        }
    }

    /**
     * A release either swaps or shoots. A release on the holder body swaps only when both slots
     * hold bubbles whose entityId is 1. Otherwise the release fires only when an aim exists and
     * its angle lies from 20 to 160 inclusive.
     */
    public void onTouchRelease(float x, float y) {
        if (isInputBlocked()) {
            return;
        }
        if (shotInProgress) {
            return;
        }
        if (collision.containsPoint(x, y)) {
            clearAim();
            if (currentBubble != null && nextBubble != null && currentBubble.entityId == 1 && nextBubble.entityId == 1) {
                startSwap(true);
            }
            return;
        }
        if (currentBubble == null) {
            return;
        }
        // -999 is the no-aim marker used by getAimAngle, aimX and aimY. The final check refuses
        // the release if any of them still holds it.
        if (currentBubble.getAimAngle() != -999)
            if (currentBubble.getAimAngle() < 20) {
                return;
            }
        if (currentBubble.getAimAngle() > 160) {
            return;
        }
        if (currentBubble.getAimAngle() == -999
                || currentBubble.aimX == -999
                || currentBubble.aimY == -999) {
            return;
        }
        startShot();
    }

    /**
     * Plays the current directional idle. Its id depends on the last aim, so this call is also how
     * pose changes are applied.
     */
    public final void resetIdleAnimation() {
        animation.play(idleAnimId, false, -1);
    }

    public final void clearAim() {
        if (currentBubble != null) {
            currentBubble.resetAim();
        }
    }

    public void playLevelClearAnimation() {
        animation.play(levelClearAnim, false, 1);
    }

    /**
     * The glove booster acts at once through gloves. When spawnGloves returns false, hammers are
     * spawned at the camera centre instead. The other three boosters replace the loaded bubble
     * with a booster bubble placed at z + 1. Each known id plays its HUD entry, and an unknown id
     * does nothing.
     */
    public void applyBooster(int boostId) {
        if (boostId == Booster.gloveId) {
            if (!BoxingGlove.spawnGloves(position, z + 1)) {
                PowerUpHammerBubble.spawnHammers(CameraController.getCenterX(), CameraController.getCenterY(), z, true);
            }
            HUDManager.playBoosterEnter(boostId);
        }
        BubblePowerUpAbstract newBubble = null;
        if (boostId == Booster.paintingBrushId) {
            newBubble = PowerUpBoostePaintBrushBubble.create(Bubble.STATE_FLYING);
            HUDManager.playBoosterEnter(boostId);
        }

        if (boostId == Booster.rainbowId) {
            newBubble = PowerUpBoosterRainbowBubble.create(Bubble.STATE_FLYING);
            HUDManager.playBoosterEnter(boostId);
        }

        if (boostId == Booster.sawBladeId) {
            newBubble = PowerUpBoosterSawBlade.create(Bubble.STATE_FLYING);
            HUDManager.playBoosterEnter(boostId);
        }

        if (newBubble != null) {
            discardCurrentBubble();

            currentBubble = newBubble;
            linkAnimationEvent(currentSlot, currentBubble);
            if (currentBubble != null) {
                currentBubble.z = z + 1;
                currentBubble.setPosition(currentBallBone.getWorldX(), currentBallBone.getWorldY());
                currentBubble.updateEntity();
            }
        }
    }

    /**
     * Only starts the shoot animation; the bubble leaves later, on the launch event in
     * onAnimationEvent. The move is spent and the board is marked in flux up front, so refills
     * wait and further input is refused until the launch.
     */
    public final void startShot() {
        ScoreManager.addMoves(-1);
        BubbleGrid.boardInFlux = true;
        ViewGameplay.getInstance().bubbleGrid.resetCombos();
        animation.play(shootAnimId, true, 1);
        Bubble.blastSoundEnabled = true;
        shotInProgress = true;
    }

    /**
     * Replaces the loaded bubble with a normal one. -1 picks the colour through pickBubbleColour;
     * any other value is used as given. Does nothing once input is blocked.
     */
    public final void spawnCurrentBubble(int colourIndex) {
        if (isInputBlocked()) return;
        if (currentBubble != null) {
            currentBubble.release();
            currentBubble.releaseVfxLink();
            currentBubble = null;
        }
        int colour = 0;
        if (colourIndex == -1) {
            colour = pickBubbleColour();

        } else {
            colour = colourIndex;
        }

        currentBubble = new Bubble(BitmapCacher.normalBubblesSkeleton, colour, Bubble.STATE_FLYING);
        linkAnimationEvent(currentSlot, currentBubble);
        if (currentBubble != null) {
            currentBubble.setPosition(currentBallBone.getWorldX(), currentBallBone.getWorldY());
        }
    }

    /**
     * With both slots filled, the two bubbles trade places and are relinked to their slots. With
     * one missing, the next bubble (created first if absent) is promoted to current, the next slot
     * is left empty, and the refill timer starts so onUpdateAnimation fills it later.
     */
    public final void swapBubbles() {
        if (currentBubble != null && nextBubble != null) {
            Bubble temp = currentBubble;
            currentBubble = nextBubble;
            nextBubble = temp;
            linkAnimationEvent(currentSlot, currentBubble);
            linkAnimationEvent(nextSlot, nextBubble);
        } else {
            if (nextBubble == null) {
                ensureNextBubble();
            }
            nextBubble.releaseVfxLink();
            currentBubble = nextBubble;
            linkAnimationEvent(currentSlot, currentBubble);
            nextBubble = null;
            refillTimer.activate();
        }
    }

    /**
     * A power-up kind requested while the swapper rotates, with 0 meaning none.
     * onAnimationComplete applies it and clears it.
     */
    public int queuedPowerUpKind;

    /**
     * A power-up bubble built while its fusion effect plays. While set, aiming is cancelled and
     * further power-ups are ignored. onChildEvent then installs it as the loaded bubble.
     */
    public BubblePowerUpAbstract pendingPowerUp;

    /**
     * If the loaded bubble is already a power-up, the new kind is fused into it. Otherwise a
     * single power-up of that kind replaces the loaded bubble.
     */
    public void applyPowerUp(int kind) {
        if (skeleton.animationId == rotateAnim) {
            this.queuedPowerUpKind = kind;
            return;
        }
        if (pendingPowerUp != null) {
            return;
        }
        if (getCurrentBubble() instanceof BubblePowerUpAbstract) {
            assignPowerUp(kind, (BubblePowerUpAbstract) getCurrentBubble());
        } else {
            assignPowerUp(kind, (BubblePowerUpAbstract) null);
        }
    }

    /**
     * During a swap, the bubbles follow the swapper's ball and ball2 bones so they travel with the
     * rotation. Otherwise they sit on the holder's own bones and are raised to z + 1.
     */
    public void repositionBubbles() {
        if (skeleton.animationId == rotateAnim) {
            if (currentBubble != null) {
                currentBubble.setPosition(ballBone.getWorldX(), ballBone.getWorldY());
                currentBubble.updateEntity();
            }
            if (nextBubble != null) {
                nextBubble.setPosition(ball2Bone.getWorldX(), ball2Bone.getWorldY());
                nextBubble.updateEntity();
            }
        } else {
            if (currentBubble != null) {
                currentBubble.z = z + 1;
                currentBubble.setPosition(currentBallBone.getWorldX(), currentBallBone.getWorldY());
                currentBubble.updateEntity();
            }
            if (nextBubble != null) {
                nextBubble.z = z + 1;
                nextBubble.setPosition(nextBallBone.getWorldX(), nextBallBone.getWorldY());
                nextBubble.updateEntity();
            }
        }
    }


    /**
     * True when any bubble in the same danger window used by pickBubbleColour has colour c.
     * Colours of 0 or below never match.
     */
    public boolean hasColourNearby(int c) {
        int startRow = ViewGameplay.getInstance().bubbleGrid.getDangerRow();
        int endRow = startRow + BubbleGrid.visibleRows + 1;
        if (endRow >= ViewGameplay.getInstance().bubbleGrid.rows) {
            endRow = ViewGameplay.getInstance().bubbleGrid.rows - 1;
        }
        ArrayList<Bubble> tiles = ViewGameplay.getInstance().bubbleGrid.getBubblesAlongColumn(startRow, endRow);
        for (int i = 0; i < tiles.size(); i++) {
            Bubble t = tiles.get(i);
            if (t.colourIndex > 0 && t.colourIndex == c) {
                return true;
            }
        }
        return false;
    }

    public boolean isLockedAnimation(int aid) {
        return aid == levelClearAnim || aid == happy1Anim || aid == happy2Anim || aid == angry1Anim || aid == angry2Anim;
    }

    /**
     * Bubbles are painted here only while rotate plays; at any other time this method paints
     * nothing.
     */
    public void drawBubbles(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch spriteBatch, Point cameraPosition) {

        if (skeleton.animationId == rotateAnim) {
            if (currentBubble != null) {
                currentBubble.paint(spriteBatch, cameraPosition);
            }
            if (nextBubble != null) {
                nextBubble.paint(spriteBatch, cameraPosition);
            }
        }
    }

    /**
     * update and updateObject are empty. The per-frame work happens in onUpdateAnimation.
     */
    @Override
    public void update() {

    }

    @Override
    public void onUpdateAnimation() {
        // While a shot is in progress the board is held in flux each frame, which blocks the
        // refill logic below until the launch event clears shotInProgress.
        if (shotInProgress) {
            BubbleGrid.boardInFlux = true;
        }
        // When the refill timer fires on a settled board, the next slot is filled. If the swapper
        // is also idle and no fusion is waiting, the loaded colour is re-rolled when it no longer
        // fits: either it differs from a colour that covers the whole screen, or no bubble of its
        // colour remains in the danger window. Bubbles with colour 0 or below keep their slot.
        if (!BubbleGrid.boardInFlux) {
            if (refillTimer.update()) {
                ensureNextBubble();
                refillTimer.deactivate();
                if (pendingPowerUp == null) {
                    if (skeleton.animationId == idleAnim) {

                        if (currentBubble != null) {
                            if (currentBubble.colourIndex > 0) {
                                int colour = getUniformColourOnScreen();
                                if (colour > 0 && currentBubble.colourIndex != colour) {
                                    refillCurrentBubble();
                                } else if (!hasColourNearby(currentBubble.colourIndex)) {
                                    refillCurrentBubble();
                                }
                            }
                        }
                    }
                }
            }
        }
        // An aim angle a maps to a body angle of 180 + a, so straight up (90) gives the 270 rest
        // pose. An aim of 60 gives 240, which the clamp below raises to 250.
        if (currentBubble != null) {
            boolean hasAim = currentBubble.getAimAngle() != -999;
            if (hasAim) {
                targetAngle = 180 + currentBubble.getAimAngle();
            } else {
                targetAngle = 270;
            }
            float aimAngle = currentBubble.getAimAngle();

            // Poses follow the aim only while an idle pose plays, so shoot and mood animations run
            // undisturbed. Aims under 60 use the right pose, aims over 120 the left pose, and
            // anything in between the center pose. No aim, or an aim outside 20–160, snaps back to
            // center idle.
            if (animation.animationId == centerIdleAnim || animation.animationId == leftIdleAnim || animation.animationId == rightIdleAnim) {
                if (currentBubble.getAimAngle() == -999 || currentBubble.getAimAngle() < 20 || currentBubble.getAimAngle() > 160) {
                    idleAnimId = centerIdleAnim;
                    shootAnimId = centerShootAnim;
                    if (!isLockedAnimation(animation.animationId)) {
                        resetIdleAnimation();
                    }
                    targetAngle = 270;
                } else {
                    if (aimAngle < 60) {
                        idleAnimId = rightIdleAnim;
                        shootAnimId = rightShootAnim;
                    } else if (aimAngle > 120) {
                        idleAnimId = leftIdleAnim;
                        shootAnimId = leftShootAnim;
                    } else {
                        idleAnimId = centerIdleAnim;
                        shootAnimId = centerShootAnim;
                    }
                    // Idle restarts only on an actual pose change, so the 0.13 s mixes set in the
                    // constructor can blend it.
                    if (animation.animationId != idleAnimId && !isLockedAnimation(animation.animationId)) {
                        resetIdleAnimation();
                    }
                }
            } else {
                targetAngle = 270;
            }
        } else {
            targetAngle = 270;
        }

        targetAngle = Utility.clampValue(270 - angleRange, 270 + angleRange, targetAngle);
        // Each frame closes 10% of the remaining gap. Easing from 270 toward 250, the angle goes
        // to 268, then 266.2, and so on.
        currentAngle = Utility.lerp(currentAngle, targetAngle, 0.10f);
        targetBone.setRotation(currentAngle);
        animation.update();
        collision.updateBounds();
        // The swapper is re-pinned after the body's animation update, so it follows the
        // ballSwapper bone within the same frame.
        skeleton.skeleton.setX(swapperBone.getWorldX());
        skeleton.skeleton.setY(swapperBone.getWorldY());
        skeleton.update();
    }

    @Override
    public void updateObject() {

    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {
        // The launch event hands the loaded bubble to the polygon map and empties the slot.
        // Clearing shotInProgress here is what releases the in-flux lock held by onUpdateAnimation.
        if (intValue == 82) {
            if (isInputBlocked()) {
                return;
            }
            if (currentBubble != null) {
                currentBubble.launchAtAim();
                currentBubble.releaseVfxLink();
                PolygonMap.getInstance().addBubbleEntity(currentBubble);
            }
            currentBubble = null;
            shotInProgress = false;
        } else if (intValue == 83) {
            if (currentBubble == null) {
                if (isInputBlocked()) {
                    return;
                }
                startSwap(false);
            }
        }
    }

    @Override
    public boolean collidesWith(GameObject other) {
        return false;
    }

    /**
     * Fusing copies the loaded power-up's ids and appends the new id. More than two ids aborts, so
     * only pairs fuse: [1] plus 2 gives [1, 2], while [1, 2] plus any id is refused. With no
     * loaded power-up, ids 1 to 4 create a rocket, a bomb, a colour square and a three-way; any
     * other id creates nothing and the method returns.
     */
    public void assignPowerUp(int powerUpId, BubblePowerUpAbstract p) {
        BubblePowerUpAbstract b = null;
        if (p != null) {
            ArrayList<Integer> ids = ((BubblePowerUpAbstract) getCurrentBubble()).powerUpIds.copy();
            if (ids.size() > 2 && ids.contains(powerUpId)) {
                return;
            }
            ids.add(powerUpId);
            if (ids.size() > 2) {
                return;
            }
            b = BubbleCommander.createFusedPowerUp(ids, Bubble.STATE_FLYING);
        } else {
            switch (powerUpId) {

                case 1:
                    b = PowerUpRocket.create(Bubble.STATE_FLYING);
                    break;
                case 2:
                    b = PowerUpBomb.createBomb(Bubble.STATE_FLYING);
                    break;
                case 3:
                    b = PowerUpColourSquare.create(Bubble.STATE_FLYING);
                    break;
                case 4:
                    b = PowerUpThreeWay.create(Bubble.STATE_FLYING);
                    break;
            }
        }
        if (b == null) {
            return;
        }

        // A fusion effect is looked up by the new bubble's idle animation. When one spawns, the
        // loaded bubble is dropped and the new one waits in pendingPowerUp for the effect's child
        // event. If there is no entry, or spawning returns null, the new bubble is installed at
        // once with its spawn sound.
        Integer fusionId = BubbleCommander.fusionVfxIds.get(b.idleAnimation);
        if (fusionId != null) {

            Entity fusionVfx = FusionVFX.spawn(fusionId, vfxBone.getWorldX(), vfxBone.getWorldY(), false, 1, this);
            if (fusionVfx != null) {
                discardCurrentBubble();
                fusionVfx.z = 10;
                pendingPowerUp = b;
            } else {
                playBubbleSound(b);
                discardCurrentBubble();

                currentBubble = b;
                linkAnimationEvent(currentSlot, currentBubble);
                if (currentBubble != null) {
                    currentBubble.z = z + 1;
                    currentBubble.setPosition(currentBallBone.getWorldX(), currentBallBone.getWorldY());
                    currentBubble.updateEntity();
                }
            }
        } else {
            playBubbleSound(b);
            discardCurrentBubble();

            currentBubble = b;
            linkAnimationEvent(currentSlot, currentBubble);
            if (currentBubble != null) {
                currentBubble.z = z + 1;
                currentBubble.setPosition(currentBallBone.getWorldX(), currentBallBone.getWorldY());
                currentBubble.updateEntity();
            }
        }
    }

    /**
     * A sound registered for the bubble's idle animation is played once. Bubbles without one play
     * sound 235 through SoundManager.
     */
    public final void playBubbleSound(Bubble b) {
        Sound sound = BubbleCommander.spawnSounds.get(b.idleAnimation);
        if (sound != null) {
            sound.playOnce();
        } else {
            SoundManager.playSound(235, false);
        }
    }

    /**
     * Drag input aims like a press but skips the holder-body check.
     */
    public void dragAim(float x, float y) {
        aimCurrentBubble(x, y, true);
    }

    /**
     * Only starts the rotate animation and drops the current aim. The slots are exchanged later,
     * in onAnimationComplete, when rotate finishes. The sound plays for swaps the player asks for,
     * not for the automatic swap after a launch.
     */
    public final void startSwap(boolean playSound) {
        skeleton.setAnimation(rotateAnim, false);
        if (currentBubble != null) {
            currentBubble.resetAim();
            currentBubble.releaseVfxLink();
        }
        if (currentBubble != null) {
            nextBubble.releaseVfxLink();
        }
        if (playSound) {
            SoundManager.playSound(927, false);
        }
    }

    /**
     * Child event 634 completes a fusion: the pending power-up becomes the loaded bubble and is
     * linked to the current slot's animation events.
     */
    @Override
    public void onChildEvent(int eventType, Entity child) {
        super.onChildEvent(eventType, child);
        if (eventType == 634) {
            discardCurrentBubble();
            currentBubble = pendingPowerUp;
            linkAnimationEvent(currentSlot, currentBubble);
            pendingPowerUp = null;
        }
    }

    /**
     * Gathers every distinct coloured bubble in the groups connected to the given bubbles. It then
     * tries the level's heuristic rules in order against that pool, and falls back to a uniform
     * pick among the pool's colours.
     */
    public final int chooseNextColour(ArrayList<Bubble> bubbles) {

        // Cleared so each call starts with no entries. A bubble whose tile index already has an
        // entry is skipped instead of being searched again.
        BubbleGrid.visited.clear();
        ArrayList<Bubble> openList = new ArrayList<>();
        for (int i = 0; i < bubbles.size(); i++) {

            Bubble bubble = bubbles.get(i);

            boolean discardThisGroup = BubbleGrid.visited.get(bubble.currentTile.index) != null;
            if (!discardThisGroup) {
                ArrayList<Tile> connectedGroup = ViewGameplay.getInstance().bubbleGrid.getConnectedGroup(bubble.currentTile.row, bubble.currentTile.column, true, true, false);

                for (int i2 = 0; i2 < connectedGroup.size(); i2++) {
                    Tile t = connectedGroup.get(i2);
                    if (t != null) {
                        if (t.bubble != null && t.bubble.colourIndex > 0) {
                            if (!openList.contains(t.bubble)) {
                                openList.add(t.bubble);
                            }
                        }
                    }
                }
            }
        }



        /*

        Here we are looking through colour selection precedence. If we find a precedence that matches the array, we no longer move on to anything below it.
        [Format]
        [quantityRank=?&probability=?]
         */


        String[] colourSelectionRules = LevelInfo.getCurrentLevel().getHeuristic();
        // One random value serves every rule, so the rules act as ordered probability thresholds.
        // With a draw of 35, a rule of probability 40 applies and returns, while a first rule of
        // probability 30 is passed over for the next one. Rules whose pick is 0 also fall through.
        if (colourSelectionRules != null) {
            int probabilityValue = PlatformService.randomIntInRange(1, 101);

            for (int i = 0; i < colourSelectionRules.length; i++) {
                String[] rules = colourSelectionRules[i].trim().split("&");
                int colour = pickColourByRule(rules, probabilityValue, openList);
                if (colour != 0) {
                    return colour;
                }
            }
        }


        /*
        If none of the rules apply, or if there are no colour selection rules for this level, a colour is picked at random
        from among the bubbles in the reachable groups.
         */
        return pickColourFromList(openList);
    }

    /**
     * Each distinct colour has an equal chance, however many bubbles carry it. An empty or
     * all-null list falls back to BubbleColour.randomBubbleType.
     */
    public final int pickColourFromList(ArrayList<Bubble> bubbles) {
        ArrayList<Integer> colours = new ArrayList<>();
        for (int i = 0; i < bubbles.size(); i++) {
            Bubble b = bubbles.get(i);
            if (b == null || colours.contains(b.colourIndex)) {
                continue;
            }
            colours.add(b.colourIndex);
        }
        if (colours.size() == 0) {
            return BubbleColour.randomBubbleType();
        } else {
            return colours.get(PlatformService.randomIntBelow(colours.size()));
        }
    }

    /**
     * A rule is split on "&": the first part may give quantityRank=N and the second probability=P,
     * each parsed after the "=". The rule applies only when probabilityValue is below P, and a
     * missing probability leaves P at 0, so that rule never applies. "proportional" in the first
     * part switches to count-weighted picking. Returns 0 when the rule does not apply. Example:
     * "quantityRank=2&probability=40" with a draw of 35 picks the second most common colour.
     */
    public final int pickColourByRule(String[] rules, int probabilityValue, ArrayList<Bubble> bubbles) {
        int quantityRank = 0;
        int probability = 0;
        if (rules[0].contains("quantityRank")) {
            quantityRank = Integer.parseInt(rules[0].split("=")[1].trim());
        }

        if (rules[1].contains("probability")) {
            probability = Integer.parseInt(rules[1].split("=")[1].trim());
        }

        boolean proportional = rules[0].contains("proportional");

        if (probabilityValue < probability) {
            return pickWeightedColour(proportional, quantityRank, bubbles);
        } else {
            return 0;
        }
    }

    // Picks a colour either weighted by how often it occurs, or by its rank in the occurrence count.
    public final int pickWeightedColour(boolean proportionalProbability, int quantityRank, ArrayList<Bubble> bubbles) {
        // Counts bubbles per colour index, skipping null entries.
        DictionaryKeyValue<Integer, Integer> count = new DictionaryKeyValue<Integer, Integer>();
        for (int i = 0; i < bubbles.size(); i++) {
            Bubble bubble = bubbles.get(i);
            if (bubble != null) {

                Integer b = count.get(bubble.colourIndex);
                if (b == null) {
                    count.put(bubble.colourIndex, 1);
                } else {
                    b += 1;
                    count.put(bubble.colourIndex, b);
                }
            }
        }

        int totalCount = bubbles.size();
        // A single bubble decides the colour directly, and an empty list returns 5.
        if (totalCount == 1) {
            return bubbles.get(0).colourIndex;
        } else if (totalCount == 0) {
            return 5;
        } else if (proportionalProbability) {

            // Proportional mode walks a random value from 1 to totalCount through the cumulative
            // counts, in the dictionary's iteration order. Example: with counts A 3 then B 1, the
            // running totals are 3 and 4, so a value up to 3 selects A and a value of 4 selects B.
            int proportionalProbabilityValue = 0;
            try {
                proportionalProbabilityValue = PlatformService.randomIntInRange(1, totalCount);
            } catch (Exception e) {
                e.printStackTrace();
                return BubbleColour.randomBubbleType();
            }

            int currentScore = 0;
            int selectedType = 0;
            Iterator<Integer> iterator = count.iterator2();
            while (iterator.moveNext()) {
                Integer bubbleType = iterator.getCurrent();
                int num = count.get(bubbleType);
                currentScore += num;
                if (proportionalProbabilityValue <= currentScore) {
                    selectedType = bubbleType;
                    break;
                }
            }

            Bubble currentBubble = getCurrentBubble();
            if (currentBubble != null) {
                // Cooldown: when the pick repeats the loaded bubble's colour and other colours
                // exist, that colour is removed and the draw is repeated over the rest. If only
                // one colour is left after the removal, it is returned directly.
                if (currentBubble.colourIndex == selectedType && count.size() > 1) {//Applying cooldown
                    int currentColourCount = count.get(selectedType);
                    count.remove(selectedType);
                    totalCount -= currentColourCount;

                    if (count.size() == 1) {
                        return (Integer) count.getKeys()[0];

                    } else if (totalCount == 1) {
                        return bubbles.get(0).colourIndex;
                    }

                    int nextColourValue = 0;
                    try {
                        nextColourValue = PlatformService.randomIntInRange(1, totalCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    currentScore = 0;
                    iterator = count.iterator2();
                    while (iterator.moveNext()) {
                        Integer bubbleType = iterator.getCurrent();
                        int num = count.get(bubbleType);
                        currentScore += num;
                        if (nextColourValue <= currentScore) {
                            selectedType = bubbleType;
                            break;
                        }
                    }

                }
            }

            return selectedType;
        } else {
            // Rank mode pulls colours out in descending count order into sortedList, then reads
            // quantityRank as 1-based, clamped to the last entry. Example: counts red 5, blue 3,
            // green 1 give [red, blue, green], so rank 2 picks blue and rank 7 picks green.
            ArrayList<Integer> sortedList = new ArrayList<>();

            while (count.size() > 0) {
                Iterator<Integer> iterator = count.iterator2();
                int max = 0;
                int maxKey = 0;
                while (iterator.moveNext()) {
                    Integer bubbleType = iterator.getCurrent();
                    Integer num = count.get(bubbleType);
                    if (num > max) {
                        max = num;
                        maxKey = bubbleType;
                    }
                }
                sortedList.add(maxKey);
                count.remove(maxKey);
            }

            int rank = quantityRank - 1;
            if (rank >= sortedList.size()) {
                rank = sortedList.size() - 1;
            }

            return sortedList.get(rank);
        }

    }

    /**
     * Compares ids rather than references. The bubble argument must not be null when either slot
     * is filled.
     */
    public boolean isCurrentOrNextBubble(Bubble bubble) {
        if(currentBubble!=null){
            if(currentBubble.id==bubble.id){
                return true;
            }
        }

        if(nextBubble!=null){
            if(nextBubble.id==bubble.id){
                return true;
            }
        }

        return false;
    }
}
