/*
 * Behaviorless screen that forwards its ID, screen names and ViewGunTry view to GuiScreens.
 */
package com.taltavik.newgameproject.views;

import com.taltavik.newgameproject.menu.viewMenuAndScreens.GuiScreens;

public class GunTryScreen extends GuiScreens {

    public GunTryScreen(int screenID, String[] guiScreenArray, ViewGunTry gv){
        super(screenID,guiScreenArray,gv);
    }
}
