/*
 * Shows one TestObj over a background image and drives it from input. A pointer press hands its
 * coordinates to the object, and key 110 toggles slow mode. Each onUpdate calls the object's
 * updateEntity. drawInterpolated draws the background first and then the object's debug view on
 * top. deallocate releases the object through updateSubViews and then clears static state.
 */
package com.taltavik.tests;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class ViewSpineTest extends GameView implements AnimationEventListener {

    public boolean disposed = false;

    public TestObj testObj;

    public ViewSpineTest() {
        // The object is placed at (600, 480). onAllObjectsCreated is called once, after the
        // background image is loaded.
        this.testObj = new TestObj(600f, 480f);
        backgroundImage = new Bitmap("Images/Capture.png");

        testObj.onAllObjectsCreated();
    }

    @Override
    public void update() {
    }

    @Override
    public void updateSubViews() {
        // The flag turns away a second call while release is running and is cleared afterwards.
        if(disposed) return;
        disposed = true;

        // testObj is null afterwards, so onUpdate, drawInterpolated and onPointerPressed would
        // throw if they ran after this.
        if(testObj!=null) testObj.release();
        testObj = null;
        disposed= false;
    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y)
    {

    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y)
    {
        Debug.logInfo("pointerPress: " + x + "  " + y);
        // The coordinates become the point drawn by drawDebug, and the call also clears the
        // object's ignoreHighlight flag.
        testObj.setTouchPosition(x, y);
    }
    public Bitmap backgroundImage;
    @Override
    public void deallocate() {
        updateSubViews();
        // The object is released before static state is cleared.
        DeallocateStatic.deallocateAll();
    }
    @Override
    public void onUserSelection(int id, int selection, String[] values) {

    }
    public boolean slowMode;


    @Override
    public void onKeyPressed(int keyCode, int id)
    {
        // Key 110 toggles slow mode, which adds a 400 ms sleep before each object update in
        // onUpdate.
        if(keyCode == 110){
            slowMode = !slowMode;
        }
    }

    @Override
    public void onAnimationChanged(int oldAnimationId, int newAnimationId) {

    }

    @Override
    public void onUpdate()
    {
        if(slowMode){
            PlatformService.sleepThread(400);
        }
        // Runs once per onUpdate, after the optional 400 ms sleep.
        testObj.updateEntity();
    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onUserInput(int id, String text)
    {

    }

    @Override
    public void onKeyReleased(int keyCode, int id)
    {

    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y)
    {

    }

    @Override
    public void draw(PolygonSpriteBatch renderContext) {}

    @Override
    public void drawInterpolated(PolygonSpriteBatch renderContext, float interpolation)
    {
        // Drawn at (0, 0) before the object, so the skeleton and its debug output appear on top.
        Bitmap.draw(renderContext,backgroundImage,0,0);
        this.testObj.drawDebug(renderContext, Point.ORIGIN);
    }

    @Override
    public void paint3D(ModelBatch modelBatch)
    {

    }

    @Override
    public void onSwipe(int direction, int pointerId)
    {

    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void onAnimationComplete(int animationId) {

    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {

    }
}
