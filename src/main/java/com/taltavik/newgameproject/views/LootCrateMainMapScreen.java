/*
 * Only passes the screen id, map file names and owning view on to GuiScreens.
 */
package com.taltavik.newgameproject.views;

import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.GuiScreens;

/**
 * Base screen of the crate-opening view; all setup is done by GuiScreens.
 */
public class LootCrateMainMapScreen extends GuiScreens
{
    public LootCrateMainMapScreen(int screenID,String[] guiScreenArray, GUIGameView gv)
    {
        super(screenID,guiScreenArray,gv);
    }
}
