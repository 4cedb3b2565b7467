package com.taltavik.gamemanager;

import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;

/**
 * Pool of values which, when randomizing from this pool, should not get the same value twice in a row.
 * <br/><br/>
 * Values pulled are removed from the pool so they don't get pulled again while there are other
 * values in the list. Use <code>release(value)</code> to place a value back into the pool.
 * <br/><br/>
 * The optional parameter "refillWhenEmpty", if true, will put all the values back into the pool once
 * all of them have been removed. (Default: <code>refillWhenEmpty</code> == <code>true</code>)
 */
public class NumberPool<T> {
    public ArrayList<T> available;
    public boolean refillWhenEmpty;
    public T[] items;
    public T lastItem;

    public NumberPool(T[] items) {
        this(items, true);
    }

    public NumberPool(T[] items, boolean refillWhenEmpty) {
        this.items = items;
        this.refillWhenEmpty = refillWhenEmpty;
        refill();
    }

    public T next() {
        // With refillWhenEmpty the pool is refilled on emptying, so null is returned only when
        // refilling is off or items is empty.
        if(available.size() == 0) {
            return null;
        }

        int index = PlatformService.randomIntBelow(available.size());

        T item = available.get(index);
        item = removeAt(index, item);

        lastItem = item;
        return item;
    }

    public final T removeAt(int index, T item) {
        // If the drawn value repeats the last one, its neighbour is taken instead; with a single
        // value left, a repeat is allowed.
        if (item == lastItem && available.size()>1) {
            if (index == 0) {
                // Index 0 moves up, any other moves down, so the neighbour always exists while
                // size is above 1.
                index++;
            } else {
                index--;
            }

            item = available.get(index);
        }

        //remove it so it can't be pulled again
        available.removeAt(index);

        if(available.size()==0 && refillWhenEmpty) {
            refill();
        }
        return item;
    }

    public void release(T item) {
        // Ignores values already in the pool so releasing twice does not raise their chance.
        if(available.contains(item)) {
            return;
        }
        //make it available again

        available.add(item);
    }

    public void refill() {

        // Appends every item without clearing, so refilling a non-empty pool adds duplicates.
        if(available == null) {
            available = new ArrayList<T>(items.length);
        }
        for (int i = 0; i < items.length; i++) {
            available.add(items[i]);
        }
    }

    @Override
    public String toString() {
        return available.toString();
    }

    /**
     * Refills the pool once every value has been taken.
     */
    public void loadNext() {
        if (available.size() == 0) {
            refill();
        }
    }
}
