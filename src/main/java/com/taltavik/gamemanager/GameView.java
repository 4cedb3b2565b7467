package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.bubblepopper.QuickBoosterButton;
import com.taltavik.newgameproject.shop.ItemBuilder;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.GameGDX;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

/**
 * @ What we call as Scene like Menu View, Buy Pack View, Gameplay View etc.
 */

public abstract class GameView {

    public ArrayList<GuiSubGameView> subViews = new ArrayList<GuiSubGameView>();
    public boolean isUpdating = false;
    /**
     * -999 is the "no pending switch" sentinel; switchToNextView only changes view when this
     * differs from it and resets it afterwards.
     */
    public int nextViewId = -999;
    public int viewType;
    public String viewName="";

    /**
     * Constructing any view makes it Game.currentView at once, before the subclass constructor
     * body has run.
     */
    public GameView() {
        Game.currentView = this;
    }

    public GameView(String viewName) {
        this.viewName = viewName;
        Game.currentView = this;
        // Analytics failures are logged and swallowed so a view is still created when the event
        // cannot be queued.
        try {
            DictionaryKeyValue data = new DictionaryKeyValue();

            data.put("ViewName", viewName);
            AnalyticsManager.queueEvent("GameView", data, false);
        }catch (Exception e){
            Debug.logInfo("Error While Creating Analytics View gamePlay Event");
        }

    }

    public static void resetStatic() {
    }

    public void updateObject() {}

    public abstract void onPause();

    public abstract void paint3D(ModelBatch modelBatch);

    public void onResume() {
    }

    public abstract void onKeyPressed(int keyCode, int id);

    public abstract void draw(PolygonSpriteBatch renderContext);

    public abstract void drawInterpolated(PolygonSpriteBatch renderContext, float alpha);

    public void drawOverlay(PolygonSpriteBatch renderContext) {
        // default no-op
    }

    public abstract void update();

    public abstract void onPointerReleased(int pointerId, int x, int y);

    public abstract void onUserSelection(int id, int selection, String[] values);

    public abstract void onPointerDragged(int pointerId, int x, int y);

    public abstract void onSwipe(int direction, int pointerId);

    public abstract void onKeyReleased(int keyCode, int id);

    public abstract void onPointerPressed(int pointerId, int x, int y);

    public abstract void onUserInput(int id, String text);

    public abstract void deallocate();



    public void onEvent(int eventId, Object data) {

    }

    public void onTextInput(String text) {
    }


    public void onMessage(String message) {
        // Intentional empty default.
    }

    public abstract void onUpdate();

    public void onPointerHover(int x, int y) {

    }

    public void addSubView(GuiSubGameView view) {
        subViews.add(view);
    }

    public void onFocusLost() {
    }

    /**
     * A game controller was connected (GameManager.onControllerConnected).
     */
    public void onControllerConnected() {
    }

    /**
     * A quick booster was bought or refilled; views that show boosters refresh them.
     */
    public void onBoosterRefreshed(int boosterType, QuickBoosterButton button) {
    }

    public void updateSubViews() {
        for (int i = subViews.size() - 1; i >= 0; i--) {
            subViews.get(i).update();
        }
    }

    public void removeSubView(GuiSubGameView view) {
        subViews.remove(view);
    }

    /**
     * Called by a dialog's button once it is drawn. The dialog sub views themselves are painted
     * once a frame by GameManager, so nothing is painted again here.
     */
    public void paintDialogBoxes(PolygonSpriteBatch renderContext) {
    }

    // Guarded against re-entrant calls while the sub views are cleared.
    public void release() {
        if (isUpdating) {
            return;
        }
        isUpdating = true;
        if (subViews != null) {
            subViews.clear();
        }
        isUpdating = false;
    }

    /**
     * Every branch removes the view from subViews; the viewType 500 and screenId 401 checks only
     * choose which return is taken.
     */
    public void closeSubView(GuiSubGameView view) {
        if (GameManager.currentView != null) {
            if (GameManager.currentView.viewType != 500) {
                subViews.remove(view);
                return;
            }
            if (ViewGameplay.currentScreen != null && ViewGameplay.currentScreen.screenId != 401) {
                subViews.remove(view);
                return;
            }
        }
        subViews.remove(view);
    }

    public ArrayList<GuiSubGameView> getSubViews() {
        return this.subViews;
    }

    public int getLastViewId() {
        return -1;
    }

    public int getNextViewId() {
        return nextViewId;
    }

    public void setNextViewId(int id) {
        nextViewId = id;
    }

    /**
     * Order matters: pending builds finish and the current view unloads before Game.changeView
     * runs. Nothing switches unless setNextViewId was called, and nothing on the render thread:
     * Game.changeView hands the switch to the loading thread, where a view being left is not
     * updated while the render thread draws it.
     */
    public final void switchToNextView() {
        ItemBuilder.finishCompletedBuilds();
        if(Debug.debugEnabled) DebugScreenDisplay.resetSkeletonCount();
        boolean renderThread = Thread.currentThread().getId() == GameGDX.mainThreadId;
        if (renderThread || nextViewId == -999) this.onUpdate();
        MusicManager.updateFade();
        if (nextViewId != -999 && !renderThread) {
            Game.changeView(nextViewId);
            nextViewId = -999;
        }
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }

}
