/*
 * Bomb variant whose explosion drops every visible bubble in the grid and then drops itself.
 */
package com.taltavik.newgameproject.bubblepopper.powerups;

import com.taltavik.newgameproject.bubblepopper.Bubble;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;

public class PowerUpThreeWay_Rocket_ColorSquare_Bomb extends PowerUpBomb {

    @Override
    public void explode(Bubble agent) {
        ArrayList<Bubble> bubbles = ViewGameplay.getInstance().bubbleGrid.getVisibleBubbles();
        for (int i = 0; i < bubbles.size(); i++) {
            Bubble bubble = bubbles.get(i);
            bubble.dropBubble();
        }
        // Self-drop comes only after every visible bubble has been dropped.
        dropBubble();
    }

    protected PowerUpThreeWay_Rocket_ColorSquare_Bomb() {
        super(null, 0);
    }

}
