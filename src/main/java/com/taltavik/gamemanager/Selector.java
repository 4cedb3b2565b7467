/*
 * A static enabled flag, plus initCenter, which constructs a Point at the centre of the virtual
 * screen.
 */
package com.taltavik.gamemanager;

public class Selector {
	public static boolean enabled;

	public static void initCenter() {
		new Point(GameManager.virtualWidth / 2, GameManager.virtualHeight / 2);
	}

}
