/*
 * Abstract contract for one input device's bindings. It covers action labels, an interactive
 * capture that binds the next input to an action, and saving and resetting the binding table. It
 * also declares handlers that receive the raw keyboard or controller events InputToGameMapper
 * forwards to it.
 */
package com.taltavik.platform.inputmapping;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.PovDirection;

import com.taltavik.newgameproject.menu.buttons.GUIButtonToggle;
import com.taltavik.platform.DictionaryKeyValue;

public abstract class InputDeviceMappingAbstract {

    /**
     * Receives onActionReleased and onActionPressed callbacks; left null until setListener is called.
     */
    public MappingListener listener;

    /**
     * InputToGameMapper passes itself here when it creates each mapping.
     */
    public void setListener(MappingListener listener) {
        this.listener = listener;
    }

    public abstract String getActionLabel(AG2Action action);

    public abstract void startCapture(AG2Action action, GUIButtonToggle toggle);


    public abstract void resetToDefaults();

    public abstract void saveMapping();

    public abstract void handleKey(int keyCode, int playerId);

    public abstract void handleButtonPress(Controller controller, int buttonIndex, Integer playerId); // for xbox

    public abstract void handleDpad(Controller controller, int povIndex, PovDirection direction, Integer playerId); //for xbox

    public abstract void handleButtonRelease(Controller controller, int buttonIndex, Integer playerId); //for xbox

    public abstract void handleKeyRelease(int keyCode, int playerId);

    public abstract boolean isCapturing();

    public abstract void cancelCapture();

    /**
     * Keyed by raw key code. InputToGameMapper treats a missing entry as an unbound key and
     * handles that key with its own fixed table.
     */
    public abstract DictionaryKeyValue<Integer, AG2Action> getKeyMap();

    public abstract void handleAxis(Controller controller, int axis, float value, Integer playerId); //for xbox

}
