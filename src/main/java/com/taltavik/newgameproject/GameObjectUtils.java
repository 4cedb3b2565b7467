/*
 * Moves simple falling GameObjects one frame at a time, with y growing downward: gravity adds to
 * velocity.y and the ground probe looks one unit below position. applyGravity reads the onGround
 * flag that updateGround writes, so calling updateGround first lets gravity stop on the frame the
 * object lands; applyVelocity then moves position by the velocity scaled with deltaTime.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.collisions.CollisionPoly;

/**
 * Motion helpers shared by the simple falling objects, falling as in EnemyUtils.applyGravity.
 */
public class GameObjectUtils {

    public static void applyGravity(GameObject object) {
        if (object.onGround) {
            return;
        }
        // Speed gained is scaled by frame time; e.g. fallAcceleration 2000 and deltaTime 0.016 add
        // 32 per frame. The cap only limits downward speed, and a negative (upward) velocity.y is
        // never clamped.
        object.velocity.y += object.fallAcceleration * object.deltaTime;
        if (object.velocity.y > object.terminalVelocity) {
            object.velocity.y = object.terminalVelocity;
        }
    }

    public static void applyVelocity(GameObject object) {
        object.position.x += object.velocity.x * object.deltaTime;
        object.position.y += object.velocity.y * object.deltaTime;
    }

    /**
     * The collision poly just under the object that shares no flag with mask, or null.
     */
    public static CollisionPoly findGroundPoly(GameObject object, int mask) {
        if (PolygonMap.getInstance() == null) {
            return null;
        }
        // With no polygon map loaded there is no ground, so objects keep falling.
        return PolygonMap.getInstance().findCollisionPolyByMask(object.position.x, object.position.y + 1, mask);
    }

    public static void updateGround(GameObject object) {
        object.onGround = findGroundPoly(object, 0) != null;
    }
}
