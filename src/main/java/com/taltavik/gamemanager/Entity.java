/*
 * Base class for map objects that are updated and drawn each frame. It builds its state from an
 * EntityMapInfo's attributes and keeps a parent/child tree whose children follow the parent's
 * movement. It also handles Spine animation events, which spawn or stop visual effects, toggle
 * overlays, fire switches and start bullet spawners. updateEntity is the per-frame entry: it saves
 * the previous pose, advances either the active cinematic or the animation, runs update on its
 * interval, moves children and refreshes the health bar. Setup has two steps: the constructor
 * reads the entity's own attributes, then initAfterAllObjectsCreated resolves other entities by
 * name through PolygonMap.namedEntities. prepareForRemoval winds down effects and notifies
 * listeners, and release tears down owned objects.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.Color;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;

import com.taltavik.debug.Debug;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.cinematic.CinematicEventListener;
import com.taltavik.gamemanager.cinematic.EntityTimeLineManager;
import com.taltavik.gamemanager.cinematic.timeLine.CinematicTimeLine;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.particleEngine.ParticleEffectEventListener;
import com.taltavik.gamemanager.permanence.SpinePermanenceParticle;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BulletSpawner;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.FireVFX;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.HealthBar;
import com.taltavik.newgameproject.ObjectBottom;
import com.taltavik.newgameproject.Parachute;
import com.taltavik.newgameproject.ParticleFX;
import com.taltavik.newgameproject.SpriteVFX;
import com.taltavik.newgameproject.Trail;
import com.taltavik.newgameproject.TrailJsonData;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.VFXData;
import com.taltavik.newgameproject.Wave;
import com.taltavik.newgameproject.bubblepopper.Bubble;
import com.taltavik.newgameproject.bubblepopper.powerups.FusionVFX;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.ViewGameplayBubble;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineEventData;

public abstract class Entity implements AnimationEventListener, CinematicEventListener, ParticleEffectEventListener
{
    /**
     * Counter shared by all entities; each construction takes the next value as its id, so ids
     * rise in creation order.
     */
    public static int instanceCounter;

    public static void initStatic() {
    }

    public static void initDebugRender(Bitmap debugScreen) {
    }


    /**
     * Rotation in degrees; updateChildren passes its per-frame change to sinDegrees and
     * cosDegrees.
     */
    public float rotation = 0;
    public PathWay path;
    /**
     * Path mode: 0 loop (the default), 1 ping-pong, 2 once. parsePathType and onSwitchCommand set
     * it.
     */
    public int pathTypeValue = 0;
    public boolean isTargeted;
    public ArrayList<EntityLifecycleListener> lifecycleListeners = new ArrayList<>();
    /**
     * One timeline manager per cinematic id, registered by addTimeline; startCinematic picks the
     * current one from here.
     */
    public DictionaryKeyValue<Integer, EntityTimeLineManager> timeLineManagers = new DictionaryKeyValue<>();
    public boolean cinematicActive;
    public EntityMapInfo originalMapInfo;
    public Animation animation;
    public float currentVolume = 1.0f;
    public float maxVolume = 1.0f;
    public DictionaryKeyValue<Integer, Long> lastEventTimes = new DictionaryKeyValue<>();
    public DictionaryKeyValue<Integer, Long> eventCooldowns = new DictionaryKeyValue<>();
    public boolean snapToEdge;
    /**
     * Manager of the cinematic now driving this entity, or null; cinematicActive is set and
     * cleared together with it.
     */
    public EntityTimeLineManager timeLineManager;
    public boolean drawDebugBounds;
    public Bubble bubble;

    /**
     * Animation events 46/47 set and clear this flag, and 48/49 do the same for topOverlayFlag;
     * while a flag is set, updateEntity raises the matching overlay on the map each frame.
     */
    public boolean bottomOverlayFlag = false;
    public boolean topOverlayFlag = false;
    public boolean bottomOverlayFlag2 = false;
    public Wave wave;
    public int waveIndex;
    public int entityId;
    /**
     * Entities named in the entitiesToDrawForTuts attribute, resolved by loadTutorialEntities and
     * painted by the tutorial draw methods.
     */
    public Entity[] entitiesToDraw;
    public boolean isLinked;
    public String[] spawnTags;
    public boolean released = false;
    /**
     * -1 updates nothing extra, 0 updates the animation and collision bounds, and 1 runs the full
     * onUpdateAnimation while a cinematic plays; see updateCinematic.
     */
    public int cinematicUpdateType = -1;
    public boolean isPaused;
    public float followPlayerXLerp;
    public boolean followPlayerX;
    public boolean spawnAtPlayerX;
    public boolean spawnAtPlayerY;
    public float lastZ;
    public boolean frozen;
    public boolean isBlocked;
    public Bone renderContext;
    public boolean canMove;
    /**
     * Skeleton slot this entity is drawn in, set by linkAnimationEvent; while it is set, drawDebug
     * skips the normal render call.
     */
    public Slot slotLink;
    public boolean hidden;
    public int[] cachedIndices;
    public int lastEventType = -1;
    public float speedMultiplier = 1.0f;
    public boolean needsUpdate;
    public Bone parentBone;
    public float hitScale;
    public boolean isStatic;
    public boolean isRecentered;
    public boolean angleCalculated;
    public float followPlayerRotation;
    public boolean invisible;
    public boolean canBeSummoned;
    public boolean isSpawned;
    public boolean isHighlighted;
    public boolean skipCollision;
    public boolean isPooled;
    public boolean isFlipped;
    public boolean isOnScreen;
    public int spawnCount = 0;
    public CollisionPoly collisionPoly;
    public CollisionPoly secondaryCollisionPoly;
    public float hp;
    public float maxHp;
    public float damage;

    public boolean activated;

    /**
     * Sets the flag and runs the onDeactivate hook, then passes a small-mode bar to
     * releaseHealthBar. For that mode releaseHealthBar only calls setupBar and leaves the bar with
     * this entity.
     */
    public final void activate() {
        activated = true;
        onDeactivate();

        if (healthBar != null && healthBar.showMode == Constants.SHOW_HP_BAR.smallHpBarId)
        {
            releaseHealthBar();
        }
    }

    public boolean isActive() {return activated;}

    /**
     * Clearing the flag also stops looping skeleton sounds and puts the current timelines to
     * sleep, through resetAnimationState.
     */
    public final void deactivate() {
        activated = false;
        resetAnimationState();
    }

    /**
     * Moves a big bar into a shared ViewGameplay slot: bigHpBarId goes to healthBarLeft,
     * bigLeftHpBarId goes to healthBarRight, and the entity drops its own reference.
     * updateHealthBar and clearDeadHealthBars still find the bar through its owner id. Bars in
     * other modes stay on the entity after setupBar. healthBar must be non-null.
     */
    public void releaseHealthBar() {
        healthBar.setupBar();
        int barType = healthBar.showMode;
        if (barType == Constants.SHOW_HP_BAR.bigHpBarId)
        {
            ViewGameplay.healthBarLeft = healthBar;
            healthBar = null;
        }
        else if (barType == Constants.SHOW_HP_BAR.bigLeftHpBarId)
        {
            ViewGameplay.healthBarRight = healthBar;
            healthBar = null;
        }
    }

    public void onDeactivate() {}

    public void onCinematicStart() {
    }

    public void addLifecycleListener(EntityLifecycleListener listener) {
        lifecycleListeners.add(listener);
    }

    /**
     * Stops a different cinematic that is already driving this entity, then switches to the
     * manager registered for this cinematic's id and restarts it. addTimeline must have registered
     * that id first, because the manager is used without a null check.
     */
    public final void startCinematic(Cinematic cinematic) {
        if (timeLineManager != null && timeLineManager.cinematic.id != cinematic.id) {
            Debug.logInfo("Deactivating Cinematic: " + timeLineManager.cinematic + " in  " + this + " because of: " + cinematic.name);
            timeLineManager.cinematic.stop();
        }
        timeLineManager = timeLineManagers.get(cinematic.getId());
        cinematicActive = true;
        timeLineManager.restart();
        onCinematicBegin(cinematic);
    }

    public void onCinematicBegin(Cinematic cinematic) {
    }

    /**
     * Ends only the cinematic now playing; an end from another cinematic, or one arriving when
     * none is active, is ignored so it cannot clear a newer cinematic.
     */
    public final void endCinematic(Cinematic cinematic) {
        if (timeLineManager == null) {
            return;
        }
        if (timeLineManager.cinematic.id != cinematic.id) {
            return;
        }
        timeLineManager = null;
        cinematicActive = false;
        onCinematicEnd(cinematic);
    }

    /**
     * Stops the current manager only while a cinematic is active; the onCinematicStopped hook runs
     * either way.
     */
    public final void stopCinematic(Cinematic cinematic) {
        if (cinematicActive) {
            timeLineManager.stop();
        }
        onCinematicStopped(cinematic);
    }

    /**
     * When the cinematic names a trigger entity, the end is forwarded to that entity, whose name
     * must resolve in PolygonMap.namedEntities.
     */
    public void onCinematicEnd(Cinematic c) {
        String triggerName = c.triggerName;
        if (triggerName != null)
        {
            Entity entity = PolygonMap.namedEntities.get(triggerName);
            entity.onCinematicEnd(c);
        }
    }


    public void onFrameEnd() {
    }

    public void onResetEntity() {
        resetEntity();
    }

    /**
     * Gives the manager a back-reference to this entity before storing it under the cinematic id.
     */
    public void addTimeline(int cinematicId, EntityTimeLineManager eTimeLineManager) {
        eTimeLineManager.setEntity(this);
        timeLineManagers.put(cinematicId, eTimeLineManager);
    }

    /**
     * Removes this entity from each registered cinematic's actor list and empties the dictionary
     * with removeCurrent while iterating. It then drops any running manager, so no timeline keeps
     * driving the entity.
     */
    public void detachFromTimelines() {
        Iterator<Integer> keys = timeLineManagers.iterator2();
        while (keys.moveNext()) {
            timeLineManagers.get(keys.getCurrent()).cinematic.removeActor(this);
            keys.removeCurrent();
        }
        if (timeLineManager != null) {
            cinematicActive = false;
            timeLineManager = null;
        }
    }

    /**
     * The id is taken from the shared counter when the field is initialised; idKey holds the same
     * value, boxed once.
     */
    public final int id = instanceCounter++;
    public int type;
    public Integer idKey = id;
    public boolean removable;


    public int flags;
    /**
     * Bounding edges in world units; updateObjectBounds fills them from the collision, taking top
     * from getMinY and bottom from getMaxY.
     */
    public float left, right, top, bottom;

    public Point position = new Point();
    public float z;
    public Point tempPosition = new Point();
    public ObjectBottom bottomObject;
    public Point scaleVector;
    public Point spawnOffset;
    public GameObject gameObject;
    public float baseScale = 1.0f;


    public Color tintColor;


    public boolean active;
    public EntityMapInfo mapInfo;
    public Enemy enemy;
    public Bullet bullet;
    /**
     * update runs once every updateInterval calls of updateEntity, counted by updateCounter.
     */
    public int updateInterval = 1;
    public int updateCounter;


    /**
     * addChild and removeChild keep childNames in step with children.
     */
    public ArrayList<String> childNames;
    public ArrayList<Entity> children;
    public Entity parent;
    /**
     * Holds the effects spawned by animation events, keyed animName + "/" + boneName, so a later
     * event on the same bone can find them to replace or stop them.
     */
    public DictionaryKeyValue<String, Entity> childrenByName;
    public String parentName;
    public DictionaryKeyValue<String, Switch_v2> switchesByName;
    public DictionaryKeyValue<String, BulletSpawner> spawnersByName;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public float scaleZ = 1.0f;
    /**
     * Pose at the start of the current frame or moveBy call; updateChildren compares it with the
     * current pose.
     */
    public float lastX;
    public float lastY;
    public float lastRotation;

    /**
     * clearParent installs the InvalidEntity placeholder, so parent starts non-null and code can
     * test parent.type against -1 instead of null.
     */
    public Entity() {
        clearParent();
        scaleVector = new Point(1, 1, 1);
        spawnOffset = new Point();
        tintColor = new Color(1, 1, 1, 1);
        childrenByName = new DictionaryKeyValue<>();
        switchesByName = new DictionaryKeyValue<>();
        spawnersByName = new DictionaryKeyValue<>();
        hitScale = 1;
        debugLines = new ArrayList<>();
        canSpawnVfx = true;
        setActive(true);
        ArrayList<String> test = new ArrayList<>();
    }

    /**
     * Builds the entity from its map record, and the order matters. initZ reads mapInfo, the scale
     * setters call updateScale, and createHealthBar receives the position object that setPosition
     * has just installed.
     */
    public Entity(EntityMapInfo eInfo) {
        this();
        mapInfo = eInfo;
        try {
            initZ();
        } catch (Exception e) {
            e.printStackTrace();
        }

        originalMapInfo = mapInfo;
        name = mapInfo.name;
        setPosition(eInfo.position);
        rotation = eInfo.rotation[2];
        setScaleXY(eInfo.scale[0], eInfo.scale[1]);

        // steamScaleY overrides only the y scale and keeps the x scale that was just set.
        if (eInfo.attributes.containsKey("steamScaleY")) {
            setScaleXY(getScaleX(), Float.parseFloat(eInfo.attributes.get("steamScaleY")));
        }

        tempPosition = new Point(0, 0);
        baseScale = 1;
        // The tint is built from the map's tintColor components. initTint must run after this()
        // has created the default tint.
        initTint(eInfo);
        parseParent(eInfo.attributes);
        healthBar = createHealthBar(eInfo);
        parsePathType(eInfo);
        parseVolume(eInfo);
        parseCinematicUpdateType(eInfo);

        parseSpawnAtPlayer(eInfo);
        parseFollowPlayer(eInfo);
        DictionaryKeyValue<String, String> properties = eInfo.properties;
        // Only a case-insensitive "true" makes a GUI entity; missing properties count as false.
        isGuiEntity = properties != null && properties.getOrDefault("isGUIEntity", "false").equalsIgnoreCase("true") ? true : false;

        if (eInfo.attributes.containsKey("removeForSteam")) {
            setRemovable(true);
        }
        if (eInfo.attributes.containsKey("givePowerUp")) {
            givesPowerUp = true;
        }
        debugPoints = new ArrayList<>();
    }

    // Builds a unique draw depth from the map z value with the entity id as decimals.
    public void initZ() {
        // The integer part of the map z is kept and the id is appended after ".0". Map z 5.7 with
        // id 42 gives the string "5.042", so z is 5.042; map z -2.5 with id 42 gives -2.042.
        z = Float.parseFloat((int) mapInfo.position[2] + ".0" + id);
    }

    /**
     * A missing attribute gives -1; unrecognised text leaves the current value.
     */
    public void parseCinematicUpdateType(EntityMapInfo eInfo) {
        String cinematicUpdateType = eInfo.attributes.getOrDefault("cinematicUpdateType", null);
        if (cinematicUpdateType == null) {
            setCinematicUpdateType(-1);
        } else if (cinematicUpdateType.equalsIgnoreCase("updateAnimationAndCollision")) {
            setCinematicUpdateType(0);
        } else if (cinematicUpdateType.equalsIgnoreCase("updatePhysics")) {
            setCinematicUpdateType(1);
        }
    }

    public void setCinematicUpdateType(int updateType) {
        cinematicUpdateType = updateType;
    }


    /**
     * Only "true" or "false" (any case) change each flag; a missing attribute clears it, and any
     * other text leaves the previous value.
     */
    public void parseSpawnAtPlayer(EntityMapInfo eInfo) {
        String spawnAtPlayerX = eInfo.attributes.getOrDefault("spawnAtPlayerX", null);
        if (spawnAtPlayerX == null) {
            this.spawnAtPlayerX = false;
        } else if (spawnAtPlayerX.equalsIgnoreCase("true")) {
            this.spawnAtPlayerX = true;
        } else if (spawnAtPlayerX.equalsIgnoreCase("false")) {
            this.spawnAtPlayerX = false;
        }

        String spawnAtPlayerY = eInfo.attributes.getOrDefault("spawnAtPlayerY", null);
        if (spawnAtPlayerY == null) {
            this.spawnAtPlayerY = false;
        } else if (spawnAtPlayerY.equalsIgnoreCase("true")) {
            this.spawnAtPlayerY = true;
        } else if (spawnAtPlayerY.equalsIgnoreCase("false")) {
            this.spawnAtPlayerY = false;
        }
    }


    /**
     * followPlayerXLerp is read only when followPlayerX is "true"; a missing or unparseable value
     * falls back to 0.5.
     */
    public void parseFollowPlayer(EntityMapInfo eInfo) {
        String followPlayerX = eInfo.attributes.getOrDefault("followPlayerX", null);
        if (followPlayerX == null) {
            this.followPlayerX = false;
        } else if (followPlayerX.equalsIgnoreCase("true")) {
            this.followPlayerX = true;
            String followPlayerXLerp = eInfo.attributes.getOrDefault("followPlayerXLerp", null);
            if (followPlayerXLerp != null) {
                try {
                    this.followPlayerXLerp = Float.parseFloat(followPlayerXLerp);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    this.followPlayerXLerp = 0.5f;
                }
            } else {
                this.followPlayerXLerp = 0.5f;
            }
        } else if (followPlayerX.equalsIgnoreCase("false")) {
            this.followPlayerX = false;
        }
    }

    /**
     * pathType defaults to "loop". "pingPong" sets 1 and "once" sets 2, while "loop" and unknown
     * names leave pathTypeValue unchanged (0 on a new entity). snapToEdge becomes true whenever
     * the attribute exists, whatever its value.
     */
    public final void parsePathType(EntityMapInfo eInfo) {
        snapToEdge = eInfo.attributes.containsKey("snapToEdge");
        String pathType;
        if (eInfo.attributes.containsKey("pathType")) {
            pathType = eInfo.attributes.get("pathType");
        } else {
            pathType = "loop";
        }
        if (pathType.equalsIgnoreCase("pingPong")) {
            pathTypeValue = 1;
        } else if (pathType.equalsIgnoreCase("once")) {
            pathTypeValue = 2;
        }
    }

    public void parseVolume(EntityMapInfo eInfo) {
        // Without a maxVolume attribute the field keeps its default of 1.0; a non-numeric value
        // throws NumberFormatException.
        maxVolume = eInfo.attributes.containsKey("maxVolume") ? Float.parseFloat(eInfo.attributes.get("maxVolume")) : maxVolume;
        Boolean.parseBoolean(eInfo.attributes.getOrDefault("useVolumeScaling", "true"));
    }

    /**
     * Starts the entity at full health: hp and maxHp both take the value.
     */
    public void setMaxHp(float hp) {
        this.hp = hp;
        this.maxHp = hp;
    }

    public void initTint(EntityMapInfo eInfo) {
        tintColor = new Color(eInfo.tintColor[0], eInfo.tintColor[1], eInfo.tintColor[2], eInfo.tintColor[3]);
    }

    /**
     * Tears down owned objects and nulls their references. It also releases the parent and every
     * child. The released flag makes a re-entrant call return at once, for example when the
     * parent's release reaches back to this child. The flag is cleared again at the end.
     */
    public void release() {

        if (released) {
            return;
        }
        released = true;

        if (mapInfo != null) {
            mapInfo.dispose();
        }
        mapInfo = null;
        if (originalMapInfo != null) {
            originalMapInfo.dispose();
        }
        originalMapInfo = null;
        // Each linked switch and spawner is released before the map is cleared; null entries are
        // skipped.
        if (switchesByName != null) {
            Iterator<String> it;
            String key;
            it = switchesByName.iterator2();
            while (it.moveNext()) {
                key = it.getCurrent();
                if (switchesByName.get(key) != null) {
                    switchesByName.get(key).release();
                }
            }
            switchesByName.clear();
        }
        switchesByName = null;

        if (spawnersByName != null) {
            Iterator<String> it;
            String key;
            it = spawnersByName.iterator2();
            while (it.moveNext()) {
                key = it.getCurrent();
                if (spawnersByName.get(key) != null) {
                    spawnersByName.get(key).release();
                }
            }
            spawnersByName.clear();
        }
        spawnersByName = null;

        if (gameObject != null) {
            gameObject.release();
        }
        gameObject = null;
        if (position != null) {
            position.dispose();
        }
        position = null;
        if (tempPosition != null) {
            tempPosition.dispose();
        }
        tempPosition = null;
        if (enemy != null) {
            enemy.release();
        }
        enemy = null;
        if (bullet != null) {
            bullet.release();
        }
        bullet = null;
        tintColor = null;
        if (path != null) {
            path.dispose();
        }
        path = null;
        // The whole tree is released, not only this entity: the parent first, then each non-null
        // child.
        if (parent != null) {
            parent.release();
        }
        parent = null;
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                if (children.get(i) != null) {
                    children.get(i).release();
                }
            }
            children.clear();
        }
        children = null;
        if (childNames != null) {
            childNames.clear();
        }
        childNames = null;
        cachedIndices = null;
        if (lifecycleListeners != null) {
            lifecycleListeners.clear();
        }
        lifecycleListeners = null;
        if (timeLineManager != null) {
            timeLineManager.dispose();
        }
        timeLineManager = null;
        if (spawnOffset != null) {
            spawnOffset.dispose();
        }
        spawnOffset = null;
        if (scaleVector != null) {
            scaleVector.dispose();
        }
        scaleVector = null;
        spawnTags = null;
        if (wave != null) {
            wave.release();
        }
        wave = null;
        renderContext = null;

        if (healthBar != null) {
            healthBar.dispose();
        }
        healthBar = null;

        released = false;
    }

    /**
     * When leaving mode 2 (once), path.updateDirection runs, so path must be set in that case.
     */
    public void setPathType(int pathType) {
        int old = pathTypeValue;
        pathTypeValue = pathType;
        if (old == 2) {
            path.updateDirection();
        }
    }

    /**
     * Called by the parent's updateChildren. It applies the parent's translation, then recomputes
     * the position with Utility.basisMixX/Y from the parent's position and the sine and cosine of
     * the parent's rotation change. It registers with the map's grid when there is a game object,
     * then cascades. The child's own rotation is unchanged, so its children receive a dr of zero.
     */
    public void moveBy(float dx, float dy, float dr, float sin, float cos) {
        savePreviousPosition();
        position.x += dx;
        position.y += dy;

        float rotatedX = Utility.basisMixX(parent.position.x, parent.position.y, position.x, position.y, sin, cos);
        float rotatedY = Utility.basisMixY(parent.position.x, parent.position.y, position.x, position.y, sin, cos);

        // Adding rotatedX minus position.x is the same as assigning the rotated coordinate.
        position.x += rotatedX - position.x;
        position.y += rotatedY - position.y;

        if (PolygonMap.getInstance() != null && gameObject != null) {
            PolygonMap.getInstance().grid.registerEntity(this);
        }

        updateChildren();
    }

    /**
     * Resolves the |-separated names in entitiesToDrawForTuts; "arrow|hand", for example, gives
     * two entries. splitBy receives a regex, hence the escaped bar. It needs the map's named
     * entities, so it runs from initAfterAllObjectsCreated. Failures are printed and do not stop
     * setup.
     */
    public void loadTutorialEntities() {
        try {
            if (mapInfo != null && mapInfo.attributes != null) {
                String entitiesToDrawString = mapInfo.attributes.get("entitiesToDrawForTuts");
                if (entitiesToDrawString != null) {
                    String[] entityNames;
                    entityNames = Utility.splitBy(entitiesToDrawString, "\\|");
                    entitiesToDraw = new Entity[entityNames.length];
                    for (int i = 0; i < entityNames.length; i++) {
                        entitiesToDraw[i] = PolygonMap.namedEntities.get(entityNames[i]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses switchToActivate as comma-separated key-name pairs: "door-SwitchA,lift-SwitchB" maps
     * "door" to the entity named SwitchA. handleSwitchEvent later looks up the key. The default
     * "---" means no switches, and a named entity that is not a Switch_v2 makes the cast throw.
     */
    public final void loadSwitches() {
        if (mapInfo != null && mapInfo.attributes != null) {
            String switches = mapInfo.attributes.getOrDefault("switchToActivate", "---");
            if (!switches.equals("---")) {
                for (String entry : switches.split(",")) {
                    String[] parts = entry.split("-");
                    switchesByName.put(parts[0], (Switch_v2) PolygonMap.namedEntities.get(parts[1]));
                }
            }
        }
    }

    /**
     * Same format as loadSwitches, for bulletSpawnerToActivate; handleBulletSpawnerEvent looks up
     * the key.
     */
    public final void loadBulletSpawners() {
        if (mapInfo != null && mapInfo.attributes != null) {
            String spawners = mapInfo.attributes.getOrDefault("bulletSpawnerToActivate", "---");
            if (!spawners.equals("---")) {
                for (String entry : spawners.split(",")) {
                    String[] parts = entry.split("-");
                    spawnersByName.put(parts[0], (BulletSpawner) PolygonMap.namedEntities.get(parts[1]));
                }
            }
        }
    }

    /**
     * Drops the bone link and lets the parent remove this entity; removeChild then resets parent
     * to the placeholder.
     */
    public void detachFromParent() {
        parentBone = null;
        parent.removeChild(this);
    }

    public void clearParent() {
        parent = InvalidEntity.getInstance();
    }

    /**
     * Looks up the bone named by the parentBone attribute in the parent's skeleton, and only while
     * no bone is linked yet. The parent must be assigned and animated first, and a missing bone
     * throws, which stops setup.
     */
    public final void attachToParentBone() {
        if (parentBone == null && parent.animation != null) {
            if (mapInfo != null && mapInfo.attributes != null && mapInfo.attributes.containsKey("parentBone")) {
                String boneName = String.valueOf(mapInfo.attributes.get("parentBone"));
                parentBone = parent.animation.skeleton.skeleton.findBone(boneName);
                if (parentBone == null) {
                    throw new RuntimeException("Parent Bone not found: " + boneName + " in parent: " + parent);
                }
            }
        }
    }

    public void initFeetBone() {
        if (animation != null && animation.skeleton != null) {
            animation.skeleton.skeleton.findBone("feet");
        }
    }

    public void parseParent(DictionaryKeyValue<String, String> attributes) {
        if (attributes.containsKey("parent")) {
            parentName = attributes.get("parent");
        }
    }

    public int getId() {
        return id;
    }

    /**
     * Installs a new Point object, so anything still holding the old position keeps the old
     * instance.
     */
    public void setPosition(float[] pos) {
        position = new Point(pos);
    }

    /**
     * Moves the entity only when snapToEdge is set; otherwise the call changes nothing.
     */
    public void setPositionXY(float x, float y) {
        if (snapToEdge) {
            this.position.x = x;
            this.position.y = y;
        }
    }

    public void setScale(float scale) {
        this.scaleX = scale;
        this.scaleY = scale;
        this.scaleZ = scale;
        updateScale();
    }

    public void setScaleXY(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        updateScale();
    }

    /**
     * Runs after the scale changes (Enemy copies it to its skeleton's root bone).
     */
    public void updateScale() {
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getScaleZ() {
        return scaleZ;
    }

    public ArrayList<String> debugLines;

    /**
     * Clears last frame's lines and draws the entity unless a skeleton slot draws it (slotLink).
     * With Debug.showEntityProperties on, it then collects HP, damage and animation-name text. HP
     * and damage are listed only for entities with a game object and non-zero values.
     */
    public void drawDebug(PolygonSpriteBatch r, Point cameraPosition) {
        debugLines.clear();
        if (slotLink == null) {
            render(r, cameraPosition);
        }
        if (Debug.showEntityProperties) {
            if (gameObject != null) {
                if (maxHp != 0f) {
                    debugLines.add("HP: " + hp + " / " + maxHp);
                }
                if (damage != 0f) {
                    debugLines.add("dmg: " + damage);
                }
            }
            if (animation != null && animation.skeleton != null) {
                String animationName = PlatformService.getCachedString(animation.animationId);
                if (animationName != null) {
                    debugLines.add("anim: " + animationName);
                }
            }
        }
    }

    public void onRender(PolygonSpriteBatch r) {
    }

    /**
     * Snapshot taken before any movement in the frame; updateChildren measures the children's
     * offset from it.
     */
    public void savePreviousPosition() {
        lastX = position.x;
        lastY = position.y;
        lastRotation = rotation;
    }

    /**
     * Type 9997 gets its own blend function, and every other type gets the other pair. The blend
     * is set before the hide check, so it changes even when nothing is painted.
     */
    public void render(PolygonSpriteBatch r, Point cameraPosition) {
        if (type == 9997) {
            r.setBlendFunction(774, 1);
        } else {
            r.setBlendFunction(770, 771);
        }
        // Debug.hideGameObjects hides entities that have a game object, as well as the VFX,
        // AdditiveVFX and ParticleFX classes.
        if (Debug.hideGameObjects && (gameObject != null || this instanceof VFX || this instanceof AdditiveVFX || this instanceof ParticleFX)) {
            return;
        }

        paint(r, cameraPosition);
    }

    public void drawPositionMarker(PolygonSpriteBatch r, Point cameraPosition) {
        if (Debug.showGrid) {
            Bitmap.drawPoint(r, position, cameraPosition);
        }
    }

    /**
     * Draws the four edges of the left/right/top/bottom box in camera space, each edge in its own
     * colour.
     */
    public void drawBones(PolygonSpriteBatch r, Point cameraPosition) {
        if (Debug.collisionsAndPaths) {
            Bitmap.drawLine(r, left - cameraPosition.x, bottom - cameraPosition.y, left - cameraPosition.x, top - cameraPosition.y
                    , 3, 0xff, 0xff, 0x00, 0xff);
            Bitmap.drawLine(r, right - cameraPosition.x, bottom - cameraPosition.y, right - cameraPosition.x, top - cameraPosition.y
                    , 3, 0xff, 0x96, 0x00, 0xff);
            Bitmap.drawLine(r, right - cameraPosition.x, bottom - cameraPosition.y, left - cameraPosition.x, bottom - cameraPosition.y
                    , 3, 0x40, 0xE0, 0xD0, 0xff);
            Bitmap.drawLine(r, right - cameraPosition.x, top - cameraPosition.y, left - cameraPosition.x, top - cameraPosition.y
                    , 3, 0x00, 0x00, 0xff, 0xff);
        }
    }

    /**
     * Each link is split at its midpoint and drawn in two colours, parent half first, so the
     * direction from parent to child can be read.
     */
    public void drawChildLinks(PolygonSpriteBatch r, Point cameraPosition) {
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                Entity child = children.get(i);
                float midX = (child.position.x + position.x) / 2 - cameraPosition.x;
                float midY = (child.position.y + position.y) / 2 - cameraPosition.y;
                Bitmap.drawLine(r, position.x - cameraPosition.x, position.y - cameraPosition.y, midX, midY, 3, 0, 255, 0, 255);
                Bitmap.drawLine(r, midX, midY, child.position.x - cameraPosition.x, child.position.y - cameraPosition.y, 3, 255, 165, 0, 255);
            }
        }
    }

    public void drawTutorialEntities(PolygonSpriteBatch r, Point cameraPosition) {
        if (entitiesToDraw != null) {
            for (int i = 0; i < entitiesToDraw.length; i++) {
                entitiesToDraw[i].paint(r, cameraPosition);
            }
        }
    }

    public void renderTutorialEntities(PolygonSpriteBatch r, Point cameraPosition) {
        if (entitiesToDraw != null) {
            for (int i = 0; i < entitiesToDraw.length; i++) {
                entitiesToDraw[i].paint(r, cameraPosition);
            }
        }
    }

    public boolean hasCollision() {
        return gameObject != null && gameObject.collision != null;
    }

    public void resetAnimationState() {
        resetTimelineAndAnimation();
    }

    /**
     * Stops looping skeleton sounds, then sends onSleep to each timeline of the current cinematic.
     */
    public void resetTimelineAndAnimation() {
        updateSpineSkeleton();
        sleepTimelines();
    }

    public void updateSpineSkeleton() {
        if (animation != null && animation.skeleton != null) {
            animation.skeleton.stopLoopingSounds();
        }
    }

    public final void sleepTimelines() {
        if (timeLineManager != null) {
            Iterator<CinematicTimeLine> timelines = timeLineManager.timeLines.iterator();
            while (timelines.moveNext()) {
                timelines.getCurrent().onSleep(this);
            }
        }
    }

    /**
     * Advances the current timeline with an empty type filter, then updates only what
     * cinematicUpdateType asks for. 0 runs the animation and refreshes collision bounds, 1 runs
     * the full onUpdateAnimation, and -1 does neither. postUpdate runs only when a manager exists.
     */
    public final void updateCinematic() {
        onCinematicStart();
        if (timeLineManager != null) {
            timeLineManager.advance(new CinematicTimeLine.TimeLineType[0]);
            if (cinematicUpdateType == 0) {
                if (animation != null) animation.update();
                if (gameObject != null && gameObject.collision != null) {
                    gameObject.collision.updateBounds();
                }
            } else if (cinematicUpdateType == 1) {
                onUpdateAnimation();
            }

            postUpdate();
        }
    }

    @Override
    public void onAnimationComplete(int animationId) {
        onEvent(animationId);
    }

    @Override
    public void onAnimationChanged(int oldAnimationId, int newAnimationId) {
    }

    /**
     * Handles one Spine event in a fixed order. First come effect spawn or stop through
     * onSpineEvent, permanence particles, switch and bullet-spawner events named in the text, and
     * trails for event 75. Then event 6969 changes the animation and returns before the rest; any
     * other event goes to onEventWithData and then the overlay flags 46 to 49.
     */
    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {

        onSpineEvent(intValue, eventId, text);
        handleSpinePermanence(eventId, text);


        if (text.contains("switchEvent")) {
            handleSwitchEvent(text);
        }

        if (text.contains("bulletSpawnerEvent")) {
            handleBulletSpawnerEvent(text);
        }

        if (intValue == 75 && text != null && Trail.trailTemplates != null) {

            // The event text is hashed to find a trail template; text with no template spawns
            // nothing.
            int trailId = PlatformService.computeStringHash(text);
            TrailJsonData json = Trail.trailTemplates.get(trailId);
            if (json != null) {

                Trail.spawnFromData(json, position.x, position.y, false, null, this);
            }
        }
        if (intValue == 6969) {
            playAnimationFromEvent(text);
            return;
        }

        onEventWithData(intValue, eventId, text);
        if (intValue == 46) {
            bottomOverlayFlag = true;
        }
        if (intValue == 47) {
            bottomOverlayFlag = false;
        }
        if (intValue == 48) {
            topOverlayFlag = true;
        }
        if (intValue == 49) {
            topOverlayFlag = false;
        }
    }

    public void playAnimationFromEvent(String eventName) {
        this.playAnimation(eventName);
    }

    // An animation name of the form "name*count" plays the animation count times.
    public void playAnimation(String animationName) {
        // "idle*3" splits into "idle" and "3" and plays the hash of "idle" with a count of 3. A
        // name without "*" passes -1 as the count, and a non-numeric count throws
        // NumberFormatException.
        if (animationName.contains("*")) {
            String[] parts = animationName.split("\\*");
            animation.play(PlatformService.computeStringHash(parts[0]), true, Integer.parseInt(parts[1]));
        } else {
            animation.play(PlatformService.computeStringHash(animationName), true, -1);
        }
    }

    /**
     * Event text has the form "bulletSpawnerEvent,key", where the second comma field is a key
     * loaded by loadBulletSpawners. Unknown keys are ignored, and text without a comma throws
     * ArrayIndexOutOfBoundsException.
     */
    public final void handleBulletSpawnerEvent(String eventName) {
        String[] s = eventName.split(",");
        BulletSpawner spawner = spawnersByName.get(s[1]);
        if (spawner != null) {
            spawner.startSpawning();
        }
    }

    /**
     * Event text has the form "switchEvent,key", where the key comes from loadSwitches; an unknown
     * key does nothing.
     */
    public final void handleSwitchEvent(String eventName) {
        String[] s = eventName.split(",");
        Switch_v2 oSwitch = switchesByName.get(s[1]);
        if (oSwitch != null) {
            oSwitch.switchOn();
        }
    }

    /**
     * Events whose float value is 26 spawn permanence particles from this entity's skeleton,
     * passing the event text.
     */
    public final void handleSpinePermanence(float floatValue, String eventValue) {
        if (floatValue == 26) {
            SpinePermanenceParticle.spawnFromSkeleton(this, animation.skeleton, eventValue);
        }
    }

    /**
     * Receives the id of each completed animation from onAnimationComplete.
     */
    public abstract void onEvent(int eventId);

    public void onTutorialPress(int pointerId, int x, int y) {
    }

    public abstract void onEventWithData(int eventId, float floatValue, String eventValue);

    public void onTripleEvent(int trackIndex, int int1, int int2) {
    }

    public void onEntityEvent(int eventId, Entity entity) {
    }

    /**
     * Looks up the skeleton's prepared event data by event time. It then either spawns an effect,
     * when canSpawnVfx allows, or stops the one spawned earlier for the same animation and bone.
     * Nothing happens while a bubble gameplay view exists. animation and its skeleton must exist,
     * since eventDataMap is read before the checks.
     */
    public final void onSpineEvent(int trackIndex, float eventTime, String eventName) {

        if (ViewGameplayBubble.instance != null) {
            return;
        }

        SpineEventData spineEventData = animation.skeleton.eventDataMap.get(eventTime);
        if (canSpawnVfx && spineEventData != null && spineEventData.command == SpineEventData.Command.SPAWN_VFX && animation != null && animation.skeleton != null)
        {
            spawnVfxFromEvent(spineEventData);
        } else if (spineEventData != null && spineEventData.command == SpineEventData.Command.STOP_VFX && animation != null && animation.skeleton != null)
        {
            Debug.logInfo("Received Particle Stop Event: " + this + ": " + eventName);
            //stop it by key
            String animName, vfxBoneId;
            Entity entity;
            animName = spineEventData.animName;
            vfxBoneId = spineEventData.boneName;
            // Same key format spawnVfxFromEvent uses when it stores the effect.
            entity = childrenByName.get(animName + "/" + vfxBoneId);
            if (entity != null)
            {
                // Particle effects (type 354) stop emitting when particles are enabled; in every
                // other case the effect is marked removable.
                if (entity.type == 354 && Game.particlesEnabled) {
                    ((ParticleFX) entity).stopEmitting();
                }
                else
                entity.setRemovable(true);
            }
        }
    }

    /**
     * Entities drawn in place of a skeleton slot (a bubble held in a launcher slot), with the slot
     * each one is drawn in; a slot can hold several. The skeleton renderer of SpineSkeleton reads it
     * on the render thread while the loading thread links the entities of a view it builds.
     */
    public static java.util.Map<Entity, Slot> slotEntities = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Records the slot both in the shared map and on the entity; releaseVfxLink undoes both.
     */
    public void linkAnimationEvent(Slot slot, Entity e) {
        slotEntities.put(e, slot);
        e.slotLink = slot;
    }

    /**
     * vfxSpawned turns true after the first stored effect; later events with a negative
     * repeatCount then spawn nothing.
     */
    public boolean vfxSpawned;
    public boolean canSpawnVfx;

    /**
     * Spawns the effect of a SPAWN_VFX event at this entity's position, bound to the named bone.
     * When the event lists several VFXData entries, one is picked at random. The first matching
     * kind wins: trail, particle timeline, additive Spine, Spine, then sprite. A missing bone is
     * reported and nothing is spawned.
     */
    public void spawnVfxFromEvent(SpineEventData spineEventData) {

        String boneName = spineEventData.boneName;
        int zIndexShift = spineEventData.drawOrder;
        int repeat = spineEventData.repeatCount;
        VFXData data;
        if (spineEventData.vfxData.length == 1) {
            data = spineEventData.vfxData[0];
        } else {
            data = spineEventData.vfxData[PlatformService.randomIntBelow(spineEventData.vfxData.length)];
        }
        Entity entity = null;
        String animName = spineEventData.animName;

        // Before any effect has been stored, every event may spawn; afterwards only events with a
        // repeatCount of 0 or more do.
        if (!vfxSpawned || spineEventData.repeatCount >= 0) {
            Slot slot;
            slot = null;
            if (spineEventData.drawOrderSlot != null) {
                slot = animation.skeleton.skeleton.findSlot(spineEventData.drawOrderSlot);

            }
            Bone bone = animation.skeleton.skeleton.findBone(boneName);
            if (bone == null) {
                GameError.report("Bone missing: " + boneName + " from: " + animation.skeleton.entity + " in: " + this + " | anim: "
                        + PlatformService.getCachedString(animation.animationId), 1);
                return;
            }
            // The rotation starts from the event's boneIndex value. With boneRotation it becomes
            // the bone's world rotation, turned 180 degrees for flipRotation events while the
            // skeleton is not flipped on x. A bone at 30 degrees with flipRotation on an unflipped
            // skeleton gives 210.
            float rotation = spineEventData.boneIndex;
            if (spineEventData.boneRotation) {
                rotation = bone.getWorldRotationX();
                if (spineEventData.flipRotation && !animation.skeleton.skeleton.getFlipX()) {
                    rotation += 180;
                }
            }

            if (data.trailId != -999) {
                // Draw depth is the owner's z plus the event's drawOrder plus a random fraction
                // from 0.10 to 0.99. Owner z 5.042 with drawOrder 2 and a roll of 37 gives 7.412,
                // which spreads one owner's effects over different depths.
                entity = VFXData.spawnAtPointWithTrail(data, this.position, false, -1, rotation, bone.getWorldScaleX(), false, this, true, bone, spineEventData.vfxSoundId);
                if (entity != null) {
                    ((Trail) entity).z = this.z + zIndexShift;
                    ((Trail) entity).z += PlatformService.randomIntInRange(10, 99) / 100f;
                }
            } else if (data.timelineName != null) {
                // Particle timelines get another 90 degrees when bone rotation is used, so the 210
                // above becomes 300; setRotation applies it only for events with useBone.
                rotation = (spineEventData.boneRotation) ? rotation + 90 : rotation;
                entity = VFXData.spawnAtPoint(data, this.position, false, -1, rotation, bone.getWorldScaleX(), false, this, true, bone);
                if (entity != null) {

                    ParticleFX p = (ParticleFX) entity;
                    if (spineEventData.useBone) {
                        p.setRotation(rotation);
                    }

                    // Emitters are refreshed after the rotation change and before onParticleFx
                    // lets a subclass work with the effect.
                    p.updateEmitters();
                    p.z = this.z + zIndexShift;
                    p.z += PlatformService.randomIntInRange(10, 99) / 100f;

                    onParticleFx(p);
                }
            } else if (data.additiveSpineId != 0) {
                entity = VFXData.spawnAtPoint(data, this.position, false, repeat, rotation, bone.getWorldScaleX(), false, this, true, bone);
                if (entity != null) {
                    entity.z = this.z + zIndexShift;
                    entity.z += PlatformService.randomIntInRange(10, 99) / 100f;
                }
            } else if (data.spineId != 0) {
                entity = VFXData.spawnAtPoint(data, this.position, false, repeat, rotation, bone.getWorldScaleX(), false, this, true, bone);
                if (entity != null) {
                    entity.z = this.z + zIndexShift;
                    entity.z += PlatformService.randomIntInRange(10, 99) / 100f;
                }
            } else if (data.spriteName != null) {
                entity = VFXData.spawnAtPoint(data, this.position, false, repeat, rotation, bone.getWorldScaleX(), false, this, false, bone);
                if (entity != null) {
                    entity.z = this.z + zIndexShift;
                    entity.z += PlatformService.randomIntInRange(10, 99) / 100f;
                }
            }
            // When a spawn helper returns null, nothing is stored and vfxSpawned is left as it
            // was.
            if (entity == null) {
                return;
            }
            // Replace any effect previously spawned for the same animation and bone.
            Entity oldEntity;
            oldEntity = childrenByName.get(animName + "/" + boneName);
            // Particles (354) stop emitting and refresh their emitters, trails (360) stop
            // emitting, and any other type is marked removable; the new effect then takes over the
            // key.
            if (oldEntity != null) {
                if (oldEntity.type == 354)
                {
                    ((ParticleFX) oldEntity).stopEmitting();
                    ((ParticleFX) oldEntity).updateEmitters();
                }
                else if (oldEntity.type == 360)
                {
                    ((Trail) oldEntity).stopEmitting();
                }
                else {
                    oldEntity.setRemovable(true);
                }
            }
            childrenByName.put(animName + "/" + boneName, entity);
            // When the event names a draw-order slot, the effect is drawn in that skeleton slot.
            if (slot != null) {
                linkAnimationEvent(slot, entity);
            }
            vfxSpawned = true;
        }
    }

    public void onAdditiveVfxComplete(AdditiveVFX additiveVFX, int eventId) {
    }

    public void onAdditiveVfxEvent(AdditiveVFX v, int trackIndex, float eventTime, String eventName) {
    }

    public void onFireVfxComplete(FireVFX fireVFX, int eventId) {
    }

    public void onFireVfxEvent(FireVFX fireVFX, int trackIndex, float eventTime, String eventName) {
    }

    public void onParticleFx(ParticleFX particleFX) {
    }

    public void onSpriteVfxComplete(SpriteVFX spriteVFX, int eventId) {
    }

    public void onVfxComplete(VFX vfx, int eventId) {
    }

    public void onVfxEvent(VFX vfx, int trackIndex, float eventTime, String eventName) {
    }

    public void onFusionVfxEvent(FusionVFX fusionVFX, int eventId, float floatValue, String eventValue) {
    }

    /**
     * Called by updateEntity once every updateInterval frames.
     */
    public abstract void update();

    public void postUpdate() {
    }


    /**
     * Draws the entity; render calls it after setting the blend, and the tutorial draw methods
     * call it directly.
     */
    public abstract void paint(PolygonSpriteBatch r, Point cameraPosition);

    public void renderUi(PolygonSpriteBatch r, Point cameraPosition) {

    }

    /**
     * Called on each non-frozen frame without a cinematic, and during cinematics whose update type
     * is 1.
     */
    public abstract void onUpdateAnimation();

    public void renderOverlay(PolygonSpriteBatch r, Point cameraPosition) {
    }

    public void onDestroyHook() {

    }

    public void renderPost(PolygonSpriteBatch r, Point cameraPosition) {
    }


    /**
     * Per-frame entry. A frozen entity skips the whole frame, including the pose snapshot. The
     * snapshot must come first so updateChildren can measure this frame's movement. An active
     * cinematic replaces the normal animation step.
     */
    public final void updateEntity() {
        if (frozen) {
            return;
        }
        savePreviousPosition();
        updateCameraVolume();
        if (cinematicActive) {
            updateCinematic();
        } else {
            onUpdateAnimation();
        }
        // With updateInterval 3 the counter goes 1, 2, 3; on reaching 3 it resets to 0 and update
        // runs, so update runs on every third call.
        if (++updateCounter == updateInterval) {
            updateCounter = 0;
            update();
        }
        updateChildren();

        updateHealthBar();

        onLateUpdate();

        onFrameEnd();

        if (bottomOverlayFlag || bottomOverlayFlag2) {
            PolygonMap.getInstance().bottomOverlayActive = true;
        }
        // While topOverlayFlag is set, the map's top overlay is placed at this entity's position
        // each frame.
        if (topOverlayFlag) {
            PolygonMap.getInstance().overlayPosX = this.position.x;
            PolygonMap.getInstance().overlayPosY = this.position.y;
            PolygonMap.getInstance().topOverlayActive = true;
        }
    }

    /**
     * Volume is refreshed only once the camera controller is ready; the base applyVolume sets
     * currentVolume to maxVolume.
     */
    public void updateCameraVolume() {
        if (!CameraController.isReady()) return;
        applyVolume();
    }

    public void applyVolume() {
        currentVolume = maxVolume;
    }

    public void onLateUpdate() {
    }

    /**
     * Measures the move since savePreviousPosition and passes it to each child's moveBy, with the
     * sine and cosine of the rotation change worked out once. Moving from (10, 0) to (14, 3) with
     * no rotation gives dx 4, dy 3, dr 0, sin 0 and cos 1. With no movement at all the children
     * are left alone.
     */
    public void updateChildren() {
        if (children == null) {return;}
        float dx = position.x - lastX;
        float dy = position.y - lastY;
        float dr = rotation - lastRotation;

        if (dx == 0 && dr == 0 && dy == 0) {return;}

        float sin = Utility.sinDegrees(dr);
        float cos = Utility.cosDegrees(dr);
        for (int i = 0; i < children.size(); i++) {
            Entity child = children.get(i);
            child.moveBy(dx, dy, dr, sin, cos);
        }
    }

    /**
     * String commands from a switch. Unhandled attributes go to onSwitchStringEvent, which logs by
     * default. setParent and setChild need the named entity to exist.
     */
    public final void onSwitchCommand(Switch_v2 s, String attribute, String value) {
        switch (attribute) {
            case "breakFromParent":
                detachFromParent();
                break;
            case "setParent":
                Entity parent = PolygonMap.namedEntities.get(value);
                parent.addChild(this);
                break;
            case "setChild":
                Entity child = PolygonMap.namedEntities.get(value);
                addChild(child);
                break;
            case "changePathType":
                // Unknown path type names fall back to ping-pong (1).
                switch (value) {
                    case "loop":
                        setPathType(0);
                        break;
                    case "once":
                        setPathType(2);
                        break;
                    case "pingPong":
                        setPathType(1);
                        break;
                    default:
                        setPathType(1);
                        break;
                }
                break;

            case "changePath":
                PathWay.assignPathByName(this, value, -1);
                break;
            case "hpBarVisible":
                switch (value) {
                    case "true":
                        // Only bars that are not in small mode are handed to the shared view
                        // slots.
                        if (healthBar != null && healthBar.showMode != Constants.SHOW_HP_BAR.smallHpBarId) {
                            releaseHealthBar();
                        }

                        break;
                    default:
                        break;
                }
                break;
            case "changeDirection":
                path.reverseOnDirection(value);
                break;
            default:
                onSwitchStringEvent(s, attribute, value);
                break;
        }
    }

    /**
     * Numeric switch attributes. positionY is negated, so a value of 120 puts the entity at y
     * -120. A reset value of -999 is ignored and returns before the float hook. Every other
     * attribute, handled or not, is also passed to onSwitchFloatEvent.
     */
    public final void onSwitchAttribute(Switch_v2 s, String attribute, float value) {
        if (attribute.equalsIgnoreCase("positionX")) {
            this.position.x = value;
        } else if (attribute.equalsIgnoreCase("positionY")) {
            this.position.y = -value;
        } else if (attribute.equalsIgnoreCase("reset")) {
            if (value == -999) return;
            onResetEntity();
        } else if (attribute.equalsIgnoreCase("HP")) {
            setHp(value);
        }
        onSwitchFloatEvent(s, attribute, value);
    }

    /**
     * Reads the current manager's cinematic, so it works only while a cinematic is playing.
     */
    public final void onCinematicEvent(String action, String[] params) {
        Debug.logInfo("Cinematic Event in " + name + " action " + action);
        handleCinematicEvent(action, params, timeLineManager.cinematic);
    }

    /**
     * When the cinematic has a trigger entity, that entity handles the action instead of this one.
     * Otherwise hide and unHide set hidden, and the parent actions take params[1] as the other
     * entity's name. Unknown actions do nothing.
     */
    public void handleCinematicEvent(String action, String[] params, Cinematic cinematic) {
        String triggerName = cinematic.triggerName;
        if (triggerName != null) {
            PolygonMap.namedEntities.get(triggerName).handleCinematicEvent(action, params, cinematic);
        } else {
            switch (action) {
                case "hide":
                    hidden = true;
                    break;
                case "unHide":
                    hidden = false;
                    break;
                case "breakFromParent":
                    detachFromParent();
                    break;
                case "setParent":
                    PolygonMap.namedEntities.get(params[1]).addChild(this);
                    break;
                case "setChild":
                    addChild(PolygonMap.namedEntities.get(params[1]));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Walks up the ancestors of this entity and reports whether newChild is already one of them,
     * which stops a parent loop from forming. The InvalidEntity placeholder (type -1) and a map
     * object that is its own parent (PolygonMap's parent objects) end the walk.
     */
    public boolean isInHierarchy(Entity newChild) {
        if (parent.type == -1 || parent == this) {
            return false;
        }
        // If A is B's parent and B.addChild(A) is called, B's parent equals A, so this returns
        // true and addChild refuses.
        if (parent.equals(newChild)) {
            Debug.log("CAN NOT ADD CHILD : CHILD IS PARENT  ", (short) 2);
            return true;
        }
        return parent.isInHierarchy(newChild);
    }

    /**
     * Iterates from the end because detachFromParent calls this entity's removeChild, which takes
     * each child out of the list; going backwards keeps the remaining indices valid.
     */
    public void releaseChildren() {
        if (children != null) {
            for (int i = children.size() - 1; i >= 0; i--) {
                children.get(i).detachFromParent();
            }
            children.clear();
        }
    }

    /**
     * Children whose canRemove is true are marked removable without being detached, and the others
     * are detached. Both lists are then dropped, and finally this entity leaves its own parent.
     */
    public void clearChildren() {
        if (children != null) {
            for (int i = children.size() - 1; i >= 0; i--) {
                Entity c = children.get(i);
                if (c.canRemove()) {
                    c.setRemovable(true);
                } else {
                    c.detachFromParent();
                }
            }
            children.clear();
            childNames.clear();
            children = null;
            childNames = null;

        }
        detachFromParent();
    }

    public boolean canRemove() {
        return true;
    }

    /**
     * Resets the child's parent to the placeholder even when this entity has no children list.
     */
    public void removeChild(Entity oldChild) {
        if (children != null) {
            children.remove(oldChild);
            childNames.remove(oldChild.name);
        }
        oldChild.clearParent();
    }

    /**
     * Refuses a child that is already an ancestor of this entity and creates the lists on first
     * use. It detaches the child from any real previous parent (type not -1) before linking it.
     * Adding the same child twice leaves one entry, since the detach removes the first.
     */
    public void addChild(Entity newChild) {
        if (isInHierarchy(newChild)) {
            return;
        }
        if (children == null) {
            children = new ArrayList<>();
            childNames = new ArrayList<>();

        }
        if (newChild.parent != null && newChild.parent.type != -1) {
            newChild.detachFromParent();
        }
        children.add(newChild);
        childNames.add(newChild.name);
        newChild.parent = this;
    }

    public PolygonFace[] getFaces() {
        return null;
    }

    /**
     * Removal sequence. It unlinks from any skeleton slot and winds down the effects in
     * childrenByName: particles stop emitting, while looping sprite effects (loopCount -1) and
     * dead children become removable. It then stops looping sounds, runs onDestroy, frees shared
     * health-bar slots when hp is 0 or less, notifies listeners and leaves all timelines. A second
     * call notifies no one.
     */
    public final void prepareForRemoval() {
        releaseVfxLink();
        onDeallocate();
        Iterator<String> k = childrenByName.iterator2();
        while (k.moveNext()) {
            String key = k.getCurrent();
            Entity child = childrenByName.get(key);
            if (child.type == 354) {
                ParticleFX p = (ParticleFX) child;
                p.stopEmitting();
                p.updateEmitters();
            } else if (child.type == 433) {
                SpriteVFX sv = (SpriteVFX) child;
                if (sv.loopCount == -1) {
                    sv.setRemovable(true);
                }
            } else if (child.isDead()) {
                child.setRemovable(true);
            }
        }
        updateSpineSkeleton();
        onDestroy();
        clearDeadHealthBars();
        notifyListenersRemoved();
        detachFromTimelines();
    }

    /**
     * Takes this entity out of the shared slot map, so the skeleton renderer stops drawing it in
     * the slot.
     */
    public void releaseVfxLink() {
        if (slotLink != null) {
            slotEntities.remove(this);
            slotLink = null;
        }
    }

    /**
     * A dead entity (hp at or below 0) gives up each shared view slot whose bar it owns, matched
     * by id.
     */
    public final void clearDeadHealthBars() {
        if (hp <= 0 && ViewGameplay.healthBarLeft != null) {
            if (ViewGameplay.healthBarLeft.owner.id == id) {
                ViewGameplay.healthBarLeft = null;
            }
        }
        if (hp <= 0 && ViewGameplay.healthBarRight != null) {
            if (ViewGameplay.healthBarRight.owner.id == id) {
                ViewGameplay.healthBarRight = null;
            }
        }
    }

    public final void notifyListenersSpawned() {
        for (int i = 0; i < lifecycleListeners.size(); i++) {
            lifecycleListeners.get(i).onEntitySpawned(this);
        }
    }

    /**
     * The list is cleared after notifying, so a later call reaches no listener.
     */
    public final void notifyListenersRemoved() {
        for (int i = 0; i < lifecycleListeners.size(); i++) {
            lifecycleListeners.get(i).onEntityRemoved(this);
        }
        lifecycleListeners.clear();
    }

    /**
     * Listeners are told of the spawn only after the onSpawn hook has run.
     */
    public final void spawn() {
        onSpawn();
        notifyListenersSpawned();
    }

    public void onSpawn() {
        initSpawn();
    }

    public void onDestroy() {
        onDestroyHook();
    }

    /**
     * Second setup step, run once the whole map exists, because each loader looks up other
     * entities by name. attachToParentBone comes after the loaders and before onAllObjectsCreated,
     * so the hook runs with the bone link in place. lastZ records the starting depth.
     */
    public final void initAfterAllObjectsCreated() {
        lastZ = z;
        Debug.logInfo("onCreatedAllObjects call for: " + this);
        loadTutorialEntities();
        loadSwitches();
        loadBulletSpawners();
        attachToParentBone();
        onAllObjectsCreated();
        initFeetBone();
    }

    public void onAllObjectsCreated() {
    }

    /**
     * Subclass cleanup in deallocate and onDispose runs before Deallocator handles the object.
     */
    public final void dispose() {
        deallocate();
        onDispose();
        Deallocator.deallocate(this, null, false);
    }

    // Spawns a parachute entity at this entity's position and attaches this entity to it.
    public void addParachute() {
        // A missing gravity value reads as 0, and then the attribute is not written for the
        // parachute.
        float parachuteGravity = Float.parseFloat(this.mapInfo.attributes.getOrDefault("parachuteGravity", "0"));
        float parachuteMaxDownwardVelocity = Float.parseFloat(this.mapInfo.attributes.getOrDefault("parachuteMaxDownwardVelocity", "0"));
        EntityMapInfo parachuteInfo = new EntityMapInfo(this.mapInfo);
        // The parachute gets a name with a random number from randomIntInRange(111, 555), such as
        // "parachute.237". This entity's parent attribute points at it, and the parachute's
        // activeWithChild names this entity back.
        parachuteInfo.name = "parachute." + PlatformService.randomIntInRange(111, 555);
        this.mapInfo.attributes.put("parent", parachuteInfo.name);
        parachuteInfo.attributes.put("activeWithChild", this.mapInfo.name);
        // Any parent attribute in the parachute's info is removed, so the parachute has no parent
        // of its own.
        parachuteInfo.attributes.remove("parent");
        if (parachuteGravity != 0) {
            parachuteInfo.attributes.put("gravity", "" + parachuteGravity);
        }
        if (parachuteMaxDownwardVelocity != 0) {
            parachuteInfo.attributes.put("maxDownwardVelocity", "" + parachuteMaxDownwardVelocity);
        }
        float[] parachutePosition = new float[3];
        parachutePosition[0] = position.x;
        parachutePosition[1] = position.y;
        // One below this entity's z.
        parachutePosition[2] = z - 1;
        parachuteInfo.position = parachutePosition;
        Entity parachute = new Parachute(parachuteInfo);
        // The parachute adopts this entity, so updateChildren carries the entity along as the
        // parachute moves; the parachute's game object is cleared before it joins the map's list.
        parachute.addChild(this);
        parachute.gameObject = null;
        PolygonMap map = PolygonMap.getInstance();
        EntityMapInfo info = this.mapInfo;
        EntityCreatorAlphaGuns2.addToList(map, parachute, info.name, info.attributes);
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public void refreshChildren() {

        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                children.get(i).refreshChildren();
            }
        }
    }

    public boolean isRemovable() {
        return removable;
    }

    public void deallocate() {
    }

    public final void onDeallocate() {
    }

    public String name;

    /**
     * Strict test against r's edges, with top as the smaller y: a point lying on an edge counts as
     * outside.
     */
    public boolean isInside(Rect r) {
        return position.x > r.getLeft() && position.x < r.getRight() && position.y > r.getTop() && position.y < r.getBottom();
    }

    public void setActive(boolean status) {
        active = status;
    }

    /**
     * Same effect as setMaxHp: hp and maxHp both take the value, so a switch HP command refills
     * and resizes health at once.
     */
    public void setHp(float hp) {
        this.maxHp = hp;
        this.hp = hp;
    }

    public void addPoint(Point point)
    {
        debugPoints.add(new Point(point));
    }

    public void setBottomObject(ObjectBottom bottomObject) {
        this.bottomObject = bottomObject;
    }

    public void onPathCreated(PathWay p) {
        Debug.logInfo("Created Path with name " + p.name);
    }

    public void setUpdateCount(int c) {
        updateInterval = c;
    }

    public boolean onCollision(Collision collision) {
        return false;
    }

    public HealthBar healthBar;
    public boolean isGuiEntity, givesPowerUp;
    public ArrayList<Point> debugPoints;

    /**
     * Creates a bar only when showHPBar is present, passing its value as the mode text. fadeOutBar
     * is treated as "true" unless set otherwise, and that value turns on the bar's fadeIn.
     */
    public HealthBar createHealthBar(EntityMapInfo eInfo) {
        if (eInfo.attributes.containsKey("showHPBar")) {
            HealthBar hpBar = new HealthBar(this, eInfo.attributes.get("showHPBar"), this.position);
            if (eInfo.attributes.getOrDefault("bossBar", "false").equals("true")) {
            }
            if (eInfo.attributes.getOrDefault("fadeOutBar", "true").equals("true")) {
                hpBar.fadeIn = true;
            }

            return hpBar;
        }
        return null;

    }

    public void setHealthBar(String hp, Bone bone) {
        healthBar = new HealthBar(this, hp, position, bone);
    }

    public float getTop() {
        return top;
    }

    public float getBottom() {
        return bottom;
    }

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return right;
    }

    /**
     * Updates the bar wherever it lives: the entity's own field first, else the left or right
     * shared view slot whose owner id matches this entity. A dead entity then frees the shared
     * slots.
     */
    public final void updateHealthBar() {
        if (healthBar != null) {
            healthBar.update();
        } else {
            HealthBar hpBar = ViewGameplay.healthBarLeft;
            if (hpBar != null && hpBar.owner.id == this.id) {
                hpBar.update();
            } else {
                HealthBar hpBarRight = ViewGameplay.healthBarRight;
                if (hpBarRight != null && hpBarRight.owner.id == this.id) {
                    hpBarRight.update();
                }
            }
        }
        clearDeadHealthBars();
    }

    public boolean isDead() {
        return false;
    }

    public void drawHealthBar(PolygonSpriteBatch r, Point cameraPosition) {
        if (healthBar != null) {
            healthBar.drawHealthBar(r, cameraPosition);
        }
    }

    /**
     * Square by default; subclasses override getWidth to give the entity a size.
     */
    public float getHeight() {
        return getWidth();
    }

    public float getWidth() {
        return 0;
    }

    public float getDepth() {
        return 0;
    }

    /**
     * Default for float switch attributes: logs that the entity has no handler. onSwitchAttribute
     * calls it even after handling an attribute itself.
     */
    public void onSwitchFloatEvent(Switch_v2 s, String eventName, float floatValue) {
        Debug.log("===", (short) 2);
        Debug.log("Switch event called for: " + name + ", but has not been implemented", (short) 2);
        Debug.log("Switch: " + s + ", Attribute: " + eventName + ", value: " + floatValue, (short) 2);
        Debug.log("===", (short) 2);
    }

    public void onSwitchStringEvent(Switch_v2 s, String eventName, String stringValue) {

        Debug.log("===", (short) 2);
        Debug.log("Switch event called for: " + name + ", but has not been implemented", (short) 2);
        Debug.log("Switch: " + s + ", Attribute: " + eventName + ", value: " + stringValue, (short) 2);
        Debug.log("===", (short) 2);
    }

    public boolean isVisibleIn(Rect r) {
        return true;
    }

    public boolean isInRect(Rect r) {
        return true;
    }

    @Override
    public String toString() {
        return "[" + this.getClass().getSimpleName() + " :: " + name + "]";
    }

    /**
     * Frozen entities get a translucent green box over their bounds. With Debug.showGrid on, lines
     * are drawn from the position to each debug point and to the bottom object.
     */
    public void drawDebugInfo(PolygonSpriteBatch r, Point cameraPosition) {

        renderOverlay(r, cameraPosition);

        if (frozen) {
            Bitmap.draw(r, left - cameraPosition.x, bottom - cameraPosition.y, Math.abs(left - right), Math.abs(bottom - top), 0, 255, 0, 150);

        }
        // The loop runs only while showGrid is set and stops at the end of debugPoints, or at once
        // when there is no list.
        for (int i = 0; Debug.showGrid; i++) {

            if (debugPoints == null || i >= debugPoints.size()) {
                break;
            }
            Point src = debugPoints.get(i);
            Bitmap.drawLine(r, position.x, position.y, src.x, src.y, 2, 0xff, 0x00, 0x00, 0xff, cameraPosition);
        }
        if (Debug.showGrid && bottomObject != null) {
            Bitmap.drawLine(r, position.x, position.y, bottomObject.position.x, bottomObject.position.y, 2, 0xff, 0xff, 0x00, 0xff, cameraPosition);
        }
    }

    /**
     * Reached through onResetEntity, for example by a switch reset command.
     */
    public abstract void resetEntity();

    public void onCinematicStopped(Cinematic cinematic) {
    }

    public void onTimeLineUpdate(CinematicTimeLine timeLine, float time, Cinematic cinematic) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onRestart() {
    }

    public void onExit() {
    }

    public void setLevel(int level) {
    }

    public void setMode(int mode) {
    }

    public boolean canUpdate() {
        return true;
    }

    public void initSpawn() {
    }

    public void onDispose() {
    }


    /**
     * Grid cells the entity was last registered in (set by Grid.updateEntity).
     */
    public int[] gridCells;
    public Point velocity = new Point();
    public Point orientation = new Point();
    /**
     * Frame time factor: 1 at normal speed, lower in slow motion.
     */
    public float deltaTime = 1.0f;
    public float timeScale = 1.0f;
    public float drawOrder;
    public float priority;
    public int state;
    public int status;
    public int orderInWave;
    public int numericId;
    public int randomSoundIndex = -1;
    public float soundVolume = 1.0f;
    public float volumeFactor = 1.0f;
    public float uvSpeedFactor = 1.0f;
    public float damageMultiplier = 1.0f;
    public DictionaryKeyValue<Integer, Long> soundInstances = new DictionaryKeyValue<>();
    public DictionaryKeyValue<Integer, Long> playedSoundInstances = new DictionaryKeyValue<>();
    public ArrayList<String> debugMessages = new ArrayList<>();
    public Wave parentWave;
    public String[] spawnLocations;
    public Object overlayEffect;
    public Bone anchor;
    public boolean collidable = true;
    public boolean targetable = true;
    public boolean isSpecial;
    public boolean skipUpdate;
    public boolean drawnThisFrame;
    public boolean ignoreCameraZoom;
    public boolean debugSelected;
    public boolean isStaticEntity;
    public boolean registerGameObject;
    public boolean registerGameObjectById;
    public boolean isFlagged;
    public boolean updating = true;
    public boolean isEnemy;
    public boolean hasBullet;
    public boolean hasBulletLink;
    public boolean canScaleHp;
    public boolean alignSpawnX;
    public boolean alignSpawnY;
    public boolean spawnWithVfx;
    public boolean onGround;

    public void onPostCreate() {
    }

    /**
     * Takes the edges from the game object's collision when there is one; other entities keep the
     * edges they set themselves.
     */
    public void updateObjectBounds() {
        if (gameObject != null && gameObject.collision != null) {
            gameObject.collision.updateBounds();
            left = gameObject.collision.getMinX();
            right = gameObject.collision.getMaxX();
            top = gameObject.collision.getMinY();
            bottom = gameObject.collision.getMaxY();
        }
    }

    /**
     * Refreshes the edges and tells the map's grid, so the entity is found in its new cells.
     */
    public void updateAndNotify() {
        updateObjectBounds();
        PolygonMap map = PolygonMap.getInstance();
        if (map != null && map.grid != null) {
            map.grid.registerEntity(this);
        }
    }

    /**
     * True when a point of the entity's path, or the entity itself without a path, lies in r.
     */
    public boolean isPathInRect(Rect r) {
        if (path == null || path.vertices == null) {
            return isInRect(r);
        }
        for (int i = 0; i < path.vertices.length; i++) {
            if (r.contains(path.vertices[i][0], path.vertices[i][1])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Edge test that works whichever of top and bottom holds the smaller y, on either side.
     */
    public boolean isOverlapping(Rect r) {
        float minY = Math.min(top, bottom), maxY = Math.max(top, bottom);
        float rMinY = Math.min(r.top, r.bottom), rMaxY = Math.max(r.top, r.bottom);
        return left <= r.right && right >= r.left && minY <= rMaxY && maxY >= rMinY;
    }

    /**
     * Enemy narrows this to its parachute; the map's culling uses the plain isOverlapping.
     */
    public boolean intersects(Rect r) {
        return isOverlapping(r);
    }

    public boolean isEnemy() {
        return isEnemy;
    }

    public void destroy() {
        setRemovable(true);
    }

    public boolean isEnabled() {
        return active;
    }

    public String getName() {
        return name;
    }

    public Point getPosition() {
        return position;
    }

    public float getX() {
        return position.x;
    }

    public float getY() {
        return position.y;
    }

    /**
     * Half the width, so the base class, whose width is 0, has radius 0.
     */
    public float getRadius() {
        return getWidth() / 2;
    }

    /**
     * Half the height, the vertical extent from the centre (getRadius is the horizontal one).
     */
    public float getVerticalRadius() {
        return getHeight() / 2;
    }

    public void initialize() {
    }

    /**
     * A child (bullet, effect, attached object) reports an event to the entity it belongs to.
     */
    public void onChildEvent(int eventId, Entity child) {
    }

    public void onChildDestroyed() {
    }

    public void onHit(Entity source, float damage) {
    }

    public void onExternalEvent(int eventId) {
    }

    public void onTutorialRelease(int pointer, int x, int y) {
    }

    public void onTick() {
    }

    public void onPrepare() {
    }

    public void onAfterUpdate() {
    }

    public void onVfxAnimationEvent(VFX vfx, int eventId, float eventTime, String eventName) {
    }

    public void onSpriteVfxEvent(SpriteVFX spriteVFX, int animationId) {
    }

    public void drawEntity(PolygonSpriteBatch r, Point cameraPosition) {
    }

    /**
     * Trail pass of CustomBulletManager (entities that added themselves with addEntity).
     */
    public void drawTrails(PolygonSpriteBatch r, Point cameraPosition) {
    }

    /**
     * Marks every bone of the entity's skeleton with a small square.
     */
    public void drawDebugBones(PolygonSpriteBatch r, Point cameraPosition) {
        if (animation == null || animation.skeleton == null || animation.skeleton.skeleton == null) {
            return;
        }
        // Each square is 4 units wide and centred on the bone's world position by the 2-unit
        // offset.
        com.badlogic.gdx.utils.Array<Bone> bones = animation.skeleton.skeleton.getBones();
        for (int i = 0; i < bones.size; i++) {
            Bone bone = bones.get(i);
            Bitmap.draw(r, bone.getWorldX() - cameraPosition.x - 2, bone.getWorldY() - cameraPosition.y - 2, 4f, 4f, 255, 0, 0, 255);
        }
    }

    public void drawCustom(PolygonSpriteBatch r, Point cameraPosition) {
    }

    public void drawOverlay(PolygonSpriteBatch r, Point cameraPosition) {
    }
}
