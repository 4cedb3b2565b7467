/*
 * Moves to another GUI screen, or back to the last screen entered. A GUIGameView with a scrolling
 * button manager scrolls or transitions within itself instead of changing the whole view.
 */
package com.taltavik.newgameproject.menu.buttonAction;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.newgameproject.menu.StackOfViewsEntered;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;

public class ButtonActionChangeView extends ButtonAction {
    public int viewId;
    public boolean lastView = false;

    /**
     * viewId is looked up even for "lastView", but then the lastView flag takes over.
     */
    public ButtonActionChangeView(String name) {
        viewId = Constants.getGUIScreenId(name);
        if (name.equals("lastView")) {
            lastView = true;
        }
    }

    @Override
    public void execute(PolygonMap map, GUIButtonAbstract button) {
        if (lastView == true) {
            // Only a GUIGameView with a scrolling button manager scrolls back; any other view switches.
            if (GameManager.currentView instanceof GUIGameView && ((GUIGameView)GameManager.currentView).scrollingButtonManager != null) {
                ((GUIGameView)GameManager.currentView).scrollingButtonManager.scrollTo(StackOfViewsEntered.pop());
            } else {
                Game.changeView(StackOfViewsEntered.pop());
            }

        } else if (GameManager.currentView instanceof GUIGameView &&  ((GUIGameView)GameManager.currentView).scrollingButtonManager != null) {
            // Moves between two placeholder screens use transitionTo; any other pair uses
            // scrollTo.
            if (Constants.isPlaceholderId(GameManager.currentView.viewType) && Constants.isPlaceholderId(viewId)) {
                ((GUIGameView)GameManager.currentView).scrollingButtonManager.transitionTo(viewId);
            } else {
                ((GUIGameView) GameManager.currentView).scrollingButtonManager.scrollTo(viewId);
            }
        } else {
            Game.changeView(viewId);
        }
    }
}
