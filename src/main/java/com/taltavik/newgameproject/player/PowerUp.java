/*
 * An entity that shows a collected power-up flying from where it appears to its button, then adds
 * uses of that power-up. While isMovingToTarget is set, each animation tick pulls it toward the
 * button's current screen position with a growing lerp factor and shrinks it. On arrival the
 * button bounces, two uses are granted, and the entity is marked removable. The static side keeps
 * the shared per-type use counts that usePowerUp spends and grantPowerUp fills, and reports each
 * use to analytics.
 */
package com.taltavik.newgameproject.player;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.analytics.AnalyticsManager;

public class PowerUp extends Entity {
    public static final int powerUpEnterEvent = PlatformService.computeStringHash("powerup_enter");
    private static final int powerUpExitEvent = PlatformService.computeStringHash("powerup_exit");
    /**
     * Uses left per power-up type, shared by all entities and buttons; usePowerUp treats null as
     * none left, while grantPowerUp needs it to be set.
     */
    public static DictionaryKeyValue<String, Integer> powerUpCounts;
    public PowerUpButtons button;
    /**
     * Animation played once when the enter event fires.
     */
    public int animationId;

    /**
     * Screen coordinates of the target button, recomputed every tick so the flight follows a
     * moving button.
     */
    public float targetX, targetY;
    public boolean isMovingToTarget = false;
    public String powerUpType;
    /**
     * Lerp factor for the flight, growing by 0.001 per tick from 0.
     */
    public float moveProgress = 0;

    /**
     * Returns the total duration for a given power-up type.
     *
     * @param button The button whose power-up type is checked.
     * @return The duration.
     */
    public static int getDuration(PowerUpButtons button) {
        switch (button.buttonType) {
            case "doubleMoney":
                return 25;
            case "fastSpeed":
                return 25;
            case "instantCook":
                return 25;
            case "assistant":
                return 60;
            default:
                return 0;
        }
    }

    /**
     * Uses one of the given power-up, if any is left, and activates it.
     *
     * @param powerUpType The type of power-up.
     * @return Whether the power-up was activated.
     */
    public static boolean usePowerUp(String powerUpType) {
        if (powerUpCounts == null) {
            return false;
        }
        Integer count = powerUpCounts.get(powerUpType);
        // The count is decremented before the type is matched, so a type with stock but no case
        // below loses one use and still returns false.
        if (count != null && count != 0) {
            int newCount = count - 1;
            powerUpCounts.put(powerUpType, newCount);
            switch (powerUpType) {
                case "doubleMoney":
                    ViewGameplay.getInstance().activateDoubleMoney();
                    trackPowerUpUse(powerUpType);
                    return true;
                case "fastSpeed":
                    ViewGameplay.getInstance().activateFastSpeed();
                    trackPowerUpUse(powerUpType);
                    return true;
                case "instantCook":
                    ViewGameplay.getInstance().activateInstantCook();
                    trackPowerUpUse(powerUpType);
                    return true;
                case "assistant":
                    ViewGameplay.getInstance().activateAssistant();
                    trackPowerUpUse(powerUpType);
                    return true;
            }
        }
        return false;
    }

    /**
     * Adds two uses per grant, starting from 0 for an unseen type, e.g. none becomes 2 and 3
     * becomes 5.
     */
    public static void grantPowerUp(String powerUpType) {
        Integer count = powerUpCounts.get(powerUpType);
        if (count == null) {
            count = 0;
        }
        count += 2;
        powerUpCounts.put(powerUpType, count);
    }

    /**
     * Any exception while building or queueing the event is caught and only logged, so an
     * analytics failure does not stop the activation that called this.
     */
    public static void trackPowerUpUse(String powerUpName) {
        try {
            com.taltavik.riextensions.utilities.DictionaryKeyValue eventParams = new com.taltavik.riextensions.utilities.DictionaryKeyValue();
            eventParams.put("lives", "NA");
            eventParams.put("currency", "" + ScoreManager.getCurrency());
            eventParams.put("level", LevelInfo.getCurrentLevel().getLevelIndex() + "");
            eventParams.put("unlockedLevel", Integer.valueOf(LevelInfo.getLastUnlockedLevel()));
            eventParams.put("powerUpName", powerUpName);
            AnalyticsManager.queueEvent("UsePowerUp", eventParams, false);
        } catch (Exception e) {
            Debug.logInfo("Error While Creating Analytics Power Up Use Event");
        }
    }

    /**
     * Converts the button's position with Utility.screenX and screenY, the same space the entity's
     * position is lerped in.
     */
    public final void setTargetFromButton(PowerUpButtons button) {
        targetX = Utility.screenX(button.position.x);
        targetY = Utility.screenY(button.position.y);
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point point) {
        if (invisible) {
            return;
        }
        SpineSkeleton.draw(batch, animation.skeleton.skeleton, point);
    }

    @Override
    public void onUpdateAnimation() {

        if (isMovingToTarget) {
            // Example: on the first tick moveProgress is 0 and the entity stays put; by the 100th
            // tick each step closes about 10% of the remaining gap.
            setTargetFromButton(button);
            position.x = Utility.lerp(position.x, targetX, moveProgress);
            position.y = Utility.lerp(position.y, targetY, moveProgress);
            // Scale moves 0.5% of the way toward 0.1 each tick, so it shrinks smoothly without
            // reaching zero.
            float scale = Utility.lerp(getScaleX(), 0.1f, 0.005f);
            setScale(scale);
            moveProgress += 0.001f;
            animation.skeleton.skeleton.getRootBone().setScale(scale);
            // Arrival needs both axes within 10 units; the uses are granted here, not when the
            // power-up first appears.
            if (Math.abs(position.x - targetX) < 10 && Math.abs(position.y - targetY) < 10) {
                button.startBounce();
                grantPowerUp(powerUpType);
                setRemovable(true);
            }
        }
        // When attached to a bone, the bone's world position and scale override the flight values
        // computed above.
        if (parentBone != null) {
            position.x = parentBone.getWorldX();
            position.y = parentBone.getWorldY();
            setScaleXY(parentBone.getWorldScaleX(), parentBone.getWorldScaleY());
        }
        // Keeps the skeleton's root bone in step with the entity scale, whichever branch set it.
        animation.skeleton.skeleton.getRootBone().setScale(getScaleX());
        animation.update();
    }

    @Override
    public void onEvent(int eventId) {

        // Other events, including the exit event, are ignored.
        if (eventId == powerUpEnterEvent) {
            animation.play(animationId, false, -1);
        }

    }

    @Override
    public void update() {

    }

    /** Stops the flight to the button and starts it over from the beginning. */
    @Override
    public void resetEntity() {
        isMovingToTarget = false;
        moveProgress = 0;
    }

    @Override
    public void onEventWithData(int eventId, float v, String s) {

    }

    @Override
    public void deallocate() {

    }
}
