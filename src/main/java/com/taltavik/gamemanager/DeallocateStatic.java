/*
 * Clears the shared game-object state through GameObjectManager.clearAll, then requests a
 * collection, which the JVM treats only as a hint.
 */
package com.taltavik.gamemanager;

/**
 * Called when a view is left: drops the game-object state shared across the view and lets the
 * collector reclaim what the view's statics held. Bitmaps stay alive (their deferred disposal is
 * ListsToDisposeLists.disposeAll's job).
 */
public class DeallocateStatic {

    public static void deallocateAll() {
        GameObjectManager.clearAll();
        System.gc();
    }
}
