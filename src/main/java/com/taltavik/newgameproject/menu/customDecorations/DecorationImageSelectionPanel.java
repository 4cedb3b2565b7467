/*
 * Adds nothing to GUIDecoImages; the panel image is drawn by the inherited code from its map
 * entry.
 */
package com.taltavik.newgameproject.menu.customDecorations;

import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.menu.GUIDecoImages;

/**
 * Selection panel image (map data containing "selectionPanel").
 */
public class DecorationImageSelectionPanel extends GUIDecoImages {

    public DecorationImageSelectionPanel(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
    }
}
