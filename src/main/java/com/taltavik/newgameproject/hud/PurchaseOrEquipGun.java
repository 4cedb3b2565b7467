/*
 * Constructing it creates a GUI object at 10% width and half height showing the current level's
 * first recommended rifle's store image.
 */
package com.taltavik.newgameproject.hud;

import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.menu.GUIData;

public class PurchaseOrEquipGun {
    public PurchaseOrEquipGun() {
        GUIObject.create(1000, GameManager.screenWidth * 0.1f, GameManager.screenHeight*0.5f,  GUIData.getStoreItemImage(LevelInfo.getCurrentLevel().rifleRecommended1));
    }
}
