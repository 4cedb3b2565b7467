/*
 * Builds game objects from map entries: the map loader calls the PolygonMapEntityCreator callbacks
 * once per entry, each wraps the entry's properties in an EntityMapInfo, picks a class by
 * case-insensitive substring tests on the entry's name or type, then constructs and registers it.
 * Registration writes into shared state: the map's entities, parentObjects, buttons and enemies
 * lists, the static PolygonMap name tables, and static lists in LevelSelectScreen,
 * CameraController, CinematicManager and ViewGameplay. In every else-if chain the first matching
 * substring wins, so branch order decides the class. createGameObjectOnRuntime builds a property
 * dictionary by hand and sends it down the same path as map-loaded objects.
 */
package com.taltavik.newgameproject;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GlobalObject;
import com.taltavik.gamemanager.HelpText;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.PolygonMapEntityCreator;
import com.taltavik.gamemanager.SlowMoDrawOrder;
import com.taltavik.gamemanager.StaticLight;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraAutoScroll;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.cinematic.CinematicManager;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.gamemanager.decorations.DecorationPolygon;
import com.taltavik.gamemanager.decorations.DecorationPolygonMoving;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.sound.MusicNode;
import com.taltavik.gamemanager.sound.SoundNode;
import com.taltavik.newgameproject.bubblepopper.BubbleHolder;
import com.taltavik.newgameproject.bubblepopper.BubbleRect;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;
import com.taltavik.newgameproject.cafe.Assistant;
import com.taltavik.newgameproject.cafe.CafeCornerCustomerQueue;
import com.taltavik.newgameproject.cafe.CafeDustBin;
import com.taltavik.newgameproject.cafe.CafeFoodContainer;
import com.taltavik.newgameproject.cafe.CustomerSpawner;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.menu.DailyPackDisplay;
import com.taltavik.newgameproject.menu.GlobalGUIAction;
import com.taltavik.newgameproject.menu.LevelSelect.LevelSelectArea;
import com.taltavik.newgameproject.menu.LevelSelect.LevelSelectScreen;
import com.taltavik.newgameproject.menu.MenuLootCrateDisplay;
import com.taltavik.newgameproject.menu.MenuSkillDisplay;
import com.taltavik.newgameproject.menu.SideMissionSpots;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAnimated;
import com.taltavik.newgameproject.menu.buttons.GUIButtonMultiState;
import com.taltavik.newgameproject.menu.buttons.GUIButtonNormal;
import com.taltavik.newgameproject.menu.buttons.GUIButtonToggle;
import com.taltavik.newgameproject.menu.buttons.ShopCategoriesButton;
import com.taltavik.newgameproject.menu.guiDatabar.GUIDataBarNonUpgradable;
import com.taltavik.newgameproject.menu.guiDatabar.GUIDataBarUpgradable;
import com.taltavik.newgameproject.menu.multiStateButtons.EquipButton;
import com.taltavik.newgameproject.menu.multiStateButtons.GUIButtonPurchaseAndUnlock;
import com.taltavik.newgameproject.menu.multiStateButtons.GUIButtonUpgrades;
import com.taltavik.newgameproject.menu.multiStateButtons.UpgradeConfirmationButton;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.ScrollingButtonParent;
import com.taltavik.newgameproject.player.ExplosiveObject;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.LoadResources;

public class EntityCreatorAlphaGuns2 implements PolygonMapEntityCreator {
    public int randomno=0;
    /**
     * Only names containing "enemyCustomAnim" in any case yield an enemy, built by the PolygonMap
     * singleton from the raw properties rather than from the polygonMap argument. Every other name
     * returns null. A created enemy is added to polygonMap.enemies here, and the caller registers
     * it again in the entity lists through addToList. The cast requires createEnemyCustomAnimation
     * to return an Enemy subtype.
     */
    private Entity createEnemyObject(PolygonMap polygonMap,EntityMapInfo mapInfo) {

        Entity enemy = null;
        if (mapInfo.name.toUpperCase().contains("enemyCustomAnim".toUpperCase())) {
            enemy = PolygonMap.getInstance().createEnemyCustomAnimation(mapInfo.properties);
        }
        if (enemy != null) {
            enemy.updateAndNotify();
            polygonMap.enemies.add((Enemy) enemy);
            return enemy;
        }

        return null;
    }
    /**
     * Both branches register the switch through addToList, so it lands in namedEntities, entities
     * and, when it has a gameObject, parentObjects. Both callers in this class discard the
     * returned switch, so all registration must happen here.
     */
    private Entity createSwitch(PolygonMap polygonMap,EntityMapInfo mapInfo) {
        Switch_v2 switchV2 = new Switch_v2(mapInfo);
        if(switchV2.mapInfo.attributes.containsKey("parentWave")){
            addToList(polygonMap, switchV2, mapInfo.name, mapInfo.attributes);
            // A switch with a parentWave attribute is also published in namedGameObjects under its
            // map name, keyed to its gameObject rather than to the switch itself.
            PolygonMap.namedGameObjects.put(switchV2.mapInfo.name, switchV2.gameObject);
        }
        else {
            addToList(polygonMap, switchV2, mapInfo.name, mapInfo.attributes);
        }
        // updateObject runs only after the switch is in the lists.
        switchV2.updateObject();
        return switchV2;
    }


    /**
     * Picks the GUI class from the map entry type. The branch order matters: "GUI_Button_Animated" must
     * be tested before "GUI_Button", since every animated button name also contains "GUI_Button".
     */
    private Entity getGUIEntity(PolygonMap polygonMap, EntityMapInfo mapInfo, String type) {
        Entity entity = null;

        // Stores the folder part of mapPath, up to but not including the last "/". For example,
        // "maps/shop/shop.csv" gives "maps/shop". A mapPath with no "/" gives lastIndexOf -1, and
        // substring then throws StringIndexOutOfBoundsException.
        mapInfo.attributes.put("mapDataPath",mapInfo.mapPath.substring(0,mapInfo.mapPath.lastIndexOf("/"))); // get the map data path

        if ((type.toUpperCase()).contains("GUI_Button_Animated".toUpperCase())) {
            // Spine skeleton data is loaded from the entry's attached animation path, resolved
            // against the map path. A shopCategory attribute switches the class to
            // ShopCategoriesButton with the same constructor arguments.
            SkeletonResources skeletonResources = PolygonMap.getInstance().loadSkeletonResources( mapInfo.attachedSpineAnimationPath, mapInfo.mapPath);
            if (mapInfo.attributes.containsKey("shopCategory")) {
                entity = new ShopCategoriesButton(skeletonResources,mapInfo, 2, 1006);
            }else {
                entity = new GUIButtonAnimated(skeletonResources, mapInfo, 2, 1006);
            }
        }
        else if ((type.toUpperCase()).contains("GUI_Button".toUpperCase())) {
            entity = new GUIButtonNormal(mapInfo, 1, 1001);
        }
        else if ((type.toUpperCase()).contains("GUI_Toggle_Button".toUpperCase())) {
            entity = new GUIButtonToggle(mapInfo, 1, 1002);
        }
        else if ((type.toUpperCase()).contains("GUI_Text")) {
             //skip
        }
        else if((type.toUpperCase()).contains("GUI_MultiStateButton".toUpperCase())){
            //add multi state buttons
            String subType =mapInfo.attributes.getOrDefault("subType",null);

            if(subType==null) {
                entity = new GUIButtonMultiState(mapInfo, 1, 1005);
            }else if(subType.equals("upgrades")){
                entity =new GUIButtonUpgrades(mapInfo,1,1003);
            } else if (subType.equals("confirmationButton")) {
                entity = new UpgradeConfirmationButton(mapInfo,1,1004);
            } else if(subType.equals("purchaseAndUnlock")){
                entity =new GUIButtonPurchaseAndUnlock(mapInfo,1,1004);
            }else if(subType.equals("equip")){
                entity =new EquipButton(mapInfo,1,1008);
            }


        } else if ((type.toUpperCase()).contains("GUI_Button_Animated") || (type.toUpperCase()).contains("GUI_Toggle_Button_Animated")) {
            //skip
        }
        else if ((type.toUpperCase()).contains("GUI_Bar".toUpperCase())) {  // Data bar are created from here
            // For example, a bar with four textures becomes a GUIDataBarUpgradable.
            if (mapInfo.textures.length <= 3) // up to three textures: non-upgradable bar
                entity = new GUIDataBarNonUpgradable(mapInfo);
            else
                entity = new GUIDataBarUpgradable(mapInfo);
        }

        // Null when the type matched no creating branch; createGUIEntity then skips both the
        // buttons list and the entity lists.
        return entity;
    }

    /**
     * Replaces a static decoration polygon with a moving one. Geometry, bounds, parallax and
     * rotation are copied over, attributes configure the sweep and path, and the moving copy is
     * registered under the static polygon's name. Missing attributes fall back to the defaults
     * shown: sweep 0 to 360, angular velocity 0, speed 0, path "loop", stop timer 0 and one stop
     * division. Non-numeric values make the parse calls throw NumberFormatException.
     */
    private void loadMovingDecoPoly(PolygonMap polygonMap, DecorationPolygon decorationPolygon) {
        String startAngle = decorationPolygon.mapInfo.attributes.getOrDefault("startAngle", "0");
        String destinationAngle = decorationPolygon.mapInfo.attributes.getOrDefault("destinationAngle", "360");
        // angularVelocity defaults to 0 when absent.
        String angularVelocity = decorationPolygon.mapInfo.attributes.getOrDefault("angularVelocity", "0");
        String rotationType = decorationPolygon.mapInfo.attributes.get("rotationType");
        String speed = decorationPolygon.mapInfo.attributes.getOrDefault("speed", "0");
        String pathType = decorationPolygon.mapInfo.attributes.getOrDefault("pathType", "loop");
        String stopTimer = decorationPolygon.mapInfo.attributes.getOrDefault("stopTimer", "0");
        String stopDivisions = decorationPolygon.mapInfo.attributes.getOrDefault("stopDivisions", "1");

        DecorationPolygonMoving decorationPolygonMoving = new DecorationPolygonMoving(decorationPolygon.mapInfo);
        decorationPolygonMoving.name = decorationPolygon.name;
        // This assignment shares the position object between the two polygons. initialPosition
        // therefore copies x and y by value, so the starting point stays fixed while position
        // moves.
        decorationPolygonMoving.position = decorationPolygon.position;
        decorationPolygonMoving.initialPosition.x = decorationPolygonMoving.position.x;
        decorationPolygonMoving.initialPosition.y = decorationPolygonMoving.position.y;
        decorationPolygonMoving.setPreviousPosition(decorationPolygonMoving.position.x, decorationPolygonMoving.position.y);
        decorationPolygonMoving.bounds2 = decorationPolygon.bounds2;
        decorationPolygonMoving.faces = decorationPolygon.faces;
        decorationPolygonMoving.parallaxFactor = decorationPolygon.parallaxFactor;
        decorationPolygonMoving.rotation = decorationPolygon.rotation;
        // The lock and static flags are true only for the exact lowercase string "true". Any other
        // value, including "TRUE", leaves them false.
        decorationPolygonMoving.lockX = decorationPolygon.mapInfo.attributes.getOrDefault("lockX", "false").equals("true");
        // Only the presence of dontRotateWithParent counts. Its value is never read, so even
        // "false" turns ignoreRotation on.
        if(decorationPolygon.mapInfo.attributes.containsKey("dontRotateWithParent")){
            decorationPolygonMoving.ignoreRotation = true;
        }
        decorationPolygonMoving.lockY = decorationPolygon.mapInfo.attributes.getOrDefault("lockY", "false").equals("true");
        decorationPolygonMoving.staticX = decorationPolygon.mapInfo.attributes.getOrDefault("staticX", "false").equals("true");
        decorationPolygonMoving.staticY = decorationPolygon.mapInfo.attributes.getOrDefault("staticY", "false").equals("true");
        decorationPolygonMoving.left = decorationPolygon.left;
        decorationPolygonMoving.right = decorationPolygon.right;
        decorationPolygonMoving.top = decorationPolygon.top;
        decorationPolygonMoving.bottom = decorationPolygon.bottom;
        polygonMap.entities.indexOf(decorationPolygon);
        polygonMap.entities.add(decorationPolygonMoving);
        // namedEntities now maps this name to the moving copy.
        PolygonMap.namedEntities.put(decorationPolygonMoving.name, decorationPolygonMoving);

        // The parent link is parsed only after the copy is in the entity lists and the name table.
        decorationPolygonMoving.parseParent(decorationPolygon.mapInfo.attributes);

        decorationPolygonMoving.setSweep(Float.parseFloat(startAngle), Float.parseFloat(destinationAngle), Float.parseFloat(angularVelocity));
        decorationPolygonMoving.setSweepDelay(Integer.parseInt(stopTimer));
        int stopDivisions1 = Integer.parseInt(stopDivisions);
        // Splits the sweep span into equal stop steps, using the fields as setSweep leaves them.
        // For example, target 360, previous 0 and stopDivisions 4 give 90 per step. This is float
        // division, so stopDivisions 0 yields Infinity, or NaN when the span is also 0, instead of
        // an exception.
        decorationPolygonMoving.sweepInterval = ((float) Math.abs(decorationPolygonMoving.sweepTarget - decorationPolygonMoving.sweepPrevious)) / stopDivisions1;
        decorationPolygonMoving.setSpeed(Float.parseFloat(speed));
        // pingPong maps to direction 1 and once to 2. Any other value, including the default
        // "loop", leaves the path direction as the constructor set it.
        if (pathType.equalsIgnoreCase("pingPong")) {
            decorationPolygonMoving.setPathDirection(1);
        } else if (pathType.equalsIgnoreCase("once")) {
            decorationPolygonMoving.setPathDirection(2);
        }
        // rotationType maps once to 2, pingPong to 1, loop to 3 and path to 4, and an unknown
        // value leaves the move type untouched. An absent rotationType zeroes the sweep and
        // overrides the angles set above. sweepInterval has already been computed from the earlier
        // sweep and keeps that value.
        if (rotationType != null) {
            if (rotationType.equalsIgnoreCase("once")) {
                decorationPolygonMoving.setMoveType(2);
            } else if (rotationType.equalsIgnoreCase("pingPong")) {
                decorationPolygonMoving.setMoveType(1);
            } else if (rotationType.equalsIgnoreCase("loop")) {
                decorationPolygonMoving.setMoveType(3);
            } else if (rotationType.equalsIgnoreCase("path")) {
                decorationPolygonMoving.setMoveType(4);
            }
        } else {
            decorationPolygonMoving.setSweep(0, 0, 0);
        }
        PolygonMap.namedEntities.put(decorationPolygonMoving.name, decorationPolygonMoving);
        // Runs only after every field above is set.
        decorationPolygonMoving.updateAndNotify();

    }

    @Override
    public void createCustomObject(PolygonMap polygonMap, DictionaryKeyValue<String, String> properties, String type) {
        EntityMapInfo entityInfo = new EntityMapInfo();
        entityInfo.loadBasic(polygonMap, properties);

        String upperCase = entityInfo.name.toUpperCase();
        String name = entityInfo.name;

        if (upperCase.contains("cameraBound".toUpperCase())) {
            // camera bounds are not created here
        } else if (upperCase.contains("testConvex".toUpperCase())) {
            // The vertices and edges strings are split on "),(" into float rows before
            // triangulating.
            String strVertices = properties.get("vertices");
            String strEdges = properties.get("edges");
            Utility.isConvex(Utility.buildTriangles(Utility.parseFloatMatrix(Utility.splitString(strVertices, "),(")), Utility.parseFloatMatrix(Utility.splitString(strEdges, "),("))));
        } else if (upperCase.contains("levelAnimation".toUpperCase())) {
            Utility.parseFloatArray(properties.get("scale"));
        } else if (upperCase.contains("levelSelectArea".toUpperCase())) {
            // The bounds are offsets from the entry's position. For example, bounds
            // (-10,-20,10,20) at position (100,200) give left 90, top 180, right 110 and bottom
            // 220.
            float[] point = Utility.parseFloatArray(properties.get("bounds"));
            float left = point[0] + entityInfo.position[0];
            float top = point[1] + entityInfo.position[1];
            float right = point[2] + entityInfo.position[0];
            float bottom = point[3] + entityInfo.position[1];

            // A missing or non-numeric levelID makes Integer.parseInt throw NumberFormatException,
            // so no area is created.
            int levelId = Integer.parseInt(entityInfo.attributes.get("levelID"));
            LevelSelectArea levelSelectArea = new LevelSelectArea(entityInfo, levelId, left, right, top, bottom);

            LevelSelectScreen.levelAreas.add(levelSelectArea);
            // Unlike the other branches, this one keys namedEntities by the uppercased name, so
            // lookups must use the uppercase form.
            PolygonMap.namedEntities.put(upperCase, levelSelectArea);
        } else if (entityInfo.type.equalsIgnoreCase("CAMNODE")) {
            // Within CAMNODE entries the name chooses the node kind, and any name without the two
            // keywords becomes a plain camera node.
            if (upperCase.contains("TeleportNode".toUpperCase())) {
                CameraController.addTeleportNode(entityInfo.position, properties);
            } else if (upperCase.contains("LevelSelectNode".toUpperCase())) {
                CameraController.addLevelSelectNode(entityInfo.position, properties);
            } else {
                CameraController.addCamNode(entityInfo.position, properties);
            }
        } else if (entityInfo.type.equalsIgnoreCase("CAMRECT")) {
            CameraController.addCameraRect(entityInfo.position, properties);
        }
        else if (upperCase.contains("Switch".toUpperCase())) {
          createSwitch(polygonMap,entityInfo);
        }

        else if (Utility.containsIgnoreCase(type, "soundNode")) {
            SoundNode soundNode = new SoundNode(entityInfo);
          addElementEntityList(polygonMap, soundNode, name);
        } else if (Utility.containsIgnoreCase(type, "musicNode")) {
            MusicNode musicNode = new MusicNode(entityInfo);
            addElementEntityList(polygonMap, musicNode, name);
        } else if (type.equalsIgnoreCase("cinematicNode") || upperCase.contains("Animation_Node".toUpperCase()) || upperCase.contains("Cinematic_Node".toUpperCase())) {
            Cinematic cinematic = new Cinematic(name, entityInfo.position, entityInfo.bounds,entityInfo.attributes, polygonMap,entityInfo);
            CinematicManager.register(cinematic);
            PolygonMap.namedEntities.put(name,cinematic);
        }
    }

    @Override
    public void createGUIEntity(PolygonMap polygonMap, DictionaryKeyValue<String, String> properties, String type) {
        EntityMapInfo entityInfo = new EntityMapInfo();

        // Only a type exactly equal to "GUI_BUTTON_ANIMATED" loads spine data. Every other type,
        // including a mixed-case spelling of that one, goes through loadBasic.
        if (!type.equals("GUI_Button_Animated".toUpperCase())) {
            entityInfo.loadBasic(polygonMap, properties);
        } else {
            entityInfo.loadSpine(polygonMap, properties);
        }

        Entity entity = getGUIEntity(polygonMap, entityInfo, type);
        // A null entity fails instanceof, so unmatched types never reach the buttons list.
        if(entity instanceof GUIButtonAbstract){
            GUIButtonAbstract button = (GUIButtonAbstract) entity;
            polygonMap.buttons.add(button);
        }


        if(entity!=null) {
            // Buttons end up both in polygonMap.buttons and in the general entity lists.
            // updateAndNotify runs only after registration.
            addToList(polygonMap, entity, entityInfo.name, entityInfo.attributes);

            entity.updateAndNotify();
        }
    }


    @Override
    public void createGameObject(PolygonMap polygonMap, DictionaryKeyValue<String, String> properties) {
        EntityMapInfo entityInfo = new EntityMapInfo();
        entityInfo.loadBasic(polygonMap, properties);
        // Entries flagged for low-end devices produce no object at all.
        if(entityInfo.lowEndDevice)
            return;
        createGameObject(polygonMap, entityInfo);

    }


    /**
     * The synthetic entry is named by csvPath itself, so getGameObject dispatches on the path
     * text. The path must therefore contain a class keyword such as "SimpleObject". The bounds are
     * a fixed 60 by 60 box centred on the object.
     */
    public void createGameObjectOnRuntime(PolygonMap polygonMap, String csvPath,float x, float y){ //call when want to add object on runtime

        // x and y become the first two position values, with a fixed third value of 15.
        String position= x+","+y+",15";

        DictionaryKeyValue<String, String> properties=new DictionaryKeyValue<>();

        properties.put("name",csvPath);
        properties.put("rotation", "(" + 0 + "," + 0 + "," + 0);
        properties.put("bounds","(-30"+","+"-30"+","+"30"+","+"30)");
        properties.put("scale", "(" + 1 + "," + 1 + "," + 1);

        String attributes= "";
        // Key-value pairs from the file are joined as "key=value;" and the trailing semicolon is
        // dropped. For example, a=1 and b=2 give "a=1;b=2". A file with no keys leaves attributes
        // empty, and substring(0, -1) then throws StringIndexOutOfBoundsException.
        if(csvPath.endsWith(".csv")){
            DictionaryKeyValue<String, String> filePropertiesFromCSV = LoadResources.loadKeyValueFile(csvPath);

            Iterator<String> filePropertiesKeys=filePropertiesFromCSV.iterator2();
            while (filePropertiesKeys.moveNext()){
                attributes+= filePropertiesKeys.getCurrent()+"="+filePropertiesFromCSV.get(filePropertiesKeys.getCurrent())+";";
            }
            properties.put("attributes", attributes.substring(0,attributes.length()-1));
        }else{
            properties.put("attributes", attributes);
        }



        properties.put("position", "(" + position + ")");
        properties.put("type", "gameObject");
        // This goes through the public overload, so the low-end-device check applies to runtime
        // objects too.
        createGameObject(polygonMap,properties);

    }
    /**
     * Maps a name substring to an entity. A null result means either the name matched nothing, or
     * the branch registered its objects itself (player, wave manager, wave, spawn point, switch,
     * parachute, object spawner) and the caller must not add them again.
     */
    public Entity getGameObject(PolygonMap polygonMap,EntityMapInfo mapInfo) {
             Entity entity = null;
        // First match wins. A name like "EnemyDamagingObject" hits the DamagingObject branch
        // before the Enemy one. "Wave_Manager" and "waveCounter" are tested before the plain
        // "wave" test, and branches with empty bodies, such as BulletSpawner or CafeTable, return
        // null.
        if (mapInfo.name.toUpperCase().contains("EmptyObject".toUpperCase())) {
             entity = new EmptyObject(mapInfo);
        } else if (mapInfo.name.toUpperCase().contains("BulletSpawner".toUpperCase())) {

        }  else if (mapInfo.name.toUpperCase().contains("checkPoint".toUpperCase())) {
               entity = new Checkpoint(mapInfo);
            }else if (mapInfo.name.toUpperCase().contains("dailyPackDisplay".toUpperCase())) {
            entity = new DailyPackDisplay(mapInfo);
        }else if (mapInfo.name.toUpperCase().contains("menuLootCrateDisplay".toUpperCase())) {
            entity = new MenuLootCrateDisplay(mapInfo);
        }else if (mapInfo.name.toUpperCase().contains("smallHealthBar".toUpperCase())) {
            entity = new SmallHealthBar(mapInfo);
        } else if (mapInfo.name.toUpperCase().contains("BubbleRect".toUpperCase())) {
             entity = new BubbleRect(-1, mapInfo);
        } else if (mapInfo.name.toUpperCase().contains("ballHolder".toUpperCase())) {
             entity = new BubbleHolder(-1, mapInfo);
        }else if (mapInfo.name.toUpperCase().contains("skillDisplayObject".toUpperCase())) {
             entity=new MenuSkillDisplay(mapInfo);
        }else if (mapInfo.name.toUpperCase().contains("sideMissionSpot".toUpperCase())) {
              entity=new SideMissionSpots(mapInfo);
              entity.name = mapInfo.name;
            // Side mission spots are also added to LevelSelectScreen's list. The entity is still
            // returned, so the caller registers it as well.
            LevelSelectScreen.sideMissionSpots.add((SideMissionSpots) entity);
        }else if (mapInfo.name.toUpperCase().contains("scrollObjectParent".toUpperCase())) {
               entity=new ScrollingButtonParent(mapInfo);
         }else if (mapInfo.name.toUpperCase().contains("guiGlobalAction".toUpperCase())) {
               entity=new GlobalGUIAction(mapInfo);
           }else if (mapInfo.name.toUpperCase().contains("CustomVFX".toUpperCase())) {
              entity=new CustomVFX(mapInfo);
           }else if (mapInfo.name.toUpperCase().contains("DamagingObject".toUpperCase())) {
              entity=new EnemyDamagingObject(mapInfo);
           }
        else if (mapInfo.name.toUpperCase().contains("CafeCustomerQueue".toUpperCase())) {
            entity=new CafeCornerCustomerQueue(mapInfo);
           }else if (mapInfo.name.toUpperCase().contains("CustomerSpawner".toUpperCase())) {
            entity=new CustomerSpawner(mapInfo);
           }else if (mapInfo.name.toUpperCase().contains("waitressDestination".toUpperCase())) {
            entity=new WaitressTargetPosition(mapInfo);
           }
        else if (mapInfo.name.toUpperCase().contains("ObjectBottom".toUpperCase())) {
            entity=new ObjectBottom(mapInfo);
        }
        else if (mapInfo.name.toUpperCase().contains("CafeFoodContainer".toUpperCase())) {
            // Food containers come from the PolygonMap singleton using the raw properties, like
            // custom-animation enemies.
            entity= PolygonMap.getInstance().createFoodContainer(mapInfo.properties);
        }else if (mapInfo.name.toUpperCase().contains("CafeChef".toUpperCase())) {
            entity=new Assistant(mapInfo);
             }
        else if (mapInfo.name.toUpperCase().contains("CafeDrinkContainer".toUpperCase())) {
            entity=new CafeFoodContainer(null,mapInfo);
           }
        else if (mapInfo.name.toUpperCase().contains("CafeTable".toUpperCase())) {

         } else if (mapInfo.name.toUpperCase().contains("Enemy".toUpperCase())) {
              // An Enemy name without "enemyCustomAnim" gets null here, so it is neither created
              // nor caught by any later branch.
              entity=createEnemyObject(polygonMap,mapInfo);

        } else if (mapInfo.name.toUpperCase().contains("player".toUpperCase()) && !mapInfo.name.toUpperCase().contains("spawnPoint".toUpperCase())) {
            Debug.logInfo("player found");
            // No player is created when the first map file's path contains "playerGuns". mapFiles
            // must have at least one element.
            if (polygonMap.mapFiles[0].contains("playerGuns")) return null;
             // The loop runs once, so the single player gets controller index 1. ControllerManager
             // routes input for that index to it.
             for (int i = 0; i < 1; i++) {
                Player player = new Player(mapInfo);
                player.updateAndNotify();
                player.onResetEntity();
                player.respawnAt(mapInfo, true);
                player.initZ();
                player.setControllerIndex(i+1);
                   ViewGameplay.playerQuery.add(player);

                // The player registers itself in entities, namedEntities and parentObjects. This
                // is why the branch returns null instead of the player.
                addtoEntityAndCollisionList(polygonMap,player, mapInfo.name);
                ControllerManager.setListener(player, player.controllerIndex);
                // The newest player's animation is advanced four times before the method returns.
                ViewGameplay.playerQuery.getLast().animation.update();
                ViewGameplay.playerQuery.getLast().animation.update();
                ViewGameplay.playerQuery.getLast().animation.update();
                ViewGameplay.playerQuery.getLast().animation.update();

             }

            return null;

        }

        else if (mapInfo.name.toUpperCase().contains("Wave_Manager".toUpperCase())) {
            // The wave manager goes into entities, namedEntities and parentObjects here. entity
            // stays null, so the caller adds nothing more.
            WaveManager waveManager = new WaveManager(mapInfo);

            waveManager.updateAndNotify();
            addElementEntityList(polygonMap, waveManager, mapInfo.name);
            polygonMap.parentObjects.add(waveManager);

        }
        else if(mapInfo.name.toUpperCase().contains("AdditiveObjectManager".toUpperCase())){
            entity=new AdditiveObjectManager(mapInfo);

        }  else if (mapInfo.name.toUpperCase().contains("FormationAttack".toUpperCase())) {

            // When formation attacks are disabled, entity stays null and the entry is dropped.
            if(!Game.disableFormationAttack)
             entity = new FormationAttack(mapInfo);

        } else if (mapInfo.name.toUpperCase().contains("GlobalObject".toUpperCase())) {
             entity = GlobalObject.getInstance(mapInfo);
        }else if (mapInfo.name.toUpperCase().contains("directionPointer".toUpperCase())) {

             entity = new DirectionPointer(mapInfo);
         } else if (mapInfo.name.toUpperCase().contains("slowMoDrawOrder".toUpperCase())) {
             entity = new SlowMoDrawOrder(mapInfo);
        }else if (mapInfo.name.toUpperCase().contains("DustBin".toUpperCase())) {
            entity=new CafeDustBin(mapInfo);
        } else if (mapInfo.name.toUpperCase().contains("waveCounter".toUpperCase())) {

        } else if (mapInfo.name.toUpperCase().contains("wave".toUpperCase())) {

            // Waves are kept only in namedWaves, never in entities or parentObjects.
            Wave wave = new Wave(mapInfo);
            PolygonMap.namedWaves.put(mapInfo.name, wave);

        } else if (mapInfo.name.toUpperCase().contains("SpawnPoint".toUpperCase()) && !mapInfo.name.toUpperCase().contains("player".toUpperCase())) {
            // The "player" exclusion means a name like "playerSpawnPoint" matches neither this
            // branch nor the player branch, and creates nothing.
            WaveManagerSpawnPoint spawnPoint = new WaveManagerSpawnPoint(mapInfo);
            addElementEntityList(polygonMap, spawnPoint, mapInfo.name);
            PolygonMap.namedSpawnObjects.put(mapInfo.name,  spawnPoint);

        }else if (mapInfo.name.toUpperCase().contains("GridBlocker".toUpperCase())) {
            entity = new GridBlocker(mapInfo);
        } else if (mapInfo.name.toUpperCase().contains("SimpleObject".toUpperCase())) {
            entity = new SimpleObject(mapInfo);
        } else if (mapInfo.name.toUpperCase().contains("TutorialMessage".toUpperCase())) {
            entity = new TutorialMessage(mapInfo);
        } else if (mapInfo.name.toUpperCase().contains("CameraObject".toUpperCase())) {
            entity = new CameraObject(mapInfo);
        } else if (mapInfo.name.toUpperCase().contains("HelpText".toUpperCase())) {
            entity = new HelpText(mapInfo);
        } else if (mapInfo.name.toUpperCase().contains("RewardBasket".toUpperCase())) {
            entity = new RewardBasket(113, mapInfo);
        } else if (mapInfo.name.toUpperCase().contains("ExplosiveObject".toUpperCase())) {
            entity = new ExplosiveObject(421, mapInfo);
        } else if (mapInfo.name.toUpperCase().contains("DecorationTruck".toUpperCase())) {
            entity = new DecorationTruck(mapInfo);
        } else if (mapInfo.name.toUpperCase().contains("Switch".toUpperCase())) {
            // Names containing "Switch" that reach this point are registered by createSwitch, and
            // null is returned.
            createSwitch(polygonMap, mapInfo);
        }  else if (mapInfo.name.toUpperCase().contains("CameraAutoScroll".toUpperCase())) {
             entity = new CameraAutoScroll(mapInfo);
        }else if (mapInfo.name.toUpperCase().contains("BubbleGenerator".toUpperCase())) {
             entity = new BubbleGenerator(mapInfo);
        } else if (mapInfo.name.toUpperCase().contains("parachute".toUpperCase())) {

             // Registers the parachute in entities and namedEntities, and the parachute object
             // itself in parentObjects.
             Parachute parachute = new Parachute(mapInfo);
             addElementEntityList(polygonMap,parachute, mapInfo.name);
             polygonMap.parentObjects.add(parachute);

        }else if (mapInfo.name.toUpperCase().contains("ObjectSpawner".toUpperCase())) {
            // The object spawner goes into entities and parentObjects but gets no namedEntities
            // entry, so it cannot be found by name.
            ObjectSpawner objectSpawner = new ObjectSpawner(mapInfo);
            polygonMap.entities.add(objectSpawner);
            polygonMap.parentObjects.add(objectSpawner);
        }

        return entity;
    }


    @Override
    public void onEntityCreatedEvent(PolygonMap polygonMap, Entity entity) {
        if (entity instanceof StaticLight) {
            boolean lightAdded = true;
        }
        if (entity instanceof DecorationPolygon) {
            DecorationPolygon decorationPolygon = (DecorationPolygon) entity;
            String subType = decorationPolygon.mapInfo.attributes.get("subType");
            if (subType != null) {
                if (subType.equalsIgnoreCase("moving"))
                    loadMovingDecoPoly(polygonMap, decorationPolygon);
            }
        }
    }

    @Override
    public void onColliderCreatedEvent(CollisionPoly collisionPoly, DictionaryKeyValue<String, String> properties) {


    }
    /**
     * Entities that have a parentWave attribute are only put in the two name tables, not in
     * entities or parentObjects. All others go through addToList. Only registration runs inside
     * the try, so exceptions thrown by constructors in getGameObject still reach the caller.
     */
    private void createGameObject(PolygonMap polygonMap, EntityMapInfo mapInfo) {

        Entity entity = getGameObject(polygonMap,mapInfo);
        if(entity==null) return;
        try {
             if(entity.mapInfo.attributes.containsKey("parentWave")){
                PolygonMap.namedEntities.put(entity.mapInfo.name,entity);
                PolygonMap.namedGameObjects.put(entity.mapInfo.name,entity.gameObject);
            }
             else{
                 addToList(polygonMap,entity, mapInfo.name, mapInfo.attributes);
             }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The gameObject goes to parentObjects only when it is non-null. The entity itself always goes
     * to namedEntities and entities.
     */
    public static void addToList(PolygonMap polygonMap, Entity entity, String name, DictionaryKeyValue<String, String> properties) {
        PolygonMap.namedEntities.put(name, entity);
        polygonMap.entities.add(entity);

        if (entity.gameObject != null) {
            polygonMap.parentObjects.add(entity.gameObject);
        }

    }
    /**
     * Adds the bullet to the enemy list of the given manager. A null name leaves namedEntities
     * untouched.
     */
    public static void addElementToCustomBulletList(CustomBulletManager customBulletManager, CustomBullet customBullet, String name){

        customBulletManager.getEnemyBullets().add(customBullet);

        if (name != null) {
            PolygonMap.namedEntities.put(name, customBullet);
        }
    }
    /**
     * The bullet goes to the player list of the CustomBulletManager singleton, not to a manager
     * passed in.
     */
    public static void addToPlayerCustomBulletList(PolygonMap polygonMap, CustomBullet customBullet, String name){


        CustomBulletManager.getInstance().getPlayerBullets().add(customBullet);

        if (name != null) {
            PolygonMap.namedEntities.put(name, customBullet);
        }
    }
    /**
     * A null name keeps the entity out of namedEntities but still adds it to entities.
     */
    public static void addElementEntityList(PolygonMap polygonMap, Entity entity, String name) {
        polygonMap.entities.add(entity);

        if (name != null) {
            PolygonMap.namedEntities.put(name, entity);
        }
    }
    public static void addElementCollisionList(PolygonMap polygonMap, GameObject gameObject) {
        polygonMap.parentObjects.add(gameObject);
    }
    /**
     * The entity must be a GameObject, or the cast throws ClassCastException after it has already
     * been added to entities.
     */
    public static void addtoEntityAndCollisionList(PolygonMap polygonMap, Entity entity, String name){
        addElementEntityList(polygonMap, entity, name);
        addElementCollisionList(polygonMap, (GameObject) entity);
    }
    /**
     * Runs the same two steps as addtoEntityAndCollisionList, in the same order.
     */
    public static void addtoEntityAndCollisionListForWave(PolygonMap polygonMap, Entity entity, String name){
        addElementEntityList(polygonMap, entity, name);
        addElementCollisionList(polygonMap, (GameObject) entity);
    }

}
