/*
 * Keeps a fixed set of bubbles, each with a position, a random size factor and a popped flag, and
 * moves and draws them every tick. Both constructors queue every bubble index in pendingIndices,
 * and update() recycles one queued bubble per call by giving it a new size and placing it at the
 * source entity, or at this object's own position when there is no source. onUpdateAnimation moves
 * each bubble and queues those that leave the paint rectangle. After onEntitySpawned sets
 * triggered, bubbles that pass the bottom are popped instead of requeued, and the object becomes
 * removable once every bubble has popped.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.EntityLifecycleListener;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class BubbleGenerator extends GameObject implements EntityLifecycleListener {
    /**
     * Set only while release() runs, so a nested call made during that release returns at once.
     */
    public boolean isDestroying = false;
    public Entity sourceEntity;
    public GameObject targetObject;
    /**
     * Multiplies the camera-to-object distance in paint to give a parallax offset; stays 0 for the
     * target-based constructor.
     */
    public float scrollFactor = 0;
    public int bubbleCount = 10;
    /**
     * bubblePositions, bubbleSizes and bubblePopped are parallel arrays of length bubbleCount,
     * indexed by bubble.
     */
    public Point[] bubblePositions;
    public float[] bubbleSizes;

    /**
     * Added to each bubble's y once per animation tick, multiplied by its size, so smaller bubbles
     * move more slowly: size 0.5 gives -0.55 per tick.
     */
    public float riseSpeed = -1.1f;

    // Bounds, in tenths, of each bubble's random size and rise speed factor
    public int minSizeTenths = 5;
    public int maxSizeTenths = 10;

    public float bubbleScale = 1.0f;

    public float bubbleWidth, bubbleHeight;

    /**
     * Indices waiting to be recycled; a bubble index appears at most once because every add checks
     * contains first.
     */
    public ArrayList<Integer> pendingIndices;
    /**
     * The y at which the most recently reset bubble was placed; untriggered bubbles below the map
     * must be at least 100 under it to be requeued.
     */
    public float lastSourceY;
    /**
     * Set by onEntitySpawned; switches bubbles below the map from recycling to popping and keeps
     * the object visible.
     */
    public boolean triggered;
    public boolean[] bubblePopped;
    /**
     * Counts distinct popped bubbles; reaching bubbleCount makes the object removable.
     */
    public int releasedCount;

    // DEBUG OPTION
    public int debugLabelY = -99;

    public BubbleGenerator(EntityMapInfo eInfo) {
        super(347, eInfo);
        bubbleScale = getScaleX();
        onPostCreate();
        if (eInfo.attributes.containsKey("moveWithPlayer")) {
            eInfo.position[2] = Float.parseFloat(eInfo.attributes.get("moveWithPlayer"));
            position.z = eInfo.position[2];
        }
        // Depths within 20 of zero get no parallax; otherwise z = 200 gives a scrollFactor of
        // -0.2.
        if (Math.abs(eInfo.position[2]) > 20f) {
            scrollFactor = -(eInfo.position[2]) / 1000f;
        } else {
            scrollFactor = 0;
        }
        setUpdateCount(120);

        bubbleWidth = BitmapCacher.bubblesBitmap.getWidth();
        bubbleHeight = BitmapCacher.bubblesBitmap.getHeight();
        pendingIndices = new ArrayList<Integer>();
        initBubbles();
    }

    @Override
    public void update() {

        // Only the head of the queue is handled, so at most one bubble is recycled per call; the
        // ten initial bubbles need ten calls.
        if (pendingIndices.size() > 0) {
            recycleBubble(pendingIndices.get(0));
        }
    }

    @Override
    public void onPostCreate() {
        if (this.mapInfo != null) {

            left = (position.x) - (((bubbleWidth) / 2.0f) * Math.abs(getScaleX()));
            right = (position.x) + (((bubbleWidth) / 2.0f) * Math.abs(getScaleX()));
            bottom = (position.y) - (((bubbleHeight) / 2.0f) * Math.abs(getScaleY()));
            top = (position.y) + (((bubbleHeight) / 2.0f) * Math.abs(getScaleY()));
            // Widens the bounds by |z| / (1000 - |z|) times half of the bitmap size plus 2.2
            // virtual screens; z = 500 gives a factor of 1.
            if (Math.abs(mapInfo.position[2]) <= 1000) {

                left -=
                        ((Math.abs(mapInfo.position[2]) / (1000 - Math.abs(mapInfo.position[2])))) * ((((bubbleWidth) + (2.2f * GameManager.virtualWidth)) / 2.0f));
                right +=
                        ((Math.abs(mapInfo.position[2]) / (1000 - Math.abs(mapInfo.position[2])))) * ((((bubbleWidth) + (2.2f * GameManager.virtualWidth)) / 2.0f));
                bottom -=
                        ((Math.abs(mapInfo.position[2]) / (1000 - Math.abs(mapInfo.position[2])))) * ((((bubbleHeight) + (2.2f * GameManager.virtualHeight)) / 2.0f));
                top +=
                        ((Math.abs(mapInfo.position[2]) / (1000 - Math.abs(mapInfo.position[2])))) * ((((bubbleHeight) + (2.2f * GameManager.virtualHeight)) / 2.0f));


            }

        } else {
            super.onPostCreate();
        }

    }

    public final float randomSize() {
        int randomTenths = PlatformService.randomIntInRange(minSizeTenths, maxSizeTenths);
        return randomTenths / 10f;
    }

    public final void initBubbles() {
        bubblePositions = new Point[bubbleCount];
        bubbleSizes = new float[bubbleCount];
        bubblePopped = new boolean[bubbleCount];


        // Sizes stay at the default 0 until a bubble is recycled, so queued bubbles are drawn at
        // scale 0.
        for (int i = 0; i < bubblePositions.length; i++) {
            bubblePositions[i] = new Point();
            pendingIndices.add(i);
        }
    }


    public BubbleGenerator(GameObject targetObject, Entity sourceEntity) {
        super(347);

        this.sourceEntity = sourceEntity;
        this.targetObject = targetObject;
        setUpdateCount(90);

        bubbleWidth = BitmapCacher.bubblesBitmap.getWidth();
        bubbleHeight = BitmapCacher.bubblesBitmap.getHeight();
        // Registering as a listener lets the target's spawn event reach onEntitySpawned and set
        // triggered.
        targetObject.addLifecycleListener((EntityLifecycleListener) this);
        pendingIndices = new ArrayList<Integer>();
        initBubbles();

    }

    @Override
    public void updateObject() {
    }

    @Override
    public boolean collidesWith(GameObject gameObject) {
        return false;
    }

    @Override
    public boolean isVisibleIn(Rect cameraRect) {
        // A triggered generator stays visible so its bubbles can finish popping even when the
        // target is off screen.
        if (this.triggered)
            return true;

        if (targetObject != null)
            return targetObject.isVisibleIn(cameraRect);

        return super.isVisibleIn(cameraRect);
    }


    @Override
    public void paint(PolygonSpriteBatch gl, Point cameraD) {
        if (!LevelInfo.isLevelReady())
            return;
        // With the camera 100 units right of the object and scrollFactor -0.2, scrollX is -20.
        float scrollX = (CameraController.getCenterX() - this.position.x) * scrollFactor;
        float scrollY = (CameraController.getCenterY() - this.position.y) * scrollFactor;

        for (int i = 0; i < bubblePositions.length; i++) {
            if (!bubblePopped[i]) {
                // The draw point is the bubble centre minus half its scaled size, so the sprite is
                // centred on the bubble position.
                Bitmap.draw(
                        gl,
                        BitmapCacher.bubblesBitmap,
                        (int) ((bubblePositions[i].x - ((bubbleWidth * bubbleSizes[i]) * bubbleScale) / 2f) - cameraD.x + scrollX),
                        (int) ((bubblePositions[i].y - ((bubbleHeight * bubbleSizes[i]) * bubbleScale) / 2f) - cameraD.y + scrollY),
                        0, 0, 0,
                        bubbleSizes[i] * bubbleScale,
                        bubbleSizes[i] * bubbleScale
                );

                drawDebugBones(gl, cameraD);
            }
        }

        if (mapInfo != null) {
            Bitmap.drawPoint(gl, position.x - cameraD.x + scrollX, position.y - cameraD.y + scrollY);
        }

        // DEBUG DRAW
        if (targetObject != null) {
            // -99 marks an unset label height; a random height from 30 to 200 is chosen once and
            // then reused.
            if (debugLabelY == -99) debugLabelY = PlatformService.randomIntInRange(30, 200);

            drawText(gl,
                    "bg: " + targetObject.debugLabel + ": " + targetObject.name,
                    debugLabelY, cameraD);

            Bitmap.drawLine(gl,
                    position.x, position.y,
                    targetObject.position.x, targetObject.position.y,
                    1,
                    255, 0, 0, 255,
                    cameraD);
        }
    }


    @Override
    public void deallocate() {
        bubblePositions = null;
        bubbleSizes = null;
        // The bitmap reference is a static field of BitmapCacher, so clearing it affects every
        // instance that reads it afterwards.
        BitmapCacher.bubblesBitmap = null;
    }

    public final boolean isBelowMap(int i) {
        return bubblePositions[i].y < PolygonMap.paintRect.getBottom();
    }

    public final boolean isOutsideMapBounds(int i) {
        return (bubblePositions[i].x < PolygonMap.paintRect.getLeft()) ||
                (bubblePositions[i].x > PolygonMap.paintRect.getRight()) ||
                (bubblePositions[i].y > PolygonMap.paintRect.getTop());
    }

    public final void recycleBubble(int i) {
        // Sizes fall between minSizeTenths and maxSizeTenths divided by 10; with 5 and 10 that
        // is 0.5 to 1.0.
        bubbleSizes[i] = randomSize();
        resetBubblePosition(i);
        // The cast to Integer chooses the overload taking an object, so the value i is removed
        // rather than the entry at position i.
        if (pendingIndices != null && pendingIndices.contains(i))
            pendingIndices.remove((Integer) i);
    }

    public final void resetBubblePosition(int i) {
        if (sourceEntity != null) {
            bubblePositions[i].x = sourceEntity.getX();
            bubblePositions[i].y = sourceEntity.getY();
            // Overwritten by each reset, so it follows the latest respawned bubble rather than
            // bubble i alone.
            lastSourceY = bubblePositions[i].y;
        } else {
            bubblePositions[i].x = position.x;
            bubblePositions[i].y = position.y;
            lastSourceY = bubblePositions[i].y;
        }
    }

    @Override
    public void release() {
        if (isDestroying)
            return;
        // The arrays are cleared before the target is released, and the flag is cleared after
        // super.release() so a later call can run again.
        isDestroying = true;
        bubblePositions = null;
        bubbleSizes = null;
        bubblePopped = null;

        // Releasing the generator also releases the object it is attached to.
        if (targetObject != null)
            targetObject.release();

        targetObject = null;
        sourceEntity = null;

        if (pendingIndices != null)
            pendingIndices.clear();

        pendingIndices = null;

        super.release();

        isDestroying = false;
    }


    @Override
    public void onEvent(int index) {

    }

    @Override
    public void onEventWithData(int index, float time, String value) {

    }

    @Override
    public void onEntitySpawned(Entity entity) {
        this.triggered = true;
    }

    @Override
    public void onEntityRemoved(Entity entity) {

    }

    @Override
    public void onUpdateAnimation() {
        if (!LevelInfo.isLevelReady())
            return;

        // Keeps the generator's own position on the source entity, which paint and the parallax
        // offset use.
        if (sourceEntity != null) {
            position.x = sourceEntity.getX();
            position.y = sourceEntity.getY();
        }

        if (targetObject instanceof Enemy) {
            Debug.logInfo("bubbleGene: " + targetObject + " : " + targetObject.name);

        }
        // Each bubble takes one of three paths: popped, requeued from below the map, or requeued
        // from past the left, right or top edge.
        for (int i = 0; i < bubblePositions.length; i++) {
            bubblePositions[i].y += riseSpeed * bubbleSizes[i];

            if (isBelowMap(i)) {

                if (this.triggered) {
                    // The popped check makes each bubble count once, so releasedCount cannot
                    // exceed bubbleCount.
                    if (!bubblePopped[i]) {
                        bubblePopped[i] = true;
                        releasedCount++;
                        if (releasedCount == bubbleCount) {
                            setRemovable(true);
                        }
                    }
                } else if ((!bubblePopped[i]) && (lastSourceY - bubblePositions[i].y >= 100) && !pendingIndices.contains(i)) {
                    pendingIndices.add(i);
                }
            } else if (isOutsideMapBounds(i) && !pendingIndices.contains(i)) {
                pendingIndices.add(i);
            }
        }
    }
}
