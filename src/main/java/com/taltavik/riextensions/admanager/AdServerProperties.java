/*
 * Holds per-ad settings plus a cached count kept in Storage under a key built from the ad name, an
 * optional extra key and the ad unit id. configureKey must run first to set storageKey. It then
 * either restores the stored count or, on reset, deletes the stored entry and falls back to the
 * constructor's count. saveCount writes the current count back, and resetCount writes the default
 * count back.
 */
package com.taltavik.riextensions.admanager;

import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Storage;

public class AdServerProperties {
    public String adName;
    public int timeout;
    public boolean isUnfilled;
    public int cachedCount;
    public boolean isIgnored;
    public String storageKey;
    public String adUnitId;
    public int defaultCount;

    public AdServerProperties(String adName, int timeout, int cachedCount, String adUnitId) {
        this.adName = adName;
        this.timeout = timeout;
        this.cachedCount = cachedCount;
        // defaultCount keeps the constructor value so that resets can restore it after cachedCount
        // changes.
        this.defaultCount = cachedCount;
        isIgnored = false;
        this.adUnitId = adUnitId;
    }

    /**
     * Example: with adName "banner" and unit "u1", key "" gives "banner_u1" and key "top" gives
     * "banner_top_u1".
     */
    public final String buildKey(String adName, String key) {
        if (key.equals(""))
            return adName + "_" + adUnitId;
        else
            return adName + "_" + key + "_" + adUnitId;

    }

    public AdServerProperties configureKey(String key, boolean reset) {
        storageKey = buildKey(adName, key);
        cachedCount = resolveCount(reset);
        return this;
    }

    public final int resolveCount(boolean reset) {
        if (reset) {
            Debug.log("<<CachedCount>> Resetting cached count in storage for " + storageKey);
            int countValue = defaultCount;
            if (storageKey != null) {
                Storage.remove(storageKey);
            }
            Debug.log("<<CachedCount>> Value in storage = " + Storage.load(storageKey, "INVALID"));
            return countValue;
        } else {
            // A missing entry falls back to defaultCount; a stored value that is not numeric makes
            // parseInt throw NumberFormatException.
            int countValueFromStorage = Integer.parseInt(Storage.load(storageKey, defaultCount + ""));
            Debug.log("<<CachedCount>> (" + storageKey + ") value = (" + countValueFromStorage + ")");
            return countValueFromStorage;
        }

    }

    public void saveCount() {
        Debug.log("<<CachedCount>> Saving cache count in storage");
        if (storageKey != null) {
            Storage.save(storageKey, cachedCount + "");
        }
    }

    public void resetCount() {
        Debug.log("<<CachedCount>>Resetting");
        Debug.log("<<CachedCount>> (" + storageKey + ") value = (" + defaultCount + ")");
        if (storageKey != null) {
            Storage.save(storageKey, defaultCount + "");
        }
    }
}
