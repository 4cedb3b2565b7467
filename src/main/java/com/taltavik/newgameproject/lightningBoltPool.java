/*
 * Keeps one static ObjectPool of LightningBolt instances. initPool creates it with 20 preallocated
 * bolts, spawn takes one bolt and sets it up, recycle returns a bolt, and disposePool releases the
 * pool. initPool must run before spawn, since spawn reads pool without a null check, while recycle
 * and disposePool skip work when there is no pool.
 */
package com.taltavik.newgameproject;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;

public class lightningBoltPool {
    public static ObjectPool pool;

    public static LightningBolt spawn(GameObject source, GameObject target, String animName, VFXData vfxData, float lifetime, int strength) {
        LightningBolt bolt = (LightningBolt) pool.obtain(LightningBolt.class);
        // A null from obtain means the pool had no bolt to give, so callers get null and must
        // check for it.
        if (bolt == null) {
            Debug.logInfo("LightingBolt pool empty");
            return null;
        }
        bolt.setup(source, target, animName,vfxData, lifetime, strength);
        return bolt;
    }

    public static void initPool() {
        try {
            // Any exception while creating or preallocating is printed and swallowed, leaving
            // setup unfinished without notice.
            lightningBoltPool.pool = new ObjectPool();
            pool.preallocate(LightningBolt.class, 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void disposePool() {
        if (pool != null) {
            pool.dispose();
        }
        pool = null;
    }

    public static void recycle(LightningBolt bolt) {
        if (pool != null) {
            pool.recycle(bolt);
        }
    }
}
