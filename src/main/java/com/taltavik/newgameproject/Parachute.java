/*
 * A falling parachute object. The constructor loads the shared CSV config once, applies
 * per-instance overrides for gravity and maximum descent speed, starts the fly animation and picks
 * a collision type. Each animation tick applies gravity, snaps to the ground when there are no
 * children, plays the close animation once landed, and, after leaving the fly animation, shifts by
 * the opposite of the player's speed. When the close or open animation signals its end, the object
 * is marked removable.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.SpineSkeleton;

public class Parachute extends GameObject
{
    public float maxDownwardVelocity;
	/**
	 * Loaded by the first instance and reused by the rest. initStatic disposes it;
	 * clearSharedConfig only drops the reference.
	 */
	public static ConfigrationAttributes sharedConfig;
	public static Bitmap sharedBitmap;

	public Parachute(EntityMapInfo mapInfo) {
		super(111, mapInfo);
		// Must come before readConfig, which falls back to sharedConfig values.
		loadConfig();
		readConfig(mapInfo.attributes);
		initAnimationAndCollision();
	}

	static public void clearSharedConfig(){sharedConfig=null;}
	public static void initStatic() {
		if(sharedConfig!=null)sharedConfig.dispose();
		sharedConfig =null;
	}


	@Override
	public void onPostCreate()
	{
		left=position.x - animation.getWidth()*getScaleX() / 2;
		right=position.x + animation.getWidth()*getScaleX() / 2;
		top=position.y + animation.getHeight()*getScaleY() / 2;
		// The box reaches four scaled heights below the centre but only half a height above it.
		// For height 100, scale 1 and y 0: top 50, bottom -400.
		bottom=position.y - animation.getHeight()*getScaleY() * 4;
	}

	@Override
	public void update() {

	}

	public void loadConfig()
	{

		if (sharedConfig != null) return;
		sharedConfig = new ConfigrationAttributes("Configs/GameObjects/parachute.csv");

	}

	public final void playCloseAnimation() {

		animation.play(Constants.PARACHUTE.autoId, false, 1);
	}

	public void playOpenAnimation()
	{
		animation.play(Constants.PARACHUTE.manualId, false, 1);
	}

	public void initAnimationAndCollision()
	{
		animation.play(Constants.PARACHUTE.flyId, false, -1);
        // On low-end devices a box collider replaces collision that follows the skeleton.
        if(Game.isLowEndDevice)
        {
            collision = new CollisionAABB(this);
        }
        else
            collision = new CollisionSpine(animation.skeleton.skeleton);

		animation.update();
		animation.update();
	}

	@Override
	public void onEvent(int prevIndex)
	{
		// Only the end events of the close animations (manual or auto) remove the parachute.
		if(prevIndex == Constants.PARACHUTE.manualId || prevIndex == Constants.PARACHUTE.autoId)
		{
			setRemovable(true);
		}
	}

	@Override
	public void onEventWithData(int prevIndex, float newValue, String name) {	}

	@Override
	public void onUpdateAnimation() {

		GameObjectUtils.applyGravity(this);

		// Snapping to the ground only happens while nothing is attached.
		if((children == null || children.size() == 0))
			snapToGround(this);

		// Once on the ground, any non-null children list, even an empty one, triggers the close
		// animation.
		if(children != null && onGround)
			playCloseAnimation();

		if(animation.animationId != Constants.PARACHUTE.flyId)
		{
			carryWithPlayer();
		}

		animation.update();

		if(children == null || children.size() == 0)
			collision.updateBounds();
	}

	/**
	 * snap object to ground polygon geometry
	 * @param gameObject
	 */
	public static void snapToGround(GameObject gameObject)
	{
		float startX	= gameObject.position.x;
		// The probe starts half the collision height above the centre.
		float startY	= (gameObject.position.y + gameObject.collision.getHeight() / 2);

		CollisionPoly near = PolygonMap.getInstance().
				findCollisionPolyByMask(startX, startY, CollisionPoly.flagHurtNoCollision);
		// With no polygon beneath, the object counts as airborne and keeps falling.
		if(near == null)
		{
			gameObject.onGround=false;
			return;
		}

		//pairs of intersection height followed by surface angle
        float[] roots = near.getVerticalIntersectionsWithAngles(startX);

		int index 	 = 0;//choose the intersection closest to the object's current height
		// Even entries of roots are heights and odd entries are angles. Only even entries are
		// compared here.
		float minChange	= Math.abs(gameObject.position.y - roots[index]);

		for(int i = 2;i<roots.length;i+=2)
		{
			float diff = Math.abs(gameObject.position.y - roots[i]);
			if(diff < minChange)
			{
				minChange = diff;
				index = i;
			}
		}

		float rotation;
		// A surface angle of 90 gives no tilt. Other angles are scaled by -priority.
		if(roots[index + 1] == 90)
			rotation = 0;
		else
			rotation = roots[index + 1] * -gameObject.priority;

		float diff = Math.abs(gameObject.rotation - rotation);
		// Wraps the target so the lerp goes the short way. Current 10 and target 350 give a
		// difference of 340, so the target becomes -10.
		if(diff > 180)
			rotation -= 360;

		// Covers 40% of the remaining angle each tick. Going from 0 toward 10 gives 4.
		gameObject.rotation = Utility.lerp(gameObject.rotation, rotation, 0.4f);

		// Rests the bottom of the collision box on the surface, rounded up. Root 200 with height
		// 40 gives 180.
		gameObject.position.y = (float) Math.ceil(roots[index]  - gameObject.collision.getHeight() / 2);

		gameObject.onGround = true;
	}

	public final void carryWithPlayer()
	{
		SimpleObject player=SimpleObject.getInstance();
		if(player!=null)
		{
			// Moves opposite to the player's velocity, scaled by the frame time.
			position.x-=player.speed.x*deltaTime;
			position.y-=player.speed.y*deltaTime;
		}
	}

	/** Descent speed of the parachute (Wave sets it for enemies it drops in). */
	public void setSpeed(float speed) {
		maxDownwardVelocity = speed;
	}

	public final void readConfig(DictionaryKeyValue<String, String> attributes)
	{
		// A map attribute, when present, overrides the shared CSV value.
		gravity = attributes.containsKey("gravity")
				? Float.parseFloat(attributes.get("gravity"))
				: sharedConfig.gravity;

		maxDownwardVelocity = attributes.containsKey("maxDownwardVelocity")
				? Float.parseFloat(attributes.get("maxDownwardVelocity"))
				: sharedConfig.maxDownwardVelocity;

	}

	@Override
	public void deallocate()
	{
		// The bitmap is static, so disposing it affects every instance.
		if(sharedBitmap!=null)sharedBitmap.dispose(); sharedBitmap =null;
	}

	@Override
	public void updateObject()
	{
	}

	@Override
	public void drawDebug(PolygonSpriteBatch renderContext, Point gameObjectCameraAnchor) {
		SpineSkeleton.draw(renderContext, animation.skeleton.skeleton, gameObjectCameraAnchor);
		Color tint = tintColor;
		// The tint is set after the skeleton is drawn, so it appears on the next draw.
		if (tint != null) animation.skeleton.skeleton.setColor( tint);

		if(collision != null)
			collision.draw(renderContext, gameObjectCameraAnchor);
	}


	@Override
	public boolean collidesWith(GameObject collidingObject) {
		return false;
	}

	@Override
	public void release() {
        // Makes a nested release during super.release a no-op.
        if(releasing)
            return;
        releasing=true;
		super.release();
        releasing=false;
	}

    public boolean releasing=false;
}
