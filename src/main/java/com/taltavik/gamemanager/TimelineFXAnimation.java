/*
 * Adapts a ParticleEffect to the Animation interface. Setters pass rotation, scale and position
 * straight to the effect, update steps it, and every play request restarts the named effect. Frame
 * queries return the fixed box size, which DecorationAnimation.updateSize reads as width and
 * height.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.particleEngine.ParticleEffect;

/**
 * Animation that plays a TimelineFX particle effect: the effect folder (data.xml and its atlas)
 * and the name of the effect in it. The effect has no frames; its box counts as 100 by 100.
 */
public class TimelineFXAnimation extends Animation {
    public static final int EFFECT_BOX_SIZE = 100;

    public ParticleEffect effect;
    public String effectName;
    public float emissionAngle;

    public TimelineFXAnimation(String effectPath, String effectName, Entity entity) {
        this.entity = entity;
        this.effectName = effectName;
        this.effect = new ParticleEffect(effectPath, 0);
        this.timelineFX = this;
    }

    public void setEmissionAngle(float angle) {
        emissionAngle = angle;
    }

    public void setRotation(float rotation) {
        effect.setRotation(rotation);
    }

    public void setScale(float scale) {
        effect.setScale(scale);
    }

    public void setSoundLooping(boolean looping) {
    }

    public void start() {
        effect.start(effectName);
    }

    @Override
    public void setPosition(float x, float y) {
        effect.setPosition(x, y);
    }

    public void draw(PolygonSpriteBatch renderContext, Point cameraPosition) {
        // Drawn at the effect's own scale, as last set through setScale, with the stored emission
        // angle.
        effect.paint(renderContext, cameraPosition, emissionAngle, effect.scale);
    }

    @Override
    public void update() {
        effect.update();
    }

    @Override
    public void playAnimation(int anim) {
        // The animation id is ignored; every call starts effectName again.
        start();
    }

    @Override
    public void play(int anim, boolean restart, int loopCount) {
        start();
    }

    @Override
    public int getCurrentFrame() {
        return EFFECT_BOX_SIZE;
    }

    @Override
    public int getFrameCount() {
        return EFFECT_BOX_SIZE;
    }

    @Override
    public void deallocate() {
        if (effect != null) {
            effect.deallocate();
        }
        // With effect null, a second deallocate does nothing.
        effect = null;
    }
}
