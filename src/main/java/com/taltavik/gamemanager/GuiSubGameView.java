package com.taltavik.gamemanager;

/**
 * Sub views take pointer and key input through handle methods that return whether the event was
 * consumed.
 */
public abstract class GuiSubGameView extends GameView {

    public abstract boolean handlePointerPressed(int x, int y, int pointerId);

    public abstract boolean handleKeyPressed(int key);

    public abstract boolean handlePointerReleased(int x, int y, int pointerId);

    public abstract boolean handleKeyReleased(int key);

    public abstract void handlePointerMoved(int x, int y);

    public void handleSwipe(int x, int y) {
    }

    /**
     * Back key while the sub view is on top.
     */
    public void onBackKey() {
    }

}
