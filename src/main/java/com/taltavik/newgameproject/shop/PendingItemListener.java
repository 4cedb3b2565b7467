/*
 * Callback taking an action string; `ShopManagerV2` stores one next to the pending item id and
 * count.
 */
package com.taltavik.newgameproject.shop;

public interface PendingItemListener {
    void onPendingItem(String action);
}
