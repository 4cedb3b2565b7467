/*
 * Runs the crate-opening screen: three loot cards are built from the crate's first three items and
 * laid out in a row, and a button selector cycles between them. Each frame `update` advances the
 * selector and the cards, and `paint` draws the cards, a centred prompt and the selector
 * highlight. Touch releases, or key 118 acting at the selected card, go to every card until all
 * are revealed. After that, the next release leaves through the view. `initialize` must run before
 * `update`, `paint` or input, because `cards` is null until then.
 */
package com.taltavik.newgameproject.shop;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.menu.ButtonSelector;
import com.taltavik.newgameproject.views.LootCard;
import com.taltavik.platform.GameGDX;

public class OpenCardScreen extends Screen {
    public ViewOpenCrate view;
    public LootCard[] cards;
    /**
     * Re-entrancy flag for `dispose`, so a nested call made while tearing down returns at once.
     */
    public boolean disposing = false;
    public String openText;
    public float openTextScale;
    public float openTextWidth;
    public String continueText;
    public float continueTextScale;
    public float continueTextWidth;

    public OpenCardScreen(int id, ViewOpenCrate view) {
        super(id, view);
        this.view = view;

        openText = "Touch To Open";
        openText = "Press To Open";
        openTextScale = 2f;
        // The width is measured at the draw scale, so `paint` can centre the text by subtracting
        // half of it from the screen midpoint.
        openTextWidth = view.font.getStringWidth(openText) * openTextScale;

        continueText = "Touch To Continue";
        if (GameGDX.isConsoleVersion) {
            continueText = "Press To Open";
        }
        continueText = "Press To Continue";
        continueTextScale = 2f;
        continueTextWidth = view.font.getStringWidth(continueText) * continueTextScale;
    }

    @Override
    public void paint(PolygonSpriteBatch context) {
        // Assumes `initialize` has filled `cards`; a null array throws here.
        for (int i = 0; i < cards.length; i++) {
            cards[i].paint(context, PolygonMap.getInstance().cameraPosition);
        }
        // The prompt switches from the open text to the continue text once every card reports
        // revealed.
        if (allRevealed()) {
            // x is half the virtual width minus half the text width, e.g. 1280 and 400 give 440; y
            // puts the line's middle at 80% of the virtual height.
            view.font.drawString(continueText, context, (GameManager.virtualWidth) / 2 - continueTextWidth / 2, GameManager.virtualHeight * 0.8f - view.font.lineHeight / 2, 255, 255, 255, 255, continueTextScale);
        } else {
            view.font.drawString(openText, context, (GameManager.virtualWidth) / 2 - openTextWidth / 2, GameManager.virtualHeight * 0.8f - view.font.lineHeight / 2, 255, 255, 255, 255, openTextScale);

        }
        if (this.buttonSelector != null) this.buttonSelector.drawSelection(context);

        // Card overlays are drawn last so they sit above the cards, the prompt and the selection
        // highlight.
        renderCards(context);
    }

    @Override
    public void drawOverlay(PolygonSpriteBatch context) {

    }

    @Override
    public void onDialogResult(int id, int selection, String[] values) {

    }

    /**
     * Saves the batch's source and destination blend factors and restores them after the overlays,
     * so any blend change a card makes does not carry over to later drawing.
     */
    public void renderCards(PolygonSpriteBatch with) {
        int i = with.getBlendSrcFunc();
        int j = with.getBlendDstFunc();
        for (int k = 0; k < cards.length; k++) {
            cards[k].drawOverlay(with, PolygonMap.getInstance().cameraPosition);
        }

        with.setBlendFunction(i, j);
    }


    @Override
    public void dispose() {
        // If teardown calls `dispose` again, for example from `updateSubViews` or the superclass,
        // the flag makes that inner call a no-op.
        if (disposing) return;
        disposing = true;
        if (view != null)
            view.updateSubViews();
        view = null;
        cards = null;
        super.dispose();
        // Cleared again so a later `dispose` on this object is not skipped.
        disposing = false;
    }

    @Override
    public void onExit() {

    }

    @Override
    public void initialize() {

        // Needs `view.crate.items` to hold at least three entries; the cards sit at the screen
        // centre and 300 units to each side.
        cards = new LootCard[3];
        cards[0] = new LootCard(1, GameManager.virtualWidth / 2 - 300, GameManager.virtualHeight / 2, view.crate.items[0], this);
        cards[1] = new LootCard(1, GameManager.virtualWidth / 2, GameManager.virtualHeight / 2, view.crate.items[1], this);
        cards[2] = new LootCard(1, GameManager.virtualWidth / 2 + 300, GameManager.virtualHeight / 2, view.crate.items[2], this);

        this.buttonSelector = new ButtonSelector();
        this.buttonSelector.addSelectable(cards[0], true);
        this.buttonSelector.addSelectable(cards[1], false);
        this.buttonSelector.addSelectable(cards[2], false);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void update() {
        if (this.buttonSelector != null) {
            buttonSelector.updateSelector();
        }
        // Cards are updated after the selector, so they see this frame's selection change.
        for (int i = 0; i < cards.length; i++) {
            cards[i].updateEntity();
        }
    }

    @Override
    public void handleMessage(String command) {

    }

    /**
     * Returns true for an empty array; a null array throws.
     */
    public final boolean allRevealed() {
        for (int i = 0; i < cards.length; i++) {
            if (!cards[i].isRevealed()) return false;
        }
        return true;
    }

    @Override
    public void keyPressed(int keyCode) {
        if (this.buttonSelector != null) {
            buttonSelector.onKeyPressed(keyCode);
            // key 118 acts on the selected card like a touch at its position
            if (keyCode == 118 && this.buttonSelector.getSelectedButton() != null) {
                // Screen coordinates are truncated to int before being passed as a synthetic
                // pointer event.
                int x = (int) this.buttonSelector.getSelectedButton().getScreenX();
                int y = (int) this.buttonSelector.getSelectedButton().getScreenY();
                pointerPressed(0, x, y);
            }
        }
    }

    @Override
    public void keyReleased(int keyCode) {
        if (this.buttonSelector != null) {
            buttonSelector.onKeyReleased(keyCode);
            // Paired with the press in `keyPressed`: the real work happens here, because
            // `pointerPressed` does nothing.
            if (keyCode == 118 && this.buttonSelector.getSelectedButton() != null) {
                int x = (int) this.buttonSelector.getSelectedButton().getScreenX();
                int y = (int) this.buttonSelector.getSelectedButton().getScreenY();
                pointerReleased(0, x, y);
            }
        }
    }

    @Override
    public void pointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {

    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {
        // Once all cards are revealed, any release leaves the screen and no card gets the touch;
        // the gun-unlocked screen takes priority over the reward view.
        if (allRevealed()) {
            if (view.hasUnlockedItems()) {
                view.showGunUnlockedScreen();
            } else {
                view.openRewardView();
            }
            return;
        }
        for (int i = 0; i < cards.length; i++) {
            // Every card receives the same coordinates and decides for itself whether it was hit.
            cards[i].handleTouch(pointerId, x, y);
        }
    }

    @Override
    public void deallocate() {
    }
}
