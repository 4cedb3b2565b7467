/*
 * Holds a list of button actions read from its map properties and runs them on a cinematic event,
 * or through runActionsIfToggled only when none of a set of toggle buttons is on.
 * loadTutorialEntities fills both arrays, resolving toggle names through PolygonMap.namedEntities.
 * Until then both fields are null and the run methods do nothing.
 */
package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.menu.buttonAction.ButtonAction;
import com.taltavik.newgameproject.menu.buttons.GUIButtonToggle;

public class GlobalGUIAction extends GameObject {
    public GUIButtonToggle[] toggleButtons;
    public ButtonAction[]    actions;

    public GlobalGUIAction(EntityMapInfo entityMapInfo) {
        super(100, entityMapInfo);
    }

    @Override
    public void updateObject() {

    }

    @Override
    public void onUpdateAnimation() {

    }

    @Override
    public void onAnimationComplete(int animationId) {

    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {

    }

    @Override
    public void postUpdate() {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public boolean collidesWith(GameObject o) {
        return false;
    }

    @Override
    public void drawOverlay(PolygonSpriteBatch renderContext, Point cameraOffset) {

    }

    // runs the actions only when none of the checked toggle buttons is on
    public void runActionsIfToggled() {
        // With no toggle list the actions are not run at all.
        if(toggleButtons == null)
            return;

        boolean shouldRun = true;
        for (int i = 0; i < toggleButtons.length; i++) {
            if (toggleButtons[i].toggledOn) {
                shouldRun = false;
                break;
            }
        }
        if (shouldRun) {
            runActions();
        }
    }

    public final void runActions() {
        if(actions == null)
            return;

        for (int i = 0; i < actions.length; i++) {
            // Actions run in list order, each given the map instance and null.
            actions[i].execute(PolygonMap.getInstance(), null);
        }
    }

    @Override
    public void loadTutorialEntities() {
        super.loadTutorialEntities();
        // A missing or empty "action" property gives an empty array.
        actions = parseActions(mapInfo.properties.get("action"));
        String toggles = mapInfo.properties.get("toggleButtonsToCheck");
        if (toggles != null) {
            String[] togglesToCheck = Utility.splitBy(toggles, ",");
            toggleButtons = new GUIButtonToggle[togglesToCheck.length];
            for (int i = 0; i < togglesToCheck.length; i++) {
                // Each named entity must be a GUIButtonToggle, or the cast throws.
                toggleButtons[i] = (GUIButtonToggle) PolygonMap.namedEntities.get(togglesToCheck[i]);
            }
        }
    }

    @Override
    public void handleCinematicEvent(String name, String[] properties, Cinematic cine) {
        super.handleCinematicEvent(name, properties, cine);
        runActions();
    }

    /**
     * Expects comma-separated entries, each split at ">" into two parts; "a>b,c>d" gives
     * create("a","b",null) and create("c","d",null). Every entry needs a ">".
     */
    public final ButtonAction[] parseActions(String actionStr) {
        if (actionStr == null || actionStr.equals("")) {
            return new ButtonAction[0];
        }
        String[] actionsStrings = Utility.splitBy(actionStr, ",");
        ButtonAction[] parsedActions = new ButtonAction[actionsStrings.length];
        for (int i = 0; i < actionsStrings.length; i++) {
            String[] actionSplit = Utility.splitBy(actionsStrings[i], ">");
            parsedActions[i] = ButtonAction.create(actionSplit[0], actionSplit[1], null);
        }
        return parsedActions;
    }

    @Override
    public void release() {
        if (disposing)
            return;
        disposing = true;
        // Only the references are dropped; the toggle buttons were looked up from the map.
        actions = null;
        toggleButtons = null;
        super.release();
        disposing = false;
    }

    public boolean disposing = false;
}
