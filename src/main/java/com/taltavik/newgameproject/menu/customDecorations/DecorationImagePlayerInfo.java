/*
 * Draws exactly as GUIDecoImages does from its map entry; only the type differs.
 */
package com.taltavik.newgameproject.menu.customDecorations;

import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.menu.GUIDecoImages;

/**
 * Image beside player or item info texts (map data containing "playerInfo" or "itemInfo").
 */
public class DecorationImagePlayerInfo extends GUIDecoImages {

    public DecorationImagePlayerInfo(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
    }
}
