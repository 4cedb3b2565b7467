/*
 * Receives the resolved game action and player id on press and release.
 */
package com.taltavik.platform.inputmapping;

public interface MappingListener {
	public void onActionReleased(AG2Action action, int playerId);
	public void onActionPressed(AG2Action action, int playerId);
}
