/*
 * An abstract GameView used as a sub view, with boolean pointer and key handlers; swipe and back
 * key do nothing unless overridden. Creating one sets Game.currentView to it, through the GameView
 * constructor.
 */
package com.taltavik.gamemanager;

public abstract class GuiSubGameView extends GameView {

    public abstract boolean handlePointerPressed(int x, int y, int pointerId);

    public abstract boolean handleKeyPressed(int keyCode);

    public abstract boolean handlePointerReleased(int x, int y, int pointerId);

    public abstract boolean handleKeyReleased(int keyCode);

    public abstract void handlePointerHover(int x, int y);

    public void handleSwipe(int direction, int pointerId) {
    }

    /**
     * Back key while the sub view is on top.
     */
    public void onBackKey() {
    }

}
