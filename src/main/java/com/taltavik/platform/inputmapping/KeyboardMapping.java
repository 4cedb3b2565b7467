/*
 * Maps keyboard key codes to game actions, reports presses and releases of bound keys to the
 * listener, and rebinds a key while a capture is active. currentMappings starts as a copy of
 * defaultMappings and changes through setMapping and resetToDefaults, and saveMappings writes it
 * to Storage as one entry per action. startCapture arms listening, and the next key release then
 * becomes the new binding. cancelCapture ends the capture and restores the menu and analog state,
 * while a controller button or d-pad event only cancels the capture.
 */
package com.taltavik.platform.inputmapping;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.PovDirection;

import com.taltavik.debug.Debug;
import com.taltavik.newgameproject.menu.buttons.GUIButtonToggle;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.ViewControlsMapping;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;

public class KeyboardMapping extends InputDeviceMappingAbstract {

    /**
     * Live bindings keyed by key code, so a key triggers one action while an action may hold
     * several keys.
     */
    public DictionaryKeyValue<Integer, AG2Action> currentMappings = new DictionaryKeyValue<Integer, AG2Action>();
    /**
     * Storage entries are named with this prefix followed by the action's string form.
     */
    public static String storageKeyPrefix = "keyboardMap_";
    public final DictionaryKeyValue<Integer, AG2Action> defaultMappings = new DictionaryKeyValue<>();
    /**
     * Set from startCapture until cancelCapture; meanwhile handleKey drops presses and the next
     * release is captured.
     */
    public boolean listening;
    public AG2Action pendingAction;
    public GUIButtonToggle toggleButton;


    /**
     * Order matters: populateCurrentMappings copies from defaultMappings, which stays empty until
     * initDefaultMappings fills it.
     */
    public KeyboardMapping() {
        initDefaultMappings();
        populateCurrentMappings();
    }

    /**
     * Scans every key of m and compares values by identity, which suits enum constants; an empty
     * map gives false.
     */
    public final boolean hasMappingFor(DictionaryKeyValue<Integer, AG2Action> m, AG2Action action) {
        Object[] keys = m.getKeys();
        for (int i = 0; i < keys.length; i++) {
            Integer key = (Integer) keys[i];
            if (m.get(key) == action) return true;
        }
        return false;
    }

    /**
     * Returns the keys bound to action in the order getKeys yields them, or an empty list.
     */
    public final ArrayList<Integer> getKeysForAction(DictionaryKeyValue<Integer, AG2Action> m, AG2Action action) {
        ArrayList<Integer> result = new ArrayList<>();
        Object[] keys = m.getKeys();
        for (int i = 0; i < keys.length; i++) {
            Integer key = (Integer) keys[i];
            if (m.get(key) == action) result.add(key);
        }
        return result;
    }

    /**
     * Clearing first drops bindings made by setMapping, including the -999 placeholder, before the
     * defaults are copied back.
     */
    @Override
    public void resetToDefaults() {
        currentMappings.clear();

        AG2Action[] actions = AG2Action.values();
        for (int a = 0; a < actions.length; a++) {
            AG2Action action = actions[a];

            if (hasMappingFor(defaultMappings, action)) {
                ArrayList<Integer> keys = getKeysForAction(defaultMappings, action);
                for (int k = 0; k < keys.size(); k++) {
                    int keyCode = keys.get(k);
                    currentMappings.put(keyCode, action);
                }
            }
        }
    }

    @Override
    public void saveMapping() {
        saveMappings();
    }

    /**
     * Also hands analog mode back to InputToGameMapper and resets the toggle that startCapture
     * stored, so startCapture must have run first.
     */
    @Override
    public void cancelCapture() {
        listening = false;
        pendingAction = null;
        ViewControlsMapping.onKeyCaptureEnded();
        InputToGameMapper.setAnalogMode(true);
        toggleButton.onStateReset();
    }

    /**
     * Like resetToDefaults but without the clear, so keys already present stay and default keys
     * overwrite their entries.
     */
    public final void populateCurrentMappings() {
        AG2Action[] actions = AG2Action.values();
        for (int a = 0; a < actions.length; a++) {
            AG2Action action = actions[a];

            if (hasMappingFor(defaultMappings, action)) {
                ArrayList<Integer> keys = getKeysForAction(defaultMappings, action);
                for (int k = 0; k < keys.size(); k++) {
                    int keyCode = keys.get(k);
                    currentMappings.put(keyCode, action);
                }
            }
        }
    }


    public void initDefaultMappings() {
        // Default key codes for each action
        defaultMappings.put(Input.Keys.DOWN, AG2Action.DOWN);
        defaultMappings.put(Input.Keys.UP, AG2Action.UP);
        defaultMappings.put(Input.Keys.LEFT, AG2Action.LEFT);
        defaultMappings.put(Input.Keys.RIGHT, AG2Action.RIGHT);
        defaultMappings.put(Input.Keys.A, AG2Action.SHOOT);
        defaultMappings.put(Input.Keys.SPACE, AG2Action.JUMP);
        defaultMappings.put(Input.Keys.F, AG2Action.THROW);
        defaultMappings.put(Input.Keys.SHIFT_LEFT, AG2Action.STOP_PLAYER);
        defaultMappings.put(Input.Keys.CONTROL_LEFT, AG2Action.CHARGE_GUN);
        defaultMappings.put(Input.Keys.Z, AG2Action.CYCLE_GUNS);
    }

    /**
     * Writes one entry per action: its key codes joined by commas, e.g. keys 19 and 51 give
     * "19,51", or the text "null" when no key is bound; the -999 placeholder is saved like any
     * key.
     */
    public final void saveMappings() {
        AG2Action[] actions = AG2Action.values();
        for (int a = 0; a < actions.length; a++) {
            if (hasMappingFor(currentMappings, actions[a])) {
                ArrayList keyList = getKeysForAction(currentMappings, actions[a]);
                String output = "";
                for (int i = 0; i < keyList.size(); i++) {
                    if (i > 0) output += ",";
                    output += keyList.get(i);
                }
                Storage.putString(storageKeyPrefix + actions[a], output);
            } else {
                Storage.putString(storageKeyPrefix + actions[a], "null");
            }
        }
    }

    @Override
    public DictionaryKeyValue<Integer, AG2Action> getKeyMap() {
        return currentMappings;
    }

    /**
     * The action keeps its other keys. A displaced action is parked under -999 so it stays in the
     * map, and a later displacement replaces whatever was parked there.
     */
    public void setMapping(int keyCode, AG2Action action) {
        Debug.logInfo("Mapping " + action + " to " + keyCode);
        AG2Action existingAction = currentMappings.get(keyCode);
        if (existingAction != null) {
            // Move the action previously bound to this key to a placeholder key
            currentMappings.put(-999, existingAction);
        }
        currentMappings.put(keyCode, action);
    }


    @Override
    public boolean isCapturing() {
        return listening;
    }


    /**
     * Capture happens on release, so the press of the same key was already dropped by handleKey
     * and never reached the listener.
     */
    @Override
    public void handleKeyRelease(int keyCode, int playerId) {
        if (listening) {
            // These two keys end the capture without rebinding
            if (keyCode != 131 && keyCode != 66) {
                setMapping(keyCode, pendingAction);
            }
            // Runs whether or not a binding was made, so one release always ends the capture.
            cancelCapture();
            return;
        }

        // Release reports onActionReleased and press reports onActionPressed; unbound keys are
        // ignored.
        if (currentMappings.containsKey(keyCode)) {
            AG2Action action = currentMappings.get(keyCode);
            listener.onActionReleased(action, playerId);
        }
    }

    @Override
    public void startCapture(AG2Action action, GUIButtonToggle toggle) {
        listening = true;
        this.pendingAction = action;
        this.toggleButton = toggle;
    }


    /**
     * Joins the Input.Keys names with commas; an action with no key, or only the placeholder, gets
     * an empty string.
     */
    @Override
    public String getActionLabel(AG2Action action) {
        if (!hasMappingFor(currentMappings, action)) return "";

        ArrayList<Integer> keys = getKeysForAction(currentMappings, action);
        String text = "";
        for (int i = 0; i < keys.size(); i++) {
            int keyCode = keys.get(i);
            // The negative placeholder key has no name and is left out of the label.
            if (keyCode < 0) continue;
            if (!text.isEmpty()) text += ",";
            text += Input.Keys.toString(keyCode);
        }
        return text;
    }

    /**
     * Dropping presses while capturing keeps the key being chosen from also firing its current
     * action.
     */
    @Override
    public void handleKey(int keyCode, int playerId) {
        if (listening) return;

        if (currentMappings.containsKey(keyCode)) {
            AG2Action action = currentMappings.get(keyCode);
            listener.onActionPressed(action, playerId);
        }
    }

    public static void doNothing() {
    }

    @Override
    public void handleAxis(Controller controller, int axis, float value, Integer playerId) {
    }

    /**
     * A controller button press or release, or a d-pad move, aborts a keyboard capture without
     * rebinding; axes are ignored.
     */
    @Override
    public void handleButtonPress(Controller controller, int buttonIndex, Integer playerId) {
        if (listening) {
            cancelCapture();
        }
    }

    @Override
    public void handleButtonRelease(Controller controller, int buttonIndex, Integer playerId) {
        if (listening) {
            cancelCapture();
        }
    }

    @Override
    public void handleDpad(Controller controller, int povIndex, PovDirection direction, Integer playerId) {
        if (listening) {
            cancelCapture();
        }
    }
}
