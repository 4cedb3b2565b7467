/*
 * Shop category tab that joins ViewShop.categoryButtons when created and plays entry, exit, and
 * idle or clicked animations on request. The static selected records the last tab released, and
 * refreshState plays the click animation only on that tab.
 */
package com.taltavik.newgameproject.menu.buttons;

import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.shop.ViewShop;

/**
 * Animated shop tab.
 */
public class ShopCategoriesButton extends GUIButtonAnimated {
    /**
     * The category button last pressed, shown selected.
     */
    public static ShopCategoriesButton selected;

    public ShopCategoriesButton(SkeletonResources skeletonResources, EntityMapInfo e, int variant, int type) {
        super(skeletonResources, e, variant, type);
        if (ViewShop.categoryButtons != null) ViewShop.categoryButtons.add(this);
    }

    public static void resetStatics() {
        selected = null;
    }

    public void prepareAnimation() {
        playAnimation(entryAnimation, 1);
    }

    public void refreshState() {
        playAnimation(this == selected ? clickAnimation : idleAnimation, 1);
    }

    public void hide() {
        playAnimation(exitAnimation, 1);
    }

    @Override
    public void onPressEnd(int id, int x, int y) {
        // Recorded before the inherited release handling, so anything it reaches that calls
        // refreshState already sees this tab as selected.
        selected = this;
        super.onPressEnd(id, x, y);
    }
}
