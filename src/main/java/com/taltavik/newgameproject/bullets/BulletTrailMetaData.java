package com.taltavik.newgameproject.bullets;

import com.esotericsoftware.spine.Bone;

public class BulletTrailMetaData {
    public String imageName;
    public int trailWidth;
    public int startAlpha;
    public int endAlpha;
    public int speed;
    public Bone animation;
    public int trailLength;

    public int frameDelay;
    public int lifeTime;

    /**
     * Note the field mapping: trailDistance goes into lifeTime, minTrailDistance into startAlpha,
     * minStartingAlpha into endAlpha, and maxStartingAlpha into speed.
     */
    public BulletTrailMetaData (String fileName, int frameRate, Bone animation, int trailWidth, int trailDistance, int minTrailDistance, int minStartingAlpha, int maxStartingAlpha) {
        this.imageName = fileName;
        this.frameDelay = frameRate;
        this.animation = animation;
        this.trailWidth = trailWidth;
        // The value 20 is overwritten at once, so every instance begins with trailLength 0.
        this.trailLength = 20;
        trailLength = 0;
        this.lifeTime = trailDistance;
        this.startAlpha = minTrailDistance;
        this.endAlpha = minStartingAlpha;
        this.speed = maxStartingAlpha;
    }

    /**
     * Drops only the references; the animation itself is not disposed here.
     */
    public void deallocate() {
        imageName = null;
        animation = null;
    }
}
