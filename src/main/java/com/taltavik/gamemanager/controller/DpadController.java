/*
 * Draws an on-screen direction pad with an action button and a secondary button, choosing normal
 * or pressed images from the press flags, and turns one frame's presses into releases. render
 * draws the pad, then the secondary button, then the action button. The static deviceType and
 * dpadStyle choose the backdrops and image sets. update runs the poll steps, releases every
 * direction, jump and the secondary button, and ends with the listener's releaseAllActions.
 */
package com.taltavik.gamemanager.controller;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.inputmapping.AG2Action;

public class DpadController extends Controller {

    @Override
    public void render(final PolygonSpriteBatch renderContext) {
        drawDirectionPad(renderContext);
        drawSecondaryButton(renderContext);
        drawActionButton(renderContext);
    }

    public final void drawActionButton(final PolygonSpriteBatch renderContext) {
        // For device type 2 with style 2, a white rectangle at alpha 150 and 1.5 times the image
        // size is drawn centered on actionPos, before the button itself. Example: a 64-wide image
        // at x=200 gives x = 200 - 32*1.5 = 152 and a width of 96.
        if (deviceType == 2 && dpadStyle == 2) {
            Bitmap.draw(renderContext, this.actionPos.x - (actionImage.getWidth() / 2) * 1.5F, this.actionPos.y - (actionImage.getHeight() / 2) * 1.5F, actionImage.getWidth() * 1.5F, actionImage.getHeight() * 1.5F, 255, 255, 255, 150);
        }
        // each dpad style has its own pair of action button images
        switch (dpadStyle) {
            // Styles 1 and 2 share the action images, while 4, 5 and 6 use the fire, alt and side
            // pairs. Any other style draws no action button.
            case 1:
            case 2:
                if (isActionPressed) {
                    // Pressed images use the same top-left corner as normal ones but go through
                    // the longer draw overload, which is passed half the image size, angle 0 and
                    // 1.2 for both of the last two values.
                    Bitmap.draw(renderContext, actionPressedImage, actionPos.x - actionPressedImage.getWidth() / 2, actionPos.y - actionPressedImage.getHeight() / 2, actionPressedImage.getWidth() / 2, actionPressedImage.getHeight() / 2, 0, 1.2F, 1.2F);
                } else {
                    Bitmap.draw(renderContext, actionImage, actionPos.x - actionImage.getWidth() / 2, actionPos.y - actionImage.getHeight() / 2);
                }
                break;
            case 4:
                if (isActionPressed) {
                    Bitmap.draw(renderContext, firePressedImage, actionPos.x - firePressedImage.getWidth() / 2, actionPos.y - firePressedImage.getHeight() / 2, firePressedImage.getWidth() / 2, firePressedImage.getHeight() / 2, 0, 1.2F, 1.2F);
                } else {
                    Bitmap.draw(renderContext, fireImage, actionPos.x - fireImage.getWidth() / 2, actionPos.y - fireImage.getHeight() / 2);
                }
                break;
            case 5:
                if (isActionPressed) {
                    Bitmap.draw(renderContext, altPressedImage, actionPos.x - altPressedImage.getWidth() / 2, actionPos.y - altPressedImage.getHeight() / 2, altPressedImage.getWidth() / 2, altPressedImage.getHeight() / 2, 0, 1.2F, 1.2F);
                } else {
                    Bitmap.draw(renderContext, altImage, actionPos.x - altImage.getWidth() / 2, actionPos.y - altImage.getHeight() / 2);
                }
                break;
            case 6:
                if (isActionPressed) {
                    Bitmap.draw(renderContext, sidePressedImage, actionPos.x - sidePressedImage.getWidth() / 2, actionPos.y - sidePressedImage.getHeight() / 2, sidePressedImage.getWidth() / 2, sidePressedImage.getHeight() / 2, 0, 1.2F, 1.2F);
                } else {
                    Bitmap.draw(renderContext, sideImage, actionPos.x - sideImage.getWidth() / 2, actionPos.y - sideImage.getHeight() / 2);
                }
                break;
        }

    }

    public final void drawSecondaryButton(final PolygonSpriteBatch renderContext) {
        // Same translucent backdrop as in drawActionButton, centered on secondaryPos.
        if (deviceType == 2 && dpadStyle == 2) {
            Bitmap.draw(renderContext, this.secondaryPos.x - (secondaryImage.getWidth() / 2) * 1.5F, this.secondaryPos.y - (secondaryImage.getHeight() / 2) * 1.5F, secondaryImage.getWidth() * 1.5F, secondaryImage.getHeight() * 1.5F, 255, 255, 255, 150);
        }
        // Device type 3 uses the special image pair; every other type uses the secondary pair.
        if (deviceType == 3) {
            if (isSecondaryPressed) {
                Bitmap.draw(renderContext, specialPressedImage, secondaryPos.x - specialPressedImage.getWidth() / 2, secondaryPos.y - specialPressedImage.getHeight() / 2, specialPressedImage.getWidth() / 2, specialPressedImage.getHeight() / 2, 0, 1.2F, 1.2F);
            } else {
                Bitmap.draw(renderContext, specialImage, secondaryPos.x - specialImage.getWidth() / 2, secondaryPos.y - specialImage.getHeight() / 2);
            }
        } else {
            if (isSecondaryPressed) {
                Bitmap.draw(renderContext, secondaryPressedImage, secondaryPos.x - secondaryPressedImage.getWidth() / 2, secondaryPos.y - secondaryPressedImage.getHeight() / 2, secondaryPressedImage.getWidth() / 2, secondaryPressedImage.getHeight() / 2, 0, 1.2F, 1.2F);
            } else {
                Bitmap.draw(renderContext, secondaryImage, secondaryPos.x - secondaryImage.getWidth() / 2, secondaryPos.y - secondaryImage.getHeight() / 2);
            }
        }
    }

    public final void drawDirectionPad(final PolygonSpriteBatch renderContext) {
        // The center piece is drawn first so the arrows are drawn over it.
        Bitmap.draw(renderContext, centerImage, centerPos.x - centerImage.getWidth() / 2, centerPos.y - centerImage.getHeight() / 2, centerImage.getWidth() / 2, centerImage.getHeight() / 2, 0, 1, 1);
        // One arrow image serves all four directions. Right is drawn unrotated, while left, up and
        // down pass 180, 90 and 270 degrees with half the image size as the extra arguments.
        if (!isRightPressed) {
            Bitmap.draw(renderContext, arrowImage, rightPos.x - arrowImage.getWidth() / 2, rightPos.y - arrowImage.getHeight() / 2);
        } else {
            Bitmap.draw(renderContext, arrowPressedImage, rightPos.x - arrowPressedImage.getWidth() / 2, rightPos.y - arrowPressedImage.getHeight() / 2);
        }
        if (!isLeftPressed) {
            Bitmap.draw(renderContext, arrowImage, leftPos.x - arrowImage.getWidth() / 2, leftPos.y - arrowImage.getHeight() / 2, arrowImage.getWidth() / 2, arrowImage.getHeight() / 2, 180, 1, 1);
        } else {
            Bitmap.draw(renderContext, arrowPressedImage, leftPos.x - arrowPressedImage.getWidth() / 2, leftPos.y - arrowPressedImage.getHeight() / 2, arrowPressedImage.getWidth() / 2, arrowPressedImage.getHeight() / 2, 180, 1, 1);
        }

        if (!isUpPressed) {
            Bitmap.draw(renderContext, arrowImage, upPos.x - arrowImage.getWidth() / 2, upPos.y - arrowImage.getHeight() / 2, arrowImage.getWidth() / 2, arrowImage.getHeight() / 2, 90, 1, 1);
        } else {
            Bitmap.draw(renderContext, arrowPressedImage, upPos.x - arrowPressedImage.getWidth() / 2, upPos.y - arrowPressedImage.getHeight() / 2, arrowPressedImage.getWidth() / 2, arrowPressedImage.getHeight() / 2, 90, 1, 1);
        }

        if (!isDownPressed) {
            Bitmap.draw(renderContext, arrowImage, downPos.x - arrowImage.getWidth() / 2, downPos.y - arrowImage.getHeight() / 2, arrowImage.getWidth() / 2, arrowImage.getHeight() / 2, 270, 1, 1);
        } else {
            Bitmap.draw(renderContext, arrowPressedImage, downPos.x - arrowPressedImage.getWidth() / 2, downPos.y - arrowPressedImage.getHeight() / 2, arrowPressedImage.getWidth() / 2, arrowPressedImage.getHeight() / 2, 270, 1, 1);
        }
    }

    @Override
    public void deallocate() {
        // The listener goes into the list given to Deallocator.deallocate. The press flags are
        // then cleared so that render shows every button unpressed.
        ArrayList<Object> v = new ArrayList<>();
        v.add(listener);
        Deallocator.deallocate(this, v, false);
        isActionPressed = false;
        isSecondaryPressed = false;
        isRightPressed = false;
        isLeftPressed = false;
        isUpPressed = false;
        isDownPressed = false;
    }

    /**
     * Press flags that the draw methods read to pick pressed images; update clears them every
     * frame.
     */
    public boolean isRightPressed;
    public boolean isLeftPressed;

    public boolean isUpPressed;

    public boolean isDownPressed;

    public boolean isActionPressed;
    public boolean isSecondaryPressed;

    /**
     * Normal and pressed image pairs; dpadStyle and deviceType decide which pairs render uses.
     */
    public Bitmap arrowImage, arrowPressedImage, actionImage, fireImage, secondaryImage, secondaryPressedImage, actionPressedImage, centerImage, altImage, altPressedImage, firePressedImage, sideImage, sidePressedImage, specialImage, specialPressedImage;

    /**
     * Center point of each button; the draw calls subtract half the image size to get the top-left
     * corner.
     */
    public Point rightPos, leftPos, upPos, downPos, actionPos, secondaryPos, centerPos;

    /**
     * Clears all four flags first. If there is a listener, it then sends releases for every
     * direction, including ones that were not pressed.
     */
    public final void releaseDirections() {
        isDownPressed = isUpPressed = isLeftPressed = isRightPressed = false;
        if (listener != null) {
            listener.onActionReleased(AG2Action.DOWN);
            listener.onActionReleased(AG2Action.UP);
            listener.onActionReleased(AG2Action.RIGHT);
            listener.onActionReleased(AG2Action.LEFT);
        }
    }

    public final void releaseJump() {
        isActionPressed = false;
        if (listener != null) {
            listener.onActionReleased(AG2Action.JUMP);
        }
    }

    /**
     * Only the converter receives this release; the listener is not called directly.
     */
    public final void releaseSecondary() {
        isSecondaryPressed = false;
        tapToHoldConverter.onRelease();
    }

    /**
     * Polling comes first, then every action is released, so presses last at most one frame.
     * releaseAllActions is called last, after the releases.
     */
    @Override
    public void update() {
        pollDirections();
        pollTouch();
        pollActions();
        releaseDirections();
        releaseJump();
        releaseSecondary();
        if (listener != null)
            listener.releaseAllActions();
    }

    @Override
    public void onKeyDown(int keyCode) {
    }

    @Override
    public void updateInput() {
    }

    @Override
    public void onKeyUp(int keyCode) {
    }

    public final void pollDirections() {
    }

    public final void pollActions() {
    }

    public final void pollTouch() {
    }

}
