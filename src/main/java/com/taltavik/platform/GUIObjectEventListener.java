/*
 * Callbacks for a GUI object being pressed or released, each returning a boolean.
 */
package com.taltavik.platform;

import com.taltavik.gamemanager.GUIObject;

public interface GUIObjectEventListener {
	public boolean onPressed(GUIObject go);

	public boolean onReleased(GUIObject go);

}
