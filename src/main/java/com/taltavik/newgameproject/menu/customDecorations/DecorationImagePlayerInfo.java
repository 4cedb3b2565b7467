package com.taltavik.newgameproject.menu.customDecorations;

import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.menu.GUIDecoImages;

public class DecorationImagePlayerInfo extends GUIDecoImages {

    public DecorationImagePlayerInfo(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
    }
}
