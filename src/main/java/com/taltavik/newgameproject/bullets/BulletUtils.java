package com.taltavik.newgameproject.bullets;

import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;

public class BulletUtils {

    /**
     * Moves the bullet along its current angle first, then turns it toward the target. The new
     * heading therefore takes effect on the next call.
     */
    public static void steerTowardEntity(Bullet bullet, Entity targetEntity, float turnRate) {
        // The x component is negated to match the direction convention of angleBetween and
        // angleFromPoints, which are called with the target as the first point.
        bullet.velocity.x = -Utility.cosDegrees(bullet.angle);
        bullet.velocity.y = Utility.sinDegrees(bullet.angle);
        advance(bullet);

        float targetXPos = targetEntity.position.x;
        float targetYPos = targetEntity.position.y;
        Bone targetAnchor = targetEntity.anchor;

        // When the target has an anchor, the bullet aims at the anchor's position instead of the
        // entity's origin.
        if (targetAnchor != null) {
            targetXPos = targetAnchor.getWorldX();
            targetYPos = targetAnchor.getWorldY();
        }

        Point bulletPosition = bullet.position;

        float targetAngle = (float) Utility.angleBetween(targetXPos, targetYPos, bulletPosition.x, bulletPosition.y);
        // The turn fraction is speedScale times turnRate, so faster bullets also turn faster.
        bullet.angle = Utility.lerpAngle(bullet.angle, targetAngle, bullet.speedScale * turnRate);
    }

    public static void steerTowardPoint(Bullet bullet, Point targetPoint, float turnRate) {
        bullet.velocity.x = -Utility.cosDegrees(bullet.angle);
        bullet.velocity.y = Utility.sinDegrees(bullet.angle);
        advance(bullet);

        float targetAngle = Utility.normalizeAngle((float) Utility.angleFromPoints(targetPoint, bullet.position));
        // Shifts the target by 360 toward the current heading when the gap is 180 or more so the
        // plain lerp takes the short way around. For example, angle 10 and target 350 give -10, a
        // 20-degree turn instead of 340.
        float headingGap = bullet.angle - targetAngle;
        float angleDifference = headingGap >= 180 ? targetAngle + 360 : (headingGap <= -180 ? targetAngle - 360 : targetAngle);

        bullet.angle = Utility.lerp(bullet.angle, angleDifference, bullet.speedScale * turnRate);
    }

    public static void advance(Bullet bullet) {
        advance(bullet, bullet.deltaTime);
    }

    /**
     * The displacement is velocity times dt times speedScale. For example, velocity (1,0), dt 0.5
     * and speedScale 4 move the bullet 2 units along x.
     */
    public static void advance(Bullet bullet, float dt) {
        Point bulletPosition = bullet.position;
        bulletPosition.x += bullet.velocity.x * dt * bullet.speedScale;
        bulletPosition.y += bullet.velocity.y * dt * bullet.speedScale;
    }
}
