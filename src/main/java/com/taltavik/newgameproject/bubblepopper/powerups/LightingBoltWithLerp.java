/*
 * Draws a laser bitmap stretched from a point 170 units above source to a tip that eases toward
 * destination, with a looping effect riding on the tip. initialize must run before updates,
 * because it creates currentPos and sets the removal delay. Within 75 units of destination a timer
 * starts, and when it fires the bolt becomes removable. On removal the tip effect is removed and
 * the colour square, if set, explodes the stored bubble. finished is static, so every bolt shares
 * it.
 */
package com.taltavik.newgameproject.bubblepopper.powerups;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.VFXData;
import com.taltavik.newgameproject.bubblepopper.Bubble;
import com.taltavik.newgameproject.bubblepopper.BubbleGrid;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;

public class LightingBoltWithLerp extends GameObject {
    public GameObject source;
    public GameObject destination;
    public Point currentPos;

    public Timer timer = new Timer(0.5f);
    public Entity boltVfx;
    public Bubble bubble;
    public PowerUpColourSquare colourSquare;
    public float lerpProgress = 0.1f;

    public LightingBoltWithLerp() {
        super(381);
        // Packing is turned off before the laser animations are loaded.
        Bitmap.setPacking(Bitmap.Packing.NONE);
        BitmapCacher.loadLaserAnimations();
        animation = BitmapCacher.laserAnimations.get("colorSquare");
        finished = false;
        setScale(0.5f);
    }

    /**
     * Shared by all bolts. Any bolt that loses an end stops rendering for all of them, until the
     * constructor or initialize resets it.
     */
    public static boolean finished;
    public boolean recycling = false;
    public VFXData vfxData;
    @Override
    public void onPostCreate() {
        // Gives the bolt 20×20 bounds centred on its position.
        left = position.x-10;
        right = position.x+10;
        bottom = position.y-10;
        top = position.y+10;
    }

    /**
     * The first call spawns the looping effect at destination; later calls move it to the tip. If
     * spawning returns null, it is tried again on the next frame.
     */
    public void updateBoltVfx(){
        if(boltVfx == null) {
            boltVfx = VFXData.spawnAtDefault(vfxData, destination.position.x, destination.position.y, false, -1, 0.0f, 1.0f,false, this,false, null);
            if(boltVfx != null)
                boltVfx.z = z+1;
        } else {
            boltVfx.position.x = currentPos.x;
            boltVfx.position.y = currentPos.y;
        }
    }

    @Override
    public void onRemoved() {
        if (boltVfx!=null) {
            boltVfx.setRemovable(true);
        }
        if(colourSquare!=null) {
            colourSquare.explode(bubble);
        }
    }

    @Override
    public boolean collidesWith(GameObject gameObject) {
        return false;
    }

    @Override
    public boolean isVisibleIn(Rect cameraRect) {
        return true;
    }

    public void initialize(GameObject source, GameObject destination, String lerpType, VFXData vfxData, float delay, float lerpProgress) {
        finished = false;
        setRemovable(false);
        // delay is how long the bolt stays after the tip comes within 75 units.
        timer.setDuration(delay);
        this.source = source;
        this.destination = destination;
        currentPos = new Point(this.source.position);
        this.lerpProgress = lerpProgress;
    }

    @Override
    public void render(PolygonSpriteBatch _go, Point cameraOffset) {
        if(finished) return;
        float startX = source.position.x;
        float startY = source.position.y + 170;

        float endX = currentPos.x;
        float endY = currentPos.y;

        Bitmap bitmap = animation.frames[animation.animationId][animation.frameIndex].croppedBitmap;

        float distance = Utility.distanceBetween(startX, startY, endX, endY);
        int height = bitmap.getHeight();
        float originX = 0;
        float originY = bitmap.getHeight() / 2;

        // drawWidth is the distance divided by the x scale, so that after scaling the strip spans
        // exactly the distance. For example, distance 300 at scale 0.5 gives drawWidth 600, which
        // draws 300 long.
        float spriteWidth = 1 / getScaleX();
        float drawWidth;

        drawWidth = distance * spriteWidth;

        double angleDegree = Utility.angleBetween(startX, startY, endX, endY);

        float scaleX = getScaleX();
        float scaleY = getScaleY();

        // The origin is at the left edge, half-way up, so the strip rotates about its start point.
        Bitmap.draw(_go, bitmap, startX, startY - bitmap.getHeight() / 2.0f, 0, -1, (int) drawWidth, height, originX, originY, (float) angleDegree, scaleX, scaleY, cameraOffset, 255, 255, 255, 255);
    }

    @Override
    public void renderPost(PolygonSpriteBatch _go, Point cameraOffset) {
        if(finished) return;
        drawDebugBones(_go, cameraOffset);
    }

    @Override
    public boolean isInRect(Rect rect) {
        return true;
    }

    @Override
    public void release() {
        // Re-entry guard around the base release.
        if(recycling) return;
        recycling = true;
        super.release();
        recycling = false;
    }

    @Override
    public void onAnimationComplete(int animationId) {
    }

    @Override
    public void onUpdateAnimation() {
        BubbleGrid.boardInFlux = true;
        ViewGameplay.getInstance().bubbleGrid.popDelayTimer.activate();
        // The clamp runs before the increment, so the factor never exceeds 1.006. Starting at 0.1,
        // the first frame moves 10.6% of the gap, and the factor reaches 1 after 150 frames.
        if(lerpProgress > 1.0f) lerpProgress = 1.0f;
        lerpProgress += 0.006f;
        currentPos.x = Utility.lerp(currentPos.x, destination.position.x, lerpProgress);
        currentPos.y = Utility.lerp(currentPos.y, destination.position.y, lerpProgress);
        position.copyFrom(currentPos);

        // The timer is activated only once, on the first frame the tip is within 75 units.
        if (Utility.distance(currentPos, destination.position) < 75 && !timer.isEnabled()) {
            timer.activate();
        }
        if (timer.update()) {
            timer.stop();
            setRemovable(true);
        }

        if(source == null || destination == null) {
            finished = true;
            setRemovable(true);
        }
        // The bolt is removed together with its colour square.
        if(colourSquare != null && colourSquare.isRemovable()){
            setRemovable(true);
        }

        // Once finished, neither the tip effect nor the animation is advanced.
        if(finished) return;
        updateBoltVfx();
        animation.update();
    }


    @Override
    public void update() {

    }

    @Override
    public void updateObject() {

    }

    @Override
    public void onEventWithData(int id, float time, String name) {

    }
}
