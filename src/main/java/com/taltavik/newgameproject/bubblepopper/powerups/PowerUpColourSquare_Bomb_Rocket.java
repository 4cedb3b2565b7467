/*
 * A colour-square variant that turns every targeted bubble, plus the hit bubble, into a locked
 * bomb-rocket in that bubble's tile instead of popping it. The inherited trigger and enterFlight
 * choose the targets, and the override of popBubbles does the conversion.
 */
package com.taltavik.newgameproject.bubblepopper.powerups;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.bubblepopper.Bubble;
import com.taltavik.newgameproject.bubblepopper.BubbleCommander;
import com.taltavik.newgameproject.bubblepopper.Tile;
import com.taltavik.platform.ArrayList;

public class PowerUpColourSquare_Bomb_Rocket extends PowerUpColourSquare{


    /**
     * Passes null skeleton resources and state 0 to the base constructor.
     */
    protected PowerUpColourSquare_Bomb_Rocket(){
        super(null,0);
    }
    @Override
    public void popBubbles(ArrayList<Bubble> popOrder, Bubble hitBubble) {
        for (int i = 0; i < popOrder.size(); i++) {
            convertToRocket(popOrder.get(i));
        }

        // The hit bubble is converted too, after the whole list.
        convertToRocket(hitBubble);
    }

    /**
     * Does nothing for a bubble with no tile; otherwise it unlinks and removes the bubble,
     * notifies it, and puts a rocket built from the bomb-rocket assets in the same tile,
     * registered for both updates and collisions.
     */
    public final void convertToRocket(Bubble hitBubble){
        Tile tile = hitBubble.currentTile;
        if(tile != null) {
            hitBubble.clearTileLink();
            hitBubble.setRemovable(true);
            hitBubble.onPowerUpSquare(this);
            PowerUpBombRocket rocket = new PowerUpBombRocket(BitmapCacher.powerUpSkeleton,STATE_LOCKED);
            rocket.loadSkeleton(BubbleCommander.bombRocketAtlasPath, BubbleCommander.bombRocketJsonPath, BubbleCommander.bombRocketScale);
            rocket.attachToTile(tile);
            EntityCreatorAlphaGuns2.addtoEntityAndCollisionList(PolygonMap.getInstance(),rocket,"Bubble" + rocket.id);
        }
    }


}
