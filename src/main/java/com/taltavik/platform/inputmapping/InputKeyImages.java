/*
 * Keeps two static tables of bitmaps keyed by an integer code, shared by every instance, and
 * releases them. deallocate disposes each bitmap, empties the table and nulls the field, so each
 * table must be assigned again before it is used.
 */
package com.taltavik.platform.inputmapping;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;

public class InputKeyImages {
    public static DictionaryKeyValue<Integer, Bitmap> primaryKeyImages;
    public static DictionaryKeyValue<Integer, Bitmap> secondaryKeyImages;

    public void deallocate() {
        if (primaryKeyImages != null) {
            Iterator<Integer> I = primaryKeyImages.iterator2();
            while (I.moveNext()) {
                Integer key = I.getCurrent();
                Bitmap d = primaryKeyImages.get(key);
                // Each value must be non-null, since dispose is called without a check.
                d.dispose();
            }
            primaryKeyImages.clear();
            primaryKeyImages = null;
        }
        if (secondaryKeyImages != null) {
            Iterator<Integer> I = secondaryKeyImages.iterator2();
            while (I.moveNext()) {
                Integer key = I.getCurrent();
                Bitmap d = secondaryKeyImages.get(key);
                d.dispose();
            }
            secondaryKeyImages.clear();
            secondaryKeyImages = null;
        }
    }
}
