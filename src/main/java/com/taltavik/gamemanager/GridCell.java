/*
 * One cell of the Grid. It holds its edges, lists of the entities added since the last snapshot,
 * and lookup maps filled by registerEntity and addPoly. snapshot moves the lists into the arrays
 * that the getters index. Entities added with addEntity are therefore visible through
 * getStaticEntity and getSpecialEntity only after the next snapshot, and those getters need a
 * snapshot to have run first. deallocate empties the maps and drops most of them.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.HashSet;

public class GridCell {

    public ArrayList<Entity> entityList = new ArrayList<Entity>(),
            specialEntityList = new ArrayList<Entity>();
    public Entity[] entities, specialEntities;
    public HashSet<Entity> flaggedEntities = new HashSet();
    public DictionaryKeyValue<Integer, CollisionPoly> polyMap;
    public DictionaryKeyValue<Integer, Entity> entityMap,
            entityByIdMap;
    public DictionaryKeyValue<Integer, GameObject> gameObjectMap,
            gameObjectByIdMap;

    public int row;
    public int column;

    public float left;
    public float right;
    public float top;
    public float bottom;

    public GridCell(int cellId, int columnCount, int cellWidth, int cellHeight, float originX, float originY) {
        this.polyMap = new DictionaryKeyValue<Integer, CollisionPoly>();
        this.entityMap = new DictionaryKeyValue<Integer, Entity>();
        this.gameObjectMap = new DictionaryKeyValue<Integer, GameObject>();
        this.entityByIdMap = new DictionaryKeyValue<Integer, Entity>();
        this.gameObjectByIdMap = new DictionaryKeyValue<Integer, GameObject>();

        // Cells are numbered row by row: with 5 columns, cell 7 is row 1, column 2, and its left
        // edge is originX plus two cell widths. bottom is top plus one cell height, so here bottom
        // has the larger y.
        this.row = cellId / columnCount;
        this.column = cellId % columnCount;
        this.left = originX + (this.column * cellWidth);
        this.right = left + (cellWidth);
        this.top = originY + (this.row * cellHeight);
        this.bottom = top + (cellHeight);

        int widthBy2 = cellWidth / 2;
        int heightBy2 = cellHeight / 2;

    }

    public void snapshot() {
        this.entities = new Entity[this.entityList.size()];
        for (int i = 0; i < entities.length; i++) {
            entities[i] = this.entityList.get(i);
        }
        // Clearing the lists means each snapshot holds only the entities added since the previous
        // one.
        this.entityList.clear();

        this.specialEntities = new Entity[this.specialEntityList.size()];
        for (int i = 0; i < specialEntities.length; i++) {
            specialEntities[i] = this.specialEntityList.get(i);
        }
        this.specialEntityList.clear();
    }

    public Entity getStaticEntity(int index) {
        return entities[index];
    }

    public int getSpecialEntityCount() {
        return specialEntities.length;
    }

    public int getStaticEntityCount() {
        return entities.length;
    }

    public Entity getSpecialEntity(int i) {
        return specialEntities[i];
    }

    public void deallocate() {
        if (polyMap != null) this.polyMap.clear();
        polyMap = null;
        if (this.entityMap != null) this.entityMap.clear();
        if (this.entityByIdMap != null) this.entityByIdMap.clear();
        if (gameObjectMap != null) this.gameObjectMap.clear();
        if (this.gameObjectByIdMap != null) this.gameObjectByIdMap.clear();
        this.entityByIdMap = null;
        entityMap = null;
        gameObjectMap = null;
    }


    public void registerEntity(Entity entity) {

        // An entity with registerGameObjectById goes only into gameObjectByIdMap; otherwise it
        // enters entityMap only if it is non-static and has collision. gameObjectMap,
        // entityByIdMap and the flagged set are each checked on their own, and entityByIdMap takes
        // only type 309, keyed by numericId.
        if (entity.registerGameObjectById)
            this.gameObjectByIdMap.put(entity.idKey, entity.gameObject);
        else if (!entity.isStaticEntity && entity.hasCollision())
            this.entityMap.put(entity.idKey, entity);

        if (entity.registerGameObject)
            this.gameObjectMap.put(entity.idKey, entity.gameObject);

        if (entity.type == 309) {
            this.entityByIdMap.put(entity.numericId, entity);
        }

        if (entity.isFlagged) {
            // flaggedEntities is a set, so registering the same entity twice adds it once.
            // deallocate leaves this set untouched.
            flaggedEntities.add(entity);
        }
    }

    public HashSet<Entity> getFlaggedEntities() {
        return flaggedEntities;
    }

    public DictionaryKeyValue<Integer, Entity> getEntityByIdMap() {
        return this.entityByIdMap;
    }

    public DictionaryKeyValue<Integer, Entity> getEntityMap() {
        return entityMap;
    }

    public DictionaryKeyValue<Integer, GameObject> getGameObjectMap() {
        return this.gameObjectMap;
    }

    public DictionaryKeyValue<Integer, CollisionPoly> getPolyMap() {
        return this.polyMap;
    }

    public void addEntity(Entity entity) {
        this.entityList.add(entity);
        // Type 99913 entities go into both lists, so after a snapshot they also appear among the
        // static entities.
        if (entity.type == 99913)
            this.specialEntityList.add(entity);
    }

    public void addPoly(CollisionPoly poly) {
        this.polyMap.put(poly.id, poly);
    }

    public void drawDebug(PolygonSpriteBatch a, Point p) {

        // Draws the cell's four edges as orange-red lines, shifted by the camera point p, with a
        // thickness taken from the zoom step.
        Bitmap.drawLine(a, this.left - p.x, this.top - p.y, this.left - p.x, this.bottom - p.y, (int) CameraController.zoomStep, 255, 69, 0, 255);
        Bitmap.drawLine(a, this.right - p.x, this.top - p.y, this.right - p.x, this.bottom - p.y, (int) CameraController.zoomStep, 255, 69, 0, 255);
        Bitmap.drawLine(a, this.right - p.x, this.top - p.y, this.left - p.x, this.top - p.y, (int) CameraController.zoomStep, 255, 69, 0, 255);
        Bitmap.drawLine(a, this.right - p.x, this.bottom - p.y, this.left - p.x, this.bottom - p.y, (int) CameraController.zoomStep, 255, 69, 0, 255);
	}
}
