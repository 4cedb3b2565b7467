/*
 * Switches to the GUI screen named by viewName, either at once or after a transition set by the
 * current screen's placeholder settings. Without such settings it calls Game.changeView directly.
 * Otherwise it queues a changeView as the button's cinematic-end action and runs the parsed
 * setting actions on the button.
 */
package com.taltavik.newgameproject.menu.buttonAction;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;

public class ExitCurrentViewAndChangeView extends ButtonAction {

    public String viewName;

    public ExitCurrentViewAndChangeView(String viewName) {
        this.viewName = viewName;
    }
    @Override
    public void execute(PolygonMap map,GUIButtonAbstract button){

        // Reads currentView's viewType, so a view must be set; a press aimed at the screen already
        // shown does nothing.
        int prevViewType = GameManager.currentView.viewType;
        int nextViewType = Constants.getGUIScreenId(viewName);


        if(nextViewType == prevViewType){
            return;
        }


        String data = Constants.GUI_VIEW_INITIAL_SETTINGS.getPlaceholderSettings(prevViewType);
        if(data == null){
            for(int i= 0; i < 20; i++){
            }
            Game.changeView(Constants.getGUIScreenId(viewName));
        }else{
            ButtonAction[] buttonActions = Utility.parseButtonActions(data,button);

            // The view change is stored on the button before the transition actions run, so it is
            // in place when their cinematic ends. Its priority comes from the view's
            // pendingButtonName, which needs a GUIGameView.
            button.priorityCinematicEnd = ((GUIGameView)GameManager.currentView).pendingButtonName;
            button.cinematicEndActions = Utility.parseButtonActions("changeView>" + viewName,button);
            for(int i=0 ; i< buttonActions.length; i++){
                buttonActions[i].execute(map,button);
            }
        }

    }

}
