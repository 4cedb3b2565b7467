/*
 * Key-value save storage on two libGDX Preferences files. Keys listed in localKeys go to the local
 * file and are flushed at once; other writes stay in the persistent store and a cache until
 * flushAll. init must run first, because it creates the key set and both stores and registers the
 * persistent one with CloudSyncManager.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.taltavik.riextensions.cloudstore.CommitSnapshotRunnable;

import java.util.HashMap;
import java.util.Map;

public class Storage
{
    public static Preferences persistentStore;
    public static Preferences localStore;
    public static java.util.HashSet<String> localKeys;

    public static void init()
    {
        localKeys = new java.util.HashSet<>();
        // Both preference file names derive from this, so changing it opens different save files.
        String gameName = "BubbleShooterPrimitiveDragon".replace(" ", "_");
        persistentStore = Gdx.app.getPreferences("com.taltavik." + gameName);
        localStore = Gdx.app.getPreferences("com.taltavik." + gameName + "_local");
        CloudSyncManager.registerListener(persistentStore);
    }

    /**
     * Set by each persistent putString and cleared only by flushAll.
     */
    public static boolean isDirty;

    /**
     * Persistent values written since the last flush; getString returns them before asking the
     * store.
     */
    public static HashMap<String,String> cache = new HashMap<>();

    /**
     * Reads serve unflushed persistent writes from the cache, and local keys are read from the
     * local file.
     */
    public static String getString(String key, String defaultVal)
    {
        if (localKeys.contains(key))
        {
            return localStore.getString(key, defaultVal);
        }
        if(cache.containsKey(key))
        {
            return cache.get(key);
        }
        return persistentStore.getString(key, defaultVal);
    }

    public static void putString(String key, String value)
    {
        PlatformService.isAndroid();
        if (localKeys.contains(key))
        {
            localStore.putString(key, value);
            localStore.flush();
        }
        else
        {
            persistentStore.putString(key, value);
            isDirty = true;
            cache.put(key, value);
        }
    }

    public static void flushAll()
    {
        persistentStore.flush();
        isDirty = false;

        // Cleared after the flush, since the store now holds the values.
        cache.clear();
        // The flushed save is committed to the cloud save too (only Android has one).
        if (PlatformService.isAndroid()) new CommitSnapshotRunnable().run();

    }

    public static void remove(String key)
    {
        PlatformService.isAndroid();
        if (localKeys.contains(key))
        {
            localStore.remove(key);
            localStore.flush();
        }
        else
        {
            // A removal also clears the cached value so getString no longer returns it.
            persistentStore.remove(key);
            cache.remove(key);
            persistentStore.flush();

        }
    }

    /**
     * Returns only persistent values, not local ones, and null when reading them throws.
     */
    public static Map<String, String> getAll()
    {
        Map<String, String> arr = null;
        try
        {
            arr = (Map<String, String>) persistentStore.get();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return arr;
    }
}
