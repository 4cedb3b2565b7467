/*
 * Replaces the GUIObject box with a Spine skeleton. create wraps the skeleton in a
 * SkeletonAnimation and in a CollisionSpine built over its bounding boxes, and hit tests ask that
 * collision instead of using width and height. position mirrors x and y. update puts the skeleton
 * back at position, advances it and refreshes the collision bounds, so update must run before hit
 * tests can see a moved or animated shape.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * A GUI button drawn by a Spine skeleton. Its touch area is the skeleton's bounding boxes; a tap
 * plays the pressed animation (animation names: idle, locked, pressed, ...) and tells the listener.
 */
public class GUIObjectAnimated extends GUIObject {
    public SpineSkeleton skeleton;
    public Animation animation;
    public Collision collision;
    public Point position = new Point();
    public String[] animationNames;
    public int levelNumber;
    public boolean isActive = true;

    /**
     * skeleton must not be null: its inner skeleton is used straight away, and the closing
     * setPosition writes the box centre, position and the skeleton's position together.
     */
    public static GUIObjectAnimated create(int id, SpineSkeleton skeleton, float x, float y, String[] animationNames, GUIObjectEventListener listener) {
        GUIObjectAnimated o = new GUIObjectAnimated();
        o.id = id;
        o.skeleton = skeleton;
        o.animation = new SkeletonAnimation(null, skeleton);
        o.collision = new CollisionSpine(skeleton.skeleton);
        o.animationNames = animationNames;
        o.listener = listener;
        o.setPosition(x, y);
        return o;
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        position.setXY(x, y);
        skeleton.skeleton.setPosition(x, y);
    }

    public void setScale(float scaleX, float scaleY) {
        // Scales only the root bone. The inherited width, height and scale stay unchanged, and the
        // inherited single-argument setScale does not reach the skeleton.
        skeleton.skeleton.getRootBone().setScale(scaleX, scaleY);
    }

    public void update() {
        skeleton.skeleton.setPosition(position.x, position.y);
        skeleton.update();
        collision.updateBounds();
    }

    @Override
    public boolean contains(int px, int py) {
        // isActive is checked here as well as visible; enabled is left for checkClick to test.
        return visible && isActive && collision.containsPoint(px, py);
    }

    /**
     * A tap on the skeleton plays the pressed animation (third name) and reports press and
     * release to the listener.
     */
    @Override
    public boolean checkClick(int px, int py) {
        if (!enabled || !contains(px, py)) {
            return false;
        }
        press();
        if (animationNames != null && animationNames.length > 2) {
            // The third name is passed as its hash, which is the id form that setAnimation takes.
            skeleton.setAnimation(PlatformService.computeStringHash(animationNames[2]), false);
        }
        if (listener != null) {
            listener.onPressed(this);
            listener.onReleased(this);
        }
        return true;
    }

    public void render(PolygonSpriteBatch renderContext, GameFont font) {
        if (visible) {
            SpineSkeleton.draw(renderContext, skeleton.skeleton);
        }
    }

    public void paint(PolygonSpriteBatch renderContext, Point cameraPosition) {
        if (visible) {
            SpineSkeleton.draw(renderContext, skeleton.skeleton, cameraPosition);
        }
    }

    @Override
    public void paint(PolygonSpriteBatch renderContext) {
        // render ignores its font argument, so null is passed.
        render(renderContext, null);
    }

    @Override
    public void dispose() {
        if (skeleton != null) {
            skeleton.dispose();
        }
        skeleton = null;
        collision = null;
        animation = null;
        // The parent's dispose then drops the bitmaps and the listener.
        super.dispose();
    }
}
