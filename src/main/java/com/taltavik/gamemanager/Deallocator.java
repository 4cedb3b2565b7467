/*
 * Walks an object's declared fields with reflection and sets each reference field to null. A field
 * is skipped when it is final, already null, or holds an object that is also in keep. For an
 * instance it climbs the superclass chain up to Object; for a Class with statics set, it touches
 * only that class's own static fields.
 */
package com.taltavik.gamemanager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import com.taltavik.platform.ArrayList;

/**
 * Drops an object's references by reflection so that what it held can be collected once the
 * object itself is done with. Primitive and final fields are left alone, and so is every field
 * whose value is one of the objects in keep (a listener the object does not own, points it shares).
 */
public class Deallocator {

    /**
     * With statics true, target is a Class and its static fields are cleared; otherwise the
     * instance fields of target and of its superclasses are.
     */
    public static void deallocate(Object target, ArrayList<Object> keep, boolean statics) {
        if (target == null) {
            return;
        }
        // If statics is true but target is not a Class, the static fields of the target's own
        // class are cleared instead.
        Class<?> type = statics && target instanceof Class ? (Class<?>) target : target.getClass();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (field.getType().isPrimitive() || Modifier.isFinal(mod) || Modifier.isStatic(mod) != statics) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(statics ? null : target);
                    // keep is compared by identity (==), so an object that is equal but distinct
                    // is still cleared.
                    if (value == null || isKept(value, keep)) {
                        continue;
                    }
                    field.set(statics ? null : target, null);
                } catch (Exception e) {
                    // A field that cannot be reached (module rules) keeps its value.
                }
            }
            // Static fields belong to a single class, so the superclasses are not visited.
            if (statics) {
                break;
            }
        }
    }

    private static boolean isKept(Object value, ArrayList<Object> keep) {
        if (keep == null) {
            return false;
        }
        for (int i = 0; i < keep.size(); i++) {
            if (keep.get(i) == value) {
                return true;
            }
        }
        return false;
    }
}
