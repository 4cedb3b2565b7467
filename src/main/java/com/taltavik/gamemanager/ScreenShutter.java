/*
 * Runs a two-panel shutter transition: a top and a bottom bitmap slide into place, hold, then
 * slide out. Another part of the game fills the two static snapshots before show, which copies
 * them into the instance fields and starts state 0. Each update moves both panels ten units along
 * the path that initOpening or initClosing set up, and draw maps each position through
 * interpolate. When a slide ends, setState advances the phase and onStateChanged prepares the next
 * one.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.newgameproject.Game;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;

public class ScreenShutter extends Screen {
	/**
	 * Every instance shares these; releaseSnapshots leaves them alone, and only deallocate
	 * disposes them and sets them to null.
	 */
	public static Bitmap topSnapshot;
	public static Bitmap bottomSnapshot;

	public boolean disposing;

	public int state;

	public float topStart;
	public float topEnd;
	public float topPosition;
	public float bottomStart;
	public float bottomEnd;
	public float bottomPosition;

	public Bitmap topImage;
	public Bitmap bottomImage;

	/** 1 for timeStop , 2 for timeRush */
	public int transitionType;

	protected ScreenShutter() {
		super(0, null);
	}

	/**
	 * The bounds are sorted first, so smootherStep gets the same lower and upper values whichever
	 * way the panel moves; the result is lowerValue plus the span scaled by smootherStep. With a
	 * 200-high image, opening from -200 to 0 gives lower -200, upper 0 and difference 200, and
	 * closing from 0 to -200 gives the same three values.
	 */
	public final float interpolate(float start, float end, float time) {
		float lowerValue = start < end ? start : end;
		float upperValue = lowerValue == start ? end : start;
		float difference = (upperValue - lowerValue);
		float lerperValue = Utility.smootherStep(lowerValue, upperValue, time);
		return lowerValue + (difference * lerperValue);
	}

	@Override
	public void draw(PolygonSpriteBatch renderer) {
		float topY = interpolate(topStart, topEnd, topPosition);
		Bitmap.draw(renderer, topImage, 0, topY);
		float bottomY = interpolate(bottomStart, bottomEnd, bottomPosition);
		Bitmap.draw(renderer, bottomImage, 0, bottomY);
	}

	@Override
	public void drawOverlay(PolygonSpriteBatch renderer) {

	}

	@Override
	public void releaseSnapshots() {
		// Blocks re-entry while super.releaseSnapshots runs; the flag is cleared again at the end.
		if (disposing) {
			return;
		}

		disposing = true;

		// Images that still point at the static snapshots are not disposed here, because
		// deallocate owns them.
		if (topImage != null && topImage != topSnapshot)
			topImage.dispose();
		topImage = null;

		if (bottomImage != null && bottomImage != bottomSnapshot)
			bottomImage.dispose();
		bottomImage = null;

		super.releaseSnapshots();

		disposing = false;
	}

	@Override
	public void deallocate() 
	{
		Deallocator.deallocate(this, null, false);
		if (topSnapshot != null) topSnapshot.dispose();
		if (bottomSnapshot != null) bottomSnapshot.dispose();
		bottomSnapshot = topSnapshot = null;
	}

	public void setState(int value) {
		if (state == value) {
			return;
		}

		state = value;
		onStateChanged(state);
	}

	/**
	 * States run 0 opening, 1 holding, 2 closing and 3 finishing; finish then sets the state to
	 * -1, which update ignores.
	 */
	public void onStateChanged(int newState) {
		switch (newState) {
		case 0:
			initOpening();
			break;

		case 1:
			initClosing();
			// Only transitionType 1 calls Game.delay(500), once the panels have closed together.
			if(transitionType == 1)
			Game.delay(500);
			break;

		case 2:
			break;

		case 3:
			hide();
			return;

		}
	}

	@Override
	public void update() {
		switch (getState()) {
		case 0:
			slideOpen();
			return;

		case 1:
			animateOpening();
			return;

		case 2:
			slideClosed();
			break;
		}
	}

	public int getState() {
		return state;
	}

	public final void initOpening() {
		// For example, virtualHeight 480 and a 200-high bottom image give top -200 to 0 and bottom
		// 480 to 280, so slideOpen needs 20 updates.
		topStart = -bottomImage.getHeight();
		topEnd = 0;
		topPosition = topStart;
		bottomStart = GameManager.virtualHeight;
		bottomEnd = GameManager.virtualHeight - bottomImage.getHeight();
		bottomPosition = bottomStart;
	}

	/**
	 * Positions are not reset here, so the exit starts where slideOpen stopped, at the opening's
	 * end values.
	 */
	public final void initClosing() {
		topStart = 0;
		topEnd = -topImage.getHeight();
		bottomStart = GameManager.virtualHeight - topImage.getHeight();
		bottomEnd = GameManager.virtualHeight;
	}

	public final void animateOpening() {
		switch (transitionType) {

		case 2:
			// Time rush: runs the current view's update up to ten times a frame while the panels are
			// shut, and stops once something moves the state away from 1.
			for (int i = 0; i < 10; i++) {
				GameGDX.instance.gameManager.currentView.onUpdate();

					if (state != 1)
						break;

			}
			break;
		}

	}

	public final void slideOpen() {
		topPosition += 10;
		// Clamping to the end lets the exact equality checks below succeed even when the distance
		// is not a multiple of 10.
		if (topPosition > topEnd) {
			topPosition = topEnd;
		}

		bottomPosition -= 10;
		if (bottomPosition < bottomEnd) {
			bottomPosition = bottomEnd;
		}

		if (topPosition == topEnd)
			if (bottomPosition == bottomEnd)
				setState(1);
	}

	public final void slideClosed() {
		topPosition -= 10;
		if (topPosition < topEnd) {
			topPosition = topEnd;

		}

		bottomPosition += 10;
		if (bottomPosition > bottomEnd) {
			bottomPosition = bottomEnd;
		}

		if (topPosition == topEnd)
			if (bottomPosition == bottomEnd)
				setState(3);
	}

	// --------------------------------------------Screen------------------------------------------------------

	@Override
	public void onDialogResult(int id, int selection, String[] values) {
	}

	@Override
	public void onFocusLost() {
	}

	@Override
	public void handleMessage(String msgId) {

	}

	/**
	 * Snapshots are taken from the static fields, which must be filled before show is called.
	 */
	@Override
	public void show() {
		topImage = topSnapshot;
		bottomImage = bottomSnapshot;
		setState(0);
	}

	@Override
	public void hide() {
		// This sets the field directly instead of calling setState, so onStateChanged does not run
		// and update matches no case.
		state = -1;
	}

	public void onPointerDragged(int x, int y, int pointerId) {

	}

	@Override
	public void keyPressed(int keyCode) {
	}

	@Override
	public void onEnter() {
	}

	@Override
	public void pointerDragged(int pointerId, int x, int y) {
	}

	@Override
	public void pointerPressed(int pointerId, int x, int y) {
	}

	@Override
	public void onTextInput(String text) {
	}

	@Override
	public void keyReleased(int keyCode) {
	}

}
