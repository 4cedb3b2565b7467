/*
 * Adds no behaviour of its own: the constructor hands the map info unchanged to DecorationImage,
 * so the object acts exactly as that class does.
 */
package com.taltavik.gamemanager;

import com.taltavik.gamemanager.decorations.DecorationImage;
import com.taltavik.newgameproject.EntityMapInfo;

/**
 * A GUI image whose data attribute names "adDownload": the art that goes with downloading content
 * through a rewarded ad.
 */
public class DecorationImageADDOWNLOAD extends DecorationImage {

    public DecorationImageADDOWNLOAD(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
    }
}
