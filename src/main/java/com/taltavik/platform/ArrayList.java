/*
 * Wraps a java.util.ArrayList held in the public items field behind a small list API. Most methods
 * pass straight through to items; last, insert, addAll and copy add small conveniences, and
 * iterator wraps the backing iterator in the platform Iterator type.
 */
package com.taltavik.platform;

import java.util.Arrays;

public class ArrayList<T> {
    public java.util.ArrayList<T> items = new java.util.ArrayList<T>();

    public ArrayList() {

    }

    public void add(T obj) {
        items.add(obj);
    }

    public void removeAt(int index) {
        items.remove(index);
    }

    public int indexOf(T obj) {
        return items.indexOf(obj);
    }

    public void remove(T obj) {
        items.remove(obj);
    }

    public void clear() {
        items.clear();
    }

    public int size() {
        return items.size();
    }

    @SuppressWarnings("unchecked")
    public <T> T[] toArray() {
        Object[] arr = items.toArray();
        // Copies into a String[] whatever T is, so the elements must be Strings or Arrays.copyOf
        // throws ArrayStoreException.
        return (T[]) Arrays.copyOf(arr, arr.length, String[].class);
    }

    @Override
    public String toString() {
        return items.toString();
    }

    public T get(int index) {
        return items.get(index);
    }

    public boolean contains(T obj) {
        return items.contains(obj);
    }

    public Iterator<T> iterator() {
        return new Iterator<T> (items.iterator());
    }

    public int getCount() {
        return size();
    }

    /**
     * Replaces the default backing list with one presized to capacity.
     */
    public ArrayList(int capacity) {
        items = new java.util.ArrayList<T>(capacity);
    }

    public void insert(int index, T obj) {
        items.add(index, obj);
    }

    public T last() {
        // Returns null on an empty list rather than throwing.
        if (size() == 0) return null;
        return get(getCount() - 1);
    }

    public void addAll(ArrayList<T> list) {
        for (int i = 0; i < list.size(); i++) {
            items.add(list.get(i));
        }
    }

    public ArrayList<T> copy() {
        // Shallow copy: a new list holding the same element references.
        ArrayList<T> newArray = new ArrayList<T>();
        for (int i = 0; i < size(); i++) {
            newArray.add(get(i));
        }
        return newArray;
    }
}
