/*
 * Provides one shared entity with type -1, name "Invalid" and a position at Float.MAX_VALUE on
 * both axes, whose update, paint, event and child-handling overrides do nothing. getInstance
 * builds it on first use, and initStatic releases the current one and clears the reference so the
 * next getInstance builds a fresh object. The constructor also assigns instance itself, so any
 * directly constructed InvalidEntity replaces the shared one.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.platform.DictionaryKeyValue;

public class InvalidEntity extends Entity {
    public static Entity instance;

    /**
     * Guards release against re-entry: if super.release calls back into release on this object,
     * the nested call returns at once instead of recursing.
     */
    public boolean updating=false;

    public InvalidEntity() {
        this.type=-1;
        this.name ="Invalid";
        instance = this;

        position= new Point(Float.MAX_VALUE,Float.MAX_VALUE);
    }

    static public void initStatic(){
        if(instance != null) {
            instance.release();
        }
        instance = null;
    }

    // Returns the shared instance, creating it on first use
    public static Entity getInstance() {
        if (instance == null) {
            instance = new InvalidEntity();
        }
        return instance;
    }

    @Override
    public void parseParent(DictionaryKeyValue<String, String> properties) {
        // The properties are ignored; parent must already be set, since it is dereferenced here,
        // and its new name is copied into parentName.
        this.parent.name = "InvalidParent";
        this.parentName = this.parent.name;
    }

    @Override
    public void release() {
        if(updating) {
            return;
        }
        updating = true;
        super.release();
        updating=false;
    }

    @Override
    public void releaseChildren() {

    }

    @Override
    public void onUpdateAnimation() {

    }

    @Override
    public void resetEntity() {

    }

    @Override
    public void onEvent(int event) {

    }

    @Override
    public void onEventWithData(int event, float valuePassed, String stringPassed) {

    }

    @Override
    public void savePreviousPosition() {

    }

    @Override
    public void update() {
    }

    @Override
    public void clearParent() {
    // The entity becomes its own parent rather than getting a null parent.
    parent = this;
    }

    @Override
    public void updateChildren() {
    }

    @Override
    public void addChild(Entity child) {

    }

    @Override
    public void paint(PolygonSpriteBatch renderer, Point point) {
    }

    @Override
    public void removeChild(Entity e) {
    }

    @Override
    public void detachFromParent() {
   }
}
