/*
 * Schedules the level's customers in groups read from the level data. loadTutorialEntities parses
 * the group sizes and starts an initial delay. After it, each group spawns one customer at a time
 * on queueTimer. The next group starts on spawnTimer only once every active customer has finished
 * and the current group is fully spawned. Customers call back through the static instance:
 * onCustomerFinished counts them and arms the next group, and endLevelIfDone finishes the level
 * once the served count reaches the level total. A concurrent-customer cap, with -1 meaning none,
 * stops both spawn timers from advancing.
 */
package com.taltavik.newgameproject.cafe;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.PlatformService;

public class CustomerSpawner extends GameObject {
    public static CustomerSpawner instance;
    /**
     * Read when the object is built, before the constructor body passes it to ScoreManager.
     */
    public int totalCustomers = LevelInfo.getCurrentLevel().getCustomerCount();
    public int maxConcurrent;
    public int spawnedTotal;
    public int groupSize;
    public int[] spawnSchedule;
    public int activeCustomers;
    public int servedCount;
    public int spawnedInGroup;
    public Timer groupTimer = new Timer(5f);
    public Timer spawnTimer = new Timer(2f);
    public Timer queueTimer = new Timer(2f);
    /**
     * -1 before the first group; advanceGroup steps it before reading each group size.
     */
    public int groupIndex = -1;

    public CustomerSpawner(EntityMapInfo entityInfo) {
        super(375, entityInfo);
        maxConcurrent = LevelInfo.getCurrentLevel().getLimitSpawnedCustomers();
        instance = this;

        ScoreManager.setCustomerCount(totalCustomers);

        BitmapCacher.loadCustomerSkeletons();
        // The cafe's hint hand (TutorialHand2.getInstance) comes with the level's customers.
        PolygonMap.getInstance().addEntityToMap(new TutorialHand2());
    }

    public static void releaseCustomerSkeleton(SkeletonResources skeleton) {
        // Skeletons go back to the pool only when the level forbids duplicate customers.
        if (LevelInfo.getCurrentLevel().isForceNonDuplicateCustomers()) BitmapCacher.customerSkeletonPool.release(skeleton);
    }

    public void endLevelIfDone() {
        if (servedCount == totalCustomers) {
            showLevelEnd();
        }
    }

    public final void setQueueTimerDuration() {
        int duration;
        String s = LevelInfo.getCurrentLevel().getIntervalBetweenTwoCustomerSpawn();
        // A "min-max" value picks whole seconds with max + 1 as the upper bound, so "3-5" calls
        // randomIntInRange(3, 6); a single value is used as is. Both forms must be integers or
        // parseInt throws.
        if (s.contains("-")) {
            String[] split = s.split("-");
            int min = Integer.parseInt(split[0]);
            int max = Integer.parseInt(split[1]) + 1;
            duration = PlatformService.randomIntInRange(min, max);
        } else {
            duration = Integer.parseInt(s);
        }
        queueTimer.setDuration(duration);
    }

    public final void setSpawnTimerDuration() {
        int duration;
        String s = LevelInfo.getCurrentLevel().getIntervalBetweenStack();
        if (s.contains("-")) {
            String[] split = s.split("-");
            int min = Integer.parseInt(split[0]);
            int max = Integer.parseInt(split[1]) + 1;
            duration = PlatformService.randomIntInRange(min, max);
        } else {
            duration = Integer.parseInt(s);
        }
        spawnTimer.setDuration(duration);
    }

    public final boolean hasMoreInGroup() {
        return spawnedInGroup < groupSize;
    }

    public final boolean hasMoreGroups() {
        // Needs spawnSchedule, which stays null until loadTutorialEntities runs.
        return groupIndex < spawnSchedule.length - 1;
    }

    public final void showLevelEnd() {
        ViewGameplay.getPlayer().finishLevel(false);
    }

    public final void advanceGroup() {
        spawnedInGroup = 0;
        groupIndex++;
        groupSize = spawnSchedule[groupIndex];
    }

    public void onCustomerFinished() {
        activeCustomers--;
        servedCount++;
        // Once the last customer is served nothing more is scheduled; the level end comes from
        // endLevelIfDone when that customer leaves.
        if (servedCount == totalCustomers) return;
        if (activeCustomers == 0 && spawnedInGroup == groupSize) {
            if (hasMoreGroups()) {
                setSpawnTimerDuration();
                spawnTimer.activate();
            } else {
                if (servedCount < totalCustomers) {
                    // With the schedule used up but customers still owed, stepping groupIndex back
                    // makes the next advanceGroup repeat the last group. Example: schedule 2|3
                    // with 7 customers spawns 2, then 3, then the group of 3 again, which stops at
                    // 7 because spawnCustomer returns at the total.
                    groupIndex--;
                    setSpawnTimerDuration();
                    spawnTimer.activate();
                }
            }
        }
    }

    public void spawnCustomer() {
        int counter = spawnedTotal;
        // At the total it returns without touching any counter, so a queue timer firing after the
        // last spawn does nothing.
        if (counter == totalCustomers) return;
        spawnCustomerAt(CafeCornerCustomerQueue.pickQueue(counter), spawnedTotal);
        spawnedTotal++;
        spawnedInGroup++;
        activeCustomers++;

        // The next customer of the same group waits on queueTimer; the next group waits for
        // onCustomerFinished.
        if (hasMoreInGroup()) {
            setQueueTimerDuration();
            queueTimer.activate();
        }
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
        CafeFoodOrder.loadLevelOrders(totalCustomers);
    }

    public void initGroupTimer() {
        float duration = LevelInfo.getCurrentLevel().getInitialTimer();
        groupTimer.setDuration(duration);
        groupTimer.activate();
    }

    @Override
    public void update() {
    }

    @Override
    public void updateObject() {
    }

    @Override
    public boolean collidesWith(GameObject a_collider) {

        return false;
    }

    @Override
    public void onAnimationComplete(int animationId) {
    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {
    }

    @Override
    public void loadTutorialEntities() {
        super.loadTutorialEntities();
        // Group sizes are separated by |, so "2|3|1" makes groups of 2, 3 and 1 customers.
        String[] numGroups = LevelInfo.getCurrentLevel().getCustomerStackFormatted().split("\\|");
        spawnSchedule = new int[numGroups.length];
        for (int i = 0; i < numGroups.length; i++) {
            spawnSchedule[i] = Integer.parseInt(numGroups[i]);
        }
        initGroupTimer();
    }

    @Override
    public void onUpdateAnimation() {
        // The first group starts when the initial timer fires; while it runs no other timer is
        // advanced.
        if (groupTimer.update()) {
            groupTimer.stop();
            advanceGroup();
            spawnCustomer();
        }

        if (groupTimer.isEnabled()) return;

        // At the cap, queueTimer and spawnTimer are not updated, so neither can fire until a
        // customer finishes.
        if (maxConcurrent != -1 && activeCustomers >= maxConcurrent) {
            return;
        }

        if (queueTimer.update()) {
            queueTimer.stop();
            spawnCustomer();
        }


        if (spawnTimer.update()) {
            spawnTimer.stop();
            advanceGroup();
            spawnCustomer();
        }
    }

    @Override
    public void paint(PolygonSpriteBatch renderer, Point drawOffset) {
    }

    @Override
    public boolean isInRect(Rect rect) {
        return true;
    }

    public final void spawnCustomerAt(CafeCornerCustomerQueue queue, int customerIndex) {
        String[] pools = LevelInfo.getCurrentLevel().getCustomerFolderOrder();
        // spawnedTotal is read before spawnCustomer increments it, so customer n uses entry n of
        // the folder order. Past the end of the list the skeleton is null and CornerCustomer takes
        // one from the pool.
        int selected = spawnedTotal;
        SkeletonResources skeleton;
        if (selected < pools.length) {
            skeleton = BitmapCacher.getCustomerSkeleton(pools[selected]);
        } else {
            skeleton = null;
        }
        CornerCustomer.spawn(queue, skeleton, customerIndex);
    }
}
