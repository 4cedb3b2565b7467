/*
 * Keeps frames and frameDurations as parallel arrays indexed by animation, and each addAnimation
 * grows both by one. play selects an animation and its loop count, update advances it one fixed
 * game step at a time by adding milliseconds to frameTime, and getFrame returns the frame to draw.
 * When a counted run ends, finished blocks further updates until play is called again.
 */
package com.taltavik.gamemanager;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpriteFrame;

/**
 * Sprite-sheet animation: a list of animations, each a run of frames shown for a fixed number of
 * milliseconds. A run with a loop count ends on its last frame and tells the owning game object
 * onAnimationComplete(animation index); a loop count of -1 repeats for ever.
 */
public class FrameAnimation extends Animation {
    public GameObject gameObject;
    public int[] frameDurations = new int[0];
    public float frameTime;
    /**
     * A count of n plays the run n times. With 2, the first arrival at the last frame drops it to
     * 1 and wraps; the second drops it to 0 and finishes. A count of 0 also plays once.
     */
    public int loopsLeft = -1;
    public boolean paused;
    public boolean finished;

    public FrameAnimation(GameObject gameObject) {
        this.gameObject = gameObject;
        this.frames = new SpriteFrame[0][];
    }

    /**
     * Adds an animation and returns its index; each frame is shown frameMillis ms.
     */
    public int addAnimation(SpriteFrame[] animationFrames, int frameMillis) {
        // Each add copies every earlier entry into arrays one longer. The returned index stays
        // valid until setFrames or deallocate empties the lists.
        SpriteFrame[][] grown = new SpriteFrame[frames.length + 1][];
        System.arraycopy(frames, 0, grown, 0, frames.length);
        grown[frames.length] = animationFrames;
        frames = grown;
        int[] durations = new int[frameDurations.length + 1];
        System.arraycopy(frameDurations, 0, durations, 0, frameDurations.length);
        durations[frameDurations.length] = frameMillis;
        frameDurations = durations;
        return frames.length - 1;
    }

    /**
     * Single images become whole-image frames.
     */
    public int addAnimation(Bitmap[] bitmaps, int frameMillis) {
        SpriteFrame[] animationFrames = new SpriteFrame[bitmaps.length];
        for (int i = 0; i < bitmaps.length; i++) {
            SpriteFrame f = new SpriteFrame();
            f.sheetBitmap = bitmaps[i];
            f.croppedBitmap = bitmaps[i];
            f.sourceWidth = bitmaps[i].getWidth();
            f.sourceHeight = bitmaps[i].getHeight();
            animationFrames[i] = f;
        }
        return addAnimation(animationFrames, frameMillis);
    }

    /**
     * Replaces every animation with this one.
     */
    @Override
    public void setFrames(SpriteFrame[] animationFrames, int frameMillis) {
        frames = new SpriteFrame[0][];
        frameDurations = new int[0];
        addAnimation(animationFrames, frameMillis);
        currentAnimation = 0;
        currentFrame = 0;
    }

    /**
     * Starts the animation when it changes, or again when restart is set.
     */
    @Override
    public void play(int animation, boolean restart, int loopCount) {
        // A finished run restarts even when the animation is the same, so a one-shot can be
        // replayed without restart. Calling play every frame with the running index keeps the
        // current frame and timer.
        if (animation != currentAnimation || restart || finished) {
            currentAnimation = animation;
            currentFrame = 0;
            frameTime = 0;
            finished = false;
        }
        loopsLeft = loopCount;
        // frameCount is 0 for an index past the list, and update then returns early because
        // currentAnimation is at or beyond frames.length.
        frameCount = frames.length > animation ? frames[animation].length : 0;
    }

    @Override
    public void playAnimation(int animation) {
        play(animation, true, -1);
    }

    @Override
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public void setFrame(int frame) {
        currentFrame = frame;
    }

    /**
     * Advances by one 16 ms game step.
     */
    @Override
    public void update() {
        if (paused || finished || currentAnimation >= frames.length || frames[currentAnimation] == null) {
            return;
        }
        SpriteFrame[] run = frames[currentAnimation];
        // Timer.STEP * 1000 is the step in the milliseconds that frameDurations uses. Example:
        // with 100 ms frames and 16 ms steps, the 7th update reaches 112 ms, advances one frame
        // and carries 12 ms over; a longer step can advance several frames in one call.
        frameTime += Timer.STEP * 1000;
        // The 1 ms floor keeps a zero duration from spinning the loop forever.
        int duration = Math.max(1, frameDurations[currentAnimation]);
        while (frameTime >= duration && !finished) {
            frameTime -= duration;
            if (currentFrame < run.length - 1) {
                currentFrame++;
            } else if (loopsLeft < 0 || --loopsLeft > 0) {
                currentFrame = 0;
            } else {
                finished = true;
                if (gameObject != null) {
                    gameObject.onAnimationComplete(currentAnimation);
                }
            }
        }
    }

    public SpriteFrame getFrame() {
        // Throws when no animation has been added; getWidth and getHeight guard only the
        // empty-list case.
        return frames[currentAnimation][currentFrame];
    }

    @Override
    public int getCurrentFrame() {
        return currentFrame;
    }

    @Override
    public int getFrameCount() {
        return frames.length > currentAnimation ? frames[currentAnimation].length : 0;
    }

    @Override
    public int getWidth() {
        return frames.length == 0 ? 0 : getFrame().sourceWidth;
    }

    @Override
    public int getHeight() {
        return frames.length == 0 ? 0 : getFrame().sourceHeight;
    }

    @Override
    public void deallocate() {
        // currentAnimation is left as it was, so afterwards getFrameCount returns 0 and update
        // returns early.
        frames = new SpriteFrame[0][];
        frameDurations = new int[0];
        gameObject = null;
    }
}
