/*
 * Turns a button's action name and argument string into a ButtonAction object whose execute runs
 * when the button fires. The factory matches names exactly and builds the matching subclass,
 * mostly from the argument string alone. Any unrecognised name becomes a CustomAction that keeps
 * both the name and the arguments.
 */
package com.taltavik.newgameproject.menu.buttonAction;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.menu.buttons.ButtonActionToggleButton;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;

/**
 * Each subclass parses its argument string in its constructor and performs the action in execute,
 * given the current map and the triggering button.
 */
public abstract class ButtonAction {
    abstract public void execute(PolygonMap map, GUIButtonAbstract button);

    /**
     * Comparison is case-sensitive String.equals on actionString, so a null name throws.
     * "toggleButtons" and "activateWhenOthersOff" build the same ButtonActionToggleButton from the
     * same arguments. "purchase" maps to ButtonActionStartBuild.
     */
    public static ButtonAction create(String actionString, String actionArgs, GUIButtonAbstract button) {

        if (actionString.equals("playCinematic")) {
            return new ButtonActionPlayCinematic(actionArgs);
        } else if (actionString.equals("purchase")) {
            return new ButtonActionStartBuild(actionArgs);
        } else if (actionString.equals("changeView")) {
            return new ButtonActionChangeView(actionArgs);
        } else if (actionString.equals("equip")) {
            return new ButtonActionEquip(actionArgs);
        } else if (actionString.equals("unequip")) {
            return new ButtonActionUnEquip(actionArgs);
        } else if (actionString.equals("changeButtonAction")) {
            return new ButtonActionChangeButtonAction(actionArgs);
        } else if (actionString.equals("askUser")) {
            return new ButtonActionAskUser(actionArgs);
        } else if (actionString.equals("toggleButtons")) {
            return new ButtonActionToggleButton(actionArgs);
        } else if (actionString.equals("activateWhenOthersOff")) {
            return new ButtonActionToggleButton(actionArgs);
        } else if (actionString.equals("setParent")) {
            return new ButtonActionSetParent(actionArgs);
        } else if (actionString.equals("breakFromParent")) {
            return new ButtonActionBreakParent(actionArgs);
        } else if (actionString.equals("removeAllChildren")) {
            return new RemoveAllChildren(actionArgs);
        } else if (actionString.equals("purchaseButtonClick")) {
            // The only action built with a reference to the button that owns it.
            return new ButtonActionOnPurchaseCllick(actionArgs, button);
        } else if (actionString.equals("triggerGlobalAction")) {
            return new ButtonActionTriggerGUIGlobalAction(actionArgs);
        } else if (actionString.equals("showMessage")) {
            return new ButtonActionShowMessage(actionArgs);
        } else if (actionString.equals("spiltBuyButton")) {
            return new ShowBuyButtonsOfAllAvaibleCurrency(actionArgs);
        } else if (actionString.equals("playSound")) {
            return new ButtonActionPlaySound(actionArgs);
        } else if (actionString.equals("exitCurrentViewAndSetView")) {
            return new ExitCurrentViewAndChangeView(actionArgs);
        } else if (actionString.equals("insufficientCredits")) {
            return new ButtonActionInsuffientCreditsMessage(actionArgs);
        } else if(actionString.equals("stopClick")){
            return new StopClickOfButton(actionArgs);
        }else if(actionString.equals("mappingButton")){
            return new MappingButton(actionArgs);
        }else  if(actionString.equals("allowClickDisableAction")){
            return new ButtonActionAllowClickButDisableAction(actionArgs);
        }else  if(actionString.equals("hide")){
            return new ButtonActionHideElement(actionArgs);
        }else  if(actionString.equals("unhide")){
            return new ButtonActionUnHideElement(actionArgs);
        }else  if(actionString.equals("pausePlayerTutsSwitch")){
            return new ButttonActionPausePlayerTuts(actionArgs);
        }
        else if(actionString.equals("openCrate")){
            return new ButtonActionOpenCrate(actionArgs);
        }
        else {
            // Fallback for any other name, so the method never returns null.
            return new CustomAction(actionString, actionArgs);
        }
    }
}
