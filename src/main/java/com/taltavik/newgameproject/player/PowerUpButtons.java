/*
 * A power-up button on screen: a Spine skeleton with a collision shape for taps, a stock count,
 * and a countdown shown while its power-up runs. activate switches to the selected animation and
 * starts the timer, and update then bobs the button until the timer reports completion, when it
 * returns to idle. startBounce triggers a single half-sine pop. Both motions share angle and
 * sineFactor and scale the root bone as baseScale plus amplitude times sineFactor.
 */
package com.taltavik.newgameproject.player;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class PowerUpButtons implements AnimationEventListener {
    public static int idleAnimation = PlatformService.computeStringHash("idleAbilities");
    public static int lockAnimation = PlatformService.computeStringHash("lockAbilities");
    public static int selectedAnimation = PlatformService.computeStringHash("selectedAbilities");
    public Point position;
    public Timer timer;
    public SpineSkeleton spineSkeleton;
    public CollisionSpine collision;
    public String buttonType;
    public float baseScale;
    public float amplitude;
    public float sineFactor;
    /**
     * Degrees, shared by the bounce and the active bob; resets to 0 when either cycle ends.
     */
    public float angle;
    public boolean isBouncing = false;

    public float bounceAmplitude;
    public float bounceSpeed;

    public float activeAmplitude;
    public float activeSpeed;
    /**
     * Reused every draw and reset to white first, so alpha changes never carry over between
     * frames.
     */
    public Color color;

    public void draw(PolygonSpriteBatch batch, GameFont font, int count) {
        color.set(Color.WHITE);

        // An idle button with no stock, or a locked one, is drawn fully transparent, though its
        // collision shape, count and timer drawing still run.
        if (spineSkeleton.animationId == idleAnimation && count == 0 || spineSkeleton.animationId == lockAnimation) {
            color.a *= 0;
        }
        spineSkeleton.skeleton.setColor(color);
        SpineSkeleton.draw(batch, spineSkeleton.skeleton);
        collision.draw(batch, Point.ORIGIN);
        drawCount(batch, font, count);
        drawTimer(batch, font);
    }

    public final void drawTimer(PolygonSpriteBatch batch, GameFont font) {
        if (!timer.isEnabled()) {
            return;
        }
        // Truncated to whole units, e.g. duration 25 and elapsed 3.6 show 21.
        int remainingTime = (int) (timer.getDuration() - timer.getElapsed());
        float x = spineSkeleton.skeleton.getRootBone().getWorldX();
        float y = spineSkeleton.skeleton.getRootBone().getWorldY();
        float scale = 1.5f;
        String text = remainingTime + "";
        // Centres the text on the root bone by subtracting half its scaled width and height.
        x -= (font.getStringWidth(text) * scale) / 2f;
        y -= (font.getLineHeight() * scale) / 2.0f;
        font.drawString(text, batch, x, y, 255, 255, 255, 255, scale);
    }

    public void setIdleAnimation() {
        spineSkeleton.setAnimation(idleAnimation, true);
    }

    public void update() {

        // angle climbs by bounceSpeed per tick, so sineFactor goes from 0 up to 1 at 90 degrees
        // and back toward 0 near 180. With baseScale 1 and bounceAmplitude 0.2 the button peaks at
        // 1.2.
        if (isBouncing) {
            amplitude = bounceAmplitude;
            angle += bounceSpeed;
            if (angle > 180) {
                angle = 0;
                isBouncing = false;
                sineFactor = 0;
            }
            sineFactor = Utility.sinDegrees(angle);
        }
        // While the power-up is active the button bobs with abs(sin), so it never dips below
        // baseScale.
        if (timer.isEnabled()) {
            amplitude = activeAmplitude;
            angle += activeSpeed;
            if (angle > 360) {
                angle = 0;
            }
            sineFactor = (float) Math.abs(Utility.sinDegrees(angle));
        }
        // Runs after the bob, so the final tick puts sineFactor back to 0 and the scale back to
        // baseScale.
        if (timer.update()) {
            angle = 0;
            sineFactor = 0;
            timer.stop();
            setIdleAnimation();
        }
        spineSkeleton.skeleton.getRootBone().setScale(baseScale + (amplitude * sineFactor));
        spineSkeleton.skeleton.setPosition(position.x, position.y);
        spineSkeleton.update();
        collision.updateBounds();

    }

    public void startBounce() {
        isBouncing = true;
    }

    /**
     * A hit is any point whose collision lookup names an attachment.
     */
    public boolean isPointOver(float x, float y) {
        return !collision.getAttachmentName(x, y).equals("");
    }

    public final void drawCount(PolygonSpriteBatch batch, GameFont font, int count) {
        if (spineSkeleton.animationId == lockAnimation || count == 0) {
            return;
        }
        // Offset down and left from the root bone, then centred like the timer text.
        float x = spineSkeleton.skeleton.getRootBone().getWorldX() - 20;
        float y = spineSkeleton.skeleton.getRootBone().getWorldY() - 30;
        String text = count + "";
        float scale = 1.1f;
        x -= (font.getStringWidth(text) * scale) / 2f;
        y -= (font.getLineHeight() * scale) / 2.0f;
        // Drawn with zero alpha while the timer runs, so the countdown shows alone.
        font.drawString(text, batch, x, y, 255, 255, 255, timer.isEnabled() ? 0 : 255, scale);
    }

    public boolean isTimerRunning() {
        return timer.isEnabled();
    }

    /**
     * duration goes straight to the timer; getDuration in PowerUp gives 25 or 60 for the known
     * types.
     */
    public void activate(float duration) {
        spineSkeleton.setAnimation(selectedAnimation, true);
        timer.setDuration(duration);
        timer.activate();
    }

    @Override
    public void onAnimationComplete(int animationId) {

    }

    @Override
    public void onAnimationChanged(int oldAnimationId, int newAnimationId) {

    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {

    }
}
