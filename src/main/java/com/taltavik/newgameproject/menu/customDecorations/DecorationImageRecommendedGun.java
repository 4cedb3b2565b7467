/*
 * Adds nothing to GUIDecoImages: the marker image is drawn by the inherited code from the map
 * entry.
 */
package com.taltavik.newgameproject.menu.customDecorations;

import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.menu.GUIDecoImages;

/**
 * Image marking a recommended gun (map data containing "recommeded").
 */
public class DecorationImageRecommendedGun extends GUIDecoImages {

    public DecorationImageRecommendedGun(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
    }
}
