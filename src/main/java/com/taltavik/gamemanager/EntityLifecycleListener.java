/*
 * A callback pair. Both methods receive the entity concerned, so one listener can serve several
 * entities.
 */
package com.taltavik.gamemanager;

/**
 * Told when an entity it listens to (Entity.addLifecycleListener) is spawned and when it is
 * removed; Entity drops its listeners after the removal notice.
 */
public interface EntityLifecycleListener {
    public void onEntitySpawned(Entity entity);

    public void onEntityRemoved(Entity entity);
}
