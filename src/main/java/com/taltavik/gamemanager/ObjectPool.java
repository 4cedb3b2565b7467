/*
 * Keeps free objects in one list per exact runtime class. createInstance, which createInstances,
 * preallocate and createObjects all end in, builds an object with the class's no-argument
 * constructor by reflection and adds it to that class's list, creating the list on first use.
 * obtain takes the first object from a class's list, or returns null when the list is missing or
 * empty; it never builds a new object. recycle puts an object back only if a list for
 * obj.getClass() already exists, so objects of a class that was never preallocated are not kept.
 */
package com.taltavik.gamemanager;

import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

public class ObjectPool {
    public boolean disposing = false;

    /**
     * Keys are exact classes: a subclass instance is recycled into its own class's list, not into
     * its parent class's list.
     */
    public DictionaryKeyValue<Class, ArrayList<Object>> pools;

    public void dispose() {
        if (disposing) {
            return;
        }
        disposing = true;
        // The pooled objects are only dropped, not disposed; once pools is null, every method
        // other than dispose would fail.
        pools.clear();
        pools.dispose();
        pools = null;
        disposing = false;
    }

    public ObjectPool() {
        pools = new DictionaryKeyValue<Class, ArrayList<Object>>();
    }

    public int getPooledCount(Class type) {
        // Unlike obtain, this has no null check, so type must have been preallocated first.
        return pools.get(type).size();
    }

    public Object obtain(Class type) {
        Object obj = null;
        if (pools.get(type) != null) {
            ArrayList<Object> objectList = pools.get(type);

            if (objectList.size() == 0) {

                return null;
            }

            obj = objectList.get(0);
            pools.get(type).removeAt(0);

            return obj;
        } else {
            return obj;
        }
    }

    public final void createInstances(Class type, int count) throws IllegalAccessException, InstantiationException {
        for (int i = 0; i < count; i++) {
            createInstance(type);
        }
    }

    public void preallocate(Class type, int count) throws IllegalAccessException, InstantiationException {
        createInstances(type, count);
    }

    public void recycle(Object obj) {
        Class type = obj.getClass();
        if (pools.get(type) != null) {
            pools.get(type).add(obj);
        }
    }

    public final void createInstance(Class type) throws IllegalAccessException, InstantiationException {
        // Class.newInstance throws InstantiationException for abstract classes, interfaces or a
        // missing no-argument constructor, and IllegalAccessException when that constructor is not
        // accessible.
        Object _obj = type.newInstance();

        if (pools.get(type) == null) {
            pools.put(type, new ArrayList<Object>());
        }

        pools.get(type).add(_obj);


    }

    /**
     * preallocate for callers outside a try: a class that cannot be built by reflection is an
     * error in the game's code, so it is rethrown unchecked.
     */
    public void createObjects(Class type, int count) {
        try {
            preallocate(type, count);
        } catch (IllegalAccessException | InstantiationException e) {
            throw new RuntimeException("Cannot pool " + type, e);
        }
    }

    /**
     * Empties every pool; the pool stays usable.
     */
    public void clear() {
        pools.clear();
    }
}
