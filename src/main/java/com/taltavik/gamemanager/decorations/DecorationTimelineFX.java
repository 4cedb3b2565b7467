/*
 * Wraps a TimelineFXAnimation as a decoration entity. load builds the animation from a folder
 * derived from the map path and starts it. setEmission and startEmission then push the entity's
 * rotation and horizontal scale into the effect. The rotation goes either to the emission angle
 * or, negated, to the effect's rotation. setPosition stores offsets that drawAnimation subtracts
 * from the camera draw position. Every method except the constructor, getTexturePath and the empty
 * ones dereferences animation, so load must run first.
 */
package com.taltavik.gamemanager.decorations;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.TimelineFXAnimation;
import com.taltavik.newgameproject.EntityMapInfo;

//A decoration entity for TimelineFX
public class DecorationTimelineFX extends DecorationAnimation
{
	public boolean overrideEmissionAngle;	//When true, the rotation is applied to the emission angle. Read from the map attributes.
	public Point drawPosition = new Point();	// reused to draw the effect at the offset camera position
	public float offsetX, offsetY;

	public DecorationTimelineFX(EntityMapInfo mapInfo)
	{
		super(null, mapInfo);
		// The attribute defaults to true when the map does not set it.
		overrideEmissionAngle = Boolean.parseBoolean(mapInfo.attributes.getOrDefault("overrideEmissionAngle", "true"));
	}



	@Override
	public void setEmission(){
		if (overrideEmissionAngle)
			animation.timelineFX.setEmissionAngle(rotation);
		else
			animation.timelineFX.setRotation(-rotation);		
		animation.timelineFX.setScale(getScaleX());	
	}
	
	@Override
	public void updateBounds(){
		
		float widthFactor = animation == null ? animWidth : animation.getFrameCount();
		float heightFactor = animation == null ? animHeight : animation.getCurrentFrame();
		
		left = position.x - (getScaleX() * widthFactor / 2);
		right = position.x + (getScaleX() * widthFactor / 2);
		bottom = position.y - (getScaleY() * heightFactor / 2);
		top = position.y + (getScaleY() * heightFactor / 2);
		
	}
	@Override
	public void updateSize(){
		
		// Without an animation, the size falls back to 100 by 100.
		animWidth = animation == null ? 100 : animation.getFrameCount();
		animHeight = animation == null ? 100 : animation.getCurrentFrame();

	}
	
	@Override
	public void startEmission(){
		if (overrideEmissionAngle)
			animation.timelineFX.setEmissionAngle(rotation);
		else
			animation.timelineFX.setRotation(-rotation);
		
		animation.timelineFX.setScale(getScaleX());
		
		// Runs one update so the new angle and scale reach the effect immediately.
		animation.update();
	}

	@Override
	public void initResources(SkeletonResources resources, EntityMapInfo mapInfo)
	{
		
	}

	@Override
	public void onUnload() {
		
	}

	@Override
	public void onReset() {
		
	}

	@Override
	public void load(SkeletonResources resources)
	{
		String imagePath = getTexturePath(mapInfo);
		
		animName = mapInfo.attributes.getOrDefault("animToSet", "default");
		animation = new TimelineFXAnimation(imagePath, animName, this);
		
		boolean soundLooping = Boolean.parseBoolean(mapInfo.attributes.getOrDefault("soundLooping", "false"));		
		animation.timelineFX.setSoundLooping(soundLooping);		
		animation.timelineFX.start();
	}

	public final String getTexturePath(EntityMapInfo mapInfo)
	{
		// Without a map path, the texture value is returned unchanged. Otherwise the result is the
		// map path up to the found index, then packFolder, then texture, with a trailing slash.
		String texture = mapInfo.properties.get("texture");

		String path = mapInfo.mapPath;

		if (path == null)
			return texture;

		int index = path.lastIndexOf(47);

		// If the searched character is absent, index is -1 and substring throws
		// StringIndexOutOfBoundsException.
		return path.substring(0, index) + "/" + PolygonMap.getInstance().packFolder + "/" + texture + "/";
	}



	@Override
	public void drawAnimation(PolygonSpriteBatch renderContext, Point cameraDrawPos)
	{
		drawPosition.copyFrom(cameraDrawPos);
		// Subtracting the offsets from the camera position moves the effect by plus the offsets on
		// screen.
		drawPosition.x -= offsetX;
		drawPosition.y -= offsetY;

		animation.timelineFX.draw(renderContext, drawPosition);
	}

	@Override
	public void setPosition(float x0, float y0, float offSetX, float offSetY){
		this.offsetX = offSetX;
		this.offsetY = offSetY;
		// Only the effect is moved here; the entity's own position field is not changed by this
		// method.
		this.animation.timelineFX.setPosition(x0, y0);
	}

	public String animName;
}
