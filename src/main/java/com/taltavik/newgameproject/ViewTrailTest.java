/*
 * Test bench for a laser-beam collision polygon and a vertically bouncing entity, with trail
 * settings tuned by keys. The constructor turns bitmap caching off, builds a four-vertex
 * CollisionPoly and two anonymous entities, starts the trail pool, and loads and plays the player
 * bullet skeleton on the bouncing entity. Each update moves both entities and updates
 * secondaryTrail. drawInterpolated paints the beam, which rewrites the collider's vertices and
 * position as it draws, then the bouncing entity and the collider outline. onKeyPressed changes
 * the taper ratios, the bounce speed and trailMode.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.bullets.BitmapTrail;
import com.taltavik.newgameproject.bullets.BulletTrailPool;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class ViewTrailTest extends GameView {

    public Entity laserBeam;
    public Entity bouncingEntity;

    public Collision laserCollider;
    public Timer fastTimer = new Timer(0.01f);
    public Timer slowTimer = new Timer(1.0f);

    /**
     * Starts at 7; the first key press that advances it gives 8, which wraps to 2, after which it
     * cycles 2 to 5.
     */
    public int trailMode = 7;
    public BitmapTrail primaryTrail;
    public BitmapTrail secondaryTrail;

    public SkeletonAnimation bulletAnimation;

    public ViewTrailTest() {
        new ArrayList<>();
        new ArrayList<>();

        BitmapCacher.setCacheEnabled(false);

// Starts the collider at (400, 400), where the beam is also held.
float [] polyPos = {400,400,1};





        // Room for four vertices of two coordinates each; the beam's paint fills in all four.
        int [] size1 = {4,2};
        float [][] vertices = new float[ size1[0]][size1[1]];


        laserCollider = new CollisionPoly("laserCollider", polyPos,vertices,0,400,0,400,null);

        bouncingEntity = new Entity() {
            // Starts at 1 and flips sign at each edge, so the entity moves by velocity.y per
            // update in the current direction.
            public float verticalDirection = 1f;
            @Override
            public void resetEntity() {
            }

            @Override
            public void onUpdateAnimation() {
                // x is pinned to the screen centre on every update.
                position.x = GameManager.virtualWidth/2;
                position.y += velocity.y * verticalDirection;
                // The position is not clamped: on a 720-high screen at speed 5, from 719 it
                // reaches 724, flips, and returns to 719.
                if (position.y > GameManager.virtualHeight || position.y < 0) {
                    verticalDirection *= -1;
                }
            }

            @Override
            public void update() {

            }

            @Override
            public void onEvent(int tag) {

            }

            @Override
            public void onEventWithData(int tag, float time, String name) {

            }

            @Override
            public void paint(PolygonSpriteBatch renderContext, Point cameraPosition) {

            }
        };

        laserBeam = new Entity() {

            public float sweepOffset = 0f;

            @Override
            public void resetEntity() {
            }

            @Override
            public void onUpdateAnimation() {
                sweepOffset += 2;
                // The beam is held at (400, 400) on every update.
                position.x = 400;
                position.y = 400;
            }

            @Override
            public void update() {

            }

            @Override
            public void onEvent(int tag) {

            }

            @Override
            public void onEventWithData(int tag, float time, String name) {

            }

            @Override
            public void paint(PolygonSpriteBatch renderContext, Point cameraPosition) {
                Bitmap.drawPoint(renderContext, position.x, position.y); // start point
                // The end point is (position.x + 800, position.y) rotated about the start by
                // rotation.
                float endX = position.x + 800;
                float endY = position.y;
                float rotation = 0;
                float x2 = Utility.rotateXOffset(position.x, position.y, endX, endY, rotation);
                float y2 = Utility.rotateYOffset(position.x, position.y, endX, endY, rotation);
                Bitmap.drawPoint(renderContext, x2, y2); // end point

                // The beam angle comes from the slope between start and end; for the horizontal
                // beam the slope is 0 / -800, so the angle is 0.
                float angle = Utility.atanDegrees((position.y - y2) / (position.x - x2));
                float thickness = 8; // thickness of the collision boundary

                // Perpendicular offset of length thickness: at angle 0, sin gives 0 and cos gives
                // 8, so offsetX = 0 and offsetY = 8.
                float sinTheta = thickness * Utility.sinDegrees(angle);
                float cosTheta = thickness * Utility.cosDegrees(angle);

                float offsetX = sinTheta;
                float offsetY = cosTheta;

                //set transformed vertices
                float x4 = (position.x - position.x);
                // x4 and y4 are the start measured from itself, so they are always (0, 0);
                // vertices are stored relative to the polygon position.
                float y4 = position.y - position.y;
                CollisionPoly colliderPoly = laserCollider.poly;
                // For the horizontal beam the vertices become (0, 8), (0, -8), (800, -8) and (800,
                // 8), a band 16 high around the beam line.
                colliderPoly.vertices[0].x = x4 - offsetX;
                colliderPoly.vertices[0].y = y4 + offsetY;

                colliderPoly.vertices[1].x = x4 + offsetX;
                colliderPoly.vertices[1].y = y4 - offsetY;

                colliderPoly.vertices[2].x = (x2 - position.x) + offsetX;
                colliderPoly.vertices[2].y = (y2 - position.y) - offsetY;

                colliderPoly.vertices[3].x = (x2 - position.x) - offsetX;
                colliderPoly.vertices[3].y = (y2 - position.y) + offsetY;
                // Anchors the relative vertices at the beam start.
                colliderPoly.position[0] = position.x;
                colliderPoly.position[1] = position.y;
            }
        };

        BulletTrailPool.initialize();
        // The player bullets' skeleton, loaded fresh as caching is off for this test.
        bulletAnimation = new SkeletonAnimation(bouncingEntity, BitmapCacher.getOrLoadSkeleton("Images/GameObjects/Bullets/playerBullets/"));
        // Animation ids are the string hash of the animation name.
        bulletAnimation.play(PlatformService.computeStringHash("playerBullet22"), false, -1);

        bulletAnimation.skeleton.skeleton.findBone("bullet1");
        bulletAnimation.skeleton.skeleton.findBone("bullet2");

        // Both timers are reset last, after all loading, so they count from the end of
        // construction.
        slowTimer.reset();
        fastTimer.reset();
    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch renderContext, float interpolation) {

        // The beam is painted before the collider is drawn because its paint rewrites the
        // collider's vertices, so the outline shows this frame's polygon.
        laserBeam.paint(renderContext, Point.ORIGIN);
        bouncingEntity.paint(renderContext,Point.ORIGIN);
        laserCollider.draw(renderContext,Point.ORIGIN);
    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    @Override
    public void update() {
        // Only onUpdateAnimation is called on the entities; their update methods are empty.
        laserBeam.onUpdateAnimation();
        bouncingEntity.onUpdateAnimation();
        secondaryTrail.update();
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
        // Raises primaryTrail.taperRatio by 0.1 and wraps past 1 back to 0.1, and speeds the
        // bounce up by one; e.g. 0.95 becomes 1.05, which wraps to 0.1.
        if (keyCode == 158) {
            primaryTrail.taperRatio += 0.1;
            if (primaryTrail.taperRatio > 1) {
                primaryTrail.taperRatio = 0.1f;
            }

            bouncingEntity.velocity.y += 1;
        }
        if (keyCode == 170) {
            // The taper ratio is saved and written back around the mode change, so switching mode
            // keeps it; this key also slows the bounce by one.
            float _taperRatio = primaryTrail.taperRatio;
            trailMode++;
            if (trailMode > 5) {
                trailMode = 2;
            }
            primaryTrail.taperRatio = _taperRatio;
            bouncingEntity.velocity.y -= 1;
        }

        if (keyCode == 159) {
            // Fine step of 0.01 that wraps past 1 to 0; e.g. 0.995 + 0.01 = 1.005 wraps to 0.
            secondaryTrail.taperRatio += 0.01;
            if (secondaryTrail.taperRatio > 1) {
                secondaryTrail.taperRatio = 0;
            }
        }
        if (keyCode == 160) {
            // Steps down by 0.01 and clamps at 0 instead of wrapping.
            secondaryTrail.taperRatio -= 0.01;
            if (secondaryTrail.taperRatio < 0) {
                secondaryTrail.taperRatio = 0;
            }
        }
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
    public void draw(PolygonSpriteBatch renderContext) {

    }

    @Override
    public void onUpdate() {
    }

    @Override
    public void deallocate() {

    }
}
