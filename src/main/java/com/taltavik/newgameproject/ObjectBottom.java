/*
 * A map object with no behaviour of its own. When tutorial entities load, it registers itself as
 * the bottom object of each named entity listed in its belongsTo attribute. Most of its overrides
 * are empty. It always reports itself visible and inside any rect, never collides, and draws only
 * its bounds, plus a point in debug mode.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.platform.Bitmap;

public class ObjectBottom extends GameObject
{

	public ObjectBottom(EntityMapInfo mapInfo)
	{
		super(-1, mapInfo);
	}

	@Override
	public void loadTutorialEntities() {

		super.loadTutorialEntities();

		// belongsTo is a comma-separated list of names looked up in PolygonMap.namedEntities.
		// String.split does not trim, so "a, b" looks up " b". Names with no match are skipped.
		String belongsTo = mapInfo.attributes.get("belongsTo");
		if (belongsTo != null) {
			String[] e = belongsTo.split(",");

			for (int i = 0; i < e.length; i++) {

				String s = e[i];

				Entity entity = PolygonMap.namedEntities.get(s);

				if (entity != null)
					entity.setBottomObject(this);
			}

		}

	}



	@Override
	public void onPostCreate()
	{
	}

	@Override
	public void update() {

	}

	@Override
	public void updateObject()
	{

	}

	@Override
	public void onRemoved()
	{

	}

	@Override
	public void onUpdateAnimation()
	{

	}

	@Override
	public void release()
	{
        // While super.release runs, the flag turns any nested call to release on this object into
        // a no-op.
        if(releasing)
        {
            return;
        }
        releasing=true;
		super.release();
        releasing=false;
	}

	@Override
	public void deallocate()
	{
	}



	@Override
	public void onEvent(int index)
	{

	}

	@Override
	public void onEventWithData(int index, float oldValue, String name)
	{

	}

	@Override
	public boolean isVisibleIn(Rect cameraBounds)
	{
		// Reported visible whatever the camera rect is.
		return true;
	}

	@Override
	public boolean collidesWith(GameObject o) {
		return false;
	}

	@Override
	public void onSwitchFloatEvent(Switch_v2 object, String variableName, float value) {

	}

	@Override
	public boolean isInRect(Rect rect) {
		return true; // simply return true , everytime from here .
	}

	@Override
	public void drawCustom(PolygonSpriteBatch renderContext, Point gameObjectCameraAnchor) {
		// Draws only the bounds.
		drawBounds(renderContext, gameObjectCameraAnchor);
	}
	@Override
	public void drawDebug(PolygonSpriteBatch renderContext, Point gameObjectCameraAnchor) {
		if (Debug.debugEnabled) {
			Bitmap.drawPoint(renderContext, position.x, position.y, gameObjectCameraAnchor);
		}
	}

	public boolean releasing = false;
}
