/*
 * Builds a Spine decoration from a map entry. The constructor reads the lock flags and depth, then
 * calls initResources, load, updateSize and updateBounds in that order, each step needing the one
 * before. Every frame, onUpdateAnimation advances the skeleton and its hit shape. paint and
 * isInRect both shift the fixed bounds by one parallax delta, taken from the camera or rect
 * centre. release runs once.
 */
package com.taltavik.gamemanager.decorations;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * A map decoration that plays a Spine animation ("animToSet", looping) with the same parallax as
 * DecorationImage: depths beyond 20 shift it by -z/1000 of the camera centre's offset, unless
 * lockX/lockY is set. Subclasses swap the animation (TimelineFX) through the load, size, bounds,
 * emission, position and draw hooks.
 */
public class DecorationAnimation extends Entity
{
    /** Hit shape over the skeleton's bounding-box attachments; GUI buttons test clicks on it. */
    public CollisionSpine spine;
    /**
     * Unscaled size taken from the animation in updateSize; updateBounds multiplies it by the
     * absolute scale.
     */
    public float animWidth;
    public float animHeight;
    /**
     * Factor applied to the distance between the viewing centre and the position; 0 means no
     * parallax.
     */
    public float parallaxSpeed;
    public boolean lockX;
    public boolean lockY;
    public boolean isDisposed = false;
    public Point cameraDrawPos = new Point();
    public Point parallaxOffset = new Point();

    public DecorationAnimation(SkeletonResources skeletonResources, EntityMapInfo entityMapInfo)
    {
        super(entityMapInfo);
        // Only the exact text "true" locks an axis; any other value, or no attribute, leaves
        // parallax on.
        lockX = entityMapInfo.attributes.getOrDefault("lockX", "false").equals("true");
        lockY = entityMapInfo.attributes.getOrDefault("lockY", "false").equals("true");
        // Example: depth 500 gives -0.5, depth -300 gives 0.3, and any depth from -20 to 20 gives
        // none.
        if (Math.abs(entityMapInfo.position[2]) > 20)
            parallaxSpeed = -entityMapInfo.position[2] / 1000.0f;
        else
            parallaxSpeed = 0;
        // initResources runs before load so a subclass can prepare what load needs; updateSize
        // then reads the animation that load created.
        initResources(skeletonResources, entityMapInfo);
        load(skeletonResources);
        updateSize();
        updateBounds();
    }

    /** Emission starts once the map is built, after subclass fields read from the map are set. */
    @Override
    public void onAllObjectsCreated()
    {
        startEmission();
    }

    public void initResources(SkeletonResources resources, EntityMapInfo mapInfo)
    {
    }

    public void load(SkeletonResources resources)
    {
        animation = new SkeletonAnimation(this, resources);
        spine = new CollisionSpine(animation.skeleton.skeleton);
        String animName = mapInfo.attributes.getOrDefault("animToSet", null);
        // With no animToSet attribute nothing is played; the hash of the name serves as the
        // animation id.
        if (animName != null) animation.play(PlatformService.computeStringHash(animName), false, -1);
    }

    /** Size of the skeleton's bounding box; SkeletonAnimation reports width and height as frame data. */
    public void updateSize()
    {
        animWidth = animation == null ? 0 : animation.getFrameCount();
        animHeight = animation == null ? 0 : animation.getCurrentFrame();
    }

    public void updateBounds()
    {
        // The absolute scale keeps left below right for flipped skeletons: width 200 and scaleX
        // -0.5 give left = x - 50 and right = x + 50.
        left = position.x - (Math.abs(getScaleX()) * animWidth / 2);
        right = position.x + (Math.abs(getScaleX()) * animWidth / 2);
        bottom = position.y - (Math.abs(getScaleY()) * animHeight / 2);
        top = position.y + (Math.abs(getScaleY()) * animHeight / 2);
    }

    /** Emitter set-up for particle decorations; a skeleton has none. */
    public void startEmission()
    {
    }

    public void setEmission()
    {
    }

    /**
     * The skeleton itself follows position (SkeletonAnimation.update); the parallax offset is kept
     * for drawAnimation, as DecorationTimelineFX does for its emitter.
     */
    public void setPosition(float x0, float y0, float offSetX, float offSetY)
    {
        parallaxOffset.x = offSetX;
        parallaxOffset.y = offSetY;
    }

    public void drawAnimation(PolygonSpriteBatch renderContext, Point cameraDrawPos)
    {
        cameraDrawPos.x -= parallaxOffset.x;
        cameraDrawPos.y -= parallaxOffset.y;
        SpineSkeleton.draw(renderContext, animation.skeleton.skeleton, cameraDrawPos);
    }

    /** Runs every frame (Entity.updateEntity): pose, then time, then the hit shape. */
    @Override
    public void onUpdateAnimation()
    {
        // Nothing updates until load has made an animation, and nothing after release nulls it.
        if (animation == null) return;
        setEmission();
        animation.update();
        if (animation.skeleton != null) animation.skeleton.update();
        if (spine != null) spine.updateBounds();
    }

    @Override
    public void update()
    {
    }

    @Override
    public void paint(PolygonSpriteBatch renderContext, Point cameraPos)
    {
        if (animation == null || isDisposed) return;
        // Example: speed -0.5 with the camera centre 100 to the right of the decoration gives a
        // delta of -50; a locked axis gives 0.
        float parallaxDeltaX = (CameraController.getCenterX() - position.x) * (lockX ? 0 : parallaxSpeed);
        float parallaxDeltaY = (CameraController.getCenterY() - position.y) * (lockY ? 0 : parallaxSpeed);
        setPosition(position.x, position.y, parallaxDeltaX, parallaxDeltaY);
        // The caller's camera point is copied because drawAnimation subtracts the offset from the
        // point it gets, and that must not move other entities drawn with the same camera.
        cameraDrawPos.copyFrom(cameraPos);
        drawAnimation(renderContext, cameraDrawPos);
    }

    @Override
    public boolean isInRect(Rect rect)
    {
        float parallaxDeltaX = (rect.getCenterX() - position.x) * (lockX ? 0 : parallaxSpeed);
        float parallaxDeltaY = (rect.getCenterY() - position.y) * (lockY ? 0 : parallaxSpeed);
        // The bounds shift by the same delta paint applies, measured from the rect centre instead
        // of the camera centre; edges that only touch do not count as overlap.
        return (left + parallaxDeltaX < rect.right && right + parallaxDeltaX > rect.left && bottom + parallaxDeltaY < rect.bottom && top + parallaxDeltaY > rect.top);
    }

    @Override
    public boolean isVisibleIn(Rect rect)
    {
        return isInRect(rect);
    }

    /** Called when the decoration's map is unloaded. */
    public void onUnload()
    {
    }

    /** Called when the entity is put back to its map state. */
    public void onReset()
    {
    }

    @Override
    public void resetEntity()
    {
        onReset();
    }

    @Override
    public void onEvent(int eventId)
    {
    }

    @Override
    public void onEventWithData(int eventId, float floatValue, String eventValue)
    {
    }

    @Override
    public void release()
    {
        // The flag makes release run once, and paint also checks it to stop drawing.
        if (isDisposed) return;
        isDisposed = true;
        // onUnload runs before the hit shape and skeleton are freed, so a subclass can still reach
        // them.
        onUnload();
        if (spine != null) spine.dispose();
        spine = null;
        if (animation != null) animation.releaseResources();
        animation = null;
        cameraDrawPos = null;
        parallaxOffset = null;
        super.release();
    }
}
