/*
 * Updates the game's enemy and player custom bullets each frame and draws the ones on screen, with
 * getInstance lazily making one shared manager. Its state lives in lists, maps and the bulletSlots
 * array. updateBullets must run before drawBullets: it empties pendingEntities, updates each
 * bullet, removes those that report removable, and queues each visible one through registerBullet.
 * drawBullets then draws meshes, the trails of queued bullets and of entities added through
 * addEntity, and last the debug info and overlays of queued bullets.
 */
package com.taltavik.newgameproject.bullets;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugEntityEditor;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;
import com.taltavik.newgameproject.laserNode.LaserBeam;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;

public class CustomBulletManager {
    /**
     * Slot bulletId % 2000 holds that bulletId while the bullet is queued for drawing and -1
     * otherwise; ids 5 and 2005 share slot 5.
     */
    public int bulletSlots[] = new int[2000];
    public int bulletCount = 0;


    /**
     * Entities whose trails are drawn on the next drawBullets only; that call clears the list.
     */
    public ArrayList<Entity> trailEntities;
    public static CustomBulletManager instance;

    static {
        int[] entityBatchTypes = {(int) Math.pow(2, 1), (int) Math.pow(2, 2), (int) Math.pow(2, 3)};
    }
    public DictionaryKeyValue<Integer, CustomBullet> bulletsByAnimationId;
    public DictionaryKeyValue<Integer, BulletTrailMetaData> trailMetaById;
    public ArrayList<LaserBeam> laserBeams;

    public ArrayList<CustomBullet> enemyBullets;
    public ArrayList<CustomBullet> playerBullets;


    public ArrayList<Entity> pendingEntities;

    public DictionaryKeyValue<Integer, DictionaryKeyValue<Integer, float[]>> floatTables;
    public DictionaryKeyValue<Integer, DictionaryKeyValue<Integer, short[]>> shortTables;
    public DictionaryKeyValue<Integer, DictionaryKeyValue<Integer, Texture>> meshTables;


    public CustomBulletManager(){
        int[][] batchOffsets = new int[3][1];
        initialize();
    }

    /**
     * Creates the manager, and so runs initialize, on the first call only.
     */
    public static CustomBulletManager getInstance(){
        if(instance == null){
            instance = new CustomBulletManager();
        }

        return instance;
    }
    /**
     * Queues the bullet for drawing unless its slot is taken, so a bullet is queued at most once
     * between slot resets; while debug is on it is also added to the painted-entity display.
     */
    public final void registerBullet(CustomBullet b){
        if(bulletSlots[b.bulletId % bulletSlots.length] != -1)
            return;

        pendingEntities.add(b);
        bulletSlots[b.bulletId % bulletSlots.length] = b.bulletId;

        if(Debug.debugEnabled){
            DebugScreenDisplay.addPaintedEntity(b);
        }
    }

    /**
     * Replaces every collection with an empty one and marks all 2000 slots free; bullets held in
     * the old lists are dropped without onRecycle.
     */
    public void initialize() {
        trailEntities = new ArrayList<>();
        enemyBullets = new ArrayList<>();
        playerBullets = new ArrayList<>();
        laserBeams = new ArrayList<>();
        pendingEntities = new ArrayList<>();
        bulletsByAnimationId = new DictionaryKeyValue<>();
        floatTables = new DictionaryKeyValue<>();
        shortTables = new DictionaryKeyValue<>();
        meshTables = new DictionaryKeyValue<>();
        trailMetaById = new DictionaryKeyValue<>();
        trailMetaById = new DictionaryKeyValue<>();

        for(int i = 0; i < bulletSlots.length; i++){
            bulletSlots[i] = -1;
        }
    }

    public ArrayList<CustomBullet> getEnemyBullets() {
        return enemyBullets;
    }

    public ArrayList<CustomBullet> getPlayerBullets() {
        return playerBullets;
    }

    /**
     * Resets everything through initialize, then allocateBuffers sets bulletCount to 800.
     */
    public void dispose() {
        initialize();
        allocateBuffers();
    }

    public void updateBullets() {
        // The pending list is rebuilt on every update and bulletsByAnimationId is emptied. As a
        // result, drawBullets only draws the bullets that were visible during this update.
        pendingEntities.clear();

        Iterator<CustomBullet> it = enemyBullets.iterator();

        bulletsByAnimationId.clear();

        PolygonMap polygonMap = PolygonMap.getInstance();

        //update and remove bullets
        while (it.moveNext()) {
            CustomBullet b = it.getCurrent();
            if(b == null) continue;
            // The slot is freed before any other step, so a deactivated or removed bullet stays
            // unqueued this update and a live one can register again below.
            bulletSlots[b.bulletId % bulletSlots.length] = -1;

            if(b.isDeactivated)
                continue;

            // Inactive bullets are activated and placed in grid cells before their update; while
            // the entity editor is on they are placed but not updated, and an exception is printed
            // without stopping the loop.
            if (!b.isActive()) b.activate();
            polygonMap.assignGridCells(b);
            try{
                if (!DebugEntityEditor.editorEnabled) {
                    b.updateEntity();
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            if(Debug.debugEnabled) {
                DebugScreenDisplay.entitiesUpdatedCount++;
                DebugScreenDisplay.addUpdatedEntity(b);
            }

            // A removable bullet runs onRecycle and leaves the list, and its game object loses its
            // children and its place in parentObjects; it gets no drawing or grid registration.
            if (b.isRemovable()) {
                b.onRecycle();
                it.removeCurrent();
                if(b.gameObject != null){
                    b.gameObject.clearChildren();
                    polygonMap.parentObjects.remove(b.gameObject);
                }
                continue;
            }


            // Only bullets visible in the paint rectangle are queued, yet onPostCreate and grid
            // registration run for every surviving bullet.
            if(b.isVisibleIn(polygonMap.paintRect))
                registerBullet(b);

            b.onPostCreate();
            if(b.gameObject != null)
                polygonMap.grid.registerEntity(b);
        }

        // Player bullets go through the same steps after all enemy bullets.
        Iterator<CustomBullet> it2 = playerBullets.iterator();

        //update and remove bullets
        while (it2.moveNext()) {
            CustomBullet b = it2.getCurrent();
            if(b == null) continue;
            bulletSlots[b.bulletId % bulletSlots.length] = -1;

            if(b.isDeactivated)
                continue;

            if (!b.isActive()) b.activate();

            polygonMap.assignGridCells(b);
            // Unlike the enemy list, a failure here is also reported through GameError.fail.
            try{
                if (!DebugEntityEditor.editorEnabled) {
                    b.updateEntity();
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    GameError.fail("Exception in: " + b);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if(Debug.debugEnabled) {
                DebugScreenDisplay.entitiesUpdatedCount++;
                DebugScreenDisplay.addUpdatedEntity(b);
            }

            if (b.isRemovable()) {
                b.onRecycle();
                it2.removeCurrent();
                if(b.gameObject != null){
                    b.gameObject.clearChildren();
                    polygonMap.parentObjects.remove(b.gameObject);
                }
                continue;
            }


            if(b.isVisibleIn(polygonMap.paintRect))
                registerBullet(b);

            b.onPostCreate();
            if(b.gameObject != null)
                polygonMap.grid.registerEntity(b);
        }
    }

    public void drawBullets(PolygonSpriteBatch g) {
        Object[] keys = bulletsByAnimationId.getKeys();


        PolygonMap polygonMap = PolygonMap.getInstance();


        // Meshes are drawn for the bullets stored in bulletsByAnimationId, which updateBullets
        // empties.
        for(Object key : keys){
            CustomBullet b = bulletsByAnimationId.get((Integer) key);
            b.drawMesh(g, PolygonMap.getInstance().cameraPosition);
        }

        // Pending entities are drawn first, then trail entities, and only then the debug info and
        // overlays on a second pass. Overlays therefore sit above every entity.
        for(int i = 0; i < pendingEntities.size(); i++){
            Entity e = pendingEntities.get(i);

            if (!e.isRemovable())
                e.drawTrails(g, PolygonMap.getInstance().cameraPosition);

        }

        for(int i = 0; i < trailEntities.size(); i++){
            Entity e = trailEntities.get(i);

            if (!e.isRemovable())
                e.drawTrails(g, polygonMap.cameraPosition);

        }

        // Clearing here means an entity passed to addEntity has its trail drawn once.
        trailEntities.clear();

        for(int i = 0; i < pendingEntities.size(); i++){
            Entity e = pendingEntities.get(i);

            if (!e.isRemovable()) {
                e.drawDebugInfo(g, polygonMap.cameraPosition);
                e.drawOverlay(g, polygonMap.cameraPosition);
            }

        }
    }


    public void allocateBuffers() {
        bulletCount = 800;

        short[] indexCount = new short[bulletCount];
        short[] vertexCount = new short[bulletCount];
        short[] offset = new short[bulletCount];
    }

    public void addEntity(Entity e) {
        trailEntities.add(e);
    }
}
