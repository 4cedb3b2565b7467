/*
 * Test view that shows the tank enemy skeleton at three quarters of the virtual width, playing its
 * stand animation. Each update moves the bone called shakeBone so its target lies 20 units left of
 * its world position, counts the frame, then advances the skeleton. Drawing happens only in
 * drawInterpolated.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

import java.io.IOException;

public class ViewTest extends GameView {

    public SpineSkeleton skeleton;

    public int frameCount = 0;
    /**
     * Looked up once in the constructor and reused on every update.
     */
    public final Bone shakeBone;
    public Vector2 offset = new Vector2();

    public ViewTest() {
        try {
            // The font object is not kept; a load error is printed and construction continues.
            new GameFont("fonts/hudFont/font");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Skeleton data comes from the tank folder; the 0.5f argument is passed on as given.
        SkeletonResources res = new SkeletonResources("Images/GameObjects/enemies/tank/t1/",0.5f);
        skeleton = new SpineSkeleton(null,res);
        skeleton.skeleton.setPosition(GameManager.virtualWidth * 0.75f, GameManager.virtualHeight / 2);
        shakeBone = skeleton.skeleton.findBone("shakeBone");
        // Animations are chosen by computeStringHash of their name.
        skeleton.setAnimation(PlatformService.computeStringHash("T1_stand"), true);
        // Updated once right away so the skeleton has a pose before the first draw.
        skeleton.update();
    }


    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch renderContext) {
    }

    @Override
    public void drawInterpolated(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch renderContext, float interpolation){
        SpineSkeleton.draw(renderContext, skeleton.skeleton);
    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    @Override
    public void update() {
        float targetOffsetX = 20f;
        float x = shakeBone.getX();
        float y = shakeBone.getY();

        // The target is the bone's current world point moved 20 units to the left.
        float targetPosX = shakeBone.getWorldX() + -targetOffsetX;
        float targetPosY = shakeBone.getWorldY() + 0;
       offset.set(targetPosX,targetPosY);
        // The world target is turned into the bone's local coordinates, and the result is added to
        // the bone's local x and y.
        shakeBone.worldToLocal(offset);
        shakeBone.setPosition(x + offset.x,y + offset.y);


        frameCount++;
        // The skeleton is updated after the bone is moved, so this tick's change is included.
        skeleton.update();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void onSwipe(int direction, int pointerId) {

    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {

    }

    @Override
    public void onKeyPressed(int keyCode, int id) {

    }

    @Override
    public void onKeyReleased(int keyCode, int id) {

    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y) {
    }

    @Override
    public void onUserSelection(int id, int selection, String[] values) {

    }

    @Override
    public void onUserInput(int id, String text) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onUpdate() {
    }

    @Override
    public void deallocate() {

    }
}
