/*
 * Saw-blade booster that flies straight through the grid instead of locking into it. While aiming,
 * updateAimLine traces the aim path and computePathTiles collects the occupied tiles it crosses;
 * drawAimPath then highlights those tiles. Once in flight, updateMotion moves the blade, bounces
 * it off the side walls a limited number of times and removes it when it leaves the paint area.
 * Bubbles it touches below the danger line are dropped. Each animation update recomputes the two
 * blade end points and may spawn a random trail effect.
 */
package com.taltavik.newgameproject.bubblepopper.powerups;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.VFXTrail;
import com.taltavik.newgameproject.bubblepopper.Bubble;
import com.taltavik.newgameproject.bubblepopper.BubbleAimLine;
import com.taltavik.newgameproject.bubblepopper.BubbleCommander;
import com.taltavik.newgameproject.bubblepopper.BubbleGrid;
import com.taltavik.newgameproject.bubblepopper.BubbleHolder;
import com.taltavik.newgameproject.bubblepopper.Tile;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class PowerUpBoosterSawBlade extends BubblePowerUpAbstract {
    /**
     * Filled by loadTrailIds. spawnTrailEffect reads its length and entries, so loadTrailIds must
     * run before any blade flies.
     */
    public static int[] trailIds;
    /** Turns the saw blade towards where it is aimed. */
    public boolean rotateToAim;

    public static PowerUpBoosterSawBlade create(int initialState) {
        PowerUpBoosterSawBlade powerUp = new PowerUpBoosterSawBlade(BitmapCacher.normalBubblesSkeleton, initialState);
        powerUp.configureAnimation(BubbleCommander.sawbladeIdleAnimId, BubbleCommander.sawbladeShootAnimId, BubbleCommander.sawbladeLandAnimId);
        return powerUp;
    }

    /**
     * Taken from the animation's frame count in configureAnimation and used as the span between
     * leftEnd and rightEnd.
     */
    public int bladeWidth;
    /**
     * Occupied tiles under the aim path, rebuilt from scratch by each computePathTiles call.
     */
    public ArrayList<Tile> pathTiles = new ArrayList<>();
    public Timer trailTimer;
    /**
     * leftEnd and rightEnd hold placeholder coordinates until the first onUpdateAnimation
     * recomputes them.
     */
    public Point leftEnd;
    public Point rightEnd;

    public PowerUpBoosterSawBlade(SkeletonResources resources, int initialState) {
        super(resources, initialState);
        this.powerUpIds.add(Integer.valueOf(14));
        // The wall-bounce limit in updateMotion is tied to the grid's cascade depth.
        maxBounces = Bubble.maxCascadeDepth;
        aimTracking = true;
        trailTimer = new Timer(0.03f);
        animation.skeleton.skeleton.findBone("tail");
        rotateToAim = true;
        leftEnd = new Point();
        leftEnd.x = 10;
        leftEnd.y = 10;
        rightEnd = new Point();
        rightEnd.x = 10;
        rightEnd.y = 10;
        new BubbleAimLine();
        new BubbleAimLine();
        canMerge = false;
    }

    public static void loadTrailIds() {
        // Ten hashed ids are built from "fireBallTrail_1" to "fireBallTrail_10"; the name suffix
        // is the index plus one.
        trailIds = new int[10];
        for (int i = 0; i < trailIds.length; i++) {
            trailIds[i] = PlatformService.computeStringHash("fireBallTrail_" + (i + 1));
        }
    }

    @Override
    public void updateAimLine() {
        aimFlag = false;
        // -999 means no aim point has been set
        if (aimX == -999.0f) {
            return;
        }
        aimLine.aimFromPoint(true, position.x, position.y, aimX, aimY, false);
        computePathTiles();
        // The aim counts as valid only if the path crosses at least one occupied tile.
        if (pathTiles.size() > 0) {
            aimFlag = true;
        }
    }

    @Override
    public void onRemoved() {
        super.onRemoved();
        BubbleHolder.instance.deactivateSawBladeBooster();
    }

    @Override
    public void loadSkeleton(SkeletonResources resources, int colourIndex) {
        animation = new SkeletonAnimation(this, resources);
        // Collision follows the skeleton's shape rather than a bounding box.
        collision = new CollisionSpine(animation.skeleton.skeleton);
    }

    @Override
    public void trigger(Bubble source) {
        if (triggered) {
            return;
        }
        // Unlike other boosters, a trigger launches the blade instead of popping: it copies the
        // source's velocity, or picks a random one whose y lies in [-20, -10], so it always heads
        // upward.
        launchPending = true;
        if (source != null) {
            velocity.copyFrom(source.velocity);
        } else {
            // randomFloatInRange gives x in [-10, 10], so a sourceless trigger can send the blade
            // left or right.
            velocity.setXY(PlatformService.randomFloatInRange(-10.0f, 10.0f), PlatformService.randomFloatInRange(-20.0f, -10.0f));
        }
        triggered = true;
        animation.play(shootAnimation, false, -1);
    }

    @Override
    public void configureAnimation(int idleAnimation, int shootAnimation, int landAnimation) {
        super.configureAnimation(idleAnimation, shootAnimation, landAnimation);
        // Runs after super so the frame count reflects the animation just configured.
        bladeWidth = animation.getFrameCount();
    }

    @Override
    public int getLaunchSpeed() {
        // A fixed launch speed that ignores the base class value.
        return 25;
    }

    @Override
    public void launch(float angle) {
        super.launch(angle);
        trailTimer.reset();
        // The trail timer restarts so trail spawning is timed from the launch.
        ViewGameplay.getInstance().bubbleGrid.needsRefresh = false;
    }

    @Override
    public void loadColourAnimation() {
        animation.skeleton.skeleton.setAttachment("bubblePowerups", "sawbladeBooster");
    }

    @Override
    public void blockGridInput() {
    }

    @Override
    public void snapToTarget() {
    }

    @Override
    public void drawAimPath(PolygonSpriteBatch g, Point cameraAabb) {
        if (dashOffset > 100) {
            dashOffset = 0;
        }
        dashOffset -= 5;
        for (int i = 0; i < aimLine.pathX.size() - 1; i++) {
            float x1 = aimLine.pathX.get(i);
            float y1 = aimLine.pathY.get(i);
            float x2 = aimLine.pathX.get(i + 1);
            float y2 = aimLine.pathY.get(i + 1);
            Bitmap bmp = BitmapCacher.aimLineBitmaps[0];
            if (colourIndex > 0) {
                bmp = BitmapCacher.aimLineBitmaps[colourIndex];
            }
            Bitmap.draw(g, bmp, x1, y1 - (bmp.getHeight() / 2), dashOffset, -1, (int) Utility.distanceBetween(x1, y1, x2, y2), bmp.getHeight(), 0.0f, bmp.getHeight() / 2, (float) Utility.angleBetween(x1, y1, x2, y2), 1.0f, 1.0f, cameraAabb);
        }
        // Only on-screen tiles from the path are highlighted.
        Bubble.removeOffscreenTiles(pathTiles);
        aimLine.renderTiles(pathTiles, g, cameraAabb);
    }

    @Override
    public void updateMotion() {
        // Position moves by the raw velocity each update, with no other forces applied.
        position.x += velocity.x;
        position.y += velocity.y;
        // Bounce off the side walls of the grid
        if (bounceCount <= maxBounces) {
            if (right > BubbleGrid.anchorRect.right && velocity.x > 0) {
                velocity.x = -velocity.x;
                bounceCount++;
            }
        }

        if (bounceCount <= maxBounces) {
            if (left < BubbleGrid.anchorRect.left && velocity.x < 0) {
                velocity.x = -velocity.x;
                bounceCount++;
            }
        }

        if (!isVisibleIn(PolygonMap.paintRect)) {
            setRemovable(true);
        }
    }

    public final void spawnTrailEffect() {
        if (animation.animationId == shootAnimation && state == STATE_FLYING) {
            // A random trail variant is spawned only while the shoot animation plays in flight
            // (state 1).
            if (trailTimer.isFinished()) {
                // Picks one of the ten trail ids uniformly at random.
                int trailIdRandom = PlatformService.randomIntBelow(trailIds.length);
                int vfxId = trailIds[trailIdRandom];
                VFXTrail.spawnSimple(vfxId, position.x, position.y, false, 1, this);
            }
        }
    }

    public final void computePathTiles() {
        pathTiles.clear();
        // Sample points along each aim line segment and collect the occupied tiles they hit
        for (int i = 0; i < aimLine.pathX.size() - 1; i++) {
            float x1 = aimLine.pathX.get(i);
            float y1 = aimLine.pathY.get(i);
            float x2 = aimLine.pathX.get(i + 1);
            float y2 = aimLine.pathY.get(i + 1);
            int angle = (int) Utility.angleBetween(x1, y1, x2, y2);
            float length = Utility.distanceBetween(x1, y1, x2, y2);
            // The step size d is half the distance to a point one tile away along the segment's
            // angle. With square tiles of width 60, d is 30, so a segment 200 long is sampled 6
            // times, at 30, 60, and so on up to 180.
            float rx1 = x1 + Utility.cosDegrees(angle) * BubbleGrid.tileHeight;
            float ry1 = y1 + -Utility.sinDegrees(angle) * BubbleGrid.tileWidth;
            float d = Utility.distanceBetween(x1, y1, rx1, ry1);
            d = d / 2;
            int loopCount = (int) (length / d);
            float tx = d;
            for (int j = 0; j < loopCount; j++) {
                float ox = x1 + tx;
                float oy = y1;
                // Each sample sits at distance tx along the x axis from the segment start, rotated
                // by the segment angle onto the segment. The angle is truncated to whole degrees.
                float rx = Utility.rotateXOffset(x1, y1, ox, oy, angle);
                float ry = Utility.rotateYOffset(x1, y1, ox, oy, angle);
                Tile tile = ViewGameplay.getInstance().bubbleGrid.getTileAt(rx, ry);
                // Empty tiles and tiles already collected are skipped, so each occupied tile
                // appears once.
                if (tile != null && tile.bubble != null && !pathTiles.contains(tile)) {
                    pathTiles.add(tile);
                }
                tx += d;
            }
        }
    }

    @Override
    public void onUpdateAnimation() {
        super.onUpdateAnimation();
        // The end points sit half the blade width either side of the centre, rotated by the aim
        // angle minus 90. With bladeWidth 25, integer division gives 12. At aim angle 90 the
        // rotation is 0, so leftEnd lands at (x - 12, y).
        float ox = position.x - bladeWidth / 2;
        float oy = position.y;
        float rotation = getAimAngle() - 90;
        leftEnd.x = Utility.rotateXOffset(position.x, position.y, ox, oy, rotation);
        leftEnd.y = Utility.rotateYOffset(position.x, position.y, ox, oy, rotation);
        ox = position.x + bladeWidth / 2;
        rightEnd.x = Utility.rotateXOffset(position.x, position.y, ox, oy, rotation);
        rightEnd.y = Utility.rotateYOffset(position.x, position.y, ox, oy, rotation);
        spawnTrailEffect();
    }

    @Override
    public boolean collidesWith(final GameObject go) {
        // Only a flying blade acts on contact, and the method never reports a collision back.
        if (state == STATE_FLYING) {
            if (go instanceof BubblePowerUpAbstract) {
                BubblePowerUpAbstract powerUp = (BubblePowerUpAbstract) go;
                if (canMerge && powerUp.canMerge) {
                    fuseWith(powerUp);
                } else {
                    powerUp.trigger(null);
                }
            } else if (go.entityId == 1) {
                Bubble bubble = (Bubble) go;
                if (bubble.position.y > BubbleGrid.dangerLineY - BubbleGrid.tileHeight / 2) {
                    bubble.dropBubble();
                }
            }
        }
        return false;
    }

}
