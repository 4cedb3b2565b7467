/*
 * Spawns bullets from a movable emitter and can also drive a laser beam and chain lightning. Each
 * frame, onUpdateAnimation positions the spawner, then fires when spawnTimer elapses. It takes its
 * position from its path, from the camera when followCamera is set, or from a parent bone, which
 * is applied last and wins. fireShot plays sound and effects, then calls spawnBullet
 * bulletsPerShot times. spawnBullet fills the shared bulletData with a spread position, an angle
 * and a speed value before creating each CustomBullet. Switch and cinematic events start or stop
 * spawning and change its settings. Config values come from the map entry's attributes, with
 * configAttributes as the fallback.
 */
package com.taltavik.newgameproject;

import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.camera.CameraEventListerner;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;
import com.taltavik.newgameproject.enemies.EnemyUtils;
import com.taltavik.newgameproject.laserNode.LaserBeam;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;

import java.util.TreeSet;

/**
 * Implements CameraEventListerner so that onCameraEvent can move the spawner when followCamera is
 * set.
 */
public class BulletSpawner extends GameObject implements CameraEventListerner {
    public boolean isListDirty;
    public boolean inRectChecked;
    public float lifeSpan;

    public ArrayList<CustomBullet> spawnedBullets;
    public Entity attachedEntity;
    public boolean attachBulletsToBone;
    public boolean usesAltAngle;
    public String bulletType;
    public Bone[] trailBones;
    public int bulletHeight;
    public int bulletWidth;
    public int width;
    public int height;
    public int bulletsPerShot;
    public boolean isDisposing;
    /**
     * Static, so every spawner shares it; a patternType equal to this value makes the spread wrap
     * around instead of bouncing back.
     */
    public static int loopPattern = 1;
    public boolean followCamera;
    public boolean addsAngularOffset;
    public boolean isSpecial;
    public boolean targetPlayer;
    public boolean hasChainLightning;
    public ChainLightiningManager chainLightningManager;
    public Timer chainTimer;
    public float angularVelocity;
    /**
     * stepIndex is the current slot across the spread, stepCount is the number of slots, and
     * stepDirection is +1 or -1 for the back-and-forth pattern.
     */
    public int stepIndex, stepCount, stepDirection;
    public float spreadWidth;
    public boolean usesRelativeAngle;
    /**
     * Both lists are read once per bullet in spawnBullet, cycling through their elements;
     * speedValues is read every time, so it must be set.
     */
    public MultiValueList speedValues, angleValues;
    public int patternType;
    public Timer spawnTimer;
    public int frameIndex, baseAngle;
    public float secondaryChance;
    public int secondaryAnimIndex;
    public float laserLength, baseCameraHeight, baseCameraWidth, cameraOffsetX, cameraOffsetY;
    public int soundId;
    public int maxBulletCount;
    public int spawnedCount;
    public LaserBeam laserBeam;
    public boolean rotatesWithParent;
    public Timer linkDelayTimer, speedChangeTimer;
    public BulletSpawner linkedSpawner;
    /**
     * speedChanges maps a cumulative time to a velocity multiplier, and changeTimes holds the
     * times still pending in ascending order.
     */
    public DictionaryKeyValue<Float, Float> speedChanges;
    public TreeSet<Float> changeTimes;
    public boolean deactivateOnFinish;
    public Rect boundingRect;
    public static ConfigrationAttributes configAttributes;
    public ArrayList<CustomBullet> mapEntities;
    public ArrayList<Integer> impactSoundIds;
    public BulletData bulletData;
    public boolean destroyBulletsOnStart;
    public boolean hasSpecialImpact;
    public String idSuffix;
    public VFXData mainVFX, spawnVFX, secondaryVFX;
    public Entity spawnedVFX;

    /**
     * Stops every running spawner among the active player's children; any child of type 353 is
     * cast to BulletSpawner.
     */
    public static void stopPlayerSpawners() {
        ArrayList<Entity> entities = ViewGameplay.playerQuery.getActivePlayer().children;
        Entity entity;
        if (entities == null) {
            return;
        }

        Iterator<Entity> i = entities.iterator();
        while (i.hasNext()) {
            entity = i.next();
            if (entity != null && entity.type == 353) {
                BulletSpawner spawner = (BulletSpawner) entity;
                // Only spawners whose timer is enabled are stopped.
                if (spawner.spawnTimer.isEnabled()) {
                    spawner.stopSpawning();
                }
            }
        }
    }

    @Override
    public void onPostCreate() {
        // Integer division halves width and height, so a width of 25 gives left = x - 12 and right
        // = x + 12. Any exception is logged with the entity type instead of being thrown.
        try {
            left = position.x - width / 2;
            right = position.x + width / 2;
            bottom = position.y - height / 2;
            top = position.y + height / 2;
        } catch (Exception e) {
            Debug.log("ID ................ " + this.type);
            e.printStackTrace();
        }
    }

    @Override
    public void loadTutorialEntities() {
        super.loadTutorialEntities();
        // The value has the form "delay-name", e.g. "0.5-turret": this creates a 0.5 timer and
        // looks up "turret" plus idSuffix, first among named entities and then among named
        // spawners. A name of "null" turns the link off.
        String configValue = getConfigValue("bulletSpawnerToActivate");
        String[] vals = Utility.splitBy(configValue, "-");
        if (!vals[1].equals("null")) {
            // Allocating spawnedBullets here makes spawnBullet record each bullet, so the linked
            // spawner can later fire from their positions.
            spawnedBullets = new ArrayList<>();
            float delayTime = Float.parseFloat(vals[0]);
            linkDelayTimer = new Timer(delayTime);
            linkedSpawner = (BulletSpawner) PolygonMap.namedEntities.get(vals[1] + idSuffix);
            if (linkedSpawner == null) {
                linkedSpawner = PolygonMap.namedBulletSpawners.get(vals[1] + idSuffix);
            }
        }
        configValue = getConfigValue("changeSpeed");
        if (configValue != null) {
            speedChanges = new DictionaryKeyValue<>();
            changeTimes = new TreeSet<>();
            spawnedBullets = new ArrayList<>();
            // The value is a comma-separated list of "delta-multiplier" pairs, and the deltas add
            // up. "1-0.5,2-2" gives change times {1, 3} and multipliers {1: 0.5, 3: 2}. A pair
            // whose multiplier is "null" is skipped, and its delta is not added.
            String[] speedChangeAttributes = Utility.splitBy(configValue, ",");
            float timeMarker = 0;
            for (int i = 0; i < speedChangeAttributes.length; i++) {
                String[] timeVals = Utility.splitBy(speedChangeAttributes[i], "-");
                if (!timeVals[1].equals("null")) {
                    timeMarker += Float.parseFloat(timeVals[0]);
                    float changeValue = Float.parseFloat(timeVals[1]);
                    changeTimes.add(timeMarker);
                    speedChanges.put(timeMarker, changeValue);
                }
            }

            // The earliest time goes into the timer and is removed from the queue; the remaining
            // times are taken in order in onUpdateAnimation.
            if (changeTimes.size() > 0) {
                speedChangeTimer = new Timer(changeTimes.first());
                changeTimes.remove(changeTimes.first());
            }
        }
        boolean isLaser = Boolean.parseBoolean(getConfigValue("spawnLaser"));
        String laserAttributes = getConfigValue("laserAnticipation");
        if (isLaser) {
            // A parent of type 100, the player, marks the beam as the player's. updateLaser also
            // uses that parent ID to pin the beam's end to the camera edge.
            boolean playerBeam = parent.type == 100;
            // The beam starts with zero length at the spawner, is added to the map, and is
            // reshaped every frame by updateLaser.
            laserBeam = new LaserBeam(77, mapInfo, damage, playerBeam, PlatformService.getCachedString(this.frameIndex), laserAttributes, mainVFX);
            laserBeam.startPoint = new Point(position.x, position.y);
            laserBeam.endPoint = new Point(position.x, position.y);
            PolygonMap.getInstance().addEntityToMap(laserBeam);
            laserBeam.setVisible(true);
            // The key is looked up spelled exactly as written, and Integer.parseInt needs a whole
            // number here.
            laserLength = Integer.parseInt(getConfigValue("laserLenght"));
        }
    }

    public final String getConfigValue(String rawValue) {
        // A value on the map entry overrides the shared default. The fallback argument is
        // evaluated on every call, so configAttributes must be set before any lookup.
        return mapInfo.attributes.getOrDefault(rawValue, configAttributes.attributes.get(rawValue));
    }

    public void startSpawning() {
        // Resetting the count lets a spawner with maxBulletCount run a full batch again after each
        // restart.
        spawnedCount = 0;
        spawnTimer.activate(true);
    }

    public void stopSpawning() {
        if (name.contains("new")) {
            System.out.println(name);
        }
        spawnTimer.deactivate();
    }

    public final void destroyAllBullets() {
        // Event 611 goes to every custom bullet the map returns, not only to this spawner's
        // bullets. mapEntities afterwards refers to the list the map returned.
        this.isListDirty = true;
        mapEntities.clear();
        mapEntities = PolygonMap.getInstance().getCustomBullets();
        for (int i = 0; i < mapEntities.size(); i++) {
            mapEntities.get(i).onChildEvent(611, (Entity) this);
        }
    }

    public final void updatePosition() {
        // The path returns the new velocity, which is then scaled by speedMultiplier and the
        // frame's deltaTime to move the spawner.
        this.velocity = path.update(position, velocity, speedMultiplier, pathTypeValue);
        position.x += velocity.x * speedMultiplier * deltaTime;
        position.y += velocity.y * speedMultiplier * deltaTime;
    }

    @Override
    public void onRemoved() {
        // Bullets are cleared before the base removal runs, and only when destroyBulletsOnStart is
        // set.
        if (destroyBulletsOnStart) {
            destroyAllBullets();
        }
        super.onRemoved();
    }

    public final void fireShot() {
        // A helper timer is started only when it is not already running. The link delay and the
        // speed changes therefore count from a shot, and the link timer, which is deactivated once
        // it fires, restarts on the next shot.
        if (hasChainLightning && !chainTimer.isEnabled()) {
            chainTimer.activate();
        }
        if (linkDelayTimer != null && !linkDelayTimer.isEnabled()) {
            linkDelayTimer.activate();
        }

        if (speedChangeTimer != null && !speedChangeTimer.isEnabled()) {
            speedChangeTimer.activate();
        }

        // A soundId of -1 means the spawner plays no sound.
        if (soundId != -1) {
            SoundManager.playSound(soundId, soundVolume, false);
        }
        // A spawn effect is created only when spawnVFX is configured and no earlier effect is
        // still alive; onVFXFinished clears spawnedVFX. The flags of bulletData.targetEntity are
        // checked in this order: isSpecial, hasSpecialImpact, more than one bullet per shot,
        // targetPlayer. The last two branches use the same effect.
        if (spawnVFX != null && spawnedVFX == null) {
            if (((BulletSpawner) bulletData.targetEntity).isSpecial) {
                Bone targetFrame = bulletData.targetEntity.parentBone;
                if (targetFrame != null) {
                    // Passing the bone and its rotation makes the effect follow that bone.
                    spawnedVFX = VFXData.spawnAtPoint(spawnVFX, position, false, 1, targetFrame.getRotation(), 1, false, this, true, bulletData.targetEntity.parentBone);
                } else {
                    spawnedVFX = VFXData.spawnAtPoint(spawnVFX, position, false, 1, 0, 1, false, this, false, null);
                }
            } else if (((BulletSpawner) bulletData.targetEntity).hasSpecialImpact) {
                int impactVfxId = PlatformService.computeStringHash("impact_red10");
                spawnedVFX = AdditiveVFX.spawnAt(impactVfxId, position.x, position.y, true, 1, 0, 1, false,
                1f, 1f, 1f, 1f, 1, this, false, null);
            } else if (((BulletSpawner) bulletData.targetEntity).bulletsPerShot > 1) {
                int impactVfxId = PlatformService.computeStringHash("impact_red6");
                spawnedVFX = AdditiveVFX.spawnAt(impactVfxId, position.x, position.y, true, 1, 0, 1, false,
                1f, 1f, 1f, 1f, 1, this, false, null);
            } else if (((BulletSpawner) bulletData.targetEntity).targetPlayer) {
                int impactVfxId = PlatformService.computeStringHash("impact_red8");
                spawnedVFX = AdditiveVFX.spawnAt(impactVfxId, position.x, position.y, true, 1, 0, 1, false,
                1f, 1f, 1f, 1f, 1, this, false, null);
            } else {
                int impactVfxId = PlatformService.computeStringHash("impact_red8");
                spawnedVFX = AdditiveVFX.spawnAt(impactVfxId, position.x, position.y, true, 1, 0, 1, false,
                1f, 1f, 1f, 1f, 1, this, false, null);
            }
        }
        // A bulletsPerShot of zero or less spawns nothing.
        for (int i = 0; i < bulletsPerShot; i++) {
            spawnBullet();
        }
        // A maxBulletCount of -1 means no limit. The count is checked only after the whole shot,
        // so it can overshoot: with a limit of 10 and 3 bullets per shot, the counts run 3, 6, 9,
        // 12, and spawning stops after 12.
        if (maxBulletCount != -1) {
            if (spawnedCount >= maxBulletCount) {
                if (deactivateOnFinish) {
                    this.setRemovable(true);
                }
                stopSpawning();
            }
        }
    }

    public final void advanceStep() {
        // In the loop pattern, an index that reaches stepCount wraps to 0, so 3 slots give 0, 1,
        // 2, 0, 1, 2. This only works if stepDirection is already positive.
        if (patternType == loopPattern) {
            if (stepIndex == stepCount) {
                stepIndex = 0;
                return;
            }
            return;
        }
        // In the bounce pattern, an edge flips the direction and repeats the edge slot. With 3
        // slots the indices run 0, 1, 2, 2, 1, 0, 0, 1.
        if (stepIndex == -1) {
            stepDirection = 1;
            stepIndex = 0;
        } else if (stepIndex == stepCount) {
            stepDirection = -1;
            stepIndex = stepCount - 1;
        }
    }

    public final float computeSpreadX(float baseX) {
        // A zero spread returns the base X and leaves the step index unchanged.
        if (spreadWidth == 0) {
            return baseX;
        }
        // Spreads stepCount slots evenly across spreadWidth, centred on baseX, so stepCount must
        // be at least 2. A width of 100 with 3 slots gives a step of 50 and positions base-50,
        // base and base+50.
        float stepSize = spreadWidth / (stepCount - 1);
        float spreadX = baseX - spreadWidth / 2 + (stepIndex * stepSize);
        stepIndex += (1 * stepDirection);
        advanceStep();
        return spreadX;
    }

    /**
     * Left empty; the per-frame logic is in onUpdateAnimation.
     */
    @Override
    public void update() {
    }

    @Override
    public void updateObject() {
    }

    @Override
    public boolean isInRect(Rect rect) {
        // Records that a visibility check happened before returning the base result.
        inRectChecked = true;
        return super.isInRect(rect);
    }

    @Override
    public void render(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch renderContext, Point point) {
        // Outside debug mode, chain lightning is the only thing drawn. All debug shapes are drawn
        // offset by point.
        if (hasChainLightning) {
            chainLightningManager.render(renderContext, point);
        }
        if (Debug.showEntityProperties) {
            drawBounds(renderContext, point);
            // The debug overlay draws a grey 50x50 square and a magenta 6x6 centre mark, then the
            // path, the facing line and the id suffix.
            Bitmap.draw(renderContext, position.x - point.x - 25, position.y - point.y - 25, 50, 50, 175, 175, 175, 255);
            Bitmap.draw(renderContext, position.x - point.x - 3, position.y - point.y - 3, 6, 6, 255, 0, 255, 255);
            if (path != null) {
                path.draw(renderContext, point);
            }
            drawDebugLine(renderContext, point);
            if (!idSuffix.equals("")) {
                Bitmap.drawText(renderContext, "" + idSuffix, position.x, position.y, point);
            }
        }
    }

    /**
     * Draws a 100-unit line from the spawner, rotated by its rotation, to show which way bullets
     * fire when no other angle applies.
     */
    public final void drawDebugLine(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch renderContext, Point point) {
        float startX = position.x;
        float startY = position.y;
        float endX = startX + 100;
        float endY = startY;
        float rotatedEndX = Utility.rotateXOffset(startX, startY, endX, endY, rotation);
        float rotatedEndY = Utility.rotateYOffset(startX, startY, endX, endY, rotation);
        Bitmap.drawLine(renderContext, startX, startY, rotatedEndX, rotatedEndY, 2, 255, 0, 255, 255, point);
    }

    public final void initCameraOffsets() {
        // A value of zero means the camera has not been captured yet. The camera's size and the
        // spawner's offset from its centre are recorded once, so later frames can scale that
        // offset by zoom. With a base width of 800 and an offset of 100, a width of 1600 gives
        // scale 2 and puts the spawner at centreX - 200.
        if (baseCameraHeight == 0) {
            baseCameraHeight = CameraController.getHeight();
            cameraOffsetY = CameraController.getCenterY() - position.y;
        }
        if (baseCameraWidth == 0) {
            baseCameraWidth = CameraController.getWidth();
            cameraOffsetX = CameraController.getCenterX() - position.x;
        }
    }

    /**
     * Any animation event fires a shot, whatever its name; linked spawners are fired through this
     * method.
     */
    public void onAnimationEvent(String event) {
        fireShot();
    }

    /**
     * bulletData is shared and is rewritten before each bullet is created, so the values read by
     * CustomBullet.create are those set here for this bullet.
     */
    public final void spawnBullet() {
        // Computing the spread advances the step index, so each bullet in a shot takes the next
        // slot.
        float spawnX = computeSpreadX(position.x);

        bulletData.damageLevel = frameIndex;
        bulletData.impactEffect = mainVFX;
        bulletData.explosionEffect = spawnVFX;
        bulletData.impactSoundIds = impactSoundIds;
        bulletData.positionX = spawnX;
        bulletData.positionY = position.y;
        bulletData.lifeSpan = lifeSpan;
        bulletData.attachedBone = attachBulletsToBone ? parentBone : null;
        bulletData.isVisible = usesRelativeAngle;

        // The angle is chosen in order of precedence. Rotation is the default. angleValues
        // overrides it, adding rotation when addsAngularOffset is set. targetPlayer overrides
        // both, though angleValues still advances.
        float rotationAngle = this.rotation;

        if (angleValues != null) {
            rotationAngle = this.angleValues.nextValue() + (addsAngularOffset ? rotation : 0);
        }

        if (targetPlayer) {
            rotationAngle = EnemyUtils.angleToPlayer(spawnX, position.y, ViewGameplay.playerQuery.getActivePlayer());
        }

        // The angle becomes a unit direction with sine negated: 0 degrees gives (1, 0) and 90
        // degrees gives (0, -1).
        float velocityX = Utility.cosDegrees(rotationAngle);
        float velocityY = -(Utility.sinDegrees(rotationAngle));

        bulletData.velocityX = velocityX;
        bulletData.velocityY = velocityY;
        // speed receives the angle minus 180, e.g. 90 becomes -90, and friction receives the next
        // value from speedValues.
        bulletData.speed = rotationAngle - 180;
        bulletData.friction = speedValues.nextValue();

        // Rolls between 0 and 1. A secondaryChance of 0 never picks the secondary variant, and
        // 0.25 picks it about a quarter of the time. The secondary variant swaps damageLevel and
        // impactEffect.
        float secondaryFireRandom = PlatformService.randomFloatInRange(0.0f, 1f);


        bulletData.isPaused = secondaryFireRandom < secondaryChance;

        if (bulletData.isPaused) {
            bulletData.damageLevel = secondaryAnimIndex;
            bulletData.impactEffect = secondaryVFX;
        }
        bulletData.imageName = bulletType;
        bulletData.trailBones = trailBones;
        bulletData.priority = bulletHeight;
        bulletData.layer = bulletWidth;
        bulletData.isCollidable = false;
        bulletData.isDeactivated = isSpecial;

        // create can return null, so each use of newBullet checks for it first.
        CustomBullet newBullet = CustomBullet.create(bulletData);
        if (isSpecial) {
            if (newBullet != null) {
                newBullet.setupSpecialBullet();
                newBullet.damage = bulletData.damage;
                // The debug flag multiplies the damage of special bullets by 10.
                if (Debug.highDamage) {
                    newBullet.damage *= 10;
                }
            }
        }
        if (newBullet != null) {
            // spawnedBullets exists only when a link or speed changes are configured, so bullets
            // are tracked only in those cases.
            if (spawnedBullets != null) {
                spawnedBullets.add(newBullet);
            }
        }
        if (maxBulletCount != -1) {
            spawnedCount++;
        }
    }

    /**
     * Aims the beam along the spawner's rotation for laserLength. It uses the position from before
     * this frame's movement, because onUpdateAnimation calls it first.
     */
    public final void updateLaser() {
        if (laserBeam == null) {
            return;
        }
        // Clearing isDestroyed every frame keeps the beam active for as long as this spawner
        // updates it.
        laserBeam.isDestroyed = false;
        float startX = position.x;
        float startY = position.y;
        float endX = Utility.rotateXOffset(startX, startY, startX + laserLength, startY, rotation);
        float endY = Utility.rotateYOffset(startX, startY, startX + laserLength, startY, rotation);
        // When the parent has type 100, the beam's end Y is held at the camera's bottom edge.
        if (parent.type == 100) {
            endY = CameraController.getBottom();
        }

        laserBeam.startPoint.x = position.x;
        laserBeam.startPoint.y = position.y + 10;

        laserBeam.endPoint.x = endX;
        laserBeam.endPoint.y = endY;


        //Calculate Box Position
        float height = (((int) (((com.taltavik.gamemanager.FrameAnimation) laserBeam.animation).getHeight() * mapInfo.scale[1])) / 4);
        // The beam's half-thickness is split into perpendicular offsets. For a horizontal beam of
        // length 200, the angle is 0, gHeight is 0 and gWidth is h, giving vertices (0,h), (0,-h),
        // (200,-h), (200,h) relative to the spawner.
        float angle = Utility.atanDegrees((position.y - endY) / (position.x - endX));
        float gHeight = Utility.sinDegrees(angle) * height;
        float gWidth = Utility.cosDegrees(angle) * height;
        float collideX = endX - position.x;
        float collideY = endY - position.y;
        CollisionPoly p = laserBeam.collision.poly;

        p.vertices[0].x = 0 - gHeight;
        p.vertices[0].y = 0 + gWidth;

        p.vertices[1].x = 0 + gHeight;
        p.vertices[1].y = 0 - gWidth;

        p.vertices[2].x = collideX + gHeight;
        p.vertices[2].y = collideY - gWidth;

        p.vertices[3].x = collideX - gHeight;
        p.vertices[3].y = collideY + gWidth;

        // The vertices are relative to this position, so the box moves with the spawner.
        p.position[0] = position.x;
        p.position[1] = position.y;

        // Called again so the beam can refresh its state after the new points and box are set.
        laserBeam.onPostCreate();
    }

    @Override
    public boolean collidesWith(GameObject gameObject) {
        // The spawner itself never takes part in collisions.
        return false;
    }

    @Override
    public void onEvent(int i) {
    }

    @Override
    public void onEventWithData(int eventID, float val1, String val2) {
    }

    @Override
    public void moveBy(float dx, float dy, float dr, float sin, float cos) {
        // Returns early when nothing changed, or when a bone drives the position, because
        // onUpdateAnimation overwrites position from the bone anyway.
        if (dr == 0 && dy == 0 && dx == 0) {
            return;
        }

        if (parentBone != null) {
            return;
        }
        this.savePreviousPosition();

        // The offset is applied first, then the result is rotated about the parent by the given
        // sine and cosine, and only the difference is added. Rotation follows the parent only when
        // rotatesWithParent is set.
        position.x += dx;
        position.y += dy;

        float xout = Utility.rotateX(parent.position.x, parent.position.y, position.x, position.y, sin, cos);
        float yout = Utility.rotateY(parent.position.x, parent.position.y, position.x, position.y, sin, cos);

        xout -= position.x;
        yout -= position.y;

        if (rotatesWithParent) {
            rotation += dr;
        }

        position.x += xout;
        position.y += yout;

        // Re-registers with the spatial grid so lookups find the new position, then moves the
        // children.
        if (PolygonMap.getInstance() != null && gameObject != null) {
            PolygonMap.getInstance().grid.registerEntity(this);
        }
        updateChildren();
    }

    @Override
    public void onSwitchFloatEvent(Switch_v2 aSwitch, String key, float value) {
        // angularVelocity and activate are checked independently. An activate value of 1 starts
        // spawning, and any other value stops it.
        if (key.equals("angularVelocity")) {
            angularVelocity = value;
        }
        if (key.equalsIgnoreCase("activate")) {
            if (value == 1) {
                startSpawning();
            } else {
                stopSpawning();
            }
        }
        // Only one of these three keys can apply to a single event.
        if (key.equalsIgnoreCase("spawnInterval")) {
            spawnTimer.setDuration(value);
        } else if (key.equalsIgnoreCase("targetPlayer")) {
            targetPlayer = value == 1;
        } else if (key.equalsIgnoreCase("destroyAllBullets")) {
            destroyAllBullets();
        }
    }

    @Override
    public void onSwitchStringEvent(Switch_v2 aSwitch, String key, String value) {
        if (key.equalsIgnoreCase("followCamera")) {
            // Only the exact lowercase string "true" turns following on.
            followCamera = value.equals("true");
        }
    }

    @Override
    public void onCameraEvent() {
        // Skips the update when following is off, when camera updates are paused, or before
        // initCameraOffsets has captured a base size, which also avoids dividing by zero.
        if (!followCamera) {
            return;
        }
        if (CameraController.updatesPaused) {
            return;
        }
        if (baseCameraWidth == 0 || baseCameraHeight == 0) {
            return;
        }
        // Scales the stored offsets by the change in camera size, as onUpdateAnimation does.
        float scale = CameraController.getWidth() / baseCameraWidth;
        float xx = cameraOffsetX * scale;
        if (position == null) {
            position = new Point();
        }
        position.x = CameraController.getCenterX() - xx;

        float scaleY = CameraController.getHeight() / baseCameraHeight;
        float yy = cameraOffsetY * scaleY;
        position.y = CameraController.getCenterY() - yy;

        // The bounds become a fixed 100x100 box around the new position.
        bottom = position.y - 50;
        top = position.y + 50;
        right = position.x + 50;
        left = position.x - 50;
    }

    @Override
    public void destroy() {
        // The isDisposing flag blocks a second entry while teardown is running, for example if
        // destroying the attached entity calls back into this spawner. It is cleared once the base
        // destroy returns.
        if (isDisposing) {
            return;
        }
        isDisposing = true;
        if (spawnTimer != null) {
            spawnTimer.deactivate();
        }
        spawnTimer = null;
        if (attachedEntity != null) {
            attachedEntity.destroy();
        }
        attachedEntity = null;
        if (boundingRect != null) {
            boundingRect.dispose();
        }
        boundingRect = null;
        super.destroy();
        isDisposing = false;
    }

    @Override
    public void setRemovable(boolean removable) {
        // Passes the flag on to the laser beam. Chain lightning is cleared on every call,
        // including setRemovable(false).
        super.setRemovable(removable);
        if (laserBeam != null) {
            laserBeam.setRemovable(removable);
        }
        if (chainLightningManager != null) {
            chainLightningManager.clear();
        }
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void handleCinematicEvent(String varName, String[] attValues, Cinematic cinematic) {
        super.handleCinematicEvent(varName, attValues, cinematic);
        if (varName.equalsIgnoreCase("activate")) {
            startSpawning();
        } else if (varName.equalsIgnoreCase("deactivate")) {
            stopSpawning();
        } else if (varName.equalsIgnoreCase("spawnInterval")) {
            spawnTimer.setDuration(Float.parseFloat(attValues[1]));
        } else if (varName.equalsIgnoreCase("targetPlayer")) {
            targetPlayer = Boolean.parseBoolean(attValues[1]);
        } else if (varName.equalsIgnoreCase("followCamera")) {
            followCamera = attValues[1].equals("true");
        } else if (varName.equalsIgnoreCase("destroyAllBullets")) {
            destroyAllBullets();
        }
    }

    @Override
    public void onVfxComplete(VFX vfx, int i) {
        onVFXFinished(vfx);
    }

    /**
     * Clears spawnedVFX only when the finished effect is the one this spawner is tracking, which
     * allows fireShot to spawn a new one.
     */
    public final void onVFXFinished(Entity vfx) {
        if (this.spawnedVFX != null) {
            if (vfx.id == this.spawnedVFX.id) {
                this.spawnedVFX = null;
            }
        }
    }

    /**
     * Effect events as well as completions release the tracked effect, so the next shot can spawn
     * a fresh one.
     */
    @Override
    public void onVfxEvent(VFX vfx, int i, float v, String s) {
        onVFXFinished(vfx);
    }

    @Override
    public void onSpriteVfxEvent(SpriteVFX spriteVFX, int i) {
        onVFXFinished(spriteVFX);
    }

    @Override
    public void onAdditiveVfxComplete(AdditiveVFX additiveVFX, int i) {
        onVFXFinished(additiveVFX);
    }

    @Override
    public void onAdditiveVfxEvent(AdditiveVFX additiveVFX, int i, float v, String s) {
        onVFXFinished(additiveVFX);
    }

    @Override
    public void onFireVfxComplete(FireVFX fireVFX, int i) {
        onVFXFinished(fireVFX);
    }

    @Override
    public void onFireVfxEvent(FireVFX fireVFX, int i, float v, String s) {
        onVFXFinished(fireVFX);
    }

    @Override
    public void onResetEntity() {

    }

    /**
     * The steps run in a fixed order: chain lightning, laser, spin, camera follow, path, bone,
     * then firing. The bone comes after the path and camera, so it wins, and firing comes after
     * positioning, so bullets start from this frame's position.
     */
    @Override
    public void onUpdateAnimation() {
        if (hasChainLightning) {
            chainLightningManager.update();
            // Each time chainTimer elapses, lightning is fired at the enemy nearest the active
            // player, if there is one.
            if (chainTimer.update()) {
                GameObject target = PolygonMap.getInstance().findNearestEnemy(ViewGameplay.playerQuery.getActivePlayer(), null);
                if (target != null) {
                    chainLightningManager.fire(target);
                }
            }
        }
        updateLaser();
        savePreviousPosition();
        rotation += angularVelocity;
        rotation = Utility.normalizeAngle(rotation);
        if (followCamera) {
            // The first frame with following on captures the camera offsets, so later frames have
            // a non-zero base size to divide by.
            initCameraOffsets();
            float scale = CameraController.getWidth() / baseCameraWidth;
            float xx = cameraOffsetX * scale;
            position.x = CameraController.getCenterX() - xx;

            float scaleY = CameraController.getHeight() / baseCameraHeight;
            float yy = cameraOffsetY * scaleY;
            position.y = CameraController.getCenterY() - yy;
        }
        if (path != null) {
            updatePosition();
        }

        if (parentBone != null) {
            position.x = parentBone.getWorldX();
            position.y = parentBone.getWorldY();
            // With a relative angle, the rotation is baseAngle minus the bone's rotation, in
            // either world or local form.
            if (usesRelativeAngle) {
                if (usesAltAngle) {
                    rotation = baseAngle - parentBone.getWorldRotationX();
                } else {
                    rotation = baseAngle - parentBone.getRotation();
                }
            }
            setScaleXY(parentBone.getWorldScaleX(), parentBone.getWorldScaleY());
        }

        if (spawnTimer.update(deltaTime)) {
            fireShot();
        }
        updateChildren();

        if (linkedSpawner != null && linkDelayTimer != null) {
            // When the delay elapses, the linked spawner is moved onto each tracked bullet in turn
            // and fires there. It ends up at the last bullet's position.
            if (linkDelayTimer.update()) {
                for (int i = 0; i < spawnedBullets.size(); i++) {
                    CustomBullet bullet = spawnedBullets.get(i);
                    linkedSpawner.position.x = bullet.position.x;
                    linkedSpawner.position.y = bullet.position.y;
                    linkedSpawner.onAnimationEvent(this.name);
                }
                linkDelayTimer.deactivate(); // delete after one shot
                // The list is kept for whichever timer acts later. It is cleared here only if no
                // speed change exists or the link delay is the longer of the two.
                if (speedChangeTimer == null || linkDelayTimer.getDuration() > speedChangeTimer.getDuration()) {
                    spawnedBullets.clear();
                }
            }
        }
        if (speedChangeTimer != null && speedChangeTimer.update()) {
            for (int i = 0; i < spawnedBullets.size(); i++) {
                CustomBullet bullet = spawnedBullets.get(i);
                // Looks up the multiplier by the timer's duration, which equals a cumulative key.
                // With {1: 0.5, 3: 2}, velocities halve at the first change, the duration becomes
                // 3, and the next change doubles them.
                bullet.velocity.x *= speedChanges.get(speedChangeTimer.getDuration());
                bullet.velocity.y *= speedChanges.get(speedChangeTimer.getDuration());
            }
            if (changeTimes.size() > 0) {
                float nextTime = changeTimes.first();
                changeTimes.remove(changeTimes.first());
                speedChangeTimer.setDuration(nextTime);
            } else {
                speedChangeTimer.deactivate();
                // After the last change, the list is cleared unless the link timer still needs it.
                if (linkDelayTimer == null || speedChangeTimer.getDuration() > linkDelayTimer.getDuration()) {
                    spawnedBullets.clear();
                }
            }
        }
    }

    /**
     * Returns its elements round-robin: with three elements the order is 0, 1, 2, 0. An empty list
     * cannot be read.
     */
    public class MultiValueList {
        public ArrayList<MultiValueElement> elements;
        public int index;


        public float nextValue() {
            MultiValueElement element = elements.get(index);
            index++;
            if (index >= elements.size()) {
                index = 0;
            }
            return element.getValue();
        }
    }

    public interface MultiValueElement {
        float getValue();
    }


    /**
     * Passes max + 1 as the upper bound, so min 2 and max 4 call randomIntInRange(2, 5).
     */
    public class RangeInt implements MultiValueElement {
        public int min, max;

        @Override
        public float getValue() {
            return PlatformService.randomIntInRange(min, max + 1);
        }
    }

    /**
     * Widens the upper bound by 0.1, so min 1 and max 2 call randomFloatInRange(1, 2.1).
     */
    public class RangeFloat implements MultiValueElement {
        public float min, max;

        @Override
        public float getValue() {
            return PlatformService.randomFloatInRange(min, max + 0.1f);
        }
    }

    /**
     * Returns the same fixed value every time.
     */
    public class SingleFloat implements MultiValueElement {
        public float value;

        @Override
        public float getValue() {
            return value;
        }
    }

    /**
     * Protected, so instances are created only from this package or from subclasses; the base
     * constructor receives 0.
     */
    protected BulletSpawner() {
        super(0);
    }
}
