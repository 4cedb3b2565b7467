/*
 * Offers one static load() call for a level's gold value; calling it changes no state.
 */
package com.taltavik.newgameproject;

/**
 * Gold a level is worth, loaded with the level data. No line reads a level's gold value, so
 * there is nothing to load yet.
 */
public class LevelGoldValue {
    public static void load() {
    }
}
