/*
 * An enemy entity for the beam between two laser nodes; its collider is a four-vertex polygon. The
 * owning LaserNode feeds it through setColliderVertices and setEndpoints, and updateCollider turns
 * the vertices into bounds. On a hit, onGameObjectHit takes a value from the collider's span at
 * the start x and may pull the end point onto it. It then damages the object and moves the glow
 * effect to the end point. drawBody stretches the current frame from start to end. The static
 * maxHittingX keeps the largest currentX of any hitting beam in the sound rect until clearStatics
 * or resetStatics zeroes it.
 */
package com.taltavik.newgameproject.laserNode;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.VFXData;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.platform.Bitmap;

/*
*  Handles collision resolution for the laser between each node.
* */
public class LaserBeam extends Enemy {
    public boolean logicEnabled;
    public float currentX;
    public float savedX;

    public Point startPoint, endPoint;
    public boolean isHitting;
    public boolean isDestroyed = false;
    public int hitCount = 0;
    public boolean isDisposing = false;
    public Entity glowVfx = null;
    public Bitmap beamBitmap;
    public VFXData beamVfxData;
    public static float maxHittingX;

    public LaserBeam(int entityId, EntityMapInfo entityMapInfo, float damage, boolean isPlayer, String spriteKey, String bitmapBeamName, VFXData beamVfx) {

        super(entityId, entityMapInfo);

        logicEnabled = false;
        Bitmap.setPacking(Bitmap.Packing.NONE);

        BitmapCacher.loadLaserAnimations();

        beamBitmap = BitmapCacher.bitmapsByName.get(bitmapBeamName);
        beamBitmap.setWrap(1, 0);

        // A damage of exactly 0 counts as unset and becomes 1, while any other value, negative
        // included, is kept.
        if (damage != 0f) {
            this.damage = damage;
        } else {
            this.damage = 1;
        }
        this.savedX = this.currentX;
        // The polygon starts with four zeroed vertex rows, so onPostCreate's first bounds only
        // cover the position until setColliderVertices fills real offsets.
        collision = new CollisionPoly("laserCollider", new float[]{this.position.x, this.position.y, this.position.z}, new float[4][2], this.left, this.right, this.bottom, this.top, entityMapInfo.attributes);

        // The layer decides what the beam collides with: player beams join the player-bullet
        // layer, others a non-destroyable enemy-bullet layer.
        if(isPlayer)
            collision.setLayer("playerBullet");
        else
            collision.setLayer("enemyBulletNonDestroyable");

        this.animation = BitmapCacher.laserAnimations.get(spriteKey);
        beamVfxData = beamVfx;

        // Only player beams are listed in the bullet manager, and setRemovable takes them out of
        // that list again.
        if(isPlayer)
            CustomBulletManager.getInstance().laserBeams.add(this);

        isDestroyed = false;

    }

    @Override
    public void onPostCreate()
    {
        updateCollider(collision.poly.vertices);
    }

    @Override
    public void updateEnemy() {
        if (isDestroyed)
            return;

        // isHitting is cleared before each animation update and is only set again by onCollide or
        // setHitting, so maxHittingX moves only when one of those sets it during the update.
        isHitting = false;
        animation.update();
        if(isHitting)
        {
            if(this.isVisibleIn(PolygonMap.soundRect))
            {
                // Keeps the largest currentX of any hitting beam inside the sound rect.
                maxHittingX = this.currentX > maxHittingX ? this.currentX : maxHittingX;
            }
        }

    }

    public boolean isHitting() {
        return isHitting;
    }

    /**
     * The glow is spawned once at the end point and afterwards only moved. The completion
     * callbacks null it, so the next call spawns a fresh one. endPoint must be set first.
     */
    public void updateVfxPosition() {

        if(glowVfx == null)
            glowVfx = VFXData.spawnAtDefault(beamVfxData, endPoint.x, endPoint.y, false, 1, 0, getScaleY(), false, this, false, null);
        else
        {
            glowVfx.position.x = endPoint.x;
            glowVfx.position.y = endPoint.y;
        }
    }

    /**
     * Exactly four vertex rows of two values are copied, as offsets from the given position.
     * Bounds are not recomputed here; updateCollider does that.
     */
    public void setColliderVertices(float[] position, float[][] vertices) {
        if (isDestroyed)
            return;

        this.collision.poly.position[0] = position[0];
        this.collision.poly.position[1] = position[1];
        this.collision.poly.vertices[0].x = vertices[0][0];
        this.collision.poly.vertices[0].y = vertices[0][1];

        this.collision.poly.vertices[1].x = vertices[1][0];
        this.collision.poly.vertices[1].y = vertices[1][1];

        this.collision.poly.vertices[2].x = vertices[2][0];
        this.collision.poly.vertices[2].y = vertices[2][1];

        this.collision.poly.vertices[3].x = vertices[3][0];
        this.collision.poly.vertices[3].y = vertices[3][1];
    }

    @Override
    public void onGameObjectHit(GameObject collider) {
        if (isDestroyed)
            return;
        if (collider.isActive || collider.invisible)
            return;

        if (collider.hp <= 0)
            return;

        // A null span means the collider has nothing at the start x, so the hit is ignored.
        float[] points = collider.collision.getSpan(startPoint.x);

        if (points == null)
            return;

        float cliff;

        // The end point only moves when the picked value is at or above its current y. With a
        // value of 40 and endPoint.y at 20, the end becomes 40 and the object takes damage; with
        // 15 nothing changes and "No Collision" is logged.
        cliff = Utility.nearestValue(points, startPoint.y);
        if (cliff >= endPoint.y) {
            endPoint.y = cliff;
            isHitting = true;
            if (isHitting) {
                collider.onHit(this, damage);
            }
        } else {
            Debug.logInfo("No Collision");
        }

        // Runs whether or not the end point moved, so the glow tracks the current end.
        updateVfxPosition();
    }

    public void onCollisionExit(GameObject collider) {

    }

    @Override
    public void renderPost(PolygonSpriteBatch gl, Point cameraPosition) {
        if (isDestroyed)
            return;
        render(gl, cameraPosition);
    }

    public void setHitting(boolean val) {
        this.isHitting = val;
    }

    @Override
    public void release() {
        // isDisposing stops a nested call from running the release twice while super.release is in
        // progress. It is cleared afterwards so the object can be released again later.
        if(isDisposing)
            return;

        isDisposing = true;

        if(startPoint != null)
            startPoint.dispose();
        startPoint  = null;

        if(endPoint != null)
            endPoint.dispose();
        endPoint = null;

        // The beam bitmap belongs to the shared cache, so only the reference is dropped here.
        beamBitmap = null;

        super.release();
        isDisposing = false;
    }

    @Override
    public void drawBody(PolygonSpriteBatch renderer, Point cameraPoint) {
        if (isDestroyed)
            return;

        // The width is the start-to-end distance divided by scaleX because the draw scales it back
        // up. A distance of 200 at scale 2 draws 100 source pixels that span 200 on screen. The
        // origin (0, half height) and the half-height y offset centre the strip on the line.
        Bitmap target = animation.frames[animation.currentAnimation][animation.currentFrame].croppedBitmap;
        hitCount = -1;

        Bitmap.draw(renderer, target, this.startPoint.x, this.startPoint.y - target.getHeight()/2, hitCount, -1, (int) (Utility.distance(startPoint, endPoint) * (1f/this.getScaleX())), (int) (target.getHeight()), 0, (int) target.getHeight()/2, (float) Utility.angleFromPoints(startPoint, endPoint), this.getScaleX(), this.getScaleY(), cameraPoint);
        collision.draw(renderer, cameraPoint);

    }

    public void setDepth(float depth) {
        this.z = depth;
    }

    public static void initStatic() {
    }

    public static void clearStatics() {
        // clearStatics and resetStatics do the same thing and zero the shared maximum.
        maxHittingX = 0;
    }

    public static void resetStatics() {
        maxHittingX = 0;
    }

    public static void disposeStatics() {
    }

    /**
     * Each bound is the polygon position plus the min or max vertex offset, written to both the
     * polygon and the entity. With position x 100 and vertex xs -8, 8, 208, 192, left becomes 92
     * and right 308.
     */
    public final void updateCollider(Point[] v ) {
        if (isDestroyed) return;

        collision.poly.maxX = super.right = collision.poly.position[0] + Utility.maxOf(new float[]{v[0].x, v[1].x, v[2].x, v[3].x});
        collision.poly.minX = super.left = collision.poly.position[0] + Utility.minOf(new float[]{v[0].x, v[1].x, v[2].x, v[3].x});
        collision.poly.minY = super.bottom = collision.poly.position[1] + Utility.minOf(new float[]{v[0].y, v[1].y, v[2].y, v[3].y});
        collision.poly.maxY = super.top = collision.poly.position[1] + Utility.maxOf(new float[]{v[0].y, v[1].y, v[2].y, v[3].y});

    }

    public void setVisible(boolean isVisible) {

    }

    @Override
    public void loadTutorialEntities() {

    }

    @Override
    public void setRemovable(boolean isRemovable) {
        super.setRemovable(isRemovable);
        // The manager list is touched only when the beam becomes removable, never when it is made
        // non-removable.
        if (CustomBulletManager.getInstance().laserBeams != null && isRemovable)
            CustomBulletManager.getInstance().laserBeams.remove(this);
    }

    /**
     * The given Point objects are kept as they are, so later changes through startPoint or
     * endPoint act on those same points.
     */
    public void setEndpoints(Point pointA,Point pointB) {
       startPoint = pointA;
       endPoint = pointB;
    }

    @Override
    public boolean isVisibleIn(Rect r)
    {
        return super.isVisibleIn(r);
    }

    @Override
    public void onAdditiveVfxComplete(AdditiveVFX vfx, int state) {
        super.onAdditiveVfxComplete(vfx,state);

        // Only the glow this beam spawned is forgotten, so updateVfxPosition can spawn a new one.
        if(vfx.equals(glowVfx))
        {
            glowVfx = null;
        }
    }

    @Override
    public void onVfxComplete(VFX vfx, int state) {
        super.onVfxComplete(vfx, state);

        if(vfx.equals(glowVfx))
        {
            glowVfx = null;
        }
    }
}
