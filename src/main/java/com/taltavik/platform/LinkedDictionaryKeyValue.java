/*
 * Swaps in a LinkedHashMap as the backing map, which keeps insertion order.
 */
package com.taltavik.platform;

/**
 * DictionaryKeyValue whose keys come out in insertion order.
 */
public class LinkedDictionaryKeyValue<K, V> extends DictionaryKeyValue<K, V> {

    public LinkedDictionaryKeyValue() {
        map = new java.util.LinkedHashMap<K, V>();
    }
}
