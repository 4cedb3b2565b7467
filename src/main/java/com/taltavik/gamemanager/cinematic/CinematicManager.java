/*
 * Static registry for cinematics: every registered one by id, those flagged updatable by id, and a
 * list of those currently playing. Cinematic.play adds to the list through addActive and
 * Cinematic.stop removes through unregister. updateActive animates the listed cinematics,
 * switching auto-started ones on and off by whether their bounds overlap the update rect. clearAll
 * releases the cinematics before dropping the collections, while deallocate only empties and drops
 * them; debug helpers draw, select and toggle cinematics.
 */
package com.taltavik.gamemanager.cinematic;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;

public class CinematicManager {
    /**
     * Set by selectAt from a pointer position and toggled by onKeyPressed.
     */
    public static Cinematic selected;
    public static ArrayList<Cinematic> activeList;
    public static DictionaryKeyValue<Integer, Cinematic> cinematicsById;
    public static DictionaryKeyValue<Integer, Cinematic> updatableById;


    /**
     * Releases every cinematic held in each collection, then nulls the collections, so initialize
     * or register must run before the next use.
     */
    public static void clearAll() {
        if (updatableById != null) {
            Iterator<Integer> keySetIterator = updatableById.iterator2();
            while (keySetIterator.moveNext()) {
                if (updatableById.get(keySetIterator.getCurrent()) != null)
                    updatableById.get(keySetIterator.getCurrent()).release();
            }
            updatableById.clear();
        }
        updatableById = null;
        if (cinematicsById != null) {
            Iterator<Integer> keySetIterator = cinematicsById.iterator2();
            while (keySetIterator.moveNext()) {
                if (cinematicsById.get(keySetIterator.getCurrent()) != null)
                    cinematicsById.get(keySetIterator.getCurrent()).release();
            }
            cinematicsById.clear();
        }
        cinematicsById = null;
        if (selected != null) {
            selected.release();
        }
        selected = null;
        if (activeList != null) {
            for (int i = 0; i < activeList.size(); i++) {
                if (activeList.get(i) != null)
                    activeList.get(i).release();
            }
            activeList.clear();
        }
        activeList = null;
    }

    public static void initialize() {
        cinematicsById = new DictionaryKeyValue<>();
        activeList = new ArrayList<Cinematic>();
        updatableById = new DictionaryKeyValue<>();
    }

    public static void notifyAllObjectsCreated() {
        // Runs onAllObjectsCreated once for each registered cinematic.
        Object[] keySet = cinematicsById.getKeys();
        for (int i = 0; i < keySet.length; i++) {
            Cinematic object = cinematicsById.get((Integer) keySet[i]);
            object.onAllObjectsCreated();
        }
    }

    /**
     * Cinematics without activateOnStart update every call; auto-started ones update only while
     * their bounds overlap updateRect and are deactivated once they leave it.
     */
    public static void updateActive() {
        for (int i = 0; i < activeList.size(); i++) {
            Cinematic trigger = activeList.get(i);
            if (!trigger.activateOnStart || trigger.isInRect(PolygonMap.updateRect)) {
                if (!trigger.isActive()) {
                    trigger.activate();
                }
                activeList.get(i).onUpdateAnimation();
            } else if (trigger.isActive()) {
                trigger.deactivate();
            }
        }
    }

    /**
     * Drops the collections without releasing the cinematics in them.
     */
    public static void deallocate() {
        if (updatableById != null)
            updatableById.clear();
        updatableById = null;
        if (cinematicsById != null)
            cinematicsById.clear();
        cinematicsById = null;

        if (activeList != null)
            activeList.clear();
        activeList = null;
    }

    public static void drawAll(PolygonSpriteBatch renderContext, Point position) {
        Object[] keySet = cinematicsById.getKeys();
        for (int i = 0; i < keySet.length; i++) {
            Cinematic object = cinematicsById.get((Integer) keySet[i]);
            object.paint(renderContext, position);
        }
    }


    public static void unregister(Cinematic cinematic) {
        activeList.remove(cinematic);
    }

    public static void register(Cinematic cinematic) {
        // Lazy setup creates the id map, active list and updatableById when initialize has not
        // run first.
        if (cinematicsById == null) {
            cinematicsById = new DictionaryKeyValue<>();
            activeList = new ArrayList<Cinematic>();
            updatableById = new DictionaryKeyValue<>();
        }
        cinematicsById.put(cinematic.getId(), cinematic);
        // The updatable flag must be set before register for the cinematic to enter updatableById.
        if (cinematic.updatable) {
            updatableById.put(cinematic.getId(), cinematic);
        }
    }

    public static void drawActive(PolygonSpriteBatch renderContext, Point position) {
        for (int i = 0; i < activeList.size(); i++) {
            activeList.get(i).paint(renderContext, position);
        }
    }

    public static void addActive(Cinematic cinematic) {
        activeList.add(cinematic);
    }

    public static void selectAt(int keyCode, float x, float y) {
        Object[] objectArray = cinematicsById.getValues();
        // Screen to world: left edge plus x over the camera scale, e.g. left 100, scale 2, x 50
        // gives 125; y uses the top edge the same way.
        x = CameraController.getLeft() + x * 1f / GameManager.camera.getScaleFactor();

        float cameraYOffset = CameraController.getTopY();
        y = cameraYOffset + y * 1f / GameManager.camera.getScaleFactor();

        // Every containing cinematic is checked in turn, so when boxes overlap the last one found
        // stays selected.
        for (int i = 0; i < objectArray.length; i++) {
            Cinematic trigger = (Cinematic) objectArray[i];
            if (trigger.minX < x && trigger.maxX > x) {
                if (trigger.minY < y && trigger.maxY > y) {
                    if (selected != null) {
                        selected.selected = false;
                    }
                    selected = trigger;
                    selected.selected = true;
                }
            }
        }
    }

    public static void onKeyPressed(int keyCode) {
        // Key code 154 toggles the selected cinematic between stop and play.
        if (keyCode == 154) {
            if (selected != null) {
                if (selected.playing) {
                    selected.stop();
                } else {
                    selected.play();
                }
            }
        }
    }
}
