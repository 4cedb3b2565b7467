/*
 * Provides a camera target that scrolls the view by itself. It makes itself CameraController's
 * target, and once started it moves each frame, along its path or by a fixed velocity per call. It
 * can be started by its timer, by the isActive attribute or by an "activate" switch event. Map
 * attributes set its speed, zoom, timer interval and velocity, and switch events can change its
 * start point and velocity. refreshChildren hands the camera back to the active player.
 */
package com.taltavik.gamemanager.camera;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

public class CameraAutoScroll extends GameObject {

    /**
     * startX and startY are the points updateObject returns to when the object is reused.
     */
    public float startX, startY, interval;
    public Timer timer;
    public boolean active2;
    public boolean disposing = false;

    public CameraAutoScroll(EntityMapInfo r) {
        // initialize() runs before loadConfig, so the timer is built again once timeInterval
        // from the map has been read.
        super(9996, r);
        // Runs while interval is still unset, so this timer is replaced once loadConfig has read
        // the map value.
        initialize();
        loadConfig(r.attributes);
        timer = new Timer(interval);
    }

    /**
     * for reuse
     */
    @Override
    public void updateObject() {
        active2 = false;
        position.x = startX;
        position.y = startY;
        if (path != null) path.initializeFor(this, -1);
        timer.reset();
        resetPosition();
    }

    /**
     * The path gives a new velocity, and the step is scaled by left, which loadConfig reads from
     * the speed attribute, and by deltaTime.
     */
    public final void moveAlongPath() {
        velocity = path.update(position, velocity, left, pathTypeValue);
        position.x += velocity.x * left * deltaTime;
        position.y += velocity.y * left * deltaTime;
    }

    public void initialize() {
        startX = position.x;
        startY = position.y;
        velocity = new Point(1, 1);
        pathTypeValue = 2;
        CameraController.setTarget(this);
        timer = new Timer(interval);
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void update() {

    }

    @Override
    public void onUpdateAnimation() {
        // When the timer fires it starts the scroll, and this stays on until the object is reset
        // for reuse.
        if (timer.update() && timer.isEnabled()) {
            active2 = true;
            timer.activate();
        }
        if (active2) {
            // Claims the camera again each frame, so another object cannot keep the target while
            // the scroll is running.
            CameraController.setTarget(this);
            if (path != null) {
                moveAlongPath();
            } else {
                // Without a path, it moves by the raw velocity each call, with no speed or
                // deltaTime scaling.
                position.x += velocity.x;
                position.y += velocity.y;
            }
        }


    }

    public final void resetPosition() {
        // While the timer has not fired, the object jumps to the camera centre, so the scroll
        // starts from the current view and not from its map position.
        if (!timer.update()) {
            position.x = CameraController.getCenterX();
            position.y = CameraController.getCenterY();
        }
        if (path != null) path.initializeFor(this, -1);
        CameraController.setTarget(this);
    }

    @Override
    public boolean collidesWith(GameObject gameObject) {
        return false;
    }

    public final void loadConfig(DictionaryKeyValue<String, String> attributes) {
        left = Float.parseFloat(attributes.getOrDefault("speed", "6"));
        // With no scale attribute, the camera's current zoom is written back, which leaves it
        // unchanged.
        GameManager.camera.setZoom(Float.parseFloat(attributes.getOrDefault("scale", "" + GameManager.camera.getZoom())));

        // Defaults are a 3 interval, a speed of 6, inactive, and a velocity of 1 on both axes.
        interval = Float.parseFloat(mapInfo.attributes.getOrDefault("timeInterval", "3"));
        active2 = Boolean.parseBoolean(attributes.getOrDefault("isActive", "false"));

        velocity.x = Float.parseFloat(mapInfo.attributes.getOrDefault("velocityX", "1"));
        velocity.y = Float.parseFloat(mapInfo.attributes.getOrDefault("velocityY", "1"));
    }

    @Override
    public void refreshChildren() {
        CameraController.setTarget(ViewGameplay.playerQuery.getActivePlayer());
    }

    @Override
    public void paint(PolygonSpriteBatch renderContext, Point cameraPos) {
        if (Debug.debugEnabled) {
            Bitmap.draw(renderContext, position.x - cameraPos.x, position.y - cameraPos.y, 5f, 5f, 0, 0, 255, 255);
            Bitmap.drawText(renderContext, "autoScroll: " + active2, position.x - cameraPos.x, position.y - cameraPos.y, 255, 0, 0, 255);
            if (path != null) path.draw(renderContext, cameraPos);
        }
    }

    @Override
    public void onEvent(int gamePadId) {

    }

    @Override
    public boolean isVisibleIn(Rect cameraCoordinateSystem) {
        return true;
    }

    @Override
    public void onEventWithData(int gamePadId, float value, String axis) {

    }

    @Override
    public void onSwitchFloatEvent(Switch_v2 owner, String action, float actionValue) {
        // A non-zero value starts the scroll only if it is not already running, after moving the
        // object to the camera centre.
        if (action.equalsIgnoreCase("activate")) {
            if (actionValue != 0 && !active2) {
                resetPosition();
                active2 = true;
            }
        } else if (action.equalsIgnoreCase("posX")) {
            startX = actionValue;
        } else if (action.equalsIgnoreCase("posY")) {
            // The switch value is negated before it is stored as the start Y.
            startY = -actionValue;
        }

        // These two names are matched with exact case, while the names above ignore case.
        if (action.equals("velocityX"))
            velocity.x = actionValue;
        if (action.equals("velocityY"))
            velocity.y = actionValue;

    }

    @Override
    public void release() {
        // The disposing flag stops a nested call from releasing the object twice while it is being
        // torn down.
        if (disposing) return;

        disposing = true;

        if (timer != null) timer.deactivate();
        timer = null;

        super.release();

        disposing = false;
    }
}
