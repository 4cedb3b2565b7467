package com.taltavik.newgameproject.menu;

import c.a.a.s.s.e_2;

import com.taltavik.newgameproject.menu.viewMenuAndScreens.GuiScreens;

/**
 * Screen wrapper that forwards input, animation events and drawing to one CurrencyConvertorObject.
 */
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

    /**
     * Re-entry guard like the object's release; children are released before the base class
     * disposes.
     */
    @Override
    public void dispose(){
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

        super.dispose();
        disposing=false;
    }

    @Override
    public void onTouchDown(int pointerId,int x,int y)
    {

    }

    @Override
    public boolean onPointerPressed(int pointerId, int x,int y)
    {
        convertorObject.handleTouch(x,y);
        return false;
    }

    /**
     * The object must be initialized before its collision boxes are handed to the local selector;
     * the view's own selector is disabled until onExit.
     */
    @Override
    public void onShow() {
        super.onShow();
        convertorObject.initialize(guiGameView);
        if(buttonSelector != null){
            guiGameView.buttonSelector.disableInput();
            buttonSelector.addSpineButtons(convertorObject.collision,true);
        }
    }

    @Override
    public void onKeyUp(int keyCode)
    {
        if(buttonSelector != null) {
            buttonSelector.onDirectionInput(keyCode);
            // key 118 activates the selected button
            if (keyCode == 118) {
                if (buttonSelector.getSelectedButton() != null) {
                    onPointerReleased(0, (int)buttonSelector.getSelectedButton().getX2(), (int)buttonSelector.getSelectedButton().getY2());
                }
            }
        }
    }

    @Override
    public void onKeyDown(int keyCode)
    {
        if(buttonSelector != null) {
            buttonSelector.onKeyAction(keyCode);
            // key 118 activates the selected button
            if (keyCode == 118) {
                // Activating by key simulates a touch at the button centre so keyboard and touch
                // share handleTouch.
                if (buttonSelector.getSelectedButton() != null) {
                    onPointerPressed(0, (int)buttonSelector.getSelectedButton().getX2(), (int)buttonSelector.getSelectedButton().getY2());
                }
            }
        }
    }

    @Override
    public void onPointerReleased(int pointerId,int x, int y)
    {
        convertorObject.onSelect(x,y);
    }

    @Override
    public void onEnter()
    {
        super.onEnter();
        convertorObject.onUpdateAnimation();
        if(buttonSelector!=null)
            buttonSelector.updateSelector();
    }

    /**
     * Frees the panel resources and restores input to the view's selector disabled in onShow.
     */
    @Override
    public void onExit()
    {
        convertorObject.deallocate();
        ButtonSelector bs= guiGameView.buttonSelector;
        if(bs!=null)
            bs.enableInput();

    }

    @Override
    public void onIntEvent(int animID)
    {
        convertorObject.onIntEvent(animID);
    }

    @Override
    public void onSpineEvent(int animID, float TimeinAnim, String eventName) {}

    @Override
    public void onDispose(boolean removeFromMemory)
    {
        convertorObject.deallocate();
    }

    @Override
    public void drawOverlay(e_2 renderContext) {
        super.drawOverlay(renderContext);
        convertorObject.onRender(renderContext);

        if(buttonSelector!=null)
            buttonSelector.drawSelection(renderContext);
    }
}
