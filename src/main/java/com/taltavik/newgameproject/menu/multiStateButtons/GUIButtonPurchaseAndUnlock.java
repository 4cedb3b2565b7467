/*
 * Map-created purchase buttons that have a collision polygon build a MultiStateDuplicationManager
 * when created and forward every state change to it. release disposes the manager before running
 * the inherited release.
 */
package com.taltavik.newgameproject.menu.multiStateButtons;

import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.menu.buttons.GUIButtonMultiState;

/**
 * Purchase/unlock button; the map-created one owns the PC and USD duplicates through buyOptions.
 */
public class GUIButtonPurchaseAndUnlock extends GUIButtonMultiState {
    public MultiStateDuplicationManager buyOptions;
    /**
     * Re-entry guard around the buyOptions.onStateChanged call.
     */
    public boolean changingState = false;
    public boolean disposing = false;

    // duplicate constructor
    public GUIButtonPurchaseAndUnlock(GUIButtonPurchaseAndUnlock origin, String newName) {
        super(origin, newName);
    }

    public GUIButtonPurchaseAndUnlock(EntityMapInfo e, int variant, int type) {
        super(e, variant, type);
        // Map-created buttons turn on duplicate creation here, which onCreate checks.
        createDuplicates = true;
    }

    @Override
    public String getConfigPath() {
        return "jsonFiles/purchaseAndUnlockButton.json";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The duplicates copy the collision polygon, so without one no manager is made.
        if (!createDuplicates || collisionPoly == null || buyOptions != null) return;
        // If building the manager throws, the trace is printed and buyOptions stays null, so
        // setState and release then skip it.
        try {
            buyOptions = new MultiStateDuplicationManager(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The main button tells its manager about each new state; a state set by the manager itself
     * is not passed back.
     */
    @Override
    public void setState(String newState, boolean force) {
        super.setState(newState, force);
        // Duplicates and null states are never forwarded.
        if (buyOptions == null || isDuplicate || changingState || newState == null) return;
        changingState = true;
        buyOptions.onStateChanged(newState);
        changingState = false;
    }

    @Override
    public void release() {
        // disposing makes any release reached again while the manager is being disposed return at
        // once.
        if (disposing) return;
        disposing = true;
        if (buyOptions != null) buyOptions.dispose();
        buyOptions = null;
        super.release();
        disposing = false;
    }
}
