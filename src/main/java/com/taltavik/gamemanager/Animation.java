/*
 * An abstract animation base that holds the render sources a playing animation can use: a sprite
 * frame grid, a Spine skeleton, a 3D model and a TimelineFX. Subclasses supply playback, frame
 * stepping and frame counts. The base derives size from bounds and owns one teardown path that
 * frees whichever sources are set.
 */
package com.taltavik.gamemanager;

import com.taltavik.platform.Model3D;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.SpriteFrame;

public abstract class  Animation
{

    public Entity entity;
    public SpriteFrame[][] frames;
    public SpineSkeleton skeleton;
    public Model3D model;
    public TimelineFXAnimation timelineFX;
    public int currentAnimation;
    public int currentFrame;
    public int frameCount;
    /**
     * Id (name hash) of the animation playing, and the frame or loop count it was started with.
     */
    public int animationId;
    public int frameIndex;
    public abstract void deallocate();
    public abstract void playAnimation(int anim);
    public abstract void play(int anim, boolean restart, int loopCount);
    public void setPaused(boolean paused){}
    public void setFrames(SpriteFrame[] frames, int fps){}
    public void setFrame(int currentFrame){}
    public abstract void update();

    public abstract int getCurrentFrame();
    public abstract int getFrameCount();
    public Rect bounds;

    public boolean isDisposing =false;

    public void setPosition(float x, float y){}

    public int getWidth() {
        // A null bounds gives 0; otherwise the width is truncated, so 63.9 becomes 63.
        return bounds == null ? 0 : (int) bounds.getWidth();
    }

    public int getHeight() {
        // The absolute value keeps a negative bounds height positive, so -40.7 gives 40.
        return bounds == null ? 0 : (int) Math.abs(bounds.getHeight());
    }
    public void releaseResources()
    {
        // releaseResources returns at once if it is already running, which stops entity.release
        // from re-entering it.
        if(isDisposing) return;
        isDisposing =true;
        // Each source is released and then nulled, so a later call finds nothing left and frees
        // nothing twice.
        if(entity!=null) entity.release();
        entity=null;
        if(frames!=null) SpriteFrame.disposeFrames(frames);
        frames=null;
        if(skeleton!=null) skeleton.dispose();
        skeleton=null;
        if(model!=null) model.reset();
        model=null;
        isDisposing =false;
    }

    /**
     * Back to the setup pose.
     */
    public void reset() {
        if (skeleton != null && skeleton.skeleton != null) {
            skeleton.skeleton.setToSetupPose();
        }
    }
}
