/*
 * Halts the gameplay scene. All players are made invisible, and then each entity in the current
 * PolygonMap has updating set to false and is handled by kind. Type 9992 entities are read as
 * Switch_v2: if their first rule's entity is a wave manager, its wave is stopped and all waves
 * reset. Removable entities, enemies and type-422 entities are marked removable, and a burning
 * enemy's fire is stopped first. Side pack buttons are hidden last. The static method can also run
 * without a button.
 */
package com.taltavik.newgameproject.menu.buttonAction;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.newgameproject.FireBurn;
import com.taltavik.newgameproject.WaveManager;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.shop.SidePacksManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Iterator;

public class ButttonActionPausePlayerTuts extends  ButtonAction{

    public ButttonActionPausePlayerTuts(String s){
    }
    @Override
    public void execute(PolygonMap map, GUIButtonAbstract button) {
        pausePlayerTuts();
    }

    public static void pausePlayerTuts() {
        Iterator<Player> players = ViewGameplay.playerQuery.getPlayers().iterator();
        while (players.moveNext()) {
            players.getCurrent().invisible = true;
        }
        for (int i = 0; i < PolygonMap.getInstance().entities.size(); i++) {
            Entity e = PolygonMap.getInstance().entities.get(i);
            e.updating = false;
            if (e.type == 9992) {
                // The switch is fetched again by name rather than cast from e, and only rules[0]
                // is examined.
                Switch_v2 s = (Switch_v2) PolygonMap.namedEntities.get(e.name);
                Entity t = s.rules[0].getEntity();
                if (t == null) continue;
                // 99998: wave manager
                if (t.type == 99998) {
                    WaveManager wave = (WaveManager) t;
                    wave.stopWave();
                    wave.resetAllWaves();
                }
            } else if (e.isRemovable()) {
                e.setRemovable(true);
            } else if (e.isEnemy) {
                FireBurn fireBurn = ((Enemy) e).fireBurn;
                if (fireBurn != null) {
                    if (fireBurn.isBurning) {
                        fireBurn.debugFlag = true;
                        fireBurn.stopBurning();
                    }
                }
                e.setRemovable(true);

            } else if (e.type == 422) {
                e.setRemovable(true);
            }
        }
        SidePacksManager.hidePackButtons(false);
    }
}
