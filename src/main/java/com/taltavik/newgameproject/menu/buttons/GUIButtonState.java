/*
 * Represents one selectable state of a multi-state menu button: an on and an off bitmap, optional
 * on and off text decorations, and button actions read from a JSON file under the state's key.
 * States are built from image paths, or cloned with the copy constructor, which shares bitmaps and
 * actions and rebuilds the texts. After the first constructor the texts stay null, so visibility
 * calls do nothing until linkTexts fetches them by key. onPress marks the state selected and swaps
 * bitmap and texts, trigger runs the actions, and dispose frees everything.
 */
package com.taltavik.newgameproject.menu.buttons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.decorations.DecorationText;
import com.taltavik.newgameproject.menu.buttonAction.ButtonAction;
import com.taltavik.newgameproject.menu.customDecorations.DecorationTextUnlockInfo;
import com.taltavik.platform.Bitmap;

public class GUIButtonState
{
    /**
     * Once selectBitmap has run, this aliases onBitmap or offBitmap rather than holding a bitmap
     * of its own.
     */
    public Bitmap currentBitmap;
    public Bitmap onBitmap;
    public Bitmap offBitmap;
    public DecorationText onText;
    public DecorationText offText;

    public String stateKey;
    public String actionsPath;
    public String onTextKey;
    public String offTextKey;
    public ButtonAction[] actions;
    public boolean selected;
    public boolean disposing=false;

    public GUIButtonState(String onPathStr, String offPathStr, String onTextKey, String offTextKey, String stateKey, String actionsPath, GUIButtonMultiState state)
    {
        // image paths are taken relative to "gameData/", the map name without its ".map" extension
        offBitmap = PolygonMap.getInstance().loadBitmap(offPathStr.substring(offPathStr.lastIndexOf("gameData/") + 9), state.mapInfo.mapPath.substring(0, state.mapInfo.mapPath.lastIndexOf(".map")));
        // The 9 skips the length of "gameData/", so "assets/gameData/ui/on.png" loads "ui/on.png";
        // the second argument is mapPath cut at its last ".map", so "menus/main.map" becomes
        // "menus/main".
        onBitmap = PolygonMap.getInstance().loadBitmap(onPathStr.substring(onPathStr.lastIndexOf("gameData/") + 9), state.mapInfo.mapPath.substring(0, state.mapInfo.mapPath.lastIndexOf(".map")));

        if(offBitmap!=null) Entity.initDebugRender(offBitmap);
        if(onBitmap!=null) Entity.initDebugRender(onBitmap);

        this.stateKey = stateKey;
        this.onTextKey = onTextKey;
        this.offTextKey = offTextKey;
        this.actionsPath=actionsPath;

        // loadActions is overridable and runs inside this constructor, before any subclass field
        // initializers run, so an override's assignments survive only in fields with no
        // initializer, as GUIButtonStateToggle's action arrays are.
        loadActions(actionsPath,state);
        selected=false;
        // Starts unselected with the off bitmap; text visibility is not applied because the texts
        // are still null here.
        selectBitmap(selected);
    }

    /**
     * Bitmaps, the action array and the keys are shared by reference with copy, while the texts
     * are new objects built from the source texts' mapInfo. Only DecorationTextUnlockInfo texts
     * are shifted by offsetX and offsetY, given textValue and registered with multiState.
     */
    public GUIButtonState(GUIButtonState copy, float offsetX, float offsetY, GUIButtonMultiState multiState, int textValue)
    {
        offBitmap = copy.offBitmap;
        onBitmap = copy.onBitmap;

        this.stateKey = copy.stateKey;
        if(offBitmap!=null) Entity.initDebugRender(offBitmap);
        if(onBitmap!=null) Entity.initDebugRender(onBitmap);

        if(copy.onText!=null)
        {
            if(copy.onText instanceof DecorationTextUnlockInfo)
            {
                // The on text gets textValue by assigning unlockValue directly, while the off text
                // below goes through setValue; unlockData is shared with the source text.
                onText = new DecorationTextUnlockInfo(copy.onText.mapInfo);
                onText.position.x+=offsetX;
                onText.position.y+=offsetY;
                onText.positionOffsetApplied = true;

                ((DecorationTextUnlockInfo)onText).multiState = multiState;
                ((DecorationTextUnlockInfo)onText).unlockData = ((DecorationTextUnlockInfo)copy.onText).unlockData;
                ((DecorationTextUnlockInfo)onText).unlockValue = textValue;
                multiState.registerText(onText);
                Debug.logInfo(onText.position + " ON TEXT POS");
            }
            else
            {
                onText = new DecorationText(copy.onText.mapInfo);
            }
        }
        if(copy.offText!=null)
        {
            if(copy.offText instanceof DecorationTextUnlockInfo)
            {
                offText = new DecorationTextUnlockInfo(copy.offText.mapInfo);
                offText.position.x+=offsetX;
                offText.position.y+=offsetY;
                offText.positionOffsetApplied = true;
                ((DecorationTextUnlockInfo)offText).multiState = multiState;
                ((DecorationTextUnlockInfo)offText).setValue(textValue);
                ((DecorationTextUnlockInfo)offText).unlockData = ((DecorationTextUnlockInfo)copy.offText).unlockData;
                multiState.registerText(offText);

                Debug.logInfo(offText.position + " OFF TEXT POS");
            }
            else
            {
                offText = new DecorationText(copy.offText.mapInfo);
            }

        }
        this.onBitmap = copy.onBitmap;
        this.offBitmap = copy.offBitmap;

        this.onTextKey = copy.onTextKey;
        this.offTextKey = copy.offTextKey;
        this.actionsPath=copy.actionsPath;
        this.actions = copy.actions;
    }

    /**
     * Releases both texts and disposes currentBitmap, onBitmap and offBitmap, nulling each.
     * Bitmaps can be shared with states made by the copy constructor, so this frees them for every
     * state that shares them.
     */
    public void dispose()
    {
        if(disposing) return;
        disposing = true;

        if(onText!=null)
            onText.release();
        onText = null;

        if(offText!=null)
            offText.release();
        offText = null;

        if(currentBitmap!=null)
            currentBitmap.dispose();
        currentBitmap = null;

        if(onBitmap!=null)
            onBitmap.dispose();
        onBitmap = null;

        if(offBitmap!=null)
            offBitmap.dispose();
        offBitmap = null;

        actions = null;
        disposing = false;
    }

    /**
     * A key with no entity leaves that text null, and an entity that is not a DecorationText makes
     * the cast throw. When both texts are found, the on text takes the off text's alignment so the
     * pair lines up when they swap.
     */
    public void linkTexts()
    {
        onText = (DecorationText) PolygonMap.namedEntities.get(onTextKey);
        offText = (DecorationText) PolygonMap.namedEntities.get(offTextKey);
        if(onText!=null) onText.setRemovable(true);
        if(offText!=null) offText.setRemovable(true);

        if(onText!=null && offText!=null)
        {
            onText.alignY = offText.alignY;
            onText.alignX = offText.alignX;
        }
    }

    /**
     * Returns the caller the off bitmap to display, with the on text shown and the off text
     * hidden.
     */
    public Bitmap reset(GUIButtonAbstract e)
    {
        selected = false;
        selectBitmap(selected);
        applyState();
        return currentBitmap;
    }

    public void refreshTexts(GUIButtonAbstract e)
    {
        if(onText!=null) onText.onUpdateAnimation();
        if (offText != null) {
            offText.onUpdateAnimation();
        }
    }

    /**
     * Visibility is inverted relative to selected: unselected shows the on text, selected shows
     * the off text.
     */
    public void applyState()
    {
        setOnTextVisible(!selected);
        setOffTextVisible(selected);
    }

    public Bitmap selectBitmap(boolean selected)
    {
        currentBitmap = selected?onBitmap:offBitmap;
        return currentBitmap;
    }

    public void setOnTextVisible(boolean visible)
    {
        if(onText!=null) this.onText.setEnabled(visible);
    }

    public void setOffTextVisible(boolean visible)
    {
        if(offText!=null) this.offText.setEnabled(visible);
    }

    public void onPress(int x, int y, int pointerID, GUIButtonAbstract parent)
    {
        selected=true;
        selectBitmap(selected);
        applyState();
    }

    public void trigger(GUIButtonAbstract parent)
    {
        runActions(parent);
    }

    /**
     * Parses the whole file on each call; a null path, no object for stateKey, or no "on" child
     * leaves actions null, which runActions treats as nothing to run.
     */
    public void loadActions(String actionPath, GUIButtonMultiState state)
    {
        if(actionPath!=null)
        {
            JsonValue actionsNode = new JsonReader().parse(Gdx.files.internal(actionPath)).get(this.stateKey);
            if(actionsNode!=null)
                actions = createActions(actionsNode.get("on"), state);
        }
    }

    public void runActions(GUIButtonAbstract parent)
    {
        if(actions==null) return;

        for(int i =0; i<actions.length; i++)
        {
            actions[i].execute(PolygonMap.getInstance(), parent);
        }
    }

    public void setTextValue(int value)
    {
        if(onText!=null)
        {
            if(onText instanceof DecorationTextUnlockInfo)
                ((DecorationTextUnlockInfo)onText).setValue(value);
        }
        if(offText!=null)
        {
            if(offText instanceof DecorationTextUnlockInfo)
                ((DecorationTextUnlockInfo)offText).setValue(value);
        }
    }

    /**
     * The part of a child's name before its first "|" is the action type and its string value is
     * the argument, so "sound|2": "click" becomes ButtonAction.create("sound", "click", state). A
     * null json gives null, an empty one a zero-length array.
     */
    public ButtonAction[] createActions(JsonValue json, GUIButtonMultiState state)
    { 
        if (json != null)
        {
            ButtonAction[] actions = new ButtonAction[json.size];
            for (int i = 0; i < json.size; i++) {
                actions[i] = ButtonAction.create(Utility.splitBy(json.get(i).name, "\\|")[0], json.getString(i), state);
            }
            return actions;
        }
        return null;
    }

}
