/*
 * Keeps the spawn position as home. While the linked parentSwitch is activated, the object sits at
 * home plus switchPosition, and it returns home when the switch turns off.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Switch_v2;

/**
 * Basket (type 113) that a switch belongs to: the switch links itself here and gives the
 * position (its positionX/positionY rule values) the basket moves to while the switch is on.
 */
public class RewardBasket extends GameObject {
    public Switch_v2 parentSwitch;
    public Point switchPosition = new Point();
    public Point homePosition = new Point();

    public RewardBasket(int type, EntityMapInfo entityMapInfo) {
        super(type, entityMapInfo);
        // Home is copied from the position the object has at construction time.
        homePosition.x = position.x;
        homePosition.y = position.y;
    }

    @Override
    public void update() {
        // switchPosition is an offset, not an absolute point: home (100, 200) with switchPosition
        // (0, -50) puts the basket at (100, 150). With no switch linked, update leaves position
        // untouched.
        if (parentSwitch != null && parentSwitch.activated) {
            position.x = homePosition.x + switchPosition.x;
            position.y = homePosition.y + switchPosition.y;
        } else if (parentSwitch != null) {
            position.x = homePosition.x;
            position.y = homePosition.y;
        }
    }
}
