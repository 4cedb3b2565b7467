/*
 * Snapshots an entity's transform and tint when editing starts, lets the editor reset to that
 * snapshot or to a second saved one, and reports edited values. Values are reported as a base plus
 * the change made since the snapshot. The base comes from the entity's "scene_0_values" attribute
 * when it is present, otherwise from the snapshot. restoreInitial and restoreState both write
 * position.z into entity.z and then re-apply depth parallax through DebugEntityEditor.
 */
package com.taltavik.debug;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.DictionaryKeyValue;

/// Holds Data for the selected entity in successive frames
public class EntityUpdatedData {
    //The entity being edited
    public Entity entity;
    //Initial position of the editing entity
    public float initialX, initialY,initialZ, initialRotation, initialScaleX, initialScaleY, initialTintR, initialTintG, initialTintB, initialTintA;
    /**
     * Second snapshot, filled by saveState; unlike the initial snapshot it holds no tint.
     */
    public float savedX, savedY, savedZ,savedRotation, savedScaleX, savedScaleY;
    //Custom property text appended to the debug string
    public String customValue;
    /**
     * Any non-null value here or in pendingScene makes isUnchanged report a change; both restore
     * methods clear pendingScene but leave sceneOverride as it is.
     */
    public String sceneOverride = null;
    public String pendingScene = null;

    //Create and populate a copy of the entity variables and the entity itself
    public EntityUpdatedData(Entity e) {
        customValue = "";
        // Filling in a missing name, mapInfo and attributes lets the getters call attributes.get
        // without null checks; this changes the entity that was passed in.
        if(e.name == null) e.name = "null";
        if(e.mapInfo == null) e.mapInfo = new EntityMapInfo();
        if(e.mapInfo.attributes == null) e.mapInfo.attributes = new DictionaryKeyValue<>();

        initialX = e.position.x;
        initialY = e.position.y;
        initialZ= e.position.z;
        initialRotation = e.rotation;
        initialScaleX = e.getScaleX();
        initialScaleY = e.getScaleY();
        // Tint fields r, g, b and a are stored as R, G, B and A in that order and written back
        // in the same order.
        initialTintR = e.tintColor.r;
        initialTintG = e.tintColor.g;
        initialTintB = e.tintColor.b;
        initialTintA = e.tintColor.a;


        entity = e;
    }

    /// Assign initial position values
    public void restoreInitial() {
        entity.position.x = initialX;
        entity.position.y = initialY;
        entity.position.z = initialZ;
        // entity.z is set to the restored position.z before applyDepthParallax runs, so the two
        // depth fields agree when it is called.
        entity.z = entity.position.z;
        DebugEntityEditor.applyDepthParallax(entity);
        entity.rotation = initialRotation;
        entity.setScaleXY(initialScaleX, initialScaleY);
        entity.tintColor.r = initialTintR;
        entity.tintColor.g = initialTintG;
        entity.tintColor.b = initialTintB;
        entity.tintColor.a = initialTintA;
        pendingScene = null;
    }

    /// Get Position
    public float getX() {
        // The attribute holds pipe-separated fields in the order x, y, z, rotation, scaleX,
        // scaleY, and each getter reads its own index: for "10|20|0|90|1|1" getX returns 10 and
        // getRotation returns 90. A non-numeric field makes parseFloat throw.
        if(entity.mapInfo.attributes.get("scene_0_values")!=null ){
            return Float.parseFloat(Utility.splitString(entity.mapInfo.attributes.get("scene_0_values"),"|")[0]);
        }
        return initialX;
    }
    /// Get Position
    public float getY() {
        if(entity.mapInfo.attributes.get("scene_0_values")!=null ){
            return Float.parseFloat(Utility.splitString(entity.mapInfo.attributes.get("scene_0_values"),"|")[1]);
        }
        return initialY;
    }
    /// Get Position
    public float getZ() {
        if(entity.mapInfo.attributes.get("scene_0_values")!=null ){
            return Float.parseFloat(Utility.splitString(entity.mapInfo.attributes.get("scene_0_values"),"|")[2]);
        }
        return initialZ;
    }
    /// Get Rotation
    public float getRotation() {
        if(entity.mapInfo.attributes.get("scene_0_values")!=null ){
            return Float.parseFloat(Utility.splitString(entity.mapInfo.attributes.get("scene_0_values"),"|")[3]);
        }
        return initialRotation;
    }
    /// Get X Scale
    public float getScaleX() {
        if(entity.mapInfo.attributes.get("scene_0_values")!=null ){
            return Float.parseFloat(Utility.splitString(entity.mapInfo.attributes.get("scene_0_values"),"|")[4]);
        }
        return initialScaleX;
    }
    /// Get Y Scale
    public float getScaleY() {
        if(entity.mapInfo.attributes.get("scene_0_values")!=null ){
            return Float.parseFloat(Utility.splitString(entity.mapInfo.attributes.get("scene_0_values"),"|")[5]);
        }
        return initialScaleY;
    }

    /// Returns transform properties as a debug string
    public String getDebugString() {
        String ret = "";
        // Positions and rotation add the change since the snapshot to the base: base x 10, initial
        // 5 and current 8 give 13. Scales multiply by the ratio instead: base 2, initial scale 1
        // and current 1.5 give 3.
        ret += "positionX=" + (getX() + entity.position.x - initialX) + ",";
        ret += "positionY=" + (getY() + entity.position.y - initialY) + ",";
        ret += "rotation=" + (getRotation() + entity.rotation - initialRotation) + ",";
        ret += "scaleX=" + (getScaleX() * (entity.getScaleX() / initialScaleX)) + ",";
        ret += "scaleY=" + (getScaleY() * (entity.getScaleY() / initialScaleY)) + ",";
        ret += "positionZ=" + (getZ() + entity.position.z - initialZ) + ",";
        // Tint is written as the current values, with no base applied.
        ret += "tintColor=" + entity.tintColor.r+"|"+entity.tintColor.g+"|"+entity.tintColor.b+"|"+entity.tintColor.a + ",";
        // customProp joins pendingScene, or an empty string when it is null, with customValue.
        ret += "customProp=" + (pendingScene == null ? "" : pendingScene) +customValue;

        return ret;
    }

    ///Returns true if none of the tracked properties of the entity changed
    public boolean isUnchanged() {
        // A null position counts as unchanged. Transform deltas are rounded to two decimals, so a
        // drift of 0.004 rounds to 0 and is ignored, while tint channels must match exactly.
        return	entity.position == null
                || (round2(entity.position.x - initialX) == 0f
                && round2(entity.position.y - initialY) == 0f
                && round2(entity.position.z - initialZ) == 0f
                && round2(entity.rotation - initialRotation) == 0f
                && round2(entity.getScaleX()- initialScaleX) == 0f
                && round2(entity.getScaleY() - initialScaleY) == 0f
                && entity.tintColor.r == initialTintR
                && entity.tintColor.g == initialTintG
                && entity.tintColor.b == initialTintB
                && entity.tintColor.a == initialTintA
                && sceneOverride == null
                && pendingScene == null)
                ;
    }

    /// Save Current State
    public void saveState() {
        // Overwrites any earlier save; tint is not included, so restoreState leaves the tint as it
        // is.
        savedX = entity.position.x;
        savedY = entity.position.y;
        savedZ = entity.position.z;
        savedRotation = entity.rotation;
        savedScaleX = entity.getScaleX();
        savedScaleY = entity.getScaleY();
    }
    /// Restore saved state
    public void restoreState() {
        entity.position.x = savedX;
        entity.position.y = savedY;
        entity.position.z = savedZ;
        entity.z = entity.position.z;
        DebugEntityEditor.applyDepthParallax(entity);
        entity.rotation = savedRotation;
        entity.setScaleXY(savedScaleX,savedScaleY);
        pendingScene = null;
    }

    public String toString() {
        // Uses the same base-plus-change values as getDebugString, rounded to two decimals,
        // without tint or custom text.
        return "x = " +  round2(getX() + entity.position.x - initialX) +" y = " +  round2(getY() + entity.position.y - initialY) +
                " z = " +  round2(getZ() + entity.position.z - initialZ) +
                " rot = " + round2(getRotation() + entity.rotation - initialRotation) +
                " sx = " + round2(getScaleX() * (entity.getScaleX() / initialScaleX)) +
                " sy = " + round2(getScaleY() * (entity.getScaleY() / initialScaleY));
    }

    public float round2(float val) {
        // Rounds the value times 100 to a whole number and divides by 100: 1.234 becomes 123 and
        // then 1.23, and -0.004 becomes 0.
        return Math.round(100 * val) / 100f;
    }
}
