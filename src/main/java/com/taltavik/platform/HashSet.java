/*
 * Generic set that passes add, remove, size and clear to a java.util.HashSet and wraps its
 * iterator in this package's Iterator type.
 */
package com.taltavik.platform;

public class HashSet<T> {

    public java.util.HashSet<T> items = new java.util.HashSet<T>();

    public boolean add(T t) {
       return items.add(t);
    }

    public boolean remove(T t) {
    	return items.remove(t);
    }

    public int size() {
    	return items.size();
    }

    public void clear() {
    	items.clear();
    }

    public Iterator<T> iterator() {
        return new Iterator<>(items.iterator());
    }
}
