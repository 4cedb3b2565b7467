/*
 * Runs a boss that settles on a bubble and loses health as that bubble's surroundings are emptied.
 * Once stateTimer first fires it goes idle, and attackTimer then picks a target bubble that the
 * boss glides onto. While aiming it watches the target's neighbour tiles, losing 10 hp and
 * switching to hurt whenever one is empty or popping. The hurt animation's completion returns it
 * to idle, which re-arms attackTimer, and health running out finishes the player's level with
 * false.
 */
package com.taltavik.newgameproject.bubblepopper;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class BubbleBoss extends GameObject {
    public static int flyAnimId;
    public static int hurtAnimId;
    /**
     * State codes are set in the constructor; state itself starts at 0, matching none of them, so
     * updateState does nothing until stateTimer fires.
     */
    public int stateIdle;
    public int stateApproaching;
    public int stateHurt;
    public int stateAiming;
    public int state;
    public Timer stateTimer;
    public Timer attackTimer;
    public ArrayList<Bubble> candidateBubbles;
    public ArrayList<Tile> targetTiles;
    public BubbleAimLine aimLine;
    public Bubble targetBubble;

    static {
        PlatformService.computeStringHash("angry");
        flyAnimId = PlatformService.computeStringHash("fly");
        PlatformService.computeStringHash("happy");
        hurtAnimId = PlatformService.computeStringHash("hurt");
    }

    public BubbleBoss(String assetName) {
        super(385);
        this.stateIdle = 1;
        this.stateApproaching = 2;
        this.stateHurt = 3;
        this.stateAiming = 4;
        BitmapCacher.loadBossSkeleton(assetName);
        this.position.setXY(CameraController.getLeft(), CameraController.getTop());
        this.animation = new SkeletonAnimation(this, BitmapCacher.bossSkeleton);
        this.candidateBubbles = new ArrayList<>();
        this.aimLine = new BubbleAimLine();
        // Startup delay before the first switch to idle; updateState stops it after it fires once.
        this.stateTimer = new Timer(3.0f);
        this.stateTimer.activate();
        this.drawOrder = 10.0f;
        this.animation.play(flyAnimId, false, -1);
        this.hp = 100.0f;
        this.maxHp = 100.0f;
        setHealthBar("big", this.animation.skeleton.skeleton.getRootBone());
        this.healthBar.isVisible = true;
        releaseHealthBar();
        // Not activated here; setState(stateIdle) activates it.
        this.attackTimer = new Timer(0.5f);
    }

    // Prefers idle bubbles fully surrounded by occupied tiles, otherwise any visible bubble
    public final Bubble pickTargetBubble() {
        // Candidates need the idle animation and exactly six neighbours, none empty or above the
        // danger row. When none qualify, any visible bubble is picked at random, and an empty grid
        // returns null.
        this.candidateBubbles.clear();
        ArrayList<Bubble> visibleBubbles = ViewGameplay.getInstance().bubbleGrid.getVisibleBubbles();
        for (int i = 0; i < visibleBubbles.size(); i++) {
            Bubble bubble = visibleBubbles.get(i);
            if (bubble.animation.animationId == bubble.idleAnimation) {
                ArrayList<Tile> neighbours = ViewGameplay.getInstance().bubbleGrid.getNeighbours(bubble.currentTile);
                if (neighbours.size() == 6 && !hasOpenTile(neighbours) && !this.candidateBubbles.contains(bubble)) {
                    this.candidateBubbles.add(bubble);
                }
            }
        }
        if (this.candidateBubbles.size() == 0) {
            this.candidateBubbles = visibleBubbles;
        }
        if (this.candidateBubbles.size() == 0) {
            return null;
        }
        return this.candidateBubbles.get(PlatformService.randomIntBelow(this.candidateBubbles.size()));
    }

    /**
     * A tile counts as open when it lies above the danger row (smaller row) or holds no bubble;
     * one such tile is enough.
     */
    public final boolean hasOpenTile(ArrayList<Tile> tileList) {
        int dangerRow = ViewGameplay.getInstance().bubbleGrid.getDangerRow();
        for (int i = 0; i < tileList.size(); i++) {
            Tile tile = tileList.get(i);
            if (tile.row < dangerRow || tile.bubble == null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onAnimationComplete(int animationId) {
        // A finished hurt animation puts the boss back to idle, which re-arms the attack timer.
        if (animationId == hurtAnimId) {
            setState(this.stateIdle);
        }
    }

    @Override
    public void paint(PolygonSpriteBatch renderer, Point point) {
        // While aiming, the target's neighbour tiles at or below the danger row are marked with
        // hint skeletons beneath the boss.
        if (this.state == this.stateAiming) {
            this.aimLine.renderTiles(this.targetTiles, renderer, point);
        }
        SpineSkeleton.draw(renderer, this.animation.skeleton.skeleton, point);
    }

    public void setState(int newState) {
        // Entering idle re-arms the attack timer; hurt and approaching start their animations
        // here.
        if (newState == this.stateIdle) {
            this.attackTimer.activate(true);
        } else if (newState == this.stateHurt) {
            this.animation.play(hurtAnimId, false, 1);
        } else if (newState == this.stateApproaching) {
            this.animation.play(flyAnimId, false, -1);
        }
        this.state = newState;
    }

    public void updateState(int currentState) {
        if (this.stateTimer.update()) {
            setState(this.stateIdle);
            this.stateTimer.stop();
        }
        if (currentState == this.stateIdle) {
            // When no target is found, the attack timer is not stopped, so the pick is tried again
            // on a later update.
            if (this.attackTimer.update()) {
                Bubble target = pickTargetBubble();
                if (target != null) {
                    this.attackTimer.stop();
                    this.targetBubble = target;
                    this.targetTiles = ViewGameplay.getInstance().bubbleGrid.getNeighbours(this.targetBubble.currentTile);
                    setState(this.stateApproaching);
                }
            }
        } else if (currentState != this.stateHurt) {
            if (currentState == this.stateApproaching) {
                // Moves 10% of the remaining distance each update, e.g. 100 → 90 → 81, and snaps
                // onto the target once both axes are within 1.5.
                this.position.x = Utility.lerp(this.position.x, this.targetBubble.position.x, 0.1f);
                this.position.y = Utility.lerp(this.position.y, this.targetBubble.position.y, 0.1f);
                if (Math.abs(this.position.x - this.targetBubble.position.x) < 1.5f && Math.abs(this.position.y - this.targetBubble.position.y) < 1.5f) {
                    this.position.copyFrom(this.targetBubble.position);
                    setState(this.stateAiming);
                }
            } else if (currentState == this.stateAiming) {
                // Follows the target bubble's position on every update while aiming.
                this.position.copyFrom(this.targetBubble.position);
                // Any neighbour that is empty or popping hurts the boss
                for (int i = 0; i < this.targetTiles.size(); i++) {
                    Bubble bubble = this.targetTiles.get(i).bubble;
                    if (bubble == null || bubble.animation.animationId == bubble.popAnimation) {
                        setState(this.stateHurt);
                        // From 100 hp, ten hurts reach exactly 0, which is not below 0; the
                        // eleventh drops to -10, is clamped to 0 and ends the level.
                        this.hp -= 10.0f;
                        if (this.hp < 0.0f) {
                            this.hp = 0.0f;
                            ViewGameplay.getPlayer().finishLevel(false);
                            return;
                        }
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onUpdateAnimation() {
        // All boss logic runs from this animation hook, since update and updateObject are empty.
        updateState(this.state);
        this.animation.update();
    }

    @Override
    public void update() {
    }

    @Override
    public void updateObject() {
    }

    @Override
    public boolean collidesWith(GameObject gameObject) {
        return false;
    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {
    }
}
