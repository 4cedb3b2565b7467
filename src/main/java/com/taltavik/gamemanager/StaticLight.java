/*
 * A decoration polygon whose type is set to 9997. It draws nothing while Debug.keyToggle is true
 * and otherwise draws exactly as its parent does.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.decorations.DecorationPolygon;
import com.taltavik.newgameproject.EntityMapInfo;

public class StaticLight extends DecorationPolygon
{

	public StaticLight(EntityMapInfo entityMapInfo)
	{
		super(entityMapInfo);
		type = 9997;
	}
	@Override
	public void paint(PolygonSpriteBatch renderer, Point cameraPoint)
	{
		if(Debug.keyToggle){
			return;
		}
		super.paint(renderer, cameraPoint);
	}
}
