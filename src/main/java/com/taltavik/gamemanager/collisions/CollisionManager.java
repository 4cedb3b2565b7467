/*
 * Holds the layer registry (names, colors and a symmetric layer-pair matrix) and runs the
 * per-frame collision pass for the bubble game. update takes PolygonMap's removedEntities list,
 * first tests each entity against the GiftBird instance, then against the visible bubbles,
 * skipping bubbles above the danger row and pairs already tested this frame. Colliding partners
 * are reordered so those with entityId 2 come first, and then both sides' collidesWith callbacks
 * run. initLayers must be called before update and before any Collision is constructed, since it
 * registers the default layer and creates the scratch lists that update clears.
 */
package com.taltavik.gamemanager.collisions;

import com.badlogic.gdx.graphics.Color;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.bubblepopper.Bubble;
import com.taltavik.newgameproject.bubblepopper.powerups.GiftBird;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.HashSet;

public class CollisionManager
{

    /**
     * Both counters are reset at the start of each update and reported to the debug display;
     * queryCount grows on every loop iteration, including skipped ones, while collisionCount grows
     * only for pairs that are actually tested.
     */
    public static int queryCount;
    public static int collisionCount;
    /**
     * Hold the current pair during update and stay set after it returns, until deallocate clears
     * them.
     */
    public static GameObject objectA;
    public static GameObject objectB;
    /**
     * Scratch lists created in initLayers and reused for each removed entity; they are null until
     * initLayers runs.
     */
    public static ArrayList<Entity> staticEntities;
    public static ArrayList<Entity> dynamicEntities;
    public static ArrayList<Entity> collidingEntities;

    /**
     * Dictionary used to map layer name to its int index
     */
    public static DictionaryKeyValue<String, Integer> layerIndices = new DictionaryKeyValue<>();
    /**
     * Dictionary used to map layer index to its color
     */
    public static DictionaryKeyValue<Integer, Color> layerColors = new DictionaryKeyValue<>();
    /**
     * Dictionary used to map layer index to its name
     */
    public static DictionaryKeyValue<Integer, String> layerNames = new DictionaryKeyValue<>();
    /**
     * used to check if two layers ( with index matrixX and matrixY) can collide or not
     * if 1 => they can collide with each other
     * if 0 => they can't collide with each other
     */
    public static int[][] collisionMatrix = new int[0][0];

    public static void update() {

       // Nothing runs until the camera rectangle exists, and in that case the counters keep the
       // previous frame's values.
       if(CameraController.cameraRect == null) {
            return;
        }
        queryCount  = 0;
        collisionCount = 0;
        long t = System.currentTimeMillis();
        ArrayList<Entity> removedEntities = PolygonMap.getInstance().removedEntities;



        // The gift bird is tested against each removed entity before the bubble pass, and this
        // pass does not consult checkedPairs.
        GiftBird bird = GiftBird.instance;

        if(bird != null && bird.collision != null) {
            for (int i = 0; i < removedEntities.size(); i++)
            {


                Entity polyEntity = removedEntities.get(i);
                if (polyEntity.gameObject == null)
                    continue;

                if (polyEntity.gameObject.collision != null && polyEntity.gameObject.collision.collidesWith(bird.collision))
                {
                    bird.collidesWith(polyEntity.gameObject);

                    //early exit once either collision is gone
                    if(bird.collision == null || polyEntity.gameObject.collision == null)
                        break;
                }
            }
        }

        // Bubbles whose tile row is numbered below this one are skipped in the inner loop.
        int bottomAboveRow = ViewGameplay.getInstance().bubbleGrid.getDangerRow();

        ArrayList<Bubble> bubbleEntities = ViewGameplay.getInstance().bubbleGrid.getVisibleBubbles();

        // Cleared once per update, not once per removed entity, so a pair is tested at most once a
        // frame even if it comes up again later in the pass.
        checkedPairs.clear();


        for (int i = 0; i < removedEntities.size(); i++) {
            queryCount++;
            Entity polyEntity = removedEntities.get(i);
            // Inactive entities and those without a game object take no part, although queryCount
            // has already been incremented for them.
            if (!polyEntity.active || polyEntity.gameObject == null)
                continue;

            // The lists are shared statics, so they are reset for each removed entity.
            collidingEntities.clear();
            dynamicEntities.clear();
            staticEntities.clear();



            for (int j = 0; j < bubbleEntities.size(); j++) {
                queryCount++;
                Entity other = bubbleEntities.get(j);
                // Skips partners without a game object or shape, sources without a shape, the
                // entity itself, inactive partners and partners in state 1.
                if (other.gameObject == null || other.gameObject.collision == null || polyEntity.gameObject.collision == null || other.state == 1 || other == polyEntity || !other.active) {
                    continue;
                }

                if (other.status == 100)
                {
                    continue;
                }

                if (other.bubble != null) // If bubble
                {
                    // A bubble with no current tile is not filtered by row.
                    if (other.bubble.currentTile != null && other.bubble.currentTile.row < bottomAboveRow) {
                        continue;
                    }
                }
                //check pair for repeated collision detection

                int pairHash = Utility.symmetricPair(other.gameObject.id, polyEntity.gameObject.id);

                // The key is registered before the test runs, so the pair is skipped for the rest
                // of this frame whether or not it collided.
                if (checkedPairs.containsKey(pairHash)) {
                    continue;
                } else {
                    //register this pair as checked
                    checkedPairs.put(pairHash, 1);
                }


                collisionCount++;
                objectA = polyEntity.gameObject;
                objectB = other.gameObject;
                // Both shapes are refreshed just before the test, so their bounds follow the
                // current positions.
                objectA.updateCollision();
                objectB.updateCollision();
                Collision collisionA = objectA.collision;
                Collision collisionB = objectB.collision;

                if (collisionA.collidesWith(collisionB)) {
                    collidingEntities.add(objectB);
                }
            }

            // Entities with entityId 2 go to staticEntities and all others to dynamicEntities; the
            // two lists are then concatenated back so entityId-2 partners get their callbacks
            // first, and each group keeps its original order.
            for (int j = 0; j < collidingEntities.size(); j++) {
                Entity bubbleFlag = collidingEntities.get(j);
                if (bubbleFlag.entityId == 2) {
                    staticEntities.add(bubbleFlag);
                } else {
                    dynamicEntities.add(bubbleFlag);
                }
            }

            collidingEntities.clear();
            for (int j = 0; j < staticEntities.size(); j++) {
                collidingEntities.add(staticEntities.get(j));
            }
            for (int j = 0; j < dynamicEntities.size(); j++) {
                collidingEntities.add(dynamicEntities.get(j));
            }

            for (int j = 0; j < collidingEntities.size(); j++) {
                objectB = collidingEntities.get(j).gameObject;
                objectA = polyEntity.gameObject;

                // A callback may clear either collision, so both shapes are checked again before
                // the reverse call and before each later partner.
                if (objectA.collision != null && objectB.collision != null) {
                    objectA.collidesWith(objectB);

                    if (objectA.collision != null && objectB.collision != null) {
                        objectB.collidesWith(objectA);
                    }
                }
            }
        }
        // Elapsed time is measured in wall-clock milliseconds, so a short pass can report 0.
        long t1 = System.currentTimeMillis();
        DebugScreenDisplay.addFillStat("collisionCount", collisionCount);
        DebugScreenDisplay.addFillStat("collisionQueries", queryCount);
        DebugScreenDisplay.addFillStat("collisionTime", t1 - t);
    }

    /**
     * Registers layers in call order, so the index notes below hold only when the matrix starts
     * empty; a name that is already present is logged and skipped. Each setLayerCollisions call
     * marks pairs in both directions, so a pair listed under either layer collides. The scratch
     * lists are created last, so update must not run before this method.
     */
    public static void initLayers()
    {
        //0
        CollisionManager.addLayer("defaultLayer", Color.FOREST);

        //1
        CollisionManager.addLayer("playerLayer",Color.SKY);

        //2
        CollisionManager.addLayer("playerBullet",Color.NAVY);

        //3
        CollisionManager.addLayer("enemyLayer",Color.GRAY);

        //4
        CollisionManager.addLayer("enemyBulletDestroyable",Color.TEAL);

        //5
        CollisionManager.addLayer("enemyBulletNonDestroyable",Color.OLIVE);

        //6
        CollisionManager.addLayer("playerExplosion",Color.DARK_GRAY);

        //7
        CollisionManager.addLayer("enemyExplosion",Color.LIME);

        //8
        CollisionManager.addLayer("layerPowerUp",Color.LIGHT_GRAY);

        //9
        CollisionManager.addLayer("rideableVehicle",Color.YELLOW);

        //10
        CollisionManager.addLayer("switch",Color.SLATE);

        //11
        CollisionManager.addLayer("switch_with_bullet",Color.SLATE);

        //12
        CollisionManager.addLayer("environmentalDamage",Color.CYAN);

        //13
        CollisionManager.addLayer("bulletCollidePlatform",Color.CHARTREUSE);

        //14
        CollisionManager.addLayer("bulletIgnorePlatform",Color.ROYAL);

        //15
        CollisionManager.addLayer("enemyRide",Color.BLUE);

        //16
        CollisionManager.addLayer("ignoreCollisions",new Color(1f, 1f, 1f, 0f));

        //17
        CollisionManager.addLayer("explosiveObject",Color.BLACK);

        //18
        CollisionManager.addLayer("switch_with_enemy",Color.GREEN);

        //19
        CollisionManager.addLayer("onlyWithPlayer",Color.SKY);

        //Add collisions

        //--------------------------------------playerLayer COLLISIONS-----------------------------//

        CollisionManager.setLayerCollisions("playerLayer","enemyLayer", "enemyBulletDestroyable","layerPowerUp","rideableVehicle","environmentalDamage","switch","switch_with_bullet","onlyWithPlayer");
        //--------------------------------------playerBullet COLLISIONS-----------------------------//
        CollisionManager.setLayerCollisions("playerBullet","enemyLayer", "enemyBulletDestroyable","environmentalDamage","switch_with_bullet");

        //--------------------------------------enemyLayer  COLLISIONS------------------------------//

        CollisionManager.setLayerCollisions("enemyLayer","rideableVehicle","environmentalDamage");

        //--------------------------------------enemyRide  COLLISIONS------------------------------//

        CollisionManager.setLayerCollisions("enemyRide","rideableVehicle", "environmentalDamage", "switch","enemyLayer");

        //---------------------------------------enemyBulletDestroyable COLLISIONS-----------------------------//
        CollisionManager.setLayerCollisions("enemyBulletDestroyable","rideableVehicle","environmentalDamage");

        //---------------------------------------layerPowerUp COLLISIONS-----------------------------//

        CollisionManager.setLayerCollisions("layerPowerUp","rideableVehicle");

        //---------------------------------------rideable COLLISIONS-----------------------------//

        CollisionManager.setLayerCollisions("rideableVehicle","environmentalDamage","switch","switch_with_bullet","onlyWithPlayer");

        //---------------------------------------bullet Collides with platform COLLISIONS-----------------------------//

        CollisionManager.setLayerCollisions("bulletCollidePlatform","playerLayer","playerBullet", "enemyLayer", "enemyBulletDestroyable","layerPowerUp","rideableVehicle","environmentalDamage","switch");

        //---------------------------------------bullet Ignore platform COLLISIONS-----------------------------//
        CollisionManager.setLayerCollisions("bulletIgnorePlatform","playerLayer","enemyLayer","layerPowerUp","rideableVehicle","environmentalDamage","switch","switch_with_bullet");

        //---------------------------------------playerExplosion COLLISIONS-----------------------------//
        CollisionManager.setLayerCollisions("playerExplosion","enemyLayer","layerPowerUp","playerBullet","enemyBulletDestroyable","enemyBulletNonDestroyable");

        //---------------------------------------enemyExplosion COLLISIONS-----------------------------//
        CollisionManager.setLayerCollisions("enemyExplosion","playerLayer","rideableVehicle");

        //---------------------------------------explosiveObject COLLISIONS-----------------------------//
        CollisionManager.setLayerCollisions("explosiveObject","explosiveObject","playerExplosion","playerBullet","enemyBulletDestroyable","enemyBulletNonDestroyable","rideableVehicle","enemyRide","playerLayer","enemyLayer");

        //---------------------------------------enemyBulletNonDestroyable-----------------------------//

        CollisionManager.setLayerCollisions("enemyBulletNonDestroyable","playerLayer", "rideableVehicle", "environmentalDamage","bulletCollidePlatform");

        // Pairs are marked in both directions, so switch_with_enemy also appears in the
        // enemyLayer, bulletCollidePlatform and bulletIgnorePlatform rows of the matrix.
        CollisionManager.setLayerCollisions("switch_with_enemy","enemyLayer","bulletCollidePlatform","bulletIgnorePlatform");



        staticEntities = new ArrayList<Entity>();
        dynamicEntities = new ArrayList<Entity>();
        collidingEntities = new ArrayList<>();

    }

    public static DictionaryKeyValue<Integer, Entity> entityMap = new DictionaryKeyValue<>();
    private static HashSet<Collision> registeredCollisionShapes = new HashSet<>();
    /**
     * Keys are Utility.symmetricPair results for two game object ids; the stored value is always
     * 1, and only the presence of a key matters.
     */
    public static DictionaryKeyValue<Integer, Integer> checkedPairs = new DictionaryKeyValue<>();

    /**
     * Leaves the layer registry, the matrix and the scratch lists in place; only the entity map,
     * the pair set and the current pair are dropped.
     */
    public static void deallocate() {
        entityMap.clear();
        checkedPairs.clear();

        objectA = null;
        objectB = null;
    }

    /**
     * Adds new Layer into this Collision manager
     * @param layerName name of the layer to add
     * @param layerColor color of the new layer
     */
    public static void addLayer(String layerName, Color layerColor)
    {
        // A duplicate name keeps its first index and color.
        if (layerIndices.containsKey(layerName))
        {

            Debug.log(layerName + "already exists unable to create new one", (short) 2);
            return;
        }
        // The new layer takes the next index, which equals the current matrix size. Example: with
        // 20 layers registered the matrix is 20 by 20, so the new layer gets index 20 and the
        // matrix grows to 21 by 21.
        int index = collisionMatrix.length;
        CollisionManager.layerIndices.put(layerName, index);
        CollisionManager.layerColors.put(index, layerColor);
        CollisionManager.layerNames.put(index, layerName);
        // The matrix is rebuilt and copied on every call; its new row and column stay 0, so a
        // fresh layer collides with nothing until setLayerCollisions marks it.
        int[][] newCollisionMatrix = new int[collisionMatrix.length + 1][collisionMatrix.length + 1];
        for (int i = 0; i < collisionMatrix.length; i++)
        {
            for (int j = 0; j < collisionMatrix.length; j++)
            {
                newCollisionMatrix[i][j] = collisionMatrix[i][j];
            }
        }
        collisionMatrix = newCollisionMatrix;
    }

    /**
     * Denotes that all the layers mentioned after layer1 can collide with layer 1
     * @param layer1 name of the first layer
     * @param layers name of the layers with which layer 1 can collide
     */
    public static void setLayerCollisions(String layer1, String... layers)
    {
        // Any unknown name throws, and pairs marked before the bad name stay set.
        Integer index1 = layerIndices.get(layer1);
        if(index1 == null)
            throw new RuntimeException("CollisionManager : Layer With Name " + layer1 + " does not exists");
        for (int i = 0; i < layers.length; i++) {
            Integer index2 = layerIndices.get(layers[i]);
            if(index2 == null)
                throw new RuntimeException("CollisionManager : Layer With Name " + layers[i] + " does not exists");
            // Both cells are set so the matrix stays symmetric; naming layer1 among the layers
            // sets its diagonal cell, letting the layer collide with itself, as explosiveObject
            // does.
            collisionMatrix[index1][index2] = 1;
            collisionMatrix[index2][index1] = 1;
        }
    }

    /**
     * This method will get you layer index for a layer
     * @param layerName name of the layer
     * @return index of the layer
     */
    public static int getLayerIndex(String layerName)
    {
        Integer index = layerIndices.get(layerName);
        if(index == null)
        {
            Debug.log("No Layer Found With Name " + layerName + " setting to Default", (short) 2);
            // Falls back to the default layer's index, so defaultLayer must be registered;
            // otherwise this get returns null and unboxing it to int throws a
            // NullPointerException.
            return layerIndices.get("defaultLayer");
        }
        return index;
    }

    /**
     * This method will get you layer color for a layerIndex
     * @param layerIndex index of the layer
     * @return color of the layer
     */
    public static Color getLayerColor(int layerIndex)
    {
        Color color = layerColors.get(layerIndex);
        if(color == null)
        {
            Debug.log("No Layer Found With index " + layerIndex + " setting to Default", (short) 2);
            // A missing index yields the transparent Color.CLEAR, not the default layer's color.
            return Color.CLEAR;
        }
        return color;
    }
}
