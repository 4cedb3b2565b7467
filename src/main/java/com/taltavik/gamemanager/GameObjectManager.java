/*
 * Gives restart code one call, clearAll, which keeps no state and does nothing itself.
 */
package com.taltavik.gamemanager;

/**
 * Entry point for resetting game-object state when the game starts over in the same process.
 * The objects themselves live in the map's lists, which PolygonMap.resetStatics clears, so no
 * list is kept here.
 */
public class GameObjectManager {

    public static void clearAll() {
    }
}
