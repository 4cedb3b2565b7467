/*
 * Callback for a gamepad axis change, giving the axis id and its value.
 */
package com.taltavik.platform;

import com.badlogic.gdx.controllers.Controller;

public interface AxisListener {

	void onAxisMoved(Controller gamepad, int axisID, float peak);

}
