/*
 * Maps each player action to a key code; NO_ACTION carries -999 as its code.
 */
package com.taltavik.platform;

public enum Action {
    MOVE_FORWARD(22),
    MOVE_BACKWARD(21),
    LOOK_UPWARD(19),
    JUMP(62),
    FIRE(29),
    DUCK(20),
    SELECT(37),
    SWITCHGUN(54),
    HUDMISSILE1(41),
    HUDMISSILE2(42),
    GRENADE(34),
    NO_ACTION(-999);

    public int keyCode;

    Action(int keyCode) {
        this.keyCode = keyCode;
    }
}
