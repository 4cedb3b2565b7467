package com.taltavik.platform;

import c.a.a.g_2;
import c.a.a.m;

import java.util.HashMap;
import java.util.Map;

/**
 * Key-value storage in two preference files: keys in localKeys go to a local file flushed on every
 * write, all others to the persistent file that cloud sync watches.
 */
public class Storage
{
    public static m persistentStore;
    public static m localStore;
    public static java.util.HashSet<String> localKeys;

    public static void init()
    {
        localKeys = new java.util.HashSet<>();
        String gameName = "BubbleShooterPrimitiveDragon".replace(" ", "_");
        persistentStore = g_2.a.a("com.taltavik." + gameName);
        localStore = g_2.a.a("com.taltavik." + gameName + "_local");
        CloudSyncManager.registerListener(persistentStore);
    }

    public static boolean dirty;

    public static HashMap<String,String> cache = new HashMap<>();

    /**
     * Reads serve unflushed persistent writes from the cache, but local keys are read from the
     * persistent file.
     */
    public static String getString(String key, String defaultVal)
    {
        if(cache.containsKey(key))
        {
            return cache.get(key);
        }
        return persistentStore.b(key, defaultVal);
    }

    public static void putString(String key, String value)
    {
        PlatformService.isAndroid();
        if (localKeys.contains(key))
        {
            localStore.a(key, value);
            localStore.flush();
        }
        else
        {
            // Persistent writes are only marked dirty; they reach disk when flushAll runs.
            persistentStore.a(key, value);
            dirty = true;
            cache.put(key, value);
        }
    }

    public static void flushAll()
    {
        persistentStore.flush();
        dirty = false;

        cache.clear();

    }

    public static void remove(String key)
    {
        PlatformService.isAndroid();
        if (localKeys.contains(key))
        {
            localStore.a(key);
            localStore.flush();
        }
        else
        {
            // A removal does not clear the cache, so getString still returns the removed value
            // until flushAll.
            persistentStore.a(key);
            persistentStore.flush();

        }
    }

    /**
     * Returns null when the store throws.
     */
    public static Map<String, String> getAll()
    {
        Map<String, String> arr = null;
        try
        {
            arr = persistentStore.get();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return arr;
    }
}
