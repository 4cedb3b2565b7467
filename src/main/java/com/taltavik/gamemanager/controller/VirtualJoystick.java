/*
 * On-screen joystick controller that draws a base with a movable knob, a direction button and an
 * action button, choosing bitmap sets from the static Controller.deviceType and dpadStyle. Each
 * input frame it measures the knob's angle from the base, snaps it to one of 4 or 8 sections, and
 * turns it into press events on the listener, releasing whatever the previous frame's angle had
 * pressed. update() undoes all of this: it recentres the knob, releases every direction, jump and
 * the action, then tells the listener the controller was reset. The action button's release goes
 * through the inherited tapToHoldConverter rather than straight to the listener.
 */
package com.taltavik.gamemanager.controller;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.inputmapping.AG2Action;

public class VirtualJoystick extends Controller {

    public Bitmap baseBitmap;
    public Bitmap knobBitmap;
    public Bitmap dirButtonBitmap;
    public Bitmap dirButtonPressedBitmap;
    public Bitmap actionButtonBitmap;
    public Bitmap actionButtonPressedBitmap;
    /**
     * The 4, 5 and 6 bitmap pairs are picked by the matching dpadStyle cases in
     * renderDirectionButton; the 2 action-button pair is used when deviceType is 3.
     */
    public Bitmap dirButtonBitmap4;
    public Bitmap dirButtonPressedBitmap4;
    public Bitmap actionButtonBitmap2;
    public Bitmap actionButtonPressedBitmap2;
    public Bitmap dirButtonBitmap5;
    public Bitmap dirButtonPressedBitmap5;
    public Bitmap dirButtonBitmap6;
    public Bitmap dirButtonPressedBitmap6;

    /**
     * basePoint is the joystick centre and knobPoint the touch position; getAngle measures from
     * the first to the second, and resetKnob copies base into knob.
     */
    public Point basePoint;
    public Point knobPoint;
    public Point dirButtonPoint;
    public Point actionButtonPoint;

    public boolean isDirButtonPressed = false;
    public boolean isActionButtonPressed = false;

    public boolean isPointerOnJoystick;
    /**
     * Opacity used for the knob while no pointer is on the joystick; it starts at 0.
     */
    public int alpha = 0;

    /**
     * Both hold snapped angles from getAngle: 0 means no direction, otherwise a multiple of 45 or
     * 90 with right stored as 360.
     */
    public float currentAngle;
    public float previousAngle;

    @Override
	public void render(PolygonSpriteBatch renderContext) {
        // Later draws land on top, so the direction button is drawn over the action button and the
        // joystick.
        renderJoystick(renderContext);
        renderActionButton(renderContext);
        renderDirectionButton(renderContext);

    }

    @Override
    public void updateInput() {
        // With deviceType 2 or dpadStyle 2 the joystick produces no direction events at all.
        if(Controller.deviceType == 2 || Controller.dpadStyle == 2) return;
        currentAngle = getAngle();
        // sendDirectionActions reads previousAngle from the last frame to release it, so
        // previousAngle may only be updated after this call.
        sendDirectionActions();
        previousAngle = getAngle();
    }

    @Override
    public void update() {
        // Releases are sent before onControllerReset, so the listener sees all actions released
        // when the reset arrives.
        resetDirections();
        resetAction();

        onFinish();
        resetKnob();
        releaseJump();
        releaseAction();

        if (listener != null) {
            listener.onControllerReset();
        }
    }

    public final void resetDirections() {
    }

    public final void renderJoystick(PolygonSpriteBatch renderContext) {
        if (DebugScreenDisplay.showDebugValues) {
            DebugScreenDisplay.addValue("Controller inner circle ", knobPoint);
            DebugScreenDisplay.addValue("pointerPressOnJoyStick ", isPointerOnJoystick);
        }
        // Subtracting half the width and height centres the base bitmap on basePoint.
        Bitmap.draw(renderContext, baseBitmap, basePoint.x - baseBitmap.getWidth() / 2, basePoint.y - baseBitmap.getHeight() / 2, baseBitmap.getWidth() / 2, baseBitmap.getHeight() / 2, 0, 1.15f, 1.15f);
        // While touched, the knob is drawn at full alpha at its exact float position; otherwise it
        // uses alpha with the position truncated to int.
        if (isPointerOnJoystick) {
            Bitmap.draw(renderContext, knobBitmap, knobPoint.x - knobBitmap.getWidth() / 2, knobPoint.y - knobBitmap.getHeight() / 2, knobBitmap.getWidth() / 2, knobBitmap.getHeight() / 2, 0, 1.15f, 1.15f, 255f);
        } else {
            Bitmap.draw(renderContext, knobBitmap, (int) knobPoint.x - knobBitmap.getWidth() / 2, (int) knobPoint.y - knobBitmap.getHeight() / 2, knobBitmap.getWidth() / 2, knobBitmap.getHeight() / 2, 0, 1.15f, 1.15f, alpha);
        }
    }

    public final void renderDirectionButton(PolygonSpriteBatch renderContext) {
        // Only when both values are 2, an extra draw 1.5 times the button's size and centred on
        // dirButtonPoint goes beneath the button.
        if(Controller.deviceType == 2 && Controller.dpadStyle == 2){
            Bitmap.draw(renderContext,dirButtonPoint.x - dirButtonBitmap.getWidth()/2 * 1.5f, dirButtonPoint.y - dirButtonBitmap.getHeight()/2 * 1.5f, dirButtonBitmap.getWidth() * 1.5f, dirButtonBitmap.getHeight() * 1.5f, 255, 255, 255, 150);
        }

        // Styles 1 and 2 share the first bitmap pair; any other style outside 1, 2, 4, 5 and 6
        // draws no direction button.
        switch (Controller.dpadStyle) {
            case 1:
            case 2:
                if (isDirButtonPressed) {
                    Bitmap.draw(renderContext, dirButtonPressedBitmap, dirButtonPoint.x - dirButtonPressedBitmap.getWidth() / 2, dirButtonPoint.y - dirButtonPressedBitmap.getHeight() / 2, dirButtonPressedBitmap.getWidth() / 2, dirButtonPressedBitmap.getHeight() / 2, 0, 1.2f, 1.2f);
                } else {
                    Bitmap.draw(renderContext, dirButtonBitmap, dirButtonPoint.x - dirButtonBitmap.getWidth() / 2, dirButtonPoint.y - dirButtonBitmap.getHeight() / 2);
                }
                break;

            case 4:
                if (isDirButtonPressed) {
                    Bitmap.draw(renderContext, dirButtonPressedBitmap4, dirButtonPoint.x - dirButtonPressedBitmap4.getWidth() / 2, dirButtonPoint.y - dirButtonPressedBitmap4.getHeight() / 2, dirButtonPressedBitmap4.getWidth() / 2, dirButtonPressedBitmap4.getHeight() / 2, 0, 1.2f, 1.2f);
                } else {
                    Bitmap.draw(renderContext, dirButtonBitmap4, dirButtonPoint.x - dirButtonBitmap4.getWidth() / 2, dirButtonPoint.y - dirButtonBitmap4.getHeight() / 2);
                }
                break;

            case 5:
                if (isDirButtonPressed) {
                    Bitmap.draw(renderContext, dirButtonPressedBitmap5, dirButtonPoint.x - dirButtonPressedBitmap5.getWidth() / 2, dirButtonPoint.y - dirButtonPressedBitmap5.getHeight() / 2, dirButtonPressedBitmap5.getWidth() / 2, dirButtonPressedBitmap5.getHeight() / 2, 0, 1.2f, 1.2f);
                } else {
                    Bitmap.draw(renderContext, dirButtonBitmap5, dirButtonPoint.x - dirButtonBitmap5.getWidth() / 2, dirButtonPoint.y - dirButtonBitmap5.getHeight() / 2);
                }
                break;

            case 6:
                if (isDirButtonPressed) {
                    Bitmap.draw(renderContext, dirButtonPressedBitmap6, dirButtonPoint.x - dirButtonPressedBitmap6.getWidth() / 2, dirButtonPoint.y - dirButtonPressedBitmap6.getHeight() / 2, dirButtonPressedBitmap6.getWidth() / 2, dirButtonPressedBitmap6.getHeight() / 2, 0, 1.2f, 1.2f);
                } else {
                    Bitmap.draw(renderContext, dirButtonBitmap6, dirButtonPoint.x - dirButtonBitmap6.getWidth() / 2, dirButtonPoint.y - dirButtonBitmap6.getHeight() / 2);
                }
                break;
        }
    }

    public void renderActionButton(PolygonSpriteBatch renderContext) {
        if(Controller.deviceType == 2 && Controller.dpadStyle == 2){
            Bitmap.draw(renderContext,actionButtonPoint.x - actionButtonBitmap.getWidth()/2 * 1.5f, actionButtonPoint.y - actionButtonBitmap.getHeight()/2 * 1.5f, actionButtonBitmap.getWidth() * 1.5f, actionButtonBitmap.getHeight() * 1.5f, 255, 255, 255, 150);
        }

        // Device type 3 switches to the second action-button bitmap pair; every other device type
        // uses the first.
        if (Controller.deviceType != 3) {
            if (isActionButtonPressed) {
                Bitmap.draw(renderContext, actionButtonPressedBitmap, actionButtonPoint.x - actionButtonPressedBitmap.getWidth() / 2, actionButtonPoint.y - actionButtonPressedBitmap.getHeight() / 2, actionButtonPressedBitmap.getWidth() / 2, actionButtonPressedBitmap.getHeight() / 2, 0, 1.2f, 1.2f);
            } else {
                Bitmap.draw(renderContext, actionButtonBitmap, actionButtonPoint.x - actionButtonBitmap.getWidth() / 2, actionButtonPoint.y - actionButtonBitmap.getHeight() / 2);
            }
        } else {
            if (isActionButtonPressed) {
                Bitmap.draw(renderContext, actionButtonPressedBitmap2, actionButtonPoint.x - actionButtonPressedBitmap2.getWidth() / 2, actionButtonPoint.y - actionButtonPressedBitmap2.getHeight() / 2, actionButtonPressedBitmap2.getWidth() / 2, actionButtonPressedBitmap2.getHeight() / 2, 0, 1.2f, 1.2f);
            } else {
                Bitmap.draw(renderContext, actionButtonBitmap2, actionButtonPoint.x - actionButtonBitmap2.getWidth() / 2, actionButtonPoint.y - actionButtonBitmap2.getHeight() / 2);
            }
        }
    }

    @Override
    public void onKeyDown(int tap) {

    }

    @Override
    public void onKeyUp(int tap) {

    }

    /**
     * Exact float comparison is sufficient here because getAngle only returns 0 or snapped
     * multiples of the section size; the same holds for the seven checks below.
     */
    public boolean isLeft(float angle){
        boolean b = false;
        if (angle == 180) {
            b = true;
        }

        return b;
    }

    /**
     * Right is tested at 360, not 0, because getAngle stores a section that snaps to 0 as 360.
     */
    public boolean isRight(float angle){
        boolean b = false;
        if (angle == 360) {
            b = true;
        }

        return b;
    }

    public boolean isDown(float angle){
        boolean b = false;
        if (angle == 270) {
            b = true;
        }

        return b;
    }

    public boolean isUp(float angle){
        boolean b = false;
        if (angle == 90) {
            b = true;
        }

        return b;
    }

    /**
     * The four diagonal checks can only match in eight-directional mode; with 90-degree sections
     * the angle is never 225, 315, 135 or 45.
     */
    public boolean isDownLeft(float angle){
        boolean b = false;
        if (angle == 225) {
            b = true;
        }

        return b;
    }

    public boolean isDownRight(float angle){
        boolean b = false;
        if (angle == 315) {
            b = true;
        }

        return b;
    }

    public boolean isUpLeft(float angle){
        boolean b = false;
        if (angle == 135) {
            b = true;
        }

        return b;
    }

    public boolean isUpRight(float angle){
        boolean b = false;
        if (angle ==45) {
            b = true;
        }

        return b;
    }

    /**
     * Every matching branch first releases the previous frame's actions, then presses the current
     * ones, so a knob held in one section is released and pressed again on each call. An angle of
     * 0 matches no branch, so nothing is released then; resetKnob covers that case.
     */
    public final void sendDirectionActions() {
        if(listener != null) {
            if (isDown(currentAngle)) {
                releaseDirectionActions();
                listener.onActionPressed(AG2Action.DOWN);
            } else if (isUp(currentAngle)) {
                releaseDirectionActions();
                listener.onActionPressed(AG2Action.UP);
            } else if (isRight(currentAngle)) {
                releaseDirectionActions();
                listener.onActionPressed(AG2Action.RIGHT);
            } else if (isLeft(currentAngle)) {
                releaseDirectionActions();
                listener.onActionPressed(AG2Action.LEFT);
            } else if (isUpRight(currentAngle)) {
                releaseDirectionActions();
                listener.onActionPressed(AG2Action.UP);
                listener.onActionPressed(AG2Action.RIGHT);
            } else if (isUpLeft(currentAngle)) {
                releaseDirectionActions();
                listener.onActionPressed(AG2Action.UP);
                listener.onActionPressed(AG2Action.LEFT);
            } else if (isDownRight(currentAngle)) {
                releaseDirectionActions();
                listener.onActionPressed(AG2Action.DOWN);
                listener.onActionPressed(AG2Action.RIGHT);
            } else if (isDownLeft(currentAngle)) {
                releaseDirectionActions();
                listener.onActionPressed(AG2Action.DOWN);
                listener.onActionPressed(AG2Action.LEFT);
            }
        }
    }

    /**
     * A diagonal previous angle releases both of its axes, mirroring the two presses made in
     * sendDirectionActions.
     */
    public final void releaseDirectionActions() {
        if(listener != null) {
            if (isDown(previousAngle)) {
                listener.onActionReleased(AG2Action.DOWN);
            } else if (isUp(previousAngle)) {
                listener.onActionReleased(AG2Action.UP);
            } else if (isRight(previousAngle)) {
                listener.onActionReleased(AG2Action.RIGHT);
            } else if (isLeft(previousAngle)) {
                listener.onActionReleased(AG2Action.LEFT);
            } else if (isUpRight(previousAngle)) {
                listener.onActionReleased(AG2Action.UP);
                listener.onActionReleased(AG2Action.RIGHT);
            } else if (isUpLeft(previousAngle)) {
                listener.onActionReleased(AG2Action.UP);
                listener.onActionReleased(AG2Action.LEFT);
            } else if (isDownRight(previousAngle)) {
                listener.onActionReleased(AG2Action.DOWN);
                listener.onActionReleased(AG2Action.RIGHT);
            } else if (isDownLeft(previousAngle)) {
                listener.onActionReleased(AG2Action.DOWN);
                listener.onActionReleased(AG2Action.LEFT);
            }
        }
    }

    /**
     * Snaps the raw angle to the centre of its section. With 8 directions sectionSize is 360 / 8 =
     * 45; a raw 100 becomes 122.5, and if normalizeAngle leaves that unchanged, 122.5 / 45 = 2.72
     * truncates to 2, giving 90 (up). A raw 0 skips snapping and is returned as 0, which no
     * direction check accepts.
     */
    public float getAngle() {
        float angle = (float) Utility.angleFromPoints(basePoint, knobPoint);
        // Straight left and straight up are fixed up from the knob's position before snapping; the
        // up case returns 90 at once without snapping.
        if (angle == 360.0f && basePoint.x > knobPoint.x) {
            angle = 180.0f;
        }

        if (angle == 270.0f && knobPoint.y < basePoint.y) {
            return 90.0f;
        }

        int num = (listener != null && listener.isEightDirectional()) ? 8 : 4;
        // 360 / num is integer division, but both 8 and 4 divide 360 exactly, giving 45 or 90.
        float sectionSize = 360 / num;

        if (angle != 0) {
            //snap the angle to the nearest multiple of the section size
            angle = (int) (Utility.normalizeAngle(angle + sectionSize/2)/sectionSize);
            angle *= sectionSize;
            if (angle == 0) {
                angle = 360.0f;
            }
        }
        return angle;
    }

    public final void resetAction() {
    }

    public final void onFinish() {
    }

    /**
     * All four directions are released whatever previousAngle held, since an untouched knob gives
     * angle 0 and sendDirectionActions would release nothing.
     */
    public final void resetKnob() {
        isPointerOnJoystick = false;
        knobPoint.x = basePoint.x;
        knobPoint.y = basePoint.y;

        if (listener != null) {
            listener.onActionReleased(AG2Action.DOWN);
            listener.onActionReleased(AG2Action.UP);
            listener.onActionReleased(AG2Action.RIGHT);
            listener.onActionReleased(AG2Action.LEFT);
        }
    }

    public final void releaseJump() {
        isDirButtonPressed = false;
        if (listener != null) {
            listener.onActionReleased(AG2Action.JUMP);
        }
    }

    public final void releaseAction() {
        isActionButtonPressed = false;
        // The release goes through the converter, so a held action (more than three taps) stays
        // pressed until the converter's timer expires.
        tapToHoldConverter.onRelease();
    }

    @Override
    public void deallocate() {
        // Only the listener and the two points are handed to the Deallocator; the button flags are
        // cleared directly afterwards.
        ArrayList<Object> objectsToDeallocate = new ArrayList<>();

        objectsToDeallocate.add(listener);
        objectsToDeallocate.add(knobPoint);
        objectsToDeallocate.add(basePoint);

        Deallocator.deallocate(this, objectsToDeallocate, false);

        isDirButtonPressed = false;
        isActionButtonPressed = false;
    }
}
