/*
 * A Spine-driven game object that loads a skeleton from "tests/new" at scale 0.3, mirrors it
 * horizontally and starts an animation. onEvent chains further animations by comparing string
 * hashes. onUpdateAnimation updates the HUD and, unless ignoreHighlight is set, randomly tints the
 * "weakSpot" slot and advances the animation. drawDebug draws the skeleton, the current animation
 * name, two horizontal markers, the last touch point and the HUD. setTouchPosition supplies the
 * touch point and clears ignoreHighlight.
 */
package com.taltavik.tests;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Slot;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class TestObj extends GameObject
{
    public boolean disposing = false;
    public Point debugPoint = new Point();
    /**
     * Resolved once by name in the constructor and recoloured on each animation update.
     */
    public final Slot weakSpotSlot ;

    public TestObj(float x, float y) {
        super(-1);

        position = new Point(x,y);
        velocity = new Point();

        SkeletonResources resources = new SkeletonResources("tests/new", 0.3f);

        animation = new SkeletonAnimation(this, resources);
        animation.skeleton.skeleton.findBone("fireBone");
        animation.skeleton.skeleton.findBone("shoot");

        weakSpotSlot = animation.skeleton.skeleton.findSlot("weakSpot");

        // The chain begins with false as the second argument. onEvent later replays this same
        // animation with true.
        animation.play(PlatformService.computeStringHash("hpRegerationPart2Loop"), false, 1);
        yellowMarkerY = 0;

        animation.skeleton.skeleton.setFlipX(true);

        // The HUD is initialised here because onUpdateAnimation and drawDebug both call
        // HUDManager.
        HUDManager.initialize();
    }

    @Override
    public void update()
    {

    }

    /**
     * yellowMarkerY is set to 0 in the constructor, and magentaMarkerY keeps its default of 0.
     */
    public float yellowMarkerY;
    public float magentaMarkerY;
    public final void drawMarkers(PolygonSpriteBatch renderContext, Point cameraPos, Point zero) {

        // The last three arguments are RGB components: 255,255,0 gives yellow and 255,0,255 gives
        // magenta. Both markers are drawn from the same point.
        Bitmap.drawMarker(renderContext,zero.x,zero.y,yellowMarkerY, GameManager.virtualWidth,cameraPos,255,255,0);
        Bitmap.drawMarker(renderContext,zero.x,zero.y,magentaMarkerY, GameManager.virtualWidth,cameraPos,255,0,255);

    }

    @Override
    public void onEvent(int stringHash)
    {
        // The chain runs multi_1 → multi_2 (with 4 as the third argument), multi_2 → multi_3,
        // multi_3 → hpRegerationPart2Loop, and that last animation replays itself. The hashes are
        // computed again on every event.
        if(stringHash == PlatformService.computeStringHash("hpRegerationPart2Loop")){
            animation.play(PlatformService.computeStringHash("hpRegerationPart2Loop"),true,1);
        }else
        if(stringHash == PlatformService.computeStringHash("parachute_shoot_multi_1")){
            animation.play(PlatformService.computeStringHash("parachute_shoot_multi_2"),false,4);
        }else
        if(stringHash == PlatformService.computeStringHash("parachute_shoot_multi_2")){
            animation.play(PlatformService.computeStringHash("parachute_shoot_multi_3"),false,1);
        }else
        if(stringHash == PlatformService.computeStringHash("parachute_shoot_multi_3")){
            animation.play(PlatformService.computeStringHash("hpRegerationPart2Loop"),false,1);
        }
    }
    @Override
    public void drawDebug(PolygonSpriteBatch renderContext, Point cameraPos)
    {
        SpineSkeleton.draw(renderContext,animation.skeleton.skeleton, Point.ORIGIN);

        // Shows the name cached for the current animation id, at offset -100.
        drawText(renderContext,"anim " +PlatformService.getCachedString(animation.animationId), -100,cameraPos);

        drawMarkers(renderContext, cameraPos, debugPoint);

        Bitmap.drawPoint(renderContext, touchX, touchY);

        HUDManager.draw(renderContext);
    }

    @Override
    public void release()
    {
        // The flag turns away a second call that starts while this one is running. It is cleared
        // at the end, so a later call runs again.
        if(disposing)return;
        disposing = true;

        // Only the dispose call is guarded by the null check. debugPoint is set to null either
        // way.
        if(debugPoint!=null)debugPoint.dispose();debugPoint = null;

        super.release();
        disposing = false;
    }

    @Override
    public void updateObject() {

    }
    public float touchX, touchY;

    @Override
    public void onUpdateAnimation()
    {
        HUDManager.update();

        if(!ignoreHighlight)
        {
            // randomly flicker the weak spot's colour
            if (PlatformService.randomInt() % 2 == 0) weakSpotSlot.getColor().set(Color.FOREST);
            else weakSpotSlot.getColor().set(1f, 1f, 1f, 1f);

            // The skeleton animation only advances while ignoreHighlight is false.
            animation.update();
        }

    }

    public boolean ignoreHighlight = false;
    public void setTouchPosition(int touchX, int touchY) {
        this.touchX = touchX;
        this.touchY = touchY;
        // Clearing the flag turns the tint and the animation updates back on.
        ignoreHighlight = false;
    }

    @Override
    public void onEventWithData(int type, float time, String eventName) {

    }

    @Override
    public void deallocate() {

    }
    @Override
    public boolean collidesWith(GameObject o)
    {
        // This object never reports a collision.
        return false;
    }

}
