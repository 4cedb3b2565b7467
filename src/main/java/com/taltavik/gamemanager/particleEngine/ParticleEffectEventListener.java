package com.taltavik.gamemanager.particleEngine;

/**
 * Receiver registered on a ParticleEffect through addEventListener. Both callbacks do nothing by
 * default, so an entity only overrides the ones it needs.
 */
public interface ParticleEffectEventListener
{
    default void onPointerMoved(int x, int y, int pointer)
    {
    }

    default void onKeyEvent(int key, int num2)
    {
    }
}
