/*
 * A device is either a keyboard (the flag is set) or a controller (the controller is set and the
 * flag is false). toString names it for display.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.controllers.Controller;

/**
 * One input source a player can join with: the local keyboard/touch device (no controller) or a
 * connected game controller, which is also its key in the screens' device maps.
 */
public class InputDevice {
	public Controller controller;
	public boolean isKeyboard;

	public InputDevice(boolean isKeyboard) {
		this.isKeyboard = isKeyboard;
	}

	public InputDevice(Controller controller) {
		this.controller = controller;
		// A controller device is never marked as a keyboard.
		this.isKeyboard = false;
	}

	@Override
	public String toString() {
		if (controller != null) {
			return controller.getName();
		}
		// The result is "None" only when there is no controller and the keyboard flag is false.
		return isKeyboard ? "Keyboard" : "None";
	}
}
