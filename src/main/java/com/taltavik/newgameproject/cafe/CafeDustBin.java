/*
 * Builds the cafe dust bin from the current level's dust bin JSON, which gives its skeleton path,
 * scale and idle and click animation names. The constructor creates the skeleton and a spine
 * collision shape and stores the new bin as the static instance. A child event of 622 notifies the
 * player of a tap and plays the click animation once, and the click animation's own event returns
 * the bin to idle. Each animation update scales the root bone to the entity's x scale, advances
 * the animation and then refreshes the collision bounds.
 */
package com.taltavik.newgameproject.cafe;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * Cafe dust bin that plays its click animation when it receives its tap event
 */
public class CafeDustBin extends GameObject {

	public int idleAnimId;
	/**
	 * Static, so every dust bin constructed overwrites it with the id from its own level data.
	 */
	public static int clickAnimId;

	public final void onDustCollected() {

	}
	public CafeDustBin(EntityMapInfo mapInfo) {
		super(374, mapInfo);

		JsonValue data = LevelInfo.getCurrentLevel().getDustBin();
		// Reads the keys "path", "scale", "idleAnim" and "clickAnim"; animation names are hashed
		// into ids that onEvent compares against event indices.
		String path = data.get("path").asString();
		float scale = data.get("scale").asFloat();

		String idleAnim = data.get("idleAnim").asString();
		idleAnimId = PlatformService.computeStringHash(idleAnim);

		String clickAnim = data.get("clickAnim").asString();
		clickAnimId = PlatformService.computeStringHash(clickAnim);

		SkeletonResources rs = new SkeletonResources(path, scale);
		animation = new SkeletonAnimation(this, rs);
		animation.play(idleAnimId, false,-1);

		collision = new CollisionSpine(animation.skeleton.skeleton);
		onInit();
		initialized = true;
		// The most recently constructed bin is the one getInstance returns.
		instance = this;
		animation.skeleton.skeleton.findBone("playerStandBone");
	}

	@Override
	public void update() {

	}

	@Override
	public void updateObject() {

	}

	public static CafeDustBin getInstance() {
		return instance;
	}

	@Override
	public boolean collidesWith(GameObject gameObject) {
		return false;
	}

	@Override
	public void onChildEvent(int eventID, Entity child) {
		super.onChildEvent(eventID, child);
		// The player is notified before the click animation starts, which plays with a count of 1.
		if (eventID == 622) {
			ViewGameplay.getPlayer().onDustBinTap();
			onDustCollected();
			animation.play(clickAnimId, false, 1);
		}
	}

	@Override
	public void onEvent(int eventIndex) {
		if (eventIndex == clickAnimId) {
			animation.play(idleAnimId, false, -1);
		}
	}

	@Override
	public void onEventWithData(int msg, float data, String message) {

	}


		public static CafeDustBin instance;

	public final void onInit() {

	}

	@Override
	public void playAnimation(String animName) {
		// "name*3" splits into "name" and "3": the hash of "name" becomes the new idle id and
		// plays with 3 as its count. A plain name plays with -1. Both forms replace idleAnimId, so
		// a later click event returns to this animation.
		if (animName.contains("*")) {
			String[] split = animName.split("\\*");
			idleAnimId = PlatformService.computeStringHash(split[0]);
			animation.play(PlatformService.computeStringHash(split[0]), true, Integer.parseInt(split[1]));
		} else {
			idleAnimId = PlatformService.computeStringHash(animName);
			animation.play(idleAnimId, true, -1);
		}
	}

	@Override
	public void render(PolygonSpriteBatch renderer, Point cameraPos) {
		SpineSkeleton.draw(renderer, animation.skeleton.skeleton, cameraPos);
		collision.draw(renderer, cameraPos);
	}

	@Override
	public void onUpdateAnimation() {
		// The root bone takes the entity's x scale before the animation update, and the collision
		// bounds are refreshed afterward so they match the new pose.
		animation.skeleton.skeleton.getRootBone().setScale(getScaleX());
		animation.update();
		collision.updateBounds();
	}
}
