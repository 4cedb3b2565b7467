/*
 * Same three-slot scheme for upgrade confirmation buttons: the given button takes slot 1, and two
 * currency copies are created as its children, registered by name and stored by currency code.
 * Each button also gets a variantIndex (PC 0, main 1, USD 2) that its refreshState turns into a
 * price. Copies are mirrored relative to the purchase version, so higher codes go left.
 * updateStates, reached through refresh, decides per slot whether a button is hidden and what
 * price it carries, from slot unlock, cost and build progress.
 */
package com.taltavik.newgameproject.menu.multiStateButtons;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.menu.buttons.GUIButtonState;
import com.taltavik.newgameproject.menu.customDecorations.DecorationTextUnlockInfo;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.ItemBuilder;

public class MultiStateDuplicationManagerUpgrade {

    public UpgradeConfirmationButton mainButton;
    public UpgradeConfirmationButton pcButton;
    public UpgradeConfirmationButton usdButton;
    public UpgradeConfirmationButton[] buttons; // main button must be in buttons array
    public Point[] positions; // stored positions of all buttons, used when rearranging them

    /**
     * variantIndex is set after each createDuplicate so refreshState gives PC price 0, main 1, USD
     * 2 while nothing is building.
     */
    public MultiStateDuplicationManagerUpgrade(UpgradeConfirmationButton btn){
        initArrays(btn);
        applyUnlockInfo(btn);
        buttons[btn.price] = btn;
        pcButton = createDuplicate(btn,"PC");
        pcButton.variantIndex = 0;
        usdButton = createDuplicate(btn,"USD");
        usdButton.variantIndex = 2;
        mainButton = btn;
        mainButton.variantIndex = 1;

        // After this loop and the swap, positions[0] is slot 1's spot, positions[1] slot 2's and
        // positions[2] slot 0's.
        for (int i = 0; i < buttons.length; i++) {
            positions[2-i] = new Point(buttons[i].position.x,buttons[i].position.y);
        }
        // swap the first two stored positions
        Point swap = positions[1];
        positions[1] = positions[0];
        positions[0] = swap;

    }
    /**
     * Guards re-entry: mainButton.release() calls back into dispose through its
     * duplicationManager, and this flag makes that inner call return.
     */
    public boolean disposing = false;
    public void dispose(){
        if(disposing) return;
        disposing = true;

        buttons = null;
        positions = null;

        if(mainButton != null){
            mainButton.release();
        }
        mainButton = null;
        if(pcButton != null){
            pcButton.release();
        }
        pcButton = null;
        if(usdButton != null){
            usdButton.release();
        }
        usdButton = null;
        disposing = false;
    }


    public final void initArrays(UpgradeConfirmationButton btn){
        buttons = new UpgradeConfirmationButton[3];
        positions = new Point[3];

        btn.multiStateEnabled = true;
        btn.price = 1; // main button takes the middle slot
    }

    public void updateButtons() {
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].refreshState();
        }
    }

    public void updateStates(){
        for (int i = 0; i < buttons.length; i++) {
            // A slot with a level below 100 (and not -999) whose item slot is not unlocked is
            // hidden and keeps its price.
            if (!(buttons[i].requiredLevel!=-999 && buttons[i].requiredLevel < 100 &&buttons[i].itemId!=null && !InformationCenter.isSlotUnlocked(buttons[i].itemId, buttons[i].requiredLevel)))
            {
                // Cost is checked at the current price; a visible slot then gets price 0 while its
                // item builds, otherwise its slot index.
                if(buttons[i].requiredLevel!=-999 && !(InformationCenter.computeCost(buttons[i].itemId, buttons[i].requiredLevel, buttons[i].price) == 0) ){
                    if(ItemBuilder.isBuilding(buttons[i].itemId, buttons[i].requiredLevel)){
                        buttons[i].setHidden(false);
                        buttons[i].price = 0;
                    }else{
                        buttons[i].setHidden(false);
                        buttons[i].price = i;
                    }
                }
                else{
                    buttons[i].setHidden(true);
                    buttons[i].price = i;
                }
            }
            else{
                buttons[i].setHidden(true);
            }
            // Runs after the visibility pass: while the item builds, the copies are made invisible
            // and only the main button may remain.
            if(buttons[i].itemId != null && buttons[i].requiredLevel != -999 && InformationCenter.containsItem(buttons[i].itemId)){
                if(ItemBuilder.isBuilding(buttons[i].itemId, buttons[i].requiredLevel )){
                    if(!buttons[i].equals(mainButton))
                    buttons[i].invisible = true;
                }
            }
        }

    }

    /**
     * Called from the main button's onReset; it recomputes states and does not move any button.
     */
    public void refresh(){
        updateStates();
    }


    /**
     * Called before the main button is stored, so its texts show price 1 from initArrays; every
     * text must be a DecorationTextUnlockInfo.
     */
    public final void applyUnlockInfo(UpgradeConfirmationButton button){
        for (int i = 0; i < button.states.length; i++) {
            if(button.states[i].onText != null){
                ((DecorationTextUnlockInfo) button.states[i].onText).setValue(button.price);
            }
            if(button.states[i].offText != null){
                ((DecorationTextUnlockInfo) button.states[i].offText).setValue(button.price);
            }
        }
    }

    public final UpgradeConfirmationButton createDuplicate(UpgradeConfirmationButton origin, String suffix){
        UpgradeConfirmationButton b = new UpgradeConfirmationButton(origin, origin.name + "_" + suffix);
        configureDuplicate(origin,suffix,b);

        PolygonMap.namedEntities.put(b.name,b);
        origin.addChild(b);
        buttons[b.price] = b;

        // create states for duplicate
        for (int i = 0; i < b.states.length; i++) {
            b.states[i] = new GUIButtonState(origin.states[i],b.position.x - origin.position.x, b.position.y - origin.position.y ,b, PlayerWallet.parseCurrency(suffix));
        }
        return b;
    }
    public final void configureDuplicate(UpgradeConfirmationButton origin, String suffix, UpgradeConfirmationButton b){
        b.mapInfo.name = origin.name + "_" + suffix;
        b.multiStateEnabled = true;
        b.price = PlayerWallet.parseCurrency(suffix);
        // Mirror of the purchase layout: code 0 lands one width right of the origin, code 2 one
        // width left.
        b.position.x = origin.position.x + (-((b.price-1) * origin.collisionPoly.getWidth()));
        b.collisionPoly.setPosition(b.position.x,b.position.y);
        b.states = new GUIButtonState[origin.states.length];
        b.isDuplicate = true;
    }

}
