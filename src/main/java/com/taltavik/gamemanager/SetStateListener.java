package com.taltavik.gamemanager;

/**
 * Called after a new animation is set, with its id, the repeat flag and the loop count.
 */
public interface SetStateListener {
	public void onStateSet(int animationId, boolean loop, int loopCount);
}
