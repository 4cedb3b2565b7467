/*
 * Spaces a row of blasts outward from a bone. trigger sets how many; each timer tick in update
 * spawns the next blast farther along the bone's current angle, until the count runs out and the
 * timer stops. Calling trigger again restarts the row from the bone.
 */
package com.taltavik.newgameproject;

import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.enemies.Enemy;

/**
 * A row of blasts fired from the enemy's "formation" bone along the bone's direction, one every
 * tenth of a second; the event data gives how many (5 when empty).
 */
public class FormationBlasts {
    public static final float SPACING = 120f;

    public Bone formationBone;
    public VFXData blastData;
    public Enemy enemy;
    public Timer timer = new Timer(0.1f);
    public int remaining;
    public int fired;

    public FormationBlasts(Bone formationBone, VFXData blastData, Enemy enemy) {
        this.formationBone = formationBone;
        this.blastData = blastData;
        this.enemy = enemy;
    }

    public void trigger(String data) {
        int count = 5;
        // Blank or non-numeric data gives 5; a count of 0 or below makes update spawn nothing.
        if (data != null && data.trim().length() > 0) {
            try {
                count = Integer.parseInt(data.trim());
            } catch (NumberFormatException e) {
                count = 5;
            }
        }
        remaining = count;
        fired = 0;
        timer.activate();
    }

    public void update() {
        if (remaining <= 0 || !timer.update()) {
            return;
        }
        double angle = Math.toRadians(formationBone.getWorldRotationX());
        // Blast n lies 120 times n units along the bone: at rotation 0 from (100, 50), the first
        // three land at x 220, 340 and 460.
        float distance = SPACING * (fired + 1);
        float x = formationBone.getWorldX() + (float) Math.cos(angle) * distance;
        float y = formationBone.getWorldY() + (float) Math.sin(angle) * distance;
        if (blastData != null) {
            VFXData.spawnAt(blastData, x, y, false, 1, 0, 1, false, enemy, false, null, -1);
        }
        // A blast is counted even when blastData is null and nothing spawns.
        fired++;
        remaining--;
        if (remaining <= 0) {
            timer.deactivate();
        }
    }
}
