package com.taltavik.newgameproject;

/**
 * One trail template of jsonFiles/trailTemplates.json: the particle file type, whether it is drawn
 * additive, and a min/max range for each setting that Trail.createFromData randomises.
 */
public class TrailJsonData {
    /**
     * Plain holder with public fields and an empty constructor, filled from the JSON template
     * file. Each setting comes as a Min/Max pair that Trail.createFromData draws a random value
     * between, so Min should not exceed Max; the counts and animation time are ints, and the
     * speeds, gravity and scale are floats.
     */
    public int fileType;
    public boolean additive;

    public float intervalMin;
    public float intervalMax;
    public float gravityMin;
    public float gravityMax;
    public float maxVelocityMin;
    public float maxVelocityMax;
    public int noOfTrailsMin;
    public int noOfTrailsMax;
    public float horizontalSpeedMin;
    public float horizontalSpeedMax;
    public float upwardVelocityMin;
    public float upwardVelocityMax;
    public float scaleMin;
    public float scaleMax;
    public int noOfParticlesMin;
    public int noOfParticlesMax;
    public int animationTimeMin;
    public int animationTimeMax;

    public TrailJsonData() {
    }
}
