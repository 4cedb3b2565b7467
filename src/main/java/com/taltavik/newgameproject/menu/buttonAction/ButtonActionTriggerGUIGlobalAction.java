/*
 * Forwards a click to a named GlobalGUIAction. The config is name|command, and only a command
 * containing checkAllButtonsOff calls runActionsIfToggled.
 */
package com.taltavik.newgameproject.menu.buttonAction;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.menu.GlobalGUIAction;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;

public class ButtonActionTriggerGUIGlobalAction extends ButtonAction{
    public GlobalGUIAction globalAction;
    public String command;
    public ButtonActionTriggerGUIGlobalAction(String parser){
        this.globalAction = (GlobalGUIAction) PolygonMap.namedEntities.get((Utility.splitBy(parser, "\\|")[0]));
        // A config without a second '|' part throws ArrayIndexOutOfBoundsException here.
        this.command=Utility.splitBy(parser, "\\|")[1];
    }
    @Override
    public void execute(PolygonMap map, GUIButtonAbstract button) {
        if(command.contains("checkAllButtonsOff")){
            globalAction.runActionsIfToggled();
        }
    }
}
