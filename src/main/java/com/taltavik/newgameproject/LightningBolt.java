/*
 * Draws a beam sprite stretched between two game objects, with an impact effect at each end, for a
 * set lifetime. setup readies a pooled bolt with its endpoints, animation, impact effect, duration
 * and strength; update then keeps the end effects on the endpoints until the timer runs out, an
 * endpoint is missing or both endpoints are dead. On removal the bolt clears its effects and
 * damages both endpoints, a Player source excepted: EnemyCustomAnim endpoints take 6 minus
 * strength, any other endpoint 999.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.newgameproject.enemies.EnemyCustomAnim;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.Bitmap;

public class LightningBolt extends GameObject {
    public boolean hasShadow;
	public int alpha = 0;
	/**
	 * Subtracted from alpha on each live update; computed once in the constructor from the timer's
	 * duration truncated to an int, and setup does not recompute it.
	 */
	public final float alphaStep;

	/**
	 * Per bolt: set when this bolt ends, which stops it drawing until setup resets it.
	 */
	public boolean finished;
    /**
     * Stops release from re-entering itself if the superclass calls back into it.
     */
    public boolean releasing = false;

	/**
	 * Runs for 0.5 until setup gives it the bolt's lifetime.
	 */
	public Timer lifeTimer = new Timer(0.5f);
	public VFXData impactData;

	public Entity startVfx;
	public Entity endVfx;

	public GameObject source;
	public GameObject target;

	/**
	 * Damage to an EnemyCustomAnim endpoint is 6 minus this, so strength 2 deals 4.
	 */
	public int strength;

	public LightningBolt() {
		super(863);
		type 	= 863;
		hasShadow = false;

		// Laser animations are loaded before "thunder2" is read from the cache; a zero damage
		// value becomes 1, and collisions go to the ignoreCollisions layer.
		Bitmap.setPacking(Bitmap.Packing.NONE);
		BitmapCacher.loadLaserAnimations();
        if(damage!=0)
            damage=damage;
        else
            damage=1;
		animation = BitmapCacher.laserAnimations.get("thunder2");
		impactData = VFXData.ofAdditiveSpine("impact_blue1");

		collision = new CollisionAABB(this);
		// Set collisions
		collision.setLayer("ignoreCollisions");

		finished = false;
		lifeTimer.activate();
		alphaStep = 255f / (int)lifeTimer.getDuration();
		alpha = 255;
	}

	@Override
	public void updateObject() {
	}

	@Override
	public void onUpdateAnimation() {
	}

	/**
	 * Each end effect is spawned once and then only moved; nothing happens until both endpoints
	 * are set.
	 */
	public void updateVfxPositions() {
		if(source!=null && target!=null){
			if(startVfx == null) {
				startVfx = VFXData.spawnAtDefault(impactData, source.position.x, source.position.y, false, -1, 0f, getScaleY(), false, this, false, null);
			}
			else
			{
				startVfx.position.x = source.position.x;
				startVfx.position.y = source.position.y;
			}

			if(endVfx == null) {
				endVfx = VFXData.spawnAtDefault(impactData, target.position.x, target.position.y, false, -1, 0f, getScaleY(), false, this, false, null);
			}
			else
			{
				endVfx.position.x = target.position.x;
				endVfx.position.y = target.position.y;
			}
		}
	}

	@Override
	public void onRemoved() {
		// Effects are flagged removable before damage is applied; the target is hit even when it
		// is a Player, only a Player source is spared.
		if (startVfx != null)
		{
			startVfx.setRemovable(true);
			startVfx = null;
		}

		if (endVfx != null)
		{
			endVfx.setRemovable(true);
			endVfx = null;
		}

		if (source != null && !(source instanceof Player))
		{
			if (source instanceof EnemyCustomAnim)
			{
				source.onHit(this, 6 - strength);
			}
			else
			{
				source.onHit(this, 999f);
			}
		}
		if (target != null)
		{
			if (target instanceof EnemyCustomAnim)
			{
				target.onHit(this, 6 - strength);
			}
			else
			{
				target.onHit(this, 999f);
			}
		}
	}

	@Override
	public void onVfxComplete(VFX vfx, int event) {
		super.onVfxComplete(vfx, event);
		// Clearing the reference lets updateVfxPositions spawn a fresh effect on the next live
		// update.
		if (vfx.equals(startVfx))
		{
			startVfx.setRemovable(true);
			startVfx = null;
		}
		else if (vfx.equals(endVfx))
		{
			endVfx.setRemovable(true);
			endVfx = null;
		}
	}


	@Override
	public void onAdditiveVfxComplete(AdditiveVFX vfx, int event) {
		super.onAdditiveVfxComplete(vfx, event);
		if (vfx.equals(startVfx))
		{
			startVfx.setRemovable(true);
			startVfx = null;
		}
		else if (vfx.equals(endVfx))
		{
			endVfx.setRemovable(true);
			endVfx = null;
		}
	}

	@Override
	public boolean collidesWith(GameObject obj) {
		return false;
	}

	@Override
	public boolean isVisibleIn(Rect rect) {
		return true;
	}

	@Override
	public void paint(PolygonSpriteBatch renderContext, Point cameraOffset) {

        // The blend functions are saved here and restored after drawing so the sprite draw does
        // not change them for later objects.
        int blendSrc = renderContext.getBlendSrcFunc();
        int blendDst = renderContext.getBlendDstFunc();

		if (finished) {
			return;
		}

		Point start = source.position;
		Point end = target.position;

		Bitmap bitmap = animation.frames[animation.currentAnimation][animation.currentFrame].croppedBitmap;

		// The sprite starts at the source with a left-middle origin, is rotated toward the target,
		// and its width is the distance divided by the x scale so it spans the gap once scaled.
		Bitmap.draw(renderContext, bitmap,
				start.x, start.y - bitmap.getHeight() / 2f,
				0, -1,
				(int)(Utility.distance(start, end) * (1 / getScaleX())), bitmap.getHeight(),
				0, bitmap.getHeight() / 2,
				(float)Utility.angleFromPoints(start, end),
				getScaleX(), getScaleY(), cameraOffset, 255, 255, 255, 255);

        renderContext.setBlendFunction(blendSrc, blendDst);

	}

	@Override
	public void drawDebug(PolygonSpriteBatch renderContext, Point cameraOffset) {
		if (finished) {
			return;
		}
		drawDebugBones(renderContext, cameraOffset);

	}

    @Override
    public void release()
    {
        if (releasing == true) return;
        releasing = true;
        super.release();
        releasing = false;
    }

	@Override
	public void update() {
        // Timer expiry only marks the bolt removable; this update still runs its remaining steps.
        if (lifeTimer.update())
		{
			lifeTimer.stop();
			setRemovable(true);
		}

		if (source == null || target == null)
		{
			finished = true;
			setRemovable(true);
			return;
		}

		// Ends only when both endpoints are at or below zero hp; one dead endpoint keeps the beam
		// going.
		if(source.hp<=0 && target.hp<=0)
		{
			finished = true;
			setRemovable(true);
		}

		if (finished) {
			return;
		}

		updateVfxPositions();

		animation.update();

		// Alpha falls by alphaStep each update and is held at 0.
		alpha = (int) (alpha - alphaStep);
		if (alpha < 0) alpha = 0; // cap that at 0
	}

	/**
	 * Resets per-bolt state so a pooled bolt can be reused.
	 */
	public void setup(GameObject source, GameObject target, String anim_name, VFXData impact_effect, float lifetime, int strength) {
		// Clears the finished and removable flags and restarts the timer with the new lifetime;
		// existing end effects are kept and moved onto the new endpoints.
		alpha = 255;
		finished = false;
		setRemovable(false);

		animation = BitmapCacher.laserAnimations.get(anim_name);

		impactData = impact_effect;

		lifeTimer.setDuration(lifetime);
		lifeTimer.activate();

		this.source = source;
		this.target = target;

		this.strength = strength;
	}

	@Override
	public void onEvent(int eventID) {
	}

	@Override
	public void onAnimationEvent(int intValue, float eventId, String text) {
	}

}
