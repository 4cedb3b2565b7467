/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.taltavik.newgameproject.player;

public class PlayerClass {
}
