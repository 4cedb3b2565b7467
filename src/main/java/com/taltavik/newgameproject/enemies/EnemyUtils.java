/*
 * Static movement, collision and drawing helpers that read and write an enemy's own fields:
 * position, velocity, facing, rotation, onGround, canMoveAhead, and the lastGroundPoly and
 * lastWallPoly hints passed to the next polygon search. updateCollision runs applyGravity and then
 * snapToSurface, which lands the enemy on the ground polygon under its feet and applies hurt,
 * water and death damage. handleEdge runs resolveGroundCollision to probe the wall or edge ahead,
 * then either steps forward or turns around. The y axis grows downward, because gravity adds to
 * position.y.
 */
package com.taltavik.newgameproject.enemies;

import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.SpineSkeleton;

public class EnemyUtils {

    public static float boneAngleToPlayer(Enemy enemy, Bone bone) {
        if (bone == null) {
            GameError.reportGameError("Bone Not found for enemy " + enemy);
            // Reports the missing bone and returns -1 as the fallback angle.
            return -1;
        }
        return angleToPlayer(enemy, bone.getWorldX(), bone.getWorldY());
    }

    public static void processBodyCollision(Enemy enemy, boolean rotate) {
        snapToSurface(enemy, enemy.collision.getHeight(), rotate);
    }

    public static void resolveGroundCollision(Enemy enemy) {
        // The probe x is the front edge plus this frame's step: x 100, width 40, velocity.x 2,
        // deltaTime 1 and facing -1 give 100 - 22 = 78.
        float newX = enemy.position.x + (enemy.collision.getWidth() / 2f + enemy.velocity.x * enemy.deltaTime) * enemy.facingDirection;
        float newY = enemy.position.y;

        CollisionPoly rootPoly = PolygonMap.getInstance().findCollisionPolyByMaskFrom(newX, newY, CollisionPoly.flagIgnoreEnemy, enemy.lastWallPoly);

        if (rootPoly == null) { //No Polygon Found
            // With no wall ahead, movement is blocked only when the enemy is grounded, has hp, does
            // not keep running and nothing is ahead. In every other case movement is allowed.
            enemy.canMoveAhead = !(enemy.onGround && enemy.hp > 0 && !enemy.keepsRunning() && !isBlockedAhead(enemy));
            return;
        }

        enemy.lastWallPoly = rootPoly;
        // A death poly applies 999 damage but does not return, so the water and intersection
        // checks below still run.
        if (rootPoly.deathCollider) { //Killing Poly 999 dmg
            enemy.hitDirection = rootPoly.vertices[0].x > enemy.position.x ? 1 : -1;
            enemy.applyDamage((Entity) null, 999);
        }

        // Water never blocks movement; the enemy moves on and takes the poly's damage each time
        // this runs.
        if (rootPoly.isWater) { //Water Polygon
            enemy.canMoveAhead = true;
            enemy.applyDamage((Entity) null, (float) rootPoly.damage);
            return;
        }

        // Intersections come in pairs, an x value followed by the edge angle at it, which is why
        // the loop steps by 2 and the angle is read at +1.
        float[] intersections = rootPoly.getHorizontalIntersections(enemy.position.y);
        int nearestIntersectionIndex = 0;

        // Picks the x nearest to the same probe point that was used for the search above.
        for (int i = 2; i < intersections.length; i += 2) {
            if (Math.abs(enemy.position.x + ((enemy.facingDirection * enemy.collision.getWidth()) / 2f) + (enemy.facingDirection * enemy.velocity.x * enemy.deltaTime) - intersections[nearestIntersectionIndex])
                    > Math.abs(enemy.position.x + ((enemy.facingDirection * enemy.collision.getWidth()) / 2f) + (enemy.facingDirection * enemy.velocity.x * enemy.deltaTime) - intersections[i])) {
                nearestIntersectionIndex = i;
            }
        }

        float lineAngle = (float) intersections[nearestIntersectionIndex + 1] * enemy.facingDirection;
        // A facing-adjusted angle strictly between -60 and 0 only halts the enemy. Any other angle
        // pushes it back so its front edge rests on the intersection: facing 1, width 40 and a hit
        // at x 150 give x = 130. Both cases block movement.
        if (lineAngle < 0 && lineAngle > -60) {
            enemy.canMoveAhead = false;
            enemy.velocity.x = 0;
        } else {
            enemy.position.x = intersections[nearestIntersectionIndex] + (-(enemy.facingDirection) * (enemy.collision.getWidth() / 2f));
            enemy.canMoveAhead = false;
        }
    }

    public static void handleEdge(Enemy enemy) {
        EnemyUtils.resolveGroundCollision(enemy);
        // canMoveAhead was just set by resolveGroundCollision; when blocked, facing and
        // hitDirection are both flipped so the enemy walks back.
        if (enemy.canMoveAhead) {
            EnemyUtils.moveHorizontal(enemy);
        } else {
            enemy.facingDirection = -(enemy.facingDirection);
            enemy.hitDirection = -(enemy.hitDirection);
        }
    }

    public static void collideWithGround(Enemy enemy) {
        snapToSurface(enemy, enemy.collision.getHeight(), true);
    }

    public static void moveHorizontal(Enemy enemy) {
        // velocity.x is used as a speed whose sign comes from facingDirection: facing -1,
        // velocity.x 3 and deltaTime 1 move x by -3.
        enemy.position.x = enemy.position.x + (enemy.facingDirection * enemy.velocity.x * enemy.deltaTime);
    }

    public static boolean isBlockedAhead(Enemy enemy) {
        // Returns true when a polygon under the mask is found at the front edge at half, 0.6 or
        // 0.75 of the height below position.y, which is at the feet and just under them. The
        // deeper probes run only while nothing has been found.
        boolean isThereCollisionPoly = PolygonMap.getInstance().findCollisionPolyByMask(enemy.position.x + ((enemy.facingDirection * enemy.collision.getWidth()) * 0.5f), enemy.position.y + (enemy.collision.getHeight() / 2f), CollisionPoly.flagIgnoreEnemy | CollisionPoly.flagDeath) != null;

        // For these parent types, when the parent has a collision shape, only that shape is tested
        // at the first probe point and the map result is ignored.
        if (Constants.isObjectIdIn19To23OrListed(enemy.parent.type) || Constants.isObjectIdIn19To23(enemy.parent.type)) {
            if (((GameObject) enemy.parent).collision != null)
                return ((GameObject) enemy.parent).collision.containsPoint(enemy.position.x + ((enemy.facingDirection * enemy.collision.getWidth()) * 0.5f), enemy.position.y + (enemy.collision.getHeight() / 2f));
        }

        if (!isThereCollisionPoly) {
            if (PolygonMap.getInstance().findCollisionPolyByMask(enemy.position.x + ((enemy.facingDirection * enemy.collision.getWidth()) * 0.5f), enemy.position.y + (enemy.collision.getHeight() * 0.6f), CollisionPoly.flagIgnoreEnemy | CollisionPoly.flagDeath) != null) {
                isThereCollisionPoly = true;
            }
        }

        if (!isThereCollisionPoly) {
            if (PolygonMap.getInstance().findCollisionPolyByMask(enemy.position.x + ((enemy.facingDirection * enemy.collision.getWidth()) * 0.5f), enemy.position.y + (enemy.collision.getHeight() * 0.75f), CollisionPoly.flagIgnoreEnemy | CollisionPoly.flagDeath) != null) {
                isThereCollisionPoly = true;
            }
        }
        return isThereCollisionPoly;
    }

    public static float angleToPlayer(Enemy enemy, float x, float y) {
        return (float) Utility.angleBetween(x, y, enemy.player.position.x, enemy.player.position.y);
    }

    public static float angleToPlayer(float x, float y, Player player) {
        return (float) Utility.angleBetween(x, y, player.position.x, player.position.y);
    }

    public static void updateCollision(Enemy enemy, boolean rotate) {
        applyGravity(enemy);
        processBodyCollision(enemy, rotate);
    }

    public static void applyGravity(Enemy enemy) {
        // These parent types get no gravity at all; among the others, the listed types and 9991
        // are first detached from the parent.
        if (enemy.parent.type == 111 || Constants.isObjectIdIn19To23(enemy.parent.type)) {

        } else {
            if (Constants.isObjectIdIn19To23OrListed(enemy.parent.type) || enemy.parent.type == 9991) {
                enemy.detachFromParent();
            }
            // A grounded enemy keeps its velocity and position unchanged here.
            if (enemy.onGround)
                return;
            enemy.velocity.y += enemy.fallAcceleration * enemy.deltaTime;
            // Clamp example: velocity.y 9.9, fallAcceleration 0.5, deltaTime 1 and
            // terminalVelocity 10 give 10.4, which is cut to 10, so y moves by 10.
            if (enemy.velocity.y > enemy.terminalVelocity)
                enemy.velocity.y = enemy.terminalVelocity;
            enemy.position.y += enemy.velocity.y * enemy.deltaTime;
        }
    }

    public static void drawEnemy(Enemy enemy, com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch renderContext, Point cameraOffset) {

        SpineSkeleton.draw(renderContext, enemy.animation.skeleton.skeleton, cameraOffset);

        if (enemy.tintColor != null) {
            enemy.animation.skeleton.skeleton.setColor(enemy.tintColor);
        }
        if (enemy.collision != null) {
            enemy.collision.draw(renderContext, cameraOffset);
        }
    }

    public static void snapToSurface(Enemy enemy, float height, boolean isFreeRotation) {
        // bottomY is the feet, half the height below the centre.
        float bottomX = enemy.position.x, bottomY = enemy.position.y + height / 2;

        CollisionPoly collisionPoly = null;
        // An enemy whose parent is one of these types and has a collision shape counts as grounded
        // at once, with no map search and no damage.
        if (Constants.isObjectIdIn19To23OrListed(enemy.parent.type) || Constants.isObjectIdIn19To23(enemy.parent.type)) {
            if (((GameObject) enemy.parent).collision != null) {
                enemy.onGround = true;
                return;
            }
        }

        DictionaryKeyValue polyAtPoint = PolygonMap.getInstance().getCollisionPolysAt(bottomX, bottomY);
        // When more than one poly lies at the feet, each water or hurtNoCollision poly that
        // contains the point deals its damage, through the collider path or through plain
        // applyDamage as usesPolyDamage chooses.
        if (polyAtPoint != null && polyAtPoint.size() > 1) {
            Iterator collisionPolyIterator = polyAtPoint.iterator2();
            while (collisionPolyIterator.moveNext()) {
                collisionPoly = (CollisionPoly) polyAtPoint.get(collisionPolyIterator.getCurrent());
                if ((collisionPoly.isWater || collisionPoly.hurtNoCollision) && collisionPoly.isPointInside(bottomX, bottomY)) {
                    if (enemy.usesPolyDamage) {
                        enemy.takeDamageFromCollider(collisionPoly, collisionPoly.damage);
                    } else {
                        enemy.applyDamage((Entity) null, (float) collisionPoly.damage);
                    }
                }
            }
        }
        collisionPoly = PolygonMap.getInstance().findCollisionPolyByMaskFrom(bottomX, bottomY, CollisionPoly.flagIgnoreEnemy, enemy.lastGroundPoly);

        if (collisionPoly != null) {
            enemy.lastGroundPoly = collisionPoly;
            // A death poly turns the enemy toward the poly's first vertex, sets hitDirection
            // opposite, applies 9999 damage and skips landing.
            if (collisionPoly.deathCollider) {
                enemy.facingDirection = collisionPoly.vertices[0].x > enemy.position.x ? 1 : -1;
                enemy.hitDirection = -(enemy.facingDirection);
                enemy.applyDamage((Entity) null, 9999);
                return;
            }
            // A hurt poly deals damage and still lands the enemy. Water or hurtNoCollision deals
            // damage too, but water then clears onGround and returns, so gravity keeps acting.
            if (collisionPoly.hurtCollider) {
                if (enemy.usesPolyDamage) {
                    enemy.takeDamageFromCollider(collisionPoly, collisionPoly.damage);
                } else {
                    enemy.applyDamage((Entity) null, (float) collisionPoly.damage);
                }
            } else if (collisionPoly.hurtNoCollision || collisionPoly.isWater) {
                if (enemy.usesPolyDamage) {
                    enemy.takeDamageFromCollider(collisionPoly, collisionPoly.damage);
                } else {
                    enemy.applyDamage((Entity) null, (float) collisionPoly.damage);
                }
                if (collisionPoly.isWater) {
                    enemy.onGround = false;
                    return;
                }
            } else if (collisionPoly.spareFlag && collisionPoly.spareFlag2) {
                if (enemy.parent != null && enemy.parent.type == 111) {
                    enemy.dieFromParachute();
                }
                collisionPoly.movingDecoration.addChild(enemy);
            }

            // The intersections are pairs of a y value and a surface angle; the y nearest the
            // enemy's centre, not its feet, is chosen.
            float[] intersections = collisionPoly.getVerticalIntersectionsWithAngles(bottomX);
            int nearestIntersectionIndex = 0;

            float minYDistanceFromHitPoint = Math.abs(enemy.position.y - intersections[nearestIntersectionIndex]);
            for (int i = 2; i < intersections.length; i += 2) {
                float yDistanceFromHitPoint = Math.abs(enemy.position.y - intersections[i]);
                if (yDistanceFromHitPoint < minYDistanceFromHitPoint) {
                    minYDistanceFromHitPoint = yDistanceFromHitPoint;
                    nearestIntersectionIndex = i;
                }
            }

            float _localAngle;
            float angle = (float) intersections[nearestIntersectionIndex + 1];
            // Angle 90 means a level surface and gives no tilt; any other slope angle is signed by
            // facing and scaled by slopeRotationFactor.
            if (angle == 90)
                _localAngle = 0.0f;
            else
                _localAngle = -enemy.facingDirection * angle * enemy.slopeRotationFactor;
            // Keeps the target within 180 of the current rotation: rotation 10 and target 200
            // differ by 190, so the target becomes -160.
            if (Math.abs(enemy.rotation - _localAngle) > 180) {
                _localAngle = _localAngle - 360;
            }

            // Slopes steeper than 70 degrees are not landed on: onGround and position stay as they
            // were, and an enemy that uses poly damage and can turn around reverses velocity.x.
            if (Math.abs(_localAngle) > 70) {
                if (enemy.usesPolyDamage && enemy.canTurnAround()) {
                    enemy.velocity.x = -enemy.velocity.x;
                }
                return;
            }

            if (isFreeRotation) {
                // Eases the rotation toward the slope angle with factor 0.4 instead of setting it
                // outright.
                enemy.rotation = Utility.lerp(enemy.rotation, _localAngle, 0.4f);
            }

            // Places the feet on the surface, rounded up to a whole pixel: hit y 300.4 with height
            // 50 gives ceil(275.4) = 276.
            enemy.position.y = (float) Math.ceil(intersections[nearestIntersectionIndex] - height / 2);
            enemy.onGround = true;
        } else {
            enemy.onGround = false;
        }
    }

    /**
     * Angle in degrees from the enemy to the target, with y pointing up: 0 is right, 90 is up.
     */
    public static float angleToTarget(Enemy enemy, Point target) {
        // Example: an enemy at (0, 0) and a target at (10, -10) give atan2(10, 10) = 45 degrees,
        // up and to the right, because subtracting target.y from the enemy's y flips screen y.
        return (float) Math.toDegrees(Math.atan2(enemy.position.y - target.y, target.x - enemy.position.x));
    }
}
