package com.taltavik.gamemanager.particleEngine;

/**
 * Receiver registered on a ParticleEffect through addEventListener.
 */
public interface ParticleEffectEventListener
{
}
