package com.taltavik.newgameproject.cafe;

import com.badlogic.gdx.utils.JsonValue;

/**
 * Holds the data for one food type: its name, animations and placement.
 */
public class CafeFoodInfo {
	/**
	 * name of the info
	 */
	public String name;
	/**
	 * list of animations
	 */
	public String[] animationNames;

	/**
	 * Animation ids.
	 */
	public int[] animationIds;
	public boolean isActive;

	public JsonValue data;

	public float positionX;
	public float positionY;
	public float scale;

	public String path;
	/** Seconds the food takes; -1 when it has no timer. */
	public float timerDuration = -1;
}
