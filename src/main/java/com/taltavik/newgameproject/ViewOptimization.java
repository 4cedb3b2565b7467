/*
 * Debug overlay screen whose GUI buttons toggle five static switches. drawOverlay paints every
 * object in guiObjects in list order. pointerPressed finds every object containing the touch
 * point, activates it and flips the flag named by its action. Leaving the screen queues a null
 * screen on ViewGameplay.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;

public class ViewOptimization extends Screen {
    
    /**
     * Static, so the values outlive this screen and are shared by every reader; each starts false
     * and flips on a matching button press.
     */
    public static boolean decoImageStopped = false;
    public static boolean decoPolygonStopped = false;
    public static boolean animationUpdateStopped = false;
    public static boolean animationPaintStopped = false;
    public static boolean boneTransformStopped = false;
    
    /**
     * The constructor leaves this null; drawOverlay and pointerPressed both iterate it.
     */
    public ArrayList<GUIObject> guiObjects;
    
    protected ViewOptimization() {
        super(0, null);
    }
    
    @Override
    public void update() {
    }
    
    @Override
    public void draw(PolygonSpriteBatch renderContext) {
    }
    
    @Override
    public void drawOverlay(PolygonSpriteBatch renderContext) {
        for (int i = 0; i < guiObjects.size(); i++) {
            guiObjects.get(i).paint(renderContext);
        }
    }
    
    @Override
    public void onEnter() {
        
    }
    
    @Override
    public void onExit() {
                // Leaving this screen queues null as the next gameplay screen.
                ViewGameplay.queueScreen((Screen) null);
    }
    
    @Override
    public void hide() {
        
    }
    
    @Override
    public void pointerDragged(int pointerId, int x, int y) {
        
    }
    
    @Override
    public void pointerPressed(int pointerId, int x, int y) {
        // Every object under the point fires, not just the first, so overlapping buttons each
        // toggle their own flag; the action is read before activate() is called.
        for (int i = 0; i < guiObjects.size(); i++) {
            if (guiObjects.get(i).contains(x, y)) {
                String action = guiObjects.get(i).action;
                guiObjects.get(i).activate();
                toggleStopFlag(action);
            }
        }
    }
    
    // Flips the debug switch named by the pressed button's action.
    public final void toggleStopFlag(String action) {
        // Matching ignores case, and an unknown action changes nothing; e.g. "STOPDECOIMAGE" flips
        // decoImageStopped from false to true, and a second press flips it back.
        if (action.equalsIgnoreCase("stopDecoImage")) {
            decoImageStopped = !decoImageStopped;
        } else if (action.equalsIgnoreCase("stopDecoPolygon")) {
            decoPolygonStopped = !decoPolygonStopped;
        } else if (action.equalsIgnoreCase("stopAnimationUpdate")) {
            animationUpdateStopped = !animationUpdateStopped;
        } else if (action.equalsIgnoreCase("stopBoneTransform")) {
            boneTransformStopped = !boneTransformStopped;
        } else if (action.equalsIgnoreCase("stopAnimationPaint")) {
            animationPaintStopped = !animationPaintStopped;
        }
    }
    
    @Override
    public void pointerReleased(int pointerId, int x, int y) {
        
    }
    
    @Override
    public void onDialogResult(int id, int selection, String[] values) {
        
    }
    
    @Override
    public void onUpdate() {
        
    }
    
    @Override
    public void deallocate() {
        
    }
    
    @Override
    public void keyReleased(int keyCode) {
        
    }
    
    @Override
    public void onTextInput(String text) {
        
    }
    
    @Override
    public void onFocusLost()
    {
        
    }
}
