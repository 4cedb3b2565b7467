/*
 * Lets a ButtonSelector move focus over a spine skeleton's bounding boxes. Every size and position
 * is worked out from the box's world polygon, which is refreshed from the skeleton on each call,
 * so the button follows the animation. Selecting only sets a flag, and clicks and confirms do
 * nothing.
 */
package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.taltavik.gamemanager.collisions.CollisionSpine;

import java.util.HashSet;

/**
 * A bounding box of a popup's spine skeleton (rank up, starter pack, currency convertor...) as a
 * button of a ButtonSelector. Its place is the box's polygon as last computed by the skeleton
 * bounds. Boxes added with addSpineButtonsForced are kept in forcedBoxes: they are never focused
 * automatically.
 */
public class SpineButton implements SelectableButton {
    /**
     * Static, so it is shared by all SpineButtons and keyed by the attachment object itself.
     */
    public static HashSet<BoundingBoxAttachment> forcedBoxes = new HashSet<>();
    public CollisionSpine spine;
    public BoundingBoxAttachment box;
    public boolean focused;
    public float scale = 1;

    public SpineButton(CollisionSpine spine, BoundingBoxAttachment box) {
        this.spine = spine;
        this.box = box;
    }

    public String getName() {
        return box.getName();
    }

    public boolean isForced() {
        return forcedBoxes.contains(box);
    }

    /**
     * The box's world polygon, or null when the box is not attached in the current pose.
     */
    public FloatArray getPolygon() {
        // Bounds are recomputed on every call. The polygon list runs parallel to the box list, so
        // the box's index in one finds its polygon in the other.
        spine.bounds.update(spine.skeleton, true);
        Array<BoundingBoxAttachment> boxes = spine.bounds.getBoundingBoxes();
        int index = boxes.indexOf(box, true);
        return index < 0 ? null : spine.bounds.getPolygons().get(index);
    }

    public float getExtent(int axis, boolean max) {
        FloatArray polygon = getPolygon();
        if (polygon == null) return 0;
        float value = polygon.get(axis);
        // Polygons hold x,y pairs, so stepping by two from axis visits every x for 0 and every y
        // for 1. For [0,0, 10,0, 10,4, 0,4] the x extents are 0 and 10.
        for (int i = axis; i < polygon.size; i += 2) {
            value = max ? Math.max(value, polygon.get(i)) : Math.min(value, polygon.get(i));
        }
        return value;
    }

    @Override
    public void setSelected(boolean selected) {
        focused = selected;
    }

    @Override
    public void click() {
    }

    /**
     * True (hidden) while the box is not in the pose.
     */
    @Override
    public boolean isHidden() {
        return getPolygon() == null;
    }

    @Override
    public float getWidth() {
        // For that box the width is 10 and the centre is (5, 2). A box missing from the pose gives
        // 0 everywhere, and every extent call rebuilds the bounds.
        return getExtent(0, true) - getExtent(0, false);
    }

    @Override
    public float getHeight2() {
        return getExtent(1, true) - getExtent(1, false);
    }

    @Override
    public float getScreenX() {
        return (getExtent(0, true) + getExtent(0, false)) / 2;
    }

    @Override
    public float getScreenY() {
        return (getExtent(1, true) + getExtent(1, false)) / 2;
    }

    @Override
    public boolean isFocused() {
        return focused;
    }

    @Override
    public float getScale() {
        return scale;
    }

    @Override
    public void setButtonScale(float scale) {
        this.scale = scale;
    }

    @Override
    public void onConfirmPressed() {
    }

    @Override
    public boolean isUnselectable() {
        return false;
    }
}
