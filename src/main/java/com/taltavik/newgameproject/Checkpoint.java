/*
 * A map trigger that records a respawn point. On first contact it stores a copy of its
 * CheckpointInfo, with the name of the music playing at that moment, in
 * ViewGameplay.checkpointInfo. The info is built in loadTutorialEntities() from the
 * comma-separated "checkpointSwitchToActivate" property and the object's position, so it must be
 * loaded before the first collision. Its collision is put on the "onlyWithPlayer" layer, and the
 * collision extents become the object's bounds after creation.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.collisions.CollisionBlender;
import com.taltavik.gamemanager.sound.MusicNode;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.DictionaryKeyValue;

public class Checkpoint extends GameObject {

    public CheckpointInfo checkpointInfo;
    public boolean deallocating = false;
    /**
     * Set on first contact and never cleared here, so each instance records the checkpoint only
     * once.
     */
    public boolean activated;

    public Checkpoint(EntityMapInfo entityMapInfo) {
        super(358, entityMapInfo);

        // The collision shape is built from the map bounds.
        collision = new CollisionBlender(this, entityMapInfo.bounds);
        collision.setLayer("onlyWithPlayer");

    }

    @Override
    public void onPostCreate() {
        // The object's bounds are copied from the collision shape's extents.
        left = collision.getMinX();
        right = collision.getMaxX();
        bottom = collision.getMinY();
        top = collision.getMaxY();
    }

    // Loads the checkpoint with all properties
    @Override
    public void loadTutorialEntities() {
        super.loadTutorialEntities();
        readCheckpointInfo(mapInfo.properties);
    }

    @Override
    public void onRemoved() {
        super.onRemoved();
    }

    @Override
    public void update() {

    }

    @Override
    public void updateObject() {

    }

    @Override
    public boolean collidesWith(GameObject other) {
        if (!activated) {
            // A copy is stored so setting the music name does not change this checkpoint's own
            // info. collidesWith() always returns false.
            ViewGameplay.checkpointInfo = new CheckpointInfo(this.checkpointInfo);
            ViewGameplay.checkpointInfo.setMusicName(MusicNode.getCurrentMusicName());
            activated = true;
        }
        return false;
    }


    @Override
    public void onAnimationComplete(int animationId) {

    }

    @Override
    public void onSwitchFloatEvent(Switch_v2 s, String cmd, float data) {

    }

    public final void readCheckpointInfo(DictionaryKeyValue<String, String> props) {
        String switches = props.get("checkpointSwitchToActivate");

        if (switches != null) {
            // Example: "a,b" gives {"a", "b"}. The names are not trimmed, so "a, b" gives " b" as
            // the second name.
            String[] switchesStr = switches.split(",");
            checkpointInfo = new CheckpointInfo(switchesStr, position.x, position.y);
        } else {
            // Without the property, the info holds an empty switch list.
            checkpointInfo = new CheckpointInfo(new String[0], position.x, position.y);
        }
    }

    @Override
    public void onUpdateAnimation() {

    }

    @Override
    public boolean isInRect(Rect rect) {

        return super.isInRect(rect);
    }

    @Override
    public void paint(PolygonSpriteBatch renderContext, Point cameraPosition) {
        // paint() draws only the collision shape.
        collision.draw(renderContext, cameraPosition);
    }

    @Override
    public void drawDebug(PolygonSpriteBatch renderContext, Point cameraPosition) {
        drawText(renderContext, "checkpoint: " + activated, 0, cameraPosition);
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {

    }

    @Override
    public void release() {
        // This guard stops a nested release() call while super.release() runs.
        if (deallocating) return;
        deallocating = true;

        super.release();
        deallocating = false;

    }


}
