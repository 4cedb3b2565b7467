/*
 * Collects Spine skeletons during a frame and draws them in one pass, keeping every constructed
 * instance in a static list sorted by z. A managed AdditiveVFX queues itself with addEntity during
 * its own render, using its managerIndex as a position in that list. The manager's render then
 * draws the queue with the extra true flag to SpineSkeleton.draw, restores the batch blend
 * function and empties the queue. An entry must therefore be queued before its manager renders in
 * the same frame. BlackOverlay also draws every instance after its dark fill. The object has no
 * collision and reports itself as not enabled.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.SpineSkeleton;

public class AdditiveObjectManager extends GameObject {
    /**
     * Ordered by ascending z at construction; addEntity indexes into it, so inserting an instance
     * shifts the index of each later one.
     */
    public static ArrayList<AdditiveObjectManager> instances = new ArrayList<>();
    public ArrayList<Entity> entities;
    public ArrayList<SpineSkeleton> skeletons;

    public AdditiveObjectManager(EntityMapInfo entityMapInfo) {
        super(426, entityMapInfo);
        // The queues must exist before the instance goes into the shared list.
        initEntities();
        // The loop stops after the first insert, so the object is placed before the first instance
        // with a larger z; the contains check afterwards only covers the case where
        // nothing was inserted.
        for (int i = 0; i < instances.size(); i++) {
            if (z < instances.get(i).z) {
                // Example: with instances at z 1 and 5, a new one at z 3 is inserted at index 1.
                // An equal z does not pass the strict test, so the new one goes after it.
                instances.insert(i, this);
                break;
            }
        }
        if (!instances.contains(this)) {
            instances.add(this);
        }
        onPostCreate();
    }

    public static void clearInstances() {
        // Replaces the list rather than clearing it, so any index a VFX holds now refers to the
        // new list.
        instances = new ArrayList<>();
    }

    public static void addEntity(int index, Entity entity) {
        // No range check is made: index must name an existing instance.
        instances.get(index).entities.add(entity);
    }

    @Override
    public void onPostCreate() {
        // Gives the object a fixed 20 by 20 box around its position.
        left = position.x - 10;
        right = position.x + 10;
        top = position.y - 10;
        bottom = position.y + 10;
    }

    public void initEntities() {
        entities = new ArrayList<>();
        skeletons = new ArrayList<>();
    }

    @Override
    public boolean collidesWith(GameObject gameObject) {
        return false;
    }

    @Override
    public boolean isInRect(Rect rect) {
        return true;
    }

    @Override
    public boolean isVisibleIn(Rect rect) {
        return true;
    }

    @Override
    public void handleCinematicEvent(String animationName, String[] args, Cinematic cinematic) {
        super.handleCinematicEvent(animationName, args, cinematic);
        if (animationName.equalsIgnoreCase("drawOrder")) {
            // A "drawOrder" action sets z from the argument after the action name, parsed as a
            // float; it does not move this instance within the already sorted list.
            z = Float.parseFloat(args[1]);
        }
    }

    @Override
    public void update() {

    }

    @Override
    public void render(PolygonSpriteBatch renderContext, Point point) {
        // Blend function is saved before the additive draws and restored after them
        int blendSrc = renderContext.getBlendSrcFunc();
        int blendDst = renderContext.getBlendDstFunc();
        for (int i = 0; i < entities.size(); i++) {
            // Each queued entity must have a game object with an animation skeleton, since the
            // chain is followed without null checks.
            SpineSkeleton.draw(renderContext, entities.get(i).gameObject.animation.skeleton.skeleton, point, true);
        }
        for (int i = 0; i < skeletons.size(); i++) {
            SpineSkeleton.draw(renderContext, skeletons.get(i).skeleton, point, true);
        }
        renderContext.setBlendFunction(blendSrc, blendDst);
        // Emptying the queues means each entry is drawn once, so entities must queue again on
        // every frame.
        entities.clear();
        skeletons.clear();
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onAnimationComplete(int animationId) {

    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {

    }

    @Override
    public void updateObject() {

    }

    @Override
    public void onUpdateAnimation() {

    }


    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean hasCollision() {
        return false;
    }

    @Override
    public void onSwitchFloatEvent(Switch_v2 switch_v2, String s, float v) {
        if (s.equalsIgnoreCase("drawOrder")) {
            // Does the same as the cinematic "drawOrder" action, and likewise does not re-sort the
            // list.
            z = v;
        }
    }
}
