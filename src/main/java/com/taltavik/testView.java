/*
 * Test view that drags a Spine trail skeleton after the pointer. Presses and drags feed skeleton
 * 0: addTrailPoint pushes the position into a newest-first history, then updateTrailAngles places
 * and rotates the trail bones from every seventh history point, relative to the root bone. The
 * constructor must run setupSkeletons, which builds the skeleton array, the history and the bone
 * references, before any pointer event arrives. update advances all skeletons each tick, and
 * drawInterpolated draws that array, not trailSkeleton.
 */
package com.taltavik;

import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.math.MathUtils;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.SpineSkeleton;

public class testView extends GameView implements AnimationEventListener {

    /**
     * Each of the segmentCount trail bones takes one of every segmentsPerBone history points. At 7
     * and 7 the history holds 49 points and boneRefs has 8 slots: the root plus t1 to t7.
     */
    public int segmentCount;
    public int segmentsPerBone;
    public int frameCount = 0;

    /**
     * Advanced in update but never drawn; the drawn trail is skeletons[0].
     */
    public SpineSkeleton trailSkeleton;
    public Bone[][] boneRefs;
    public Point[][] pointHistory;
    public boolean trailEnabled;

    public SpineSkeleton[] skeletons;

    public String animationName;
    public Point trailPoints[] = new Point[36];

    public testView() {
        trailSkeleton = new SpineSkeleton(this, new SkeletonResources("Images/GameObjects/Trail/", 1f));

        trailSkeleton.skeleton.setPosition(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
        trailSkeleton.setAnimation("trail1", true);
        for (int i = 0; i < trailPoints.length; i++) {
            trailPoints[i] = new Point(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
        }
        setupSkeletons();
    }

    @Override
    public void update() {
        trailSkeleton.update();
        for (int i = 0; i < skeletons.length; i++) {
            skeletons[i].update();
        }
        frameCount++;
    }

    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch e) {
    }

    @Override
    public void drawInterpolated(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch e, float t) {
        for (int i = 0; i < skeletons.length; i++) {
            SpineSkeleton.draw(e, skeletons[i].skeleton);
        }
    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {
        // Every pointer id drives skeleton 0. Adding the point first matters, because
        // updateTrailAngles reads slot 1 as the previous position, which holds only once the new
        // point sits in slot 0.
        addTrailPoint(0,x,y);
        updateTrailAngles(0,x,y);
    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {
        addTrailPoint(0,x,y);
        updateTrailAngles(0,x,y);
    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y) {

    }

    @Override
    public void onPause() {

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

    public final void setupSkeletons() {

        animationName = "trail1";

        segmentCount = 7;
        segmentsPerBone = 7;

        trailEnabled = true;

        // trailEnabled is set just above, so this branch always runs.
        if (trailEnabled) {
            skeletons = new SpineSkeleton[1];

            for (int i = 0; i < skeletons.length; i++) {
                skeletons[i] = new SpineSkeleton(this, new SkeletonResources( "Images/GameObjects/Trail/", 1f));
                try {
                    // An animation failure is printed and setup continues with the skeleton as it
                    // is.
                    skeletons[i].setAnimation(animationName, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                skeletons[i].update();
                skeletons[i].update();
                skeletons[i].update();
                skeletons[i].update();

            }

            // One row per skeleton: 7 × 7 = 49 history points and 7 + 1 bone slots.
            pointHistory = new Point[1][segmentCount * segmentsPerBone];
            boneRefs = new Bone[1][segmentCount + 1];
            setupBones();
        }
    }

    public final void setupBones() {

        // bone 0 is the root, the others are the trail bones "t1".."tN"
        for (int i = 0; i < boneRefs.length; i++) {
            // Each column j past 0 maps to the bone named t followed by j, so the skeleton data
            // must contain t1 to t7.
            for (int j = 0; j < boneRefs[i].length; j++) {
                if (j == 0)
                    boneRefs[i][j] = skeletons[i].skeleton.getRootBone();
                else
                    boneRefs[i][j] = skeletons[i].skeleton.findBone("t" + j);

            }
        }
    }

    public final void addTrailPoint(int skeletonId, float x, float y) {

        // On the first point the whole history is filled with it, so every segment starts at zero
        // length and no slot is null.
        if (pointHistory[skeletonId][0] == null) //initialization
        {
            for (int i = 0; i < pointHistory[skeletonId].length; i++) {
                pointHistory[skeletonId][i] = new Point(x, y);
            }
        }

        // shift the history back by one slot, dropping the oldest point
        if (pointHistory[skeletonId].length - 2 + 1 >= 0) {
            // Copies length - 1 = 48 entries one slot up. arraycopy behaves as if through a
            // temporary copy, so overlapping source and target ranges still give the correct
            // shift.
            System.arraycopy(pointHistory[skeletonId], 0, pointHistory[skeletonId], 1, pointHistory[skeletonId].length - 2 + 1);
        }

        pointHistory[skeletonId][0] = new Point(x, y);
    }

    public final Bone getBone(int skeleton, int boneIndex) {
        return boneRefs[skeleton][boneIndex];
    }

    public final void updateTrailAngles(int skeletonId, float x, float y) {

        // Angle of the vector from the new position back to the previous one, converted to degrees
        // with the sign flipped.
        float rad = MathUtils.atan2(pointHistory[skeletonId][1].y - y, pointHistory[skeletonId][1].x - x);
        float angle = rad * -57.295776F;

        getBone(skeletonId, 1).setRotation(angle);

        // every segmentsPerBone-th history point positions and rotates one bone
        for (int i = 1; i <= pointHistory[skeletonId].length; i++) {

            float dx = pointHistory[skeletonId][i - 1].x - getBone(skeletonId, 0).getWorldX();
            float dy = -(pointHistory[skeletonId][i - 1].y - getBone(skeletonId, 0).getWorldY());

            if (i % segmentsPerBone == 0)
                getBone(skeletonId, i / segmentsPerBone).setPosition(dx, dy);

            // i = 1 has no older point to take a direction from.
            if (i - 2 < 0) continue;

            // Direction from the older point i - 2 to point i - 1. For bone 2 at i = 14 that is
            // point 12 to point 13, applied as negated degrees.
            dx = pointHistory[skeletonId][i - 1].x - pointHistory[skeletonId][i - 2].x;
            dy = pointHistory[skeletonId][i - 1].y - pointHistory[skeletonId][i - 2].y;

            float theta = MathUtils.atan2(dy, dx);
            angle = theta * 57.295776F;

            if (i % segmentsPerBone == 0) {
                getBone(skeletonId, i / segmentsPerBone).setRotation(-angle);
            }
        }
    }

    @Override
    public void onUserInput(int id, String text) {

    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {

    }

    @Override
    public void onAnimationComplete(int animationId) {

    }

    @Override
    public void onAnimationChanged(int oldAnimationId, int newAnimationId) {

    }

    @Override
    public void onUserSelection(int id, int selection, String[] values) {

    }

    @Override
    public void onKeyPressed(int keyCode, int id) {

    }

    @Override
    public void onKeyReleased(int keyCode, int id) {

    }

    @Override
    public void onSwipe(int direction, int pointerId) {

    }
}
