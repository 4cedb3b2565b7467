/*
 * Confirmation button for upgrades that, when built from map info, wraps itself in a
 * MultiStateDuplicationManagerUpgrade to gain two currency copies. On each refreshState its item
 * and level follow the current GUIData selection, and its price is 0 while that item builds, else
 * its variantIndex. Resets, changes and release are passed to the manager so the three buttons
 * refresh together and are released once.
 */
package com.taltavik.newgameproject.menu.multiStateButtons;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.menu.buttons.GUIButtonMultiState;
import com.taltavik.newgameproject.shop.ItemBuilder;

public class UpgradeConfirmationButton extends GUIButtonMultiState {

    public int variantIndex;
    public MultiStateDuplicationManagerUpgrade duplicationManager;

    // duplicate constructor
    public UpgradeConfirmationButton(UpgradeConfirmationButton origin, String newName) {
        super(origin, newName);
    }

    /**
     * Config path
     */
    @Override
    public String getConfigPath() {
        return "jsonFiles/confirmButton.json";
    }

    /**
     * Only this constructor sets createDuplicates; the copy constructor used for duplicates does
     * not set it.
     */
    public UpgradeConfirmationButton( EntityMapInfo e, int variant, int type ) {
        super(e, variant, type);
        createDuplicates = true;
        refreshItemId = true;
        refreshRequiredLevel = true;
    }

    @Override
    public void onReset() {
        super.onReset();
        if (duplicationManager != null){
            duplicationManager.refresh();
        }
    }

    @Override
    public void refreshState(){
        if(refreshItemId){
            itemId = GUIData.getSelectedItem();
        }
        if(refreshRequiredLevel){
            requiredLevel = GUIData.getSelectedIndex();
        }
        if(ItemBuilder.isBuilding(itemId, requiredLevel)){
            price = 0;
        }
        else{
            price = variantIndex;
        }

    }

    @Override
    public void onCreate() {
        // Without createDuplicates the superclass onCreate is skipped too. A failure building the
        // manager is printed and leaves duplicationManager null, which the null checks elsewhere
        // then skip.
        if(createDuplicates){
            super.onCreate();
            if(this.collisionPoly == null){
                return;
            }
            try {
                duplicationManager = new MultiStateDuplicationManagerUpgrade(this); // needs the collision poly created by super.onCreate()
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setState(String newState, boolean force) {
        if(newState == null) return;

        super.setState(newState, force);
        if(currentState != null){
            // The text shows the price from the latest refreshState.
            currentState.setTextValue(price);
        }
    }

    @Override
    public void render(PolygonSpriteBatch renderer, Point e) {
        super.render(renderer, e);
    }

    @Override
    public void onChanged(int btnIndex){
        super.onChanged(btnIndex);
        if(duplicationManager != null){
            // Any change refreshes all three buttons, not just this one.
            this.duplicationManager.updateButtons();
        }
    }

    public boolean disposing = false;
    @Override
    public void release(){
        if(disposing) return;
        disposing = true;

        if(duplicationManager != null){
            duplicationManager.dispose();
        }
        duplicationManager = null;
        super.release();
        disposing = false;

    }
}
