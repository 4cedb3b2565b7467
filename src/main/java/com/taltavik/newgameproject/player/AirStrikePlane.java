/*
 * Runs one air strike: the plane moves right by velocity.x on each update and checks every entity
 * on the map. Any enemy at or left of the plane that has not been hit yet gets strikeDamage once.
 * When the plane passes the camera's right edge it marks itself removable.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.platform.ArrayList;

/**
 * The air strike gadget: a plane that crosses the camera view from its left edge to its right
 * edge along the top, striking each enemy once as it passes over it, then removes itself.
 */
public class AirStrikePlane extends GameObject {
    /**
     * These tuning values are static and shared by every plane; clearStatics puts them back to 100
     * and 25.
     */
    public static float strikeDamage = 100f;
    public static float flySpeed = 25f;

    public ArrayList<Enemy> struckEnemies = new ArrayList<>();

    public AirStrikePlane(Player caller) {
        super(9902);
        // The plane starts at the camera's left edge and top, and its velocity carries it to the
        // right.
        position.setXY(CameraController.getLeftEdge(), CameraController.getTop());
        velocity.setXY(flySpeed, 0);
    }

    public static void clearStatics() {
        strikeDamage = 100f;
        flySpeed = 25f;
    }

    @Override
    public void update() {
        position.x += velocity.x;
        for (int i = 0; i < PolygonMap.getInstance().entities.size(); i++) {
            Entity e = PolygonMap.getInstance().entities.get(i);
            // An enemy is hit once the plane's x reaches it. For example, with enemies at x 10 and
            // 60 and the plane at 30, the first is struck now and the second on a later update.
            // The struckEnemies list keeps each one from being hit twice.
            if (e instanceof Enemy && e.position.x <= position.x && !struckEnemies.contains((Enemy) e)) {
                struckEnemies.add((Enemy) e);
                ((Enemy) e).applyDamage(this, strikeDamage);
            }
        }
        // Removal is only requested here; the plane keeps the same update until the map drops it.
        if (position.x > CameraController.getRight()) {
            setRemovable(true);
        }
    }
}
