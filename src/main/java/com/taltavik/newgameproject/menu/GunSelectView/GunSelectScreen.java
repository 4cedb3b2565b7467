/*
 * A GUI screen that fills its buttons by passing its screen id, the currently selected item and
 * its parent view to the view's scrolling button manager, and does nothing if no such manager
 * exists.
 */
package com.taltavik.newgameproject.menu.GunSelectView;

import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.GuiScreens;

public class GunSelectScreen extends GuiScreens {
    public GunSelectScreen(int screenId, String[] activeButtons, GUIGameView view) {
        super(screenId, activeButtons, view);
    }

    @Override
    public void initialize() {
        super.initialize();
    }

    @Override
    public void populateButtons() {
        if (parentView.scrollingButtonManager != null) {
            parentView.scrollingButtonManager.populate(screenId, GUIData.getSelectedItem(), parentView);
        }
    }
}
