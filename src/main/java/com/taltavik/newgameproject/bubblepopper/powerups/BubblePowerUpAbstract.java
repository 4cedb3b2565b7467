/*
 * Base class for power-up bubbles, covering aiming, merging two power-ups into one and triggering.
 * fuseWith asks BubbleCommander for a power-up built from both bubbles' id lists. When a merge
 * effect exists, both bubbles stop and lose collision, and refreshCollision moves this one onto
 * the other. On arrival both are removed and the merge effect plays, and a child event with
 * message 634 places the new power-up and triggers it. Landing in row 0 or a vertical reversal
 * calls trigger, which subclasses extend.
 */
package com.taltavik.newgameproject.bubblepopper.powerups;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.bubblepopper.Bubble;
import com.taltavik.newgameproject.bubblepopper.BubbleCommander;
import com.taltavik.newgameproject.bullets.BitmapTrail;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

/*
    All powerup bubbles should extend this class.
 */
abstract public class BubblePowerUpAbstract extends Bubble {

    public ArrayList<Integer> powerUpIds = new ArrayList<Integer>();
    /**
     * The power-up built by fuseWith that replaces this bubble and its target when the merge
     * finishes.
     */
    public BubblePowerUpAbstract partner;
    /**
     * The bubble this one moves into during a merge; cleared once event 634 places the partner.
     */
    public GameObject target;
    /**
     * Velocity saved by fuseWith before this bubble is stopped.
     */
    public Point mergeVelocity;
    public boolean isMerged;
    public boolean triggered;
    public boolean canMerge;

    public boolean isFusing;
    /** Set once the power-up has gone off, so that it goes off only once. */
    public boolean isActivated;
    /** Order in which a spread launches its bubbles: 0 left, 1 middle, 2 right. */
    public NumberPool<Integer> sequence = new NumberPool<Integer>(new Integer[]{0, 1, 2});
    /** Runs the power-up's launch animation. */
    public Timer animator = new Timer(0.5f);


    public BubblePowerUpAbstract(SkeletonResources res, int colour, int initialState) {
        super(res, colour, initialState);
        this.entityId = 2;
        this.isMerged = false;
        this.canMerge = true;
        this.active5 = true;
        isFusing = false;
    }

    public BubblePowerUpAbstract(SkeletonResources res, int initialState) {
        this(res, -1, initialState);
    }




    @Override
    public void refreshCollision() {
        super.refreshCollision();

        if (!isMerged && target != null) {
            // Steps each axis toward the target by 10 per call; the merge ends only when both
            // coordinates equal the target exactly.
            position.x = Utility.moveTowards(position.x, target.position.x, 10);
            position.y = Utility.moveTowards(position.y, target.position.y, 10);
            

            if (position.x == target.position.x && position.y == target.position.y) {
                isMerged = true;
                this.setRemovable(true);
                this.target.setRemovable(true);

                //Merge Animation;
                int vfxID = BubbleCommander.mergeVfxIds.get(partner.idleAnimation);
                FusionVFX.spawn(vfxID, position.x, position.y, false, 1, this);
            }
        }
    }

    @Override
    public void updateAimLine() {
        // Cleared first, so an aim of -999 or a path of one point leaves aiming off.
        this.aimFlag = false;
        if (this.aimX == -999.0F)
            return;

        CameraController.getLeftEdge();
        CameraController.getRight();
        CameraController.getTop();

        this.aimLine.aimAt(true, position.x, position.y, aimX, aimY);

        /* If the aimLine has more than 1 point on it, then there's a valid path to aim it*/
        if (this.aimLine.pathX.size() > 1) {
            this.aimFlag = true;
        }
    }


    @Override
    public void onShotComplete() {
        super.onShotComplete();
        // A power-up that lands in row 0 is triggered.
        if (currentTile != null && currentTile.row == 0) {
            trigger(null);
        }
    }

    @Override
    public void dropBubble() {
        // Grid refresh is blocked before the base drop runs, then the drop effect is played.
        blockGridInput();
        super.dropBubble();
        playFusionVfx();

    }

    @Override
    public void onChildEvent(int message, Entity e) {
        super.onChildEvent(message, e);

        switch (message) {
            // Completes a delayed merge only when both partner and target are set, placing the
            // partner at this position and triggering it; clearing target keeps it from running
            // twice.
            case 634:
                if (partner != null && target != null) {
                    PolygonMap.getInstance().addBubbleEntity(partner);
                    snapToGrid(partner, target);
                    target = null;
                }
                break;
        }
    }


    public void trigger(Bubble ignore) {
        // The base trigger only stops grid refresh; subclasses add their effect.
        blockGridInput();
    }

    @Override
    public void reverseVertical() {
        trigger(null);
    }

    /**
     * Spine event of a fusion effect this power-up owns; the kinds that react to one override it.
     */
    public void onFusionEvent(FusionVFX f, int animId, float time, String eventName) {
    }

    public void configureAnimation(int idleAnim, int popAnim, int shootAnim) {
        idleAnimation = idleAnim;
        popAnimation = popAnim;
        shootAnimation = shootAnim;
        animation.play(idleAnim, false, -1);
    }


    @Override
    public BitmapTrail createTrail(String trailName) {
        return createTrailFromString(trailName);
    }


    @Override
    public void drawAimPath(PolygonSpriteBatch batch, Point cameraOffset) {
        Bitmap img;
        if (this.dashOffset > 100) {
            this.dashOffset = 0;
        }
        this.dashOffset -= 5;


        // Each pair of neighbouring path points gives one dash, so n points make n - 1 dashes,
        // each stretched to the distance between them and rotated to their angle.
        for (int i = 0; i < aimLine.pathX.size() - 1; i++) {
            Float x0 = aimLine.pathX.get(i);
            Float y0 = aimLine.pathY.get(i);
            Float x1 = aimLine.pathX.get(i + 1);
            Float y1 = aimLine.pathY.get(i + 1);

            img = BitmapCacher.aimLineBitmaps[0];
            // A colour index of 0 or below uses bitmap 0.
            if (this.colourIndex > 0) {
                img = BitmapCacher.aimLineBitmaps[this.colourIndex];
            }

            //add the colored dash line
            Bitmap.draw(batch, img, x0, y0 - img.getHeight() / 2, dashOffset, -1, (int) Utility.distanceBetween(x0, y0, x1, y1), img.getHeight(), 0, img.getHeight() / 2, (float) Utility.angleBetween(x0, y0, x1, y1), 1, 1, cameraOffset);

        }
        aimLine.renderTiles(null, batch, cameraOffset);
    }


    public void blockGridInput() {
        // Clearing needsRefresh is how grid input is blocked.
        ViewGameplay.getInstance().bubbleGrid.needsRefresh = false;
    }

    public void playFusionVfx() {
        // Not every power-up has a drop effect; a missing entry spawns nothing.
        Integer vfxIdObject = BubbleCommander.dropVfxIds.get(idleAnimation);
        if (vfxIdObject != null) {
            int vfxID = vfxIdObject;
            FusionVFX.spawn(vfxID, position.x, position.y, false, 1, this);
        }
    }


    public BubblePowerUpAbstract fuseWith(GameObject otherBubble) {
        BubblePowerUpAbstract result = null;

        // The other bubble must also be a power-up; any other type throws ClassCastException here.
        BubblePowerUpAbstract other = (BubblePowerUpAbstract) otherBubble;

        // Null when the commander builds nothing from the merged ids, and then neither bubble
        // changes.
        result = BubbleCommander.createPowerUp(BubbleCommander.mergePowerUpIds(other.powerUpIds, this.powerUpIds), STATE_LOCKED);
        if (result != null) {

            // With a merge effect the fusion is animated through refreshCollision and event 634;
            // without one, both old bubbles are removed and the result is placed and triggered at
            // once.
            if (BubbleCommander.mergeVfxIds.get(result.idleAnimation) != null) {
                this.collision = null;
                otherBubble.collision = null;

                otherBubble.state = STATE_MERGING;
                this.state = STATE_MERGING;

                target = otherBubble;
                partner = result;

                mergeVelocity = new Point(velocity);
                velocity.setXY(0, 0);
                target.velocity.setXY(0, 0);
            } else {
                this.setRemovable(true);
                otherBubble.setRemovable(true);

                mergeVelocity = new Point(velocity);
                PolygonMap.getInstance().addBubbleEntity(result);
                snapToGrid(result, otherBubble);
            }

        }
        return result;
    }


    public void snapToGrid(BubblePowerUpAbstract result, GameObject other) {
        result.position.copyFrom(position);
        // The tile is found from this bubble's position, not the other bubble's.
        result.attachToTile(ViewGameplay.getInstance().bubbleGrid.getTileAt(position.x, position.y));


        result.trigger(null);

    }


}
