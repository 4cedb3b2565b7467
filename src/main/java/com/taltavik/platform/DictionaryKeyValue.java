/*
 * Wraps a java.util.HashMap behind a dictionary API. Lookups and writes pass straight to map.
 * getKeys and getValues take Object[] snapshots in the map's iteration order, copy and printAll
 * walk the keys through the platform Iterator, and dispose drops the map.
 */
package com.taltavik.platform;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Utility;

import java.util.HashMap;

public class DictionaryKeyValue<K, V> {

    public java.util.HashMap<K, V> map = new java.util.HashMap<K, V>();
    public boolean isDisposing = false;

    public void dispose() {
        // Re-entry guard: isDisposing is true only inside dispose.
        if (isDisposing) return;
        isDisposing = true;
        // After this, every method that touches map throws NullPointerException, so the dictionary
        // must not be used again.
        map = null;
        isDisposing = false;
    }

    public void clear() {
        map.clear();
    }

    public DictionaryKeyValue() {

    }

    public DictionaryKeyValue(int capacity) {
        map = new HashMap<K, V>(capacity);
    }

    public void put(K key, V value) {
        map.put(key, value);
    }

    public V get(K key) {
        return map.get(key);
    }

    public V remove(K key) {
        return map.remove(key);
    }

    public Object[] getKeys() {
        java.util.Iterator<K> it = map.keySet().iterator();
        Object[] arr = new Object[map.size()];
        int index = 0;
        while (it.hasNext()) {
            arr[index] = it.next();
            index++;
        }
        return arr;
    }

    public Object[] getValues() {
        java.util.Iterator<V> it = map.values().iterator();
        Object[] arr = new Object[map.size()];
        int index = 0;
        while (it.hasNext()) {
            if (index >= arr.length) {
                arr = Utility.resizeObjectArray(arr, 1);
            }
            arr[index++] = it.next();
        }
        return arr;
    }

    public Iterator<K> iterator2() {
        return new Iterator<K>(map.keySet().iterator());
    }

    /**
     * Called once a dictionary is filled, before it is handed on; a HashMap needs no preparing.
     */
    public void prepare() {
    }

    public void printAll() {
        Object[] keys = getKeys();
        for (int i = 0; i < keys.length; i++) {
            // Logs each pair as "key ==> value" at info level.
            Debug.log(keys[i] + " ==> " + get((K) keys[i]), Debug.LOG_INFO);
        }
    }

    public int size() {
        return map.size();
    }

    public String toString() {
        return map.toString();
    }

    public V getOrDefault(K key, V defaultValue) {
        // A key mapped to null also yields defaultValue, so this cannot tell a null value from a
        // missing key.
        V val = map.get(key);
        if (val == null)
            return defaultValue;
        return val;
    }

    public DictionaryKeyValue<K, V> copy() {
        // Shallow copy: keys and values are shared with this dictionary, only the map is new.
        DictionaryKeyValue<K, V> copy = new DictionaryKeyValue<K, V> ();
        Iterator<K> it = iterator2();
        while (it.moveNext()) {
            K key = it.getCurrent();
            copy.put(key, get(key));
        }
        return copy;
    }

    public boolean containsKey(K key) {
        return map.containsKey(key);
    }
}
