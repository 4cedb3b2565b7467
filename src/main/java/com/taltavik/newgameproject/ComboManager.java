/*
 * Keeps a global hit combo in static fields: registerHit restarts a five-unit timer and raises the
 * count up to maxCombo, checkExpiry zeroes the count once that timer runs out, and render shows
 * the count with the timer's elapsed share. init or reset must run before registerHit, because
 * comboTimer starts null and only checkExpiry tests for that.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Timer;
import com.taltavik.platform.Bitmap;

public class ComboManager {

    public static Timer comboTimer;
    public static int comboCount = 0;
    public static float comboBonus = 0f;
    public static int maxCombo = 9;

    public static void init() {
        comboTimer=new Timer(5);
        comboCount = 0;
        comboBonus = 0f;
    }
    public static void update(float dt) {


    }

    public static void render(PolygonSpriteBatch renderContext) {
        if(comboCount > 0) {
            float totalTime = comboTimer.getDuration();
            float remainingTime = comboTimer.getRemainingTime();
            // Elapsed share of the timer; for example 2 of 5 remaining gives 100 - 40 = 60%.
            int comboPercentage = 100 -(int) (remainingTime*100/totalTime);

            // Drawn at the horizontal centre, 2% of the screen height from the top edge.
            Bitmap.drawText(renderContext,comboCount+" combo: "+comboPercentage+"%",GameManager.screenWidth*0.5f, GameManager.screenHeight* 0.02f,1);
        }
    }

    public static int getComboCount() {
        return comboCount;
    }

    public static float getComboBonus() {
        return comboBonus;
    }
    public static void reset() {
        comboTimer= new Timer(5);
        Timer damageManagerComboTimer=new Timer(5);
        comboCount = 0;
        comboBonus = 0f;
    }

    public static void updateTimer(float dt) {



    }

    public static void onResume() {

    }

    public static void checkExpiry() {
        if (comboTimer != null && comboTimer.update()) {
            comboTimer.stop();
            comboCount = 0;
        }
    }

    public static void registerHit(GameObject target) {

        // combos only count in the gameplay view
        if (GameManager.currentView.viewType != 500) return;

        comboTimer.activate();
        comboCount++;

        // Clamped, so a tenth hit and any after it leave the count at 9.
        if (comboCount > maxCombo) comboCount = maxCombo;
    }
}
