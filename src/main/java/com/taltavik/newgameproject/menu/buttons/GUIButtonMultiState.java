/*
 * Drives a menu button whose look follows the selected item. onCreate builds the states once from
 * the map attributes. onReset then takes the item and level, asks resolveState for the first state
 * whose condition holds, and setState shows that state. Presses go to the current state's press
 * and trigger, and the state is picked again after each press and after the menu's selection
 * events. release disposes the states and registered texts before the base release.
 */
package com.taltavik.newgameproject.menu.buttons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.gamemanager.decorations.DecorationText;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.platform.ArrayList;

/**
 * A button with named states (canPurchase, purchased, ...), each with its own on and off image,
 * texts and actions. The map attribute "states" lists the state keys, separated by ','; for a key
 * k the attributes k+"OnImage", k+"OffImage", k+"OnText" and k+"OffText" name its images and
 * texts. The config file (getConfigPath) holds, per state key, the "checkCondition" (a
 * GUIData.checkButtonCondition condition) that selects the state and the "on" actions.
 */
public class GUIButtonMultiState extends GUIButtonAbstract {
    /**
     * Kept in map-attribute order, which is also the order in which resolveState tests them.
     */
    public GUIButtonState[] states;
    public GUIButtonState currentState;
    public String pendingState;
    public boolean multiStateEnabled;
    public boolean createDuplicates;
    public boolean refreshItemId;
    public boolean refreshRequiredLevel;
    public boolean isDuplicate;
    public boolean unlocked;
    public ArrayList<DecorationText> registeredTexts = new ArrayList<>();
    public boolean releasing = false;

    public GUIButtonMultiState(EntityMapInfo e, int variant, int type) {
        super(e, variant, type);
        // displayText is "item|level" as for animated buttons; "current" follows the menu selection
        String[] data = Utility.splitBy(displayText, "\\|");
        // "sword|3" fixes itemId to sword and requiredLevel to 3. "current|current", or an empty
        // first part, makes refreshState copy the menu's selected item and index on every reset
        // instead. With no second part, requiredLevel is left as it was.
        refreshItemId = data[0].equals("") || data[0].contains("current");
        if (!refreshItemId) itemId = data[0];
        if (data.length > 1) {
            refreshRequiredLevel = data[1].contains("current");
            if (!refreshRequiredLevel) requiredLevel = Integer.parseInt(data[1]);
        }
    }

    // duplicate constructor: states are filled in by the duplication manager
    public GUIButtonMultiState(GUIButtonMultiState origin, String newName) {
        super(origin, newName);
        itemId = origin.itemId;
        requiredLevel = origin.requiredLevel;
        refreshItemId = origin.refreshItemId;
        refreshRequiredLevel = origin.refreshRequiredLevel;
    }

    public String getConfigPath() {
        return "jsonFiles/multiStateButton.json";
    }

    @Override
    public void loadTutorialEntities() {
        super.loadTutorialEntities();
        // Duplicates skip onCreate here. Until their states are set, states is null and onReset
        // changes nothing.
        if (!isDuplicate) onCreate();
    }

    /**
     * Builds the states from the map attributes and shows the state that fits the item.
     */
    public void onCreate() {
        if (states == null) {
            // With "states" set to "canPurchase, purchased" the keys are trimmed. A key with no
            // OffImage attribute is dropped, and a missing OnImage falls back to the off image. A
            // missing "states" attribute gives an empty array.
            String[] keys = mapInfo.attributes.getOrDefault("states", "").split(",");
            ArrayList<GUIButtonState> list = new ArrayList<>();
            for (int i = 0; i < keys.length; i++) {
                String k = keys[i].trim();
                if (k.length() == 0 || !mapInfo.attributes.containsKey(k + "OffImage")) continue;
                String off = mapInfo.attributes.get(k + "OffImage");
                GUIButtonState state = new GUIButtonState(mapInfo.attributes.getOrDefault(k + "OnImage", off), off,
                        mapInfo.attributes.get(k + "OnText"), mapInfo.attributes.get(k + "OffText"), k, getConfigPath(), this);
                state.linkTexts();
                list.add(state);
            }
            states = new GUIButtonState[list.size()];
            for (int i = 0; i < states.length; i++) states[i] = list.get(i);
        }
        onReset();
    }

    public void refreshState() {
        if (refreshItemId) itemId = GUIData.getSelectedItem();
        if (refreshRequiredLevel) requiredLevel = GUIData.getSelectedIndex();
    }

    /**
     * The first state whose configured condition holds; a state without a condition always fits.
     */
    public String resolveState() {
        if (states == null) return null;
        // The config is parsed again on every call. With no file, no node for the state, or no
        // "checkCondition" in it, the state fits. If no state fits, null is returned and setState
        // keeps the state already shown.
        JsonValue config = Gdx.files.internal(getConfigPath()).exists() ? new JsonReader().parse(Gdx.files.internal(getConfigPath())) : null;
        for (int i = 0; i < states.length; i++) {
            JsonValue node = config == null ? null : config.get(states[i].stateKey);
            if (node == null || !node.has("checkCondition") || GUIData.checkButtonCondition(this, node.getString("checkCondition"))) {
                return states[i].stateKey;
            }
        }
        return null;
    }

    public void onReset() {
        refreshState();
        setState(resolveState(), true);
    }

    public void setState(String newState, boolean force) {
        if (newState == null || states == null) return;
        // Without force, asking for the state already shown does nothing, while force runs reset
        // again. An unknown key leaves the current state unchanged.
        if (!force && currentState != null && currentState.stateKey.equals(newState)) return;
        for (int i = 0; i < states.length; i++) {
            if (states[i].stateKey.equals(newState)) {
                if (currentState != null) {
                    // The old state's texts are hidden first so they do not stay on screen beside
                    // the new state's.
                    currentState.setOnTextVisible(false);
                    currentState.setOffTextVisible(false);
                }
                currentState = states[i];
                bitmap = currentState.reset(this);
                onChanged(i);
                return;
            }
        }
    }

    public void onChanged(int btnIndex) {
        if (currentState != null) currentState.refreshTexts(this);
    }

    public void registerText(DecorationText text) {
        registeredTexts.add(text);
    }

    @Override
    public void onStateReset() {
        onReset();
    }

    /**
     * The menu's GUI events (8000: the selection changed, 8001: its data changed) show the state
     * of the item now selected.
     */
    @Override
    public void onExternalEvent(int eventId) {
        if (eventId == 8000 || eventId == 8001) onReset();
    }

    @Override
    public void onPressStart(int id, int x, int y) {
        if (currentState == null || locked) return;
        currentState.onPress(x, y, id, this);
        bitmap = currentState.currentBitmap;
    }

    @Override
    public void onPressHold(int id, int x, int y) {
    }

    @Override
    public void onPressEnd(int id, int x, int y) {
        if (currentState == null) return;
        // The image is reset even when locked, so the button is not left drawn as pressed. Only an
        // unlocked button triggers, and the state is then picked again so a change made by the
        // trigger shows at once.
        bitmap = currentState.reset(this);
        if (locked) return;
        currentState.trigger(this);
        onReset();
    }

    @Override
    public void syncAnimation() {
    }

    @Override
    public void release() {
        // A nested release call during teardown returns at once; the flag is cleared at the end so
        // a later release runs fully.
        if (releasing) return;
        releasing = true;
        // state images are shared with the button's bitmap, so it is dropped before the states go
        bitmap = null;
        if (states != null) {
            for (int i = 0; i < states.length; i++) {
                if (states[i] != null) states[i].dispose();
            }
        }
        states = null;
        currentState = null;
        for (int i = 0; i < registeredTexts.size(); i++) {
            registeredTexts.get(i).release();
        }
        registeredTexts.clear();
        super.release();
        releasing = false;
    }
}
