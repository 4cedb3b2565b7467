/*
 * Holds one map entity that draws all particle effects and takes map switch events that tune the
 * camera, shake or vibrate, and toggle enemy blinking. getInstance builds the single instance on
 * its first call, and release clears it so that the next call builds a new one. Float and string
 * events that change camera settings act only while CameraController has a current node. Each such
 * value is written to both the node's config and its nodeConfig.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.camera.CamNode;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.particleEngine.ParticleEffectManager;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.PlatformService;

public class GlobalObject extends Entity {
    public static GlobalObject instance;

    public GlobalObject(EntityMapInfo mapInfo) {
        super(mapInfo);
    }

    /**
     * If no instance exists and no map info is given, a default map info named after this class is
     * built and the new instance is added to the PolygonMap. An instance built from supplied map
     * info is not added here. Once an instance exists, the argument is ignored.
     */
    public static GlobalObject getInstance(EntityMapInfo entityMapInfo) {
        if (instance == null) {
            if (entityMapInfo == null) {
                entityMapInfo = new EntityMapInfo();
                entityMapInfo.reset();
                entityMapInfo.name = GlobalObject.class.getSimpleName();
                instance = new GlobalObject(entityMapInfo);
                PolygonMap polygonMap = PolygonMap.getInstance();
                EntityCreatorAlphaGuns2.addToList(polygonMap, instance, instance.name, entityMapInfo.attributes);
            } else {
                instance = new GlobalObject(entityMapInfo);

            }
        }
        return instance;
    }

    @Override
    public void update() {

    }

    @Override
    public void onPostCreate() {

    }

    @Override
    public void onUpdateAnimation() {
    }

    @Override
    public void onEvent(int eventId) {
    }

    @Override
    public void onEventWithData(int eventId, float value, String node) {
    }

    @Override
    public void paint(PolygonSpriteBatch a, Point p) {
        // Particle effects are drawn here, so they appear wherever this entity sits in the draw
        // order, which the drawOrder switch event sets.
        ParticleEffectManager.drawAll(a, p);
    }

    @Override
    public void resetEntity() {
    }

    @Override
    public void release() {
        // Clearing the static reference first lets getInstance create a new object once this one
        // is released.
        instance = null;
        super.release();
    }

    public final void applyCameraCommand(String command, CamNode node) {
        // The command has the form name or name*loops. For example, "hit*3" gives the hash of
        // "hit" and 3 loops, while "hit" alone gives 1 loop. A loop part that is not an integer
        // makes parseInt throw.
        String[] parts = command.split("\\*");
        Integer id = PlatformService.computeStringHash(parts[0]);

        int loop;
        if (parts.length != 1) {
            String loops = parts[1];
            loop = Integer.parseInt(loops);
        } else {
            loop = 1;
        }

        String label = null;
        // The label is built only when debugging is on, so other builds pass null.
        if (Debug.debugEnabled) { // debug build only
            label = node.name + " " + command;
        }

        CameraController.setScaleLabel(id, loop, label);
    }

    @Override
    public void onSwitchFloatEvent(Switch_v2 node, String propertyName, float value) {
        switch (propertyName) {
            case "drawOrder":
                this.drawOrder = value;
                // position.z is set to the same value, so both orderings stay equal.
                this.position.z = value;
                break;
        }
        CamNode camNode = CameraController.getCurrentNode();
        if (camNode != null) {
            if (propertyName.equalsIgnoreCase("offsetX")) {
                camNode.config.camOffsetX = camNode.nodeConfig.camOffsetX = value;
            } else if (propertyName.equalsIgnoreCase("offsetY")) {
                camNode.config.camOffsetY = camNode.nodeConfig.camOffsetY = value;
            } else if (propertyName.equalsIgnoreCase("lerp")) {
                camNode.config.lerp = camNode.nodeConfig.lerp = value;
            } else if (propertyName.equalsIgnoreCase("scaleMax")) {
                camNode.config.scaleMax = camNode.nodeConfig.scaleMax = value;
            }
        }
        if (propertyName.contains("showWarning")) {

        }
    }

    @Override
    public void onSwitchStringEvent(Switch_v2 node, String propertyName, String value) {
        CamNode camNode = CameraController.getCurrentNode();
        if (camNode != null) {
            if (propertyName.equalsIgnoreCase("setCamNode") || propertyName.equalsIgnoreCase("set")) {
                CamNode targetNode = CameraController.getNode(value);
                if (targetNode != null) {
                    // The named node is told that the current node touched it; a name with no node
                    // does nothing.
                    targetNode.onTouchedBy(CameraController.getCurrentNode());
                }
            } else if (propertyName.equalsIgnoreCase("setTargetObject")) {
                Entity targetEntity = PolygonMap.namedEntities.get(value);
                // "Player" resolves to the active player rather than to a named entity; any other
                // name is looked up in PolygonMap.namedEntities.
                CameraController.setTarget(value.equals("Player") ? ViewGameplay.playerQuery.getActivePlayer() : targetEntity);
            } else if (propertyName.equalsIgnoreCase("isTrapPlayerX")) {
                // Only the text true, in any case, sets the flag; every other value clears it.
                camNode.config.isTrapPlayerX = camNode.nodeConfig.isTrapPlayerX = value.equalsIgnoreCase("true");
            } else if (propertyName.equalsIgnoreCase("isTrapPlayerY")) {
                camNode.config.isTrapPlayerY = camNode.nodeConfig.isTrapPlayerY = value.equalsIgnoreCase("true");
            } else if (propertyName.equalsIgnoreCase("lockScrollX")) {
                // Scroll locks are stored as 1 for true and -1 for any other text.
                camNode.config.lockScrollX = camNode.nodeConfig.lockScrollX = (byte) (value.equalsIgnoreCase("true") ? 1 : -1);
            } else if (propertyName.equalsIgnoreCase("lockScrollY")) {
                camNode.config.lockScrollY = camNode.nodeConfig.lockScrollY = (byte) (value.equalsIgnoreCase("true") ? 1 : -1);
            } else if (propertyName.equalsIgnoreCase("scrollFunction")) {
                // The mode is stored as its index in CamNode.scrollModes; a name with no match
                // leaves the setting unchanged.
                for (int i = 0; i < CamNode.scrollModes.length; i++) {
                    if (value.equalsIgnoreCase(CamNode.scrollModes[i])) {
                        camNode.config.scrollFunction = camNode.nodeConfig.scrollFunction = i;
                        break;
                    }
                }
            } else if (propertyName.equalsIgnoreCase("spineShake")) {
                applyCameraCommand(value, camNode);
            } else if (propertyName.equalsIgnoreCase("shake")) {

                // The value has the form trauma-persistance-seconds and needs three parts. For
                // example, "0.5-0.8-1.2" gives setZoom(500, 0.8, 1200): trauma and time are each
                // scaled by 1000.
                String[] params = Utility.splitBy(value, "-");

                float trauma = Float.parseFloat(params[0]);
                float persistance = Float.parseFloat(params[1]);
                int continueTime = (int) (Float.parseFloat(params[2]) * 1000);

                CameraController.setZoom((int) (trauma * 1000), persistance, continueTime);

            } else if (propertyName.equalsIgnoreCase("vibrate")) {
                String[] params = Utility.splitBy(value, "-");
                Game.vibrate(params);
            }
        }

        //////////////////////////show Warning///////////////////
        if (!propertyName.contains("showWarning") && propertyName.contains("enemyBlink")) {
            // This check sits outside the current-node test, so enemy blinking toggles even with
            // no camera node. Boolean.parseBoolean reads anything but true, in any case, as false.
            Enemy.setWaitTimerEnabled(Boolean.parseBoolean(value));
        }
    }
}
