/*
 * Splits a rectangular world area into equal cells, each 1.2 times the screen size, stored row by
 * row in one array so that entities and collision polygons can be found by location. addEntity and
 * addPoly clamp bounds into the grid and file the object into every cell its box covers.
 * registerEntity puts colliding entities into the cells' lookup maps. getCellIDs turns a box into
 * cell indices. The camera queries share one viewRect, so each call overwrites the previous one's
 * rectangle.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.platform.PlatformService;

public class Grid {

    public float originX, originY, gridHeight, gridWidth;
    /**
     * Read when the grid is built: a 1000 by 600 screen gives cells of 1200 by 720.
     */
    public int cellWidth = (int) (GameManager.screenWidth * 1.2f);
    public int cellHeight = (int) (GameManager.screenHeight * 1.2f);
    public GridCell[] cells;
    public int rowCount = 1, columnCount = 1;
    public boolean isDisposing = false;
    public Rect viewRect = new Rect();

    public Grid(float originX, float originY, float gridWidth, float gridHeight) {

        this.originX = originX;
        this.originY = originY;
        this.gridHeight = gridHeight;
        this.gridWidth = gridWidth;
        // Counts round up so that a last partial row or column is still covered: a 5000-wide grid
        // with 1200-wide cells gets ceil(4.17) = 5 columns.
        this.rowCount = (int) Math.ceil(gridHeight / cellHeight);
        this.columnCount = (int) Math.ceil(gridWidth / cellWidth);
        cells = new GridCell[rowCount * columnCount];

        for (int i = 0; i < cells.length; i++) {
            cells[i] = new GridCell(i, columnCount, cellWidth, cellHeight, originX, originY);
        }
    }

    /**
     * Drops the cell array without calling deallocate on each cell, so deallocate has to run first
     * if the cells' maps are to be emptied.
     */
    public void release() {
        if (isDisposing) return;

        isDisposing = true;

        cells = null;
        if (viewRect != null) viewRect.dispose();
        viewRect = null;

        isDisposing = false;
    }

    public int getCellIndex(float x, float y) {
        // Gives the column from x plus the row from y times columnCount. With origin 0, cells of
        // 1200 by 720 and 5 columns, the point (2500, 800) is column 2, row 1, index 7. No range
        // check is made here.
        return (int) ((x - originX) / cellWidth) + ((int) ((y - originY) / cellHeight)) * columnCount;
    }

    public void deallocate() {
        for (int i = 0; i < cells.length; i++)
        {
            cells[i].deallocate();
        }
    }

    public int[] getCellIDsForPoint(float x, float y) {
        // The camera-sized rectangle is moved to x, y, so the result is the set of cells a camera
        // placed there would cover.
        CameraController.copyCameraRectTo(viewRect);
        viewRect.setXY(x, y);

        return getCellIDs(viewRect.getLeft(), viewRect.getRight(), viewRect.getBottom(),
                viewRect.getTop());
    }

    public int[] getCellIDsForView() {
        CameraController.copyCameraRectTo(viewRect);

        return getCellIDs(viewRect.getLeft(), viewRect.getRight(), viewRect.getBottom(),
                viewRect.getTop());
    }

    public void addEntity(Entity entity) {
        {

            // Edges are pulled one unit inside the grid and written back to the entity, so an
            // entity that sticks out of the map still lands in the edge cells.
            if (entity.left < originX) entity.left = originX + 1;

            if (entity.right > originX + gridWidth) entity.right = originX + gridWidth - 1;

            if (entity.bottom < originY) entity.bottom = originY + 1;

            if (entity.top > originY + gridHeight) entity.top = originY + gridHeight - 1;

            int[] ids = getCellIDs(entity.left, entity.right, entity.bottom, entity.top);

            for (int i = 0; i < ids.length; i++) {
                try {
                    if (ids[i] >= 0) cells[ids[i]].addEntity(entity);

                } catch (Exception e) {
                    // An index past the cell array ends up here: the entity is marked removable,
                    // but it still keeps the returned ids.
                    Debug.logInfo("Not inside grid Name " + entity.name);
                    entity.setRemovable(true);
                }
            }

            entity.gridCells = ids;
        }
    }

    public void registerEntity(Entity entity) {
        int[] ids;

        try {
            ids = getCellIDs(entity.left, entity.right, entity.bottom, entity.top);
        } catch (OutOfMemoryError err) {
            // A huge bounding box makes getCellIDs allocate a huge array. Running out of memory is
            // reported as a likely missing bounding box, and the entity gets no grid cells.
            Debug.logInfo("getCellIDForPolygon ERROR: " + entity);

            GameError.fail("BoundingBox possibly missing: " + entity + ", " + entity.animation.skeleton.resources.name + ", anim: " + PlatformService.getCachedString(entity.animation.animationId));
            return;
        }
        entity.gridCells = ids;

        // Cell ids are stored even without collision, but only colliding entities enter the cell
        // maps. Here, ids outside the array are skipped, not clamped.
        if (!entity.hasCollision()) return;

        for (int i = 0; i < ids.length; i++) {

            if (ids[i] >= 0 && ids[i] < cells.length) {
                cells[ids[i]].registerEntity(entity);
            }
        }
    }

    public int[] getCellIDs(float left, float right, float bottom, float top) {
        // Callers pass edges in either y convention; the walk below needs bottom-left smallest.
        if (bottom > top) { float t = bottom; bottom = top; top = t; }
        if (left > right) { float t = left; left = right; right = t; }
        // Three corner cells fix the span: columns run from bl to br, and rows run from bl to tl
        // in steps of columnCount.
        int bl = getCellIndex(left, bottom);
        int tl = getCellIndex(left, top);
        int br = getCellIndex(right, bottom);

        if (bl == tl && tl == br) {
            return new int[]{bl};
        } else {
            // With 5 columns, bl 6, br 8 and tl 16 give 3 columns and 3 rows, listed column by
            // column: 6, 11, 16, 7, 12, 17, 8, 13, 18.
            int columnsSpanned = Math.abs(bl - br) + 1;
            int rowsSpanned = (Math.abs(bl - tl) / columnCount) + 1;
            int[] cellIDs = new int[columnsSpanned * rowsSpanned];
            int j = 0;

            for (int xUid = 0; xUid < columnsSpanned; xUid++) {
                cellIDs[j++] = bl;
                int l = bl;

                for (int i = 1; i < rowsSpanned; i++) {
                    l += (columnCount);
                    cellIDs[j++] = l;
                }
                bl += 1;
            }
            return cellIDs;
        }
    }

    public GridCell getCell(int cellIndex) {
        return cells[cellIndex];
    }

    public void addPoly(CollisionPoly poly) {
        if (poly.minX < originX) poly.minX = originX + 1;
        if (poly.maxX > originX + gridWidth) poly.maxX = originX + gridWidth - 1;

        if (poly.minY < originY) poly.minY = originY + 1;
        if (poly.maxY > originY + gridHeight) poly.maxY = originY + gridHeight - 1;

        int[] ids = getCellIDs(poly.minX, poly.maxX, poly.minY, poly.maxY);

        poly.mapIndices = ids;
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] >= 0) cells[ids[i]].addPoly(poly);
        }
    }

    public void draw(PolygonSpriteBatch a, Point p) {
        for (int i = 0; i < cells.length; i++) {
            cells[i].drawDebug(a, p);
        }
    }

    /**
     * Cells overlapping the given area, clamped to the grid.
     */
    public int[] getCellsInRect(float xMin, float xMax, float yMin, float yMax) {
        xMin = Math.max(xMin, originX);
        yMin = Math.max(yMin, originY);
        // Upper edges stop one unit inside the grid so they map to the last cell, not one past it.
        // A rectangle wholly outside the grid yields an empty array.
        xMax = Math.min(xMax, originX + gridWidth - 1);
        yMax = Math.min(yMax, originY + gridHeight - 1);
        if (xMax < xMin || yMax < yMin) {
            return new int[0];
        }
        return getCellIDs(xMin, xMax, yMin, yMax);
    }

    /**
     * Cells under the camera rectangle grown about its centre by scaleX and scaleY.
     */
    public int[] getCellsInCamera(float scaleX, float scaleY) {
        CameraController.copyCameraRectTo(viewRect);
        viewRect.setScale(scaleX, scaleY);
        // Top and bottom are put in order, so the clamping and the empty check in getCellsInRect
        // see yMin below yMax.
        return getCellsInRect(viewRect.getLeft(), viewRect.getRight(), Math.min(viewRect.getTop(), viewRect.getBottom()), Math.max(viewRect.getTop(), viewRect.getBottom()));
    }
}
