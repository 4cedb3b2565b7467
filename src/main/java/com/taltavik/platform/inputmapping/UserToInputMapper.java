/*
 * Routes raw keyboard and controller events to one InputToGameMapper per player id. assignDevices
 * fixes which player each controller and the keyboard belong to. Keyboard events then go to
 * activePlayerId, and controller events are looked up in deviceToPlayerId. A controller pressed
 * before it is known gets a free id and a mapper on the spot. Rebinding, labels, saving and
 * resetting all act on player 1's mapper, which the constructor creates.
 */
package com.taltavik.platform.inputmapping;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.PovDirection;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.menu.buttons.GUIButtonToggle;
import com.taltavik.newgameproject.screens.InputDevice;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.Iterator;

public class UserToInputMapper {

    /**
     * Filled by assignDevices and by first presses in routeInputPressed.
     */
    public DictionaryKeyValue<Controller, Integer> deviceToPlayerId;
    /**
     * Player 1's mapper is made in the constructor, and nothing in this class removes entries, so
     * the get(1) calls below find it.
     */
    public DictionaryKeyValue<Integer, InputToGameMapper> mappersByPlayerId;
    /**
     * Player id of the keyboard; -1 until assignDevices runs, after which it is at least 1.
     */
    public int activePlayerId;


    public UserToInputMapper(GameManager gm) {
        deviceToPlayerId = new DictionaryKeyValue<>();

        mappersByPlayerId = new DictionaryKeyValue<>();
        InputToGameMapper mapper = new InputToGameMapper();
        mapper.setGameManager(gm);
        mappersByPlayerId.put(1, mapper);

        activePlayerId = -1;
    }

    /**
     * With no keyboard player yet (-1), keys go to player 1.
     */
    public void keyPressed(int keyCode) {
        int player = activePlayerId;
        if(activePlayerId == -1){
            player = 1;
        }
        mappersByPlayerId.get(player).onKeyDown(keyCode,player);
    }

    public void keyReleased(int keyCode) {
        int player = activePlayerId;
        if(activePlayerId == -1){
            player = 1;
        }
        mappersByPlayerId.get(player).onKeyUp(keyCode,player);
    }
    /**
     * This and the settings methods below act on player 1's mapper regardless of who holds the
     * keyboard.
     */
    public boolean isCapturing(){
        return mappersByPlayerId.get(1).isCapturing();
    }

    public void resetXbox(){
        mappersByPlayerId.get(1).resetXbox();
    }
    public void resetKeyboard(){
        mappersByPlayerId.get(1).resetKeyboard();
    }
    public void saveXbox(){
        mappersByPlayerId.get(1).saveXbox();
    }

    public void saveKeyboard(){
        mappersByPlayerId.get(1).saveKeyboard();
    }

    public void cancelAllCapture(){
        mappersByPlayerId.get(1).cancelAllCapture();
    }

    public void updateAllMappers() {
        Iterator<Integer> it = mappersByPlayerId.iterator2();
        while (it.moveNext()) {
            Integer playerId = it.getCurrent();
            InputToGameMapper mapper = mappersByPlayerId.get(playerId);
            mapper.update();
        }
    }

    public void routeInputPressed(Controller controller, int button) {
        Integer playerId = deviceToPlayerId.get(controller);

        if (playerId != null) {
            mappersByPlayerId.get(playerId).handleButtonPress(controller, button, playerId);
        } else {
            // An unseen controller claims the next id after those already assigned, e.g. two known
            // controllers give id 3. Ids already held by a controller or the keyboard are skipped.
            int newPlayerId = deviceToPlayerId.size() + 1;
            while (isPlayerIdTaken(newPlayerId)) {
                newPlayerId++;
            }
            deviceToPlayerId.put(controller, newPlayerId);
            // The id may already have a mapper from assignDevices, so one is created only when
            // missing, taking the game manager from GameGDX.instance.
            InputToGameMapper inputToGameMapper = mappersByPlayerId.get(newPlayerId);
            if (inputToGameMapper == null) {
                mappersByPlayerId.put(newPlayerId, new InputToGameMapper());
                inputToGameMapper =  mappersByPlayerId.get(newPlayerId);
                inputToGameMapper.setGameManager(GameGDX.instance.gameManager);
            }
            // The press that registered the controller is still delivered to its mapper.
            inputToGameMapper.handleButtonPress(controller, button, newPlayerId);
        }
    }

    /**
     * An id counts as taken when the keyboard or any controller in deviceToPlayerId holds it; ids
     * known only to mappersByPlayerId do not count.
     */
    private boolean isPlayerIdTaken(int id) {
        if (id == activePlayerId) return true;
        Iterator<Controller> it = deviceToPlayerId.iterator2();
        while (it.moveNext()) {
            Integer assigned = deviceToPlayerId.get(it.getCurrent());
            if (assigned != null && assigned == id) return true;
        }
        return false;
    }

    /**
     * Releases from a controller that was never registered are dropped, since only a press assigns
     * an id.
     */
    public void routeInputReleased(Controller controller, int buttonIndex) {
        Integer playerId = deviceToPlayerId.get(controller);
        if (playerId != null) {
            mappersByPlayerId.get(playerId).handleButtonRelease(controller, buttonIndex, playerId);
        }
    }

    public DictionaryKeyValue getAlternateActionMap() {
        return mappersByPlayerId.get(1).getAlternateActionMap();
    }

    public void setAlternateActionMap(DictionaryKeyValue<AG2Action, Integer> xboxMappings) {
        mappersByPlayerId.get(1).setAlternateActionMap(xboxMappings);
    }

    public String getKeyboardLabel(AG2Action action) {
        return mappersByPlayerId.get(1).getKeyboardLabel(action);
    }

    /**
     * Axis and d-pad events from unregistered controllers are ignored the same way.
     */
    public void onAnalogInput(Controller controller, int axis, float value) {
        Integer playerId = deviceToPlayerId.get(controller);

        if (playerId != null) {
            mappersByPlayerId.get(playerId).handleAxis(controller, axis, value, playerId);
        }
    }

    public void onPovInput(Controller controller, int povIndex, PovDirection direction) {
        Integer playerId = deviceToPlayerId.get(controller);

        if (playerId != null) {
            mappersByPlayerId.get(playerId).handleDpad(controller, povIndex, direction, playerId);
        }
    }

    /**
     * Slot i becomes player id i + 1, and null slots leave their id unused, e.g. {null, pad,
     * keyboard} gives the pad id 2 and the keyboard id 3. Old controller ids are cleared but
     * existing mappers are kept.
     */
    public void assignDevices(InputDevice[] inputDevices) {
        deviceToPlayerId.clear();
        activePlayerId = -1;

        for (int playerId = 0; playerId < inputDevices.length; playerId++) {
            InputDevice inputDevice = inputDevices[playerId];
            if (inputDevice == null) continue;
            int assignedID = playerId + 1;

            Controller controller = inputDevice.controller;
            // A device with a controller is treated as a controller even if isKeyboard is set.
            if (controller != null) {
                deviceToPlayerId.put(controller, assignedID);
            } else if (inputDevice.isKeyboard) {
                activePlayerId = assignedID;
            }
            if (mappersByPlayerId.get(assignedID) == null) {
                mappersByPlayerId.put(assignedID, new InputToGameMapper());
                mappersByPlayerId.get(assignedID).setGameManager(GameGDX.instance.gameManager);
            }
        }

        // Without a keyboard slot the keyboard still drives player 1.
        if (activePlayerId == -1) {
            activePlayerId = 1;
        }
    }

    public DictionaryKeyValue getMappings()
    {
        return mappersByPlayerId.get(1).getActionMap();
    }

    public void setMappings(DictionaryKeyValue<AG2Action, Integer> unpack)
    {
        mappersByPlayerId.get(1).setActionMap(unpack);
    }

    public void startRebinding(AG2Action action, GUIButtonToggle toggleButton)
    {
        mappersByPlayerId.get(1).startCapture(action, toggleButton);
    }

    public String getXboxLabel(AG2Action action)
    {
        return mappersByPlayerId.get(1).getXboxLabel(action);
    }
}
