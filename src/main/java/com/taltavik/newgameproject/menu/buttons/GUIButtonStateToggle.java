/*
 * Provides a button state whose actions split into an "on" and an "off" list and whose selection
 * flips on each trigger instead of being set by a press. The JSON object under stateKey supplies
 * both lists and an optional "checkCondition"; when that is present, refreshTexts re-derives the
 * selection from GUIData.checkButtonCondition on every call, overriding earlier toggles.
 */
package com.taltavik.newgameproject.menu.buttons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.menu.buttonAction.ButtonAction;
import com.taltavik.platform.Bitmap;

public class GUIButtonStateToggle extends GUIButtonState {
    public String conditionKey;
    public ButtonAction[] onActions;
    public ButtonAction[] offActions;
    public boolean disposing6 =false;

    public GUIButtonStateToggle(String onPath, String offPath, String onTextKey, String offTextKey, String stateKey, String actionsPath, EntityMapInfo entityInfo, GUIButtonMultiState multiState)
    {
        super(onPath, offPath, onTextKey, offTextKey, stateKey, actionsPath, multiState);

        // The action file is read a second time here, so actionsPath and its stateKey object must
        // exist or this line or the next throws.
        JsonValue entityJson = new JsonReader().parse(Gdx.files.internal(actionsPath));
        if(entityJson.get(stateKey).has("checkCondition"))
            conditionKey = entityJson.get(stateKey).getString("checkCondition");
        entityJson.get(stateKey).has("restrictOff");
    }

    @Override
    public void dispose()
    {
        // Uses its own flag so the base class's dispose guard is still clear when super.dispose
        // runs.
        if(disposing6) return;
        disposing6 = true;

        onActions = null;
        offActions = null;
        super.dispose();

        disposing6 = false;
    }

    @Override
    public void loadActions(String actionPath, GUIButtonMultiState multiState)
    {
        if(actionPath!=null)
        {
            JsonValue actionsNode = new JsonReader().parse(Gdx.files.internal(actionPath)).get(this.stateKey);
            if(actionsNode!=null)
            {
                onActions = createActions(actionsNode.get("on"), multiState);
                offActions = createActions(actionsNode.get("off"), multiState);
            }
        }
    }


    @Override
    public void trigger(GUIButtonAbstract e)
    {
        // Flipping first makes runActions pick the list for the new state: going from false to
        // true runs onActions.
        selected = !selected;
        selectBitmap(selected);
        applyState();
        reset(e);

        runActions(e);
        e.bitmap=this.currentBitmap;
    }

    /**
     * Keeps the current selection, unlike the base version, so trigger's call to reset leaves the
     * toggle in place.
     */
    @Override
    public Bitmap reset(GUIButtonAbstract e)
    {
        return currentBitmap;
    }

    @Override
    public void refreshTexts(GUIButtonAbstract e)
    {
        super.refreshTexts(e);
        if(conditionKey!=null)
        {
            this.selected = GUIData.checkButtonCondition(e, conditionKey);
            e.bitmap = selectBitmap(selected);
            applyState();
        }
    }

    @Override
    public void onPress(int x, int y, int pointerID, GUIButtonAbstract parent)
    {
        // Selection does not change on press; this only reapplies the current look to the parent.
        selectBitmap(selected);
        applyState();
        parent.bitmap = currentBitmap;
    }

    @Override
    public void runActions(GUIButtonAbstract parent)
    {
        ButtonAction[] actions=null;
        if(selected)
            actions = onActions;
        else
            actions = offActions;

        if(actions==null) return;

        for(int i =0; i<actions.length; i++)
        {
            actions[i].execute(PolygonMap.getInstance(), parent);
        }
    }

}
