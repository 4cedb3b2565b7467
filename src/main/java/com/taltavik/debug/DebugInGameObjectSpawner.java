/*
 * Spawns a runtime copy of a named object through EntityCreatorAlphaGuns2, at the world point
 * mapped from the display size, with a time-based suffix.
 */
package com.taltavik.debug;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.platform.PlatformService;

public class DebugInGameObjectSpawner {

    public static void spawnObject(int x, int y, String name){
        float gameX= Debug.toWorldX(GameManager.getDisplayWidth());
        float gameY=Debug.toWorldY(GameManager.getDisplayHeight());
        EntityCreatorAlphaGuns2 entityCreator = new EntityCreatorAlphaGuns2();
        String spawnedId = PlatformService.getCurrentTimeMillis()+"";
        // Takes five middle digits of the millisecond time. For a 13-digit string that is
        // characters 6 to 10. The name then loses its last four characters and gains these digits,
        // and x*y offsets the x position.
        spawnedId = spawnedId.substring(spawnedId.length()/2,spawnedId.length()/2+5);
        entityCreator.createGameObjectOnRuntime(PolygonMap.getInstance(), name.substring(0,name.length()-4)+spawnedId, gameX + x*y, gameY);

    }
}
