/*
 * A crosshair marker that moves in steps while keys are held. onKeyDown and onKeyUp set static
 * direction flags that every instance shares, and onUpdateAnimation moves the position by the
 * velocity on each call. paint draws the marker relative to the given camera point. The object
 * reports itself as visible and inside every rect, and it never collides.
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.platform.Bitmap;

/**
 * Represents a movable entity that can be controlled with the arrow keys
 */
public class FreeScrollObject extends GameObject {

    /**
     * With zero velocity this object never moves, even when a direction flag is set.
     */
    public FreeScrollObject() {
        super(-1);
        position = new Point(0f, 0f);
        velocity = new Point(0f, 0f);
    }

    public FreeScrollObject(float x, float y) {
        super(-1);
        position = new Point(x, y);
        // Each onUpdateAnimation call while a key is held moves the object 80 units.
        velocity = new Point(80f, 80f);
    }

    public static void onKeyDown(int keyCode) {
        // Key codes 114, 115, 117 and 116 set up, down, right and left; any other code changes
        // nothing.
        if (keyCode == 114) movingUp = true;
        else if (keyCode == 115) movingDown = true;
        else if (keyCode == 117) movingRight = true;
        else if (keyCode == 116) movingLeft = true;
    }

    public static void onKeyUp(int keyCode) {
        if (keyCode == 114) movingUp = false;
        else if (keyCode == 115) movingDown = false;
        else if (keyCode == 117) movingRight = false;
        else if (keyCode == 116) movingLeft = false;
    }

    public static boolean movingRight, movingLeft, movingUp, movingDown;

    @Override
    public void update() {
    }

    @Override
    public void onUpdateAnimation() {

        // The else-if chain moves along one axis per call, with priority up, down, left, right. Up
        // lowers y: position 0,0 with up held and velocity 80 becomes 0,-80.
        if (movingUp) this.position.y -= velocity.y;
        else if (movingDown) this.position.y += velocity.y;
        else if (movingLeft) this.position.x -= velocity.x;
        else if (movingRight) this.position.x += velocity.y;


    }

    @Override
    public void onChildEvent(int type, Entity other) {

    }

    @Override
    public boolean isInRect(Rect bodyRect) {
        // Returns true for every rect; isVisibleIn does the same, and collidesWith always returns
        // false.
        return true;
    }

    @Override
    public boolean collidesWith(GameObject anotherEntity) {
        return false;
    }

    @Override
    public boolean isVisibleIn(Rect cameraRect) {
        return true;
    }

    @Override
    public void updateObject() {
    }

    @Override
    public void onEventWithData(int index, float eventTime, String eventLabel) {

    }

    @Override
    public void onAnimationComplete(int animationId) {

    }

    @Override
    public void paint(PolygonSpriteBatch aRenderContext, Point point) {
        //cross hair type object

        Bitmap.draw(aRenderContext, this.position.x - point.x - 20, this.position.y - point.y, 45f, 5f, 255, 255, 255, 255);
        Bitmap.draw(aRenderContext, this.position.x - point.x, this.position.y - point.y - 20, 5f, 45f, 255, 255, 255, 255);

        //cross hairs outlining the region


        Bitmap.draw(aRenderContext, this.position.x - point.x - 150, this.position.y - point.y - 150, 5f, 45f, 255, 255, 255, 255);
        Bitmap.draw(aRenderContext, this.position.x - point.x - 150, this.position.y - point.y - 150, 45f, 5f, 255, 255, 255, 255);

        // The corner marks sit about 150 units from the centre and frame a region roughly 300 by
        // 300 around it.
        Bitmap.draw(aRenderContext, this.position.x - point.x + 150, this.position.y - point.y + 150, 5f, -45f, 255, 255, 255, 255);
        Bitmap.draw(aRenderContext, this.position.x - point.x + 150 - 40, this.position.y - point.y + 150, 45f, 5f, 255, 255, 255, 255);

        Bitmap.draw(aRenderContext, this.position.x - point.x - 150, this.position.y - point.y + 150, 5f, -45f, 255, 255, 255, 255);
        Bitmap.draw(aRenderContext, this.position.x - point.x - 150, this.position.y - point.y + 150, 45f, 5f, 255, 255, 255, 255);

        Bitmap.draw(aRenderContext, this.position.x - point.x + 150, this.position.y - point.y - 150 + 50, 5f, -45f, 255, 255, 255, 255);
        Bitmap.draw(aRenderContext, this.position.x - point.x + 150 - 40, this.position.y - point.y - 150 + 5, 45f, 5f, 255, 255, 255, 255);

        // A small blue square at the exact position, drawn after the white bars.
        Bitmap.draw(aRenderContext, this.position.x - point.x, this.position.y - point.y, 5f, 5f, 0, 0, 255, 255);
    }

    /**
     * Flag guarding against re-entrant calls while releasing
     */
    public boolean releasing = false;

    /**
     * Releases this object, ignoring re-entrant calls.
     */
    @Override
    public void release() {
        // While super.release() runs, a nested call to release returns at once, so the base
        // release is not entered a second time.
        if (releasing) {
            return;
        }
        releasing = true;
        super.release();
        releasing = false;
    }

    @Override
    public void deallocate() {

    }
}
