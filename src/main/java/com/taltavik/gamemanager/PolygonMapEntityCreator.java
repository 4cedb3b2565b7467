/*
 * Callbacks that receive a PolygonMap and an object's string attributes to build game, GUI or
 * custom objects, plus notifications once an entity or a collision polygon has been created.
 */
package com.taltavik.gamemanager;

import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.platform.DictionaryKeyValue;

public interface PolygonMapEntityCreator {
    public void createGameObject(PolygonMap polygonMap, DictionaryKeyValue<String, String> attributes);

    public void createGUIEntity(PolygonMap polygonMap, DictionaryKeyValue<String, String> attributes, String type);

    public void createCustomObject(PolygonMap polygonMap, DictionaryKeyValue<String, String> attributes, String type);

    public void onEntityCreatedEvent(PolygonMap polygonMap, Entity entity);
    public void onColliderCreatedEvent(CollisionPoly collisionPoly, DictionaryKeyValue<String, String> attributes);
}
