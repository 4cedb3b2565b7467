/*
 * Keeps a horizontal list of scrollable buttons as its children and moves them as one. On each
 * onUpdateAnimation it updates every child, eases its own x toward targetX and shifts each child
 * by the same step, so the children's offsets from the parent never change. scrollBy sets the
 * target or jumps straight to it, and selectNeighbour taps the button next to the last selected
 * one; both do nothing while inputLocked is set. Switches stored in the pending fields run only on
 * an update where no scroll is in progress, so they wait until the slide has finished.
 */
package com.taltavik.newgameproject.menu.viewMenuAndScreens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.menu.GUIEntity;
import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.newgameproject.menu.customDecorations.GUIButtonScrollable;

/**
 * The map's "scrollObjectParent": holds the scrolling buttons as children, updates and paints
 * them, and slides them toward targetX. A screen or category switch asked for while the buttons
 * play their exit animation is kept in pendingScreen / pendingCategory (-1: none) and done on the
 * next frame.
 */
public class ScrollingButtonParent extends GUIEntity {
    /**
     * While set, scrollBy and selectNeighbour return without doing anything.
     */
    public boolean inputLocked;
    public boolean isScrolling;
    public float targetX;
    public int pendingScreen = -1;
    public int pendingCategory = -1;

    public ScrollingButtonParent(EntityMapInfo mapInfo) {
        super(mapInfo);
        // Starting the target at the current x means a later scroll moves from where the list
        // already is, not from zero.
        targetX = position.x;
    }

    /**
     * Slides the list by amount; with immediate set it jumps there at once.
     */
    public void scrollBy(float amount, boolean immediate) {
        if (inputLocked) return;
        targetX += amount;
        isScrolling = true;
        if (immediate) {
            // The children move by the same step as the parent. For example, with position.x 100
            // and scrollBy(-50, true), targetX becomes 50, step is -50, and every button moves 50
            // to the left.
            float step = targetX - position.x;
            position.x = targetX;
            for (int i = 0; children != null && i < children.size(); i++) {
                children.get(i).position.x += step;
            }
            // targetX already equals position.x here, so this only clears isScrolling and no eased
            // slide follows.
            stopScroll();
        }
    }

    /**
     * Selects the button beside the last selected one and runs its actions, as a tap would.
     */
    public void selectNeighbour(int direction) {
        if (inputLocked || children == null || children.size() == 0) return;
        // indexOf gives -1 when the last selected button is not in this list. A direction of +1
        // then selects the first button (index 0), while -1 gives -2 and returns.
        int index = children.indexOf(GUIButtonScrollable.lastSelected) + direction;
        if (index < 0 || index >= children.size()) return;
        ((GUIButtonScrollable) children.get(index)).onTapped(0);
    }

    /**
     * The map's bounds are offsets from the position, which scrolling moves; the map updates and
     * paints the list while they overlap the screen.
     */
    @Override
    public void updateObjectBounds() {
        left = position.x + mapInfo.bounds[0];
        bottom = position.y + mapInfo.bounds[1];
        right = position.x + mapInfo.bounds[2];
        top = position.y + mapInfo.bounds[3];
    }

    public void stopScroll() {
        isScrolling = false;
        targetX = position.x;
    }

    @Override
    public void onUpdateAnimation() {
        super.onUpdateAnimation();
        // The buttons are taken out of the map's entities when the list is filled: they run here.
        for (int i = 0; children != null && i < children.size(); i++) {
            children.get(i).updateEntity();
        }
        if (isScrolling) {
            // Each update covers a fifth of the remaining distance. From 100 away the steps are
            // 20, 16, 12.8 and so on.
            float step = (targetX - position.x) * 0.2f;
            // Once less than 1 remains, the list snaps to the exact target, so the equality test
            // below can become true and the easing does not shrink forever.
            if (Math.abs(targetX - position.x) < 1) step = targetX - position.x;
            position.x += step;
            for (int i = 0; children != null && i < children.size(); i++) {
                children.get(i).position.x += step;
            }
            if (position.x == targetX) stopScroll();
            // Returning here holds back the pending screen and category changes until the slide
            // has ended.
            return;
        }
        if (pendingScreen != -1) {
            int screen = pendingScreen;
            // The field is cleared before changeView runs, so the change happens once. A new
            // request set during the call is kept for the next update.
            pendingScreen = -1;
            Game.changeView(screen);
        }
        if (pendingCategory != -1) {
            int category = pendingCategory;
            pendingCategory = -1;
            // Assumes the current view is a GUIGameView. Its button manager refills this list with
            // the requested category.
            GUIGameView view = (GUIGameView) GameManager.currentView;
            if (view.scrollingButtonManager != null) view.scrollingButtonManager.populate(category, null, view);
        }
    }

    @Override
    public void render(PolygonSpriteBatch renderer, Point cameraPos) {
        // Only the children are painted; the parent draws nothing of its own.
        for (int i = 0; children != null && i < children.size(); i++) {
            children.get(i).paint(renderer, cameraPos);
        }
    }

    @Override
    public void renderContent() {
    }

    @Override
    public void onEvent(int eventId) {
    }

    @Override
    public void onEventWithData(int eventId, float floatValue, String eventValue) {
    }
}
