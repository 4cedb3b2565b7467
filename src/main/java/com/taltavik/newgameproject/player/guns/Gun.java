/*
 * Describes one held gun. Every constructed gun registers itself in allGuns, and resetAll walks
 * that list to refill and deactivate each gun and clear its link. release takes a gun out of the
 * list, and clearStatics starts a new, empty one. switchTo and switchFrom both record the previous
 * gun in linkedGun, seen from either side of a switch.
 */
package com.taltavik.newgameproject.player.guns;

import com.taltavik.platform.ArrayList;

/**
 * A gun the player holds in a slot: its store item, its type and ammo, and the gun it was switched
 * from. Every gun made is listed, so a new game can reset them all.
 */
public class Gun {
    /** Special guns carry limited ammo and are added to the inventory with it. */
    public static final int TYPE_SPECIAL = 1;

    /**
     * The constructor adds every gun here; release removes it, and clearStatics replaces the whole
     * list.
     */
    public static ArrayList<Gun> allGuns = new ArrayList<>();

    public int id;
    public String itemName;
    public int type;
    public int ammo;
    public int maxAmmo;
    public boolean isActive;
    /**
     * Set by switchTo and switchFrom; cleared by resetAll and release.
     */
    public Gun linkedGun;

    public Gun(int id, String itemName, int type, int maxAmmo) {
        this.id = id;
        this.itemName = itemName;
        this.type = type;
        this.maxAmmo = maxAmmo;
        // A new gun starts with full ammo.
        this.ammo = maxAmmo;
        allGuns.add(this);
    }

    /**
     * Refills and deactivates every gun made so far.
     */
    public static void resetAll() {
        for (int i = 0; i < allGuns.size(); i++) {
            // Works on the list as it is, so guns that were released are not touched.
            Gun gun = allGuns.get(i);
            gun.resetState();
            gun.ammo = gun.maxAmmo;
            gun.linkedGun = null;
        }
    }

    public static void clearStatics() {
        allGuns = new ArrayList<>();
    }

    public void resetState() {
        isActive = false;
    }

    /** The next gun remembers this one as the gun it was switched from. */
    public void switchTo(Gun next) {
        // A null target or a switch to the same gun is ignored, so a gun never links to itself.
        if (next != null && next != this) {
            next.linkedGun = this;
        }
    }

    public void switchFrom(Gun previous) {
        // A null previous gun is accepted and clears the link.
        if (previous != this) {
            linkedGun = previous;
        }
    }

    /** Bought back from the pause screen: the gun is full again. */
    public void onPurchased() {
        ammo = maxAmmo;
    }

    public void release() {
        linkedGun = null;
        isActive = false;
        allGuns.remove(this);
    }
}
