/*
 * Routes raw keyboard and controller events to the game manager, either directly through fixed
 * code tables or through two device mappings. Those mappings call back onActionPressed and
 * onActionReleased, which look up the game key for the action in actionKeyMap. In analog mode
 * controller input bypasses the mappings: button A stands for game key 118, Start for back, and
 * the stick is stored and later turned by update into repeating directional taps. While either
 * mapping is capturing a new binding, input is steered to that capture or cancels it.
 * setGameManager must be called before input arrives, since the handlers call the game manager
 * directly.
 */
package com.taltavik.platform.inputmapping;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.PovDirection;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.menu.buttons.GUIButtonToggle;
import com.taltavik.platform.DictionaryKeyValue;

public class InputToGameMapper implements MappingListener {

    /**
     * Static, so the mode is shared by every mapper instance; setAnalogMode changes it for all of
     * them.
     */
    public static boolean analogMode = false;
    /**
     * Last raw axis values stored by setAxis. updateDirections applies the 0.5 threshold to them
     * later.
     */
    public float stickX;
    public float stickY;
    /**
     * Player id that tapDpad reports. setAxis stores it, and it is null until setAxis has run.
     */
    public Integer lastPlayerId;
    /**
     * Counts update calls in analog mode, and a tap fires once it exceeds 30. After a tap it
     * restarts at 0, so a held direction repeats every 31 updates. Starting at 30 makes the first
     * update reach 31 and tap at once.
     */
    public int repeatTimer = 30;

    /**
     * Game key codes for the current stick direction, or -999 when that axis is inside the
     * threshold; both are rebuilt on every updateDirections call.
     */
    public int horizontalKey, verticalKey;
    /**
     * Values from the previous updateDirections call, kept only to detect a change of direction.
     */
    public int prevHorizontalKey, prevVerticalKey;
    /**
     * Action to game key code, read by onActionPressed and onActionReleased; for example JUMP is
     * sent as 176.
     */
    public DictionaryKeyValue<AG2Action, Integer> actionKeyMap = new DictionaryKeyValue<>();
    /**
     * Both mappings report back to this object through MappingListener. keyboardMapping's key map
     * also decides which raw keys count as bound.
     */
    public InputDeviceMappingAbstract xboxMapping;
    public InputDeviceMappingAbstract keyboardMapping;

    /**
     * No handler checks this for null, so it must be set before any event is routed.
     */
    public GameManager gameManager;

    /**
     * Gives every action a default game key except SELECT_GUN_1 to SELECT_GUN_3, which get no
     * entry. It then creates both device mappings and registers this object as their listener.
     */
    public InputToGameMapper() {
        //map actions to keys
        actionKeyMap.put(AG2Action.DOWN, 115);
        actionKeyMap.put(AG2Action.UP, 114);
        actionKeyMap.put(AG2Action.LEFT, 116);
        actionKeyMap.put(AG2Action.RIGHT, 117);
        actionKeyMap.put(AG2Action.SHOOT, 150);
        actionKeyMap.put(AG2Action.JUMP, 176);
        actionKeyMap.put(AG2Action.THROW, 155);
        actionKeyMap.put(AG2Action.STOP_PLAYER, 179);
        actionKeyMap.put(AG2Action.CHARGE_GUN, 125);
        actionKeyMap.put(AG2Action.CYCLE_GUNS, 175);
        actionKeyMap.put(AG2Action.PAUSE, 131);

        xboxMapping = new XboxMapping();
        xboxMapping.setListener(this);

        keyboardMapping = new KeyboardMapping();
        keyboardMapping.setListener(this);

    }

    public static void setAnalogMode(boolean b) {
        analogMode = b;
    }

    /**
     * Listener callback from a mapping; the action is turned into its game key before the game
     * manager sees it.
     */
    @Override
    public void onActionPressed(AG2Action action, int playerId) {
        gameManager.onKeyPressed(actionKeyMap.get(action), playerId);
    }

    /**
     * Keyboard press entry point. A key the keyboard mapping has not bound, such as raw 62, goes
     * to sendKeyPress and reaches the game as 176.
     */
    public void onKeyDown(int keycode, int playerId) {

         // these keys cancel a pending keyboard capture
         if (keyboardMapping.isCapturing() && (keycode == 131 || keycode == 66)) {
            keyboardMapping.cancelCapture();
            return;
        }

         // While a controller capture waits, key presses are dropped, not forwarded; the matching
         // release in onKeyUp then cancels that capture.
         if (xboxMapping.isCapturing()) {
            return;
        }
         // Keys without a keyboard binding go through the fixed raw-to-game table; bound keys, and
         // every key while a keyboard capture waits, go to the mapping.
         if (keyboardMapping.getKeyMap().get(keycode) == null && !keyboardMapping.isCapturing()) sendKeyPress(keycode, playerId);
         else {
            // This branch also receives every key pressed during a keyboard capture other than 131
            // and 66.
            keyboardMapping.handleKey(keycode, playerId);
        }

    }

    /**
     * Sends one press and release for the stick direction, and vertical wins on a diagonal: a
     * stick at up-right taps only 114. Sends nothing when both keys are -999.
     */
    public final void tapDpad() {
        if (verticalKey != -999) {
            gameManager.onKeyPressed(verticalKey, lastPlayerId);
            gameManager.onKeyReleased(verticalKey, lastPlayerId);
        } else if (horizontalKey != -999) {
            gameManager.onKeyPressed(horizontalKey, lastPlayerId);
            gameManager.onKeyReleased(horizontalKey, lastPlayerId);
        }
    }

    public void resetXbox() {
        xboxMapping.resetToDefaults();
    }

    public void resetKeyboard() {
        keyboardMapping.resetToDefaults();
    }

    public void saveXbox() {
        xboxMapping.saveMapping();

    }

    public void saveKeyboard() {
        keyboardMapping.saveMapping();

    }

    public void cancelAllCapture() {
        xboxMapping.cancelCapture();
        keyboardMapping.cancelCapture();
    }

    /**
     * Does nothing outside analog mode. In analog mode the timer is reset after passing 30 even
     * when the stick is centred and no tap goes out.
     */
    public void update() {
        if (analogMode) {
            repeatTimer++;
            // Runs after the increment so that a direction change, which forces repeatTimer to 31,
            // taps in this same call.
            updateDirections();
            if (repeatTimer > 30) {
                tapDpad();
                repeatTimer = 0;
            }
        }
    }

    // turns the stick position into up/down and left/right key codes; a new direction repeats at once
    public final void updateDirections() {
        // A value of exactly 0.5 or -0.5 counts as centred. The codes chosen are the ones
        // actionKeyMap gives UP (114), DOWN (115), LEFT (116) and RIGHT (117).
        verticalKey = -999;
        horizontalKey = -999;
        if (stickY > 0.5f) verticalKey = 114;
        else if (stickY < -0.5f) verticalKey = 115;

        if (stickX > 0.5f) horizontalKey = 117;
        else if (stickX < -0.5f) horizontalKey = 116;

        // Centring stores -999, so pushing the same way again counts as new: right, centre, right
        // gives two immediate taps.
        if (horizontalKey != -999 && horizontalKey != prevHorizontalKey) repeatTimer = 31;
        // Either axis changing forces a tap, but tapDpad still prefers vertical: moving from up to
        // up-right taps 114 again.
        if (verticalKey != -999 && verticalKey != prevVerticalKey) repeatTimer = 31;
        prevHorizontalKey = horizontalKey;
        prevVerticalKey = verticalKey;
    }

    @Override
    public void onActionReleased(AG2Action action, int playerId) {

        // Same lookup rule as onActionPressed: the action must be in actionKeyMap.
        gameManager.onKeyReleased(actionKeyMap.get(action), playerId);
    }

    public DictionaryKeyValue<AG2Action, Integer> getActionMap() {
        return null;
    }

    public void setActionMap(DictionaryKeyValue<AG2Action, Integer> actionKeyMap) {
    }

    public DictionaryKeyValue<AG2Action, Integer> getAlternateActionMap() {
        return null;
    }

    public void setAlternateActionMap(DictionaryKeyValue<AG2Action, Integer> actionKeyMap) {
    }

    /**
     * Get the current keyboard label
     *
     * @param action the action you want to get the label of
     * @return the keyboard label of the action
     */
    public String getKeyboardLabel(AG2Action action) {
        return keyboardMapping.getActionLabel(action);
    }

    public String getXboxLabel(AG2Action action) {
        return xboxMapping.getActionLabel(action);
    }


    /**
     * Controller button release. A pending controller capture gets the release first, even for
     * Start, so Start only means back when no controller capture waits.
     */
    public void handleButtonRelease(Controller controller, int buttonIndex, Integer playerId) {
        if (xboxMapping.isCapturing()) {
            xboxMapping.handleButtonRelease(controller, buttonIndex, playerId);
            return;
        }
        // In analog mode only A and Start do anything, and a keyboard capture is neither checked
        // nor cancelled.
        if (analogMode) {
            // Sent as game key 118, the same code sendKeyRelease gives raw key 66, so the game
            // cannot tell the two apart.
            if (buttonIndex == XboxConstants.buttonA) {
                gameManager.onKeyReleased(118, playerId);
            }

            if (buttonIndex == XboxConstants.buttonStart) {
                gameManager.onBackKey();
            }
        } else {
            // Start is tested before the keyboard capture, so it goes to onBackKey and leaves a
            // pending keyboard capture running. Any other button release only cancels that
            // capture.
            if (buttonIndex == XboxConstants.buttonStart)
                gameManager.onBackKey();
            else if (keyboardMapping.isCapturing()) keyboardMapping.cancelCapture();
            else xboxMapping.handleButtonRelease(controller, buttonIndex, playerId);
        }
    }

    public void setGameManager(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    /**
     * No controller-capture check comes first here. In digital mode a press is held back during a
     * keyboard capture, and its release then cancels the capture. In analog mode only A is passed
     * on, as 118.
     */
    public void handleButtonPress(Controller controller, int buttonIndex, Integer playerId) {
        if (analogMode) {
            if (buttonIndex == XboxConstants.buttonA) {
                gameManager.onKeyPressed(118, playerId);
            }
        } else if (!keyboardMapping.isCapturing()) xboxMapping.handleButtonPress(controller, buttonIndex, playerId);
    }

    /**
     * Mirrors onKeyDown, but any key released during a controller capture cancels it. Raw 131
     * outside a keyboard capture always means back, even if the keyboard mapping binds it.
     */
    public void onKeyUp(int keycode, int playerId) {

        if (keyboardMapping.isCapturing() && (keycode == 131 || keycode == 66)) {
            keyboardMapping.cancelCapture();
            return;
        }
        if (xboxMapping.isCapturing()) {
            xboxMapping.cancelCapture();
            return;
        }

        if (keycode == 131) gameManager.onBackKey();
        else if (keyboardMapping.getKeyMap().get(keycode) == null && !keyboardMapping.isCapturing()) {
            // Uses the same fixed table as the press, so an unbound key's press and release reach
            // the game as the same code.
            sendKeyRelease(keycode, playerId);
        }
        else {
            // Bound keys land here, and so does every key released during a keyboard capture other
            // than 131 and 66.
            keyboardMapping.handleKeyRelease(keycode, playerId);
        }
    }

    public boolean isCapturing() {

        return xboxMapping.isCapturing() || keyboardMapping.isCapturing();
    }

    /**
     * Start capturing the next keyboard key for an action
     *
     * @param action the action to bind
     * @param toggle the button that shows the binding
     */
    public void startCapture(AG2Action action, GUIButtonToggle toggle) {
        keyboardMapping.startCapture(action, toggle);
    }

    /**
     * Analog mode only records the stick for update to act on later. In digital mode axis events
     * are dropped during a keyboard capture instead of cancelling it, unlike d-pad and button
     * events.
     */
    public void handleAxis(Controller controller, int axisCode, float value, Integer playerId) {
        if (analogMode) {
            setAxis(axisCode, value, playerId);
        } else {
            if (keyboardMapping.isCapturing()) return;
            xboxMapping.handleAxis(controller, axisCode, value, playerId);
        }
    }

    // axis 1 is the vertical stick axis, axis 0 the horizontal one
    public final void setAxis(int axisCode, float value, Integer playerId) {
        // Other axis codes are ignored, but lastPlayerId is still replaced.
        if (axisCode == 1) stickY = value;
        // Only the latest value per axis is kept, and nothing is sent here; the stick takes effect
        // on the next update call.
        if (axisCode == 0) stickX = value;
        lastPlayerId = playerId;
    }

    // translates an unmapped raw key code into the game's key code and releases it
    public final void sendKeyRelease(int keyCode, int playerId) {
        // Raw codes 29 to 54, except 43 and 50, map to the code plus 121, for example 29 to 150.
        // Raw 8 to 16 map to 104 to 112 and raw 19 to 22 to 114 to 117. Codes not listed fall
        // through with no call.
        switch (keyCode) {
            case 7: {
                gameManager.onKeyReleased(113, playerId);
                break;
            }
            case 8: {
                gameManager.onKeyReleased(104, playerId);
                break;
            }
            case 9: {
                gameManager.onKeyReleased(105, playerId);
                break;
            }
            case 10: {
                gameManager.onKeyReleased(106, playerId);
                break;
            }
            case 11: {
                gameManager.onKeyReleased(107, playerId);
                break;
            }
            case 12: {
                gameManager.onKeyReleased(108, playerId);
                break;
            }
            case 13: {
                gameManager.onKeyReleased(109, playerId);
                break;
            }
            case 14: {
                gameManager.onKeyReleased(110, playerId);
                break;
            }
            case 15: {
                gameManager.onKeyReleased(111, playerId);
                break;
            }
            case 16: {
                gameManager.onKeyReleased(112, playerId);
                break;
            }
            // These four give the codes actionKeyMap uses for UP, DOWN, LEFT and RIGHT, so unbound
            // arrow-style raw codes drive the same game keys as the stick.
            case 19: {
                gameManager.onKeyReleased(114, playerId);
                break;
            }
            case 20: {
                gameManager.onKeyReleased(115, playerId);
                break;
            }
            case 21: {
                gameManager.onKeyReleased(116, playerId);
                break;
            }
            case 22: {
                gameManager.onKeyReleased(117, playerId);
                break;
            }
            case 29: {
                gameManager.onKeyReleased(150, playerId);
                break;
            }
            case 30: {
                gameManager.onKeyReleased(151, playerId);
                break;
            }
            case 31: {
                gameManager.onKeyReleased(152, playerId);
                break;
            }
            case 32: {
                gameManager.onKeyReleased(153, playerId);
                break;
            }
            case 33: {
                gameManager.onKeyReleased(154, playerId);
                break;
            }
            case 34: {
                gameManager.onKeyReleased(155, playerId);
                break;
            }
            case 35: {
                gameManager.onKeyReleased(156, playerId);
                break;
            }
            case 36: {
                gameManager.onKeyReleased(157, playerId);
                break;
            }
            case 37: {
                gameManager.onKeyReleased(158, playerId);
                break;
            }
            case 38: {
                gameManager.onKeyReleased(159, playerId);
                break;
            }
            case 39: {
                gameManager.onKeyReleased(160, playerId);
                break;
            }
            case 40: {
                gameManager.onKeyReleased(161, playerId);
                break;
            }
            case 41: {
                gameManager.onKeyReleased(162, playerId);
                break;
            }
            case 42: {
                gameManager.onKeyReleased(163, playerId);
                break;
            }
            // Raw 43 has no case, so its release is dropped; the plus-121 offset carries on past
            // the gap.
            case 44: {
                gameManager.onKeyReleased(165, playerId);
                break;
            }
            case 45: {
                gameManager.onKeyReleased(166, playerId);
                break;
            }
            case 46: {
                gameManager.onKeyReleased(167, playerId);
                break;
            }
            case 47: {
                gameManager.onKeyReleased(168, playerId);
                break;
            }
            case 48: {
                gameManager.onKeyReleased(169, playerId);
                break;
            }
            case 49: {
                gameManager.onKeyReleased(170, playerId);
                break;
            }
            case 51: {
                gameManager.onKeyReleased(172, playerId);
                break;
            }
            case 52: {
                gameManager.onKeyReleased(173, playerId);
                break;
            }
            case 53: {
                gameManager.onKeyReleased(174, playerId);
                break;
            }
            case 54: {
                gameManager.onKeyReleased(175, playerId);
                break;
            }
            // From here on the pairs are one-offs rather than an offset. 59 and 62 give the
            // STOP_PLAYER and JUMP codes from actionKeyMap.
            case 59: {
                gameManager.onKeyReleased(179, playerId);
                break;
            }
            case 61: {
                gameManager.onKeyReleased(178, playerId);
                break;
            }
            case 62: {
                gameManager.onKeyReleased(176, playerId);
                break;
            }
            case 66: {
                gameManager.onKeyReleased(118, playerId);
                break;
            }
            case 67: {
                gameManager.onKeyReleased(122, playerId);
                break;
            }
            case 92: {
                gameManager.onKeyReleased(123, playerId);
                break;
            }
            case 93: {
                gameManager.onKeyReleased(124, playerId);
                break;
            }
            case 112: {
                gameManager.onKeyReleased(177, playerId);
                break;
            }
            // Raw 129 gives 125, the CHARGE_GUN code in actionKeyMap.
            case 129: {
                gameManager.onKeyReleased(125, playerId);
                break;
            }
        }
    }

    /**
     * Presses and releases the key of the given direction.
     *
     * @param direction PovDirection type
     * @param playerId  player id passed on to the game manager
     */
    public void tapDirection(PovDirection direction, Integer playerId) {
        // Diagonals count as vertical, so northEast taps only 114, while west and east tap only
        // when exact. Center sends nothing, and each call taps at once with no repeat timer.
        if (direction == PovDirection.north || direction == PovDirection.northWest || direction == PovDirection.northEast) {
            gameManager.onKeyPressed(114, playerId);
            gameManager.onKeyReleased(114, playerId);
        }
        if (direction == PovDirection.south || direction == PovDirection.southEast || direction == PovDirection.southWest) {
            gameManager.onKeyPressed(115, playerId);
            gameManager.onKeyReleased(115, playerId);
        }
        if (direction == PovDirection.west) {
            gameManager.onKeyPressed(116, playerId);
            gameManager.onKeyReleased(116, playerId);
        }
        if (direction == PovDirection.east) {
            gameManager.onKeyPressed(117, playerId);
            gameManager.onKeyReleased(117, playerId);
        }
    }

    /**
     * In analog mode each d-pad event taps straight away, ignoring any capture. In digital mode a
     * d-pad event during a keyboard capture only cancels it.
     */
    public void handleDpad(Controller controller, int povIndex, PovDirection direction, Integer playerId) {
        if (analogMode) {
            tapDirection(direction, playerId);
        } else {

            if (keyboardMapping.isCapturing())
            {
                keyboardMapping.cancelCapture();
                return;
            }
            xboxMapping.handleDpad(controller, povIndex, direction, playerId);
        }
    }

    // translates an unmapped raw key code into the game's key code and presses it
    public final void sendKeyPress(int keyCode, int playerId) {


        // Must list the same codes as sendKeyRelease. A code added to only one table would let the
        // game see a press without its release, or the reverse.
        switch (keyCode) {
            // Raw 7 gives 113, just past the 104 to 112 run that raw 8 to 16 produce.
            case 7: {
                gameManager.onKeyPressed(113, playerId);
                break;
            }
            case 8: {
                gameManager.onKeyPressed(104, playerId);
                break;
            }
            case 9: {
                gameManager.onKeyPressed(105, playerId);
                break;
            }
            case 10: {
                gameManager.onKeyPressed(106, playerId);
                break;
            }
            case 11: {
                gameManager.onKeyPressed(107, playerId);
                break;
            }
            case 12: {
                gameManager.onKeyPressed(108, playerId);
                break;
            }
            case 13: {
                gameManager.onKeyPressed(109, playerId);
                break;
            }
            case 14: {
                gameManager.onKeyPressed(110, playerId);
                break;
            }
            case 15: {
                gameManager.onKeyPressed(111, playerId);
                break;
            }
            case 16: {
                gameManager.onKeyPressed(112, playerId);
                break;
            }
            case 19: {
                gameManager.onKeyPressed(114, playerId);
                break;
            }
            case 20: {
                gameManager.onKeyPressed(115, playerId);
                break;
            }
            case 21: {
                gameManager.onKeyPressed(116, playerId);
                break;
            }
            case 22: {
                gameManager.onKeyPressed(117, playerId);
                break;
            }
            // Raw 29 gives 150, the SHOOT code in actionKeyMap; raw 34 below gives 155, the THROW
            // code.
            case 29: {
                gameManager.onKeyPressed(150, playerId);
                break;
            }
            case 30: {
                gameManager.onKeyPressed(151, playerId);
                break;
            }
            case 31: {
                gameManager.onKeyPressed(152, playerId);
                break;
            }
            case 32: {
                gameManager.onKeyPressed(153, playerId);
                break;
            }
            case 33: {
                gameManager.onKeyPressed(154, playerId);
                break;
            }
            case 34: {
                gameManager.onKeyPressed(155, playerId);
                break;
            }
            case 35: {
                gameManager.onKeyPressed(156, playerId);
                break;
            }
            case 36: {
                gameManager.onKeyPressed(157, playerId);
                break;
            }
            case 37: {
                gameManager.onKeyPressed(158, playerId);
                break;
            }
            case 38: {
                gameManager.onKeyPressed(159, playerId);
                break;
            }
            case 39: {
                gameManager.onKeyPressed(160, playerId);
                break;
            }
            case 40: {
                gameManager.onKeyPressed(161, playerId);
                break;
            }
            case 41: {
                gameManager.onKeyPressed(162, playerId);
                break;
            }
            case 42: {
                gameManager.onKeyPressed(163, playerId);
                break;
            }
            case 44: {
                gameManager.onKeyPressed(165, playerId);
                break;
            }
            case 45: {
                gameManager.onKeyPressed(166, playerId);
                break;
            }
            case 46: {
                gameManager.onKeyPressed(167, playerId);
                break;
            }
            case 47: {
                gameManager.onKeyPressed(168, playerId);
                break;
            }
            case 48: {
                gameManager.onKeyPressed(169, playerId);
                break;
            }
            case 49: {
                gameManager.onKeyPressed(170, playerId);
                break;
            }
            case 51: {
                gameManager.onKeyPressed(172, playerId);
                break;
            }
            case 52: {
                gameManager.onKeyPressed(173, playerId);
                break;
            }
            case 53: {
                gameManager.onKeyPressed(174, playerId);
                break;
            }
            case 54: {
                gameManager.onKeyPressed(175, playerId);
                break;
            }
            case 59: {
                gameManager.onKeyPressed(179, playerId);
                break;
            }
            case 61: {
                gameManager.onKeyPressed(178, playerId);
                break;
            }
            case 62: {
                gameManager.onKeyPressed(176, playerId);
                break;
            }
            // Raw 66 gives 118, the code analog-mode button A sends, which is why 66 also cancels
            // a keyboard capture in onKeyDown.
            case 66: {
                gameManager.onKeyPressed(118, playerId);
                break;
            }
            case 67: {
                gameManager.onKeyPressed(122, playerId);
                break;
            }
            case 92: {
                gameManager.onKeyPressed(123, playerId);
                break;
            }
            case 93: {
                gameManager.onKeyPressed(124, playerId);
                break;
            }
            case 112: {
                gameManager.onKeyPressed(177, playerId);
                break;
            }
            // The switch has no default, so an unlisted raw code sends nothing to the game.
            case 129: {
                gameManager.onKeyPressed(125, playerId);
                break;
            }
        }
    }

}
