/*
 * Plays one sound whose numeric id is parsed from the config string, passing false to
 * SoundManager.playSound on every click.
 */
package com.taltavik.newgameproject.menu.buttonAction;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;

public class ButtonActionPlaySound extends ButtonAction {
    public int soundId;
    public ButtonActionPlaySound(String parser){
        // Non-numeric input throws NumberFormatException when the action is built.
        this.soundId = Integer.parseInt(parser);
    }
    @Override
    public void execute(PolygonMap map, GUIButtonAbstract button) {
        SoundManager.playSound(soundId,false);
    }
}
