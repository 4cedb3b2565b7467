/*
 * Loads a level or menu layout from map files, turns each entity block into an object, and keeps
 * those objects in a spatial grid that drives per-frame update, culling and painting. load parses
 * the files through loadEntitiesToLoadList; loadMapEntities then has createMapEntities and
 * createEntity build each object with the type-specific factories or the PolygonMapEntityCreator,
 * and buildGrid links the objects and places them in the grid; initializeEntities is not part of
 * load. Each frame, updateVisibleEntities builds sortedEntities and paintList from the
 * camera-derived rects and grid cells, and drawAll paints them in that order. The static
 * registries, culling rects and cell lists are reached through instance, are replaced by initLists
 * on every load, and are released by releaseResources. Collision and target queries look only at
 * the grid cell or cells under a point or the camera.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugEntityEditor;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.CinematicManager;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.decorations.DecorationAnimation;
import com.taltavik.gamemanager.decorations.DecorationAnimationMoving;
import com.taltavik.gamemanager.decorations.DecorationImage;
import com.taltavik.gamemanager.decorations.DecorationPolygon;
import com.taltavik.gamemanager.decorations.DecorationPolygonMoving;
import com.taltavik.gamemanager.decorations.DecorationText;
import com.taltavik.gamemanager.decorations.DecorationTimelineFX;
import com.taltavik.gamemanager.decorations.DecorationTimelineFXMoving;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.particleEngine.ParticleEffectManager;
import com.taltavik.newgameproject.AdditiveObjectManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.BlackOverlay;
import com.taltavik.newgameproject.BulletSpawner;
import com.taltavik.newgameproject.ComboManager;
import com.taltavik.newgameproject.CustomVFX;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.Wave;
import com.taltavik.newgameproject.WaveManager;
import com.taltavik.newgameproject.WaveManagerSpawnPoint;
import com.taltavik.newgameproject.bubblepopper.BubbleHolder;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;
import com.taltavik.newgameproject.cafe.CafeFoodContainer;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.enemies.EnemyCustomAnim;
import com.taltavik.newgameproject.menu.AreaInfo;
import com.taltavik.newgameproject.menu.GUIDecoImages;
import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.newgameproject.menu.customDecorations.DecoAnimCharacterSkin;
import com.taltavik.newgameproject.menu.customDecorations.DecoAnimPlayerClip;
import com.taltavik.newgameproject.menu.customDecorations.DecorationImagePlayerInfo;
import com.taltavik.newgameproject.menu.customDecorations.DecorationImageRecommendedGun;
import com.taltavik.newgameproject.menu.customDecorations.DecorationImageSelectionPanel;
import com.taltavik.newgameproject.menu.customDecorations.DecorationTextCrateCost;
import com.taltavik.newgameproject.menu.customDecorations.DecorationTextCrateNumber;
import com.taltavik.newgameproject.menu.customDecorations.DecorationTextInGameRank;
import com.taltavik.newgameproject.menu.customDecorations.DecorationTextItemInfo;
import com.taltavik.newgameproject.menu.customDecorations.DecorationTextLootCrateRemainingTime;
import com.taltavik.newgameproject.menu.customDecorations.DecorationTextPlayerInfo;
import com.taltavik.newgameproject.menu.customDecorations.DecorationTextPlayerStaminaNum;
import com.taltavik.newgameproject.menu.customDecorations.DecorationTextRCOfSelectedItem;
import com.taltavik.newgameproject.menu.customDecorations.DecorationTextStaminaCompletionTime;
import com.taltavik.newgameproject.menu.customDecorations.DecorationTextStaminaStatus;
import com.taltavik.newgameproject.menu.customDecorations.DecorationTextUnlockInfo;
import com.taltavik.newgameproject.menu.customDecorations.DecorationTextWeaponParts;
import com.taltavik.newgameproject.menu.customDecorations.GUIButtonScrollable;
import com.taltavik.newgameproject.menu.customDecorations.LevelSelectAreaImage;
import com.taltavik.newgameproject.menu.customDecorations.LowGadgetIndicator;
import com.taltavik.newgameproject.menu.customDecorations.VeryLowIndicator;
import com.taltavik.newgameproject.menu.guiDatabar.GUIDataBarUpgradable;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.BinaryFileReader;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.FileReader;
import com.taltavik.platform.HashSet;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.LinkedList;
import com.taltavik.platform.LoadResources;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.platform.StringFileReader;

import java.util.Collections;

/**
 * A single live map is reached through instance; the static name registries and culling rects
 * below belong to whichever map initLists last ran for, not to each object separately.
 */
public class PolygonMap {
    /**
     * Registries keyed by each object's map name, filled by the create methods and the creator;
     * initLists gives them fresh empty maps on every load, and releaseResources deallocates every
     * value before dropping them.
     */
    public static DictionaryKeyValue<String, Entity> namedEntities;
    public static DictionaryKeyValue<String, Wave> namedWaves;
    public static DictionaryKeyValue<String, GameObject> namedGameObjects;
    public static DictionaryKeyValue<String, GameObject> namedSpawnObjects;
    public static DictionaryKeyValue<String, BulletSpawner> namedBulletSpawners;
    /**
     * Camera-derived rects recomputed at the start of each updateVisibleEntities: updateRect
     * decides which entities update and paintRect which are painted; soundRect, objectRemoveRect
     * and bulletRemoveRect are only sized there and drawn in debug here.
     */
    public static Rect updateRect;
    public static Rect soundRect;
    public static Rect objectRemoveRect;
    public static Rect bulletRemoveRect;
    public static Rect paintRect;
    /**
     * Grid cell indices under the camera, recomputed each frame; updateCells and paintCells cover
     * the enlarged update and paint rects. Entries can fall outside the grid, so the loops over
     * updateCells and paintCells check the range, while the enemy searches read visibleCells
     * unchecked.
     */
    public static int[] visibleCells;
    public static int[] updateCells; //cells to be updated
    public static int[] paintCells; //cells to be painted
    public static GUIButtonAbstract focusedButton;
    public static ArrayList<GUIDataBarUpgradable> dataBars;
    /**
     * Added to screen coordinates by getGUIButtonAt before hit tests; resetStatics puts it back to
     * its starting value.
     */
    public static Point cameraOffset;
    /**
     * The map made by createInstance; releaseResources deallocates it and clears this reference.
     */
    public static PolygonMap instance;
    public ArrayList<GUIButtonScrollable> scrollableButtons;
    /**
     * Selects loading and placement rules: 101 puts most decorations in staticEntities, adds
     * boundary objects and ticks particles instead of calling clearCaches, and 102 skips atlas
     * loading in load.
     */
    public int mapType;
    /**
     * Reset to zero at the start of each update pass.
     */
    public int cullCount;
    // per entity id slot, -1 while the entity is not yet in this frame's list
    public int[] entityFrameSlots, specialEntityFrameSlots;
    /**
     * Overwritten by each collision query with the poly map of the cell it searched, so between
     * calls it holds the most recently queried cell.
     */
    public DictionaryKeyValue<Integer, CollisionPoly> collisionPolysInCell;
    /**
     * Emptied at the start of each update pass and deallocated with the map.
     */
    public ArrayList<Entity> deferredEntities;
    /**
     * While true, createDecorationImage skips images whose map depth is 18 or more; load resets it
     * to false.
     */
    public boolean isBusy;
    public ArrayList<DecorationPolygonMoving> movingPolygons;
    /**
     * Cleared at the start of each update pass; whatever sets them during the pass decides, at its
     * end, whether the gameplay view's bottom and top overlays are switched on or off.
     */
    public boolean bottomOverlayActive;
    public boolean topOverlayActive;
    /**
     * Where drawAll places the top overlay just before painting it.
     */
    public float overlayPosX, overlayPosY;
    public boolean isInitialized;
    /**
     * Caches keyed by pack or atlas name, so each texture, font and skeleton is loaded once per
     * map; deallocate disposes every value.
     */
    public DictionaryKeyValue<String, Bitmap> bitmaps;
    public DictionaryKeyValue<String, GameFont> fonts;
    public DictionaryKeyValue<String, SkeletonResources> skeletons;
    /**
     * Dynamic entities, walked every frame through a snapshot; those outside the update rect are
     * deactivated, and removable ones are destroyed and dropped from this list.
     */
    public LinkedList<Entity> entities;
    public LinkedList<GUIButtonAbstract> buttons;
    public ArrayList<CollisionPoly> collisionPolys;
    public ArrayList<StaticLight> staticLights;
    /**
     * Objects registered in the grid as their own parent by buildGrid; when the update pass
     * destroys an entity, that entity's parent is removed from this list.
     */
    public ArrayList<GameObject> parentObjects;
    /**
     * Collected each frame through addOverlayEntity and emptied by draw after rendering.
     */
    public ArrayList<Entity> overlayEntities;
    /**
     * Bubbles added through addBubbleEntity; an entity leaves this list when the update pass
     * destroys it.
     */
    public ArrayList<Entity> removedEntities;
    public ArrayList<Enemy> enemies;
    /**
     * Entities placed once in the grid by buildGrid and never walked for updates; each frame those
     * in paint cells are added to the paint order.
     */
    public ArrayList<Entity> staticEntities;
    /**
     * This frame's paint order, rebuilt in each update pass and sorted by drawOrder, then z.
     */
    public ArrayList<Entity> sortedEntities;
    /**
     * Special entities overlapping the paint rect, painted after sortedEntities in the order they
     * were found, without sorting.
     */
    public ArrayList<Entity> paintList;
    /**
     * Cleared each update pass; drawAll calls renderPost on them after bullets, so they appear
     * above every entity and bullet it paints.
     */
    public ArrayList<Entity> frontEntities;
    public DictionaryKeyValue<String, PathWay> paths;
    /**
     * Subtracted from positions by the paint calls; loadMapInfo starts it at the map bounds' left
     * and top.
     */
    public Point cameraPosition;
    /**
     * Camera position of the previous update, for camera motion deltas.
     */
    public Point previousPosition = new Point();
    public static Point initialCameraPosition;
    /**
     * Screen area in game coordinates, for drawing that culls against the view.
     */
    public Rect viewRect = new Rect();
    public Point mapOffset;
    /**
     * Extent of the grid; it keeps the huge default from initLists unless a map-info entry
     * replaces it.
     */
    public Rect mapBounds;
    public String[] mapFiles;
    /**
     * Stored without dots; loadBitmap appends it as an extension to packs that exist neither as
     * atlas regions nor as assets.
     */
    public String textureSuffix;
    public String packFolder;
    public Grid grid;
    public MessageQueue messageQueue;
    /**
     * Ids of special entities already updated in the current pass, so one that spans several
     * update cells updates once; cleared right after that loop.
     */
    public DictionaryKeyValue<Integer, Integer> renderedEntityIds = new DictionaryKeyValue<Integer, Integer>();
    /**
     * Attributes of the map-info entry, read by createMapEntities for level type and combo
     * multipliers; empty until one is loaded.
     */
    public DictionaryKeyValue<String, String> mapInfoAttributes = new DictionaryKeyValue<String, String>();
    public boolean disposed = false;
    /**
     * Reset each update pass and raised once per grid cell visited for each special entity passed
     * to assignGridCells.
     */
    public int skippedEntityCount = 0;

    /**
     * Tears down the shared statics: the bitmap atlases first, then every value in each name
     * registry is deallocated before the registry is cleared and dropped, the culling rects are
     * disposed, the focused button and data bars are deallocated, and the live map is deallocated
     * last. Each step checks for null, so a second call finds nothing left but the atlas disposal.
     */
    public static void releaseResources(){
        Bitmap.disposeAtlases();
        if(namedEntities!=null){
            Iterator<String> it = namedEntities.iterator2();
            while(it.hasNext()){
                String key = it.next();
                if(namedEntities.get(key)!=null)
                    namedEntities.get(key).deallocate();
            }
            namedEntities.clear();
        }
        namedEntities = null;
        if(namedWaves!=null){
            Iterator<String> it = namedWaves.iterator2();
            while(it.hasNext()){
                String key = it.next();
                if(namedWaves.get(key)!=null) {
                    namedWaves.get(key).deallocate();
                }
            }
            namedWaves.clear();
        }
        namedWaves = null;
        if(namedGameObjects!=null){
            Iterator<String> it = namedGameObjects.iterator2();
            while(it.hasNext()){
                String key = it.next();
                if(namedGameObjects.get(key)!=null)
                    namedGameObjects.get(key).deallocate();
            }
            namedGameObjects.clear();
        }
        namedGameObjects = null;
        if(namedSpawnObjects!=null){
            Iterator<String> it = namedSpawnObjects.iterator2();
            while(it.hasNext()){
                String key = it.next();
                if(namedSpawnObjects.get(key)!=null)
                    namedSpawnObjects.get(key).deallocate();
            }
            namedSpawnObjects.clear();
        }
        namedSpawnObjects = null;
        if(updateRect!=null) updateRect.dispose();
        updateRect = null;
        if(soundRect!=null) soundRect.dispose();
        soundRect = null;
        if(objectRemoveRect!=null) objectRemoveRect.dispose();
        objectRemoveRect = null;
        if(bulletRemoveRect!=null) bulletRemoveRect.dispose();
        bulletRemoveRect = null;
        if(paintRect!=null) paintRect.dispose();
        paintRect = null;
        visibleCells = null; updateCells = null; paintCells = null;
        if(focusedButton!=null) focusedButton.deallocate();
        focusedButton = null;
        if(dataBars!=null){
            for(int i = 0;i<dataBars.size();i++){
                if(dataBars.get(i)!=null)
                    dataBars.get(i).deallocate();
            }
            dataBars.clear();
        }
        dataBars = null;
        if(instance!=null) instance.deallocate();
        instance= null;
    }

    /**
     * Drops every static reference without deallocating anything, unlike releaseResources, then
     * gives dataBars a fresh empty list and cameraOffset its starting value, so the next
     * createInstance and load begin with no registries or rects.
     */
    public static void resetStatics() {
        namedEntities = null;
        namedWaves = null;
        namedGameObjects = null;
        namedSpawnObjects = null;
        updateRect = null;
        soundRect = null;
        objectRemoveRect = null;
        bulletRemoveRect = null;
        paintRect = null;
        visibleCells = null;
        updateCells = null;
        paintCells = null;
        focusedButton = null;
        dataBars = new ArrayList<>();
        cameraOffset = new Point(-2713.0f, -737.0f, 0.0f);
        instance  = null;
    }

    /**
     * Replaces instance with a fresh, unloaded map; any previous instance is left as it was, and
     * releaseResources is what deallocates it.
     */
    public static PolygonMap createInstance(){
        instance = new PolygonMap();
        return instance;
    }

    public static PolygonMap getInstance(){
        return instance;
    }

    /**
     * Releases everything this map owns: cached bitmaps, fonts, skeletons and paths are disposed;
     * colliders, parent objects, overlay entities, enemies, static entities, scrollable buttons
     * and deferred entities are deallocated; and each field is then set to null. The entity and
     * button lists, sortedEntities and removedEntities are only dropped, and staticLights is
     * cleared without deallocating its members.
     */
    public void deallocate() {
        // disposed guards only against re-entry while this call runs; it is cleared again at the
        // end.
        if (disposed) return;
        disposed = true;

        if (bitmaps != null) {
            Iterator<String> it = bitmaps.iterator2();
            while(it.hasNext()){
                String key = it.next();
                if(bitmaps.get(key)!=null)
                    bitmaps.get(key).dispose();
            }
            bitmaps.clear();
        }
        bitmaps = null;
        if (fonts != null) {
            Iterator<String> it = fonts.iterator2();
            while(it.hasNext()){
                String key = it.next();
                if(fonts.get(key)!=null)
                    fonts.get(key).dispose();
            }
            fonts.clear();
        }
        fonts = null;
        removedEntities = null;
        if (skeletons != null) {
            Iterator<String> it = skeletons.iterator2();
            while(it.hasNext()){
                String key = it.next();
                if(skeletons.get(key)!=null)
                    skeletons.get(key).dispose();
            }
            skeletons.clear();
        }
        skeletons = null;

        entities = null;
        buttons = null;

        if (collisionPolys != null) {
            for (int i = 0; i < collisionPolys.size(); i++) {
                if (collisionPolys.get(i) != null) {
                    collisionPolys.get(i).deallocate();
                }
            }
            collisionPolys.clear();
        }
        collisionPolys = null;

        if (staticLights != null) {
            staticLights.clear();
        }
        staticLights = null;
        if (parentObjects != null) {
            for (int i = 0; i < parentObjects.size(); i++) {
                if (parentObjects.get(i) != null) {
                    parentObjects.get(i).deallocate();
                }
            }
            parentObjects.clear();
        }
        parentObjects = null;
        if (overlayEntities != null) {
            for (int i = 0; i < overlayEntities.size(); i++) {
                if (overlayEntities.get(i) != null) {
                    overlayEntities.get(i).deallocate();
                }
            }
            overlayEntities.clear();
        }
        overlayEntities = null;
        if (enemies != null) {
            for (int i = 0; i < enemies.size(); i++) {
                if (enemies.get(i) != null) {
                    enemies.get(i).deallocate();
                }
            }
            enemies.clear();
        }
        enemies = null;
        if (staticEntities != null) {
            for (int i = 0; i < staticEntities.size(); i++) {
                if (staticEntities.get(i) != null) {
                    staticEntities.get(i).deallocate();
                }
            }
            staticEntities.clear();
        }
        staticEntities = null;
        sortedEntities = null;

        if (paths != null) {
            Iterator<String> it = paths.iterator2();
            while(it.hasNext()){
                String key = it.next();
                if(paths.get(key)!=null)
                    paths.get(key).dispose();
            }
            paths.clear();
        }
        paths = null;

        if (cameraPosition != null) cameraPosition.dispose();
        cameraPosition = null;

        if (mapOffset != null) mapOffset.dispose();
        mapOffset = null;

        if (mapBounds != null) mapBounds.dispose();
        mapBounds = null;

        mapInfoAttributes = null;

        if (grid != null) grid.deallocate();
        grid = null;

        if (messageQueue != null) {
            messageQueue.dispose();
        }
        messageQueue = null;
        if(scrollableButtons!=null){
            for(int i = 0;i<scrollableButtons.size();i++){
                if(scrollableButtons.get(i)!=null)
                    scrollableButtons.get(i).deallocate();
            }
            scrollableButtons.clear();
        }
        scrollableButtons = null;
        if(collisionPolysInCell!=null){
            Iterator<Integer> it = collisionPolysInCell.iterator2();
            while(it.hasNext()){
                if(collisionPolysInCell.get(it.next())!=null)
                    collisionPolysInCell.get(it.next()).deallocate();
            }
            collisionPolysInCell.clear();
        }
        collisionPolysInCell = null;
        if(deferredEntities!=null){
            for(int i = 0;i<deferredEntities.size();i++){
                if(deferredEntities.get(i)!=null)
                    deferredEntities.get(i).deallocate();
            }
            deferredEntities.clear();
        }
        deferredEntities = null;

        disposed = false;
    }

    /**
     * Hands every collider the batch and the camera position; drawAll calls this last each frame.
     * collisionPolys is null before initLists and after deallocate, so this needs a loaded map.
     */
    public void drawCollisionPolys(PolygonSpriteBatch renderContext) {
        int count = collisionPolys.size();

        for (int i = 0; i < count; i++) collisionPolys.get(i).draw(renderContext, cameraPosition);
    }

    /**
     * Runs each entity's initialize after loading: dynamic entities one by one with exceptions
     * swallowed (printed in debug builds), then static entities and named waves without a guard,
     * so a failure there stops the rest. Shared decoration bounds are merged afterwards, and a 101
     * map with entities gets its two boundary objects unless an AdditiveObjectManager instance
     * already exists.
     */
    public void initializeEntities() {
        for (int i = 0; i < entities.size(); i++) {
            try {
                if (entities.get(i) != null) {
                    entities.get(i).initialize();
                }
            } catch (Exception e) {
                if (Debug.debugEnabled) e.printStackTrace();
            }
        }

        for (int i = 0; i < staticEntities.size(); i++) {
            staticEntities.get(i).initialize();
        }
        Iterator<String> it = namedWaves.iterator2();
        while(it.hasNext()) {
            String key = it.next();
            namedWaves.get(key).initialize();
        }
        DecorationPolygon.mergeSharedBounds();
        if(entities.size()!=0 && mapType == 101 && AdditiveObjectManager.instances.size()==0){
            addBoundaryObjects();
        }
    }

    /**
     * Refreshes the entity's bounds and registers it in the grid again; an entity without a parent
     * stays out of the grid, as in the update pass.
     */
    public void updateEntityInGrid(Entity entity) {

        entity.updateObjectBounds();

        if (entity.parent != null) {
            grid.registerEntity(entity);
        }

    }

    /**
     * Adds two AdditiveObjectManager entities at the player's x and y, one at the player's depth
     * minus 1 and one at plus 1, both with priority 10; a player at depth 5 gives depths 4 and 6.
     * It needs ViewGameplay's player to exist.
     */
    public final void addBoundaryObjects(){
        EntityMapInfo entityMapInfo = new EntityMapInfo();
        entityMapInfo.rotation = new float[3];
        entityMapInfo.scale = new float[]{1.0f,1.0f,1.0f};
        entityMapInfo.tintColor = new float[]{255.0f,255.0f,255.0f,255.0f};
        entityMapInfo.attributes = new DictionaryKeyValue<>();
        entityMapInfo.position = new float[]{ViewGameplay.getPlayer().getPosition().x, ViewGameplay.getPlayer().getPosition().y, ViewGameplay.getPlayer().getDepth()-1};
        Entity e1=new AdditiveObjectManager(entityMapInfo);
        getInstance().entities.add(e1);
        e1.priority = 10.0f;
        // position gets a new array here rather than being changed in place, so the array the
        // first object was built with keeps its values.
        entityMapInfo.position = new float[]{ViewGameplay.getPlayer().getPosition().x, ViewGameplay.getPlayer().getPosition().y, ViewGameplay.getPlayer().getDepth()+1};
        e1=new AdditiveObjectManager(entityMapInfo);
        getInstance().entities.add(e1);
        e1.priority = 10.0f;
    }

    /**
     * Builds an enemy animation from a spine entry: the skeleton is loaded or taken from the
     * cache, createEnemyAnimByData may return one, and a plain EnemyCustomAnim is made when it
     * returns null. A victoryClipPose entry on a low-end device therefore still yields a plain
     * EnemyCustomAnim. The result is not added to any list here.
     */
    public Entity createEnemyCustomAnimation(DictionaryKeyValue<String, String> oi) {

        Debug.log("createEnemyCustomAnimation: "+oi.get("name"));
        EntityMapInfo objectInfo = new EntityMapInfo();
        objectInfo.loadSpine(this, oi);

        SkeletonResources sk = loadSkeletonResources(objectInfo.attachedSpineAnimationPath, objectInfo.mapPath);

        EnemyCustomAnim e = createEnemyAnimByData(sk,objectInfo);

        objectInfo.attributes.getOrDefault("subType", "---").toLowerCase();

        return e == null ? new EnemyCustomAnim(sk, objectInfo) : e;
    }

    /**
     * Removes the entity from the maps of each cell in its gridCells: the id map for type 309, the
     * flagged set when it is collidable, and the entity and game-object maps when it has a parent.
     * The update pass calls this before an entity updates, and registerEntity later adds it back
     * at its new bounds. With gridCells null there is nothing to remove.
     */
    public void assignGridCells(Entity entity) {

        if (entity.gridCells == null) return;
        for (int i = 0; i < entity.gridCells.length; i++) {
            // A disabled entity that is not removable keeps its cells; nothing in the loop changes
            // either flag, so this outcome is the same for every cell.
            if (!entity.isEnabled() && !entity.isRemovable()) {
                continue;
            }

            if(entity.isSpecial){
                skippedEntityCount++;
            }

            // With 12 cells, indices -1 and 12 are out of range. Such a cell marks the entity
            // removable, except for type 100, and ends the call; cells earlier in the array are
            // already handled and later ones are not.
            if (entity.gridCells[i] < 0 || entity.gridCells[i] > grid.cells.length - 1) {
                if (entity.type != 100) entity.setRemovable(true);
                return;
            }

            if (entity.type == 309) {
                grid.getCell(entity.gridCells[i]).getEntityByIdMap().remove(entity.idKey);
            }

            if(entity.collidable) grid.getCell(entity.gridCells[i]).getFlaggedEntities().remove(entity);

            if (entity.parent != null) {
                grid.getCell(entity.gridCells[i]).getEntityMap().remove(entity.idKey);
                grid.getCell(entity.gridCells[i]).getGameObjectMap().remove(entity.idKey);
            }
        }
    }

    /**
     * Sets mapBounds to the axis-aligned box of the entry's vertices, offset by its position, and
     * moves the camera to that box's left and top. Example: position (10, 20) and vertices (0,0),
     * (100,0), (100,50) give x from 0 to 100 and y from 0 to 50, so the box starts at (10, 20)
     * with width 100 and height 50. It needs at least one vertex and must run before buildGrid,
     * which sizes the grid from mapBounds.
     */
    public final void loadMapInfo(DictionaryKeyValue<String, String> oi) {
        String name = oi.get("name");
        float[] position = Utility.parseFloatArray(oi.get("position"));
        // The vertices text is split on '),(' into one float row per vertex; x is column 0 and y
        // column 1.
        float[][] verticies = Utility.parseFloatMatrix(Utility.splitString(oi.get("vertices"), "),("));

        DictionaryKeyValue<String, String> attributes = Utility.parseKeyValuePairs(Utility.splitString(oi.get("attributes"), ";"), "=");
        float xMin = verticies[0][0], xMax = verticies[0][0];

        for (int i = 1; i < verticies.length; i++) {
            if (verticies[i][0] < xMin) xMin = verticies[i][0];
            if (verticies[i][0] > xMax) xMax = verticies[i][0];
        }
        float yMin = verticies[0][1], yMax = verticies[0][1];

        for (int i = 1; i < verticies.length; i++) {
            if (verticies[i][1] < yMin) yMin = verticies[i][1];
            if (verticies[i][1] > yMax) yMax = verticies[i][1];
        }

        mapBounds = new Rect(position[0] + xMin, position[1] + yMin, xMax - xMin, yMax - yMin);
        cameraPosition.x = mapBounds.getLeft();
        cameraPosition.y = mapBounds.getTop();
        mapInfoAttributes = attributes;
    }

    /**
     * Creates empty containers for a new load, including the static name registries, culling rects
     * and dataBars, so nothing held from a previous map is merged into the new one. It also clears
     * all cinematics, puts the camera and map offset at the origin, and sets mapBounds to a box
     * about 10 million units wide in each direction around the origin, so a map without a map-info
     * entry still gets a grid.
     */
    public final void initLists() {
        movingPolygons = new ArrayList<DecorationPolygonMoving>();
        new HashSet<Integer>();
        deferredEntities = new ArrayList<Entity>();
        dataBars = new ArrayList<GUIDataBarUpgradable>();
        bitmaps = new DictionaryKeyValue<String, Bitmap>();
        fonts = new DictionaryKeyValue<String, GameFont>();
        skeletons = new DictionaryKeyValue<String, SkeletonResources>();
        entities = new LinkedList<Entity>();
        staticEntities = new ArrayList<Entity>();
        collisionPolys = new ArrayList<CollisionPoly>();
        buttons = new LinkedList<GUIButtonAbstract>();
        staticLights = new ArrayList<StaticLight>();
        parentObjects = new ArrayList<GameObject>();
        sortedEntities = new ArrayList<Entity>();
        paintList = new ArrayList<Entity>();
        frontEntities = new ArrayList<Entity>();
        overlayEntities = new ArrayList<Entity>();
        new java.util.HashSet<String>();
        enemies = new ArrayList<Enemy>();
        namedEntities = new DictionaryKeyValue<String, Entity>();
        namedGameObjects = new DictionaryKeyValue<String, GameObject>();
        namedWaves = new DictionaryKeyValue<String, Wave>();
        namedSpawnObjects = new DictionaryKeyValue<String, GameObject>();
        paths = new DictionaryKeyValue<String, PathWay>();
        new HashSet<Object>();
        removedEntities = new ArrayList<Entity>();
        CinematicManager.clearAll();
        cameraPosition = new Point(0, 0);
        mapOffset = new Point(0, 0);
        mapBounds = new Rect(-9999999, -9999999, 2 * 9999999, 2 * 9999999);
        updateRect = new Rect();
        soundRect = new Rect();
        objectRemoveRect = new Rect();
        bulletRemoveRect = new Rect();
        paintRect = new Rect();
        paintRect.setId(1001);
        scrollableButtons = new ArrayList<>();
        new DictionaryKeyValue<String, String>();
        new ArrayList<String>();
        String[] particleFolders = Game.useAllParticleEffects?new String[]{"Images/GameObjects/particleEffects/blood/", "Images/GameObjects/particleEffects/decoSmokeAndSpark/", "Images/GameObjects/particleEffects/explosions/", "Images/GameObjects/particleEffects/fire/", "Images/GameObjects/particleEffects/trail/"}:new String[]{"Images/GameObjects/particleEffects/test/"};
    }

    /**
     * Links the loaded objects to each other, then fills the spatial grid: children to parents,
     * paths, colliders to entities, cinematics, waves and spawn points. The grid covers mapBounds,
     * so loadMapInfo must already have run. Static entities outside the bounds are only logged and
     * never reach the grid. Parent objects become their own parent and are registered. Finally
     * both frame-slot tables get 10000 entries of -1, which addUpdateEntity and addToPaintList
     * need before the first frame.
     */
    public final void buildGrid() {
        ChildParentManager.linkChildren(entities, namedEntities, staticEntities, namedGameObjects);
        PathWay.attachWays(paths);
        CollisionPoly.attachToEntities(collisionPolys);
        CinematicManager.initialize();
        WaveManager.attachWaves(namedWaves);
        WaveManager.attachSpawnPoints(namedSpawnObjects);
        Wave.attachEntitiesToWaves(namedGameObjects);

        grid = new Grid(mapBounds.getLeft(), mapBounds.getTop(), mapBounds.getWidth(), mapBounds.getHeight());

        for (int i = 0; i < staticEntities.size(); i++) {
            if (staticEntities.get(i).isOverlapping(mapBounds))
                grid.addEntity(staticEntities.get(i));
            else
                Debug.logFlagged(" Ignoring  " + staticEntities.get(i).name, (short) 1, "\u001b[30m", "\u001b[46m");
        }

        // Each cell is snapshotted at this point, after static entities and before colliders and
        // parent objects enter the cells.
        for (int i = 0; i < grid.cells.length; i++) {
            grid.cells[i].snapshot();
        }

        for (int i = 0; i < collisionPolys.size(); i++) {
            grid.addPoly(collisionPolys.get(i));
        }

        for (int i = 0; i < parentObjects.size(); i++) {
            if(parentObjects.get(i).type==9991)
                Debug.log("This is Wrong");
            parentObjects.get(i).updateObjectBounds();
            // Setting parent to the object itself counts it as parented, and the update pass only
            // re-registers entities whose parent is not null.
            parentObjects.get(i).parent = parentObjects.get(i);
            grid.registerEntity(parentObjects.get(i));
        }
        entityFrameSlots = new int[10000];
        for(int i=0;i<entityFrameSlots.length;i++){
            entityFrameSlots[i] = -1;
        }
        new java.util.HashSet<Object>();
        specialEntityFrameSlots = new int[10000];
        for(int i=0;i<specialEntityFrameSlots.length;i++){
            specialEntityFrameSlots[i] = -1;
        }

    }

    /**
     * Sorts this frame's paint order in place. An empty list is skipped because quickSort(0, -1)
     * would compute pivot index 0 and read an element that is not there.
     */
    public final void sortUpdateList() {
        if (sortedEntities.size() > 0) {
            quickSort(0, sortedEntities.size() - 1,sortedEntities);
        }
    }

    /**
     * Per-frame pass: derives the culling rects from the camera and picks the grid cells they
     * cover. It then updates every dynamic entity inside the update rect, destroys removable ones,
     * updates special entities found in update cells, collects static entities in paint cells, and
     * sorts the paint order that drawAll uses. With no camera rect it logs an exception and
     * returns, leaving the lists empty for that frame.
     */
    public void updateVisibleEntities() {
        bottomOverlayActive = false;
        topOverlayActive = false;
        DebugScreenDisplay.entitiesUpdatedCount = 0;
        if (Debug.debugEnabled) {
            DebugScreenDisplay.updatedEntities.clear();
            DebugScreenDisplay.paintedEntities.clear();
        }

        sortedEntities.clear();
        paintList.clear();
        frontEntities.clear();
        deferredEntities.clear();
        cullCount = 0;

        if (CameraController.cameraRect == null) {
            PlatformService.logException("CamNull ", new NullPointerException());
            return;
        }

        // updateRect and objectRemoveRect get fixed scales (1.8, and 1.3 in game mode 1002 or 1.2
        // otherwise), soundRect multiplies its locked scale by 1.01, bulletRemoveRect takes 0.97,
        // and paintRect takes 1.1 without the locked scale being applied.
        CameraController.copyCameraRectTo(updateRect);
        CameraController.applyLockedScale(updateRect);
        updateRect.setScale(1.8f, 1.8f);
        CameraController.copyCameraRectTo(soundRect);
        CameraController.applyLockedScale(soundRect);
        soundRect.setScale(soundRect.getScaleX() * 1.01f, soundRect.getScaleY() * 1.01f);
        CameraController.copyCameraRectTo(objectRemoveRect);
        CameraController.applyLockedScale(objectRemoveRect);

        if (LevelInfo.currentGameMode != null && LevelInfo.currentGameMode.modeId == 1002)
            objectRemoveRect.setScale(1.3f, 1.3f);
        else
            objectRemoveRect.setScale(1.2f, 1.2f);

        CameraController.copyCameraRectTo(bulletRemoveRect);
        CameraController.applyLockedScale(bulletRemoveRect);
        bulletRemoveRect.setScale(0.97f);

        CameraController.copyCameraRectTo(paintRect);
        paintRect.setScale(1.1f, 1.1f);

        // Cells under the unscaled camera, then under the update and paint scales; the last two
        // drive the special-entity and static-entity loops below.
        visibleCells = grid.getCellsInCamera(1, 1);

        updateCells = grid.getCellsInCamera(updateRect.getScaleX(), updateRect.getScaleX());
        paintCells = grid.getCellsInCamera(paintRect.getScaleX(), paintRect.getScaleY());

        // The overlays are gameplay's: a GUI view's map runs with no gameplay view.
        if (ViewGameplay.getInstance() != null) {
            if(ViewGameplay.getInstance().bottomOverlay!=null) ViewGameplay.getInstance().bottomOverlay.update();
            if(ViewGameplay.getInstance().topOverlay!=null) ViewGameplay.getInstance().topOverlay.update();
            if(ViewGameplay.getInstance().leftOverlay!=null) ViewGameplay.getInstance().leftOverlay.update();
            if(ViewGameplay.getInstance().rightOverlay!=null) ViewGameplay.getInstance().rightOverlay.update();
        }

        // In the entity editor, the update and paint rects are set to exactly the screen's area in
        // game coordinates and both cell lists cover that area, replacing the camera-based values
        // above.
        if (DebugEntityEditor.editorEnabled) {
            float xMin = Utility.screenX(0);
            float xMax = Utility.screenX(GameManager.virtualWidth);
            float yMin = Utility.screenY(0);
            float yMax = Utility.screenY(GameManager.virtualHeight);
            float width = xMax - xMin;
            updateRect.setScale(width / updateRect.getWidth());
            paintRect.setScale(width / paintRect.getWidth());
            updateRect.left = xMin;
            updateRect.right = xMax;
            updateRect.top = yMin;
            updateRect.bottom = yMax;
            paintRect.left = xMin;
            paintRect.right = xMax;
            paintRect.top = yMin;
            paintRect.bottom = yMax;
            updateCells = grid.getCellsInRect(xMin, xMax, yMin, yMax);
            paintCells = grid.getCellsInRect(xMin, xMax, yMin, yMax);
        }
        WaveManagerSpawnPoint.resetAll();


        // The pass walks a snapshot while the list buffers changes, so entities added or removed
        // during updates do not disturb the walk; endBuffering is called only after the sort.
        Iterator<Entity> iterator = new Iterator<>(entities.snapshotIterator());
        entities.beginBuffering();
        skippedEntityCount = 0;
        while (iterator.hasNext()) {
            Entity e = iterator.next();

            if (e == null) continue;
            try {
                // Clearing the entity's frame slot lets addUpdateEntity or addToPaintList accept
                // it again this frame; special entities use their own table. Slots are the id
                // modulo 10000, so id 10005 uses slot 5.
                if(!e.isSpecial)
                    entityFrameSlots[e.id%entityFrameSlots.length] = -1;
                else
                    specialEntityFrameSlots[e.id%specialEntityFrameSlots.length] = -1;
            }catch (Exception exception){
                exception.printStackTrace();
            }

            // An entity outside the update rect, or flagged skipUpdate, is not updated. If
            // removable, it is destroyed now: its parent is told and dropped from parentObjects,
            // and its grid cells are emptied. Otherwise it is deactivated and only its bounds are
            // refreshed.
            if (!(e.isInRect(updateRect)) || e.skipUpdate) {
                if (e.isRemovable()) {
                    e.onDestroy();
                    iterator.removeCurrent();
                    removedEntities.remove(e);
                    Entity parent = e.parent;
                    if(parent!=null){
                        parent.onChildDestroyed();
                        ((ArrayList) parentObjects).remove((Object) parent);
                    }

                    assignGridCells(e);

                } else {

                    if (e.isActive()) e.deactivate();
                    e.updateObjectBounds();
                }
                continue;
            }

            // An entity coming back into the update rect is reactivated before its cells are
            // emptied and it updates.
            if (!e.isActive()) {
                e.activate();
            }
            assignGridCells(e);

            // With Game.unguardedUpdates, exceptions escape unchanged. The guarded path reports
            // the failing entity and then executes throw null, which raises a NullPointerException
            // that ends the frame. In the editor, the guarded path still updates CustomVFX
            // entities while all others stay frozen.
            if (Game.unguardedUpdates) {
                if (!DebugEntityEditor.editorEnabled) {
                    e.updateEntity();
                }
            } else {
                try {
                    if (!DebugEntityEditor.editorEnabled) {
                        e.updateEntity();
                    } else if (e instanceof CustomVFX) {
                        e.updateEntity();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    PlatformService.logException("EntityException", exception);
                    GameError.reportGameError("Exception in: " + e);
                    throw null;
                }
            }
            DebugScreenDisplay.entitiesUpdatedCount++;
            if (Debug.debugEnabled) {
                DebugScreenDisplay.addUpdatedEntity(e);
            }

            // An entity that became removable during its own update is destroyed at once and is
            // not painted this frame.
            if (e.isRemovable()) {
                e.onDestroy();
                iterator.removeCurrent();

                removedEntities.remove(e);
                Entity parent = e.parent;
                if(parent!=null){
                    parent.onChildDestroyed();
                    ((ArrayList) parentObjects).remove((Object) parent);
                }

                continue;
            }

            // Only entities overlapping the paint rect are drawn: ordinary ones join the sorted
            // paint order, and special ones join the separate paint list.
            if (e.isOverlapping(paintRect)) {
                if (!e.isSpecial)
                    addUpdateEntity(e);
                else
                    addToPaintList(e);
            }

            // Bounds are refreshed after the update, and parented entities are registered again at
            // their new position, restoring the cell entries that assignGridCells removed above.
            e.updateObjectBounds();
            if (e.parent != null) {
                grid.registerEntity(e);
            }
        }

        CustomBulletManager.getInstance().updateBullets();
        if (!DebugEntityEditor.editorEnabled) {
            CinematicManager.updateActive();
        }

        // Special entities stored in grid cells update here, after the dynamic list, when they
        // overlap the update rect; renderedEntityIds skips one already updated from another cell.
        // Example: an entity in cells 3 and 4 updates when cell 3 is visited and is skipped at
        // cell 4.
        for (int updateCell : updateCells) {
            if (updateCell < 0 || updateCell > grid.cells.length - 1) continue;
            GridCell cell = grid.getCell(updateCell);

            for (int j = 0; j < cell.getSpecialEntityCount(); j++) {
                Entity e = cell.getSpecialEntity(j);
                e.updateObjectBounds();
                if (!(e.isOverlapping(updateRect))) continue;

                if (renderedEntityIds.get(e.getId()) == null) {
                    renderedEntityIds.put(e.getId(), 1);
                    e.update();
                }
            }
        }
        renderedEntityIds.clear();

        // Static entities never pass through the entity loop, so their frame slots are cleared
        // here before the paint cells are scanned; a static entity found in several paint cells is
        // then added only once.
        for(int i=0;i<staticEntities.size();i++){
            Entity e = staticEntities.get(i);
            entityFrameSlots[e.id%entityFrameSlots.length] = -1;
        }

        for (int paintCell : paintCells) {
            if (paintCell < 0 || paintCell > grid.cells.length - 1) continue;
            GridCell cell = grid.getCell(paintCell);
            for (int j = 0; j < cell.getStaticEntityCount(); j++) {
                Entity e = cell.getStaticEntity(j);
                if (!(e.isOverlapping(paintRect))) continue;
                addUpdateEntity(e);
            }
        }

        // The sort follows every addition, including the static entities just collected, because
        // drawAll paints sortedEntities in list order.
        sortUpdateList();

        entities.endBuffering();
        sortedEntities.size();
        // Maps of type 101 tick the particle manager instead of calling clearCaches.
        if(mapType!=101) clearCaches(); else ParticleEffectManager.getInstance().tick();
        if(BubbleHolder.instance!=null) BubbleHolder.instance.repositionBubbles();
        if (ViewGameplay.getInstance() == null) return;
        // Each overlay is switched only when its state differs from its flag, so setActive runs on
        // changes alone.
        if(topOverlayActive&& !ViewGameplay.getInstance().topOverlay.isActive()) ViewGameplay.getInstance().topOverlay.setActive(true); else if(!topOverlayActive&& ViewGameplay.getInstance().topOverlay.isActive()) ViewGameplay.getInstance().topOverlay.setActive(false);
        if(bottomOverlayActive&& !ViewGameplay.getInstance().bottomOverlay.isActive()) ViewGameplay.getInstance().bottomOverlay.setActive(true); else if(!bottomOverlayActive&& ViewGameplay.getInstance().bottomOverlay.isActive()) ViewGameplay.getInstance().bottomOverlay.setActive(false);

    }

    /**
     * messageQueue exists only after loadMapEntities has finished.
     */
    public void clearMessages() {
        messageQueue.clear();
    }

    /**
     * Returns the skeleton cached under atlasName, or creates and caches it on first use with
     * atlasName as its name. A failure while creating it is printed and yields null with nothing
     * cached, so the next call tries again.
     */
    public SkeletonResources loadSkeletonResources(String atlasName, String filePath) {
        String trimmedName;

        if (atlasName.startsWith("/"))
            trimmedName = atlasName.substring(1, atlasName.length() - 1);
        else
            trimmedName = atlasName;
        if (trimmedName.endsWith("/"))
            trimmedName.substring(0, trimmedName.length() - 2);

        try {
            SkeletonResources skeletonRes = skeletons.get(atlasName);
            if (skeletonRes == null) {

                skeletonRes = createSkeletonResources(new SkeletonResources(), atlasName,filePath);
                skeletons.put(atlasName, skeletonRes);
                skeletonRes.setName(atlasName);
            }
            return skeletonRes;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a polygon decoration, with the bitmap packing mode set to DEFAULT on 101 maps. A
     * polygon whose subType is 'moving', in any letter case, goes only into entities and is
     * returned without being named. Every other polygon is named and placed in staticEntities, so
     * it is painted from the grid.
     */
    public DecorationPolygon createDecorationPolygon(DictionaryKeyValue<String, String> oi) {
        if (mapType == 101) Bitmap.setPacking(Bitmap.Packing.DEFAULT);
        String name = oi.get("name");

        DecorationPolygon decoPoly = null;
        EntityMapInfo objectInfo = new EntityMapInfo();
        objectInfo.loadPolygon(this, oi);
        decoPoly = new DecorationPolygon(objectInfo);
        String val=null;
        if (objectInfo.attributes != null) {
            val = objectInfo.attributes.get("subType");
            if(val!=null && val.equalsIgnoreCase("moving")){
                entities.add(decoPoly);
                return decoPoly;
            }
        }
        namedEntities.put(name, decoPoly);
        staticEntities.add(decoPoly);
        Bitmap.resetPacking();

        return decoPoly;
    }

    /**
     * Enemy bullets are held by CustomBulletManager, not by this map.
     */
    public ArrayList<CustomBullet> getCustomBullets(){
        return CustomBulletManager.getInstance().getEnemyBullets();
    }

    public void addBubbleEntity(Entity entity) {
        // A bubble held by the launcher was outside the map; its edges are taken before its first
        // flight step reads them.
        entity.updateObjectBounds();
        // The bubble is registered under the name 'Bubble' followed by its id, and stays in
        // removedEntities until the update pass destroys it.
        EntityCreatorAlphaGuns2.addtoEntityAndCollisionList(this, entity, "Bubble" + entity.id);
        removedEntities.add(entity);
    }

    /**
     * An entry with an isTimelineFX attribute, whatever its value, becomes a timeline effect.
     * Otherwise the skeleton is loaded and createDecorationAnimationByData may return an
     * animation, which is returned without being added to a list or named here. The default path
     * makes either a moving animation, held in both entities and staticEntities, or a plain one,
     * held in staticEntities on 101 maps and in entities otherwise, and names it.
     */
    public Entity createDecorationAnimation(DictionaryKeyValue<String, String> oi) {
        EntityMapInfo entityMapInfo = new EntityMapInfo();
        entityMapInfo.loadSpine(this, oi);

        if (entityMapInfo.attributes.get("isTimelineFX") != null) {
            return createDecorationTimelineFX(entityMapInfo);
        }

        String name = oi.get("name");
        DecorationAnimation decorationAnimation = null;
        Debug.log("createDecorationAnimation: "+name);


        SkeletonResources sk = loadSkeletonResources(entityMapInfo.attachedSpineAnimationPath, entityMapInfo.mapPath);
        decorationAnimation = createDecorationAnimationByData(sk,entityMapInfo);

        if (decorationAnimation == null){
            String val = entityMapInfo.attributes.getOrDefault("subType", "---").toLowerCase();
            if(val.equals("moving")){
                decorationAnimation = new DecorationAnimationMoving(sk, entityMapInfo);
                entities.add(decorationAnimation);
                staticEntities.add(decorationAnimation);
            }
            else{
                decorationAnimation = new DecorationAnimation(sk, entityMapInfo);
                if(mapType == 101) staticEntities.add(decorationAnimation);
                else entities.add(decorationAnimation);
            }
            namedEntities.put(name,decorationAnimation);
        }

        return decorationAnimation;
    }

    /**
     * Builds a text decoration, using the variant chosen from its data attribute or a plain
     * DecorationText; it goes into staticEntities on 101 maps and into entities otherwise, and is
     * named in every case.
     */
    public final DecorationText createDecorationText(DictionaryKeyValue<String, String> oi) {
        EntityMapInfo objectInfo = new EntityMapInfo();

        objectInfo.loadBasic(this, oi);
        String name = objectInfo.name;
        DecorationText decorationText = createDecorationTextByData(objectInfo);

        if (decorationText == null) {
            decorationText = new DecorationText(objectInfo);
        }

        if (mapType != 101) {
            entities.add(decorationText);
        } else {
            staticEntities.add(decorationText);
        }
        namedEntities.put(name, decorationText);

        return decorationText;
    }

    /**
     * Picks a text variant from the data attribute, with missing data read as the empty string.
     * The first seven checks need an exact match and 'itemRC' a match ignoring case; the rest need
     * only containment and are tried in order, so the first match wins. Example: 'playerInfoLevel'
     * contains 'playerInfo' and gives DecorationTextPlayerInfo. No match returns null.
     */
    public final DecorationText createDecorationTextByData(EntityMapInfo entityMapInfo) {

        String val = entityMapInfo.attributes.getOrDefault("data", "");

        if (val.equals("staminaStatusText"))
            return new DecorationTextStaminaStatus(entityMapInfo);
        else if (val.equals("noOfStaminaText"))
            return new DecorationTextPlayerStaminaNum(entityMapInfo);
        else if(val.equals("weaponPartOfSelectedItem"))
            return new DecorationTextWeaponParts(entityMapInfo);
        else if (val.equals("staminaBarCompletionTime")) {
            return new DecorationTextStaminaCompletionTime(entityMapInfo);
        }else if(val.equals("lootCrateRemainingTime"))
            return  new DecorationTextLootCrateRemainingTime(entityMapInfo);
        else if(val.equals("crateCost")){
            return  new DecorationTextCrateCost(entityMapInfo);
        }
        else if(val.equals("crateNumber")){
            return  new DecorationTextCrateNumber(entityMapInfo);
        }
        else if(val.toUpperCase().equals("itemRC".toUpperCase())){
            return new DecorationTextRCOfSelectedItem(entityMapInfo);
        }else if(val.contains("playerInfo")){
            return new DecorationTextPlayerInfo(entityMapInfo);
        }else if(val.contains("itemInfo")){
            return new DecorationTextItemInfo(entityMapInfo);
        }else if(val.contains("unlockRankInfo") || val.contains("itemPriceAndUnlockRank") || val.contains("itemPriceAndPurchaseInfo") || val.contains("itemSpeedBuild")){
            return new DecorationTextUnlockInfo(entityMapInfo);
        }
        else if(val.contains("inGameRank") || val.contains("levelName")){
            return new DecorationTextInGameRank(entityMapInfo);
        }


        return null;
    }

    /**
     * A container without an attached spine path is built with a null skeleton; the result is not
     * added to any list here.
     */
    public Entity createFoodContainer(DictionaryKeyValue<String, String> oi) {
        Debug.log("createFoodContainer: " + oi.get("name"));
        EntityMapInfo objectInfo = new EntityMapInfo();
        objectInfo.loadSpine(this, oi);
        String skeletonPath = objectInfo.attachedSpineAnimationPath;
        SkeletonResources sk = skeletonPath != null ? loadSkeletonResources(skeletonPath, objectInfo.mapPath) : null;
        return new CafeFoodContainer(sk, objectInfo);
    }

    public void drawMessageQueue(PolygonSpriteBatch g) {
        messageQueue.render(g);
    }

    /**
     * draw calls this every frame, so overlay entities must be added again each frame to keep
     * rendering.
     */
    public final void clearScreenEntities() {
        overlayEntities.clear();
    }

    /**
     * Adds a special entity once per frame: its slot in specialEntityFrameSlots (id modulo 10000)
     * holds an id until the update pass clears it, and any value other than -1 blocks the add. Ids
     * 5 and 10005 share slot 5, so whichever is added first that frame holds it.
     */
    public final void addToPaintList(Entity e) {
        if (specialEntityFrameSlots[e.id % specialEntityFrameSlots.length] != -1) return;
        paintList.add(e);
        specialEntityFrameSlots[e.id%specialEntityFrameSlots.length] = e.id;
        if (Debug.debugEnabled)
            DebugScreenDisplay.addPaintedEntity(e);
    }

    public Rect getMapBounds() {
        return mapBounds;
    }

    /**
     * Collects live EnemyCustomAnim objects from the cells under the camera whose left or right
     * edge lies within the camera's horizontal span. The contains check keeps an enemy that spans
     * several cells from being listed twice. An enemy wider than the camera, with both edges
     * outside it, is not listed. It reads visibleCells, so it needs an update pass first.
     */
    public ArrayList<GameObject> getVisibleEnemies() {
        ArrayList<GameObject> enemies = new ArrayList<GameObject>();

        for (int i = 0; i < PolygonMap.visibleCells.length; i++) {
            DictionaryKeyValue<Integer, GameObject> entitiesInCell = grid.getCell(PolygonMap.visibleCells[i]).getGameObjectMap();
            Iterator<Integer> it = entitiesInCell.iterator2();

            while (it.hasNext()) {
                Integer key = it.next();
                GameObject e = entitiesInCell.get(key);
                if (e instanceof EnemyCustomAnim && !enemies.contains(e) && ((e.left >= CameraController.getLeft() && e.left <= CameraController.getRight()) || (e.right >= CameraController.getLeft() && e.right <= CameraController.getRight())) && e.hp>0) {
                    enemies.add(entitiesInCell.get(key));
                }
            }
        }

        return enemies;
    }

    /**
     * Returns an EnemyCustomAnim for data 'playerSkin', and for 'victoryClipPose' except on
     * low-end devices; any other or missing data gives null.
     */
    public EnemyCustomAnim createEnemyAnimByData(SkeletonResources sk, EntityMapInfo entityMapInfo) {
        if(entityMapInfo.attributes.get("data")==null)
            return null;
        if (entityMapInfo.attributes.getOrDefault("data", "").equals("playerSkin")) {

            return new EnemyCustomAnim(sk, entityMapInfo);

        } else if (entityMapInfo.attributes.get("data").equals("victoryClipPose")) {
            if(Game.isLowEndDevice){
                return null;
            }
            return new EnemyCustomAnim(sk, entityMapInfo);
        }
        return null;
    }

    /**
     * Chooses an image variant: the two name checks come first, then the checks on data and
     * attributes in order, and the first match wins. Example: an entry named 'panel3' with a
     * levelName attribute and no data becomes LevelSelectAreaImage. No match returns null, and the
     * caller then makes a plain image.
     */
    public final DecorationImage createDecorationImageByData(EntityMapInfo entityMapInfo) {
        if(entityMapInfo.name.contains("TextBoxForSideMissions")){
            return new TextShowingPlayerSideMission(entityMapInfo);
        }else if(entityMapInfo.name.contains("GoldRewardsForSurvival")){
            return new GoldRewardsForSurvival(entityMapInfo);
        }
        else if(entityMapInfo.attributes.getOrDefault("data","").contains("playerInfo") || entityMapInfo.attributes.getOrDefault("data","").contains("itemInfo")){
            return new DecorationImagePlayerInfo(entityMapInfo);
        }else if(entityMapInfo.attributes.getOrDefault("data","").contains("adDownload")) {
            return new DecorationImageADDOWNLOAD(entityMapInfo);
        }
        else if(entityMapInfo.attributes.getOrDefault("data","").contains("selectionPanel")) {
            return new DecorationImageSelectionPanel(entityMapInfo);
        }
        else if(entityMapInfo.name.contains("panel") && entityMapInfo.attributes.containsKey("levelName")){
            return new LevelSelectAreaImage(entityMapInfo);
        }else if(entityMapInfo.attributes.containsKey("data") && entityMapInfo.attributes.get("data").contains("recommeded")){
            return new DecorationImageRecommendedGun(entityMapInfo);
        }else if(entityMapInfo.attributes.containsKey("data") && entityMapInfo.attributes.get("data").contains("veryLow")){
            return new VeryLowIndicator(entityMapInfo);
        }else if(entityMapInfo.attributes.containsKey("data") && entityMapInfo.attributes.get("data").contains("low")){
            return new LowGadgetIndicator(entityMapInfo);
        }
        return null;
    }

    /**
     * Returns the bitmap cached under packName, or loads it from a pack folder beside the map
     * file. The path is the map file's directory, then packFolder, then packName: map
     * 'maps/l1/a.map', folder 'hd' and pack 'tree' give 'maps/l1/hd/tree.png', and
     * textureLocations may map that path elsewhere for the existence check. Exceptions are logged
     * and printed, and bmp is returned as it stood.
     */
    public Bitmap loadBitmap(String packName, String filePath) {
        String localPath;
        if(filePath!=null){
            String res = filePath.substring(0,filePath.lastIndexOf('/'))+"/"+packFolder+"/"+packName+".png";
            if(Bitmap.textureLocations.containsKey(res))
                localPath = Bitmap.textureLocations.get(filePath.substring(0,filePath.lastIndexOf('/'))+"/"+packFolder+"/"+packName+".png");
            else
                localPath = filePath.substring(0,filePath.lastIndexOf('/'))+"/"+packFolder+"/"+packName+".png";
        } else {
            // Without a file path nothing can be loaded: the substring in the load step fails, is
            // caught, and null is returned unless packName is already cached.
            localPath = "";
        }

        Bitmap bmp = null;
        try {
            bmp = bitmaps.get(packName);
            if (bmp == null) {
                boolean isRuntime=false;
                // When the location is neither an atlas region nor an asset, packName gets
                // textureSuffix appended and the bitmap is scaled 1; otherwise it is scaled 2.
                if(!Bitmap.hasRegion(localPath) && !LoadResources.assetExists(localPath)) {
                    isRuntime = true;
                    packName = packName + "." + textureSuffix;
                }

                // The Bitmap path has no '.png': it ends in 'hd/tree' for a found pack and in
                // 'hd/tree.' plus the suffix otherwise.
                bmp = new Bitmap(filePath.substring(0,filePath.lastIndexOf('/'))+"/"+packFolder+"/"+packName);
                if(isRuntime)
                    bmp.setScale(1,1);
                else
                    bmp.setScale(2,2);

                // The cache key drops the suffix again, so later lookups by the plain packName
                // find it.
                bitmaps.put(packName.replace("."+textureSuffix,""), bmp);
            }
        } catch (Exception e) {
            Debug.log("================= exception message: " + e.getMessage());
            e.printStackTrace();
            e.getMessage();
        }
        return bmp;
    }

    /**
     * Static lights are placed in staticEntities and painted from the grid like other static
     * entities; staticLights is not filled here.
     */
    public final StaticLight createStaticLight(DictionaryKeyValue<String, String> oi) {
        EntityMapInfo objectInfo = new EntityMapInfo();
        objectInfo.loadPolygon(this, oi);
        StaticLight staticLight = new StaticLight(objectInfo);

        staticEntities.add(staticLight);
        namedEntities.put(objectInfo.name, staticLight);

        return staticLight;
    }

    /**
     * Builds an image decoration, or returns null when it is not wanted: clouds on the level
     * select screen of a low-end device, entries marked ignore, deep images while busy, or images
     * whose Storage condition fails. The variant comes from createDecorationImageByData, then
     * GUIDecoImages when isGUIEntity is present, then plain DecorationImage. Packing is DEFAULT on
     * 101 maps.
     */
    public DecorationImage createDecorationImage(DictionaryKeyValue<String, String> oi) {
        if (mapType == 101) Bitmap.setPacking(Bitmap.Packing.DEFAULT);
        String name = oi.get("name");
        DecorationImage decoImg = null;
        EntityMapInfo objectInfo = new EntityMapInfo();
        objectInfo.loadBasic(this, oi);
        if(Game.isLowEndDevice && objectInfo.mapPath.contains("LevelSelectScreen") && name.contains("cloud")){
            return null;
        }
        // Skipped when the entry is marked ignore, or while isBusy for depth 18 and above; decoImg
        // then stays null and is returned as null.
        if (!objectInfo.ignore && (!isBusy || !(objectInfo.position[2] >= 18))) {
            // showWhen and hideWhen name Storage keys: the image is built only when the showWhen
            // key exists and the hideWhen key does not.
            if(objectInfo.attributes.containsKey("showWhen")){
                String showWhen = objectInfo.attributes.get("showWhen");
                if(Storage.getString(showWhen,null)==null) {
                    Debug.log(name+" not initializing because storage doesn't have the key "+showWhen);
                    return null;
                }
            }
            if(objectInfo.attributes.containsKey("hideWhen")){
                String hideWhen = objectInfo.attributes.get("hideWhen");
                if(Storage.getString(hideWhen,null)!=null) {
                    Debug.log(name+" not initializing because storage have the key "+hideWhen);
                    return null;
                }
            }
            decoImg = createDecorationImageByData(objectInfo);
            if (decoImg == null){
                if (!objectInfo.properties.containsKey("isGUIEntity")) {
                    decoImg = new DecorationImage(objectInfo);
                } else {
                    decoImg = new GUIDecoImages(objectInfo);
                }
            }
            namedEntities.put(name, decoImg);
            // On a level select map of a type other than 101, 'cloud1' goes to staticEntities and
            // 'panel2' to entities; on 101 maps every image goes to staticEntities.
            if(mapType!=101 && !(objectInfo.mapPath.contains("LevelSelectScreen") && !name.contains("panel"))){
                entities.add(decoImg);
            }
            else{
                staticEntities.add(decoImg);
            }
            Bitmap.resetPacking();
        }
        return decoImg;
    }

    /**
     * Swaps directly in the list's backing items array; quickSort depends on this for its in-place
     * partition.
     */
    public final void swapEntities(final int i, final int j, ArrayList<Entity> list) {
        Collections.swap(list.items,i,j);
    }

    /**
     * Adds an entity at most once per frame; draw empties the list after rendering.
     */
    public void addOverlayEntity(Entity e) {
        if (!overlayEntities.contains(e)) {
            overlayEntities.add(e);
        }
    }

    /**
     * Entities added after buildGrid are registered in the grid at once; before it, the grid is
     * null and only the list changes.
     */
    public void addEntityToMap(Entity e){
        entities.add(e);
        if(grid!=null)
            grid.registerEntity(e);
    }

    /**
     * Loads a map: resets isBusy, records the map type, normalises the file list, loads each
     * file's texture atlases unless the type is 102, creates empty containers and parses the
     * files. A file name may end with '|' and extra text, which marks that file's entries as GUI
     * entities. Example: '/maps/a/ui.map|gui' becomes 'maps/a/ui.map' with its flag set, and its
     * atlases come from 'maps/a/gameData' or 'maps/a/package'. With no entries found, it returns
     * before entities, grid and message queue are built.
     */
    public void load(int mapType, String[] mapFiles, Bitmap[] additionalBitmaps,String textureSuffix,String packFolder, PolygonMapEntityCreator creator) {
        isBusy = false;
        this.mapType = mapType;
        this.mapFiles = new String[mapFiles.length];
        boolean[] loadMap = new boolean[this.mapFiles.length];
        for (int i = 0; i < mapFiles.length; i++) {
            // The leading slash is also stripped in the caller's array, which is changed in place.
            if (mapFiles[i].startsWith("/"))
                mapFiles[i] = mapFiles[i].substring(1);
            String[] temp = Utility.splitBy(mapFiles[i],"\\|");
            this.mapFiles[i] = temp[0];
            if (temp.length > 1) {
                loadMap[i] = true;
            }
            if(mapType != 102){
                if (!Bitmap.usePackages) {
                    Bitmap.packAtlasDirectory(this.mapFiles[i].substring(0, this.mapFiles[i].lastIndexOf("/")) + "/gameData");
                } else
                    Bitmap.loadPackage(this.mapFiles[i].substring(0, this.mapFiles[i].lastIndexOf("/")) + "/package");
            }

        }

        initLists();

        // Loading raw entities & importing : to decouple each entity specific logic
        ArrayList<DictionaryKeyValue<String, String>> entFields = loadEntitiesToLoadList(this.mapFiles, loadMap);
        if(entFields.size()==0) {
            return;
        }
        loadMapEntities(entFields, additionalBitmaps, textureSuffix,packFolder, creator);
    }

    /**
     * Registers the extra bitmaps under their file name without folder or '.png', so
     * 'ui/icons/coin.png' becomes 'coin' and loadBitmap finds it cached. textureSuffix is stored
     * without dots, so '.abc' becomes 'abc'. Then entities are created, the grid is built, every
     * entity finishes its setup, and the message queue is made last.
     */
    public final void loadMapEntities(ArrayList<DictionaryKeyValue<String, String>> entFields, Bitmap[] additionalBitmaps,String textureSuffix,String packFolder, PolygonMapEntityCreator creator) {
        // Construct Map entities : to decouple each entity specific logic
        if(additionalBitmaps!=null){
            for (int i = 0; i < additionalBitmaps.length; i++) {
                Bitmap bmp = additionalBitmaps[i];
                String name = bmp.fileName;
                name = name.substring(name.lastIndexOf("/")+1).replace(".png","");
                bitmaps.put(name,bmp);
            }
        }
        this.textureSuffix = textureSuffix.replace(".","");
        this.packFolder = packFolder;
        createMapEntities(creator, entFields);

        buildGrid();
        // Every entity is created, linked to its parent and given its collider: each finishes its
        // setup (a button parses its actions).
        for (int i = 0; i < entities.size(); i++) {
            entities.get(i).initAfterAllObjectsCreated();
        }
        for (int i = 0; i < staticEntities.size(); i++) {
            staticEntities.get(i).initAfterAllObjectsCreated();
        }
        messageQueue = new MessageQueue();
    }

    /**
     * Reads every map file, using a '.bin' file of the same name when the '.map' asset is missing,
     * and returns one key-value map per entity block. A block is the lines between a
     * '=====###=====' line and the next '=====***=====' line, each parsed as key ':' value; the
     * map path is added, and isGUIEntity when the file was flagged. Any exception stops reading,
     * closes the open reader and returns the blocks read so far.
     */
    public final ArrayList<DictionaryKeyValue<String, String>> loadEntitiesToLoadList(String[] mapFiles, boolean[] loadMapData) {
        ArrayList<DictionaryKeyValue<String, String>> entFields = new ArrayList<DictionaryKeyValue<String, String>>();
        FileReader fr = null;
        String line;
        int j = 0;
        try {
            while (j < mapFiles.length) {
                Debug.log("loadEntitiesToLoadList : " + mapFiles[j]);
                if (LoadResources.assetExists(mapFiles[j])) {

                    Debug.log("Loading..." + mapFiles[j], (short) 64);
                    fr = new StringFileReader(mapFiles[j]);
                } else {
                    Debug.log("Loading..." + mapFiles[j].replace(".map", ".bin"), (short) 64);
                    fr = new BinaryFileReader(mapFiles[j].replace(".map", ".bin"));
                }

                while ((line = fr.readLine()) != null) {
                    if (line.trim().equals("")) continue;
                    if (line.trim().equals("=====###=====")) {
                        String[] temp = new String[100];
                        int len = 0;
                        // Lines inside a block are kept as they are, blank ones included, until
                        // the end marker; a file that ends inside a block reads a null line here,
                        // and the resulting exception stops all reading.
                        while (!((line = fr.readLine()).trim().equals("=====***====="))) {
                            temp[len] = line;
                            len++;
                        }
                        String[] rawEntrieson = new String[len];
                        System.arraycopy(temp, 0, rawEntrieson, 0, len);

                        DictionaryKeyValue<String, String> oi = Utility.parseKeyValuePairs(rawEntrieson, ":");
                        oi.put("mapPath", mapFiles[j]);
                        entFields.add(oi);
                        if (loadMapData[j]) {
                            oi.put("isGUIEntity", "true");
                        }

                    }
                }
                Debug.log("closing Reader");
                fr.close();
                j++;
            }
        } catch (final Exception e1) {
            final StackTraceElement[] s = e1.getStackTrace();
            Debug.log("EXCEPTION CAUGHT: " + e1.getMessage());
            for (int i = 0; i < s.length; i++)
                Debug.log("" + s[i]);
            if (fr != null) {
                try {
                    Debug.log("closing Reader");
                    fr.close();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
            e1.getMessage();
            e1.printStackTrace();
        }
        Debug.log("loadEntitiesToLoadList size : " + entFields.size());
        return entFields;
    }

    public final void createMapEntities(PolygonMapEntityCreator creator, ArrayList<DictionaryKeyValue<String, String>> entFields) {
        // map info is created first so its attributes are available to the rest
        for (int i = 0; i < entFields.size(); i++) {
            // Type matching trims and ignores case, and every entry needs a type. Only the first
            // MAPINFO entry comes first and is removed from entFields, so the caller's list no
            // longer holds it; any later one goes through createEntity in order.
            if (entFields.get(i).get("type").trim().toUpperCase().equals("MAPINFO")) {
                createEntity(creator, entFields.get(i));
                entFields.removeAt(i);
                break;
            }
        }
        //setting level type and combo manager values from level config
        if(mapInfoAttributes!=null && mapInfoAttributes.get("levelType")!=null){
            // 'air' gives level type 22, 'water' 11 and any other value 33, ignoring case; without
            // a levelType attribute, LevelInfo.levelType keeps its value.
            if(mapInfoAttributes.get("levelType").equalsIgnoreCase("air")){
                LevelInfo.levelType = 22;
            }else if(mapInfoAttributes.get("levelType").equalsIgnoreCase("water")){
                LevelInfo.levelType = 11;
            }else
                LevelInfo.levelType = 33;
        }

        // Area modes take both multipliers from the selected area; otherwise the map's
        // cashMultiplier and xpMultiplier attributes apply, defaulting to 5 and 1. A value that is
        // not a number throws NumberFormatException.
        if(LevelInfo.currentGameMode!=null && LevelInfo.currentGameMode.isAreaMode){
            ComboManager.update(AreaInfo.levelSelectArea.cashMultiplier);
            ComboManager.updateTimer(AreaInfo.levelSelectArea.xpMultiplier);
        }
        else{
            ComboManager.update(Float.parseFloat(mapInfoAttributes.getOrDefault("cashMultiplier", "5")));
            ComboManager.updateTimer(Float.parseFloat(mapInfoAttributes.getOrDefault("xpMultiplier", "1")));
        }

        for (int i = 0; i < entFields.size(); i++) {
            createEntity(creator, entFields.get(i));
        }
    }

    // helper to making entity from parsed data, to centralise entity specific data
    public final void createEntity(PolygonMapEntityCreator creator, DictionaryKeyValue<String, String> entityData) {
        // Types are compared trimmed and upper-cased; an entry with a lowEndDevice key is dropped
        // whatever that key's value. The built-in types are made here and passed through
        // onPostCreate and the creator event, while colliders, paths and map info skip
        // onPostCreate. Game objects, waves, spawn points, camera and cinematic nodes, GUI types
        // and unknown types are left to the creator and are dropped when it is null.
        String type = entityData.get("type").trim().toUpperCase();
        Debug.log("createEntity:: type:" + type+", name:"+entityData.get("name"));
        if(entityData.containsKey("lowEndDevice"))
            return;
        Entity entity = null;

        // Each entity specific logic operated seperately
        switch (type) {

            case "DECORATIONPOLYGON":
                Utility.parseKeyValuePairs(Utility.splitString(entityData.get("attributes"), ";"), "=");
                entity = createDecorationPolygon(entityData);
                if (entity == null){
                    return;
                }
                entity.onPostCreate();
                if (creator != null) {
                    creator.onEntityCreatedEvent(this, entity);
                }
                break;

            case "STATICLIGHT":
                entity = createStaticLight(entityData);
                entity.onPostCreate();
                if (creator != null) {
                    creator.onEntityCreatedEvent(this, entity);
                }
                break;

            case "DECORATIONANIMATION":
                entity = createDecorationAnimation(entityData);

                entity.onPostCreate();
                if (creator != null) {
                    creator.onEntityCreatedEvent(this, entity);
                }
                break;

            case "DECORATIONIMAGE":
                // An image skipped by createDecorationImage comes back null and ends here, without
                // onPostCreate or the creator event.
                entity = createDecorationImage(entityData);
                if (entity == null){
                    return;
                }
                entity.onPostCreate();
                if (creator != null) {
                    creator.onEntityCreatedEvent(this, entity);
                }
                break;

            case "DECORATIONTEXT":
                entity = createDecorationText(entityData);

                entity.onPostCreate();
                if (creator != null) {
                    creator.onEntityCreatedEvent(this, entity);
                }

                break;

            case "COLLIDER":
                CollisionPoly colliderEntity = createCollider(entityData);
                if (creator != null) {
                    creator.onColliderCreatedEvent(colliderEntity, entityData);
                }
                break;

            case "MAPINFO":
                loadMapInfo(entityData);
                break;

            case "GAMEOBJECT":
            case "WAVE_MANAGER":
            case "WAVE":
            case "SPAWNPOINT":
            case "SPAWNPOINTPLAYER":
                if (creator != null) {
                    creator.createGameObject(this, entityData);
                }
                break;

            case "CAMNODE":
                if (creator != null) {
                    creator.createCustomObject(this, entityData, type);
                }
                break;

            case "CAMRECT":
                if (creator != null) {
                    creator.createCustomObject(this, entityData, type);
                }
                break;

            case "CINEMATICNODE":
                if (creator != null) {
                    creator.createCustomObject(this, entityData, type);
                }
                break;

            case "PATH":
                PathWay path = new PathWay(entityData);
                paths.put(path.name, path);
                break;

            default:
                // Any unlisted type containing 'GUI', such as 'GUIBUTTON', goes to
                // createGUIEntity; all others go to createCustomObject.
                if (type.contains("GUI")) {
                    if (creator != null) {
                        creator.createGUIEntity(this, entityData, type);
                    }
                } else if (creator != null) {
                    creator.createCustomObject(this, entityData, type);
                }
        }

    }

    /**
     * Adds an entity to the paint order once per frame, using entityFrameSlots keyed by id modulo
     * 10000 and cleared by the update pass. Example: id 42 is added and slot 42 set to 42, so a
     * second call for it that frame returns at once.
     */
    public void addUpdateEntity(Entity e) {
        if (entityFrameSlots[e.id % entityFrameSlots.length] != -1) return;
        sortedEntities.add(e);
        entityFrameSlots[e.id % entityFrameSlots.length] = e.id;
        if (Debug.debugEnabled)
            DebugScreenDisplay.addPaintedEntity(e);
    }

    /**
     * Paints one frame in layers: sortedEntities with the bottom, top and left overlays slotted
     * in, then the right overlay, then debug output for sorted entities, then the special entities
     * in paintList, then bullets, then renderPost for front entities. Debug rects, the grid and
     * collision polys come last. Removable entities are skipped in each layer. Without a gameplay
     * view, all four overlays are null and every overlay step is skipped.
     */
    public void drawAll(PolygonSpriteBatch renderContext) {
        BlackOverlay blackOverlay = ViewGameplay.getInstance() == null ? null : ViewGameplay.getInstance().topOverlay;
        BlackOverlay blackOverlay2 = ViewGameplay.getInstance() == null ? null : ViewGameplay.getInstance().bottomOverlay;
        BlackOverlay blackOverlay3 = ViewGameplay.getInstance() == null ? null : ViewGameplay.getInstance().leftOverlay;
        BlackOverlay blackOverlay4 = ViewGameplay.getInstance() == null ? null : ViewGameplay.getInstance().rightOverlay;
        if (Debug.debugEnabled) {
            DebugScreenDisplay.addValue("total entities", "" + entities.size());
            if(mapType == 101 && LevelInfo.getCurrentLevel()!=null){
                DebugScreenDisplay.addValue("map ", LevelInfo.getMapPath(LevelInfo.getCurrentLevel()));
            }

        }

        // flag and flag2 let each overlay paint at most once, immediately before the first entity
        // that needs it, so entities earlier in the order are drawn under that overlay and later
        // ones over it.
        boolean flag = blackOverlay2 != null && blackOverlay2.isActive();
        boolean flag2 = blackOverlay != null && blackOverlay.isActive();

        int size = sortedEntities.size();
        int paintSize = paintList.size();

        for (int i = 0; i < size; i++) {
            Entity entity = sortedEntities.get(i);
            if (entity.isRemovable()) continue;
            // The bottom overlay goes in before the first entity with an overlay effect or of type
            // 379.
            if ((entity.overlayEffect != null || entity.type == 379) && flag) {
                blackOverlay2.paint(renderContext, cameraPosition);
                flag = false;
            }

            // The top overlay is moved to overlayPosX and overlayPosY before it is painted.
            if (entity.overlayEffect != null && flag2) {
                blackOverlay.position.x = overlayPosX;
                blackOverlay.position.y = overlayPosY;
                blackOverlay.paint(renderContext, cameraPosition);
                flag2 = false;

            }

            // While the left overlay is active, entities of type 423 or 235 are handed to it
            // instead of being painted here.
            if(blackOverlay3 != null && blackOverlay3.isActive() && (entity.type == 423 || entity.type == 235)){
                blackOverlay3.addEntity(entity);
                continue ;
            }
            entity.paint(renderContext, cameraPosition);
        }
        // The left overlay paints whenever it exists, even inactive, and then forgets the entities
        // it was given this frame.
        if(blackOverlay3!=null){
            blackOverlay3.paint(renderContext,cameraPosition);
            blackOverlay3.attachedEntities.clear();
        }
        if(blackOverlay4!=null && blackOverlay4.isActive()){
            blackOverlay4.paint(renderContext,cameraPosition);
        }
        // Debug output runs after the whole sorted list, so it sits over every sorted entity; each
        // debug message is drawn 25 units lower in y than the one before, starting 100 below the
        // entity's position minus the camera.
        if (Debug.debugEnabled) {
            for (int i = 0; i < size; i++) {
                Entity entity = sortedEntities.get(i);
                if (entity.isRemovable()) continue;
                if (Debug.debugEnabled && !DebugEntityEditor.editorEnabled) entity.drawDebug(renderContext, cameraPosition);
                if (Debug.debugEnabled && DebugScreenDisplay.showDebugMessages) { //Print Debugging Messages
                    float x = entity.position.x - cameraPosition.x;
                    float y = entity.position.y - cameraPosition.y - 100;
                    Iterator<String> it = entity.debugMessages.iterator();

                    while (it.hasNext()) {
                        Bitmap.drawText(renderContext, it.next(), x, y, 0.9f);
                        y -= 25;
                    }
                }

                if (Debug.entityNames) {    //Debug Entity Names
                    String nme = entity.name;
                    if (nme != null && entity.position != null)
                        Bitmap.drawText(renderContext, nme, entity.position.x - ((entity.right - entity.left) / 2), entity.position.y, cameraPosition);
                }
            }
        }

        // Special entities paint after the sorted list and its debug output, unsorted and in the
        // order they were found.
        size = paintSize;
        for (int i = 0; i < size; i++) {
            Entity entity = paintList.get(i);
            if (entity.isRemovable()) continue;
            entity.paint(renderContext, cameraPosition);
            if (Debug.debugEnabled && !DebugEntityEditor.editorEnabled) entity.drawDebug(renderContext, cameraPosition);
            if (Debug.debugEnabled && DebugScreenDisplay.showDebugMessages) { //Print Debugging Messages
                float x = entity.position.x - cameraPosition.x;
                float y = entity.position.y - cameraPosition.y - 100;
                Iterator<String> it = entity.debugMessages.iterator();

                while (it.hasNext()) {
                    Bitmap.drawText(renderContext, it.next(), x, y, 0.9f);
                    y -= 25;
                }
            }
            if (Debug.entityNames) {    //Debug Entity Names
                String nme = entity.name;
                if (nme != null && entity.position != null)
                    Bitmap.drawText(renderContext, nme, entity.position.x , entity.position.y, cameraPosition);
            }
        }

        // Bullets paint above every entity, and front entities then render above the bullets.
        CustomBulletManager.getInstance().drawBullets(renderContext);

        for (int i = 0, nsize = frontEntities.size(); i < nsize; i++) {
            Entity entity = frontEntities.get(i);
            if (entity.isRemovable()) continue;
            entity.renderPost(renderContext, cameraPosition);
            if (Debug.debugEnabled && !DebugEntityEditor.editorEnabled) entity.drawDebug(renderContext, cameraPosition);
        }

        if (Debug.debugEnabled) {
            CinematicManager.drawAll(renderContext, cameraPosition);
            CinematicManager.drawActive(renderContext, cameraPosition);
        }

        //Finally rendering updatable area
        if (Debug.debugEnabled && !DebugEntityEditor.editorEnabled) {
            updateRect.paintDebug(renderContext, "updateRect", cameraPosition, 0, 255, 0, 255,
                    CameraController.zoomStep);
            soundRect.paintDebug(renderContext, "soundRect", cameraPosition, 0, 255, 255, 255,
                    CameraController.zoomStep);
            paintRect.paintDebug(renderContext, "paintRect", cameraPosition, 0, 255, 0, 255,
                    CameraController.zoomStep);
            objectRemoveRect.paintDebug(renderContext, "objectRemoveRect", cameraPosition, 255, 0, 0, 255,
                    CameraController.zoomStep);
            bulletRemoveRect.paintDebug(renderContext, "bulletRemoveRect", cameraPosition, 255, 0, 0, 255,
                    CameraController.zoomStep);
        }

        //Rendering the grid cell for debugger only.
        if (Debug.showGrid) {
            grid.draw(renderContext, cameraPosition);
        }

        drawCollisionPolys(renderContext);
    }

    /**
     * Renders the overlay entities collected this frame and empties the list, using the
     * cameraPosition parameter rather than the field. When ViewGameplay has a current screen they
     * are not rendered; their drawnThisFrame flags are cleared and the list is emptied all the
     * same.
     */
    public void draw(PolygonSpriteBatch renderContext, Point cameraPosition) {
        if (overlayEntities == null) return;
        Screen screen= ViewGameplay.currentScreen;
        if(screen!=null){
            for (int i = 0; i < overlayEntities.size(); i++) {
                overlayEntities.get(i).drawnThisFrame = false;
            }

            clearScreenEntities();
            return;
        }
        int size = overlayEntities.size();
        for (int i = 0; i < size; i++) {
            overlayEntities.get(i).renderOverlay(renderContext, cameraPosition);
        }
        clearScreenEntities();
    }

    public void drawOverlay(PolygonSpriteBatch g) {
    }

    // hook for clearing caches, empty here
    public void clearCaches() {
    }

    //Find out which collision polygon is the given co-ordiantes on?
    public CollisionPoly findCollisionPoly(float x, float y,CollisionPoly cur) {
        // cur is checked first, so a point that stays on the same poly skips the cell lookup.
        // Otherwise every poly in the point's cell that contains the point gets hitX and hitY set,
        // and the one with the highest priority is returned; on equal priority, the first met in
        // the cell's iteration stays. A point outside the grid, or on no poly, gives null.
        if(cur!=null&&cur.containsPoint(x, y)){
            cur.hitX = x;
            cur.hitY = y;
            return cur;
        }
        CollisionPoly resultCp = null;
        int index = grid.getCellIndex(x, y);
        if (index < 0 || index > grid.cells.length - 1) {
            return null;
        }

        // The cell's map is kept in collisionPolysInCell, replacing the map from the previous
        // query.
        collisionPolysInCell = grid.getCell(index).getPolyMap();

        Iterator<Integer> it = collisionPolysInCell.iterator2();
        while(it.hasNext()){
            CollisionPoly cp =collisionPolysInCell.get(it.next());
            if (cp.containsPoint(x, y)){
                cp.hitX = x;
                cp.hitY = y;
                if(resultCp==null||cp.getPriority()>resultCp.getPriority()){
                    resultCp=cp;
                }
            }
        }

        return resultCp;
    }

    //Get collision polygons of the grid cell at co-ordinate x,y
    public DictionaryKeyValue<Integer, CollisionPoly> getCollisionPolysAt(float x, float y) {

        // A point outside the grid gives null, so callers check before iterating.
        int index = grid.getCellIndex(x, y);
        if (index < 0 || index > grid.cells.length - 1) {
            return null;
        }

        return grid.getCell(index).getPolyMap();
    }

    //Find out which collision polygon is the given co-ordinates on?
    public CollisionPoly findCollisionPolyByMask(float x, float y, int mask) {
        // The mask excludes: a poly sharing any bit with it is skipped. Example: mask 4 skips a
        // poly with flags 6 (bits 2 and 4) and keeps one with flags 2. Among the rest, the
        // highest-priority poly containing the point wins, and on ties the first one met stays.
        CollisionPoly resultCp = null;
        int index = grid.getCellIndex(x, y);

        if (index < 0 || index > grid.cells.length - 1) {
            return null;
        }

        collisionPolysInCell = grid.getCell(index).getPolyMap();

        Iterator<Integer> it = collisionPolysInCell.iterator2();

        while(it.hasNext()){
            CollisionPoly cp =collisionPolysInCell.get(it.next());
            if ((cp.flags & mask) != 0 || !cp.containsPoint(x, y))
                continue;
            cp.hitX = x;
            cp.hitY = y;
            if(resultCp==null ||cp.getPriority() > resultCp.getPriority()){
                resultCp = cp;
            }
        }

        return resultCp;
    }

    //Find out which collision polygon is the given co-ordiantes on?
    public CollisionPoly findCollisionPolyByMaskFrom(float x, float y,int mask,CollisionPoly cur) {
        // cur is returned when it contains the point, without the mask test; otherwise the search
        // is the same as in findCollisionPolyByMask.
        if(cur!=null&&cur.containsPoint(x, y)){
            cur.hitX = x;
            cur.hitY = y;
            return cur;
        }
        CollisionPoly resultCp = null;
        int index = grid.getCellIndex(x, y);
        if (index < 0 || index > grid.cells.length - 1) {
            return null;
        }

        collisionPolysInCell = grid.getCell(index).getPolyMap();

        Iterator<Integer> it = collisionPolysInCell.iterator2();
        while(it.hasNext()){
            CollisionPoly cp =collisionPolysInCell.get(it.next());
            if ((cp.flags & mask) != 0 || !cp.containsPoint(x, y))
                continue;
            cp.hitX = x;
            cp.hitY = y;
            if(resultCp==null ||cp.getPriority() > resultCp.getPriority()){
                resultCp = cp;
            }
        }
        return resultCp;

    }

    public void addText(String text, int duration, Point position, Point velocity, int red, int green, int blue, float scale,
                        boolean hudText, float timeStep, GameFont font) {
        // Needs messageQueue, which loadMapEntities creates; the false after timeStep is fixed for
        // every message queued through this method.
        messageQueue.addMessage(text, duration, position, velocity, red, green, blue, scale,
                hudText, timeStep, false, font);
    }

    /**
     * The sk argument is replaced by a new object built from the map file's directory, packFolder
     * and resource. Its scale comes from BitmapCacher.scaleConfig keyed by the second segment of
     * resource, defaulting to 1: 'spine/hero' looks up 'hero', and '/hero' looks up 'hero' too,
     * since its first segment is empty. A resource without '/' has no second segment, so the index
     * fails and loadSkeletonResources returns null.
     */
    public final SkeletonResources createSkeletonResources(SkeletonResources sk, String resource, String filePath) {
        Debug.log("Loading: "+resource);
        filePath = filePath.substring(0,filePath.lastIndexOf('/'))+"/"+packFolder+"/"+resource;
        String[] name = resource.split("/");

        if(BitmapCacher.scaleConfig.get(name[1])!=null){
            sk = new SkeletonResources(filePath,Float.parseFloat(BitmapCacher.scaleConfig.get(name[1])));
        }else
            sk = new SkeletonResources(filePath, 1.0f);
        return sk;
    }

    /**
     * Uses the same cache and path rules as loadBitmap, without suffix handling: map
     * 'maps/l1/a.map', folder 'hd' and pack 'f' load 'maps/l1/hd/f'. A failure is logged, and null
     * is returned unless the font was already cached.
     */
    public GameFont loadFont(String packName, String filePath) {
        GameFont fnt = null;
        try {
            fnt = fonts.get(packName);
            if (fnt == null) {
                fnt = new GameFont(filePath.substring(0,filePath.lastIndexOf('/'))+"/"+packFolder+"/"+packName);
                fonts.put(packName, fnt);
            }
        } catch (Exception e) {
            Debug.log("================= exception message: " + e.getMessage());
            e.getMessage();
        }
        return fnt;
    }

    public final CollisionPoly createCollisionPoly(final String rectName, final float[] position, final float[] rect, final float[][] verticies, final float[][] triangleIndices, DictionaryKeyValue<String, String> attributes) {
        // The bounds are offsets from position, in the order x min, y min, x max, y max. Example:
        // position (100, 200) and rect (-10, -5, 30, 40) give x from 90 to 130 and y from 195 to
        // 240.
        final float[][] triangles = Utility.buildTriangles(verticies, triangleIndices);
        final float xMin = position[0] + rect[0];
        final float yMin = position[1] + rect[1];
        final float xMax = position[0] + rect[2];
        final float yMax = position[1] + rect[3];
        final CollisionPoly cp = new CollisionPoly(rectName, position, triangles, xMin, xMax, yMin, yMax, attributes);
        // A poly that fails the low crossing-count test with threshold 15 is logged here and
        // flagged isComplex below.
        if (!Utility.isCrossingCountLow(cp, 15))
            Debug.log("Collision poly " + rectName + " may cause problems in collision detection due to it's complex shape");
        cp.isComplex = !Utility.isCrossingCountLow(cp, 15);
        collisionPolys.add(cp);
        return cp;
    }

    public final CollisionPoly createCollider(DictionaryKeyValue<String, String> oi) {
        // The edges field supplies the triangle index rows used with vertices, and attributes are
        // ';'-separated key=value pairs.
        return createCollisionPoly(oi.get("name"), Utility.parseFloatArray(oi.get("position")), Utility.parseFloatArray(oi.get("bounds")), Utility.parseFloatMatrix(Utility.splitString(oi.get("vertices"), "),(")), Utility.parseFloatMatrix(Utility.splitString(oi.get("edges"), "),(")), Utility.parseKeyValuePairs(Utility.splitString(oi.get("attributes"), ";"), "="));
    }

    /**
     * Builds a timeline effect with no skeleton. Placement follows createDecorationAnimation: a
     * moving one goes into both entities and staticEntities, and a plain one into staticEntities
     * on 101 maps or into entities otherwise. Each is named.
     */
    public Entity createDecorationTimelineFX(EntityMapInfo objectInfo) {
        String name = objectInfo.name;

        Debug.log("createDecorationTimelineFX: " + name);

        DecorationTimelineFX decorationAnimation = null;

        String val = objectInfo.attributes.getOrDefault("subType", "---").toLowerCase();
        if (val.equals("moving")) {
            decorationAnimation = new DecorationTimelineFXMoving(objectInfo);
            entities.add(decorationAnimation);
            staticEntities.add(decorationAnimation);
        } else {
            decorationAnimation = new DecorationTimelineFX(objectInfo);
            if (mapType == 101) staticEntities.add(decorationAnimation);
            else entities.add(decorationAnimation);
        }
        namedEntities.put(name, decorationAnimation);

        return decorationAnimation;
    }

    public DecorationAnimation createDecorationAnimationByData(SkeletonResources sk, EntityMapInfo entityMapInfo) {

        // Returns DecoAnimCharacterSkin for 'playerSkin', DecoAnimPlayerClip for 'victoryClipPose'
        // except on low-end devices, and null otherwise. A null sends the caller to its default
        // path, so on a low-end device a victory pose becomes a plain DecorationAnimation.
        if(entityMapInfo.attributes.get("data")==null){
            return null;
        }
        if (entityMapInfo.attributes.getOrDefault("data", "").equals("playerSkin")) {

            return new DecoAnimCharacterSkin(sk, entityMapInfo);

        } else if (entityMapInfo.attributes.get("data").equals("victoryClipPose")) {
            if(Game.isLowEndDevice){
                return null;
            }
            return new DecoAnimPlayerClip(sk, entityMapInfo);
        }
        return null;
    }

    /**
     * Sorts the list in place by ascending drawOrder and, within one drawOrder, by ascending z (the
     * map depth, made unique by initZ), from index start to index end inclusive, with a pivot
     * taken from the middle of the range. Entities equal in both may be reordered.
     */
    public void quickSort(int start, int end, ArrayList<Entity> entities) {
        // The pivot is read before any swaps. Because the comparisons use its captured drawOrder
        // and z, moving the pivot entity during partitioning does not change the split.
        Entity partition = entities.get((end - start)/2 +start); //	Picked from the centre. The other alternates are the beg or end.
        // i stops at the first entity not drawn before the pivot, j at the first one the pivot is
        // not drawn before, and each such pair is swapped until the indices cross. Example with
        // equal z and drawOrders 3, 1, 2: the pivot is 1 at index 1, i stops at 0 and j at 1, and
        // the swap gives 1, 3, 2 with i 1 and j 0. Only the range 1 to 2 recurses, where one more
        // swap gives 1, 2, 3.
        int i = start, j = end;
        while(i <= j) {
            while(drawsBefore(entities.get(i), partition))	i++;
            while(drawsBefore(partition, entities.get(j)))	j--;

            if(i <= j) {
                swapEntities(i, j,entities);
                i++;
                j--;
            }
        }
        if(start < j)	quickSort(start, j,entities);
        if(i < end)		quickSort(i, end,entities);
    }

    /**
     * A layout's entities all keep drawOrder 0, so their map z decides: the higher paints later, in
     * front (a button's lock image at z 2 over its button at z 1).
     */
    private static boolean drawsBefore(Entity a, Entity b) {
        // drawOrder 1 at z 9 draws before drawOrder 2 at z 0, because z is compared only when the
        // drawOrders are equal.
        return a.drawOrder < b.drawOrder || a.drawOrder == b.drawOrder && a.z < b.z;
    }

    /**
     * Returns the nearest live EnemyCustomAnim other than obj in the cells under the camera,
     * measured between positions, with the same edge-in-camera test as getVisibleEnemies. Enemies
     * already in currentTargetList are skipped, and a null list skips none. With no candidate it
     * returns null. It reads visibleCells, so it needs an update pass first.
     */
    public GameObject findNearestEnemy(GameObject obj, ArrayList<GameObject> currentTargetList) {
        ArrayList<GameObject> enemies = new ArrayList<GameObject>();

        GameObject nearestUnit = null;
        float nearestDistance = Float.MAX_VALUE;

        for (int i = 0;i < PolygonMap.visibleCells.length; i++) {
            DictionaryKeyValue<Integer, GameObject> entitiesInCell = grid.getCell(PolygonMap.visibleCells[i]).getGameObjectMap();
            Iterator<Integer> it = entitiesInCell.iterator2();

            while (it.hasNext()) {
                GameObject e = entitiesInCell.get(it.next());
                if (e instanceof EnemyCustomAnim && !enemies.contains(e) && ((e.left >= CameraController.getLeft() && e.left <= CameraController.getRight()) || (e.right >= CameraController.getLeft() && e.right <= CameraController.getRight())) && e.hp>0
                        && !e.equals(obj) && (currentTargetList==null || !currentTargetList.contains(e))) {
                    float distance = Utility.distance(obj.position, e.position);

                    if (distance < nearestDistance) {
                        nearestUnit = e;
                        nearestDistance = distance;
                    }
                }
            }
        }

        return nearestUnit;
    }

    /**
     * Returns the nearest targetable, visible, collidable object inside the paint rect within
     * radius of p, searching the update cells. Squared distances are compared, so radius 50 means
     * a squared distance under 2500. Objects whose id is in ignorelist are skipped. Each candidate
     * needs a non-null parent, whose hp must be above 0. With no match it returns null.
     */
    public GameObject findNearestGameObject(Point p, float radius, ArrayList<Integer> ignorelist) {
        GameObject resultEntity = null;
        float distance,
        nearestDistance = Float.MAX_VALUE;

        int[] visibleCells = PolygonMap.updateCells;
        for (int index = 0; index < visibleCells.length; index++) {

            if (visibleCells[index] < 0 || visibleCells[index] >= grid.cells.length)
                continue;

            DictionaryKeyValue<Integer, GameObject> entitiesInCell = grid.getCell(visibleCells[index]).getGameObjectMap();
            Iterator<Integer> it = entitiesInCell.iterator2();

            while (it.hasNext()) {
                GameObject e = entitiesInCell.get(it.next());
                if(e.targetable && e.isInside(paintRect) && !e.hidden && e.collidable){
                    int i =0;
                    if(ignorelist!=null){
                        for(;i<ignorelist.size();i++){
                            if(e.getId()==ignorelist.get(i).intValue())
                                break;
                        }
                        if (i<ignorelist.size()){
                            continue;
                        }
                    }
                    distance = Utility.distanceSquared(p,e.position);
                    if (e.parent.hp>0 && distance < radius * radius && distance < nearestDistance) {
                        nearestDistance = distance;
                        resultEntity = e;
                    }
                }

            }
        }
        return resultEntity;
    }

    public GUIButtonAbstract getGUIButtonAt(int x, int y) {
        GUIButtonAbstract resGb = null;
        if(buttons==null) return null;
        x+=cameraOffset.x;
        y+=cameraOffset.y;
        // Buttons are walked through a snapshot, so a button list changed during the walk does not
        // disturb it.
        Iterator<GUIButtonAbstract> it = new Iterator<GUIButtonAbstract>(buttons.snapshotIterator());
        while (it.hasNext()) {
            final GUIButtonAbstract button = it.next();
            // Buttons without a collision poly are hit-tested only when their type is 1006, 1007
            // or 1009.
            if (button.collisionPoly == null && button.type != 1006 && button.type != 1007 && button.type != 1009)
                continue;
            // Ties keep the earlier button: with the current result's poly at z 2, another poly at
            // z 2 is ignored and one at z 3 takes over, while a button without a poly takes over
            // when its position z is above 2. A current result without a poly gives way to any
            // later button that contains the point.
            if (button.containsPoint(x, y)){
                // keep the current result unless this button lies in front of it
                if (resGb != null && resGb.collisionPoly != null
                        && (button.collisionPoly != null || !(button.position.z > resGb.collisionPoly.position[2]))
                        && (button.collisionPoly == null || !(button.collisionPoly.position[2] > resGb.collisionPoly.position[2])))
                    continue;
                resGb = button;
            }
        }

        return resGb;
    }

    /**
     * Sends arg to every dynamic entity through a snapshot, so handlers may change the list, and
     * then to the tutorial when one exists; static entities are not notified.
     */
    public void notifyEntities(int arg) {

        if(entities==null) return;
        Iterator<Entity> iterator = new Iterator<Entity>(entities.snapshotIterator());

        while (iterator.hasNext()) {
            Entity e = iterator.next();
            if (e == null) continue;

            e.onExternalEvent(arg);
        }
        if(GUIGameView.tutorial!=null){
            GUIGameView.tutorial.onExternalEvent(arg);
        }
    }
}
