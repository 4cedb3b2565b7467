/*
 * Dialog shown as a sub-view of the current GameView: the box width comes from the message width,
 * and the title, message and a centred row of buttons are laid out inside it, fading in over a
 * darkening overlay. Keys go to a ButtonSelector that holds the dialog buttons and the close
 * button; pointer presses on a button play a sound and start its animation, and releasing on the
 * close button closes the dialog. close() reports the option labels to GameGDX, removes the view
 * and restores the selector's default selection. updateSubViews tears the dialog down by disposing
 * and nulling its resources.
 */
package com.taltavik.gamemanager.customGuiOBjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.GuiSubGameView;
import com.taltavik.gamemanager.TextBox;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.menu.ButtonSelector;
import com.taltavik.newgameproject.menu.DialogBoxButton;
import com.taltavik.newgameproject.menu.SelectableButton;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;

public class DialogBoxView extends GuiSubGameView
{
    public String[] optionLabels;
    public TextBox titleText;
    public TextBox messageText;
    public DialogBoxButton[] buttons;

    /**
     * Both are fractions of screenWidth and serve only as the two bounds given to clampValue for
     * boxWidth.
     */
    public final int boxMaxWidth;
    public final int boxMaxHeight;

    public boolean isDisposed = false;
    /// <summary>
    /// The close button
    /// </summary>
    public GUIObject closeButton;
    /**
     * When set, update() counts it down and closes the dialog on expiry, and draw shows the
     * remaining seconds.
     */
    public Timer closeTimer;
    public int boxWidth, boxHeight;
    /**
     * openProgress grows each update until it reaches 1 and scales the close button; alpha rises
     * by 15 per update up to 255.
     */
    public float openProgress = 0;
    public float alpha = 0f;

    public Color tint;
    public NinePatchDrawable backgroundSkin;
    public NinePatchDrawable buttonSkin;
    public NinePatchDrawable selectedButtonSkin;

    public ButtonSelector selector;
    public SelectableButton defaultSelection;

    public DialogBoxView(int id, String title, String message, String[] buttonNames, String[] options, boolean[] highlight)
    {
        boxMaxWidth = (int) (GameManager.screenWidth * 0.8f);
        boxMaxHeight = (int) (GameManager.screenWidth * 0.9f);
        this.viewType = id;
        optionLabels = options;
        tint = new Color(Color.WHITE);
        backgroundSkin = GuiViewAssetCacher.dialogBoxBackground;
        buttonSkin = GuiViewAssetCacher.dialogButtonSkin;
        selectedButtonSkin = GuiViewAssetCacher.dialogButtonSelectedSkin;

        boxWidth = (int)Utility.clampValue(boxMaxWidth,boxMaxHeight, GuiViewAssetCacher.font.getStringWidth(message));

        titleText = new TextBox(GuiViewAssetCacher.font, boxWidth,title.toUpperCase(),  1, 4, .8f, 5, null, null);
        messageText = new TextBox(GuiViewAssetCacher.font, (int) (boxWidth * .85f),message.toUpperCase(),  1, 4, .7f, 8, null, null);
        // The fixed parts are the top margin 50, a gap of 50, a gap of 40, the button height 70
        // and the bottom margin 40, totalling 250. A title 40 high and a message 120 high give
        // 410. createButtons and draw rely on these same offsets.
        boxHeight = (int) (titleText.height + 50 + 50 + messageText.height + 40 + 70 + 40);
        createButtons(buttonNames, highlight);

        // Placed inside the top-right corner: 0.65 icon widths left of the right edge and 0.6 icon
        // heights below the top. It starts disabled; only recreateCloseButton enables one.
        closeButton = GUIObject.create(444, (GameManager.screenWidth / 2) + (boxWidth / 2) - GuiViewAssetCacher.closeIcon.getWidth() * .65f, (GameManager.screenHeight / 2) - (boxHeight / 2) + GuiViewAssetCacher.closeIcon.getHeight() * .6f, GuiViewAssetCacher.closeIcon);
        closeButton.enabled = false;

        selector = new ButtonSelector();

        // Captured before any buttons are added, so selectDefault later restores whatever a fresh
        // selector reports as selected.
        defaultSelection = selector.getSelectedButton();

        selector.addDialogButtons(buttons);
        selector.addObject(closeButton);
    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    /**
     * Acts as the dialog's teardown. isDisposed is true only while this runs, so it blocks
     * re-entry but not a later second call; the null checks make such a call skip the fields
     * already cleared.
     */
    @Override
    public void updateSubViews()
    {
        if (isDisposed) return;
        isDisposed = true;

        if (closeButton != null) closeButton.dispose();
        closeButton = null;
        optionLabels = null;
        buttons = null;

        buttonSkin = null;
        selectedButtonSkin = null;
        backgroundSkin = null;

        if (titleText != null) titleText.dispose();
        titleText = null;
        if (messageText != null) messageText.dispose();
        messageText = null;

        tint = null;

        if (closeTimer != null) closeTimer.deactivate();
        closeTimer = null;

        if (selector != null) selector.dispose();
        selector = null;

        isDisposed = false;
    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y) {

    }

    @Override
    public boolean handleKeyPressed(int keyCode)
    {
        if (selector != null) selector.onKeyPressed(keyCode);
        return false;
    }

    @Override
    public boolean handleKeyReleased(int keyCode)
    {
        if (selector != null)
        {
            selector.onKeyReleased(keyCode);
            // Checked after the selector has handled the release, so it sees the selection as the
            // selector left it.
            if (keyCode == 118 && selector.getSelectedButton() == closeButton) close();
        }
        return false; //No global keys

    }

    @Override
    public void onKeyReleased(int keyCode, int id) {

    }

    @Override
    public void onSwipe(int direction, int pointerId) {

    }

    @Override
    public void onUserInput(int id, String text) {

    }

    @Override
    public void onUserSelection(int id, int selection, String[] values) {

    }

    @Override
    public void handlePointerHover(int x, int y)
    {
        if (selector != null) selector.resetIfIdle(x, y);
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {

    }

    @Override
    public boolean handlePointerPressed(int x, int y, int pointerId)
    {
        // A press only plays sound 157 and animates the first button hit; no dialog result is
        // produced here.
        for (DialogBoxButton b : buttons)
        {
            if (b.guiObject.contains(x, y))
            {
                SoundManager.playSoundOnMainThread(157,false);
                b.startAnimation();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean handlePointerReleased(int x, int y, int pointerId)
    {
        // The close button is tested before the dialog buttons; a release on a dialog button is
        // consumed but triggers nothing in this method.
        if (closeButton != null)
        {
            if (closeButton.contains(x, y)) {
                close();
                return true;
            }
        }

        for (DialogBoxButton b : buttons)
        {
            if (b.guiObject.contains(x, y)) {
                return true;
            }
        }

        return false;

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onUpdate()
    {
        GameView currentView = GameManager.currentView;
        if (currentView != null) currentView.closeSubView(this);

    }

    @Override
    public void update()
    {
        // If lerp is the usual a + (b - a) * t, the step is the constant 0.0855, so openProgress
        // passes 1 after 12 updates, reaching about 1.03.
        if (openProgress < 1f) openProgress += Utility.lerp(0.0f, 0.95f, 0.09f);
        if (closeButton != null) closeButton.scale = openProgress;

        // 255 / 15 = 17, so alpha lands exactly on 255 after 17 updates and stops there.
        if (alpha < 255) alpha += 15;

        if (closeTimer != null && closeTimer.update())
        {
            // Deactivating first stops a second expiry on the next update after the dialog has
            // already closed.
            closeTimer.deactivate();
            onTimerExpired();
        }

        if (selector != null) selector.updateSelector();
    }

    public void recreateCloseButton()
    {
        // Same placement as in the constructor, but the new object is enabled and is not added to
        // selector.
        closeButton = GUIObject.create(444, (GameManager.screenWidth / 2) + (boxWidth / 2) - GuiViewAssetCacher.closeIcon.getWidth() * .65f, (GameManager.screenHeight / 2) - (boxHeight / 2) + GuiViewAssetCacher.closeIcon.getHeight() * .6f, GuiViewAssetCacher.closeIcon);
        closeButton.enabled = true;
    }

    public void onTimerExpired()
    {
        close();
    }

    public void close()
    {
        // The event is sent before the sub-view is removed, carrying this view's viewType and its
        // option labels.
        GameGDX.instance.onGameEvent(viewType, -111, optionLabels);
        GameManager.currentView.closeSubView(this);
        selectDefault();
    }

    public void selectDefault()
    {
        if (GameManager.currentView != null)
        { //Dont do it if invalid
            selector.forceSelect(defaultSelection);
        }
    }

    public boolean isShown()
    {
        // Returning true when no view exists makes show() return early instead of dereferencing a
        // null currentView.
        if (GameManager.currentView == null) return true;

        ArrayList<GuiSubGameView> subviews = GameManager.currentView.getSubViews();
        for (int i = 0; i < subviews.size(); i++)
        {

            final GuiSubGameView sub = subviews.get(i);
            // The match is by viewType, not identity, so another dialog with the same id also
            // counts as shown.
            if (sub.viewType == viewType) return true;
        }
        return false;
    }

    /**
     * A modal dialog has no close button, so it can only be left through one of its buttons.
     */
    public void setModal()
    {
        if (closeButton != null) closeButton.dispose();
        closeButton = null;
    }

    public void hide()
    {
        if (GameManager.currentView != null) GameManager.currentView.closeSubView(this);
    }

    public void show()
    {
        if (isShown()) return;
        GameManager.currentView.addSubView(this);
    }

    public final void createButtons(String[] buttonNames, boolean[] highLight)
    {

        buttons = new DialogBoxButton[buttonNames.length];
        int posX;
        int w = 180;
        int h = 70;
        int gap = 50;

        for (int i = 0; i < buttonNames.length; i++)
        {
            // Centres the whole row on the screen. With 2 buttons, the row is 2 * 180 + 50 = 410
            // wide; on a 1280-wide screen, button 0 is centred at 640 - 205 + 90 = 525 and button
            // 1 at 525 + 230 = 755.
            posX = (int) (GameManager.screenWidth / 2) - (((w * buttonNames.length) + (gap * (buttonNames.length - 1))) / 2) + (i * (w + gap)) + w/2;
            NinePatchDrawable skin = null;
            // A null highlight array gives every button the plain skin; otherwise it needs an
            // entry for every button name.
            if (highLight == null) skin = buttonSkin;
            else skin = highLight[i] ? selectedButtonSkin : buttonSkin;

            // The y offset adds half the button height, centring the 70-high row in the space
            // reserved for it by boxHeight.
            buttons[i] = new DialogBoxButton(i, buttonNames[i].toUpperCase(), GUIObject.createTextButton(i, buttonNames[i], posX, (GameManager.screenHeight / 2) - (boxHeight / 2) + 50 + titleText.height + 50 + messageText.height + 40 + h / 2, w, h), skin, this);
        }
    }

    @Override
    public void onKeyPressed(int keyCode, int id) {

    }

    @Override
    public void draw(PolygonSpriteBatch renderContext)
    {
        // The darkening overlay extends 150 past both the top and bottom of the screen.
        Bitmap.draw(renderContext,0, -150, (int) GameManager.screenWidth, (int) GameManager.screenHeight + 300, 0, 0, 0, 130);
        // nt is the same Color object as tint, so setting its alpha changes tint itself.
        Color nt = tint;
        nt.a =alpha / 255f;
        NinePatchDrawable backgroundSkin = this.backgroundSkin.tint(nt);
        backgroundSkin.draw(renderContext,(GameManager.screenWidth / 2) - (boxWidth / 2), (GameManager.screenHeight / 2) - (boxHeight / 2), boxWidth, boxHeight);

        titleText.draw(renderContext,GameManager.screenWidth / 2, GameManager.screenHeight / 2f - boxHeight / 2f + 50 + titleText.height / 2f, 1f, 255, 255, 255, (int) alpha);
        messageText.draw(renderContext,GameManager.screenWidth / 2, GameManager.screenHeight / 2f - boxHeight / 2f + 50 + titleText.height + 50 + messageText.height / 2f, 1f, 255, 255, 255, (int) alpha);
        for (DialogBoxButton b : buttons) b.draw(renderContext);

        if (Debug.collisionsAndPaths)
        {
            Bitmap.draw(renderContext,(int) GameManager.screenWidth / 2 - boxWidth / 2, (int) GameManager.screenHeight / 2 - boxHeight / 2, boxWidth, boxHeight, 195, 0, 195, 150);
            Bitmap.drawText(renderContext,"DialogBoxView",GameManager.screenWidth / 2 - boxWidth / 2, GameManager.screenHeight / 2 - boxHeight / 2);
        }
        if (closeButton != null) closeButton.paint(renderContext);

        if (closeTimer != null)
        {
            // The remaining time is cast to int before display, so the shown seconds are
            // truncated.
            GuiViewAssetCacher.font.drawString("Close in: " + (int)(closeTimer.getDuration() - closeTimer.getElapsed()) + " seconds", renderContext, (GameManager.screenWidth * .5f - GuiViewAssetCacher.font.getStringWidth("Close in: " + (closeTimer.getDuration() - closeTimer.getElapsed()) + "seconds") / 2), GameManager.screenHeight * .5f + boxHeight * .38f);
        }

        if (selector != null) selector.drawSelection(renderContext);
    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch renderContext, float frameInterpolation) {

    }
}
