/*
 * A map object that, on a timer, picks one of the object types parsed from its objects attribute
 * and works out a spawn position. Map attributes configure it: interval, count limit, global or
 * in-bounds placement, and a single-object mode. The constructor fixes the order: computeBounds,
 * then readConfig, which builds the timer and the bound sizes, then parseObjectTypes, then timer
 * activation. A counted spawner marks itself removable and detaches once its count is used up and
 * it has no children. A switch variable named "activate" turns spawning on or off.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

public class ObjectSpawner extends GameObject
{
	/**
	 * Shared by all instances. initStatic disposes it; clearSharedConfig only drops the reference.
	 */
	public static ConfigrationAttributes sharedConfig;

	public int spawnInterval 				= 2;
	public int initialCount ;
	public Rect cameraBounds				= new Rect();
	public Timer spawnTimer;
	public boolean spawnGlobal;
	public boolean spawnInBounds;
	public boolean spawnSingle;
	public Entity singleObject;
	public boolean counted;
	/**
	 * Decreases by one per counted spawn. onResetEntity resets it from initialCount.
	 */
	public int remaining ;
	public int boundsWidth;
	public int boundsHeight;
	public boolean spawningEnabled = true;

	/**
	 * Set to -1 by computeBounds when either map scale is negative. Flips which bounds entry
	 * becomes left and which becomes right.
	 */
	public int direction					= 1;
	//=========================================================================================================
	public int[] objectTypes; //object types that this spawner can generate
	//=========================================================================================================

	public ObjectSpawner(EntityMapInfo mapInfo)
	{
		super(345, mapInfo);
		// Must run before readConfig, because readConfig takes boundsWidth and boundsHeight from
		// left, right, top and bottom.
		computeBounds(mapInfo);
		readConfig(mapInfo.attributes);

		String objectsStr = mapInfo.attributes.get("objects");
		parseObjectTypes(objectsStr);
		spawnTimer.activate();
	}

	static public void clearSharedConfig(){sharedConfig=null;}
	static public void initStatic(){
		if(sharedConfig!=null)sharedConfig.dispose();
		sharedConfig =null;
	}


	@Override
	public void onPostCreate()
	{
		try {
			// Recentres the bounds on position. Integer halving is used: width 201 at x 500 gives
			// left 400 and right 600.
			left = position.x - boundsWidth / 2;
			right = position.x + boundsWidth / 2;
			bottom = position.y - boundsHeight / 2;
			top = position.y + boundsHeight / 2;
		}
		catch (Exception ex)
		{
			Debug.logInfo("ID ................ "+ type);
			ex.printStackTrace();

		}
	}

	@Override
	public void update()
	{

	}

	@Override
	public void updateObject()
	{

	}

	@Override
	public void onUpdateAnimation()
	{
		savePreviousPosition();

		// Runs before the enabled check, so a spent counted spawner still removes itself while
		// disabled.
		trySpawnCounted();

		if(!spawningEnabled)
			return;
		// An empty type list returns early here, which also skips updateChildren.
		if(objectTypes.length<=0)
		{
			return;
		}
		if(spawnTimer.update(deltaTime))
		{
			int rand = PlatformService.randomIntBelow(objectTypes.length);
			spawnRandomType(rand);
		}

		updateChildren();
	}

	@Override
	public void onResetEntity() {
		remaining = initialCount;
	}

	public final void trySpawnCounted()
	{

		// All three conditions are needed: counted, nothing remaining, and no live children.
		if(counted && remaining<=0 && children.size()<=0)
		{
			setRemovable(true);
			detachFromParent();
		}
	}



	public final void spawnRandomType(int index)
	{
		if(counted)
		{
			// When remaining reaches zero, timer ticks do nothing more, but the timer keeps
			// running.
			if(remaining > 0)
			{
				int typeIndex = PlatformService.randomIntBelow(objectTypes.length);
				int type = objectTypes[typeIndex];
				spawnAt(type);
				remaining--;
			}
		}
		else
		{
			int typeIndex = PlatformService.randomIntBelow(objectTypes.length);
			int randType = objectTypes[typeIndex];
			spawnAt(randType);
		}
	}

	public final void spawnAt(int type)
	{
		Point spawnAt = new Point(position.x, position.y);
		if(spawnSingle)
		{
			// In single mode, no position is produced while the tracked object exists and is not
			// marked removable.
			if(singleObject!=null && !singleObject.isRemovable())
			{
				return;
			}
		}//the single spawned object is still alive

		if (spawnGlobal)
		{
			CameraController.copyCameraRectTo(cameraBounds);
			// x is the camera's left edge plus randomIntBelow(32) times 25. y is 20 units below
			// the camera's top edge.
			spawnAt.x = cameraBounds.getLeft() + (PlatformService.randomIntBelow(32) * 25);
			spawnAt.y = cameraBounds.getTop() - 20;
		}
		else if(spawnInBounds)
		{
			// With left 100 and right 300: |100 - 300| = 200, so x is left plus a value from
			// randomIntBelow(200).
			int xBound = (int)Math.abs(Math.abs(left)-Math.abs(right));
			int yBound = (int)Math.abs(Math.abs(top)-Math.abs(bottom));
			spawnAt.x = left + PlatformService.randomIntBelow(xBound);
			spawnAt.y = bottom + PlatformService.randomIntBelow(yBound);
		}
	}

	public final void parseObjectTypes(String objectsStr) {

		ArrayList<Integer> types = new ArrayList<Integer>();
		String objects[] = Utility.splitBy(objectsStr, ",");

		for (int i = 0; i < objects.length; i++)
		{

			// The match is a case-insensitive substring test. Any entry not containing that name
			// is dropped, so objectTypes can end up empty.
			if (objects[i].toUpperCase().contains("enemySmallBugBotCrawler".toUpperCase()))
			{
				types.add(47);
			}
		}

		objectTypes = new int[types.size()];

		for(int i = 0;i<types.size();i++) {
			objectTypes[i] = types.get(i);
		}
	}

	public final void computeBounds(EntityMapInfo mapInfo)
	{
		// A negative scale on either axis mirrors the spawner horizontally.
		if(mapInfo.scale[0] < 0 || mapInfo.scale[1] < 0)
		{
			direction = -1;
		}

		if(direction == -1)
		{
			// bounds[0] and bounds[2] are the horizontal offsets and bounds[1] and bounds[3] the
			// vertical ones, all relative to position.
			left	  = position.x + mapInfo.bounds[2];
			right = position.x + mapInfo.bounds[0];
		}
		else
		{
			left	  = position.x + mapInfo.bounds[0];
			right = position.x + mapInfo.bounds[2];
		}
		top	   = position.y + mapInfo.bounds[3];

		bottom	   = position.y + mapInfo.bounds[1];
	}

	public final void readConfig(DictionaryKeyValue<String, String> attributes) {

		if(attributes.containsKey("spawnInterval"))
		{
			// Integer.parseInt throws NumberFormatException for a value that is not an integer.
			spawnInterval = Integer.parseInt((attributes.get("spawnInterval")));
		}
		// These flags test only whether the key exists, so "isGlobal=false" still turns global
		// placement on.
		if (attributes.containsKey("isGlobal"))
		{
			spawnGlobal = true;
		}
		if(attributes.containsKey("spawnInBounds"))
		{
			spawnInBounds = true;
		}
		if(attributes.containsKey("spawnSingleObject"))
		{
			spawnSingle = true;
		}
		if(attributes.containsKey("count"))
		{
			counted = true;
			remaining =  Integer.parseInt(attributes.get("count"));
			initialCount = remaining;
		}

		// Built here, after spawnInterval may have been overridden.
		spawnTimer = new Timer(spawnInterval);
		boundsWidth = (int) (right - left);
		boundsHeight = (int) (top - bottom);
	}

	@Override
	public boolean collidesWith(GameObject collidingObject) { return false; }

	@Override
	public void onEvent(int prevIndex) { }

	@Override
	public void onEventWithData(int prevIndex, float newValue, String name) { }

	@Override
	public void deallocate()
	{
	}
	@Override
	public boolean isVisibleIn(Rect cameraBounds)
	{
		// Global spawners stay active even when off-camera.
		return super.isVisibleIn(cameraBounds) || spawnGlobal;
	}

	@Override
	public void drawDebug(PolygonSpriteBatch renderContext, Point gameObjectCameraAnchor) {
		if (Debug.debugEnabled) {
			drawDebugBones(renderContext, gameObjectCameraAnchor);
			Bitmap.draw(renderContext, position.x - gameObjectCameraAnchor.x - 25, position.y - gameObjectCameraAnchor.y - 25, 50, 50, 175, 175, 175, 255);
            Bitmap.draw(renderContext, position.x - gameObjectCameraAnchor.x - 3, position.y - gameObjectCameraAnchor.y - 3, 6, 6, 255, 0, 255, 255);
            drawDebugBones(renderContext, gameObjectCameraAnchor);
		}
	}

	@Override
	public void onSwitchFloatEvent(Switch_v2 object, String variableName, float value) {
		if(variableName.equalsIgnoreCase("activate"))
		{
			// Only a value of exactly 1 enables spawning; any other value disables it.
			spawningEnabled = (value==1);
		}
	}

	public boolean disposing = false;
	@Override
	public void release()
	{
		// Guards against release being re-entered during the cleanup and during super.release.
		if(disposing)
			return;
		disposing = true;

		if(spawnTimer!=null)
			spawnTimer.deactivate();
		spawnTimer=null;
		objectTypes=null;

		if(singleObject != null)
		singleObject.release();
		singleObject = null;

		if(cameraBounds!=null)
			cameraBounds.dispose();
		cameraBounds = null;
		super.release();
		disposing = false;
	}
}
