package com.taltavik.platform;

import c.a.a.q.a_2;

/**
 * Receives gamepad axis movement, giving the axis id and its value.
 */
public interface AxisListener {

	void onAxisMoved(a_2 gamepad, int axisID, float peak);

}
