/*
 * Hosts a ScreenAdjustControll inside a GUI screen and passes it show, pointer, update, close,
 * animation and draw calls. The constructor replaces the shared transparent screen bitmap and
 * initializes ControllerManager with false. The forwarding methods assume the inner screen exists;
 * it is created in the constructor and cleared only by deallocate.
 */
package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.GuiScreens;
import com.taltavik.newgameproject.screens.ScreenAdjustControll;
import com.taltavik.platform.Bitmap;

public class GuiScreenControllerSelect extends GuiScreens {
    public GuiScreenControllerSelect(int viewID, String[] menuIDs, GUIGameView p) {
        super(viewID,menuIDs,p);
        // This replaces a static field of BitmapCacher, so other code that reads it sees the new
        // bitmap.
        BitmapCacher.transparentScreenBitmap  	= new Bitmap("Images/GUI/LevelClearScreen/transparentScreen");
        adjustControllerScreen = new ScreenAdjustControll(viewID,parentView);
        ControllerManager.initialize(false);


    }

    public ScreenAdjustControll adjustControllerScreen ;

    @Override
    public void deallocate()
    {
        // Guards against re-entry while deallocating; cleared at the end.
        if (disposing) {
            return;
        }
        disposing = true;
        if(adjustControllerScreen != null)
            adjustControllerScreen.dispose();
        adjustControllerScreen = null;
        super.deallocate();
        disposing = false;
    }

    @Override
    public void onShow()
    {
        super.onShow();
        adjustControllerScreen.show();
    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y)
    {
        // Pointer input goes only to the inner screen; the base screen does not see it.
        adjustControllerScreen.pointerDragged(pointerId,x,y);
    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y)
    {
        adjustControllerScreen.pointerPressed(pointerId,x,y);
    }

    @Override
    public boolean onPointerReleased(int pointerId, int x, int y)
    {
        adjustControllerScreen.pointerReleased(pointerId,x,y);
        // Always returns false after forwarding.
        return false;
    }

    @Override
    public void update()
    {
        super.update();
        adjustControllerScreen.update();
    }

    @Override
    public void onClose() {
        // Closing resumes the inner screen and does not call the base onClose.
        adjustControllerScreen.resume();
    }

    @Override
    public void onAnimationComplete(int animationId) {
        adjustControllerScreen.onAnimationComplete(animationId);
    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text)
    {
        adjustControllerScreen.onAnimationEvent(intValue,eventId,text);
    }

    @Override
    public void draw(PolygonSpriteBatch renderContext)
    {
        super.draw(renderContext);
        // Painted after the base screen, so the inner screen sits on top.
        adjustControllerScreen.paint(renderContext);
    }

    public boolean disposing = false;
}
