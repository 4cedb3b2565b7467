/*
 * Widens the visibility test of an animation decoration: it counts as inside a rect when a wave
 * holds it, or when its parent, its path, its cinematic or its own bounds are inside.
 */
package com.taltavik.gamemanager.decorations;

import com.taltavik.gamemanager.Rect;
import com.taltavik.newgameproject.EntityMapInfo;

/**
 * A Spine decoration with subType "moving": it may follow a path, a parent or a cinematic, so it
 * is kept among the updated entities and counts as visible wherever any of them takes it.
 */
public class DecorationAnimationMoving extends DecorationAnimation
{
	public DecorationAnimationMoving(SkeletonResources skeletonResources, EntityMapInfo entityMapInfo)
	{
		super(skeletonResources, entityMapInfo);
		// This type id marks a moving animation decoration (99915 is the moving TimelineFX one).
		type = 99914;
	}

	@Override
	public boolean isInRect(Rect rect)
	{
		if(wave != null)
			return true;

		boolean isAttached = false;
		// A parent of type -1 is ignored, and the path is tested only when no parent already put
		// the decoration inside the rect.
		if(parent != null && parent.type != -1)
			isAttached = parent.isInRect(rect);

		boolean isMoving = false;
		if (!isAttached && path != null)
			isMoving = isPathInRect(rect);

		boolean isInTimeLine = false;
		if(timeLineManager != null)
			isInTimeLine = timeLineManager.cinematic.isInRect(rect);

		return isAttached || isMoving || isInTimeLine || super.isInRect(rect);
	}
}
