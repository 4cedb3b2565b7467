/*
 * Holds the food orders a player carries in an ordered list and answers queries over them. Most
 * queries walk the list in insertion order and stop at the first hit. Adding or removing an order
 * also shows or hides that order's tray. The capacity checked by hasRoom is a static field, so
 * every hand shares the same limit.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.newgameproject.cafe.CafeFoodOrder;
import com.taltavik.newgameproject.cafe.FoodOrderPanel;
import com.taltavik.platform.ArrayList;

public class PlayerHand
{
    public static int maxOrders = 2;
    public ArrayList<CafeFoodOrder> orders;

    /**
     * Each construction sets the shared static limit to 1, replacing the initial 2 for every hand,
     * not just this one.
     */
    public PlayerHand(Player player, String boneName1, String boneName2, String boneName3)
    {
        // Passes the three bone names to the skeleton in the order 1, 3, 2.
        player.animation.skeleton.skeleton.findBone(boneName1);
        player.animation.skeleton.skeleton.findBone(boneName3);
        player.animation.skeleton.skeleton.findBone(boneName2);

        orders = new ArrayList<>();
        maxOrders = 1;

    }

    public int getOrderCount()
    {
        return orders.size();
    }

    public boolean containsOrder(CafeFoodOrder currentOrder)
    {
        boolean found = false;
        // Stops at the first held order where isSameAs matches; an empty hand returns false.
        for (int i = 0; i < orders.size(); i++)
        {
            found = orders.get(i).isSameAs(currentOrder);

            if(found)
            {

                return found;
            }
        }

        return found;
    }

    public boolean hasBurntOrder()
    {
        boolean burntFound = false;

        // Returns true on the first burnt order; an empty hand gives false.
        for (int i = 0; i < orders.size(); i++)
        {
            if(orders.get(i).isBurnt())
            {
                return true;
            }
        }

        return burntFound;

    }

    // True while the hand still has room for another order.
    public boolean hasRoom()
    {
        // With the limit at 1, an empty hand gives 0 < 1, which is true, and a hand holding one
        // order gives 1 < 1, which is false.
        return getOrderCount() < maxOrders;
    }

    public CafeFoodOrder findMatchingOrder()
    {
        CafeFoodOrder matchingOrder = null;

        // Checks held orders in list order and returns the first order any panel reports for one
        // of them, or null if none match.
        for (int i = 0; i < orders.size(); i++)
        {
            matchingOrder = FoodOrderPanel.findOrderInAllPanels(orders.get(i));

            if(matchingOrder != null)
            {
                return matchingOrder;
            }
        }
        return matchingOrder;
    }

    public void addOrder(CafeFoodOrder order)
    {
        // The hasRoom limit is not applied here, and the tray is shown after the order joins the
        // list.
        orders.add(order);
        order.showTray();
    }

    public ArrayList<CafeFoodOrder> getOrders()
    {
        // Returns the live list, so changes made by the caller change the hand.
        return orders;
    }

    public void removeOrder(CafeFoodOrder cafeFoodOrder)
    {
        orders.remove(cafeFoodOrder);
        // The tray is hidden after the order leaves the list.
        cafeFoodOrder.hideTray();
    }
}
