/*
 * Dictionary backed by a ConcurrentHashMap, so it can be shared between threads; a null key or
 * value makes put throw NullPointerException.
 */
package com.taltavik.platform;

import java.util.concurrent.ConcurrentHashMap;

public class DictionaryKeyValueConcurrent<K, V> {

    public ConcurrentHashMap<K, V> map = new ConcurrentHashMap<K, V> ();

    public DictionaryKeyValueConcurrent() {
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

    public String toString() {
        return map.toString();
    }
}
