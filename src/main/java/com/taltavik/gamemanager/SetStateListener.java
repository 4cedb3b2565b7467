package com.taltavik.gamemanager;

/**
 * Called after a new animation is set, with its id, the restart flag and the loop count.
 */
public interface SetStateListener {
	public void onStateSet(int animationId, boolean restart, int loopCount);
}
