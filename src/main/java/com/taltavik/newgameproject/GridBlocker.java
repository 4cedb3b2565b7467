/*
 * Every GridBlocker adds itself to a shared static list when constructed. isBlocked tests a point
 * against each blocker's left, right, top and bottom edges and returns on the first hit.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.platform.ArrayList;

/**
 * Map area (its bounds) in which moving decorations place no grid cells.
 */
public class GridBlocker extends GameObject {
    /**
     * Stays null until the first constructor runs; the shown code only adds to it and never
     * removes entries.
     */
    public static ArrayList<GridBlocker> blockers;

    public GridBlocker(EntityMapInfo entityMapInfo) {
        super(9999, entityMapInfo);
        if (blockers == null) {
            blockers = new ArrayList<GridBlocker>();
        }
        blockers.add(this);
    }

    public static boolean isBlocked(float x, float y) {
        if (blockers == null) {
            return false;
        }
        for (int i = 0; i < blockers.size(); i++) {
            GridBlocker b = blockers.get(i);
            // Edges count as inside, and a box can only match when left <= right and top <=
            // bottom.
            if (x >= b.left && x <= b.right && y >= b.top && y <= b.bottom) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onUpdateAnimation() {
    }
}
