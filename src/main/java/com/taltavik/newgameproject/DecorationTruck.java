/*
 * Map object moved sideways on each update by its parsed speed.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.GameObject;

/**
 * A truck decoration that drives across the map at its "speed" attribute (units per step, 2 by
 * default; negative drives left) and plays its animation.
 */
public class DecorationTruck extends GameObject {
    public float speed;

    public DecorationTruck(EntityMapInfo entityMapInfo) {
        super(9999, entityMapInfo);
        speed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("speed", "2"));
    }

    @Override
    public void update() {
        // Scaled by deltaTime: speed 2 with a deltaTime of 0.5 moves 1 unit. No bound here stops
        // the truck.
        position.x += speed * deltaTime;
    }
}
