/*
 * Shows four character skins side by side, each running its run animation, and tracks the input
 * devices that could pick them. Each CharacterSlot owns a Spine skeleton loaded at scale 0.3 and a
 * position that setPosition copies onto the skeleton, and update and paint loop over the four
 * slots. Device tracking starts with one local device, then adds one InputDevice per controller
 * already connected and one per later connect. Disconnects remove that device through the
 * controller map. The screen registers itself as a controller listener in the constructor and on
 * each entry, and removes itself on exit.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.math.Vector3;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;

public class ScreenCharSelect extends Screen implements ControllerListener {

	/**
	 * Keyed by controller, so a disconnect can find and remove the same InputDevice object from
	 * devices.
	 */
	public DictionaryKeyValue<Controller, InputDevice> devicesByKey;
	public ArrayList<InputDevice> devices;
	/**
	 * Created with true and added first, so it stays at index 0 of devices ahead of every
	 * controller.
	 */
	public InputDevice localDevice;

	public class CharacterSlot {
		public Point position;
		public SpineSkeleton skeleton;

		public CharacterSlot(String resName) {
			position = new Point();
			
			// The skeleton has no owning screen, and its position is set again by setPosition
			// straight after construction.
			skeleton = new SpineSkeleton(null, loadResources(resName));
			skeleton.skeleton.setX(position.x);
			skeleton.skeleton.setY(position.y);

			// Every slot plays the same run animation, looked up by the hash in runAnimId.
			skeleton.setAnimation(runAnimId, true);
			new ArrayList<>();


		}
		
		public final SkeletonResources loadResources(String resName){
			// Each slot loads its own resources at scale 0.3, so four sets are loaded for the four
			// skins.
			SkeletonResources res = new SkeletonResources(resName, 0.3f);

			return res;
		}

		public void updateSkeleton() {
			skeleton.update();
		}

		public void render(PolygonSpriteBatch polyGraphics) {
			SpineSkeleton.draw(polyGraphics, skeleton.skeleton);
		}

		public void setPosition(float x, float y) {
			position.setXY(x, y);
			skeleton.skeleton.setX(position.x);
			skeleton.skeleton.setY(position.y);
		}
	}

	public CharacterSlot slots[];
	/**
	 * The hash is computed once at class load and shared by all slots.
	 */
	public static final int runAnimId = PlatformService.computeStringHash("run");

	public ScreenCharSelect(int id, GameView view) {
		super(id, view);
		slots = new CharacterSlot[4];
		slots[0] = new CharacterSlot("Images/GameObjects/Player/Skin/max/deco");
		slots[1] = new CharacterSlot("Images/GameObjects/Player/Skin/mona/deco");
		slots[2] = new CharacterSlot("Images/GameObjects/Player/Skin/dwarfSteamPunk/deco");
		slots[3] = new CharacterSlot("Images/GameObjects/Player/Skin/john/deco");

		// The row starts 330 pixels left of centre and steps 220 per slot; on a 1280-wide screen
		// the slots sit at x = 310, 530, 750 and 970.
		float startX = GameManager.screenWidth / 2 - 10 - 100 * 3 - 20;
		float startY = GameManager.screenHeight/2;
		
		for (int i = 0; i < slots.length; i++) {
			slots[i].setPosition(startX, startY);
			startX += 220;

		}
		
		
		
		
		devicesByKey = new DictionaryKeyValue<>();
		devices = new ArrayList<>();
		localDevice = new InputDevice(true);
		devices.add(localDevice);
		
		
		// This screen registers alongside any controller listeners already present.
		Controllers.addListener(this);
		
		// Controllers connected before this screen was built raise no connected event, so they are
		// added here.
		Array activeDevices = Controllers.getControllers();
		
		for(int i = 0; i < activeDevices.size; i++){
			InputDevice dev = new InputDevice((Controller) activeDevices.get(i));
			devicesByKey.put((Controller) activeDevices.get(i), dev);
			devices.add(dev);
		}
		
	}

	@Override
	public void connected(Controller controller) {
	// Each connect makes a new InputDevice, so a reconnected controller gets a new object rather
	// than its old one.
	InputDevice dev = new InputDevice(controller);
	this.devicesByKey.put(controller, dev);
	this.devices.add(dev);
			
	}

	@Override
	public void disconnected(Controller controller) {
		
		InputDevice dev = devicesByKey.get(controller);
		// The device is removed from the list before the map entry is dropped, since the lookup
		// needs the map.
		devices.remove(dev);
		devicesByKey.remove(controller);
	}

	@Override
	public void pointerReleased(int pointerId, int x, int y) {

	}

	@Override
	public void handleMessage(String s) {

	}

	@Override
	public void pointerDragged(int pointerId, int x, int y) {

	}

	@Override
	public void update() {

		for (int i = 0; i < slots.length; i++) {
			slots[i].updateSkeleton();
		}
	}

	@Override
	public void paint(PolygonSpriteBatch polyGraphics) {

		for (int i = 0; i < slots.length; i++) {
			slots[i].render(polyGraphics);
		}
	}

	@Override
	public void paintBackground(PolygonSpriteBatch polyGraphics) {

	}

	@Override
	public void pointerPressed(int pointerId, int x, int y) {

	}

	@Override
	public void onDialogResult(int id, int selection, String[] values) {

	}

	@Override
	public void initialize() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void onEnter() {
		// The constructor already added this listener, so removing it first keeps it registered
		// only once after re-entry.
		Controllers.removeListener(this);
		Controllers.addListener(this);
	}

	@Override
	public void onExit() {
		// Controller events stop reaching this screen after exit, so connects and disconnects made
		// meanwhile are not tracked.
		Controllers.removeListener(this);
	}

	@Override
	public void deallocate() {

	}

	
	@Override
	public void keyPressed(int keyCode) {
		
	}

	@Override
	public void keyReleased(int keyCode) {
		
	}

	@Override
	
	public boolean buttonUp(Controller controller, int buttonCode) {
		return false;
	}

	@Override
	public boolean buttonDown(Controller controller, int buttonCode) {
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
