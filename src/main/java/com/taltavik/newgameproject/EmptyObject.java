/*
 * An invisible game object that carries child objects, moves along an optional path, spins at a
 * configurable rate and, when hidden, eases toward the camera centre. Its bounds come from the map
 * data offsets relative to its position. It marks itself removable once it has no children. Switch
 * events can change its speed and spin. A stub animation reports the bounds' width and height as
 * frame counts, and drawDebug outlines the bounds.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.platform.Bitmap;

public class EmptyObject extends GameObject {
    /**
     * While true, detachFromTimelines does nothing, so the object stays bound to its timelines.
     */
    public boolean stopped;
    /**
     * Not read anywhere in this class; release only deactivates it.
     */
    public Timer timer = new Timer(3f);
    /**
     * Fraction of the gap to the camera centre covered each frame while hidden. A value of 0.5
     * halves the gap every frame.
     */
    public float followFactor;
    public float angularVelocity;
    /**
     * The lock flags zero the follow factor on their axis, so the object follows the camera on the
     * other axis only.
     */
    public boolean lockX;
    public boolean lockY;
    public boolean destroying=false;
    /**
     * Multiplies the path step. Set from the "speed" map attribute (default 2) or from a "speed"
     * switch event.
     */
    private float pathSpeed;
    public EmptyObject(float x, float y) {
        super(8999);
        this.position = new Point(x, y);
    }

    /**
     * When set, children are only prepared instead of being fully updated.
     */
    public boolean useCameraOnly = false;

    @Override
    public void updateChildren() {
        // With useCameraOnly set, children only get onPrepare, not the parent's full child update.
        if (!useCameraOnly) {
            super.updateChildren();
        } else {
            for (int i = 0; i < children.size(); i++) {
                children.get(i).onPrepare();
            }
        }
    }

    @Override
    public void onPostCreate() {
        setBounds(mapInfo);
    }
    @Override
    public void update() {}

    @Override
    public void updateObject() {}

    @Override
    public boolean collidesWith(GameObject otherEntity) {
        return false;
    }

    @Override
    public void onEvent(int inputIndex) {

    }

    @Override
    public void onEventWithData(int type, float entityId, String param) {
    }

    public void moveByVelocity() {
        // The path helper returns the new velocity; speed stored in pathSpeed scales the step each
        // frame.
        velocity = path.update(position, velocity, pathSpeed, pathTypeValue);
        // Example: velocity (1, 0), pathSpeed 2 and deltaTime 0.016 move x by 0.032. pathSpeed is
        // also passed to path.update, which returns the new velocity.
        position.x += (velocity.x * pathSpeed * deltaTime);
        position.y += (velocity.y * pathSpeed * deltaTime);
    }

    @Override
    public void onRemoved() {
        super.onRemoved();
    }

    @Override
    public void onSwitchFloatEvent(Switch_v2 tv, String property, float value) {
        if (property.equalsIgnoreCase("speed")) {
            // The speed switch sets the path speed multiplier.
            pathSpeed = value;
        }
        // Property names are matched ignoring letter case, and each property is checked on its
        // own.
        if (property.equalsIgnoreCase("angularVelocity")) {
            angularVelocity = value;
        }
    }

    @Override
    public boolean isInRect(Rect entityRect) {
        return super.isInRect(entityRect);
    }

    @Override
    public void drawDebug(PolygonSpriteBatch rc, Point offset) {
        if (path != null) {
            path.draw(rc, offset);
        }
        // Four magenta lines, 3 pixels wide, outline the bounds shifted by the camera offset.
        Bitmap.drawLine(rc, left - offset.x, bottom - offset.y, left - offset.x, top - offset.y, 3, 255, 0, 255, 255);
        Bitmap.drawLine(rc, left - offset.x, bottom - offset.y, right - offset.x, bottom - offset.y, 3, 255, 0, 255, 255);
        Bitmap.drawLine(rc, left - offset.x, top - offset.y, right - offset.x, top - offset.y, 3, 255, 0, 255, 255);
        Bitmap.drawLine(rc, right - offset.x, top - offset.y, right - offset.x, bottom - offset.y, 3, 255, 0, 255, 255);
    }

    //region Helper Functions
    public final void setBounds(EntityMapInfo mapInfo) {
        // The bounds array holds offsets from the position in the order left, bottom, right, top.
        // With x 100, bounds[0] -20 and bounds[2] 30, left is 80 and right is 130.
        this.left = this.position.x + mapInfo.bounds[0];
        this.right = this.position.x + mapInfo.bounds[2];
        this.bottom = this.position.y + mapInfo.bounds[1];
        this.top = this.position.y + mapInfo.bounds[3];
    }

    @Override
    public void detachFromTimelines(){
        if(stopped) return;
        super.detachFromTimelines();
    }

    @Override
    public void release() {
        // The destroying flag stops re-entry if super.release() calls back into release.
        if(destroying){
            return;
        }
        destroying=true;
        if (null != timer)
            timer.deactivate();
        timer = null;
        super.release();
        destroying=false;
    }

    @Override
    public void onUpdateAnimation() {
        if (path != null) {
            moveByVelocity();
        }
        // Spin is scaled by deltaTime, so it advances by angularVelocity per unit of time.
        rotation += angularVelocity * deltaTime;

        // An object with a null or empty child list marks itself for removal.
        if (children == null || children != null && children.size() == 0) {
            setRemovable(true);
        }
        if (hidden) {
            // This step is not scaled by deltaTime. For example, with the camera at x 500, the
            // object at 400 and followFactor 0.1, x rises by 10 each frame.
            float diffX = (CameraController.getCenterX() - position.x) * (lockX ? 0 : followFactor);
            float diffY = (CameraController.getCenterY() - position.y) * (lockY ? 0 : followFactor);
            position.x += diffX;
            position.y += diffY;
        }
    }

    public EmptyObject(EntityMapInfo mapInfo) {
        super(8999, mapInfo);
        // Speed defaults to 2 and angular velocity to 0 when the map data does not set them.
        this.pathSpeed = Float.parseFloat(mapInfo.attributes.getOrDefault("speed", "2"));
        angularVelocity = mapInfo.attributes.containsKey("angularVelocity") ? Float.parseFloat(mapInfo.attributes.get("angularVelocity")) : 0;
        setBounds(mapInfo);
        // The stub animation does nothing on play or update. It reports the bounds' height as the
        // current frame and the width as the frame count, both truncated to int.
        animation = new Animation() {
            @Override
            public void playAnimation(int frameId) {

            }
            @Override
            public void play(int frameId, boolean restart, int loopCount) {

            }
            @Override
            public int getCurrentFrame() {
                return (int) (top - bottom);
            }
            @Override
            public int getFrameCount() {
                return (int) (right - left);
            }
            @Override
            public void update() {}
            @Override
            public void deallocate() {}
        };
    }

    @Override
    public void drawOverlay(PolygonSpriteBatch rc, Point offset) {

    }

    @Override
    public void deallocate() {
    }
}
