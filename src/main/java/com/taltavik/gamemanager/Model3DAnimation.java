/*
 * Animates a 3D model for an entity: each update sets the model instance's transform from the
 * entity's position, its rotation about the z axis and its per-axis scale. Once the model's
 * animation finishes, it reports animationId to the entity through onEvent. play switches the
 * model to the animation named by the cached string for the id. Frame number and frame count are
 * read as the height and width of the model2 bounding box, truncated to int.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.math.collision.BoundingBox;

import com.taltavik.platform.PlatformService;

public class Model3DAnimation extends Animation {

    public BoundingBox model2;

    public boolean disposing;

    public Model3DAnimation() {
    }

    @Override
    public void releaseResources() {
        if (disposing) {
            return;
        }
        disposing = true;

        // After release model2 is null, so getCurrentFrame and getFrameCount must not be called
        // until it is set again.
        model2 = null;
        super.releaseResources();
        disposing = false;

    }

    @Override
    public int getCurrentFrame() {
        return (int) model2.getHeight();
    }

    @Override
    public int getFrameCount() {
        return (int) model2.getWidth();
    }

    @Override
    public void update() {
        model.modelInstance.transform.setToTranslation(entity.position.x, entity.position.y, entity.position.z);
        // Translation comes first, then rotation about z by entity.rotation in degrees (libGDX
        // Matrix4.rotate), then scale, so scaling is applied in the rotated local frame.
        model.modelInstance.transform.rotate(0, 0, 1, entity.rotation);
        model.modelInstance.transform.scale(entity.getScaleX(), entity.getScaleY(), entity.getScaleZ());
        // play stores loopCount in frameIndex, so playing with a loop count of -1 keeps the finish
        // event from being sent.
        if (model.isAnimationFinished() && frameIndex > -1) {
            entity.onEvent(animationId);
        }
    }

    @Override
    public void deallocate() {
        model = null;

    }

    @Override
    public void play(int animId, boolean restart, int loopCount) {
        // Restarts only when the id changes or when restart is set for the same id.
        if ((animationId == animId && restart) || !(animationId == animId)) {
            model.setAnimation(PlatformService.getCachedString(animId), loopCount);
            // frameIndex holds the loop count here rather than a frame number; playAnimation can
            // overwrite it later.
            frameIndex = loopCount;
        }
        animationId = animId;
    }


    @Override
    public void playAnimation(int frameindex) {
        frameIndex = frameindex;
    }
}
