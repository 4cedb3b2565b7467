/*
 * An entity that draws a list of skeleton layers, each with an optional text label, and empties
 * the list as it paints. Entries therefore have to be added again for every frame in which they
 * should appear. It reports itself as inside every rect, and the float switch sets its drawOrder.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.SpineSkeleton;

public class SlowMoDrawOrder extends Entity
{
	public SlowMoDrawOrder(EntityMapInfo entityMapInfo)
	{
		super(entityMapInfo);
	}

	public ArrayList<SlowMoDrawInfo> drawInfos = new ArrayList<SlowMoDrawInfo>();

	public void drawSkeletonLayer(PolygonSpriteBatch renderer, Animation anim, Point cameraPoint, boolean visible, String groupName, int changeBoxPos) {
        SpineSkeleton.draw(renderer, anim.skeleton.skeleton, cameraPoint);

		if (visible) {
			// The label sits at 10% of the virtual width and 20% of the virtual height, shifted
			// against the camera; with width 800, height 480, camera (100, 0) and changeBoxPos 50,
			// it lands at (-20, 146).
			float boxPosX = GameManager.virtualWidth * 0.1f - cameraPoint.x;
			float boxPosY = GameManager.virtualHeight * 0.2f - cameraPoint.y + changeBoxPos;
			Bitmap.drawText(renderer, groupName, boxPosX, boxPosY);
		}
    }

	@Override
	public void paint(PolygonSpriteBatch renderer, Point cameraPoint) {
		int changeBoxPos = 0;
		for (Iterator<SlowMoDrawInfo> c = drawInfos.iterator(); c.moveNext();) {

			SlowMoDrawInfo info = c.getCurrent();

			drawSkeletonLayer(renderer, info.animation, cameraPoint, info.visible, info.label, changeBoxPos);
			// The offset grows by 50 for every entry, visible or not, so each label keeps the slot
			// that matches its place in the list.
			changeBoxPos += 50;
			// Removing the entry right after drawing it means each queued layer is drawn in one
			// paint only.
			c.removeCurrent();

		}
	}

	@Override
	public void update() {

	}

	@Override
	public boolean isVisibleIn(Rect rect) {
		return true;
	}

	@Override
	public void onEventWithData(int id, float duration, String Event) {

	}

	/**
	 * The "drawOrder" switch sets both drawOrder and position.z to the same value.
	 */
	@Override
	public void onSwitchFloatEvent(Switch_v2 switch_v2, String iden, float value) {
		switch (iden) {
		case "drawOrder":
			drawOrder = value;
			position.z = value;
		break;
		}

	}

	@Override
	public void onEvent(int eventId) {

	}

	@Override
	public void resetEntity() {

	}

	@Override
	public void onSwitchStringEvent(Switch_v2 switch_v2, String iden, String value) {

	}

	@Override
	public boolean isInRect(Rect rect) {
		return true;

	}

	@Override
	public void onUpdateAnimation() {

	}
}
