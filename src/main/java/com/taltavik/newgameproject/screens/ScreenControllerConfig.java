/*
 * Runs a local multiplayer lobby that maps input devices to four player slots. initialize builds
 * the slots and a joined list holding the local device plus every connected controller, and makes
 * this screen the only controller listener. Pressing A on a controller, or key 118 for the local
 * device, puts that device in the first free slot or takes it out, and any such change clears
 * ready. Y passes the slot array to the input mapper and sets ready; X, only when ready, restores
 * the game's listener, marks the game as multiplayer and changes to view 505. update recomputes
 * the unassigned devices every frame for paint to list.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.math.Vector3;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.inputmapping.XboxConstants;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;

public class ScreenControllerConfig extends Screen implements ControllerListener {
	
	
	/**
	 * Slot i belongs to player i + 1, and a null entry marks an empty slot.
	 */
	public InputDevice[] devices;
	public ArrayList<InputDevice> selectableDevices;
	/**
	 * Holds every device that has connected, whether or not it sits in a slot.
	 */
	public ArrayList<InputDevice> joinedDevices;
	public InputDevice localDevice;
	public DictionaryKeyValue<Controller, InputDevice> devicesByKey;
	/**
	 * Cleared on every slot change, so Y has to be pressed again after any join or leave before X
	 * will start.
	 */
	public boolean ready;

	public ScreenControllerConfig(int id, GameView view) {
		super(id, view);
	}

	@Override
	public void handleMessage(String s) {

	}

	@Override
	public void onDialogResult(int id, int selection, String[] values) {

	}

	@Override
	public void pointerPressed(int pointerId, int x, int y) {

	}

	@Override
	public void pointerReleased(int pointerId, int x, int y) {

	}

	@Override
	public void pointerDragged(int pointerId, int x, int y) {

	}

	@Override
	public void keyReleased(int keyCode) {

	}

	@Override
	public void paintBackground(PolygonSpriteBatch c) {

	}

	/**
	 * Example: joined [local, padA, padB] with slots [padA, null, null, null] leaves selectable as
	 * [local, padB].
	 */
	public final void refreshDeviceList() {
		//Add all devices to selectableDevices
		selectableDevices.clear();
		selectableDevices.addAll(joinedDevices);
		//iterate on devices, removing any used
		for (int i = 0; i < devices.length; i++) {
			InputDevice dev = devices[i];
			if (dev != null) {
				selectableDevices.remove(dev);
			}
		}

	}

	public final void registerControllers() {
		for (ControllerListener cl : Controllers.getListeners()) {

		}
	}

	public void submitConfig() {
		// The array is handed over as it is, empty slots included.
		GameGDX.inputMapper.assignDevices(devices);
	}

	@Override
	public void paint(PolygonSpriteBatch renderContext) {

		for (int i = 0; i < selectableDevices.size(); i++) {
			Bitmap.drawText(renderContext, ""+selectableDevices.get(i), 100, 100 + 50 * i);
		}

		for (int i = 0; i < devices.length; i++) {
			InputDevice dev = devices[i];
			if (dev == null) {
				// Rows are 50 pixels apart from y = 100, so Player 1 is at 100 and Player 4 at
				// 250.
				Bitmap.drawText(renderContext, "Player " + (i + 1) + ": Empty", 700, 100 + 50 * i);
			} else {
				Bitmap.drawText(renderContext, "Player " + (i + 1) + ": " + dev.toString(), 700, 100 + 50 * i);
			}
		}

		Bitmap.drawText(renderContext, "Press A or Enter to activate", GameManager.screenWidth * 0.2f, GameManager.screenHeight * 0.4f);

		if (!ready) {
			Bitmap.drawText(renderContext, "Not Ready:: Press Y to confirm players", GameManager.screenWidth * 0.2f,
					GameManager.screenHeight * 0.7f);
		} else {
			Bitmap.drawText(renderContext, "Ready!", GameManager.screenWidth * 0.2f, GameManager.screenHeight * 0.7f);
			Bitmap.drawText(renderContext, "Press X To Start", GameManager.screenWidth * 0.2f, GameManager.screenHeight * 0.8f);
		}
	}



	/**
	 * Fills the first empty slot; when all four are taken the call does nothing and the device
	 * stays unassigned.
	 */
	public final void assignSlot(InputDevice[] devices, InputDevice dev) {
		for (int i = 0; i < devices.length; i++) {
			if (devices[i] == null) {
				devices[i] = dev;
				return;
			}
		}
	}

	/**
	 * Compares by reference, so a null dev matches the first empty slot, and -1 means no match.
	 */
	public final int indexOfDevice(InputDevice[] devices, InputDevice dev) {
		for (int i = 0; i < devices.length; i++) {
			if (devices[i] == dev) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void keyPressed(int keyCode) {
		// Key code 118 does for the local device what A does for a controller: it toggles the
		// device's slot.
		if (keyCode == 118) {

			int index = indexOfDevice(devices, localDevice);
			if (index != -1) {
				devices[index] = null;

			} else {
				assignSlot(devices, localDevice);
			}
			ready = false;
		}
	}

	@Override
	public void initialize() {
		devices = new InputDevice[4];
		selectableDevices = new ArrayList<>();
		devicesByKey = new DictionaryKeyValue<>();
		joinedDevices = new ArrayList<>();
		localDevice = new InputDevice(true);
		joinedDevices.add(localDevice);


		this.registerControllers();
		// Clearing removes every registered listener, including the game's own; onExit puts
		// GameGDX.instance back.
		Controllers.clearListeners();
		Controllers.addListener(this);

		Array activeDevices = Controllers.getControllers();

		// Controllers connected before initialize raise no connected event, so they are joined
		// here.
		for (int i = 0; i < activeDevices.size; i++) {
			InputDevice dev = new InputDevice((Controller) activeDevices.get(i));
			devicesByKey.put((Controller) activeDevices.get(i), dev);
			joinedDevices.add(dev);
		}
	}

	@Override
	public void pause() {

	}

	@Override
	public void onEnter() {

	}

	@Override
	public void onExit() {
		Controllers.clearListeners();
		Controllers.addListener(GameGDX.instance);

	}

	@Override
	public void deallocate() {

	}

	@Override
	public void update() {
		// Rebuilding each frame keeps the selectable list in step with joins, leaves and
		// disconnects.
		this.refreshDeviceList();
	}

	@Override
	public void connected(Controller controller) {
		InputDevice device = new InputDevice(controller);
		this.devicesByKey.put(controller, device);
		joinedDevices.add(device);

	}

	@Override
	public void disconnected(Controller controller) {
		InputDevice device = this.devicesByKey.get(controller);
		joinedDevices.remove(device);
		this.devicesByKey.remove(controller);

		// A controller that disconnects also gives up its player slot.
		int index = indexOfDevice(devices, device);
		if (index != -1) {
			devices[index] = null;
		}

	}

	@Override
	public boolean buttonUp(Controller controller, int buttonCode) {
		return false;
	}

	@Override
	public boolean buttonDown(Controller controller, int buttonIndex) {
		if (buttonIndex == XboxConstants.buttonA) {
			InputDevice device = this.devicesByKey.get(controller);
			int index = indexOfDevice(devices, device);


			if (index != -1) {
				devices[index] = null;
			} else {
				assignSlot(devices, device);
			}

			ready = false;
		} else if (buttonIndex == XboxConstants.buttonX && ready) {
			// onExit is called directly so the game's listener is restored before the view
			// changes.
			onExit();
			Game.isMultiplayer =true;
			Game.changeView(505);
		} else if (buttonIndex == XboxConstants.buttonY) {
			// Submits whatever is in the slots, even if all four are empty.
			submitConfig();
			Debug.logInfo("submitted");
			ready = true;

		}

		return false;
	}

	@Override
	public boolean axisMoved(Controller controller, int axisCode, float value) {
		return false;
	}

	@Override
	public boolean povMoved(Controller controller, int sliderCode, PovDirection value) {
		return false;
	}

	@Override
	public boolean xSliderMoved(Controller controller, int sliderCode, boolean value) {
		return false;
	}

	@Override
	public boolean ySliderMoved(Controller controller, int sliderCode, boolean value) {
		return false;
	}

	@Override
	public boolean accelerometerMoved(Controller controller, int accelerometerCode, Vector3 value) {
		return false;
	}
}
