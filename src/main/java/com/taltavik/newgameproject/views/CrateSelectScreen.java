/*
 * Screen with no behavior of its own; construction forwards its ID, screen names and view to
 * GuiScreens.
 */
package com.taltavik.newgameproject.views;

import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.GuiScreens;

public class CrateSelectScreen extends GuiScreens
{
    public CrateSelectScreen(int screenID,String[] guiScreenArray, GUIGameView gv)
    {
        super(screenID,guiScreenArray,gv);
    }
}
