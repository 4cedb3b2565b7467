/*
 * Translates Xbox controller events into game actions and lets the player rebind them. Buttons are
 * keyed by their button index, while stick directions, triggers and D-pad directions become
 * AxisInput pseudo-codes from 8000 to 8020, so both share one integer-keyed keyMap.
 * handleButtonPress/Release, handleAxis and handleDpad look codes up in keyMap and call the
 * listener's onActionPressed or onActionReleased, and a directional input also releases the
 * actions of its linked inputs. startCapture switches to a mode in which the next non-center input
 * is bound through mapInput instead of being dispatched. storeMapping writes the bindings to
 * Storage as one string per action.
 */
package com.taltavik.platform.inputmapping;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.PovDirection;

import com.taltavik.debug.Debug;
import com.taltavik.newgameproject.menu.buttons.GUIButtonToggle;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;

public class XboxMapping extends InputDeviceMappingAbstract {
    /**
     * Live bindings from input code to action, keyed by code; several codes may point to the same
     * action.
     */
    public DictionaryKeyValue<Integer, AG2Action> keyMap;
    /**
     * Factory bindings filled by initDefaultMapping; copyDefaults and resetToDefaults copy from it
     * into keyMap.
     */
    public final DictionaryKeyValue<Integer, AG2Action> defaultMap;
    /**
     * True from startCapture until the next binding or cancel; while set, inputs are bound rather
     * than dispatched.
     */
    public boolean capturing;
    /**
     * Action the next captured input will be bound to; cancelCapture clears it.
     */
    public AG2Action remapAction;

    /**
     * Pseudo-codes for analog and POV directions, starting at 8000. Enum constants are shared by
     * every XboxMapping, so their linked lists and active flags are global state.
     */
    public enum AxisInput {
        LEFT_STICK_LEFT(8000, "LS-Left"),
        LEFT_STICK_RIGHT(8001, "LS-Right"),
        LEFT_STICK_UP(8002, "LS-Up"),
        LEFT_STICK_DOWN(8003, "LS-Down"),
        LEFT_STICK_HORIZ_CENTER(8004, true, "LS-Center1"),
        LEFT_STICK_VERT_CENTER(8005, true, "LS-Center2"),

        RIGHT_STICK_LEFT(8006, "RS-Left"),
        RIGHT_STICK_RIGHT(8007, "RS-Right"),
        RIGHT_STICK_UP(8008, "RS-Up"),
        RIGHT_STICK_DOWN(8009, "RS-Down"),
        RIGHT_STICK_HORIZ_CENTER(8010, true, "RS-Center1"),
        RIGHT_STICK_VERT_CENTER(8011, true, "RS-Center2"),

        DPAD_RIGHT(8012, "D-Right"),
        DPAD_LEFT(8013, "D-Left"),
        DPAD_UP(8014, "D-Up"),
        DPAD_DOWN(8015, "D-Down"),
        DPAD_CENTER(8016, true, "D-Center"),
        LEFT_TRIGGER_PRESSED(8017, "LT"),
        RIGHT_TRIGGER_PRESSED(8018, "RT"),
        RIGHT_TRIGGER_RELEASED(8019, true, "RT-Release"),
        LEFT_TRIGGER_RELEASED(8020, true, "LT-Release");
        public int code;
        /**
         * Marks a resting state (stick centered, D-pad centered, trigger let go); handleAxis and
         * handleDpad do not accept such inputs as a capture binding.
         */
        public boolean isCenter;
        public String label;
        /**
         * Inputs whose bound actions are released when this one fires.
         */
        public ArrayList<AxisInput> linked;
        /**
         * Set when this input fires, cleared when a linked input fires.
         */
        public boolean active;

        AxisInput(int code, boolean isCenter, String label) {
            this.code = code;
            linked = new ArrayList<>();
            this.isCenter = isCenter;
            this.label = label;
        }

        AxisInput(int code, String label) {
            this(code, false, label);
        }

        /**
         * Returns the code of the first constant whose label matches exactly, or -1; for example
         * "LT" gives 8017 and "lt" gives -1.
         */
        public static int codeFromLabel(String str) {
            for (AxisInput axisInput : values()) {
                if (axisInput.label.equals(str)) {
                    return axisInput.code;
                }
            }
            return -1;
        }

        // Links are kept symmetric: each input lists the other.
        public void link(AxisInput axisInput) {
            if (!linked.contains(axisInput)) {
                linked.add(axisInput);
            }
            if (!axisInput.linked.contains(this)) {
                axisInput.linked.add(this);
            }
        }

        public void linkAll(AxisInput... axisInputArr) {
            for (AxisInput axisInput : axisInputArr) {
                link(axisInput);
            }
        }

        @Override
        public String toString() {
            return label;
        }
    }

    public XboxMapping() {
        keyMap = new DictionaryKeyValue<>();
        defaultMap = new DictionaryKeyValue<>();
        // defaultMap has to be filled before copyDefaults copies it into keyMap.
        initDefaultMapping();
        copyDefaults();
        // After these lines each D-pad direction is linked to the other three, so pressing one
        // releases any other still held, and D-pad center is linked to all four.
        AxisInput.DPAD_LEFT.linkAll(AxisInput.DPAD_RIGHT, AxisInput.DPAD_UP, AxisInput.DPAD_DOWN);
        AxisInput.DPAD_UP.linkAll(AxisInput.DPAD_DOWN, AxisInput.DPAD_RIGHT);
        AxisInput.DPAD_DOWN.link(AxisInput.DPAD_RIGHT);
        AxisInput.DPAD_CENTER.linkAll(AxisInput.DPAD_RIGHT, AxisInput.DPAD_DOWN, AxisInput.DPAD_LEFT, AxisInput.DPAD_UP);

        // Each stick direction releases its opposite and each center releases both directions on
        // its axis; horizontal and vertical are not linked, so a diagonal stick can hold two
        // actions.
        AxisInput.LEFT_STICK_LEFT.link(AxisInput.LEFT_STICK_RIGHT);
        AxisInput.LEFT_STICK_UP.link(AxisInput.LEFT_STICK_DOWN);
        AxisInput.LEFT_STICK_HORIZ_CENTER.linkAll(AxisInput.LEFT_STICK_LEFT, AxisInput.LEFT_STICK_RIGHT);
        AxisInput.LEFT_STICK_VERT_CENTER.linkAll(AxisInput.LEFT_STICK_UP, AxisInput.LEFT_STICK_DOWN);

        AxisInput.RIGHT_STICK_RIGHT.link(AxisInput.RIGHT_STICK_LEFT);
        AxisInput.RIGHT_STICK_UP.link(AxisInput.RIGHT_STICK_DOWN);
        AxisInput.RIGHT_STICK_HORIZ_CENTER.linkAll(AxisInput.RIGHT_STICK_LEFT, AxisInput.RIGHT_STICK_RIGHT);
        AxisInput.RIGHT_STICK_VERT_CENTER.linkAll(AxisInput.RIGHT_STICK_UP, AxisInput.RIGHT_STICK_DOWN);
        // A trigger release fires the release of the pressed trigger's action, e.g. LT dropping to
        // 0.5 or less releases CHARGE_GUN.
        AxisInput.LEFT_TRIGGER_PRESSED.link(AxisInput.LEFT_TRIGGER_RELEASED);
        AxisInput.RIGHT_TRIGGER_RELEASED.link(AxisInput.RIGHT_TRIGGER_PRESSED);

    }

    /**
     * Scans every key with an identity compare, which is exact for enum constants; the cost grows
     * with the number of bindings.
     */
    public final boolean containsAction(DictionaryKeyValue<Integer, AG2Action> dictionaryKeyValue, AG2Action aG2Action) {
        Object[] keys = dictionaryKeyValue.getKeys();
        for (int i = 0; i < keys.length; i++) {
            if (dictionaryKeyValue.get((Integer) keys[i]) == aG2Action) {
                return true;
            }
        }
        return false;
    }
    /**
     * Returns every code bound to the action, in the order getKeys gives them, or an empty list if
     * none.
     */
    public final ArrayList<Integer> getKeysForAction(DictionaryKeyValue<Integer, AG2Action> dictionaryKeyValue, AG2Action aG2Action) {
        ArrayList<Integer> arrayList = new ArrayList<>();
        Object[] keys = dictionaryKeyValue.getKeys();
        for (int i = 0; i < keys.length; i++) {
            Integer num = (Integer) keys[i];
            if (dictionaryKeyValue.get(num) == aG2Action) {
                arrayList.add(num);
            }
        }
        return arrayList;
    }

    @Override
    public void resetToDefaults() {
        // Clearing first removes remapped and parked (-999) bindings, so only the defaults remain.
        keyMap.clear();
        for (AG2Action aG2Action : AG2Action.values()) {
            if (containsAction(defaultMap, aG2Action)) {
                ArrayList<Integer> arrayList = getKeysForAction(defaultMap, aG2Action);
                for (int i = 0; i < arrayList.size(); i++) {
                    keyMap.put(arrayList.get(i), aG2Action);
                }
            }
        }
    }


    @Override
    public void saveMapping() {
        storeMapping();
    }
    @Override
    public void cancelCapture() {
        capturing = false;
        this.remapAction = null;
    }


    /**
     * Adds default bindings into keyMap without clearing it; a default code overwrites whatever
     * that code held and other codes keep their bindings.
     */
    public final void copyDefaults() {
        for (AG2Action aG2Action : AG2Action.values()) {
            if (containsAction(defaultMap, aG2Action)) {
                ArrayList<Integer> arrayList = getKeysForAction(defaultMap, aG2Action);
                for (int i = 0; i < arrayList.size(); i++) {
                    keyMap.put(arrayList.get(i), aG2Action);
                }
            }
        }

    }
    /**
     * Left stick directions move and face buttons act; bumpers and triggers share CHARGE_GUN and
     * STOP_PLAYER so either can be used, and the D-pad and right stick get no default action.
     */
    public void initDefaultMapping() {
        defaultMap.put(Integer.valueOf(AxisInput.LEFT_STICK_DOWN.code), AG2Action.DOWN);
        defaultMap.put(Integer.valueOf(AxisInput.LEFT_STICK_UP.code), AG2Action.UP);
        defaultMap.put(Integer.valueOf(AxisInput.LEFT_STICK_LEFT.code), AG2Action.LEFT);
        defaultMap.put(Integer.valueOf(AxisInput.LEFT_STICK_RIGHT.code), AG2Action.RIGHT);
        defaultMap.put(Integer.valueOf(XboxConstants.buttonX), AG2Action.SHOOT);
        defaultMap.put(Integer.valueOf(XboxConstants.buttonA), AG2Action.JUMP);
        defaultMap.put(Integer.valueOf(XboxConstants.buttonB), AG2Action.CYCLE_GUNS);
        defaultMap.put(Integer.valueOf(XboxConstants.buttonY), AG2Action.THROW);
        defaultMap.put(Integer.valueOf(XboxConstants.buttonRB), AG2Action.STOP_PLAYER);
        defaultMap.put(Integer.valueOf(XboxConstants.buttonLB), AG2Action.CHARGE_GUN);

        defaultMap.put(Integer.valueOf(AxisInput.LEFT_TRIGGER_PRESSED.code), AG2Action.CHARGE_GUN);
        defaultMap.put(Integer.valueOf(AxisInput.RIGHT_TRIGGER_PRESSED.code), AG2Action.STOP_PLAYER);

        defaultMap.put(Integer.valueOf(XboxConstants.buttonBack), AG2Action.PAUSE);
    }

    /**
     * Writes one Storage entry per action under "xboxMap_" plus the action name, holding its codes
     * joined by commas, e.g. CHARGE_GUN stores LB's button index and 8017 separated by a comma, or
     * the text "null" when the action is unbound.
     */
    public final void storeMapping() {
        String string;
        for (int i = 0; i < AG2Action.values().length; i++) {
            AG2Action aG2Action = AG2Action.values()[i];
            if (containsAction(keyMap, aG2Action)) {
                ArrayList<Integer> arrayList = getKeysForAction(keyMap, aG2Action);
                String str = "";
                for (int i2 = 0; i2 < arrayList.size(); i2++) {
                    if (i2 > 0) {
                        str = new StringBuilder().append(str).append(",").toString();
                    }
                    str = new StringBuilder().append(str).append(arrayList.get(i2)).toString();
                }
                string = str;
            } else {
                string = "null";
            }
            Storage.putString(new StringBuilder().append("xboxMap_").append(AG2Action.values()[i]).toString(), string);
        }
    }

    @Override
    public DictionaryKeyValue<Integer, AG2Action> getKeyMap() {
        return keyMap;
    }

    /**
     * Binds code to action, displacing any action the code already held; the new action's other
     * codes stay bound, so it can end up on several inputs.
     */
    public void mapInput(int code, AG2Action action) {
        Debug.logInfo(new StringBuilder().append("Mapping ").append(action).append(" to ").append(code).toString());
        // Example: with defaults, mapInput(buttonA, SHOOT) parks JUMP at -999 and binds A to
        // SHOOT, while X still maps to SHOOT too.
        AG2Action aG2Action2 = keyMap.get(Integer.valueOf(code));
        if (aG2Action2 != null) {
            // The action that held this input is parked under the placeholder key -999
            keyMap.put(Integer.valueOf(-999), aG2Action2);
        }
        keyMap.put(Integer.valueOf(code), action);
    }

    @Override
    public void handleKeyRelease(int keyCode, int playerId) {
        // Any keyboard key release during capture aborts the remap without binding.
        if (capturing) {
            cancelCapture();
        }
    }

    @Override
    public void handleButtonRelease(Controller controller, int buttonIndex, Integer playerId) {
        if (capturing) {
            // Capture completes on release; Start and Back only abort it, so neither can be bound
            // here.
            if (!(buttonIndex == XboxConstants.buttonStart || buttonIndex == XboxConstants.buttonBack)) {
                mapInput(buttonIndex, this.remapAction);
            }
            cancelCapture();
        } else if (keyMap.containsKey(Integer.valueOf(buttonIndex))) {
            this.listener.onActionReleased((AG2Action) keyMap.get(Integer.valueOf(buttonIndex)), playerId);
        }
    }
    @Override
    public void handleKey(int keyCode, int playerId) {
        if (capturing) {
            cancelCapture();
        }
    }

    @Override
    public void handleButtonPress(Controller controller, int buttonIndex, Integer playerId) {
        // Presses are swallowed during capture so the button being bound does not also trigger its
        // current action.
        if (capturing) {
            return;
        }
        if (keyMap.containsKey(Integer.valueOf(buttonIndex))) {
            this.listener.onActionPressed((AG2Action) keyMap.get(Integer.valueOf(buttonIndex)), playerId);
        }
    }

    @Override
    public boolean isCapturing() {
        return this.capturing;
    }

    @Override
    public void startCapture(AG2Action action, GUIButtonToggle toggle) {

        // Takes effect on the next button release, axis event or D-pad event.
        this.capturing = true;
        this.remapAction = action;

    }
    @Override
    public String getActionLabel(AG2Action action) {
        String str = "";
        if (containsAction(keyMap, action)) {
            ArrayList<Integer> arrayList = getKeysForAction(keyMap, action);
            String str2 = "";
            for (int i = 0; i < arrayList.size(); i++) {
                if (i > 0) {
                    str2 = new StringBuilder().append(str2).append(",").toString();
                }
                Integer key = arrayList.get(i);
                String buttonNameFromId = XboxConstants.buttonNameFromId(key.intValue());
                if (buttonNameFromId != null) {
                    str2 = new StringBuilder().append(str2).append(buttonNameFromId).toString();
                } else {
                    for (AxisInput axisInput : AxisInput.values()) {
                        if (key.intValue() == axisInput.code) {
                            str2 = new StringBuilder().append(str2).append(axisInput.label).toString();
                        }
                    }
                }
            }
            str = str2;
        }
        return str;
    }

    @Override
    public void handleAxis(Controller controller, int axis, float value, Integer playerId) {

        // For an axis index other than 0 to 5 this is null, and the event is ignored. Only those
        // six axis indices are handled.
        AxisInput v = getAxisInput(controller, axis, value);
        if (v == null) {
            return;
        }

        // Center and released-trigger readings are ignored while capturing, so a stick at rest
        // does not end the capture; the first deflection past 0.5 is bound.
        if (capturing) {
            if(!v.isCenter){
                this.mapInput(v.code,this.remapAction);
                this.cancelCapture();
            }
        } else {
            AG2Action aG2Action;
            AxisInput linkedInput;
            v.active = true;
            AG2Action aG2Action2;
            // The press is sent on every event past the threshold, not only on the first crossing.
            // Example: axis 0 at 0.8 gives LEFT_STICK_RIGHT, pressing RIGHT and releasing LEFT; at
            // 0.2 it gives LEFT_STICK_HORIZ_CENTER, which has no default binding, so only LEFT and
            // RIGHT are released.
            if (keyMap.containsKey(Integer.valueOf(v.code))) {
                aG2Action2 = keyMap.get(Integer.valueOf(v.code));
                this.listener.onActionPressed(aG2Action2, playerId);
            }
            // Inputs linked to the current one count as released
            for (int i2 = 0; i2 < v.linked.size(); i2++) {
                linkedInput = v.linked.get(i2);
                linkedInput.active = false;
                if (keyMap.containsKey(Integer.valueOf(linkedInput.code))) {
                    aG2Action = keyMap.get(Integer.valueOf(linkedInput.code));
                    this.listener.onActionReleased(aG2Action, playerId);
                }
            }
        }
    }
    @Override
    public void handleDpad(Controller controller, int povIndex, PovDirection direction, Integer playerId) {
        // Same capture and press/release flow as handleAxis, driven by the D-pad direction.
        AxisInput v = getDpadInput(controller, povIndex, direction);
        if (capturing) {
            if(!v.isCenter){
                this.mapInput(v.code,this.remapAction);
                this.cancelCapture();
            }
        } else {
            AG2Action aG2Action;
            AxisInput linkedInput;
            v.active = true;
            AG2Action aG2Action2;
            if (keyMap.containsKey(Integer.valueOf(v.code))) {
                aG2Action2 = keyMap.get(Integer.valueOf(v.code));
                this.listener.onActionPressed(aG2Action2, playerId);
            }
            for (int i2 = 0; i2 < v.linked.size(); i2++) {
                linkedInput = v.linked.get(i2);
                linkedInput.active = false;
                if (keyMap.containsKey(Integer.valueOf(linkedInput.code))) {
                    aG2Action = keyMap.get(Integer.valueOf(linkedInput.code));
                    this.listener.onActionReleased(aG2Action, playerId);
                }
            }
        }
    }

    /**
     * Axes 0 and 1 are the left stick, 2 and 3 the right stick (0 and 2 horizontal), 4 and 5 the
     * triggers; a value beyond ±0.5 picks a direction, with positive meaning right or up, and
     * anything between picks the center. Triggers have no negative side, so 0.5 or less counts as
     * released, e.g. 0.3 on axis 5 gives RIGHT_TRIGGER_RELEASED.
     */
    public AxisInput getAxisInput(Controller controller, int i, float f) {
        AxisInput axisInput = null;
        if (i == 1) {
            axisInput = f > 0.5f ? AxisInput.LEFT_STICK_UP : f < -0.5f ? AxisInput.LEFT_STICK_DOWN : AxisInput.LEFT_STICK_VERT_CENTER;
        } else if (i == 0) {
            axisInput = f > 0.5f ? AxisInput.LEFT_STICK_RIGHT : f < -0.5f ? AxisInput.LEFT_STICK_LEFT : AxisInput.LEFT_STICK_HORIZ_CENTER;
        } else if (i == 3) {
            axisInput = f > 0.5f ? AxisInput.RIGHT_STICK_UP : f < -0.5f ? AxisInput.RIGHT_STICK_DOWN : AxisInput.RIGHT_STICK_VERT_CENTER;
        } else if (i == 2) {
            axisInput = f > 0.5f ? AxisInput.RIGHT_STICK_RIGHT : f < -0.5f ? AxisInput.RIGHT_STICK_LEFT : AxisInput.RIGHT_STICK_HORIZ_CENTER;
        } else if (i == 4) {
            axisInput = f > 0.5f ? AxisInput.LEFT_TRIGGER_PRESSED : AxisInput.LEFT_TRIGGER_RELEASED;
        } else if (i == 5) {
            axisInput = f > 0.5f ? AxisInput.RIGHT_TRIGGER_PRESSED : AxisInput.RIGHT_TRIGGER_RELEASED;
        }
        return axisInput;
    }

    /**
     * Diagonals fold into up or down, so north-east reads as DPAD_UP and south-west as DPAD_DOWN;
     * only pure west and east give left and right.
     */
    public AxisInput getDpadInput(Controller controller, int i, PovDirection direction) {
        AxisInput axisInput = null;
        if (direction == PovDirection.north || direction == PovDirection.northWest || direction == PovDirection.northEast) {
            axisInput = AxisInput.DPAD_UP;
        } else if (direction == PovDirection.south || direction == PovDirection.southEast || direction == PovDirection.southWest) {
            axisInput = AxisInput.DPAD_DOWN;
        } else if (direction == PovDirection.west) {
            axisInput = AxisInput.DPAD_LEFT;
        } else if (direction == PovDirection.east) {
            axisInput = AxisInput.DPAD_RIGHT;
        } else if (direction == PovDirection.center) {
            axisInput = AxisInput.DPAD_CENTER;
        }
        return axisInput;
    }

}
