package com.taltavik.newgameproject.cafe;

import c.a.a.w.q;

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

	public q data;

	public float positionX;
	public float positionY;
	public float scale;

	public String path;
}
