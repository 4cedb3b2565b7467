package com.taltavik.gamemanager.cinematic;

/**
 * Marks a receiver of cinematic notices. Entity implements it; the cinematic code calls the
 * entity's own onCinematic* methods directly, so the type declares nothing itself.
 */
public interface CinematicEventListener
{
}
