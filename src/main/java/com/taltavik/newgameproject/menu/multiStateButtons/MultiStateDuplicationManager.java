/*
 * Turns one purchase button into a row of three. The given button keeps the middle slot. Two
 * copies, one per currency suffix, are built as its children, registered by name in PolygonMap and
 * stored with it in buttons, indexed by price. The constructor records where the three sat into
 * positions, and layoutButtons later places the visible ones using those records and the left edge
 * of the panel2 entity. onStateChanged takes the main button's new state key, decides which
 * buttons are hidden, sets each button's pendingState and, on some paths, calls enableDuplicates,
 * which applies those states before refreshAffordability relays everything out.
 */
package com.taltavik.newgameproject.menu.multiStateButtons;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.menu.buttons.GUIButtonState;
import com.taltavik.newgameproject.menu.customDecorations.DecorationTextUnlockInfo;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.shop.InformationCenter;

public class MultiStateDuplicationManager {

    public GUIButtonPurchaseAndUnlock mainButton;
    public GUIButtonPurchaseAndUnlock pcButton;
    public GUIButtonPurchaseAndUnlock usdButton;
    /**
     * Slot 1 holds the main button and each copy sits at the index given by its parsed currency
     * code, so the constructor, layout and affordability loops all assume three filled slots.
     */
    public GUIButtonPurchaseAndUnlock[] buttons; // main button must be in buttons array
    public Point[] positions; // stored positions of all buttons, used when rearranging them

    /**
     * Order matters: initArrays sets the main button's price to 1 before applyUnlockInfo writes
     * that price into its texts, and createDuplicate stores into buttons, so the arrays must exist
     * first.
     */
    public MultiStateDuplicationManager(GUIButtonPurchaseAndUnlock btn){
        initArrays(btn);
        applyUnlockInfo(btn);
        buttons[btn.price] = btn;
        pcButton = createDuplicate(btn,"PC");
        usdButton = createDuplicate(btn,"USD");
        mainButton = btn;

        // Stores positions in reverse slot order (positions[0] from slot 2, positions[2] from slot
        // 0); after the swap below, positions[0] is slot 1's spot, positions[1] slot 2's and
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
     * Stays true while dispose runs, so a release call that leads back here returns at once
     * instead of releasing twice.
     */
    public boolean disposing = false;
    public void dispose(){
        if(disposing) return;
        disposing = true;

        // After this, the methods that index buttons or positions cannot run, so dispose must be
        // the last call on this manager.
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


    public final void initArrays(GUIButtonPurchaseAndUnlock btn){
        buttons = new GUIButtonPurchaseAndUnlock[3];
        positions = new Point[3];

        btn.multiStateEnabled = true;
        btn.price = 1; // main button takes the middle slot
    }
    /**
     * Each lookup needs the button's name to be registered in PolygonMap.namedEntities, as
     * createDuplicate does for the copies.
     */
    public void showAllPolygons(){
        Entity poly1 = PolygonMap.namedEntities.get(buttons[0].name);
        poly1.invisible = true;
        Entity poly2 = PolygonMap.namedEntities.get(buttons[1].name);
        poly2.invisible = true;
        Entity poly3 = PolygonMap.namedEntities.get(buttons[2].name);
        poly3.invisible = true;
    }
    /**
     * Slots 0 and 2 are set invisible and slot 1, the main button, visible.
     */
    public final void showOuterPolygons(){
        Entity poly1 = PolygonMap.namedEntities.get(buttons[0].name);
        poly1.invisible = true;
        Entity poly2 = PolygonMap.namedEntities.get(buttons[1].name);
        poly2.invisible = false;
        Entity poly3 = PolygonMap.namedEntities.get(buttons[2].name);
        poly3.invisible = true;
    }
    public final void removeDuplicates(){
        mainButton.removeChild(pcButton);
        mainButton.removeChild(usdButton);
    }
    public void updateAllButtons(){
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].refreshState();
        }
    }
    /**
     * Copies are detached, all buttons are moved, then the copies are re-attached; addDuplicates
     * must follow or they stay detached from the main button.
     */
    public void layoutButtons(){
        removeDuplicates();
        Entity oxygen_btn = PolygonMap.namedEntities.get("panel2");

        // Start x is one main-button width left of panel2's left edge; with three visible, slots
        // 0, 1 and 2 are laid left to right from there, each shifted by the previous button's
        // width.
        float usd_x = oxygen_btn.left - mainButton.collisionPoly.getWidth();

        int visibleCount = 0;
        // Only these four purchase or build states spread the buttons horizontally; any other
        // state stacks them.
        if(mainButton.currentState.stateKey.equals("canPurchase")
        || mainButton.currentState.stateKey.equals("insufficientPurchaseCredits")
        || mainButton.currentState.stateKey.equals("canBuild")
        || mainButton.currentState.stateKey.equals("insufficientBuildCredits")){
            int index = 0;
            for (int i = 0; i < buttons.length; i++) {
                // A button counts as visible only while its invisible flag is false.
                if(!buttons[i].invisible){
                    visibleCount++;
                }
            }
            if(visibleCount == 2){
                usd_x = oxygen_btn.left - mainButton.collisionPoly.getWidth();
            }
            for (int i = 0; i < buttons.length; i++) {
                // With one visible button every slot, hidden or not, moves to the main button's
                // map x and positions[0].y, since index is never advanced; with none visible
                // nothing moves.
                if(visibleCount != 1 && !buttons[i].invisible){
                    // index counts only placed buttons, so the k-th visible button takes
                    // positions[k].y whatever its slot.
                    buttons[i].setPositionXY(usd_x,positions[index++].y);
                    usd_x += buttons[i].collisionPoly.getWidth();
                }
                else if(visibleCount == 1) {
                    buttons[i].setPositionXY(mainButton.mapInfo.position[0],positions[index].y);
                }
            }
        }
        else{ // stack the visible buttons at the first stored x
            int index = 0;
            for (int i = 0; i < buttons.length; i++) {
                if(!buttons[i].invisible){
                    // Example: if slots 0 and 2 are visible they get positions[0].y and
                    // positions[1].y, both at positions[0].x.
                    buttons[i].setPositionXY(positions[0].x,positions[index++].y);
                }
            }
        }

        addDuplicates();

        // align main button texts vertically with the PC duplicate's texts
        for (int i = 0; i < mainButton.states.length; i++) {
            // Indexing pcButton.states with i works because createDuplicate builds each copy's
            // states array at the main button's length.
            if(mainButton.states[i].onText != null){
                mainButton.states[i].onText.position.y = pcButton.states[i].onText.position.y;
            }
            if(mainButton.states[i].offText != null){
                mainButton.states[i].offText.position.y = pcButton.states[i].offText.position.y;
            }
        }

    }

    /**
     * Needs each pendingState set beforehand, as onStateChanged does; the forced setState applies
     * it, then refreshAffordability decides visibility and relays out.
     */
    public void enableDuplicates() {
        // Static flag shared by all instances; the purchase paths of onStateChanged clear it
        // before this sets it again.
        EquipButton.duplicatesEnabled = true;
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].unlocked = true;
            buttons[i].setState(buttons[i].pendingState, true);
            buttons[i].bitmap = buttons[i].currentState.selectBitmap(false);
        }
        refreshAffordability();
    }

    public void refreshAffordability(){
        for (int i = 0; i < buttons.length; i++) {
            // -999 marks a button without a level; such a button, or one whose cost is 0, is
            // hidden. Cost is read before price is overwritten, so it uses the previous price.
            if(	buttons[i].requiredLevel != -999 && InformationCenter.computeCost(buttons[i].itemId, buttons[i].requiredLevel, buttons[i].price) != 0.0F )
            {
                buttons[i].setHidden(false);
                // In both branches price becomes the slot index, 0, 1 or 2.
                buttons[i].price = i;
            }
            else{
                buttons[i].setHidden(true);
                buttons[i].price = i;
            }
        }
        layoutButtons();
    }
    public final void addDuplicates(){
        mainButton.addChild(pcButton);
        mainButton.addChild(usdButton);
    }
    /**
     * Every on and off text must be a DecorationTextUnlockInfo or the cast throws; the value
     * written is the current price, 1 for the main button when the constructor calls this.
     */
    public final void applyUnlockInfo(GUIButtonPurchaseAndUnlock button){
        for (int i = 0; i < button.states.length; i++) {
            if(button.states[i].onText != null){
                ((DecorationTextUnlockInfo) button.states[i].onText).setValue(button.price);
            }
            if(button.states[i].offText != null){
                ((DecorationTextUnlockInfo) button.states[i].offText).setValue(button.price);
            }
        }
    }

    /**
     * configureDuplicate must run first: it sets name, price and position and allocates the states
     * array the loop fills. Each state is copied from the origin's with the copy's x and y offset
     * and its currency code, so texts and bitmaps move with the copy.
     */
    public final GUIButtonPurchaseAndUnlock createDuplicate(GUIButtonPurchaseAndUnlock origin, String suffix){
        GUIButtonPurchaseAndUnlock b = new GUIButtonPurchaseAndUnlock(origin, origin.name + "_" + suffix);
        configureDuplicate(origin,suffix,b);

        PolygonMap.namedEntities.put(b.name,b);
        origin.addChild(b);
        // The slot is the parsed currency code, the same value configureDuplicate uses for the x
        // offset.
        buttons[b.price] = b;

        // create states for duplicate
        for (int i = 0; i < b.states.length; i++) {
            if(origin.states[i].equals("canUnlockByRank"))
            {
                Debug.logInfo("STOP");
            }

            b.states[i] = new GUIButtonState(origin.states[i],b.position.x - origin.position.x, b.position.y - origin.position.y ,b, PlayerWallet.parseCurrency(suffix));

        }
        return b;
    }
    public final void configureDuplicate(GUIButtonPurchaseAndUnlock origin, String suffix, GUIButtonPurchaseAndUnlock b){
        b.mapInfo.name = origin.name + "_" + suffix;
        b.multiStateEnabled = true;
        b.price = PlayerWallet.parseCurrency(suffix);
        // Offset is (code - 1) origin widths: code 0 puts the copy one width left, code 2 one
        // width right.
        b.position.x = origin.position.x + ((b.price-1) * origin.collisionPoly.getWidth());
        b.collisionPoly.setPosition(b.position.x,b.position.y);
        b.states = new GUIButtonState[origin.states.length];
        b.isDuplicate = true;
    }

    /**
     * insufficientUnlockCredits is also listed in the purchase branch, so it is handled there and
     * the unlock branch below only ever sees canUnlock.
     */
    public void onStateChanged(String newState){
        if(newState.equals("canUnlockByRank")){
            showOuterPolygons();
        }
        else if(newState.equals("purchased")){
            showOuterPolygons();
        }
        else if((newState.equals("canPurchase")
            || newState.equals("insufficientPurchaseCredits")
            || newState.equals("canUpgrade")
            || newState.equals("insufficientUnlockCredits")
            || newState.equals("canBuild")
            || newState.equals("insufficientBuildCredits")))
        {
            // With bypassPurchase the copies are hidden and laid out, get fresh pending states and
            // are enabled at once; enableDuplicates then re-shows those with a nonzero cost.
            if(Game.bypassPurchase){

                usdButton.invisible = pcButton.invisible = true;
                layoutButtons();
                EquipButton.duplicatesEnabled = false;
                mainButton.currentState.selectBitmap(false);
                this.mainButton.pendingState = newState;
                pcButton.pendingState = pcButton.resolveState();
                usdButton.pendingState = usdButton.resolveState();
                enableDuplicates();
                return;
            }

            // Example: a category 9 item that is not free goes to BuyNow even if it has a cost at
            // price 1.
            if(InformationCenter.getCategory(mainButton.itemId) != 9
                    && (InformationCenter.computeCost(mainButton.itemId, mainButton.requiredLevel,1) != 0 ||  InformationCenter.computeCost(mainButton.itemId, mainButton.requiredLevel,0) != 0)){
                mainButton.setState("singleBuildNow", false);
            }
            else if(!InformationCenter.isFree(mainButton.itemId, mainButton.requiredLevel)){
                mainButton.setState("BuyNow", false);
            }else{
                mainButton.invisible = true;
            }

            // Unlike the bypass path the copies stay hidden; their pending states wait for a later
            // enableDuplicates call such as the canUnlock branch.
            usdButton.invisible = pcButton.invisible = true;
            layoutButtons();
            EquipButton.duplicatesEnabled = false;
            mainButton.currentState.selectBitmap(false);
            mainButton.pendingState = newState;
            pcButton.pendingState = pcButton.resolveState();
            usdButton.pendingState = usdButton.resolveState();

        }
        else if (newState.contains("fbShare")){
            showAllPolygons();
            mainButton.invisible = false;
            layoutButtons();
        }
        else if((newState.equals("canUnlock") || newState.equals("insufficientUnlockCredits")))
        {
            mainButton.pendingState = newState;
            pcButton.pendingState = pcButton.resolveState();
            usdButton.pendingState = usdButton.resolveState();
            enableDuplicates();
        }
        else if((newState.equals("insufficientSpeedBuildCredits") || newState.equals("canSpeedBuild"))){
            // Visibility follows build time instead of cost here, with no relayout or price
            // change.
            for (int i = 0; i < buttons.length; i++) {
                if(	buttons[i].requiredLevel != -999 && InformationCenter.getBuildSeconds(buttons[i].itemId, buttons[i].requiredLevel, buttons[i].price) != 0 )
                {
                    buttons[i].setHidden(false);
                }
                else{
                    buttons[i].setHidden(true);
                }
            }
        }
        else{
            // reset buttons
            for (int i = 0; i < buttons.length; i++) {
                // Any other state makes all three visible again without moving them.
                buttons[i].invisible = false;
            }
        }
    }
}
