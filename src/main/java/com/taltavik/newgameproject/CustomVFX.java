/*
 * Map effect that picks and starts its looped animation once, at construction, and after that only
 * draws its Spine skeleton.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * An effect placed in the map: its skeleton plays the "animation" attribute in a loop. It keeps
 * updating while the entity editor is open.
 */
public class CustomVFX extends GameObject {
    public CustomVFX(EntityMapInfo entityMapInfo) {
        super(425, entityMapInfo);
        String anim = entityMapInfo.attributes.getOrDefault("animation", null);
        // The attribute name is hashed into the id that play takes. With no animation object or no
        // "animation" attribute, the effect stays still.
        if (animation != null && anim != null) {
            animation.play(PlatformService.computeStringHash(anim), true, -1);
        }
    }

    public static void clearStatics() {
    }

    @Override
    public void paint(PolygonSpriteBatch r, Point cameraPosition) {
        if (animation != null && animation.skeleton != null) {
            SpineSkeleton.draw(r, animation.skeleton.skeleton, cameraPosition);
        }
    }
}
