/*
 * Keeps a kitchen assistant next to the food containers named in its "belongsTo" attribute and
 * drives it with a small state machine on each animation update. While seeking it scans the
 * containers for ready food and switches to working; while working it moves its y toward the
 * target container plus followOffset, walks until it arrives, then chops. When the target runs dry
 * it takes another container with ready food or goes idle. Animation events chain the chop start,
 * loop and end phases and restart idle, and an assistant whose containers all lack food info hides
 * itself and stops updating.
 */
package com.taltavik.newgameproject.cafe;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * Kitchen assistant that moves to the food containers with ready food and plays the chopping animations
 */
public class Assistant extends GameObject {
	/**
	 * State values; onUpdateAnimation sets state to -1 when hiding, which matches neither branch.
	 */
	public static int STATE_SEEKING = 1;
	public static int STATE_WORKING = 2;

	/**Anchor containers of the assistant*/
	public ArrayList<CafeFoodContainer> containers;
	/**
	 * Only assigned through setTargetContainer or the retarget loop, so it is non-null whenever
	 * state is STATE_WORKING.
	 */
	public CafeFoodContainer targetContainer;

	/**State: seeking or working.*/
	public int state;

	/** list of all the chop animations ids*/
	public int[] chopStartAnims;
	/**
	 * Parallel to chopStartAnims; one shared random index keeps the start, loop and end of a chop
	 * from the same numbered variant.
	 */
	public int[] chopLoopAnims;
	public int[] chopEndAnims;
	public int[] idleAnims;

	/**
	 * Stay -1 until the first pick, so startIdle cannot mistake a fresh assistant for one in the
	 * chop loop.
	 */
	public int chopStartAnimId = -1;
	public int chopLoopAnimId = -1;
	public int chopEndAnimId = -1;
	public int idleAnimId = -1;
	public static int walkAnimId = PlatformService.computeStringHash("walk");

	/**
	 * Vertical distance kept above the target container's y while working and at load time.
	 */
	public int followOffset;

	public Assistant(EntityMapInfo mapInfo) {
		super(376, mapInfo);
		// The sign of the map x scale is kept and used at the end of onUpdateAnimation to flip the
		// skeleton.
		facingSign = Utility.signum(mapInfo.scale[0]);
		animation = new SkeletonAnimation(this, BitmapCacher.assistantSkeleton);
		// The id tables must be filled before startIdle, which picks from idleAnims.
		initAnimationIds();
		containers = new ArrayList<>();
		startIdle();
		followOffset = 100;
	}

	/**
	 * An empty container list also returns true, so an assistant with no linked containers hides
	 * on its first update.
	 */
	public final boolean areContainersEmpty() {
		for (int i = 0; i < containers.size(); i++) {
			CafeFoodContainer c = containers.get(i);
			if (c.info != null)
				return false;
		}
		return true;
	}

	public final void initAnimationIds() {
		chopStartAnims = new int[4];
		chopLoopAnims = new int[4];
		chopEndAnims = new int[4];
		idleAnims = new int[4];

		// For example, i = 0 hashes "chop_start1", "chop_loop1", "chop_end1" and "idle1"; the
		// suffixes run from 1 to 4.
		for (int i = 0; i < 4; i++) {
			chopStartAnims[i] = PlatformService.computeStringHash("chop_start" + (i + 1));
			chopLoopAnims[i] = PlatformService.computeStringHash("chop_loop" + (i + 1));
			chopEndAnims[i] = PlatformService.computeStringHash("chop_end" + (i + 1));
			idleAnims[i] = PlatformService.computeStringHash("idle" + (i + 1));
		}
	}

	public final void startIdle() {
		state = STATE_SEEKING;
		// Mid-chop, the chop end plays once, and its event in onEvent brings back idle.
		if (animation.animationId == chopLoopAnimId) {
			animation.play(chopEndAnimId, false, 1);
		} else {
			pickIdleAnim();
			animation.play(idleAnimId, true, 1);
		}
	}

	public final void pickChopAnims() {
		int random = PlatformService.randomIntBelow(4);
		chopStartAnimId = chopStartAnims[random];
		chopLoopAnimId = chopLoopAnims[random];
		chopEndAnimId = chopEndAnims[random];
	}

	public final void pickIdleAnim() {
		int random = PlatformService.randomIntBelow(4);
		idleAnimId = idleAnims[random];
	}

	@Override
	public void loadTutorialEntities() {
		super.loadTutorialEntities();
		// A comma-separated list of entity names; names that resolve to nothing are skipped.
		String belongs = mapInfo.attributes.get("belongsTo");
		if (belongs != null) {
			String[] containerIds = belongs.split(",");
			for (int i = 0; i < containerIds.length; i++) {
				String containerName = containerIds[i];
				CafeFoodContainer c = (CafeFoodContainer) PolygonMap.namedEntities.get(containerName);
				if (c != null) {
					containers.add(c);
				}
			}
		}

		// Starts at the first container in list order that has food info, so the assistant does
		// not slide in from elsewhere.
		for (int i = 0; i < containers.size(); i++) {
			CafeFoodContainer c = containers.get(i);
			if (c.info != null) {
				position.y = c.position.y + followOffset;
				break;
			}
		}
	}

	@Override
	public void update() {

	}

	@Override
	public void updateObject() {

	}

	@Override
	public boolean isVisibleIn(Rect bounds) {
		return true;
	}

	/**
	 * The working branch of onUpdateAnimation begins walking or chopping on the next update.
	 */
	public final void setTargetContainer(CafeFoodContainer container) {
		targetContainer = container;
		state = STATE_WORKING;
	}

	@Override
	public void onEvent(int eventIndex) {
		if (eventIndex == idleAnimId) {
			pickIdleAnim();
			animation.play(idleAnimId, true, 1);
		} else if (eventIndex == chopStartAnimId) {
			// A finished chop start hands over to the chop loop, which runs until startIdle plays
			// the chop end.
			animation.play(chopLoopAnimId, false, -1);
		} else if (eventIndex == chopEndAnimId) {
			pickIdleAnim();
			animation.play(idleAnimId, true, 1);
		}
	}

	@Override
	public void onEventWithData(int msg, float data, String message) {

	}

	@Override
	public boolean collidesWith(GameObject gameObject) {
		return false;
	}


	@Override
	public void render(PolygonSpriteBatch relatedCamera, Point camPos) {
		if (invisible) return;
		SpineSkeleton.draw(relatedCamera, animation.skeleton.skeleton, camPos);
	}
	@Override
	public void onUpdateAnimation() {
		// Hiding is checked before anything else and returns early, so a hidden assistant no
		// longer advances its animation.
		if (invisible == false && areContainersEmpty()) {
			invisible = true; //permanently hiding this assistant because none of its containers has food info.
			state = -1;
			return;
		}

		if (state == STATE_WORKING) {
			float targetY = targetContainer.position.y + followOffset;
			//follow the target containers Y position.
			position.y = Utility.lerp(position.y, targetY, 10);
			// A chop starts only when the y has exactly reached the target and the assistant is
			// idle or walking, so a running chop is not restarted.
			if ((animation.animationId == idleAnimId || animation.animationId == walkAnimId) && position.y == targetY) {
				pickChopAnims();
				animation.play(chopStartAnimId, false, 1);
			} else if (position.y != targetY) {
				animation.play(walkAnimId, false, -1);
			}

			// When the target has no ready food, the first container in list order that does
			// becomes the target; otherwise the assistant goes idle.
			if (!targetContainer.hasReadyFood()) {
				boolean start_idle = true;

				//assistant could get a job from one of the containers.
				for (int i = 0; i < containers.size(); i++) {
					CafeFoodContainer c = containers.get(i);
					if (c.hasReadyFood()) {
						targetContainer = c;
						start_idle = false;
						break;
					}
				}

				if (start_idle)
					startIdle();
			}
		} else if (state == STATE_SEEKING) {
			// The first container in list order with ready food wins.
			for (int i = 0; i < containers.size(); i++) {
				CafeFoodContainer c = containers.get(i);
				if (c.hasReadyFood()) {
					setTargetContainer(c);
					break;
				}
			}
		}

		animation.skeleton.skeleton.setFlipX((facingSign == -1));
		//update the animation
		animation.update();
	}
}
