/*
 * Declares an empty non-static inner class Pack, so any Pack instance needs an enclosing
 * PackManager.
 */
package com.taltavik.newgameproject.menu;

public class PackManager {
    public class Pack {
    }
}
