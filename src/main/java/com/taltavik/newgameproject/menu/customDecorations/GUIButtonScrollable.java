/*
 * Drives one entry of a scrolling item list. setItemData gives it an id and index and starts the
 * idle palette animation. syncAnimation moves the palette skeleton onto the button and recomputes
 * the hit box from it. A release inside that box selects the item in GUIData and runs the parsed
 * actions. The statics point at the first button created and the last one selected; release clears
 * whichever points at the released button.
 */
package com.taltavik.newgameproject.menu.customDecorations;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.menu.buttonAction.ButtonAction;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.platform.SpineSkeleton;

/**
 * One item of the scrolling shop/gun list: a palette animation (guiObject) showing the item set
 * by setItemData. A tap selects the item and runs buttonActions.
 */
public class GUIButtonScrollable extends GUIButtonAbstract {
    /**
     * The list's first button; refresh re-reads its item after a rank-up.
     */
    public static GUIButtonScrollable instance;
    /**
     * Holds the button most recently selected; select sets it, and release clears it when it is
     * this button.
     */
    public static GUIButtonScrollable lastSelected;
    public GUIObjectAnimated guiObject;
    public Entity attachment;
    public ButtonAction[] buttonActions;
    /**
     * A disabled button ignores taps and fails containsPoint, but it still draws.
     */
    public boolean disabled;
    public boolean removed;
    public float iconScale = 1;
    public String packId;
    public int itemIndex;
    public int idleAnimation = Constants.GUI_PALLETTE_ANIM.paletteIdleId;
    public int clickAnimation = Constants.GUI_PALLETTE_ANIM.paletteClickedId;
    public int exitAnimation = Constants.GUI_PALLETTE_ANIM.paletteExitId;
    /**
     * Set only while release runs, so a call that reaches release again during it returns at once.
     */
    public boolean disposing = false;

    public GUIButtonScrollable(SkeletonResources skeletonResources, EntityMapInfo mapInfo, int variant, int type) {
        super(mapInfo, variant, type);
        guiObject = GUIObjectAnimated.create(type, new SpineSkeleton(this, skeletonResources), position.x, position.y, null, null);
        // Only the first button created while instance is empty claims it.
        if (instance == null) instance = this;
    }

    /**
     * Shows the item: its id goes to displayText, which selection compares against.
     */
    public void setItemData(String id, int index, JsonValue skelNode) {
        packId = id;
        // displayText doubles as the item id, and select hands it to GUIData as the selected item.
        displayText = id;
        itemIndex = index;
        removed = false;
        // Store buttons keep the purchase action they make for themselves when the list has none.
        if (properties.containsKey("actions")) buttonActions = parseActions(properties.get("actions"));
        playAnimation(idleAnimation, 1);
    }

    public void refresh() {
        // Re-applies the stored id and index. setItemData does not read the skeleton node, so null
        // is passed.
        if (packId != null) setItemData(packId, itemIndex, null);
    }

    public void select() {
        lastSelected = this;
        GUIData.setSelectedItem(displayText);
        GUIData.setSelectedIndex(itemIndex);
        playAnimation(clickAnimation, 1);
    }

    public void playAnimation(int animId, int track) {
        guiObject.animation.play(animId, true, track);
    }

    public void onTapped(int button) {
        // Selecting first means the actions run with GUIData already holding this item and index.
        select();
        handleActions(buttonActions);
    }

    public void onStateChanged(int state) {
    }

    public void handleActions(ButtonAction[] actions) {
        executeActions(actions);
    }

    public void updateBounds() {
        // Bounds are centred on position: a width of 200 at scale 0.5 with x at 400 gives left 350
        // and right 450. Top and bottom follow from the height in the same way.
        left = position.x - guiObject.animation.getWidth() * getScaleX() / 2;
        right = position.x + guiObject.animation.getWidth() * getScaleX() / 2;
        bottom = position.y - guiObject.animation.getHeight() * getScaleY() / 2;
        top = position.y + guiObject.animation.getHeight() * getScaleY() / 2;
    }

    public void updatePosition() {
        guiObject.position.x = position.x;
        guiObject.position.y = position.y;
        // The palette skeleton follows the button and plays its animation.
        guiObject.update();
        updateBounds();
    }

    /**
     * With no collider, the key selection frames the button's own bounds; as for a button with a
     * collider, getHeight2 gives the frame's width and getWidth its height.
     */
    @Override
    public float getHeight2() {
        return right - left;
    }

    @Override
    public float getWidth() {
        // abs keeps the value positive when a negative vertical scale puts top below bottom.
        return Math.abs(top - bottom);
    }

    @Override
    public boolean containsPoint(float x, float y) {
        // The strict comparisons leave the edges outside, so a point exactly on left or top
        // misses.
        return !hidden && !disabled && x > left && x < right && y > bottom && y < top;
    }

    @Override
    public void onStateReset() {
    }

    @Override
    public void onPressStart(int id, int x, int y) {
    }

    @Override
    public void onPressHold(int id, int x, int y) {
    }

    @Override
    public void onPressEnd(int id, int x, int y) {
        // Taps fire on release only, and press and hold do nothing, so the entry never shows a
        // pressed image.
        if (!disabled && !hidden) onTapped(id);
    }

    @Override
    public void syncAnimation() {
        updatePosition();
    }

    @Override
    public void render(PolygonSpriteBatch renderContext, Point cameraPos) {
        if (!hidden) guiObject.paint(renderContext, cameraPos);
    }

    @Override
    public void release() {
        if (disposing) return;
        disposing = true;
        // The static pointers are dropped, so no released button is refreshed or still treated as
        // selected afterwards.
        if (instance == this) instance = null;
        if (lastSelected == this) lastSelected = null;
        if (attachment != null) attachment.release();
        attachment = null;
        guiObject = null;
        buttonActions = null;
        super.release();
        disposing = false;
    }
}
