/*
 * Adds no behaviour of its own: the skin animation is built and run entirely by
 * DecorationAnimation from the skeleton resources and map entry it is given.
 */
package com.taltavik.newgameproject.menu.customDecorations;

import com.taltavik.gamemanager.decorations.DecorationAnimation;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.EntityMapInfo;

/**
 * Spine animation of the player character's skin (map data "playerSkin").
 */
public class DecoAnimCharacterSkin extends DecorationAnimation {

    public DecoAnimCharacterSkin(SkeletonResources skeletonResources, EntityMapInfo entityMapInfo) {
        super(skeletonResources, entityMapInfo);
    }
}
