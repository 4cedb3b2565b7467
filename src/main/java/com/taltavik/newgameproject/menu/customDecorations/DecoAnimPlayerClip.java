/*
 * Adds nothing to DecorationAnimation; the victory pose is played by the inherited code from the
 * given skeleton resources and map entry.
 */
package com.taltavik.newgameproject.menu.customDecorations;

import com.taltavik.gamemanager.decorations.DecorationAnimation;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.EntityMapInfo;

/**
 * Victory pose animation of the player (map data "victoryClipPose"); not created on low-end devices.
 */
public class DecoAnimPlayerClip extends DecorationAnimation {

    public DecoAnimPlayerClip(SkeletonResources skeletonResources, EntityMapInfo entityMapInfo) {
        super(skeletonResources, entityMapInfo);
    }
}
