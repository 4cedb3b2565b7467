package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.Bitmap;

/**
 * Base of every live game object (player, enemies, bullets, spawners, effects): an Entity with a
 * type id, a collision shape and the motion state that the object kinds share. The entity's
 * gameObject link points back at the object itself, so code holding the Entity reaches it.
 */
public abstract class GameObject extends Entity {

    public Collision collision;
    /**
     * 1 facing right, -1 facing left.
     */
    public int facingDirection = 1;
    public boolean isActive;
    public float offsetX;
    public float offsetY;
    public int zOrder;
    public float gravity;
    public float timeStep = 1.0f;
    public boolean initialized;
    public Animation secondaryAnimation;
    public CollisionPoly lastGroundPoly;
    public boolean wasHit;
    public boolean isSolid;
    public boolean isBlocking;
    public boolean isAdditive;
    public boolean screenAdded;
    public boolean addedToScreen;
    public boolean inCameraView;
    public String debugLabel;

    public GameObject(int type) {
        super();
        this.type = type;
        gameObject = this;
    }

    public GameObject(int type, EntityMapInfo mapInfo) {
        super(mapInfo);
        this.type = type;
        gameObject = this;
    }

    /**
     * Per-object logic step of the object kind.
     */
    public abstract void updateObject();

    public abstract boolean collidesWith(GameObject other);

    /**
     * Runs when the map removes the object; pooled kinds hand themselves back to their pool here.
     */
    public void updateDerived() {
    }

    @Override
    public void onDestroy() {
        updateDerived();
    }

    @Override
    public void paint(PolygonSpriteBatch r, Point cameraPosition) {
        drawEntity(r, cameraPosition);
    }

    @Override
    public void onEvent(int eventId) {
    }

    @Override
    public void onEventWithData(int eventId, float floatValue, String eventValue) {
    }

    @Override
    public void resetEntity() {
    }

    /**
     * Keeps the collision shape on the object after it moved.
     */
    public void updateCollision() {
        if (collision != null) {
            collision.updateBounds();
        }
    }

    public boolean isFinished() {
        return isRemovable();
    }

    public void drawBounds(PolygonSpriteBatch r, Point cameraPosition) {
        if (collision != null) {
            collision.draw(r, cameraPosition);
        }
    }

    /**
     * Marks every bone of the object's skeleton with a small square.
     */
    public void drawDebugBones(PolygonSpriteBatch r, Point cameraPosition) {
        if (animation == null || animation.skeleton == null || animation.skeleton.skeleton == null) {
            return;
        }
        Array<Bone> bones = animation.skeleton.skeleton.getBones();
        for (int i = 0; i < bones.size; i++) {
            Bone bone = bones.get(i);
            Bitmap.draw(r, bone.getWorldX() - cameraPosition.x - 2, bone.getWorldY() - cameraPosition.y - 2, 4f, 4f, 255, 0, 0, 255);
        }
    }
}
