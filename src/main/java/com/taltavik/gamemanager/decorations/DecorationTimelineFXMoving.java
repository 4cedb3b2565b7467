/*
 * A TimelineFX decoration with an additional visibility test. It counts as inside a rect when it
 * has a wave, when its attached parent is inside, when its path or cinematic is inside, or when it
 * is visible there itself.
 */
package com.taltavik.gamemanager.decorations;

import com.taltavik.gamemanager.Rect;
import com.taltavik.newgameproject.EntityMapInfo;

public class DecorationTimelineFXMoving extends DecorationTimelineFX
{
	public DecorationTimelineFXMoving(EntityMapInfo mapInfo)
	{
		super(mapInfo);
		type = 99915;
	}

	@Override
	public boolean isInRect(Rect rect)
	{
		if(wave != null)
			return true;

		boolean isAttached = false;

		// parent must be non-null here; a type of -1 means it is treated as not attached.
		if(this.parent.type != -1)
			isAttached = parent.isInRect(rect);

		boolean isMoving = false;

		// The path is only tested when the entity is not inside through its parent.
		if (!isAttached && path != null)
		 	isMoving = isPathInRect(rect);

		boolean isInTimeLine = false;

		if(timeLineManager != null)
			isInTimeLine = timeLineManager.cinematic.isInRect(rect);

		if(isAttached || isMoving || isInTimeLine || isVisibleIn(rect)){
			return true;
		}
		return false;
	}
}
