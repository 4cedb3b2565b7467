/*
 * Declares an empty PlayerMelee class, with no fields or methods.
 */
package com.taltavik.newgameproject.player;

public class PlayerMelee
{
}
