/*
 * Models one bubble of a bubble-shooting board, from being aimed and fired to sticking in a grid
 * tile, shoving its neighbours and popping. onUpdateAnimation is the per-frame driver and
 * dispatches on state. A flying bubble moves, bounces off the camera's side edges and, once
 * snapPending is raised by a collision or by reaching the grid top, attaches through attachAndPop.
 * A locked bubble follows its tile, or falls once cut loose. Attaching pushes nearby bubbles
 * outward through propagateCascade; that push is shown by adding frameOffset to position only
 * around trail and skeleton updates, while the pop animation's Spine events spread cluster pops
 * and spawn trails and its completion marks the bubble removable.
 */
package com.taltavik.newgameproject.bubblepopper;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugFreeScroller;
import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.AssetsBundleManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.bubblepopper.powerups.BubblePowerUpAbstract;
import com.taltavik.newgameproject.bubblepopper.powerups.PowerUpColourSquare;
import com.taltavik.newgameproject.bullets.BitmapTrail;
import com.taltavik.newgameproject.bullets.BulletTrailMetaData;
import com.taltavik.newgameproject.bullets.BulletTrailPool;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineEventData;
import com.taltavik.platform.SpineSkeleton;

public class Bubble extends GameObject {
    /**
     * Copied into maxBounces by the constructor, so changing it affects only bubbles created
     * afterwards.
     */
    public static int defaultMaxBounces;
    public static int maxCascadeDepth;
    /**
     * Shared by every bubble; event 92 in onEventWithData reads it and then flips it.
     */
    public static boolean blastSoundEnabled;
    public static int spawnCount;

    /**
     * States dispatched by onUpdateAnimation; collidesWith ignores all contact while STATE_LOCKED.
     */
    public static final int STATE_FLYING = 1;
    public static final int STATE_LOCKED = 2;
    public static final int STATE_MERGING = 3;
    public static final int STATE_ANIMATING = 4;

    /**
     * Values 1 to 8 pick a colour attachment in loadColourAnimation; 0 or below draws the aim line
     * with aimLineBitmaps[0].
     */
    public int colourIndex;
    /**
     * Scroll position of the dashed aim-line texture; drawAimPath lowers it by 5 on each draw.
     */
    public int dashOffset = 0;
    public String colourName;
    public BitmapTrail trail;
    /**
     * Counts side-wall reflections in updateMotion; once it reaches maxBounces the bubble passes
     * the camera edge and is flagged removable when it leaves paintRect.
     */
    public int bounceCount;
    public int maxBounces;
    /**
     * The tile this bubble occupies; placeOnTile and clearTileLink keep it and tile.bubble
     * pointing at each other.
     */
    public Tile currentTile;
    /**
     * Last empty tile the flying bubble was over, refreshed each frame in updateMotion;
     * attachAndPop lands the bubble here.
     */
    public Tile landingTile;
    /**
     * Copied from the aim line's end tile at launch; checkLanded treats arrival there as reaching
     * the target.
     */
    public Tile targetTile;
    public boolean aimTracking;
    // -999 marks an unset aim target
    public float aimX;
    public float aimY;
    /**
     * One-second timer started by attachAndPop; when it fires in STATE_LOCKED the trail is
     * released.
     */
    public Timer lifeTimer;
    public boolean scorePending;
    public boolean scoresPoints;
    public float maxFallSpeed;
    public boolean settled;
    public boolean dropped;
    /**
     * Y past which a detached falling bubble pops; resetAfterDrop picks it between 62% and 69% of
     * the camera height below its top.
     */
    public float floorY;
    public boolean active5;
    public boolean launchPending;
    public boolean snapPending;
    public int idleAnimation;
    public int shootAnimation;
    public int popAnimation;
    /**
     * Display-only shove, equal to targetOffset times lerpFactor, applied around animation and
     * trail updates.
     */
    public Point frameOffset = new Point();
    /**
     * Direction a cascade pushes this bubble in, set by setMovementTarget.
     */
    public Point targetOffset = new Point();
    /**
     * Eases toward (1 - cascadeDelay) * 60 while isMoving and scales the shove.
     */
    public float lerpFactor;
    public float headingAngle;
    public ArrayList<Tile> neighbours;
    /**
     * One list shared by every bubble of a popping cluster; detachCluster takes a neighbour out of
     * it before passing the pop on.
     */
    public ArrayList<Bubble> clusterBubbles;
    public boolean clusterFalling;
    public ArrayList<Bubble> childBubbles;
    public boolean isMoving;

    public BubbleAimLine aimLine;
    /** Set while the aim line has a path to show. */
    public boolean aimFlag;
    /** Cleared while a flying bubble still heads for its target tile. */
    public boolean targetReached;
    /** The entity that owns this bubble; a bubble owns itself. */
    public Entity owner;
    /** The entity this bubble is linked to (such as a rescued animal), if any. */
    public Entity linkedEntity;
    /**
     * Set by propagateCascade to 0, about 0.27, 0.53 or 0.8 by ring, lowering the shove target
     * from 60 to about 44, 28 or 12.
     */
    public float cascadeDelay = 0f;
    /**
     * Guards attachToGrid; this class never clears it, so each bubble runs its cascade through
     * attachToGrid at most once.
     */
    public boolean attachInProgress = false;

    static {
        defaultMaxBounces = 2;
        blastSoundEnabled = false;
        maxCascadeDepth = 3;
    }

    public Bubble(SkeletonResources skeletonResource, int colour, int initialState) {
        super(380);
        owner = this;
        // Type 1 marks a plain bubble; collidesWith handles type 2 objects as
        // BubblePowerUpAbstract.
        type = entityId = 1;
        this.state = initialState;
        // The colour is stored first, but the attachment can only be set once loadSkeleton has
        // built animation, so loadColourAnimation must come after it.
        setColourIndex(colour);
        loadSkeleton(skeletonResource, -1);
        loadColourAnimation();
        resetAim();
        lifeTimer = new Timer(1.0f);
        targetReached = true;
        // A flying bubble starts with an unreached target so that checkLanded tracks it. Every
        // other state starts as already arrived.
        if (initialState == STATE_FLYING) {
            targetReached = false;
        }
        maxBounces = defaultMaxBounces;
        aimLine = new BubbleAimLine();
        active5 = true;
        childBubbles = new ArrayList<>();
    }

    /** The bubble's shot is over. */
    public void onShotComplete() {
        BubbleHolder.instance.onShotComplete();
    }

    /**
     * Added to position each frame through velocity; launch scales cos and sin by it, so an angle
     * of 90 gives velocity (0, -40).
     */
    public int getLaunchSpeed() {
        return 40;
    }

    /**
     * Falling step for a detached bubble: positive y is downward here, so adding fallAcceleration
     * each frame speeds the fall until maxFallSpeed caps it.
     */
    public void applyVelocity() {
        position.y += velocity.y;
        // Every path that stops the bubble also sets fallAcceleration to 0. It is only set to a
        // random 1 to 1.2 in resetAfterDrop.
        velocity.y += fallAcceleration;
        if (velocity.y > maxFallSpeed) {
            velocity.y = maxFallSpeed;
        }
    }

    /**
     * Pushes the current rotation to the skeleton root and rebuilds bounds; onUpdateAnimation uses
     * it each frame while merging.
     */
    public void refreshCollision() {
        animation.skeleton.skeleton.getRootBone().setRotation(rotation);
        animation.update();
        if (collision != null) {
            collision.updateBounds();
        }
    }

    /**
     * Rebuilds the path from the bubble to the aim point each frame; drawAimPath reads the path
     * points and end tile left in aimLine.
     */
    public void updateAimLine() {
        aimFlag = false;
        // -999 marks "no aim target". The same value is checked in getAimAngle, draw and
        // steerToAim, and resetAim sets both coordinates back to it.
        if (aimX == -999.0f) {
            return;
        }
        aimLine.aimAt(true, position.x, position.y, aimX, aimY);
    }

    /**
     * Runs on the frame after snapPending is raised. A connected group of three or more tiles pops
     * through a cluster; fewer keeps the bubble and plays idleAnimation with sound 227.
     */
    public void attachAndPop() {
        lifeTimer.activate();
        ViewGameplay.getInstance().bubbleGrid.restartDropTimer(this);
        // With velocity zeroed here, attachToGrid below finds no direction and gives this bubble
        // no push of its own.
        velocity.setXY(0, 0);
        final Tile tile = landingTile;
        // If another bubble already holds the landing tile, this bubble is discarded instead of
        // overwriting the tile. It is still marked locked and still triggers the cascade below,
        // from the landing tile.
        if (tile.bubble == null) {
            attachToTile(tile);
            final BubbleGrid grid = ViewGameplay.getInstance().bubbleGrid;
            final ArrayList<Tile> connectedGroup = grid.getConnectedGroup(tile.row, tile.column, true, true, false);
            // Tiles whose row is below getDangerRow() are dropped first, so bubbles that draw
            // hides never count toward the three.
            removeOffscreenTiles(connectedGroup);
            // Example: this bubble plus two connected ones gives size 3 and starts the pop; with
            // only one neighbour, size 2 leaves both in place.
            if (connectedGroup.size() > 2) {
                final ArrayList<Bubble> connectedBubbles = BubbleGrid.bubblesFromTiles(connectedGroup);
                // Only this bubble pops now; the rest follow through the shared list when its pop
                // animation fires event 77.
                this.attachCluster(connectedBubbles);
            } else {
                SoundManager.playSound(227, false);
                this.playPopAnimation();
            }
        } else {
            setRemovable(true);
            position.copyFrom(tile.position);
        }
        // Locked either way, so collidesWith ignores this bubble from now on.
        state = STATE_LOCKED;
        this.attachToGrid();
    }

    /**
     * updateAttached calls this each frame while launchPending is set; switching to STATE_FLYING
     * stops those calls.
     */
    public void enterFlight() {
        state = STATE_FLYING;
        PolygonMap.getInstance().addBubbleEntity(this);
    }

    public void checkLanded() {
        if (!targetReached && targetTile != null) {
            final BubbleAimLine aimLine = this.aimLine;
            // 3025 is 55 squared, so coming within 55 units of the aim line's end counts as
            // arrival even before the target tile is under the bubble.
            if (Utility.distanceSquaredCoords(aimLine.endX, aimLine.endY, position.x, position.y) < 3025f) {
                targetReached = true;
            }
            final BubbleGrid boardGrid = ViewGameplay.getInstance().bubbleGrid;
            final Tile tileAt = boardGrid.getTileAt(position.x, position.y);
            if (tileAt != null && targetTile.index == tileAt.index) {
                targetReached = true;
            }
        }
    }

    public void markOutOfBounds() {
        if (animation.animationId == popAnimation) {
            PolygonMap.getInstance().isInitialized = true;
        }
    }

    /**
     * The field is nulled after recycling, so repeated calls hand the trail back to the pool only
     * once.
     */
    public void releaseTrail() {
        if (trail != null) {
            BulletTrailPool.recycle(trail);
            trail = null;
        }
    }

    /**
     * Same stop as dropBubble without the grid, score and trail work; with collision null,
     * onUpdateAnimation and draw skip bounds.
     */
    public void stopMotion() {
        fallAcceleration = 0;
        velocity.setXY(0, 0);
        animation.play(popAnimation, false, 1);
        collision = null;
    }

    /**
     * Breaks the link both ways so the tile can take another bubble; once cleared, further calls
     * do nothing.
     */
    public void clearTileLink() {
        if (currentTile != null) {
            currentTile.bubble = null;
            currentTile = null;
        }
    }

    /**
     * Cuts a bubble loose: with no tile, updateAttached switches it to falling. The -12 start
     * velocity gives a short upward hop; at an acceleration of 1.0 it stops rising after 12
     * frames.
     */
    public void resetAfterDrop() {
        this.fallAcceleration = PlatformService.randomFloatInRange(1f, 1.2f);
        this.maxFallSpeed = PlatformService.randomFloatInRange(35f, 50f);
        this.clearTileLink();
        this.velocity.setXY(0, -12);
        this.collision = null;
        this.floorY = PlatformService.randomFloatInRange(CameraController.getTop() + CameraController.getHeight() * 0.62f, CameraController.getTop() + CameraController.getHeight() * 0.69f);
        if (this.scoresPoints) {
            ScoreManager.addBlastedBubble();
        }
        // While set, every later frame of onUpdateAnimation calls onRowShifted, re-activating the
        // grid's slide cooldown timer.
        scorePending = true;
    }

    /**
     * The popAnimation check makes a call during the pop do nothing, so the grid pop and score
     * happen once; onAnimationComplete finishes the removal.
     */
    public void dropBubble() {
        if (animation.animationId != popAnimation) {
            ViewGameplay.getInstance().bubbleGrid.popBubble(this);
            if (scoresPoints) {
                ScoreManager.addBlastedBubble();
            }
            this.fallAcceleration = 0;
            velocity.setXY(0, 0);
            animation.play(popAnimation, false, 1);
            collision = null;
            releaseTrail();
            if (type == 2) {
                BubbleHolder.instance.playHappyAnimation();
            }
        }
    }

    /**
     * Returns the trail to its pool and frees the tile so a removed bubble leaves no reference in
     * the grid.
     */
    @Override
    public void onRemoved() {
        super.onRemoved();
        releaseTrail();
        this.clearTileLink();
    }

    /**
     * Ends a fall at floorY: the grid awards the bubble and the pop animation takes over, with
     * zero velocity and acceleration holding it in place until onPopped.
     */
    public void removeFromGrid() {
        ViewGameplay.getInstance().bubbleGrid.awardDetachedBubble(this);
        animation.play(popAnimation, false, 1);
        velocity.setXY(0, 0);
        fallAcceleration = 0;
    }

    public void addChildBubble(final Bubble child) {
        childBubbles.add(child);
    }

    /**
     * Called on event 77 of a clustered pop. Each neighbouring tile whose bubble is in the shared
     * list is taken out of the list and then popped with that same list, so the pop spreads ring
     * by ring as each new pop fires its own event 77.
     */
    public final void detachCluster() {
        if (currentTile == null) {
            return;
        }
        ArrayList<Tile> neighbours = ViewGameplay.getInstance().bubbleGrid.getNeighbours(currentTile);
        removeOffscreenTiles(neighbours);
        for (int i = 0; i < neighbours.size(); i++) {
            Tile tile = neighbours.get(i);
            if (tile.bubble != null && clusterBubbles.contains(tile.bubble)) {
                clusterBubbles.remove(tile.bubble);
                if (tile.bubble != null) {
                    tile.bubble.attachCluster(clusterBubbles);
                }
            }
        }
        // Freeing the tile only after the loop lets the neighbour lookup above still use
        // currentTile.
        this.clearTileLink();
        for (int i = 0; i < clusterBubbles.size(); i++) {
            Bubble cl = clusterBubbles.get(i);
            if (cl != null) {
                if (cl.clusterFalling) {
                }
            }
        }
    }

    /**
     * The Point is stored, not copied, so the caller's object becomes this bubble's push
     * direction.
     */
    public final void setMovementTarget(final Point targetOffset) {
        isMoving = true;
        this.targetOffset = targetOffset;
    }

    public void setColour(int colourIndex) {
        this.setColourIndex(colourIndex);
        loadColourAnimation();
    }

    /**
     * Returns -999 when no aim target is set; steerToAim checks for it before using the angle.
     */
    public float getAimAngle() {
        if (aimX == -999.0f) {
            return -999.0f;
        }
        return (float) Utility.angleBetween(position.x, position.y, aimX, aimY);
    }

    /**
     * Flips vertical velocity and drops the target tile so that checkLanded stops tracking it.
     */
    public void reverseVertical() {
        velocity.y = -velocity.y;
        targetTile = null;
        targetReached = true;
    }

    /**
     * -1 leaves the current colour and name unchanged.
     */
    public final void setColourIndex(int colourIndex) {
        if (colourIndex == -1) {
            return;
        }
        this.colourIndex = colourIndex;
        colourName = BubbleColour.colourName(colourIndex);
    }

    /**
     * Resetting the aim afterwards stops updateAimLine and draw from showing a path for a bubble
     * already in flight.
     */
    public void launchAtAim() {
        launch((float) Utility.angleBetween(position.x, position.y, aimX, aimY));
        resetAim();
    }

    /**
     * Must be paired with subtractOffset around each update that should see the shoved position;
     * an unpaired call would move the real position.
     */
    public final void addOffset() {
        position.x += frameOffset.x;
        position.y += frameOffset.y;
    }

    public final void subtractOffset() {
        position.x -= frameOffset.x;
        position.y -= frameOffset.y;
    }

    /**
     * The held bubble turns toward its aim point; any other bubble turns toward its step since
     * lastX, lastY.
     */
    public void steerToAim() {
        if (BubbleHolder.instance.currentBubble == this) {
            final float aimAngle = this.getAimAngle();
            if (aimAngle != -999.0f) {
                this.rotation = Utility.normalizeAngle(Utility.lerpAngle(this.rotation, aimAngle - 90f, 1.0f));
                return;
            }
        }
        final float dx = position.x - lastX;
        final float dy = position.y - lastY;
        // With no movement since the last frame, rotation resets to 0 instead of using atan2(0,
        // 0).
        if (dx == 0.0f && dy == 0.0f) {
            this.rotation = 0.0f;
        } else {
            // 57.295776 is 180/π; the minus sign suits downward y and the -90 makes straight up
            // read 0: dx 0, dy -40 gives atan2 of -π/2, times -57.3 is 90, minus 90 is 0.
            final float n = MathUtils.atan2(dy, dx) * -57.295776f - 90.0f;
            this.rotation = Utility.normalizeAngle(Utility.lerpAngle(this.rotation, n, 1.0f));
        }
    }

    public void markGridDirty() {
        BubbleGrid.boardInFlux = true;
    }

    /**
     * Sets the attachment shown in the normalBubble slot; indexes outside 1 to 8 leave the current
     * attachment.
     */
    public void loadColourAnimation() {
        switch (colourIndex) {
            case 1:
                animation.skeleton.skeleton.setAttachment("normalBubble", "red");
                break;
            case 2:
                animation.skeleton.skeleton.setAttachment("normalBubble", "green");
                break;
            case 3:
                animation.skeleton.skeleton.setAttachment("normalBubble", "yellow");
                break;
            case 4:
                animation.skeleton.skeleton.setAttachment("normalBubble", "blue");
                break;
            case 5:
                animation.skeleton.skeleton.setAttachment("normalBubble", "pink");
                break;
            case 6:
                animation.skeleton.skeleton.setAttachment("normalBubble", "limgreen");
                break;
            case 7:
                animation.skeleton.skeleton.setAttachment("normalBubble", "orange");
                break;
            case 8:
                animation.skeleton.skeleton.setAttachment("normalBubble", "cyan");
                break;
            default:
                break;
        }
    }

    /**
     * Draws each path segment from point i to i+1 as a stretched strip, then highlights the tiles
     * that would match at the end tile.
     */
    public void drawAimPath(final PolygonSpriteBatch renderContext, final Point offset) {
        if (dashOffset > 100) {
            dashOffset = 0;
        }
        dashOffset -= 5;
        for (int i = 0; i < aimLine.pathX.size() - 1; ++i) {
            final Float x1 = aimLine.pathX.get(i);
            final Float y1 = aimLine.pathY.get(i);

            final Float x2 = aimLine.pathX.get(i + 1);
            final Float y2 = aimLine.pathY.get(i + 1);

            Bitmap lineBitmap = BitmapCacher.aimLineBitmaps[0];
            if (colourIndex > 0) {
                lineBitmap = BitmapCacher.aimLineBitmaps[colourIndex];
            }

            // The strip is as long as the segment and pivots at its vertical centre; a segment
            // from (0,0) to (30,40) gives a 50-pixel strip turned by the segment's angle.
            final int length = (int) Utility.distanceBetween(x1, y1, x2, y2);
            Bitmap.draw(renderContext, lineBitmap, x1, y1 - lineBitmap.getHeight() / 2, dashOffset, -1, length, lineBitmap.getHeight(), 0.0f, lineBitmap.getHeight() / 2, (float) Utility.angleBetween(x1, y1, x2, y2), 1.0f, 1.0f, offset);
        }

        if (aimLine.endTile != null) {
            ArrayList<Tile> matchingTiles = ViewGameplay.getInstance().bubbleGrid.getConnectedTiles(colourIndex, aimLine.endTile);
            removeOffscreenTiles(matchingTiles);

            // Three or more tiles connected to the end tile are highlighted; otherwise renderTiles
            // gets null.
            if (matchingTiles != null && matchingTiles.size() > 2) {
                aimLine.renderTiles(matchingTiles, renderContext, offset);
            } else {
                aimLine.renderTiles(null, renderContext, offset);
            }
        }
    }

    /**
     * Plays idleAnimation, not popAnimation, so onAnimationComplete does not remove the bubble
     * afterwards.
     */
    public void playPopAnimation() {
        animation.play(idleAnimation, false, -1);
    }

    /**
     * Per-frame work in STATE_LOCKED: a bubble with a tile is pinned to it, one without falls
     * until floorY. The popAnimation check keeps removeFromGrid from running again on later frames
     * of the same fall.
     */
    public void updateAttached() {
        if (currentTile != null) {
            position.setXY(currentTile.position.x, currentTile.position.y);
        } else {
            applyVelocity();
            if (animation.animationId != popAnimation && position.y > floorY) {
                removeFromGrid();
            }
        }
        // Off-view bubbles are culled here only while the debug free scroller is scrolling.
        if (!isVisibleIn(PolygonMap.paintRect) && DebugFreeScroller.scrolling) {
            setRemovable(true);
        }
        if (launchPending) {
            enterFlight();
        }
    }

    /**
     * Per-frame move of a flying bubble. The landing tile is picked before moving, and a snap
     * raised on the previous frame attaches first; attachAndPop zeroes velocity, so the move below
     * then does nothing.
     */
    public void updateMotion() {
        if (currentTile != null) {
            position.setXY(currentTile.position.x, currentTile.position.y);
        }
        Tile targetTile = ViewGameplay.getInstance().bubbleGrid.getTileAt(position.x, position.y);
        if (targetTile != null && targetTile.bubble == null) {
            landingTile = targetTile;
        }
        if (snapPending) {
            attachAndPop();
        }
        position.x += velocity.x;
        position.y += velocity.y;

        float leftBound = CameraController.getLeftEdge();
        float rightBound = CameraController.getRight();

        // Each wall reflects only while the bubble heads into it, so one already moving back is
        // not flipped again; x is clamped half a tile inside the edge. With maxBounces 2, the
        // third wall contact lets the bubble leave.
        if (bounceCount < maxBounces && right > rightBound) {
            if (velocity.x > 0) {
                velocity.x = -velocity.x;
                position.x = rightBound - (BubbleGrid.tileWidth / 2);
                bounceCount++;
            }
        }
        if (bounceCount < maxBounces && left < leftBound) {
            if (velocity.x < 0) {
                velocity.x = -velocity.x;
                position.x = leftBound + (BubbleGrid.tileWidth / 2);
                bounceCount++;
            }
        }
        // When the bubble's bottom passes gridTopY minus half a tile while rising, it stops and
        // raises snapPending for attachAndPop next frame; the else-if makes this test win over the
        // danger-line bounce.
        if (bottom < BubbleGrid.gridTopY - (BubbleGrid.tileHeight / 2) && velocity.y < 0) {
            velocity.setXY(0, 0);
            snapPending = true;
        } else if (bottom < BubbleGrid.dangerLineY - (BubbleGrid.tileHeight / 2) && velocity.y < 0) {
            position.y = BubbleGrid.dangerLineY;
            reverseVertical();
        }
        if (!isVisibleIn(PolygonMap.paintRect)) {
            setRemovable(true);
        }
        // Refreshed only while moving freely; draw shows it as debug text.
        if (!velocity.isZero() && currentTile == null) {
            headingAngle = (float) Utility.angleBetween(lastX, lastY, position.x, position.y);
        }
    }

    /**
     * Jumps to the target tile's position and starts the cascade without setting currentTile or
     * state; collidesWith calls it after any bubble contact.
     */
    public void snapToTarget() {
        if (targetTile != null) {
            position.copyFrom(targetTile.position);
            attachToGrid();
        }
    }

    /**
     * Starts the neighbour shove from the occupied tile, or from the tile under the bubble when it
     * has none. The bubble gets a push direction only when both velocity components are nonzero,
     * so purely horizontal, vertical or zero motion gives none.
     */
    public final void attachToGrid() {
        if (attachInProgress) {
            return;
        }
        attachInProgress = true;
        Tile origin = currentTile;
        if (origin == null) {
            origin = ViewGameplay.getInstance().bubbleGrid.getTileAt(position.x, position.y);
        }
        Point dir = velocity;
        if (dir.x != 0 && dir.y != 0) {
            setMovementTarget(Utility.normalize(dir));
        }
        propagateCascade(origin, origin, 0);
    }

    // Pushes neighbouring bubbles away from the landing tile, a few rings deep
    public final void propagateCascade(final Tile origin, final Tile current, int step) {
        // delay is 0.8 / 3, about 0.267, so neighbours reached at step 0 to 3 get cascadeDelay 0,
        // 0.267, 0.533 and 0.8.
        final float delay = 0.8f / Math.max(1, 3);
        final float offsetTTL = step * delay;
        step++;

        final ArrayList<Tile> neighbours = ViewGameplay.getInstance().bubbleGrid.getNeighbours(current);

        for (int i = 0; i < neighbours.size(); i++) {
            final Tile neighbour = neighbours.get(i);
            // Bubbles already moving are skipped, so the first call to reach a bubble fixes its
            // delay and direction; the origin tile is never pushed, and the direction runs from
            // origin outward.
            if (neighbour.bubble != null && !neighbour.bubble.isMoving && !origin.position.equalsXY(neighbour.position)) {
                final Point moveDir = Utility.directionVector(origin.position, neighbour.position);
                neighbour.bubble.setMovementTarget(moveDir);
                neighbour.bubble.cascadeDelay = offsetTTL;
            }
        }

        // No visited set is kept; recursion stops once step reaches 4, so calls at steps 0 to 3
        // each push their neighbours, reaching bubbles up to four tiles from the origin.
        for (int i = 0; i < neighbours.size(); i++) {
            final Tile neighbour = neighbours.get(i);
            if (neighbour.bubble != null && step < 4) {
                this.propagateCascade(origin, neighbour, step);
            }
        }
    }

    /**
     * Adds row and column when attached, e.g. "Bubble red 3 5".
     */
    @Override
    public String toString() {
        String str = ((colourName != null) ? ("Bubble " + colourName) : "Bubble");
        if (currentTile != null) {
            str = str + " " + currentTile.row + " " + currentTile.column;
        }
        return str;
    }

    /**
     * All per-frame work of this class is in onUpdateAnimation.
     */
    @Override
    public void update() {
    }

    @Override
    public void onLateUpdate() {
    }

    /**
     * State work runs first, then the aim line, skeleton pose and shove, so the skeleton draws
     * with this frame's rotation and offset.
     */
    @Override
    public void onUpdateAnimation() {
        if (state == STATE_ANIMATING) {
            if (currentTile != null) {
                position.x = Utility.lerp(position.x, currentTile.position.x, 0.1f);
                position.y = Utility.lerp(position.y, currentTile.position.y, 0.1f);
                // Eases toward the tile with lerp factor 0.1 until both axes are within 1 unit,
                // then locks.
                if (Math.abs(position.x - currentTile.position.x) < 1 && Math.abs(position.y - currentTile.position.y) < 1) {
                    state = STATE_LOCKED;
                }
            }
        } else if (state == STATE_MERGING) {
            refreshCollision();
            markGridDirty();
        } else if (state == STATE_LOCKED) {
            updateAttached();
            addOffset();
            if (trail != null) {
                trail.update();
            }
            subtractOffset();
            if (lifeTimer.update()) {
                lifeTimer.deactivate();
                releaseTrail();
            }
        } else if (state == STATE_FLYING) {
            // Flying bubbles other than the held or next one keep boardInFlux set on every frame.
            if (!BubbleHolder.instance.isCurrentOrNextBubble(this)) {
                markGridDirty();
            }
            updateMotion();
            checkLanded();
            if (aimTracking) {
                steerToAim();
            }
            addOffset();
            if (trail != null) {
                trail.update();
            }
            subtractOffset();
        }
        if (scorePending) {
            onRowShifted();
        }
        updateAimLine();
        markOutOfBounds();
        animation.skeleton.skeleton.getRootBone().setScale(getScaleX());
        animation.skeleton.skeleton.getRootBone().setRotation(rotation);
        // The skeleton updates at the shoved position, then position is restored, so later logic
        // keeps the true position.
        addOffset();
        animation.update();
        subtractOffset();
        if (collision != null) {
            collision.updateBounds();
        }

        // Example: cascadeDelay 0 gives target 60, and the push ends once lerpFactor is within 12
        // of it, 20% of the target; cascadeDelay 0.8 gives target 12, ending within 2.4.
        if (isMoving) {
            float target = (1.0f - cascadeDelay) * 60f;
            lerpFactor = Utility.lerp(lerpFactor, target, 0.15f);
            if (Math.abs(lerpFactor - target) < target - 0.8f * target) {
                isMoving = false;
            }
        } else {
            lerpFactor = Utility.applyDeadZone(lerpFactor, 0.15f);
        }

        Point targetPoint = targetOffset;
        frameOffset.x = targetPoint.x * lerpFactor;
        frameOffset.y = targetPoint.y * lerpFactor;
    }

    /**
     * Builds a fresh SkeletonAnimation and a new CollisionAABB, so it also restores a collision
     * cleared by a pop. A failing play call is printed and ignored.
     */
    public void loadSkeleton(SkeletonResources resources, int skin) {
        animation = new SkeletonAnimation(this, resources);
        try {
            idleAnimation = BubbleColour.normalIdleId;
            animation.play(idleAnimation, false, -1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        collision = new CollisionAABB(this);
        popAnimation = BubbleColour.normalBlastId;
        shootAnimation = BubbleColour.normalShootId;
    }

    /**
     * Loads a skeleton of its own from an atlas and a skeleton file (.json, otherwise binary)
     * and rebuilds the animation from it.
     */
    public void loadSkeleton(String atlasPath, String skeletonPath, float scale) {
        TextureAtlas atlas = Bitmap.loadTextureAtlas(atlasPath);
        SkeletonData data;
        // Any path not ending in .json goes to the binary reader, whatever its extension.
        if (skeletonPath.endsWith(".json")) {
            SkeletonJson json = new SkeletonJson(atlas);
            json.setScale(scale);
            data = json.readSkeletonData(AssetsBundleManager.getBundleFile(skeletonPath));
        } else {
            SkeletonBinary binary = new SkeletonBinary(atlas);
            binary.setScale(scale);
            data = binary.readSkeletonData(AssetsBundleManager.getBundleFile(skeletonPath));
        }
        loadSkeleton(new SkeletonResources(atlas, data), -1);
    }

    /**
     * Only the end of popAnimation finishes the bubble; other animations ending do nothing.
     */
    @Override
    public void onAnimationComplete(int animationId) {
        if (popAnimation == animationId) {
            onPopped();
        }
    }

    /**
     * Updates this colour's gauge only while the grid's needsRefresh flag is set, then restarts
     * the drop timer and marks the bubble removable.
     */
    public void onPopped() {
        if (ViewGameplay.getInstance().bubbleGrid.needsRefresh) {
            FillingGauge gaugeBar = FillingGauge.gaugesByType.get(colourIndex);
            if (gaugeBar != null) {
                gaugeBar.updateFill();
            }
        }
        ViewGameplay.getInstance().bubbleGrid.restartDropTimer(this);
        setRemovable(true);
    }

    public void onRowShifted() {
        ViewGameplay.getInstance().bubbleGrid.slideCooldownTimer.activate();
        markGridDirty();
    }

    /**
     * Removes in place, stepping i back after each removeAt so the element shifted into slot i is
     * still checked; bubbles without a tile stay. Rows [1, 4, 2] with danger row 3 leave [4].
     */
    public static void removeOutOfView(final ArrayList<Bubble> array) {
        final int dangerRow = ViewGameplay.getInstance().bubbleGrid.getDangerRow();
        for (int i = 0; i < array.size(); ++i) {
            final Tile currentTile = array.get(i).currentTile;
            if (currentTile != null) {
                if (currentTile.row < dangerRow) {
                    array.removeAt(i);
                    --i;
                }
            }
        }
    }

    /**
     * Splits on commas and ignores field 0; field 1 is passed as text and fields 2 and 3 as
     * integers, so fewer than four fields or a non-number there throws. "a,b,12,4" passes b, 12
     * and 4.
     */
    public BitmapTrail createTrailFromString(final String s) {
        final String[] split = s.split(",");
        final BulletTrailMetaData bulletTrailMetaData = new BulletTrailMetaData(split[1], Integer.parseInt(split[2]), null, Integer.parseInt(split[3]), 255, 255, 255, 255);
        return BulletTrailPool.obtain(bulletTrailMetaData, this);
    }

    public BitmapTrail createTrail(final String s) {
        return this.createTrailFromString(s);
    }

    /**
     * Same in-place filter as removeOutOfView, for tiles; a null list is ignored and null entries
     * are kept.
     */
    public static void removeOffscreenTiles(final ArrayList<Tile> list) {
        if (list == null) {
            return;
        }
        final int dangerRow = ViewGameplay.getInstance().bubbleGrid.getDangerRow();
        for (int i = 0; i < list.size(); ++i) {
            final Tile tile = list.get(i);
            if (tile != null) {
                if (tile.row < dangerRow) {
                    list.removeAt(i);
                    --i;
                }
            }
        }
    }

    /**
     * Held and next bubbles are hidden while the player is locked or the objective is complete;
     * tiled bubbles in rows below the danger row are skipped, matching isInRect.
     */
    @Override
    public void draw(final PolygonSpriteBatch renderContext, final Point point) {
        if (this.hidden) {
            return;
        }
        if (BubbleHolder.instance.isCurrentOrNextBubble(this) && (Player.isLocked || HUDManager.objectiveComplete)) {
            return;
        }
        if (currentTile != null && currentTile.row < ViewGameplay.getInstance().bubbleGrid.getDangerRow()) {
            return;
        }
        // The trail is drawn first so the skeleton sits on top of it.
        if (trail != null) {
            this.trail.render(renderContext, point);
        }
        SpineSkeleton.draw(renderContext, animation.skeleton.skeleton, point);
        if (this.collision != null) {
            this.collision.draw(renderContext, point);
        }
        if (currentTile != null && Debug.debugEnabled) {
            Bitmap.drawText(renderContext, currentTile.row + "," + currentTile.column, position.x - 10.0f - point.x, position.y - 10.0f - point.y, ColorRGBA.RED, 1.0f);
        }
        if (state == STATE_FLYING && Debug.debugEnabled && !Game.isReleaseBuild) {
            Bitmap.drawText(renderContext, "" + headingAngle, position.x - 10f - point.x, position.y - 10f - point.y, ColorRGBA.RED, 1f);
        }
        if (aimX != -999f) {
            drawAimPath(renderContext, point);
        }
    }

    @Override
    public void drawOverlay(final PolygonSpriteBatch renderContext, final Point point) {
    }

    public void attachToTile(final Tile tile) {
        this.placeOnTile(tile, true);
    }

    /**
     * Links both ways without touching a previous currentTile; with snapPosition false the bubble
     * keeps its position, which STATE_ANIMATING then eases toward the tile.
     */
    public void placeOnTile(final Tile currentTile, final boolean snapPosition) {
        this.currentTile = currentTile;
        currentTile.bubble = this;
        if (snapPosition) {
            this.position.setXY(currentTile.position.x, currentTile.position.y);
        }
        this.animation.update();
    }

    /**
     * Tiled bubbles ignore the rect and count as in view only from the danger row on; loose ones
     * use the normal bounds test.
     */
    @Override
    public boolean isInRect(final Rect rect) {
        final BubbleGrid grid = ViewGameplay.getInstance().bubbleGrid;
        final int dangerRow = grid.getDangerRow();
        if (currentTile != null) {
            return currentTile.row >= dangerRow;
        }
        return super.isInRect(rect);
    }

    /**
     * Passing -999 for x has the same effect as resetAim, since every check reads only aimX.
     */
    public void setAimTarget(final float aimX, final float aimY) {
        this.aimX = aimX;
        this.aimY = aimY;
    }

    public void resetAim() {
        aimX = -999f;
        aimY = -999f;
    }

    /**
     * Draws a red 2-pixel line from each occupied neighbour tile to this bubble's tile.
     */
    @Override
    public void drawChildLinks(final PolygonSpriteBatch renderContext, final Point point) {
        if (neighbours != null) {
            for (int i = 0; i < neighbours.size(); ++i) {
                final Tile tile = neighbours.get(i);
                if (tile.bubble != null) {
                    Bitmap.drawLine(renderContext, tile.position.x - point.x, tile.position.y - point.y, currentTile.position.x - point.x, currentTile.position.y - point.y, 2, 255, 0, 0, 255);
                }
            }
        }
    }

    public void setPosition(final float x, final float y) {
        position.x = x;
        position.y = y;
    }

    /**
     * Always returns false; contact acts only through side effects. A flying bubble touching a
     * tiled plain bubble or a fusing tiled power-up raises snapPending for next frame; an unfused,
     * undropped power-up fuses with it and this bubble pops instead. Any bubble contact then snaps
     * to the target tile.
     */
    @Override
    public boolean collidesWith(final GameObject gameObject) {
        if (state == STATE_LOCKED) {
            return false;
        }
        if (state == STATE_FLYING && gameObject instanceof Bubble) {
            if (gameObject.type == 1) {
                final Bubble b = (Bubble) gameObject;
                if (b.currentTile != null) {
                    snapPending = true;
                }
            } else if (gameObject.type == 2) {
                final BubblePowerUpAbstract bubblePowerUpAbstract = (BubblePowerUpAbstract) gameObject;
                if (bubblePowerUpAbstract.isFusing) {
                    if (bubblePowerUpAbstract.currentTile != null) {
                        snapPending = true;
                    }
                } else if (bubblePowerUpAbstract.dropped) {
                    BubbleHolder.instance.playHappyAnimation();
                } else {
                    bubblePowerUpAbstract.fuseWith(this);
                    dropBubble();
                }
            }
            snapToTarget();
        }
        return false;
    }

    /**
     * Counts the blast only for bubbles with scoresPoints set.
     */
    public void onPowerUpSquare(final PowerUpColourSquare powerUpColourSquare) {
        if (scoresPoints) {
            ScoreManager.addBlastedBubble();
        }
    }

    /**
     * Like dropBubble but keeps the trail and collision, stores the shared list and sets
     * clusterFalling; event 77 of the pop animation then calls detachCluster to pass the pop on.
     */
    public void attachCluster(final ArrayList<Bubble> clusterBubbles) {
        if (animation.animationId != popAnimation) {
            if (scoresPoints) {
                ScoreManager.addBlastedBubble();
            }
            ViewGameplay.getInstance().bubbleGrid.popBubble(this);
            fallAcceleration = 0;
            velocity.setXY(0, 0);
            animation.play(popAnimation, false, 1);
            this.clusterBubbles = clusterBubbles;
            clusterFalling = true;
            if (type == 2) {
                BubbleHolder.instance.playHappyAnimation();
            }
        }
    }

    @Override
    public void onEventWithData(final int n, final float n2, final String s) {
        // Events 90 to 93 look up entries by current animation and colour; a missing table or
        // colour plays nothing.
        if (n == 77 && clusterBubbles != null) {
            detachCluster();
        }
        if (n == 90) {
            final DictionaryKeyValue<Integer, SpineEventData> dictionaryKeyValue = BubbleColour.breakSprites.get(animation.animationId);
            if (dictionaryKeyValue != null) {
                final SpineEventData spineEventData = dictionaryKeyValue.get(colourIndex);
                if (spineEventData != null) {
                    animation.skeleton.playEventSound(spineEventData);
                }
            }
        }
        if (n == 91) {
            final DictionaryKeyValue<Integer, SpineEventData> dictionaryKeyValue2 = BubbleColour.blastSpines.get(animation.animationId);
            if (dictionaryKeyValue2 != null) {
                final SpineEventData spineEventData2 = dictionaryKeyValue2.get(colourIndex);
                if (spineEventData2 != null) {
                    animation.skeleton.playEventSound(spineEventData2);
                }
            }
        }
        if (n == 92) {
            if (Bubble.blastSoundEnabled) {
                final DictionaryKeyValue<Integer, SpineEventData> dictionaryKeyValue3 = BubbleColour.blastSounds.get(animation.animationId);
                if (dictionaryKeyValue3 != null) {
                    final SpineEventData spineEventData3 = dictionaryKeyValue3.get(colourIndex);
                    if (spineEventData3 != null) {
                        animation.skeleton.playEventSound(spineEventData3);
                    }
                }
            }
            // Starting from false, the first 92 event is silent and flips the flag to true; the
            // next one plays and flips it back.
            Bubble.blastSoundEnabled = !Bubble.blastSoundEnabled;
        }
        // A trail is created only while the bubble has none. It comes either from the per-animation and
        // per-colour table or from an event string containing "trailEffect".
        if (n == 93 && trail == null) {
            final DictionaryKeyValue<Integer, String> dictionaryKeyValue4 = BubbleColour.trailEffects.get(animation.animationId);
            if (dictionaryKeyValue4 != null) {
                final String s2 = dictionaryKeyValue4.get(colourIndex);
                if (s2 != null) {
                    trail = createTrailFromString(s2);
                }
            }
        } else if (trail == null && s.contains("trailEffect")) {
            trail = createTrail(s);
        }
    }

    /**
     * Takes the target tile from the aim line's current end, then sets velocity with y negated so
     * positive angles go up: 60 degrees gives about (20, -34.6).
     */
    public void launch(final float angle) {
        targetTile = aimLine.endTile;
        final float cosDegrees = Utility.cosDegrees(angle);
        final float sinDegrees = Utility.sinDegrees(angle);
        velocity.setXY(cosDegrees * getLaunchSpeed(), -sinDegrees * getLaunchSpeed());
        animation.play(shootAnimation, false, -1);
    }
}
