/*
 * Runs enemy waves placed on a map: static attachWaves and attachSpawnPoints link each Wave and
 * WaveManagerSpawnPoint to the manager named in its belongsTo attribute, and an activation switch
 * event starts play. startWaves sorts the waves by waveNumber, builds a random order pool unless
 * isSequence is set, and spawns the first wave. After that, onUpdateAnimation waits for waveTimer
 * to fire, advances waveIndex and completedWaves, and spawns the next wave. checkWaveEnd decides
 * what follows the last wave: finish and notify the owning switch, reset for a later activation,
 * or restart the whole list with a higher loop count when isLoop is set. Defaults come from one
 * CSV config held in a static field and shared by all managers.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.EntityLifecycleListener;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

public class WaveManager extends GameObject implements EntityLifecycleListener {
    /**
     * Shared by every WaveManager; loadConfig fills it once, and loadProperties falls back on it
     * for any attribute a map entity leaves out.
     */
    public static ConfigrationAttributes config;
    public Timer waveTimer;
    public ArrayList<WaveManagerSpawnPoint> spawnPoints;
    public ArrayList<Wave> waves;
    public Wave currentWave;
    public EntityCreatorAlphaGuns2 entityCreator;
    /**
     * Holds the "min-max" parts of intervalBetweenTwoWaves, so "2-5" becomes {"2","5"}; index 0
     * sets the first timer's length and createTimer(-1) draws between both bounds.
     */
    public String[] intervalRange;
    public boolean isSequence;
    /**
     * In sequence mode this is the position in waves of the wave to spawn next; completedWaves
     * counts timer firings in the current round, and both return to 0 when a round ends.
     */
    public int waveIndex;
    public boolean isActive;
    public boolean isLoop;
    /**
     * Rebuilt from the whole spawnPoints list on every addSpawnPoint call.
     */
    public NumberPool<WaveManagerSpawnPoint> spawnPointPool;
    /**
     * Hands out wave indices for non-sequence play; createOrderPool builds it inside startWaves.
     */
    public NumberPool<Integer> orderPool;
    public Entity switchEntity;
    /**
     * Loop round counter starting at 1; only in round 1 does spawnCurrentWave add waves to the map
     * through EntityCreatorAlphaGuns2.addToList.
     */
    public int waveNumber;
    public int completedWaves;
    public boolean activatedByWaveSwitch;
    public int startWaveAt;
    public boolean useNonRepeatingSpawnPoints;
    public int waveCount = 0;
    /**
     * Enemy hp grows by hpIncrementPercent for each completed loop (hpIncrementFactor loops).
     */
    public float hpIncrementFactor;
    public float hpIncrementPercent;

    /**
     * Set while release runs so a re-entrant call returns at once instead of releasing the same
     * lists twice.
     */
    public boolean isDisposing = false;

    public WaveManager(EntityMapInfo entityMapInfo) {
        super(99998, entityMapInfo);
        // The config must be loaded before loadProperties, which reads its defaults for any
        // missing attribute.
        loadConfig();

        loadProperties(entityMapInfo.attributes);
        waves = new ArrayList<>();
        spawnPoints = new ArrayList<>();

        // The first timer uses the lower bound of the interval range.
        waveTimer = new Timer(Float.parseFloat(intervalRange[0]));
        waveNumber = 1;
        entityCreator = new EntityCreatorAlphaGuns2();

        //skip waves if required
        if(startWaveAt > 1 && isSequence){
            // With startWaveAt 3, waveIndex and completedWaves both become 2, so after startWaves
            // sorts the list the first wave spawned is the third one.
            this.waveIndex = startWaveAt - 1;
            this.completedWaves = waveIndex;
        }
    }

    /**
     * Disposes and drops the shared config; clearConfig drops it without disposing, and loadConfig
     * creates a new one only when the field is null.
     */
    public static void releaseConfig() {
        if(config != null)
            config.dispose();
        config = null;
    }

    public static void clearConfig()
    {
        config = null;
    }

    public static void loadConfig() {
        if(config != null) return;
        config = new ConfigrationAttributes("Configs/GameObjects/WaveManager.csv");
    }

    //Sorts the wave list by wave number
    public static void sortWaves(ArrayList<Wave> waves) {
        // Bubble sort ascending on waveNumber, the wave's waveNumber attribute.
        // Equal values are never swapped, so attachment order is kept among them.
        int size = waves.size();

        for (int i = 0; i < size; i++) {
            for (int j = 1; j < size - i; j++) {
                if (waves.get(j - 1).waveNumber > waves.get(j).waveNumber) {
                    Wave wave_i = waves.get(j - 1);
                    Wave wave_j = waves.get(j);
                    // The swap uses remove and insert pairs: for A at j-1 and B at j, the first
                    // pair leaves B at both j-1 and j, and the second pair replaces the copy at j
                    // with A, giving B, A.
                    waves.removeAt(j - 1);
                    waves.insert(j - 1, wave_j);
                    waves.removeAt(j);
                    waves.insert(j, wave_i);
                }
            }
        }
    }

    //Attaches each wave to the wave manager named in its belongsTo attribute
    public static void attachWaves(DictionaryKeyValue waves) {
        Object keys[] = waves.getKeys();
        for (int i = 0; i < keys.length; i++) {
            // Every value is cast to Wave, so the dictionary must hold only waves.
            Wave wave = (Wave) waves.get(keys[i]);
            String belongs_to = wave.mapInfo.attributes.get("belongsTo");
            WaveManager waveManager = (WaveManager) PolygonMap.namedEntities.get(belongs_to);

            // Both attributes are optional, so a wave without waveNumber keeps its current value
            // for sorting; a wave whose belongsTo names no WaveManager is never attached.
            if (wave.mapInfo.attributes.get("delayForNextWave") != null)
                wave.nextWaveDelay = Float.parseFloat(wave.mapInfo.attributes.get("delayForNextWave"));

            if (wave.mapInfo.attributes.get("waveNumber") != null)
                wave.waveNumber = Integer.parseInt(wave.mapInfo.attributes.get("waveNumber"));

            if (waveManager != null)
                waveManager.addWave(wave, waveManager);
        }

    }

    public static void attachSpawnPoints(DictionaryKeyValue spawnPoints) {
        Object keys[] = spawnPoints.getKeys();
        for (int i = 0; i < keys.length; i++) {
            WaveManagerSpawnPoint waveManagerSpawnPoint = (WaveManagerSpawnPoint) spawnPoints.get(keys[i]);
            String belongs_to = waveManagerSpawnPoint.mapInfo.attributes.get("belongsTo");
            // belongsTo may list several managers separated by commas, so one spawn point can be
            // added to each of them.
            String strlist[] = Utility.splitBy(belongs_to, ",");
            for (int k = 0; k < strlist.length; k++) {
                WaveManager waveManager = (WaveManager) PolygonMap.namedEntities.get(strlist[k]);
                if (waveManager != null) {
                    waveManager.addSpawnPoint(waveManagerSpawnPoint);
                }
            }
        }
    }

    public boolean checkWaveEnd() {

        if (isLoop == false) {
            // Both branches reduce to completedWaves >= waves.size(), so sequence and random order
            // end after the same number of completed waves.
            if ((isSequence == false && completedWaves >= waves.size()) || (isSequence && completedWaves >= waves.size())) {

                // Without a wave switch the manager finishes for good; otherwise the waves and
                // counters are reset and isActive is cleared, so a later activation event can
                // start them again.
                if (activatedByWaveSwitch == false) {
                    finishWaves();

                } else {
                    for (int j = 0; j < waves.size(); j++) {
                        waves.get(j).resetEntity();
                    }
                    ;
                    completedWaves = 0;
                    waveIndex = 0;

                    isActive = false;
                }
                return true;
            }
        }
        //This is in case waves are infinite and there none pending
        //do NOT finishWaves
        else {

            // For example, with 3 waves the third timer firing makes completedWaves 3, so
            // waveNumber goes from 1 to 2, hpIncrementFactor becomes 1, and the list restarts from
            // index 0.
            if (completedWaves >= waves.size()) {
                waveNumber += 1;
                hpIncrementFactor = waveNumber - 1;
                completedWaves = 0;
                waveIndex = 0;

                for (int k = 0; k < waves.size(); k++) {
                    waves.get(k).resetEntity();
                }
                ;
                // Spawning here and returning true keeps onUpdateAnimation from spawning a second
                // wave in the same frame.
                spawnCurrentWave();
                return true;
            }
            return false;
        }

        return false;
    }

    public final void spawnCurrentWave() {
        // Sequence mode takes waves in sorted order by waveIndex; the other branch draws an index
        // from orderPool, which startWaves creates only when isSequence is false.
        if (isSequence && waveIndex < waves.size()) {
            Wave currentWave = waves.get(waveIndex);

            if (waveNumber == 1)
                EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), currentWave, mapInfo.name, mapInfo.attributes);

            // Each spawn resets the wave and clears its removable flag before starting it, so a
            // wave reused in a later loop round starts again from a reset state.
            currentWave.onResetEntity();
            currentWave.setRemovable(false);
            this.currentWave=currentWave;
            currentWave.startWave();
        }
        else if (completedWaves < waves.size()) {
            Wave customWave = waves.get(orderPool.next());

            if (waveNumber == 1)
                EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), customWave, mapInfo.name, mapInfo.attributes);

            customWave.onResetEntity();
            customWave.setRemovable(false);
            this.currentWave=customWave;
            customWave.startWave();
        }
    }

    public final void createOrderPool() {
        // Builds the index list 0 to size-1 for the pool, so 4 waves give {0,1,2,3}.
        Integer[] list = new Integer[waves.size()];
        for (int i = 0; i < list.length; i++)
            list[i] = i;
        orderPool = new NumberPool<>(list);
    }

    public void finishWaves() {
        // Resumes camera updates that a lockScreenAndPlayer event may have paused, then sends
        // child event 604 with this manager to the owning switch and marks the manager removable.
        CameraController.resumeUpdates();

        findSwitch();

        if (switchEntity != null) {

            switchEntity.onChildEvent(604, this);
        }

        setRemovable(true);

    }

    public void findSwitch() {
        // The manager's own belongsTo attribute names its switch; a missing switch is only logged,
        // and finishWaves then skips the notification.
        String belongTo = mapInfo.attributes.get("belongsTo");

        switchEntity = PolygonMap.namedEntities.get(belongTo);

        if (switchEntity == null) {
            Debug.logInfo("ERORR :Exist Switch Not Found!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! " + belongTo);

        }
    }

    public final void startWaves() {
        // Sorting must come before createOrderPool and spawning, because both index into the waves
        // list.
        sortWaveList();

        if (isSequence == false) {
            createOrderPool();
        }
        spawnCurrentWave();
    }

    public void stopWave() {
        isActive = false;

        if (currentWave != null) {
            currentWave.deactivateWave();
        }
    }

    @Override
    public void onUpdateAnimation() {
        if (!isActive) return;
        // Nothing advances while inactive. Once the timer fires it is stopped, so the next
        // countdown begins only when resetTimer or resetWaveTimer is called.
        if (waveTimer.update(timeStep)) {
            waveTimer.stop();
            waveIndex += 1;
            completedWaves += 1;

            if (checkWaveEnd() == false)
                spawnCurrentWave();
        }
    }

    @Override
    public void update() {

    }

    @Override
    public void updateObject() {

    }

    @Override
    public void onEntityRemoved(Entity e) {

    }

    public void resetAllWaves() {
        for (int i = 0; i < waves.size(); i++) {
            waves.get(i).resetEntity();
        }
    }

    @Override
    public boolean isVisibleIn(Rect cameraRect) {
        // Visibility follows isActive, so an inactive manager reports itself out of view.
        return isActive;
    }

    public final void sortWaveList() {
        WaveManager.sortWaves(waves);
    }

    @Override
    public void onSwitchFloatEvent(Switch_v2 aSwitch, String eventName, float value) {
        if (eventName.equalsIgnoreCase("activation")) {

            // Activation starts waves only from the inactive state, so a repeated value 1 does not
            // restart the list; value 0 ends the waves at once.
            if (value == 1 && isActive == false) {
                Debug.logInfo("Activate WaveManager: " + this);
                isActive = true;
                startWaves();
            } else if (value == 0) {
                finishWaves();
            }
        }

        if (eventName.equalsIgnoreCase("pause") && value == 1) {

            Debug.logInfo("Pause WaveManager: " + this);
            isActive = false;
            // The current wave is paused or resumed only while waveTimer reports not enabled; when
            // it is enabled, only isActive changes.
            if (currentWave != null && !waveTimer.isEnabled()) {
                currentWave.deactivateWave();
            }
        }

        if (eventName.equalsIgnoreCase("resume") && value == 1) {

            Debug.logInfo("Resume WaveManager: " + this);
            isActive = true;
            if (currentWave != null && !waveTimer.isEnabled()) {
                currentWave.activateWave();
            }
        }
        if (eventName.equalsIgnoreCase("lockScreenAndPlayer")) {
            if (value == 1) {
                // Locks the camera and the player together; value 0 undoes both.
                CameraController.pauseUpdates();
                ViewGameplay.playerQuery.setLocked(true);
            } else if (value == 0) {
                CameraController.resumeUpdates();
                ViewGameplay.playerQuery.setLocked(false);
            }
        }

        if (eventName.equalsIgnoreCase("scale")) {

            setScale(value);
        }

        if (eventName.equalsIgnoreCase("rotation")) {

            rotation = value;
        }
    }

    @Override
    public void onEntitySpawned(Entity entity) {

    }


    @Override
    public void onEvent(int eventId) {

    }

    @Override
    public void onEventWithData(int eventId, float eventFrame, String eventName) {

    }

    @Override
    public void drawCustom(PolygonSpriteBatch aPolygonSpriteBatch, Point cameraPoint) {

    }

    @Override
    public void onDeactivate() {
    }

    public void addWave(Wave wave, WaveManager manager) {
        wave.waveManager = manager;
        waves.add(wave);
    }

    public void addSpawnPoint(WaveManagerSpawnPoint wm) {
        spawnPoints.add(wm);
        // The pool is rebuilt from a fresh array of all spawn points on each call, so it covers
        // every point added so far.
        WaveManagerSpawnPoint spawnPointArray[] = new WaveManagerSpawnPoint[spawnPoints.size()];
        for (int i = 0; i < spawnPointArray.length; i++) {
            spawnPointArray[i] = spawnPoints.get(i);
        }
        spawnPointPool = new NumberPool<>(spawnPointArray);
    }

    public void resetTimer() {
        waveTimer.activate();
    }

    public final void loadProperties(DictionaryKeyValue<String, String> attributes) {
        // Each attribute a map entity leaves out falls back to the shared config;
        // activatedByWaveSwitch reads isActivatedFormWaveSwitch and otherwise uses
        // config.isEnabled.
        String range = (attributes.containsKey("intervalBetweenTwoWaves")) ? (attributes.get("intervalBetweenTwoWaves")) : (config.intervalBetweenTwoWaves);
        intervalRange = Utility.splitBy(range, "-");
        isLoop = (attributes.containsKey("isLoop")) ? (Boolean.parseBoolean(attributes.get("isLoop"))) : (config.isLoop);
        isSequence = (attributes.containsKey("isSequence")) ? (Boolean.parseBoolean(attributes.get("isSequence"))) : (config.isSequence);
        activatedByWaveSwitch = (attributes.containsKey("isActivatedFormWaveSwitch")) ? (Boolean.parseBoolean(attributes.get("isActivatedFormWaveSwitch"))) : (config.isEnabled);
        // Without map values, startWaveAt is 1, spawn points don't repeat, and hp grows by 0
        // percent.
        startWaveAt = Integer.parseInt(attributes.getOrDefault("startWaveAt","1"));

        useNonRepeatingSpawnPoints = Boolean.parseBoolean(attributes.getOrDefault("useNonRepeatingRandomSpawnPoints", "true"));
        hpIncrementPercent = Float.parseFloat(attributes.getOrDefault("hpIncrementPercent", "0"));
    }

    public void resetWaveTimer(float randomTime){
        this.waveTimer = createTimer(randomTime);
    }

    // -1 picks a random time within the configured interval range
    public Timer createTimer(float time){
        // With range {"2","5"}, passing -1 gives a timer between 2 and 5; any other value is used
        // as the timer length directly.
        return time==-1?new Timer(PlatformService.randomFloatInRange(Float.parseFloat(intervalRange[0]), Float.parseFloat(intervalRange[1]))):new Timer(time);
    }

    @Override
    public void release() {
        if (isDisposing)
            return;

        isDisposing = true;

        if (waves != null) {
            for (int i = 0; i < waves.size(); i++) {
                if (waves.get(i) != null) {
                    Wave w = waves.get(i);
                    w.release();
                }
            }
            waves.clear();
        }
        waves = null;

        if (spawnPoints != null) {
            for (int i = 0; i < spawnPoints.size(); i++) {
                if (spawnPoints.get(i) != null) {
                    WaveManagerSpawnPoint w = spawnPoints.get(i);
                    w.release();
                }
            }
            spawnPoints.clear();
        }
        spawnPoints = null;
        entityCreator = null;
        orderPool = null;
        if (currentWave != null)
            currentWave.release();
        currentWave = null;

        // Clearing the flag afterwards lets a later release run again.
        super.release();
        isDisposing = false;
    }

    @Override
    public boolean collidesWith(GameObject gameObject) {
        return false;
    }

    @Override
    public boolean isInRect(Rect rect) {
        // Always reports itself inside any rect and marks itself as in camera view.
        inCameraView = true;
        return true;
    }

    @Override
    public void deallocate() {

    }


    @Override
    public boolean isEnabled() {
        return false;
    }


    @Override
    public boolean hasCollision() {
        return false;
    }
}
