/*
 * Charge gauge for one power-up. Each updateFill call raises fillAmount by a per-type rate up to
 * 100, then builds up overflowAmount. onUpdateAnimation eases displayedValue toward fillAmount
 * and, when the display reaches 100, calls onFull, which asks BubbleHolder.instance to apply the
 * power-up if the level's hudAnim bar setting enables this gauge. After the display fires, the
 * gauge resets at once, or after fillTimer runs out if overflow was collected. The constructor's
 * raw id (2 to 5) picks the animation and bone, while gaugeType stores the translated slot (1 to
 * 4).
 */
package com.taltavik.newgameproject.bubblepopper;

import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class FillingGauge extends GameObject {

    /**
     * Eased toward fillAmount on each animation update. After a reset it is set to 99 while
     * fillAmount is 0, so it drains downward and stays below the 100 that triggers onFull.
     */
    public float displayedValue;
    public float fillAmount;
    /**
     * Once fillAmount is 100, this grows by twice the fill rate per updateFill call, and exceeding
     * 100 fires onFull from updateFill.
     */
    public float overflowAmount;
    /**
     * While the timer is enabled, a reset is pending and the displayed value is frozen.
     */
    public Timer fillTimer;
    public Bone anchorBone;   //bone the debug label is drawn at
    public int gaugeType;              //which booster it charges: ROCKET(1), BOMB(2), COLORSQ(3), 3Way(4)
    public boolean triggerPending;     //replays the empty animation on the next onFull
    /**
     * Stays 0 when configureForType gets an id outside 2 to 5.
     */
    public int emptyAnimationId;

    //gauges by type; filled by constructor
    public static DictionaryKeyValue<Integer, FillingGauge> gaugesByType;

    public FillingGauge(float spawnX, float spawnY,  int gaugeType) {
        super(384);

        position.setXY(spawnX, spawnY - 100f);
        animation = new SkeletonAnimation(this, BitmapCacher.fillingGaugeSkeleton);

        // This must come after the animation is created, since it looks up bones on its skeleton,
        // and before play, which needs emptyAnimationId.
        configureForType(gaugeType);
        // Stores the slot, not the raw id. An unknown id gives 0, which has no fill rate and
        // matches no power-up.
        this.gaugeType = slotForType(gaugeType);
        animation.play(emptyAnimationId, false, -1);
        collision = new CollisionSpine(animation.skeleton.skeleton);

        fillTimer = new Timer(1f);
        // Keyed by the raw constructor id, not the slot, so a second gauge with the same id
        // replaces the first.
        if (gaugesByType == null) gaugesByType = new DictionaryKeyValue<>();
        gaugesByType.put(gaugeType, this);

    }

    //grows the gauge
    public void updateFill() {
        // For a rocket, at rate 5, overflow rises by 10 per call and first exceeds 100 on the
        // eleventh call after filling, at 110.
        if (fillAmount >= 100f) {
            overflowAmount += fillRate() * 2f;

            if (overflowAmount > 100f) {
                onFull();
                // A reset that waits on the timer (the display has shown full) is done now.
                if (fillTimer.isEnabled()) {
                    fillAmount = 0f;
                    displayedValue = 99f;
                    overflowAmount = 0f;
                }
                fillTimer.deactivate();
            }
        } else {
            fillAmount += fillRate();
            // The clamp keeps fillAmount at most 100; for example, a bomb reaches 99.9 after 15
            // calls and 106.56 on the 16th, which is stored as 100.
            if (fillAmount > 100f) fillAmount = 100f;
        }
    }

    public final void onFull() {
        // Without a matching bar setting the gauge fires nothing, and because this returns first,
        // triggerPending stays set.
        if (!barMatchesType(LevelInfo.getCurrentLevel().hudAnim)) return;

        switch (gaugeType) {
            case SLOT_ROCKET:
                BubbleHolder.instance.applyPowerUp(SLOT_ROCKET);
                break;
            case SLOT_BOMB:
                BubbleHolder.instance.applyPowerUp(SLOT_BOMB);
                break;
            case SLOT_COLOR_SQUARE:
                BubbleHolder.instance.applyPowerUp(SLOT_COLOR_SQUARE);
                break;
            case SLOT_3WAY:
                BubbleHolder.instance.applyPowerUp(SLOT_3WAY);
                break;
        }

        // Replays the empty animation only after an animation completion has armed it.
        if (triggerPending) {
            animation.play(emptyAnimationId, false, -1);
            triggerPending = false;
        }
    }

    public final String gaugeLabel() {
        switch (gaugeType) {
            case SLOT_ROCKET: return "ROCKET";
            case SLOT_BOMB: return "BOMB";
            case SLOT_COLOR_SQUARE: return "COLORSQ";
            case SLOT_3WAY: return "3Way";
            default: return "";
        }
    }

    /**
     * Amount added per updateFill call. From 0, rocket and 3Way fill in 20 calls, bomb in 16, and
     * colour square in 31 (30 calls reach 99.9).
     */
    public final float fillRate() {
        switch (gaugeType) {
            case SLOT_ROCKET:
            case SLOT_3WAY:
                return 5f;
            case SLOT_BOMB:
                return 6.66f;
            case SLOT_COLOR_SQUARE:
                return 3.33f;
        }
        return 0f;
    }

    /**
     * Any finished animation, including the empty animation started in the constructor, arms the
     * replay and calls onFull.
     */
    @Override public void onAnimationComplete(int animationId) {
        triggerPending = true;
        onFull();
    }


    @Override
    public void paint(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch renderContext, Point drawPoint){
        // Outside debug mode the gauge draws nothing at all.
        if(!Debug.debugEnabled) return;

        SpineSkeleton.draw(renderContext, animation.skeleton.skeleton, drawPoint);
        collision.draw(renderContext, drawPoint);
        if (Debug.debugEnabled) {
            // anchorBone is set only for raw ids 2 to 5.
            Game.font.drawCentered(renderContext, gaugeLabel(), anchorBone.getWorldX() - drawPoint.x, anchorBone.getWorldY() - drawPoint.y, 1f);
        }
    }

    @Override
    public boolean collidesWith(GameObject other) {
        return false;
    }

    @Override public void updateObject() {

    }

    @Override public void update() {

    }


    //booster types, as passed to applyPowerUp
    private static final int SLOT_ROCKET = 1;
    private static final int SLOT_BOMB = 2;
    private static final int SLOT_COLOR_SQUARE = 3;
    private static final int SLOT_3WAY = 4;

    //maps a gauge id (2..5) to the booster type it charges
    public final int slotForType(int boosterType) {
        switch (boosterType) {
            case 3:                   return SLOT_ROCKET;
            case 5:                   return SLOT_BOMB;
            case 2:                   return SLOT_COLOR_SQUARE;
            case 4:                   return SLOT_3WAY;
            default:                  return 0;
        }
    }

    //checks the level's bar setting (e.g "bar1") against this gauge
    public final boolean barMatchesType(String hudLevel) {
        // Settings are cumulative: "bar1" enables only the bomb, "bar2" adds the rocket, "bar3"
        // adds the colour square, and "bar4" enables all four.
        if (gaugeType == SLOT_BOMB && (hudLevel.equals("bar1") || hudLevel.equals("bar2") || hudLevel.equals("bar3") || hudLevel.equals("bar4"))) return true;
        if (gaugeType == SLOT_ROCKET && (hudLevel.equals("bar2") || hudLevel.equals("bar3") || hudLevel.equals("bar4"))) return true;
        if (gaugeType == SLOT_COLOR_SQUARE && (hudLevel.equals("bar3") || hudLevel.equals("bar4"))) return true;
        return gaugeType == SLOT_3WAY && hudLevel.equals("bar4");
    }

    /**
     * Raw ids 2, 3, 5 and 4 use skeleton bones "2", "4", "1" and "3". Other ids leave
     * emptyAnimationId at 0 and anchorBone null.
     */
    public final void configureForType(int boosterType) {
        switch (boosterType) {
            case 2:
                PlatformService.computeStringHash("green_filling");
                emptyAnimationId = PlatformService.computeStringHash("green_empty");
                anchorBone = animation.skeleton.skeleton.findBone("2");
                break;
            case 3:
                PlatformService.computeStringHash("yellow_filling");
                emptyAnimationId = PlatformService.computeStringHash("yellow_empty");
                anchorBone = animation.skeleton.skeleton.findBone("4");
                break;
            case 5:
                PlatformService.computeStringHash("red_filling");
                emptyAnimationId = PlatformService.computeStringHash("red_empty");
                anchorBone = animation.skeleton.skeleton.findBone("1");
                break;
            case 4:
                PlatformService.computeStringHash("blue_filling");
                emptyAnimationId = PlatformService.computeStringHash("blue_empty");
                anchorBone = animation.skeleton.skeleton.findBone("3");
                break;
        }
    }

    @Override public void onEventWithData(int i, float v, String s) {

    }

    @Override
    public void onUpdateAnimation() {
        if (fillTimer.isEnabled()) {
            // When the timer fires, the deferred reset happens and the timer is turned off.
            if (fillTimer.update()) {
                fillAmount = 0f;
                displayedValue = 99f;
                overflowAmount = 0f;
                fillTimer.deactivate();
            }
        } else {
            // Eases with factor 0.2 and snaps once within 0.1; without the snap, the display could
            // keep approaching fillAmount without ever meeting the >= 100 check below.
            displayedValue = Utility.lerp(displayedValue, fillAmount, 0.2f);

            float rate = 0.1f;
            if (Math.abs(fillAmount - displayedValue) < rate) displayedValue = fillAmount;

            if (displayedValue >= 100f) {
                onFull();

                // Collected overflow defers the reset to the timer; otherwise the gauge resets
                // now.
                if (overflowAmount > 0f) fillTimer.activate();
                else {
                    fillAmount = 0f;
                    displayedValue = 99f;
                }
            }
        }

        // The animation and collision bounds advance on every call, even while a reset is pending.
        animation.update();
        collision.updateBounds();
    }

    /**
     * The touch coordinates are not used, and unlike onFull this applies the power-up without
     * checking the bar setting or the fill level.
     */
    public void applyPowerUp(float touchX, float touchY) {
        switch (gaugeType) {
            case SLOT_ROCKET:
                BubbleHolder.instance.applyPowerUp(SLOT_ROCKET);
                break;
            case SLOT_BOMB:
                BubbleHolder.instance.applyPowerUp(SLOT_BOMB);
                break;
            case SLOT_COLOR_SQUARE:
                BubbleHolder.instance.applyPowerUp(SLOT_COLOR_SQUARE);
                break;
            case SLOT_3WAY:
                BubbleHolder.instance.applyPowerUp(SLOT_3WAY);
                break;
        }

    }
}
