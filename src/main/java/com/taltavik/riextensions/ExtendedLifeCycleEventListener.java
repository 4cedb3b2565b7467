package com.taltavik.riextensions;

/**
 * Adds no methods on top of {@link LifeCycleEventListener}.
 */
public interface ExtendedLifeCycleEventListener extends LifeCycleEventListener {
}
