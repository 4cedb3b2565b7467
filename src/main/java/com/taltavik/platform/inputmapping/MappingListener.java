package com.taltavik.platform.inputmapping;

/**
 * Receives actions resolved from raw input, tagged with the player whose device produced them.
 */
public interface MappingListener {
	public void onMappingSet(AG2Action action, int playerId);
	public void onMappingCleared(AG2Action action, int playerId);
}
