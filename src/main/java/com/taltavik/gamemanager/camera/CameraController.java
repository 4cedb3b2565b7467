/*
 * Keeps the game camera as static state. initNodes empties the tables, the add methods register a
 * map's camera nodes, teleport nodes, level select nodes and named rects, and loadMap pins each
 * rect to its parent nodes and activates a starting node. Each frame, update lets nodes react to
 * the camera rect and target position, lets the current node move cameraRect, then turns that rect
 * into the map scroll position and zoom. If loading fails, the camera stays inactive and follows
 * the target at screen size. unload disposes everything, while deallocate only drops references.
 */
package com.taltavik.gamemanager.camera;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugEntityEditor;
import com.taltavik.debug.DebugFreeScroller;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;

public class CameraController
{


    /**
     * A named rectangle read from map properties, placed by adding its bounds to the object
     * position and tied by name to one or more nodes; assignRect later turns it into each parent's
     * camera position and scale.
     */
    public static class CameraRect
    {
        public String[] parentNames;
        public float right;
        public float bottom;
        public float left;
        public float top;
        public String name;
        public Point origin;

        /**
         * The attributes text is split on ';' into key=value pairs, and belongsTo is split on ','
         * so one rect can serve several nodes. Bounds hold left, top, right and bottom as offsets
         * from position, and each is truncated by the int cast: bounds 10.6 at position 100.5 give
         * 111. origin keeps the unrounded position, including its z.
         */
        public CameraRect(float[] position, DictionaryKeyValue<String, String> camRect)
        {
            DictionaryKeyValue<String, String> attributes = Utility.parseKeyValuePairs(Utility.splitString(camRect.get("attributes"), ";"), "=");
            parentNames = Utility.splitBy(attributes.get("belongsTo"), ",");
            name = camRect.get("name");

            float[] floatBounds = Utility.parseFloatArray(camRect.get("bounds"));

            left = (int) (floatBounds[0] + position[0]);
            top = (int) (floatBounds[1] + position[1]);
            right = (int) (floatBounds[2] + position[0]);
            bottom = (int) (floatBounds[3] + position[1]);

            int screenWidth = GameManager.virtualWidth;
            origin = new Point(position[0], position[1], position[2]);
        }
    }

    public static PolygonMap map;
    public static Rect cameraRect;
    /**
     * Copy of cameraRect taken before the current node updates each frame; snapToRect also sets it
     * together with cameraRect.
     */
    public static Rect savedRect;
    public static NodeConfiguration configuration;
    public static NodeConfiguration overviewConfig;
    public static CamNode currentNode;

    /**
     * Entity the camera follows; its position drives node activation and both the fallback and
     * manual zoom follow modes.
     */
    public static Entity target;

    /**
     * When set, update follows the target instead of applying the node rect's position and zoom,
     * and paint outlines cameraRect; updateScale clears it whenever debugEnabled is off.
     */
    public static boolean zoomActive;
    public static boolean active;
    public static DictionaryKeyValue<String, CamNode> nodesByName;
    public static boolean lockedToNode;
    /**
     * Snapshot of cameraRect taken by setLocked(true); applyLockedScale scales other rects against
     * its width.
     */
    public static Rect baseRect;
    /**
     * Camera debug drawing switch, separate from Debug.debugEnabled and changed only by
     * setDebugKey.
     */
    public static boolean debugEnabled;
    public static float zoomStep;
    /**
     * While set, update only records the previous map position and the debug readout.
     */
    public static boolean updatesPaused;

    /**
     * Key currently held for debug zoom, or -1 when none.
     */
    public static int debugZoomKey = -1;
    public static ArrayList<CamNode> nodes;
    public static DictionaryKeyValue<String, CameraRect> rectsByName;
    public static ArrayList<CameraEventListerner> listeners;
    public static boolean playerFocused;

    /**
     * Makes update call updateNodes instead of selectNode and forces playerFocused off; loadMap
     * and initNodes reset it to false.
     */
    public static boolean levelSelectMode;

    /**
     * Locking records the current camera rect in baseRect so applyLockedScale has a fixed width to
     * match; unlocking leaves baseRect as it was. Locking needs baseRect, which loadMap creates.
     */
    public static void setLocked(boolean flag)
    {
        lockedToNode = flag;

        if (flag)
        {
            copyCameraRectTo(baseRect);
        }
    }

    /**
     * Level select version of selectNode: if the current node is still activated by the camera
     * rect and target position it gets onUnload, yet the scan still runs, so every node activated
     * this frame is touched with the current node as source. Needs currentNode and target set
     * whenever nodes exist.
     */
    public static void updateNodes()
    {
        if (nodes == null)
        {
            return;
        }
        if (currentNode.isActivatedBy(cameraRect, target.position))
        {
            currentNode.onUnload();
        }

        if (currentNode.touched)
        {
            currentNode.resetTouched();
        }

        for (int i = 0; i < nodes.size(); i++)
        {
            CamNode node = nodes.get(i);
            if (node.isActivatedBy(cameraRect, target.position))
            {
                node.onTouchedBy(currentNode);
            }
        }
    }

    /**
     * Loads without searching for the spawn node, so the first registered node starts.
     */
    public static void load(PolygonMap polygonMap)
    {
        loadMap(polygonMap, false);
    }

    /**
     * Rects are only stored here; they reach their nodes when loadMap runs applyCameraRects, so
     * every node a rect names must be added before then.
     */
    public static void addCameraRect(float[] position,
                                     DictionaryKeyValue<String, String> properties)
    {
        if (rectsByName == null)
        {
            rectsByName = new DictionaryKeyValue<String, CameraRect>();
        }
        CameraRect rect = new CameraRect(position, properties);
        rectsByName.put(rect.name, rect);
    }

    /**
     * Unlike unload, this disposes nothing but the target, which is destroyed. cameraRect,
     * savedRect and the flags keep their values, so isReady can still return true afterwards.
     */
    public static void deallocate()
    {
        listeners = null;
        nodesByName = null;
        map = null;
        configuration = null;
        overviewConfig = null;
        currentNode = null;
        if (target != null)
        {
            target.destroy();
        }
        target = null;
        nodes = null;
        rectsByName = null;
    }

    /**
     * The key codes 108 and 107 scale by about 1% per frame while the key is held. Only
     * debugZoomKey changes the scale here, and only when Debug.debugEnabled is set.
     */
    public static void updateScale()
    {
        // Without camera debug, manual zoom mode is switched off every frame.
        if (!debugEnabled)
        {
            zoomActive = false;
        }
        // outline thickness that stays the same on screen at any scale
        zoomStep = (int) (2 / GameManager.camera.getZoom());

        // The rest only runs while a zoom key is held.
        if (debugZoomKey == -1)
        {
            return;
        }

        if (!Debug.debugEnabled)
        {
            return;
        }

        // Zoom compounds per frame, so holding the zoom-in key about 70 frames roughly doubles it
        // (1.01^70 ≈ 2.0); setting zoomActive keeps update from resetting the zoom from the node
        // rect.
        float current = GameManager.camera.getZoom();

        switch (debugZoomKey)
        {
            case 108:
                zoomActive = true;
                current *= 1.010f;
                GameManager.camera.setZoom(current);
                break;

            case 107:
                zoomActive = true;
                current *= 0.990f;
                GameManager.camera.setZoom(current);
                break;
        }

    }

    public static float getCenterX()
    {
        return (cameraRect.left + cameraRect.right
                ) / 2f;
    }

    public static float getCenterY()
    {
        return (cameraRect.top + cameraRect.bottom
                ) / 2f;
    }

    public static float getBottom()
    {
        return cameraRect.bottom;
    }

    public static float getHeight()
    {
        return cameraRect.getHeight();
    }

    public static float getLeftEdge()
    {
        return getLeft();
    }

    /**
     * Computed as left plus width instead of being read from cameraRect.right.
     */
    public static float getRight()
    {
        return getLeft() + getWidth();
    }

    public static float getTop()
    {
        return cameraRect.top;
    }

    public static float getWidth()
    {
        return cameraRect.getWidth();
    }

    public static float getMaxX()
    {
        return cameraRect.right;
    }

    public static float getMinY()
    {
        // min and max also cover rects whose top is greater than their bottom.
        return Math.min(cameraRect.top, cameraRect.bottom);
    }

    public static float getMaxY()
    {
        return Math.max(cameraRect.top, cameraRect.bottom);
    }

    public static void resumeUpdates()
    {
        updatesPaused = false;
    }

    public static void setTarget(Entity player)
    {
        target = player;
    }

    public static void copyCameraRectTo(Rect targetRect)
    {
        targetRect.copyFrom(cameraRect);
    }

    /**
     * Per-frame node choice outside level select. If the current node is still activated by the
     * camera rect and target position, it gets onUnload and nothing else happens this frame.
     * Otherwise its touched flag is reset, and each activated node is told it was touched, with
     * the current node as source.
     */
    public static void selectNode()
    {
        if (nodes == null)
        {
            return;
        }
        if (currentNode.isActivatedBy(cameraRect, target.position))
        {
            currentNode.onUnload();
            return;
        }

        if (currentNode.touched)
        {
            currentNode.resetTouched();
        }

        for (int i = 0; i < nodes.size(); i++)
        {
            CamNode node = nodes.get(i);
            if (node.isActivatedBy(cameraRect, target.position))
            {
                node.onTouchedBy(currentNode);
            }
        }
    }

    /**
     * Assigns every stored rect to its parent nodes; needs rectsByName set and, through
     * assignRect, nodesByName holding the parents.
     */
    public static void applyCameraRects()
    {
        Iterator<String> iterator = rectsByName.iterator2();
        while (iterator.moveNext())
        {
            assignRect(rectsByName.get(iterator.getCurrent()));
        }
    }

    public static float getLeft()
    {
        return cameraRect.left;
    }

    public static float getTopY()
    {
        return cameraRect.top;
    }

    public static CamNode getCurrentNode()
    {
        return currentNode;
    }

    /**
     * Binds the camera to the active player, then notifies each listener in the order it was
     * added; with no listener list, it only sets the target.
     */
    public static void startCamera()
    {
        setTarget(ViewGameplay.playerQuery.getActivePlayer());
        for (int i = 0; listeners != null && i < listeners.size(); i++)
        {
            listeners.get(i).onCameraEvent();
        }
    }

    /**
     * Starts fresh tables for a new map, before its nodes and rects are added. Only the references
     * are replaced; disposing old nodes is left to unload.
     */
    public static void initNodes()
    {
        nodes = new ArrayList<>();
        nodesByName = new DictionaryKeyValue<String, CamNode>();
        // The rects of the last map belong to its nodes.
        rectsByName = new DictionaryKeyValue<String, CameraRect>();
        levelSelectMode = false;
        currentNode = null;
    }

    public static boolean isReady()
    {
        // active becomes true only when loadMap gets through node activation.
        return active && cameraRect != null;
    }

    public static boolean isLocked()
    {
        return lockedToNode;
    }

    /**
     * While locked, gives lvlRect a scale that maps its width onto baseRect's width: a base of 640
     * and a level of 1280 give 0.5. Unlocked, lvlRect is left alone.
     */
    public static void applyLockedScale(Rect lvlRect)
    {
        if (!isLocked())
        {
            return;
        }

        lvlRect.setScale(baseRect.getWidth() / lvlRect.getWidth());
    }

    /**
     * Jumps straight to targetRect with no transition; cameraRect and savedRect both become
     * copies, so a node lerping from savedRect starts there. Scale is virtualWidth over rect
     * width: a 640-wide rect on a 1280-wide virtual screen gives 2, written to the overview
     * config, the current node and the camera. Does nothing while the entity editor is on, and
     * otherwise needs map, both rects, overviewConfig and currentNode set.
     */
    public static void snapToRect(Rect targetRect)
    {
        if (DebugEntityEditor.editorEnabled)
        {
            return;
        }
        cameraRect.copyFrom(targetRect);
        savedRect.copyFrom(targetRect);
        overviewConfig.camScale = GameManager.virtualWidth / targetRect.getWidth();
        currentNode.zoom = overviewConfig.camScale;

        // Rect centre minus half the virtual screen, truncated to whole units here, while update
        // keeps fractions.
        map.cameraPosition.x = (int) (targetRect.getLeft() + targetRect.getWidth() / 2 - GameManager.virtualWidth / 2);
        map.cameraPosition.y = (int) (targetRect.getTop() + targetRect.getHeight() / 2 - GameManager.virtualHeight / 2);
        float newScale = GameManager.virtualWidth / targetRect.getWidth();
        GameManager.camera.setZoom(newScale);

    }

    /**
     * Registers a scale modifier on the game camera under modID at the given priority.
     */
    public static void setScale(int modID, float multipler, int priority, boolean override)
    {
        GameManager.camera.addScaleModifier(modID, multipler, priority);
    }

    public static void setZoom(int modID, float multipler, int priority)
    {
        setScale(modID, multipler, priority, false);
    }

    /**
     * Rects are applied first so each node has its camera position and scale before one is
     * activated. The first registered node is the default; with selectNodeAtSpawn, the first node
     * whose area contains the spawn point is taken instead.
     */
    public static void loadMap(PolygonMap polygonMap, boolean selectNodeAtSpawn)
    {
        applyCameraRects();

        map = polygonMap;
        levelSelectMode = false;

        zoomActive = false;
        baseRect = new Rect();

        try
        {
            // With no nodes, this throws and falls into the catch below, which leaves the camera
            // inactive with a screen-sized rect at the map position.
            currentNode = nodes.get(0);
            if(selectNodeAtSpawn){
                for (int i = 0; i < nodes.size(); i++)
                {
                    CamNode node = nodes.get(i);
                    if (node.containsPoint(ViewGameplay.spawnPoint.getX(), ViewGameplay.spawnPoint.getY()))
                    {
                        currentNode = node;
                        break;
                    }
                }
            }
            // savedRect is cloned from cameraRect right after activation, so activation must leave
            // cameraRect set, or the clone throws into the catch.
            currentNode.activateWith(null);
            savedRect = cameraRect.clone();
            target = ViewGameplay.playerQuery.getActivePlayer();

        }
        catch (Exception e)
        {
            Debug.logInfo("CAUGHT EXCEPTION");

            e.printStackTrace();
            active = false;

            // Fallback: inactive camera with a screen-sized rect at the map's camera position;
            // update then follows the target.
            Point pXY = polygonMap.cameraPosition;

            cameraRect = new Rect(pXY.x, pXY.y, GameManager.virtualWidth, GameManager.virtualHeight);

            return;
        }

        updatesPaused = false;
        active = true;

        // Set only on the first successful load, since later loads find it already set.
        if (PolygonMap.initialCameraPosition == null)
        {
            PolygonMap.initialCameraPosition = new Point(getLeft(), getTopY());
        }
    }

    /**
     * Unlocks first so applyLockedScale stops using the old baseRect, then loads. assignRect, run
     * by loadMap, looks parents up in nodesByName, so the tables can only be cleared afterwards.
     * nodesByName is nulled and recreated by the add methods, while rectsByName stays as an empty
     * table for the next applyCameraRects.
     */
    public static void reload(boolean selectNodeAtSpawn)
    {
        setLocked(false);
        loadMap(PolygonMap.getInstance(), selectNodeAtSpawn);
        if (nodesByName != null)
        {
            nodesByName.clear();
            nodesByName = null;
        }
        if (rectsByName != null)
        {
            rectsByName.clear();
        }
    }

    /**
     * Removes the node from the list only; its nodesByName entry and the node itself remain.
     */
    public static void removeNode(CamNode camNode)
    {
        Debug.logInfo("Removing CamNode : " + camNode.name);
        nodes.remove(camNode);
    }

    /**
     * For each parent name, the rect's left, top and right are truncated, the width sets the
     * parent's camScale as virtualWidth over width, and the top-left corner with origin's z
     * becomes camPosition. A rect from 0 to 640 on a 1280-wide virtual screen gives camScale 2. A
     * missing parent, or one whose camPosition is already set, is reported as a game error.
     */
    public static void assignRect(CameraRect camRect)
    {
        String[] parentNodeNames = camRect.parentNames;
        String name = camRect.name;

        for (String parentName : parentNodeNames)
        {
            CamNode parentNode = nodesByName.get(parentName);
            if (parentNode == null)
            {
                GameError.reportGameError("Unable to find parentNode for " + name);
            }

            int l = (int) camRect.left;
            int t = (int) camRect.top;
            int r = (int) camRect.right;
            float b = camRect.bottom;
            int width = r - l;

            float areaCamScale = (float) GameManager.virtualWidth / width;

            NodeConfiguration parentNodeConfiguration = parentNode.nodeConfig;
            parentNodeConfiguration.camScale = areaCamScale;
            if (parentNodeConfiguration.camPosition != null)
            {
                GameError.reportGameError(parentNode.name + " already has it's Rect assigned. Cannot assign " + name);
            }

            Debug.logInfo(name + "Assigned to " + parentNode.name);
            parentNode.nodeConfig.camPosition = new Point(l, t, camRect.origin.z);
        }
    }



    /**
     * Disposes in a fixed order: nodes reachable by name, the map, both configurations, the
     * current node, both rects, the target, then the node list, nulling each reference so a second
     * unload skips it. A node can sit in nodesByName, in nodes and in currentNode at once, so
     * dispose can reach the same node more than once.
     */
    public static void unload()
    {
        if (nodesByName != null)
        {
            Iterator<String> iterator = nodesByName.iterator2();
            while (iterator.moveNext())
            {
                if (nodesByName.get(iterator.getCurrent()) != null)
                {
                    nodesByName.get(iterator.getCurrent()).dispose();
                }
            }

            nodesByName.clear();
        }
        nodesByName = null;

        if (map != null)
        {
            map.deallocate();
        }
        map = null;

        if (configuration != null)
        {
            configuration.release();
        }
        configuration = null;

        if (overviewConfig != null)
        {
            overviewConfig.release();
        }
        overviewConfig = null;

        if (currentNode != null)
        {
            currentNode.dispose();
        }
        currentNode = null;

        if (cameraRect != null)
        {
            cameraRect.dispose();
        }
        cameraRect = null;

        if (savedRect != null)
        {
            savedRect.dispose();
        }
        savedRect = null;

        if (target != null)
        {
            target.dispose();
        }
        target = null;

        if (nodes != null)
        {
            for (int i = 0; i < nodes.size(); i++)
            {
                if (nodes.get(i) != null)
                {
                    nodes.get(i).dispose();
                }
            }

            nodes.clear();
        }
        nodes = null;

        rectsByName = null;
    }

    /**
     * The tables are created on demand, so nodes can be added without initNodes. A belongsTo
     * attribute is turned into an exit link only by addTeleportNode; on a plain node it is
     * reported as a game error.
     */
    public static CamNode addCamNode(float[] position, DictionaryKeyValue<String, String> properties)
    {
        if (nodes == null)
        {
            nodes = new ArrayList<>();
        }
        String name = properties.get("name");
        DictionaryKeyValue<String, String> attributes = Utility.parseKeyValuePairs(Utility.splitString(properties.get("attributes"), ";"), "=");
        CamNode node = new CamNode(name, new Point(position[0], position[1], position[2]), properties, attributes);
        nodes.add(node);

        if (nodesByName == null)
        {
            nodesByName = new DictionaryKeyValue<String, CamNode>();
        }
        nodesByName.put(name, node);

        if (attributes.containsKey("belongsTo"))
        {
            GameError.reportGameError("Only teleport node can become exit node. " + node.name + " is not a teleportnode");
        }

        return node;
    }

    /**
     * Makes teleport node nb the exit of the node named s through that node's nodeConfig. The
     * named node must be registered first so the lookup finds it; an already linked exit is
     * reported.
     */
    public static void setExitNode(String s, TeleportNode nb)
    {
        CamNode camNode = nodesByName.get(s);
        if (camNode.nodeConfig.camNode != null)
        {
            GameError.reportGameError(camNode.name + " already has exit node (" + camNode.nodeConfig.camNode.name + ") assigned. Cannot assign " + nb.name);
        }
        camNode.nodeConfig.camNode = nb;
        Debug.logInfo(nb.name + " assigned to " + camNode.name + " as exit node");
    }

    /**
     * Same as addCamNode, except that belongsTo names the node whose exit this teleport node
     * becomes.
     */
    public static TeleportNode addTeleportNode(float[] position, DictionaryKeyValue<String, String> properties)
    {
        if (nodes == null)
        {
            nodes = new ArrayList<>();
        }
        String name = properties.get("name");
        DictionaryKeyValue<String, String> attributes = Utility.parseKeyValuePairs(Utility.splitString(properties.get("attributes"), ";"), "=");
        TeleportNode teleportNode = new TeleportNode(name, new Point(position[0], position[1], position[2]), properties, attributes);
        nodes.add(teleportNode);

        if (nodesByName == null)
        {
            nodesByName = new DictionaryKeyValue<String, CamNode>();
        }
        nodesByName.put(name, teleportNode);

        if (attributes.containsKey("belongsTo"))
        {
            setExitNode(attributes.get("belongsTo"), teleportNode);
        }

        return teleportNode;
    }

    /**
     * The node's area is read from its attributes by LevelSelectNode; belongsTo is not checked
     * here.
     */
    public static CamNode addLevelSelectNode(float[] position, DictionaryKeyValue<String, String> properties)
    {
        if (nodes == null)
        {
            nodes = new ArrayList<>();
        }
        String name = properties.get("name");
        DictionaryKeyValue<String, String> attributes = Utility.parseKeyValuePairs(Utility.splitString(properties.get("attributes"), ";"), "=");
        CamNode node = new LevelSelectNode(name, new Point(position[0], position[1], position[2]), properties, attributes);
        nodes.add(node);

        if (nodesByName == null)
        {
            nodesByName = new DictionaryKeyValue<String, CamNode>();
        }
        nodesByName.put(name, node);

        return node;
    }

    /**
     * Ignored unless Debug.debugEnabled. One key turns camera debug on and toggles manual zoom,
     * another toggles camera debug, and any other key becomes the held zoom key that updateScale
     * reads until clearDebugKey gets the same key.
     */
    public static void setDebugKey(int key)
    {

        if (!Debug.debugEnabled)
        {
            return;
        }
        switch (key)
        {
            case 105:
                debugEnabled = true;
                zoomActive = !zoomActive;
                break;
            case 104:
                debugEnabled = !debugEnabled;
                break;
            default:
                debugZoomKey = key;

                break;
        }
    }

    /**
     * Only releasing the held zoom key clears it, so releasing some other key leaves zooming on.
     */
    public static void clearDebugKey(int key)
    {
        if (key == debugZoomKey)
        {
            debugZoomKey = -1;
        }
    }

    /**
     * Swaps the reference only, without activating or disposing anything.
     */
    public static void setCurrentNode(CamNode camNode)
    {
        currentNode = camNode;
    }

    public static void setScaleLabel(int modID, int priority, String label)
    {
        GameManager.camera.addScaleLabel(modID, priority, label);
    }

    public static void setScaleStep(int modID, String label)
    {
        // Always uses priority 1.
        setScaleLabel(modID, 1, label);
    }

    public static void update()
    {
        if (map == null)
        {
            return;
        }
        // remember last frame's map position
        Point previous = map.previousPosition;
        // The copy happens before the pause check, so previous and current positions match on
        // paused frames.
        Point current = map.cameraPosition;
        previous.x = current.x;
        previous.y = current.y;

        if (Debug.debugEnabled)
        {
            DebugScreenDisplay.addValue("cam scale", GameManager.camera.getZoom());
        }


        if (updatesPaused)
        {
            return;
        }

        updateScale();
        // playerFocused depends only on levelSelectMode and the target's type code.
        if (!levelSelectMode && target != null && (target.type == 100 || target.type == 1010))
        {
            playerFocused = true;
        }
        else
        {
            playerFocused = false;
        }
        // Node-driven mode after a successful loadMap, unless the free scroller is moving the
        // view.
        if (active && !DebugFreeScroller.scrolling)
        {
            if (!levelSelectMode)
            {
                selectNode();
            }
            else
            {
                updateNodes();
            }
            // savedRect keeps the rect from before this frame's node update.
            savedRect.copyFrom(cameraRect);

            currentNode.update();
            if (!zoomActive)
            {
                if (!DebugEntityEditor.editorEnabled)
                {
                    // Centres the virtual screen on cameraRect and zooms so the rect's width fills
                    // it: with virtualWidth 1280, left 100 and width 640 give x = 100 + 320 - 640
                    // = -220 and zoom 2.
                    map.cameraPosition.x = cameraRect.getLeft() + cameraRect.getWidth() / 2 - GameManager.virtualWidth / 2;
                    map.cameraPosition.y = cameraRect.getTop() + cameraRect.getHeight() / 2 - GameManager.virtualHeight / 2;

                    float newScale = (float) GameManager.virtualWidth / cameraRect.getWidth();
                    GameManager.camera.setZoom(newScale);
                }
            }
            else
            {
                // Manual zoom keeps the zoom updateScale set and only centres the view on the
                // target.
                map.cameraPosition.x = target.position.x - GameManager.virtualWidth / 2;
                map.cameraPosition.y = target.position.y - GameManager.virtualHeight / 2;
            }
        }
        else
        {
            // Fallback while inactive or while the free scroller runs: the target is fetched if
            // needed, and the view is placed with the target at half the width and 0.85 of the
            // height from the top. cameraRect is rebuilt from that position each frame.
            if (target == null)
            {
                target = ViewGameplay.playerQuery.getActivePlayer();
            }
            PolygonMap.getInstance().cameraPosition.x = target.position.x - GameManager.virtualWidth * 0.5f;
            PolygonMap.getInstance().cameraPosition.y = target.position.y - GameManager.virtualHeight * 0.85f;

            cameraRect = new Rect(PolygonMap.getInstance().cameraPosition.x, PolygonMap.getInstance().cameraPosition.y, GameManager.virtualWidth, GameManager.virtualHeight);
        }
    }

    /**
     * While inactive, only the manual zoom outline is drawn; while active, node outlines are drawn
     * first if camera debug is on. Positions are map coordinates minus offset, and zoomStep gives
     * the outline thickness.
     */
    public static void paint(PolygonSpriteBatch g, Point offset)
    {
        if (!active)
        {
            if (zoomActive)
            {
                Bitmap.draw(g, cameraRect.getLeft() - offset.x, cameraRect.getTop() - offset.y, cameraRect.getWidth(),
                        cameraRect.getHeight(), 0, 0, 255, 255, (int) zoomStep);
            }
            return;
        }

        if (debugEnabled && nodes != null)
        {
            for (int i = 0; i < nodes.size(); i++)
            {
                nodes.get(i).paint(g, offset);
            }
        }

        if (zoomActive && cameraRect != null)
        {
            Bitmap.draw(g, cameraRect.getLeft() - offset.x, cameraRect.getTop() - offset.y, cameraRect.getWidth(),
                    cameraRect.getHeight(), 0, 0, 255, 255, (int) zoomStep);
        }
    }

    public static void renderDebug(PolygonSpriteBatch g)
    {
        // The current node shows its anchor when its typeId is 9993, even without camera debug.
        if (currentNode != null && currentNode.typeId == 9993)
        {
            currentNode.paintAnchor(g);
        }

        if (!debugEnabled)
        {
            return;
        }
        // The label shows the inverse of the camera zoom.
        Bitmap.drawText(g, "Current Scale:" + (1 / GameManager.camera.getZoom()), 0, 450, 66, 133, 244, 255);

        if (currentNode != null)
        {
            currentNode.paintAnchor(g);
        }

        if (overviewConfig != null)
        {
            Bitmap.draw(g, 0, 0, 200, 150, 195, 195, 195, 200);
            overviewConfig.drawDebug(g, new Point(0, 0), new Point(0, 0), 211, 0, 234, 200);
        }
    }

    public static void addListener(CameraEventListerner listerner)
    {
        // Listeners are kept in the order added and called by startCamera.
        if (listeners == null)
        {
            listeners = new ArrayList<>();
        }
        listeners.add(listerner);
    }

    public static void pauseUpdates()
    {
        updatesPaused = true;
    }

    /**
     * Case-insensitive linear search of the node list, unlike the exact keys of nodesByName;
     * returns null when nothing matches, and needs nodes set.
     */
    public static CamNode getNode(String name)
    {
        for (int i = 0; i < nodes.size(); i++)
        {
            if (name.equalsIgnoreCase(nodes.get(i).name))
            {
                return nodes.get(i);
            }
        }
        return null;
    }

    /**
     * Casts every node to LevelSelectNode, so the list must hold only those. Nodes in the given
     * area are activated with the current node as predecessor. When the map already exists,
     * transition is set to 1 after that, and LevelSelectNode.lerpToConfig then lands on the target
     * rect at once.
     */
    public static void updateLevelSelect(int area, boolean isMapAlreadyExists)
    {
        for (int i = 0; i < nodes.size(); i++)
        {
            LevelSelectNode node = (LevelSelectNode) nodes.get(i);

            if (node.area == area)
            {
                node.activateWith(getCurrentNode());
            }
            if(isMapAlreadyExists){
                CamNode.transition = 1;
            }
        }
    }
}
