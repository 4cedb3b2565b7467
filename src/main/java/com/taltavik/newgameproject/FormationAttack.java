/*
 * Its own Timer, started at construction, paces it. Each time the timer elapses, the event reaches
 * every enemy the map reports as visible; there is no drawing or animation.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Timer;
import com.taltavik.platform.ArrayList;

/**
 * Map object that makes the enemies on screen fire their formation blasts (event 81) every
 * "interval" seconds (attribute, 4 by default), "count" blasts each time (attribute, 5).
 */
public class FormationAttack extends GameObject {
    public Timer attackTimer;
    public String blastCount;

    public FormationAttack(EntityMapInfo entityMapInfo) {
        super(9999, entityMapInfo);
        float interval = Float.parseFloat(entityMapInfo.attributes.getOrDefault("interval", "4"));
        blastCount = entityMapInfo.attributes.getOrDefault("count", "5");
        attackTimer = new Timer(interval);
        attackTimer.activate();
    }

    public static void clearStatics() {
    }

    @Override
    public void update() {
        // The timer is updated first, so it keeps running even while no map exists.
        if (!attackTimer.update() || PolygonMap.getInstance() == null) {
            return;
        }
        ArrayList<GameObject> enemies = PolygonMap.getInstance().getVisibleEnemies();
        for (int i = 0; i < enemies.size(); i++) {
            // The count goes out as the attribute text, unparsed, so a bad value is not caught
            // here.
            enemies.get(i).onEventWithData(81, 0, blastCount);
        }
    }

    /**
     * Left empty: this object has no animation to advance.
     */
    @Override
    public void onUpdateAnimation() {
    }
}
