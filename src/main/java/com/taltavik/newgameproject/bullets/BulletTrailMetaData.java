package com.taltavik.newgameproject.bullets;

import com.esotericsoftware.spine.Bone;

public class BulletTrailMetaData {
    public String imageName;
    public int trailWidth;
    public int red;
    public int green;
    public int blue;
    public Bone sourceBone;
    public int trailLength;

    public int segmentCount;
    public int alpha;

    /**
     * BitmapTrail draws the trail with segmentCount points, tinted red, green and blue at alpha.
     */
    public BulletTrailMetaData (String imageName, int segmentCount, Bone sourceBone, int trailWidth, int alpha, int red, int green, int blue) {
        this.imageName = imageName;
        this.segmentCount = segmentCount;
        this.sourceBone = sourceBone;
        this.trailWidth = trailWidth;
        // The value 20 is overwritten at once, so every instance begins with trailLength 0.
        this.trailLength = 20;
        trailLength = 0;
        this.alpha = alpha;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /**
     * Drops only the references; the bone itself is not disposed here.
     */
    public void deallocate() {
        imageName = null;
        sourceBone = null;
    }
}
