/*
 * A singleton entity placed at Float.MAX_VALUE on both axes with z 25, whose update, paint, child,
 * event, animation and reset hooks are overridden with empty bodies, so none of that inherited
 * behaviour runs for it. It keeps only a few active duties. Release runs the inherited teardown
 * behind a re-entry flag, clearing the parent makes the entity its own parent, and the end of the
 * starHud3Id VFX deactivates the gameplay player.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.DictionaryKeyValue;

public class AboveGUIEntitiy extends Entity {
    /**
     * Each constructor call overwrites this, so a direct new replaces the object that getInstance
     * hands out.
     */
    public static AboveGUIEntitiy instance;
    public boolean isUpdating=false;

    public AboveGUIEntitiy() {
        type = 377;
        name = "AboveGUI";
        instance = this;
        position = new Point(Float.MAX_VALUE,Float.MAX_VALUE);
        z=25.0F;
    }

    public static AboveGUIEntitiy getInstance() {
        if(instance==null) instance = new AboveGUIEntitiy();
        return instance;
    }

    @Override
    public void update() {
    }

    @Override
    public void updateChildren() {
    }

    @Override
    public void onEvent(int messageID) {
    }

    @Override
    public void onEventWithData(int messageID, float param, String extraInfo) {
    }

    @Override
    public void addChild(Entity child) {
    }

    @Override
    public void paint(PolygonSpriteBatch aEntityBatch, Point drawAt) {
    }

    @Override
    public void removeChild(Entity child) {
    }

    @Override
    public void releaseChildren() {
    }

    @Override
    public void resetEntity() {
    }

    @Override
    public void savePreviousPosition() {
    }

    @Override
    public void onUpdateAnimation() {
    }

    @Override
    public void release() {
        // Guards against re-entrant release calls.
        if(isUpdating) return;
        // The flag is raised before the inherited release, so any nested release call made during
        // that teardown returns at once.
        isUpdating=true;
        super.release();
        isUpdating=false;
    }

    @Override
    public void parseParent(DictionaryKeyValue<String, String> p) {
        // The argument is not read; the current parent object is renamed and its name copied into
        // parentName.
        parent.name="InvalidParent";
        parentName=parent.name;
    }

    @Override
    public void detachFromParent() {
    }

    @Override
    public void clearParent() {
        // The entity becomes its own parent rather than having none.
        parent=this;
    }

    @Override
    public void onVfxComplete(VFX vfx, int event) {
        super.onVfxComplete(vfx, event);
        // Only the starHud3Id event touches the player; every other event gets just the inherited
        // handling.
        if(event == VFX.starHud3Id){
            ViewGameplay.getPlayer().setActive(false);
        }
    }
}
