/*
 * Shows the daily reward screen by wrapping a GuiDailyRewardManager for drawing, updates and
 * pointer input, plus its own ButtonSelector for key navigation. On show it turns off the parent
 * selector and focuses the collect button; onClose turns it back on. Key 118 on a selected button
 * becomes a pointer press and release at that button's screen point, so keys and touch reach the
 * same handlers. Teardown has two stages: disposeScreen deallocates the manager, and deallocate
 * releases its instance and disposes the selector.
 */
package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.GuiDailyRewardManager;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.GuiScreens;
import com.taltavik.newgameproject.shop.SidePacksManager;

public class GuiScreenDailyReward extends GuiScreens {

    public ButtonSelector buttonSelector;
    public GuiDailyRewardManager dailyRewardManager;
    public GuiScreenDailyReward(int viewID,String[] menuIDs,GUIGameView p) {
        super(viewID,menuIDs,p);
        // The static resources are loaded before the manager that uses them is created.
        GuiDailyRewardManager.loadResources();
        dailyRewardManager =  new GuiDailyRewardManager();
        buttonSelector = new ButtonSelector();
    }

    @Override
    public void draw(PolygonSpriteBatch renderContext){
        super.draw(renderContext);
        if(dailyRewardManager!=null)
        dailyRewardManager.render(renderContext);

        // The selection highlight is drawn after the manager, so it sits on top.
        if(buttonSelector != null) {
            buttonSelector.drawSelection(renderContext);
        }
    }

    @Override
    public void onAnimationComplete(int animationId) {
    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {
    }

    @Override
    public void onKeyDown(int keyCode) {
        if(buttonSelector != null) {
            // The selector sees every key first; key 118 then turns into a press at the selected
            // button's point.
            buttonSelector.onKeyPressed(keyCode);
            if (keyCode == 118 && buttonSelector.getSelectedButton() != null) {
                onPointerPressed(0, (int)buttonSelector.getSelectedButton().getScreenX(),
                        (int)buttonSelector.getSelectedButton().getScreenY());
                // After the press, the buttons in barCollision are added to the selector again,
                // with false.
                buttonSelector.addSpineButtons(GuiDailyRewardManager.barCollision,false);
            }
        }
    }

    @Override
    public void onKeyUp(int keyCode) {
        if(buttonSelector != null) {
            buttonSelector.onKeyReleased(keyCode);
            // A release of key 118 turns into a pointer release at the same button's point.
            if (keyCode == 118 && buttonSelector.getSelectedButton() != null) {
                onPointerReleased(0, (int)buttonSelector.getSelectedButton().getScreenX(),
                        (int)buttonSelector.getSelectedButton().getScreenY());
            }
        }
    }

    @Override
    public void onClose() {
        // Does not call the base onClose.
        if (parentView.buttonSelector != null) parentView.buttonSelector.enableInput();
    }

    @Override
    public void onShow() {
        super.onShow();
        if(dailyRewardManager!=null)
            dailyRewardManager.hidePaletes();
        if(buttonSelector != null) {
            // The main selector is turned off here and turned back on in onClose, so the two
            // selectors never both react to keys.
            parentView.buttonSelector.disableInput();
            buttonSelector.forceSelect(GuiDailyRewardManager.collectButton);
        }
    }

    @Override
    public void update() {
        super.update();
        if(buttonSelector != null)
            buttonSelector.updateSelector();
        if(dailyRewardManager!=null)
            dailyRewardManager.update();

    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {
    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {
        if(dailyRewardManager!=null)
            dailyRewardManager.onPointerPressed(x,y);
    }

    @Override
    public boolean onPointerReleased(int pointerId, int x, int y) {
        if(dailyRewardManager!=null)
            dailyRewardManager.onPointerReleased(x,y);
        return false;
    }

    @Override
    public void disposeScreen(boolean isReplace) {
        // The manager is deallocated here but the reference is kept; deallocate later calls
        // releaseInstance on the same object.
        if(dailyRewardManager != null)
            dailyRewardManager.deallocate();
        super.disposeScreen(isReplace);
    }

    public boolean disposing = false;
    @Override
    public void deallocate()
    {
        // Guards against re-entry while deallocating; cleared at the end.
        if (disposing) {
            return;
        }
        disposing = true;
        if(dailyRewardManager != null)
            dailyRewardManager.releaseInstance();
        dailyRewardManager=null;
        if(buttonSelector != null)
            buttonSelector.dispose();
        buttonSelector=null;
        super.deallocate();
        disposing = false;
    }

    public static void showSidePacksIfNeeded() {
        // When no pending side-pack popup is shown, falls back to the base screen of the current
        // view; the current view is cast to GUIGameView for the popup call.
        if (!SidePacksManager.showPendingPackPopup((GUIGameView) GameManager.currentView)) {
            GameView v = GameManager.currentView;
            if (v != null) ((GUIGameView) v).showBaseScreen();
        }
    }
}
