/*
 * Adds nothing to DecorationImage: it passes the map entry to the DecorationImage constructor, so
 * the type only tells this decoration apart.
 */
package com.taltavik.gamemanager;

import com.taltavik.gamemanager.decorations.DecorationImage;
import com.taltavik.newgameproject.EntityMapInfo;

/**
 * The text box image of the side-mission spots on the level select map ("TextBoxForSideMissions").
 */
public class TextShowingPlayerSideMission extends DecorationImage {

    public TextShowingPlayerSideMission(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
    }
}
