/*
 * A pooled, data-driven bullet: create takes an instance from the static pool, setData wipes and
 * reconfigures it from a BulletData, and it is then registered in the manager's enemy list or the
 * map's player list, depending on the data's player flag. Each frame onUpdateAnimation advances
 * trails, moves the bullet by seeking or by plain movement, flips it, and runs its lifetime timer.
 * Bullets whose isHoming field is false share one skeleton update per animation id through the
 * manager, and drawMesh draws them from the manager's cached per-slot meshes. Bullets whose
 * isHoming field is true pose and draw their own skeleton. Pool, config attributes, the
 * spine-collision lookup and the vertex scratch buffer are static and shared by every instance.
 */
package com.taltavik.newgameproject.bullets.enemybullets;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.InvalidEntity;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigrationAttributes;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.bullets.BitmapTrail;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.bullets.BulletTrailMetaData;
import com.taltavik.newgameproject.bullets.BulletUtils;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class CustomBullet extends Bullet {
    public BitmapTrail trail;
    public BulletData bulletData;
    public boolean trailAdded;
    public Entity targetEntity;
    public float baseSpeed;
    public float angularVelocity;
    public boolean isEnergyBall;
    /**
     * Animation ids compared against BulletData.animationId in setData to decide which enemy
     * bullets set the isHoming field.
     */
    public static final int sawLeftId = PlatformService.computeStringHash("saw_left");
    public static final int sawRightId = PlatformService.computeStringHash("saw_right");
    /**
     * Launch-phase clock for seeking; updateSeeking adds deltaTime * 16 per call and compares it
     * with bulletData.initialDuration.
     */
    public int elapsedTicks;
    public boolean hasGravity = false;
    /**
     * Re-entry guard for release: a nested call made while super.release runs returns at once.
     */
    public boolean releasing = false;
    public int energyBall3Id = PlatformService.computeStringHash("energyBall3");
    public Timer targetLockTimer, randomTimer;
    public Timer delayTimer;
    /**
     * savedPosition holds the real position while onUpdateAnimation poses the shared skeleton at
     * the origin.
     */
    public Point targetPoint, savedPosition = new Point();
    /**
     * Fallbacks used by initAttributes when the data gives an initial duration of zero or less, or
     * an initial speed of exactly zero.
     */
    public int defaultInitialDuration = 300;
    public int defaultInitialSpeed = 10;

    public boolean canFlip = true;
    public static final int enemyBullet11Id = PlatformService.computeStringHash("enemyBullet11");
    public ArrayList<BitmapTrail> trails = new ArrayList();
    public BulletTrailMetaData trailMetaData;
    public ArrayList<Integer> ignoredIds;
    public Timer angleTimer;
    public Animation spriteAnimation;

    public static ObjectPool bulletPool;
    public static ConfigrationAttributes attributes;
    public static DictionaryKeyValue<Integer, Integer> spineBulletTypes;
    /**
     * Scratch vertex buffer shared by every bullet in drawMesh, so only one draw may use it at a
     * time; a slot mesh longer than 100 floats does not fit.
     */
    public static float[] floatBuffer = new float[100];
    public static int bulletCount;

    /** Unique per bullet; picks the bullet's slot in the manager. */
    public int bulletId = bulletCount++;
    /** A deactivated bullet is skipped by the manager's update. */
    public boolean isDeactivated;
    /** Set once the bullet has been tested against the view. */
    public boolean isInsidePath;
    /** Set when the bullet plays its spine (secondary) animation rather than the sprite one. */
    public boolean useSecondaryAnimation;
    /** Bone where blood or impact effects appear, if the skeleton has one. */
    public Bone bloodBone;

    public CustomBullet() {
        super(610, 2);
        this.secondaryAnimation = new SkeletonAnimation(this, BitmapCacher.customBulletSkeletonData, true);
        // Loads the shared config once for all bullets; applyConfig then reads it, so the order
        // matters.
        loadAttributes();
        ignoredIds = new ArrayList<Integer>();
        applyConfig(attributes);
        // Duration 1 is a placeholder; setData replaces it when the data has a retarget interval.
        angleTimer = new Timer(1);
    }

    /**
     * Releases every pooled bullet, empties each pool list and the pool, then drops the pool;
     * create dereferences bulletPool, so a new pool must be assigned before the next create.
     */
    public static void initStatic() {
        ObjectPool _implObjectPool;
        if ((_implObjectPool = bulletPool) != null) {
            Object[] obs = _implObjectPool.pools.getValues();
            for (int i = 0; i < bulletPool.pools.size(); i++) {
                ArrayList<CustomBullet> poolList = (ArrayList<CustomBullet>) obs[i];
                for (int j = 0; j < poolList.size(); j++) {
                    if (poolList.get(j) != null) {
                        poolList.get(j).release();
                    }
                }
                poolList.clear();
            }
            bulletPool.clear();
        }
        bulletPool = null;
    }


    public static CustomBullet create(BulletData _data) {
        // On an empty pool the failure is logged and null returned, so callers must check the
        // result.
        CustomBullet bullet = (CustomBullet) bulletPool.obtain(CustomBullet.class);
        if (bullet == null) {
            Bullet.logPoolEmpty("CustomBullet");
            return null;
        }
        // setData runs first because it sets firedByPlayer, which the branch below reads to choose
        // the list.
        bullet.setData(_data);
        if (!bullet.firedByPlayer) {
            EntityCreatorAlphaGuns2
                    .addElementToCustomBulletList(CustomBulletManager.getInstance(), bullet, null);
        } else {
            EntityCreatorAlphaGuns2.addToPlayerCustomBulletList(PolygonMap.getInstance(), bullet, null);
        }
        return bullet;
    }

    @Override
    public void update() {
        // Kind 1 is set by switchToPlayerOwned. When the target dies, the nearest object within
        // 4000 is picked, excluding the dead target and the active player; InvalidEntity replaces
        // a null result so the hp check never meets null.
        if (bulletKind == 1) {
            if (targetEntity.hp <= 0) {
                ignoredIds.clear();
                ignoredIds.add(targetEntity.entityId);
                ignoredIds.add(ViewGameplay.playerQuery.getActivePlayer().entityId);
                targetEntity = PolygonMap.getInstance()
                        .findNearestGameObject(position, 4000, ignoredIds);
                if (targetEntity == null) {
                    targetEntity = InvalidEntity.getInstance();
                }
            }
        }
    }

    /**
     * A special bullet can be shot down: it collides on the destroyable layer and is targetable.
     */
    public void setupSpecialBullet() {
        collisionEnabled = true;
        targetable = true;
        collision.setLayer("enemyBulletDestroyable");
    }

    public void setPaused(boolean paused) {
        // Writes into bulletData, so it only works after setData has assigned it.
        bulletData.isPaused = paused;
    }

    /** Takes over the flags of the spawn data that setData does not read itself. */
    public void applyBulletData(BulletData data) {
        isDeactivated = data.isDeactivated;
    }

    /**
     * attributes is not cleared, so the config file is read only once no matter how often statics
     * are reset.
     */
    public static void resetStatics() {
        bulletPool = null;
        spineBulletTypes = null;
    }

    public static void loadAttributes() {
        if (attributes == null) {
            attributes =
                    new ConfigrationAttributes("Configs/GameObjects/Bullets/EnemyBullets/CustomBullet.csv");
        }
    }

    @Override
    public void onPostCreate() {
        super.onPostCreate();
    }

    @Override
    public void checkOutOfBounds() {
        // Initialized bullets skip the default bounds test; updateMovement bounces them off the
        // camera edges instead.
        if (bulletData == null || !bulletData.isInitialized) {
            super.checkOutOfBounds();
        }
    }

    public void onRecycle() {
        // Returns this bullet to the pool, then drops its trails and clears trailAdded so the next
        // trailEffect event can attach a trail again.
        bulletPool.recycle(this);
        if (trail != null) {
            trail = null;
        }
        for (int i = 0; i < trails.size(); i++) {
        }
        trails.clear();
        trailAdded = false;
    }

    public void renderSkeleton(PolygonSpriteBatch _renderContext) {
        // Only enemy bullets are drawn here.
        if (!firedByPlayer) {
            SpineSkeleton.drawEntity(_renderContext, animation.skeleton.skeleton, this);
        }
    }

    @Override
    public void onImpactEffect() {
        // With collision null the bullet stops taking hits; it is also hidden until setData shows
        // it again.
        collision = null;
        isHidden = true;
    }


    @Override
    public void onEvent(int _id) {
    }

    /**
     * Configures a pooled bullet for reuse. resetState must run first so that the fields set
     * below are not wiped.
     */
    public void setData(BulletData _data) {
        resetState();
        bulletData = _data;
        canFlip = _data.flipEnabled;
        if (_data.isHoming) {
            // initAttributes writes defaults into bulletData, so it must follow the assignment
            // above.
            initAttributes(_data);
        }
        // A negative lifetime means no expiry timer; otherwise onUpdateAnimation destroys the
        // bullet when this timer fires.
        if (_data.lifeTime >= 0) {
            delayTimer = new Timer(_data.lifeTime);
            delayTimer.activate();
        }
        if (_data.isSpineAnimation) {
            animation = secondaryAnimation;
            useSecondaryAnimation = true;
        } else {
            animation = spriteAnimation;
            useSecondaryAnimation = false;
        }
        if (animation.skeleton != null) {
            // bloodBone stays null when the skeleton has no bone of that name.
            bloodBone = animation.skeleton.skeleton.findBone("bloodBone");
        }
        animation.skeleton.skeleton.setToSetupPose();
        initialize(_data);


        speed = _data.speed;
        baseSpeed = speed;
        owner = _data.owner;
        hp = _data.hp;
        impactVfxId = _data.impactVfxId;
        animation.play(_data.animationId, false, -1);
        maxHp = hp;
        isEnergyBall = _data.animationId == energyBall3Id;
        animation.skeleton.skeleton.getRootBone().setScale(getScaleX(), getScaleY());
        animation.update();
        hasGravity = _data.hasGravity;


        // Mode 0 keeps the current setting, 1 makes the bullet destroyable, any other value makes
        // it indestructible.
        if (_data.destroyableMode != 0) {
            collisionEnabled = _data.destroyableMode == 1;
        }

        // An interval of -1 disables retargeting; otherwise updateMovement re-aims once when
        // angleTimer fires.
        if (_data.retargetInterval != -1) {
            angleTimer.setDuration(_data.retargetInterval);
            angleTimer.activate();
        }

        terminalVelocity = 10;

        // Scales the velocity that initialize left behind; if that was a unit direction such as
        // (0.6, 0.8), a speed of 10 gives (6, 8).
        velocity.x *= speed;
        velocity.y *= speed;

        setPaused(false);
        isHidden = false;
        hitObjects.clear();
        // create() uses firedByPlayer to choose the list, and later code uses it to choose homing
        // and trails.
        firedByPlayer = _data.isPlayerBullet;
        // Animations listed in spineBulletTypes collide with their skeleton's bounds; every other
        // animation gets a fixed 65 by 65 box.
        if (spineBulletTypes.get(animation.animationId) != null) {
            collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
        } else {
            collision = new CollisionAABB(this, 65, 65);
        }
        onPostCreate();
        // Marks the bullet as an enemy bullet; switchToPlayerOwned later changes it to 1.
        bulletKind = 2;
        if (collisionEnabled) {
            collision.setLayer("enemyBulletDestroyable");
        } else {
            targetable = false;
            collision.setLayer("enemyBulletNonDestroyable");
        }
        // A non-flippable bullet is left flipped on Y, and flipSkeleton never changes it because
        // it returns early when canFlip is false.
        animation.skeleton.skeleton.setFlipY(!canFlip);
        applyBulletData(_data);
        // This isHoming field only picks the draw path and whether the skeleton is shared; seeking
        // movement is chosen by bulletData.isHoming. Player bullets always draw their own
        // skeleton.
        if (!firedByPlayer) {
            isHoming = _data.animationId == sawLeftId
                    || _data.animationId == sawRightId
                    || _data.animationId == PlatformService.computeStringHash("enemyBullet69")
                    || _data.animationId == enemyBullet11Id;
        } else {
            isHoming = true;
        }
        if (!firedByPlayer) {
            // May be null when the manager has no trail data for this animation.
            trailMetaData = CustomBulletManager.getInstance().trailMetaById.get(_data.animationId);
        }
    }

    public final void initAttributes(BulletData _data) {
        elapsedTicks = 0;
        targetable = true;

        // Example: initialSpeed 0 becomes 10 and initialDuration -5 becomes 300; any positive
        // duration and any nonzero speed pass through unchanged.
        bulletData.initialSpeed = _data.initialSpeed == 0 ? defaultInitialSpeed : _data.initialSpeed;
        bulletData.initialDuration = _data.initialDuration > 0 ? _data.initialDuration : defaultInitialDuration;
        baseSpeed = _data.speed;
        angularVelocity = attributes.angularVelocity;

        // The team can already be 1 here only if this bullet was player-owned before resetState
        // ran.
        if (bulletKind == 1) {
            angularVelocity = attributes.playerChaserAngularVelocity;
        }

        if (_data.targetLockTime > 0) {
            targetLockTimer = new Timer(_data.targetLockTime);
            targetLockTimer.activate();
        }
        // Duration for the final wander phase in updateSeeking; it starts only when the lock timer
        // fires.
        randomTimer = new Timer(PlatformService.randomIntInRange(1, 12));
        targetEntity = ViewGameplay.playerQuery.getActivePlayer();
    }


    public final void updateSeeking() {
        // With deltaTime 1 each call adds 16, so at the default 300 the first 18 calls are launch
        // phase (288 < 300) and the 19th reaches 304.
        elapsedTicks += deltaTime * 16;
        if (elapsedTicks < bulletData.initialDuration) {
            speed = bulletData.initialSpeed;

            // Rotation 0 moves toward negative x: x uses -cos and y uses +sin, the same convention
            // updateMovement relies on when it sets rotation to the angle minus 180.
            position.x += (-speed * Utility.cosDegrees(rotation)) * deltaTime;
            position.y += (speed * Utility.sinDegrees(rotation)) * deltaTime;
            return;
        }

        speed = baseSpeed;
        // A dead or untargetable target stops steering; the bullet keeps flying straight along its
        // current rotation.
        if (targetEntity.hp <= 0 || !targetEntity.targetable) {
            velocity.x = -Utility.cosDegrees(rotation);
            velocity.y = Utility.sinDegrees(rotation);
            BulletUtils.advance(this);
            return;
        }
        // While the lock timer runs the bullet chases the target. When it fires, the camera's
        // screen point is fixed as a goal and the random timer starts; when that fires the bullet
        // is destroyed, though it still steers this frame.
        if (targetLockTimer != null && targetLockTimer.isEnabled()) {
            if (targetLockTimer.update(deltaTime)) {
                targetPoint = Utility.getCameraScreenPoint();
                targetLockTimer.deactivate();
                randomTimer.activate();
            }
            BulletUtils.steerTowardEntity(this, targetEntity, angularVelocity);
        } else if (randomTimer.isEnabled()) {
            if (randomTimer.update(deltaTime)) {
                randomTimer.deactivate();
                destroyBullet();
            }
            BulletUtils.steerTowardPoint(this, targetPoint, angularVelocity);
        } else {
            BulletUtils.steerTowardEntity(this, targetEntity, angularVelocity);
        }
    }


    @Override
    public void updateMovement() {
        com.esotericsoftware.spine.Bone bone = null;
        // A bone-attached bullet copies the bone's world position and, if asked, its negated
        // rotation, and skips all other movement.
        if ((bone = bulletData.attachedBone) != null) {
            position.x = bone.getWorldX();
            position.y = bulletData.attachedBone.getWorldY();
            if (bulletData.followBoneRotation) {
                rotation = -bulletData.attachedBone.getRotation();
            }
        } else {
            // angleTimer is deactivated on firing, so the bullet re-aims once at the nearest
            // object other than the player, at bulletData.speed.
            if (angleTimer.update()) {
                angleTimer.deactivate();
                ignoredIds.clear();
                ignoredIds.add(ViewGameplay.playerQuery.getActivePlayer().entityId);
                Entity _entity = PolygonMap.getInstance().findNearestGameObject(position, 4000, ignoredIds);

                if (_entity != null) {
                    float _angle = (float) Utility.angleBetween(this.position.x, this.position.y, _entity.position.x, _entity.position.y);
                    float _x = Utility.cosDegrees(_angle);
                    float _y = -Utility.sinDegrees(_angle);
                    rotation = _angle - 180;
                    velocity.setXY(_x * bulletData.speed, _y * bulletData.speed);
                }
            }

            if (bulletData != null && bulletData.isInitialized) {
                bounceOffCamera();
            }

            if (hasGravity) {
                applyGravity();
            }
            // Gravity is applied before the move, so it affects this frame's step.
            BulletUtils.advance(bullet, 1.0f);
        }
    }


    @Override
    public void onCollidedWith(GameObject _otherObject) {
    }

    @Override
    public void onHitTarget(GameObject _injuree) {
    }

    public void drawMesh(PolygonSpriteBatch _renderContext, Point _cameraOffset) {
        if (!isHoming) {
            Array _skeleton = animation.skeleton.skeleton.getSlots();
            // The manager caches, per animation id and slot index, local vertices, triangle
            // indices and textures; a slot with no cached vertices is skipped.
            DictionaryKeyValue<Integer, float[]> localVertices = CustomBulletManager.getInstance().floatTables.get(animation.animationId);
            DictionaryKeyValue<Integer, short[]> animatedTriangles = CustomBulletManager.getInstance().shortTables.get(animation.animationId);
            DictionaryKeyValue<Integer, Texture> animatedRegions = CustomBulletManager.getInstance().meshTables.get(animation.animationId);

            for (int i = 0, n = _skeleton.size; i < n; i++) {
                float[] temp = localVertices.get(i);
                if (temp != null) {
                    short[] animatedIndices = animatedTriangles.get(i);
                    System.arraycopy(temp, 0, floatBuffer, 0, temp.length);
                    // Cached vertices are local; move them to this bullet's position and rotation.
                    for (int ii = 0, nn = floatBuffer.length; ii < nn; ii += 5) {
                        float _vertexX = position.x + floatBuffer[ii];
                        float _vertexY = position.y + floatBuffer[ii + 1];
                        floatBuffer[ii] =
                                Utility.rotateXScaled(position.x, position.y, _vertexX, _vertexY, rotation, 1.0f, 1.0f) - _cameraOffset.x;
                        floatBuffer[ii + 1] =
                                Utility.rotateYScaled(position.x, position.y, _vertexX, _vertexY, rotation, 1.0f, 1.0f) - _cameraOffset.y;
                    }
                    _renderContext.draw(animatedRegions.get(i), floatBuffer, 0, temp.length, animatedIndices, 0, animatedIndices.length);
                }
            }
        } else {
            // These bullets keep their own posed skeleton, so it is drawn directly.
            SpineSkeleton.draw(_renderContext, animation.skeleton.skeleton, _cameraOffset);
        }

        if (Debug.debugEnabled) {
            collision.draw(_renderContext, _cameraOffset);
        }
    }

    public void drawCollision(PolygonSpriteBatch _renderContext, Point _cameraOffset) {
        collision.draw(_renderContext, _cameraOffset);
    }

    @Override
    public void renderSprite(PolygonSpriteBatch renderContext, Point cameraOffset) {
        SpineSkeleton.draw(renderContext, animation.skeleton.skeleton, cameraOffset);
        render(renderContext, cameraOffset);
        if (Debug.debugEnabled) {
            collision.draw(renderContext, cameraOffset);
        }
    }

    @Override
    public void drawTrails(PolygonSpriteBatch _renderContext, Point _offset) {
        if (trail != null) {
            trail.render(_renderContext, _offset);
        }
        for (int i = 0; i < trails.size(); i++) {
            trails.get(i).render(_renderContext, _offset);
        }
    }


    public final void bounceOffCamera() {
        // At most one axis is reversed per call, tested in this order; a bullet past both the
        // right and top edges flips x now and y on a later frame.
        if (velocity.x > 0 && right > CameraController.getMaxX()) {
            velocity.x = -velocity.x;
        } else if (velocity.x < 0 && left < CameraController.getLeft()) {
            velocity.x = -velocity.x;
        } else if (velocity.y > 0 && top > CameraController.getMaxY()) {
            velocity.y = -velocity.y;
        } else if (velocity.y < 0 && bottom < CameraController.getMinY()) {
            velocity.y = -velocity.y;
        }
    }


    @Override
    public void release() {
        if (releasing) {
            return;
        }
        releasing = true;
        if (spriteAnimation != null) {
            spriteAnimation.releaseResources();
        }
        spriteAnimation = null;
        super.release();
        releasing = false;
    }


    /**
     * Records that the bullet was tested against a view rect before the usual test.
     */
    @Override
    public boolean isInRect(Rect _r) {
        isInsidePath = true;
        return super.isInRect(_r);
    }

    public final void flipRotation() {
        if (!canFlip) {
            return;
        }

        if (!animation.skeleton.skeleton.getFlipY()) {
            rotation = -rotation;
        }
    }

    public final void flipSkeleton() {
        if (!canFlip) {
            return;
        }

        boolean isFacingLeft = velocity.x < 0;
        animation.skeleton.skeleton.setFlipY(isFacingLeft);
        if (!isFacingLeft) {
            rotation = -rotation;
        }
    }

    /**
     * Moves the bullet to the player layer, makes it untargetable, and sets the InvalidEntity
     * placeholder as target; update then looks for a new target whenever the current one's hp is
     * zero or less.
     */
    public void switchToPlayerOwned() {
        collision.setLayer("playerBullet");
        bulletKind = 1;
        if (bulletData.isHoming) {
            setUpdateCount(30);
        }
        targetEntity = InvalidEntity.getInstance();
        targetable = false;
    }

    @Override
    public String toString() {
        // owner must be non-null here, as set from the data in setData.
        return super.toString() + " owner [" + owner.getClass().getSimpleName() + "]";
    }

    @Override
    public void onUpdateAnimation() {
        if (trail != null) {
            trail.update();
        }
        for (int i = 0; i < trails.size(); i++) {
            BitmapTrail _trail = trails.get(i);
            _trail.update();
        }

        // bulletData.isHoming picks seeking movement, separate from the isHoming field used below.
        if (bulletData.isHoming) {
            updateSeeking();
        } else {
            updateMovement();
        }

        applyScrollOffset();
        // flipSkeleton and flipRotation pair up. For a bullet with x velocity of zero or more, the
        // first negates rotation and the second negates it back, so it is negated only for the
        // steps in between. A left-moving bullet is flipped on Y and its rotation is never
        // changed.
        flipSkeleton();
        CustomBulletManager stash = CustomBulletManager.getInstance();
        if (!isHoming) {
            // The first bullet of an animation updates the shared skeleton at the origin; the rest reuse it.
            if (!stash.bulletsByAnimationId.containsKey(animation.animationId)) {
                savedPosition.copyFrom(position);
                position.copyFrom(Point.ORIGIN);
                float localRotation = this.rotation;
                this.rotation = 0;
                stash.bulletsByAnimationId.put(animation.animationId, this);
                // Energy-ball animations are held paused.
                animation.setPaused(isEnergyBall);
                animation.update();
                this.rotation = localRotation;
                position.copyFrom(savedPosition);
            } else {
                if (Debug.debugEnabled) {
                    DebugScreenDisplay.addValue("SavedSkeletonUpdates", ++PolygonMap.getInstance().cullCount);
                }
                // Bullets reusing the shared skeleton refresh their trail data while they have no
                // trail.
                if (trail == null) {
                    trailMetaData = CustomBulletManager.getInstance().trailMetaById.get(bulletData.animationId);
                }
            }
        } else {
            animation.setPaused(isEnergyBall);
        }

        flipRotation();
        updateCollision();
        checkOutOfBounds();

        if (delayTimer != null && delayTimer.update(deltaTime)) {
            delayTimer.deactivate();
            destroyBullet();
        }
    }

    @Override
    public void onEventWithData(int _trackIndex, float _time, String _event) {
        // Expected event text: comma-separated, with hyphen-joined bone names in part 1 and a
        // trail texture name in part 2, optional parts 3 and 4 together, and an optional part 5.
        // At least three parts are needed. trailAdded makes this run once per bullet until
        // onRecycle clears it.
        if (_event.contains("trailEffect") && !trailAdded) {
            String[] splitString = _event.split(",");
            this.bulletData.trailTextureName = splitString[2];
            String[] boneNames = splitString[1].split("-");
            this.bulletData.trailBones = new com.esotericsoftware.spine.Bone[boneNames.length];
            for (int i = 0; i < bulletData.trailBones.length; i++) {
                // findBone gives null for a name the skeleton lacks, so a trail bone entry can be
                // null.
                bulletData.trailBones[i] =
                        animation.skeleton.skeleton.findBone(boneNames[i]);
            }
            // Example: "trailEffect,boneA-boneB,tex,10,20,5" with width 100 and scale 1 gives diff
            // 50 - 10 = 40, trailLength 20 and trailOffset increased by 5.
            int diff = animation.getWidth() / 2;
            diff *= getScaleX();
            if (splitString.length >= 5) {
                diff -=
                        Integer.parseInt(splitString[3]) * getScaleX();
                this.bulletData.trailLength = Integer.parseInt(splitString[4]);
            }
            trailAdded = true;
            if (splitString.length > 5) {
                this.bulletData.trailOffset += Integer.parseInt(splitString[5]);
            }

            if (!bulletData.isPlayerBullet) {
                BulletTrailMetaData metaData =
                        CustomBulletManager.getInstance().trailMetaById.get(this.bulletData.animationId);
            }
        }
    }

}
