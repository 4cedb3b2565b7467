package com.taltavik.newgameproject.bullets.playerbullets;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletUtils;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.SpineSkeleton;

/**
 * Pooled bullet that draws its own spine skeleton and spawns the impact effect at the blood bone.
 */
public class PlayerCustomBullet extends Bullet {
	public Animation animation3;

	public static ObjectPool bulletPool;
	public boolean hasGravity = false;

	public PlayerCustomBullet() {
		super(117, 1);
		secondaryAnimation = new SkeletonAnimation(this, BitmapCacher.additiveVfxSkeleton);
		if (animation.skeleton != null) {
			// The blood bone is looked up only when the skeleton exists; onImpactEffect reads
			// impactBone, so it must be set before any impact.
			impactBone = animation.skeleton.skeleton.findBone("bloodBone");
		}
	}

	/**
	 * Releases every pooled bullet, clears each pool list, then disposes the pool and drops the
	 * static reference.
	 */
	public static void deallocateStatic() {
		if (bulletPool != null) {
			Object[] e = bulletPool.pools.getValues();

			for (int i = 0; i < bulletPool.pools.size(); i++) {
				ArrayList eachPool = (ArrayList) e[i];

				for (int j = 0; j < eachPool.size(); j++) {
					PlayerCustomBullet o = (PlayerCustomBullet) eachPool.get(j);
					if (o != null) o.release();
				}
				eachPool.clear();
			}
			bulletPool.dispose();
		}
		bulletPool = null;
	}

	public static void resetPoolConfig() {
		bulletPool = null;
	}


	public boolean isReleasing = false;

	@Override
	public void onRemoved() {
		// Every removal hands this bullet back to the shared pool, so bulletPool must be set before
		// any bullet is removed.
		bulletPool.recycle(this);
	}

	/**Hides the bullet and spawns the impact effect at the blood bone while it is on screen.*/
	@Override
	public void onImpactEffect() {
		// Collision and visibility are cleared before the early return, so a bullet that already
		// has an impact effect is still hidden.
		collision = null; isHidden = true;
		if (impactVFX != null || impacted || impactVfxId != 0)
			return;

		// The blast only spawns while the bullet overlaps the object remove rect.
		if (Utility.entityOverlapsRect(this, PolygonMap.objectRemoveRect))
			VFX.spawnSimple(VFX.smallBlastId, impactBone.getWorldX(), impactBone.getWorldY(), 1, this);
	}

	@Override
	public void onCollidedWith(GameObject entity) {

	}

	@Override
	public void onHitTarget(GameObject gameObject) {

	}

	@Override
	public void updateMovement() {
		if (hasGravity) {
			applyGravity();
		}

		BulletUtils.advance(this);
	}

	@Override
	public void onEvent(int eventIndex) {
	}

	@Override
	public void release() {
		// Guards against re-entry when super.release leads back into release; the flag is reset
		// afterwards so a pooled bullet can be released again.
		if (isReleasing)
			return;
		isReleasing = true;

		if (this.animation3 != null) {
			this.animation3.releaseResources();
		}
		this.animation3 = null;

		super.release();
		isReleasing = false;
	}

	@Override
	public void onEventWithData(int msg, float data, String message) {

	}

	@Override
	public void renderSprite(PolygonSpriteBatch renderContext, Point cameraOffset) {
		SpineSkeleton.draw(renderContext, animation.skeleton.skeleton, cameraOffset);
	}

}
