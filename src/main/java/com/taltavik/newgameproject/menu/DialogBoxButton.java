/*
 * Draws one nine-patch dialog button with a text label and runs its click effect. When first
 * drawn, the button fades in and scales up from zero; a click sets a bounce and fades it out. draw
 * drives the animation by calling updateAnimation each frame. On the tenth frame after a click, it
 * reports the choice to the game manager, then removes and hides the dialog. As a
 * SelectableButton, it lets a selector read its centre and size and trigger click.
 */
package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.TextBox;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.customGuiOBjects.DialogBoxView;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.GameGDX;

public class DialogBoxButton implements SelectableButton {
    public TextBox label;
    public GUIObject guiObject;
    public NinePatchDrawable skin;
    public int buttonId;
    public DialogBoxView dialogView;
    /**
     * Passed to the skin as the x and y scale about the button centre; they come to rest at 1 and
     * -1.
     */
    public float bounceX = 0;
    public float bounceY = 0;
    public boolean animating = false;
    public int frameCount = 0;
    public float textScale = 1f;
    public Color tint = new Color(Color.WHITE);
    /**
     * Starts at 0, so a new button is invisible and fades in by 15 per frame, reaching 255 after
     * 17 frames.
     */
    public int alpha;


    public DialogBoxButton(int dialogButtonId, String dialogLabel, GUIObject dialogButton, NinePatchDrawable buttonSkin, DialogBoxView _dialogView) {
        buttonId = dialogButtonId;
        guiObject = dialogButton;
        skin = buttonSkin;
        label = new TextBox(Game.font, guiObject.width, dialogLabel, 1, 4, 1.2f, 5, null, null);
        dialogView = _dialogView;
    }

    public void draw(PolygonSpriteBatch renderContext) {
        updateAnimation();
        if (animating) {
            frameCount++;
            // Fades out by 15 per frame after a click; after 10 frames, 150 has been removed.
            alpha -= 15;
        }

        // Reached on the tenth frame after a click; the choice is sent before the dialog is
        // detached and hidden.
        if (frameCount == 10) {
            frameCount = 0;
            sendDialogChoice();
            GameView g = GameManager.currentView;
            if(g!=null){
                g.removeSubView(dialogView);
            }
            dialogView.hide();
        }
        tint.a = alpha/255f;
        NinePatchDrawable skinToDraw = skin.tint(tint);
        skinToDraw.draw(renderContext, guiObject.getCenterX() - guiObject.width / 2, guiObject.getCenterY() - guiObject.height / 2, guiObject.width / 2, guiObject.height / 2, guiObject.width, guiObject.height, bounceX, bounceY, 0);
        label.draw(renderContext, guiObject.getCenterX(), guiObject.getCenterY(), textScale, 255, 255, 255, 255);

        if (Debug.showGrid) {
            guiObject.paint(renderContext);
        }

        GameView g = GameManager.currentView;
        if(g!=null){
            g.paintDialogBoxes(renderContext);
        }

    }

    @Override
    public void click() {
        startAnimation();
    }

    @Override
    public void setButtonScale(float v) {
        textScale = v;
    }

    @Override
    public void setSelected(boolean isSelected) {
        // Ignores the argument and always restores the text scale to 1.
        textScale =1;
    }

    @Override
    public void onConfirmPressed() {

    }

    @Override
    public float getScreenX() {
        return guiObject.getCenterX();
    }

    @Override
    public float getScreenY() {
        return guiObject.getCenterY();
    }

    @Override
    public float getWidth() {
        return guiObject.getRight() - guiObject.getLeft();
    }

    @Override
    public float getHeight2() {
        return guiObject.getBottom() - guiObject.getTop();
    }

    @Override
    public float getScale() {
        return 0;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public boolean isUnselectable() {
        return false;
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    public final void sendDialogChoice() {
        // Reports the dialog type, this button's id and the dialog's option labels.
        GameGDX.instance.gameManager.onUserSelection(dialogView.viewType, buttonId, dialogView.optionLabels);
    }

    public void settle() {
        // Moves the button by one height along y from its current centre.
        guiObject.setPosition(guiObject.getCenterX(), guiObject.getCenterY() + guiObject.height);
    }

    public void startAnimation(){
        animating = true;
        // The bounce starts 0.2 beyond the resting scale on each axis; x then goes 1.2, about
        // 1.11, about 1.03, and is clamped to 1 on the third update.
        bounceX = 1.2f;
        bounceY = -1.2f;
    }

    /**
     * Each call moves the bounce scales by 0.95 times 0.09, about 0.0855, toward 1 and
     * -1; while not clicked, alpha rises by 15 per frame toward 255.
     */
    public final void updateAnimation(){
        // From the initial 0, the scale grows by the step on each call and passes 1 on the twelfth
        // call, at about 1.03; the next call clamps it to 1.
        if (bounceX < 1) {
            bounceX += Utility.lerp(0,0.95f, 0.09f);
        } else if (bounceX > 1) {
            bounceX = Math.max(1f, bounceX - Utility.lerp(0,0.95f, 0.09f));
        }

        if (bounceY > -1) {
            bounceY += Utility.lerp(0,-0.95f, 0.09f);
        } else if (bounceY < -1) {
            bounceY = Math.min(-1f, bounceY - Utility.lerp(0,-0.95f, 0.09f));
        }
        // The fade-in stops while a click animation runs, so it does not undo draw's decrement.
        if(alpha<255 && !animating) {
            alpha += 15;
        }
    }
}
