/*
 * Hosts a CurrencyConvertorObject as a GUI screen, forwarding pointer presses, frame updates,
 * drawing and animation completions to it. onShow initializes the object and hands its hit boxes
 * to a screen-local ButtonSelector, and onClose frees the object and re-enables the parent view's
 * selector. Keys drive the local selector, and the confirm key becomes a pointer press or release
 * at the selected button's centre, so keyboard and touch share one path.
 */
package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.newgameproject.menu.viewMenuAndScreens.GuiScreens;

public class CurrencyConvertorScreen extends GuiScreens {

    public CurrencyConvertorObject convertorObject;
    public boolean disposing;
    public ButtonSelector buttonSelector;

    public CurrencyConvertorScreen(int id,String[] _screenObjectNamesForDraw,GUIGameView g)
    {
        super(id,_screenObjectNamesForDraw,g);

        disposing = false;
        convertorObject = new CurrencyConvertorObject();
        buttonSelector = new ButtonSelector();
    }

    @Override
    public void deallocate(){
        // Re-entry guard around teardown; the object and selector are nulled so that later calls
        // skip them.
        if (disposing) return;
        disposing=true;

        if(convertorObject!=null){
            convertorObject.release();
        }
        convertorObject=null;
        if(buttonSelector!=null){
            buttonSelector.dispose();
        }
        buttonSelector=null;

        super.deallocate();
        disposing=false;
    }

    @Override
    public void onPointerDragged(int pointerId,int x,int y)
    {

    }

    @Override
    public void onPointerPressed(int pointerId, int x,int y)
    {
        // Presses only start the object's press animations; their results arrive through
        // onAnimationComplete.
        convertorObject.handleTouch(x,y);
        return;
    }

    /**
     * The object must be initialized before its collision boxes are handed to the local selector;
     * the view's own selector is disabled until onClose.
     */
    @Override
    public void onShow() {
        super.onShow();
        convertorObject.initialize(parentView);
        if(buttonSelector != null){
            parentView.buttonSelector.disableInput();
            buttonSelector.addSpineButtons(convertorObject.collision,true);
        }
    }

    @Override
    public void onKeyUp(int keyCode)
    {
        if(buttonSelector != null) {
            buttonSelector.onKeyReleased(keyCode);
            // key 118 activates the selected button
            if (keyCode == 118) {
                if (buttonSelector.getSelectedButton() != null) {
                    // Synthesizes a pointer release at the selected button's centre.
                    onPointerReleased(0, (int)buttonSelector.getSelectedButton().getScreenX(), (int)buttonSelector.getSelectedButton().getScreenY());
                }
            }
        }
    }

    @Override
    public void onKeyDown(int keyCode)
    {
        if(buttonSelector != null) {
            buttonSelector.onKeyPressed(keyCode);
            // key 118 activates the selected button
            if (keyCode == 118) {
                if (buttonSelector.getSelectedButton() != null) {
                    // Synthesizes a press at the selected button's centre, which reaches
                    // handleTouch just as a touch there would.
                    onPointerPressed(0, (int)buttonSelector.getSelectedButton().getScreenX(), (int)buttonSelector.getSelectedButton().getScreenY());
                }
            }
        }
    }

    @Override
    public boolean onPointerReleased(int pointerId,int x, int y)
    {
        convertorObject.onSelect(x,y);
        return false;
    }

    @Override
    public void update()
    {
        super.update();
        // Repositions and advances the panel and its hit boxes each frame.
        convertorObject.onUpdateAnimation();
        if(buttonSelector!=null)
            buttonSelector.updateSelector();
    }

    @Override
    public void onClose()
    {
        // The object's deallocate does nothing once its background is gone, so closing after
        // disposeScreen has already run is harmless.
        convertorObject.deallocate();
        ButtonSelector bs= parentView.buttonSelector;
        if(bs!=null)
            bs.enableInput();

    }

    @Override
    public void onAnimationComplete(int animationId)
    {
        // Each completed animation drives the panel's state changes in onEvent.
        convertorObject.onEvent(animationId);
    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {}

    @Override
    public void disposeScreen(boolean removeFromMemory)
    {
        convertorObject.deallocate();
    }

    @Override
    public void drawOverlay(PolygonSpriteBatch renderContext) {
        super.drawOverlay(renderContext);
        // The panel is drawn after the base overlay and before the selection highlight, so the
        // highlight lies on top.
        convertorObject.onRender(renderContext);

        if(buttonSelector!=null)
            buttonSelector.drawSelection(renderContext);
    }
}
