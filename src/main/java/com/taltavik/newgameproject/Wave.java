/*
 * Spawns a group of map entities one at a time for a WaveManager, either in the order given by
 * each entity's order_in_wave or by drawing indices from a NumberPool. Static helpers read each
 * entity's wave name, spawn locations, scale and order from its map attributes and attach it to
 * its named wave before play. startWave makes the first spawn, either at once or after a start
 * delay. Afterwards onUpdateAnimation calls updateSpawning each tick, where an interval timer of
 * random length triggers advanceSequence, which counts and spawns the next entity. Child events
 * 606 and 607 keep live and limited enemy counts that gate both spawning and the wave end, after
 * which finishWave resets switches and the manager's timer.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.ChildParentManager;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.EntityLifecycleListener;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.PathWay;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.menu.AreaInfo;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;

public class Wave extends GameObject implements EntityLifecycleListener
{
    /**
     * Switches named in the waveEndSwitch attribute, resolved in initialize and reset each time
     * the wave finishes; null when the attribute is absent.
     */
    public ArrayList<Switch_v2> waveEndSwitches;

    public WaveManager waveManager;

    /**
     * Entity most recently prepared by spawnNextEntity; pickSpawnPoint and spawnCurrentEntity both
     * read it, so it must be set before either is called.
     */
    public Entity currentEntity;

    public ArrayList<Entity> waveEntities;

    /**
     * Source of spawn indices for non-sequence waves, built from 0 to size-1 by createOrderPool
     * when the wave starts.
     */
    public NumberPool<Integer> orderPool;
    public GameObject spawnPoint;
    public Timer intervalTimer;
    /**
     * Lower and upper bound, as strings, of the random delay before the next spawn; for example
     * "1-3" splits to {"1", "3"} and gives a delay between 1 and 3.
     */
    public String [] intervalRange;
    public boolean isSequence;
    public boolean showWaveNumber;
    public boolean isActive;

    public int totalEntityCount;
    /**
     * totalEntityCount minus spawnedCount; once it reaches zero or below, updateSpawning checks
     * for the wave end.
     */
    public int remainingCount;
    public int currentSequenceIndex;
    /**
     * Incremented before each spawn is made, so after the first spawn of a three-entity wave it is
     * 1 and remainingCount is 2.
     */
    public int spawnedCount;

    public boolean hasSpawnLimit=false;
    public int spawnLimit;
    /**
     * Raised by event 606 and lowered by 607; while it is at or above spawnLimit the interval
     * timer is not updated, which pauses spawning.
     */
    public int limitedSpawnCount;

    public boolean waitForEnemiesToDie;
    /**
     * Counted the same way as limitedSpawnCount; with waitForEnemiesToDie set, the wave cannot end
     * until it drops to zero or below.
     */
    public int liveEnemyCount;
    public boolean isSpawnPending;

    /**
     * Passed to the manager's resetWaveTimer on every advanceSpawnCount call.
     */
    public float nextWaveDelay;

    /**
     * Shared defaults read from Wave.csv, loaded by the first constructor and used whenever a
     * wave's attributes omit a value.
     */
    public static ConfigrationAttributes waveConfig;
    /**
     * Created only for a positive startDelay; while enabled it holds off both the first spawn and
     * the wave-end check.
     */
    public Timer startDelayTimer;

    public int waveNumber;

    /**
     * Entities waiting for their warning VFX to finish, keyed by VFX id; onVfxComplete adds the
     * matching entity to the map.
     */
    public DictionaryKeyValue<Integer, Entity> pendingVfxEntities;

    public Wave(EntityMapInfo eInfo){
        super(-1, eInfo);
        // The config must be loaded before loadWaveProperties, which falls back to its values.
        loadConfig();
        this.pendingVfxEntities = new DictionaryKeyValue<>();
        loadWaveProperties(eInfo.attributes);
        waveEntities = new ArrayList<>();
        // The wave registers as its own lifecycle listener; both listener callbacks below are
        // empty.
        addLifecycleListener(this);
    }

    public static void initStatic() {
        // Disposes and forgets the shared config so the next constructor reloads it; clearConfig
        // forgets it without disposing.
        if (Wave.waveConfig != null) Wave.waveConfig.dispose();
        Wave.waveConfig = null;
    }

    /**
     * Gives each entity in the map's wave-entity dictionary its spawn properties and order, and
     * adds it to the wave named by its parentWave attribute. An entity whose wave is not on the
     * map is skipped entirely, so it also does not get onAllObjectsCreated here. Sorting runs only
     * after every entity has been added, because sortEntitiesByOrder needs the full list with
     * orders already read.
     */
    public static void attachEntitiesToWaves(DictionaryKeyValue waveEntityInfo) {
        Object[] keys = waveEntityInfo.getKeys();
        for (int i = 0; i < keys.length; i++) {
            Entity gameObject = (Entity) waveEntityInfo.get(keys[i]);
            String waveName = applyEntitySpawnProps(gameObject);

            Wave wave = PolygonMap.namedWaves.get(waveName);
            if(wave == null) continue; // Wave is not placed

            wave.addEntity(gameObject);
            readOrderInWave(gameObject);
            gameObject.onAllObjectsCreated();
        }

        // Only sequence waves are sorted; pool waves take indices from their NumberPool instead of
        // walking the list in order.
        Iterator iterator = PolygonMap.namedWaves.iterator2();
        while (iterator.moveNext()){
            if(((Wave) ((DictionaryKeyValue) PolygonMap.namedWaves).get(iterator.getCurrent())).isSequence) {
                ((Wave) ((DictionaryKeyValue) PolygonMap.namedWaves).get(iterator.getCurrent())).sortEntitiesByOrder();
            }
        }
    }

    public static void clearConfig() {
        waveConfig = null;
    }

    /**
     * Loads at most once; later calls keep the existing instance until initStatic or clearConfig
     * drops it.
     */
    public static void loadConfig(){
        if(waveConfig != null)	return;
        waveConfig = new ConfigrationAttributes("Configs/GameObjects/Wave.csv");
    }

    /**
     * Also called by relinkEntities for recreated entities. The spawnlocations attribute is split
     * on commas into the names pickSpawnPoint matches, and scale is applied only when present.
     * Returns the parentWave attribute, which may be null.
     */
    public static String applyEntitySpawnProps(Entity gameObject) {
        String waveName = gameObject.mapInfo.attributes.get("parentWave");
        gameObject.spawnLocations = Utility.splitBy(gameObject.mapInfo.attributes.get("spawnlocations"), ",");
        if(gameObject.mapInfo.attributes.get("scale") != null) {
            gameObject.setScale(Float.parseFloat(gameObject.mapInfo.attributes.get("scale")));
        }
        return waveName;
    }

    public static void readOrderInWave(Entity gameObject) {
        // A missing order_in_wave means 0, so in a sequence wave at most one entity may omit it; a
        // second 0 makes sortEntitiesByOrder throw.
        gameObject.orderInWave = Integer.parseInt(gameObject.mapInfo.attributes.getOrDefault("order_in_wave", "0"));
    }

    public final void resetWaveSwitches() {
        if(waveEndSwitches != null){
            Iterator<Switch_v2> iterator = waveEndSwitches.iterator();
            while (iterator.moveNext())
                iterator.getCurrent().resetEntity();
        }
    }

    /**
     * True once the count reaches the list size; because the first spawn is counted up front, a
     * three-entity wave is done after its third spawn.
     */
    public boolean allEntitiesSpawned() {
        return waveEntities != null && spawnedCount >= waveEntities.size();
    }

    /**
     * With waitForEnemiesToDie off, the wave may end while its enemies are still alive.
     */
    public final boolean isEnemyWaitDone() {
        if (!this.waitForEnemiesToDie) return true;
        return this.liveEnemyCount <= 0;
    }

    /**
     * Adds currentEntity to the map, or defers or skips it by type. Type 9992 is never added: with
     * entities remaining it cancels the interval just started and spawns the next one at once
     * through advanceSequence, otherwise it checks the wave end. Type 44 is not added and simply
     * waits for the interval. For type 432 with spawnWithVfx and an axis alignment, a warning ray
     * VFX crosses the screen and the entity waits in pendingVfxEntities until that VFX completes.
     */
    public final void spawnCurrentEntity() {
        Entity warningVfx = null;
        if (currentEntity.type == 9992){
            if (remainingCount > 0) {
                intervalTimer.deactivate();
                advanceSequence();
            } else if (remainingCount <= 0) {
                checkWaveEnd();
            }
        }
        else if (currentEntity.type != 44){
            if(currentEntity.type == 432 && currentEntity.spawnWithVfx) {
                if(currentEntity.alignSpawnX) {
                    warningVfx = VFX.spawnScaled(VFX.rayVerticalId, currentEntity.position.x, Utility.screenY(GameManager.screenHeight / 2f), 120, 5f, this);
                } else if(currentEntity.alignSpawnY) {
                    warningVfx = VFX.spawnScaled(VFX.rayHorizontalId, Utility.screenX(GameManager.screenWidth / 2f), currentEntity.position.y, 120, 5f, this);
                }
            }
            // A ray exists only for an aligned type-432 entity, so every other case is added to
            // the map at once.
            if (warningVfx != null) {
                System.out.println("Adding TO list = " + warningVfx.id + " currentGameEntity " + currentEntity);
                pendingVfxEntities.put(warningVfx.id, currentEntity);
            } else {
                EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), currentEntity, mapInfo.name, mapInfo.attributes);
            }
        }
        isSpawnPending = false;
    }

    /**
     * Counts the spawn before making it, resets the manager's wave timer, then spawns. startWave
     * and the end of the start delay use this for the first spawn; later spawns go through
     * advanceSequence, which leaves the manager's timer alone.
     */
    public final void advanceSpawnCount() {
        spawnedCount++;
        remainingCount = totalEntityCount - spawnedCount;
        waveManager.resetWaveTimer(this.nextWaveDelay);
        spawnNextEntity();

    }

    /**
     * For three entities the pool holds {0, 1, 2}; spawnNextEntity maps each drawn index back into
     * waveEntities.
     */
    public final void createOrderPool() {
        Integer [] objects = new Integer[waveEntities.size()];
        for(int i=0; i<objects.length; i++) {
            objects[i] = Integer.valueOf(i);
        }
        orderPool = new NumberPool<>(objects);
    }

    /**
     * Prepares the next entity and spawns it. Sequence waves walk waveEntities by
     * currentSequenceIndex; other waves draw the index from orderPool. Both branches scale hp,
     * mark the entity wave-owned and not removable, send it event 606, place it at a spawn point,
     * send 604 with the manager, start its path, start a new interval timer and call
     * spawnCurrentEntity.
     */
    public final void spawnNextEntity() {
        if(isSequence && currentSequenceIndex < waveEntities.size()) {
            currentEntity = waveEntities.get(currentSequenceIndex);
            // Example: maxHp 100, hpIncrementFactor 2 and hpIncrementPercent 10 give 100 + 100 * 2
            // * 0.1 = 120, and a mission hpMultiplier of 1.5 below makes it 180. The increase
            // builds on the entity object's current maxHp, so the same object spawned again starts
            // from the previous value.
            currentEntity.maxHp += currentEntity.maxHp * waveManager.hpIncrementFactor * (waveManager.hpIncrementPercent / 100f);

            if(LevelInfo.currentLevel.scaleEnemyHp && currentEntity.canScaleHp) {
                currentEntity.maxHp *= AreaInfo.currentMission.hpMultiplier;
                currentEntity.setMaxHp(currentEntity.maxHp);
            }

            // hp is set after area scaling here, as in the pool branch, so entities start at the
            // scaled maxHp.
            currentEntity.hp = currentEntity.maxHp;

            currentEntity.setRemovable(false);
            // parentWave is set before the entity receives event 606.
            currentEntity.parentWave = this;
            if (currentEntity.enemy != null) {
                currentEntity.enemy.spawnedByWave = true;
            }
            currentEntity.onChildEvent(606, currentEntity);
            // pickSpawnPoint reads currentEntity, so this must follow its assignment.
            spawnPoint = pickSpawnPoint();

            // This writes into the picked spawn point's own position, so that point keeps the
            // player's x or y for later picks.
            if(currentEntity.alignSpawnX){
                spawnPoint.position.x = ViewGameplay.playerQuery.getActivePlayer().position.x;
            }
            else if(currentEntity.alignSpawnY){
                spawnPoint.position.y = ViewGameplay.playerQuery.getActivePlayer().position.y;
            }

            // Only the attribute's presence is tested, so any value, even "false", adds the
            // parachute.
            if (currentEntity.mapInfo.attributes.get("spawnWithParachute") != null) {
                currentEntity.position.assign(spawnPoint.position);
                currentEntity.addParachute();
                if (currentEntity.enemy != null) {
                    currentEntity.enemy.parachuteMotion.setSpeed(10);
                }
            } else {
                // Type 9992 keeps its own map position.
                if (currentEntity.type != 9992) {
                    currentEntity.position.assign(spawnPoint.position);
                }
            }
            if (currentEntity.enemy != null) {
                // In this branch facing is set after the move to the spawn point.
                currentEntity.enemy.faceTowardPlayer();
            }
            currentEntity.onChildEvent(604, waveManager);
            if(currentEntity.path !=null){
                currentEntity.path.initialize(currentEntity,-1);
            }
            // A fresh timer is made for each spawn, its length drawn from intervalRange;
            // updateSpawning advances when it fires.
            intervalTimer=(new Timer(PlatformService.randomFloatInRange(Float.parseFloat(intervalRange[0]), Float.parseFloat(intervalRange[1]))));
            intervalTimer.activate();

            spawnCurrentEntity();
        }
        else if(spawnedCount <= waveEntities.size()) {
            // Reached by every non-sequence wave and by a sequence wave whose index has passed the
            // list. The drawn index overwrites currentSequenceIndex, so the increment in
            // advanceSequence has no lasting effect here.
            currentSequenceIndex = orderPool.next().intValue();
            currentEntity = waveEntities.get(currentSequenceIndex);
            currentEntity.maxHp += currentEntity.maxHp * waveManager.hpIncrementFactor * (waveManager.hpIncrementPercent / 100f);
            if(LevelInfo.currentLevel.scaleEnemyHp && currentEntity.canScaleHp) {
                currentEntity.maxHp *= AreaInfo.currentMission.hpMultiplier;
                currentEntity.setMaxHp(currentEntity.maxHp);
            }
            currentEntity.hp = currentEntity.maxHp;
            currentEntity.setRemovable(false);
            currentEntity.parentWave = this;
            if (currentEntity.enemy != null) {
                currentEntity.enemy.spawnedByWave = true;
                // Unlike the sequence branch, facing is set before the entity is moved.
                currentEntity.enemy.faceTowardPlayer();
            }
            currentEntity.onChildEvent(606, currentEntity);
            try {
                // If picking fails, the stack trace is printed and spawnPoint keeps the point the
                // previous spawn used.
                spawnPoint = pickSpawnPoint();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(currentEntity.alignSpawnX){
                spawnPoint.position.x = ViewGameplay.playerQuery.getActivePlayer().position.x;
            }
            else if(currentEntity.alignSpawnY){
                spawnPoint.position.y = ViewGameplay.playerQuery.getActivePlayer().position.y;
            }

            if (currentEntity.mapInfo.attributes.get("spawnWithParachute") != null) {
                currentEntity.position.assign(spawnPoint.position);
                currentEntity.addParachute();
                if (currentEntity.enemy != null) {
                    currentEntity.enemy.parachuteMotion.setSpeed(10);
                }
            } else {
                if (currentEntity.type != 9992) {
                    currentEntity.position.assign(spawnPoint.position);
                }
            }

            currentEntity.onChildEvent(604, waveManager);
            if(currentEntity.path !=null){
                currentEntity.path.initialize(currentEntity,-1);
            }
            intervalTimer=(new Timer(PlatformService.randomFloatInRange(Float.parseFloat(intervalRange[0]), Float.parseFloat(intervalRange[1]))));
            intervalTimer.activate();

            spawnCurrentEntity();
        }
    }

    /**
     * Ends one run of the wave: stops the interval, counts a played game when showWaveNumber is
     * set, resets end switches and the manager's timer. Callers decide beforehand whether the wave
     * is removed or reset.
     */
    public final void finishWave() {
        if(intervalTimer != null)
            intervalTimer.deactivate();

        if(showWaveNumber) {
            PlayerProfile.incrementGamesPlayed();
        }

        resetWaveSwitches();
        waveManager.resetTimer();
    }

    /**
     * Chooses where currentEntity appears. It first collects active manager points whose names
     * match the entity's spawn locations, ignoring case; a name listed twice adds its point twice.
     * Without matches it falls back to the manager's pool or all active points, and finally to the
     * manager object itself.
     */
    public GameObject pickSpawnPoint() {
        ArrayList<WaveManagerSpawnPoint> spawnPts = new ArrayList<>();
        String[] spawnLocations = currentEntity.spawnLocations;
        for(int i=0; i<spawnLocations.length;i++) {
            String spawnPoint = spawnLocations[i];
            for(int j=0; j<waveManager.spawnPoints.size(); j++) {
                WaveManagerSpawnPoint pt = waveManager.spawnPoints.get(j);
                if(pt.isActive && pt.name.equalsIgnoreCase(spawnPoint)) {
                    spawnPts.add(pt);
                }
            }
        }

        if(spawnPts.size()>0){
            // Only x alignment is honoured for named points; an entity aligned on y gets a random
            // named point. Starting at 9999 means a point more than 9999 units away in x is never
            // taken as nearest, leaving the random pick.
            if(currentEntity.alignSpawnX){
                float minDist = 9999f;
                int selectedIndex = -1;
                for(int i=0; i<spawnPts.size();i++) {
                    float dist = Math.abs(ViewGameplay.playerQuery.getActivePlayer().position.x - spawnPts.get(i).position.x);
                    if(dist < minDist){
                        minDist = dist;
                        selectedIndex = i;
                    }
                }
                if(selectedIndex >=0 ){
                    return spawnPts.get(selectedIndex);
                }
                return spawnPts.get(PlatformService.randomIntBelow(spawnPts.size()));
            }
            else {
                return spawnPts.get(PlatformService.randomIntBelow(spawnPts.size()));
            }
        }
        else if(waveManager.spawnPoints.size()>0 && waveManager.spawnPoints.get(0) != null) {

            // With non-repeating spawn points the manager's pool decides and alignment is ignored.
            if(waveManager.useNonRepeatingSpawnPoints)	return (WaveManagerSpawnPoint) waveManager.spawnPointPool.next();

            // Populating defaults spawn points
            ArrayList<WaveManagerSpawnPoint> defSpawnPts = new ArrayList<>();
            for(int i = 0; i< waveManager.spawnPoints.size(); i++) {
                if(waveManager.spawnPoints.get(i).isActive) {
                    defSpawnPts.add(waveManager.spawnPoints.get(i));
                }
            }
            // With no active point, the manager object itself serves as the spawn point.
            if(defSpawnPts.size() == 0) return waveManager;

            // Example: a player at x 300 and points at x 100 and 350 give distances 200 and 50, so
            // the point at 350 is returned.
            if(currentEntity.alignSpawnX){
                float minDist = 9999f;
                int selectedIndex = -1;
                for(int i=0; i<defSpawnPts.size();i++) {
                    float dist = Math.abs(ViewGameplay.playerQuery.getActivePlayer().position.x - defSpawnPts.get(i).position.x);
                    if(dist < minDist){
                        minDist = dist;
                        selectedIndex = i;
                    }
                }
                if(selectedIndex >=0 ){
                    return defSpawnPts.get(selectedIndex);
                }
                else {
                    return defSpawnPts.get(PlatformService.randomIntBelow(defSpawnPts.size()));
                }
            }

            else if(currentEntity.alignSpawnY){
                float minDist = 9999f;
                int selectedIndex = -1;
                for(int i=0; i<defSpawnPts.size();i++) {
                    float dist = Math.abs(ViewGameplay.playerQuery.getActivePlayer().position.y - defSpawnPts.get(i).position.y);
                    if(dist < minDist){
                        minDist = dist;
                        selectedIndex = i;
                    }
                }
                if (selectedIndex >= 0) {
                    return defSpawnPts.get(selectedIndex);
                } else {
                    return defSpawnPts.get(PlatformService.randomIntBelow(defSpawnPts.size()));
                }
            }

            else {
                // An empty defSpawnPts list (all points unavailable) has already fallen back to the manager.
                return defSpawnPts.get(PlatformService.randomIntBelow(defSpawnPts.size()));
            }
        }
        return waveManager;
    }

    /**
     * Used for every spawn after the first, from the interval timer or a type-9992 entity; raises
     * the sequence index and spawned count together.
     */
    public final void advanceSequence() {
        currentSequenceIndex++;
        spawnedCount++;
        remainingCount = totalEntityCount - spawnedCount;
        spawnNextEntity();
    }

    public void deactivateWave() {
        isActive = false;
    }

    @Override
    public void initialize()
    {
        // Each name in the comma-separated waveEndSwitch attribute is looked up in the map's named
        // entities and cast to Switch_v2.
        super.initialize();
        if(mapInfo.attributes.containsKey("waveEndSwitch")) {
            waveEndSwitches = new ArrayList<>();
            String[] switchNames = Utility.splitBy(mapInfo.attributes.get("waveEndSwitch"), ",");
            for(int i=0; i<switchNames.length; i++) {
                Switch_v2 waveEndSwitch = (Switch_v2) PolygonMap.namedEntities.get(switchNames[i]);
                waveEndSwitches.add(waveEndSwitch);
            }
        }
    }

    /**
     * Replaces every entity, except type 9992 and those matched by
     * Constants.isObjectIdIn19To23OrListed, with a new instance built from its original map info,
     * at the same index and under the same name in namedEntities. A second pass links, notifies
     * and reapplies spawn props and order only after all replacements are registered, then paths
     * are reattached to the whole list. The list is not re-sorted.
     */
    public void relinkEntities()
    {
        for(int i=0; i<waveEntities.size(); i++) {
            Entity ent = waveEntities.get(i);
            if(!Constants.isObjectIdIn19To23OrListed(ent.type) && ent.type != 9992){
                EntityMapInfo eInfo = ent.originalMapInfo;
                waveEntities.removeAt(i);
                Entity newIns = waveManager.entityCreator.getGameObject(PolygonMap.getInstance(), eInfo);
                waveEntities.insert(i, newIns);
                PolygonMap.namedEntities.put(newIns.name, newIns);
            }
        }
        for(int i=0; i<waveEntities.size(); i++){
            Entity ent = waveEntities.get(i);
            if(!Constants.isObjectIdIn19To23OrListed(ent.type) && ent.type != 9992) {
                ChildParentManager.linkToParent(ent);
                ent.onAllObjectsCreated();
                applyEntitySpawnProps(ent);
                readOrderInWave(ent);
            }
        }
        PathWay.attachWaysToList(PolygonMap.getInstance().paths, waveEntities);
    }

    /**
     * Three cases: no loop with the enemy wait done removes the wave; a loop with the wait done
     * resets it; a looping manager with a single wave resets even while enemies live. If none
     * holds, nothing happens and the check repeats next update.
     */
    public final void checkWaveEnd() {
        // Removes the wave, or resets it when the manager repeats its waves
        if(allEntitiesSpawned() && !waveManager.isLoop && isEnemyWaitDone()) {
            setRemovable(true);
            finishWave();
        } else if (allEntitiesSpawned() && waveManager.isLoop && isEnemyWaitDone()) {
            resetEntity();
            finishWave();
        } else if (allEntitiesSpawned() && waveManager.isLoop && waveManager.waves.size() == 1) {
            resetEntity();
            finishWave();
        }
    }

    @Override
    public boolean isVisibleIn(Rect collisionRegion)
    {
        // The wave counts as visible whenever its manager is active, whatever the region.
        return waveManager.isActive;
    }

    /**
     * Same end rules as checkWaveEnd, but keyed on remainingCount instead of allEntitiesSpawned;
     * used for one-entity waves.
     */
    public final void checkRemainingEnd() {
        if(remainingCount <= 0) {
            if(!waveManager.isLoop && isEnemyWaitDone()) {
                setRemovable(true);
                finishWave();
            } else if (waveManager.isLoop && isEnemyWaitDone()) {
                resetEntity();
                finishWave();
            } else if (waveManager.isLoop && waveManager.waves.size() == 1) {
                resetEntity();
                finishWave();
            }
        }
    }


    /**
     * Attributes override the Wave.csv defaults for interval and sequence mode; showWaveNumber
     * defaults to false and waitForEnemiesToDie to true. A startDelay of 0 or less creates no
     * timer, so the first spawn happens inside startWave.
     */
    public final void loadWaveProperties(DictionaryKeyValue<String, String> attr) {
        String intervalBetweenTwoObjects = attr.containsKey("intervalBetweenTwoObjects")?
                attr.get("intervalBetweenTwoObjects") : waveConfig.intervalBetweenTwoObjects;
        intervalRange = Utility.splitBy(intervalBetweenTwoObjects, "-");

        isSequence = attr.containsKey("isSequence")?
                Boolean.parseBoolean(attr.get("isSequence")) : waveConfig.isSequence;

        String showNumStr = attr.getOrDefault("showWaveNumber", "false");
        this.showWaveNumber = Boolean.parseBoolean(showNumStr);

        String waitForEnemyStr = attr.getOrDefault("waitForEnemiesToDie", "true");
        this.waitForEnemiesToDie = Boolean.parseBoolean(waitForEnemyStr);

        String startDelay = attr.getOrDefault("startDelay", "0");
        float delay = Float.parseFloat(startDelay);
        if(delay > 0)
            startDelayTimer = new Timer(delay);

        // The attribute turns the limit on; onSwitchFloatEvent can also set it later.
        if(attr.containsKey("limitSpawnedEnemies")){
            this.hasSpawnLimit=true;
            spawnLimit=(Integer.parseInt(attr.get("limitSpawnedEnemies")));
        }
    }

    public void activateWave() {
        isActive = true;
    }

    /**
     * Places each entity at the index given by its orderInWave; orders 2, 0, 1 rebuild the list as
     * the entities with 0, 1, 2. A repeated order throws a RuntimeException that the catch does
     * not handle. An order outside 0 to size-1 is reported through GameError and the entity gets
     * no slot.
     */
    public final void sortEntitiesByOrder() {
        Entity[] orderedEntities = new Entity[waveEntities.size()];

        for(int i=0; i<waveEntities.size(); i++) {
            Entity e = waveEntities.get(i);
            try {
                if (orderedEntities[e.orderInWave] != null)
                    throw new RuntimeException("Order In Wave slot is not empty: " + e + ", " + name + ", order:"+e.orderInWave);
                orderedEntities[e.orderInWave] = e;
            } catch (ArrayIndexOutOfBoundsException ex) {
                GameError.reportGameError(name + ": invalid order_in_wave: " + e.orderInWave + ", " + e.name);
            }
        }
        waveEntities.clear();
        for(Entity e : orderedEntities) {
            waveEntities.add(e);
        }
    }

    @Override
    public void updateObject() {

    }

    @Override
    public void update() {

    }

    @Override
    public void drawDebug(PolygonSpriteBatch polyBatch, Point cameraPos) {
        // Shows liveEnemyCount on the debug display, for active waves only.
        if(!Debug.debugEnabled) return;
        if(isActive && Debug.debugEnabled) {
            DebugScreenDisplay.addValue(this, liveEnemyCount);
        }
    }

    @Override
    public void onEntitySpawned(Entity gameObject) {
    }

    @Override
    public void onEntityRemoved(Entity gameObject) {
    }

    /**
     * totalEntityCount is fixed here, so entities added after the start are not counted in
     * remainingCount. Call it after entities are attached, since createOrderPool sizes the pool
     * from the current list.
     */
    public void startWave() {
        totalEntityCount = waveEntities.size();

        if(!isSequence) {
            createOrderPool();
        }

        isActive = true;

        if (startDelayTimer != null) {
            startDelayTimer.activate();
        } else {
            advanceSpawnCount();
        }
    }

    /**
     * Checks run in order: a finished wave checks its end unless a start delay is running; an
     * expiring start delay makes the first spawn; a running one blocks everything else; the spawn
     * limit keeps the interval timer from ticking; an expired interval spawns the next entity.
     */
    public final void updateSpawning() {
        if (this.remainingCount <= 0 && (this.startDelayTimer == null || !this.startDelayTimer.isEnabled())) {
            checkWaveEnd();
            return;
        }

        if (this.startDelayTimer != null && this.startDelayTimer.update()) {
            this.startDelayTimer.deactivate();
            this.advanceSpawnCount();
            return;
        } else if (this.startDelayTimer != null && this.startDelayTimer.isEnabled()) {
            return;
        }

        if (!isSpawnPending) {
            if (this.hasSpawnLimit && this.limitedSpawnCount >= this.spawnLimit) return;
        }

        // deltaTime is passed here, while the start delay timer is updated without it.
        if (this.intervalTimer != null && this.intervalTimer.update(deltaTime)) {
            this.intervalTimer.deactivate();
            this.advanceSequence();
        }
    }

    @Override
    public boolean isInRect(Rect collisionRegion) {
        return true;
    }

    @Override
    public boolean collidesWith(GameObject gameObject) {
        return false;
    }

    @Override
    public boolean hasCollision() {
        return false;
    }

    @Override
    public void onAnimationComplete(int animationId) {

    }

    public void addEntity(Entity g) {
        waveEntities.add(g);
    }

    /**
     * Clears counters and stops the interval but leaves liveEnemyCount and limitedSpawnCount, so
     * enemies alive from the last run still count after a loop reset. startWave must run again to
     * restart spawning.
     */
    @Override
    public void resetEntity() {
        totalEntityCount = 0;
        remainingCount = 0;
        currentSequenceIndex = 0;
        spawnedCount = 0;
        isActive = false;
        if (intervalTimer != null) {
            intervalTimer.deactivate();
        }
    }

    public boolean isDisposing = false;

    @Override
    public void release()
    {
        // A re-entrant call made while release is running returns at once; the flag is cleared at
        // the end so a later release works again.
        if (isDisposing) return;
        isDisposing = true;
        if (waveManager != null)
        {
            // The manager is released before this wave's own state.
            waveManager.release();
        }
        waveManager = null;
        if(intervalTimer != null){
            intervalTimer.deactivate();
        }
        intervalTimer = null;
        orderPool = null;

        if (waveEndSwitches != null) {
            for (int i = 0; i < waveEndSwitches.size(); i++) {
                if (waveEndSwitches.get(i) != null) {
                    waveEndSwitches.get(i).release();
                }
            }
            waveEndSwitches.clear();
        }
        waveEndSwitches = null;
        super.release();
        isDisposing = false;
    }

    @Override
    public void onDeactivate()
    {

    }

    @Override
    public void onSwitchFloatEvent(Switch_v2 s, String type, float value) {
        // A switch can set or change the limit at run time; the float is truncated, so 2.9 becomes
        // a limit of 2.
        if(type.equals("limitSpawnedEnemies")) {
            this.hasSpawnLimit=true;
            spawnLimit=(int) value;
        }
    }

    /**
     * Apart from its start delay, a wave of exactly one entity never runs the interval logic. It
     * only checks for its end.
     */
    @Override
    public void onUpdateAnimation() {
        if(this.isActive) {
            // Condition to check if one wave has one object
            // check others for auto end
            if(waveEntities.size()==1 && (startDelayTimer == null || !startDelayTimer.isEnabled())) {
                // startWave already counted the single entity as spawned, so only the end check
                // remains.
                checkRemainingEnd();
            }
            else {
                updateSpawning();
            }
        }
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void onChildEvent(int eventId, Entity gameObject) {
        super.onChildEvent(eventId, gameObject);
        // Event 606, sent to each entity as it spawns, raises both counters; 607 lowers them.
        if (eventId == 606)
        {
            this.liveEnemyCount++;
            this.limitedSpawnCount++;
        } else if (eventId == 607) {
            this.liveEnemyCount--;
            this.limitedSpawnCount--;
        }
    }

    @Override
    public void onVfxComplete(VFX vfx, int eventId) {
        System.out.println("VFX oomplete = " + vfx.id + " anim " + PlatformService.getCachedString(eventId));
        super.onVfxComplete(vfx, eventId);

        // Entities deferred by spawnCurrentEntity are added to the map once their warning ray
        // ends; a VFX id with no pending entity adds nothing.
        Entity entityToAdd = this.pendingVfxEntities.get(vfx.id);
        if(entityToAdd != null) {
            EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), entityToAdd, mapInfo.name, mapInfo.attributes);
        }
    }

    @Override
    public void onEventWithData(int eventId, float eventTime, String eventName) {

    }
}
