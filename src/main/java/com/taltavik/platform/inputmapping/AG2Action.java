/*
 * Lists the actions an input device can be bound to. fromString turns a stored name back into an
 * action, in any letter case and with or without an AG2Action_ prefix.
 */
package com.taltavik.platform.inputmapping;

public enum AG2Action {
    RIGHT,
    LEFT,
    UP,
    DOWN,
    SHOOT,
    JUMP,
    THROW,
    STOP_PLAYER,
    CHARGE_GUN,
    SELECT_GUN_1,
    SELECT_GUN_2,
    SELECT_GUN_3,
    CYCLE_GUNS,
    PAUSE;

    public static AG2Action fromString(String text) {
        text = text.toUpperCase();
        // The prefix is ten characters, so "ag2action_jump" becomes "AG2ACTION_JUMP" and then
        // "JUMP".
        if (text.contains("AG2ACTION_")) text = text.substring(10);
        return switch (text) {
            case "DOWN" -> AG2Action.DOWN;
            case "UP" -> AG2Action.UP;
            case "LEFT" -> AG2Action.LEFT;
            case "RIGHT" -> AG2Action.RIGHT;
            case "SHOOT" -> AG2Action.SHOOT;
            case "JUMP" -> AG2Action.JUMP;
            case "THROW" -> AG2Action.THROW;
            case "STOP_PLAYER" -> AG2Action.STOP_PLAYER;
            case "CHARGE_GUN" -> AG2Action.CHARGE_GUN;
            case "CYCLE_GUNS" -> AG2Action.CYCLE_GUNS;
            case "PAUSE" -> AG2Action.PAUSE;
            case "SELECT_GUN_1" -> AG2Action.SELECT_GUN_1;
            case "SELECT_GUN_2" -> AG2Action.SELECT_GUN_2;
            case "SELECT_GUN_3" -> AG2Action.SELECT_GUN_3;
            // Unknown names give null, and a null text throws at toUpperCase.
            default -> null;
        };
    }
}
