/*
 * Shows the rank-up panel as a screen: update, draw and pointer input are forwarded to a
 * RankUpObject, and a private ButtonSelector built from the panel's collision spine lets keys
 * focus and press the claim box. onShow starts the rank-up and takes input away from the parent
 * view's selector; onClose gives it back with the button that was focused before.
 */
package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.newgameproject.menu.viewMenuAndScreens.GuiScreens;

public class ScreenRankUp extends GuiScreens {
    public RankUpObject rankUp;
    public ButtonSelector buttonSelector;
    /**
     * Blocks a nested deallocate while one runs; cleared at the end so a later call tears down
     * again.
     */
    public boolean disposing = false;

    public boolean selectionPending;
    public SelectableButton lastSelected;

    public ScreenRankUp(int id, String[] nameplates, GUIGameView parentView) {
        super(id, nameplates, parentView);
        this.rankUp = new RankUpObject(parentView);
        this.buttonSelector = new ButtonSelector();
    }

    @Override
    public void deallocate() {
        if (disposing) {
            return;
        }
        disposing = true;

        if (rankUp != null) {
            rankUp.release();
        }
        rankUp = null;

        if (buttonSelector != null) {
            buttonSelector.dispose();
        }
        buttonSelector = null;

        // The base screen is deallocated only after this screen's own parts.
        super.deallocate();
        disposing = false;
    }

    @Override
    public void onShow() {
        super.onShow();
        rankUp.parentView = parentView;
        // The rank-up object gets its own selector: the game view's selector is disabled, and
        // onClose later enables it again with the button it had focused, saved in lastSelected.
        rankUp.startRankUp();

        if (buttonSelector != null) {
            lastSelected = parentView.buttonSelector.getSelectedButton();
            parentView.buttonSelector.disableInput();
            buttonSelector.addSpineButtons(rankUp.collisionSpine, true);
            selectionPending = true;
        }
    }

    @Override
    public void onKeyDown(int keyCode) {
        if (buttonSelector != null) {
            buttonSelector.onKeyPressed(keyCode);
            // Key code 118 becomes a pointer press at the selected button's screen position, so
            // the key takes the same path as a touch on the claim box; onKeyUp does the same with
            // a release.
            if (keyCode == 118 && buttonSelector.getSelectedButton() != null) {
                onPointerPressed(0, (int) buttonSelector.getSelectedButton().getScreenX(), (int) buttonSelector.getSelectedButton().getScreenY());
            }
        }
    }

    @Override
    public void onClose() {
        // Restores the parent's selector and the focus saved in onShow.
        if (parentView.buttonSelector != null) {
            parentView.buttonSelector.enableInput();
            parentView.buttonSelector.forceSelect(lastSelected);
        }
    }

    @Override
    public void onKeyUp(int keyCode) {
        if (buttonSelector != null) {
            buttonSelector.onKeyReleased(keyCode);
            if (keyCode == 118 && buttonSelector.getSelectedButton() != null) {
                onPointerReleased(0, (int) buttonSelector.getSelectedButton().getScreenX(), (int) buttonSelector.getSelectedButton().getScreenY());
            }
        }
    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {
        rankUp.onPointerPressed(x, y);
    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {
    }

    @Override
    public void onPointerHover(int x, int y) {
        if (buttonSelector != null) {
            buttonSelector.resetIfIdle(x, y);
        }
    }

    @Override
    public boolean onPointerReleased(int pointerId, int x, int y) {
        rankUp.onPointerReleased(x, y);
        return false;
    }

    @Override
    public void update() {
        if (buttonSelector != null) {
            buttonSelector.updateSelector();
        }

        super.update();

        // The claim box is selected on the first update after onShow, after updateSelector has
        // run; the flag keeps it from happening again.
        if (selectionPending) {
            buttonSelector.selectByName("boundingbox");
            selectionPending = false;
        }

        rankUp.onUpdateAnimation();
    }

    @Override
    public void draw(PolygonSpriteBatch rc) {
        super.draw(rc);
        rankUp.onRender(rc);
        // The selection highlight is drawn only while the claim box is idle or being pressed.
        if (buttonSelector != null && (RankUpObject.rankUpSkeleton.animationId == RankUpObject.ANIM_CLAIM_IDLE || RankUpObject.rankUpSkeleton.animationId == RankUpObject.ANIM_CLAIM_PRESS)) {
            buttonSelector.drawSelection(rc);
        }
    }

    @Override
    public void disposeScreen(boolean entering) {
        // The rank-up object is deallocated before the base screen disposal.
        rankUp.deallocate();
        super.disposeScreen(entering);
    }

    @Override
    public void onAnimationComplete(int animationId) {
    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {
    }
}
