/*
 * Flies a glove from a start point to one flagged bubble and knocks that bubble off the grid.
 * spawnGloves makes one glove per flagged tile, each one layer above the given z. While the fly
 * animation plays, each frame eases the glove toward its target and switches to the hit animation
 * once it is within one unit on both axes. A Spine event with value 55 drops the bubble and spawns
 * a hit effect. The end of the hit animation removes the glove and tells the bubble holder the
 * shot is done.
 */
package com.taltavik.newgameproject.bubblepopper.powerups;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bubblepopper.Bubble;
import com.taltavik.newgameproject.bubblepopper.BubbleGrid;
import com.taltavik.newgameproject.bubblepopper.BubbleHolder;
import com.taltavik.newgameproject.bubblepopper.Tile;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class BoxingGlove extends GameObject {
    public static int flyAnimId = PlatformService.computeStringHash("boxingGlove_fly");
    public static int hitAnimId = PlatformService.computeStringHash("boxingGlove_hit");

    public int hammerHitVfxId = PlatformService.computeStringHash("hammerHit");

    public Bubble targetBubble;


    public BoxingGlove(float x, float y, Bubble target) {
        super(382);
        this.position.setXY(x, y);
        this.targetBubble = target;
        this.animation = new SkeletonAnimation(this,BitmapCacher.normalBubblesSkeleton);
        this.animation.play(flyAnimId,false,-1);
    }

    /**
     * Returns false when no tiles are flagged, so the caller can tell that nothing was fired.
     */
    public static boolean spawnGloves(Point origin, float z) {

        BubbleGrid g = ViewGameplay.getInstance().bubbleGrid;
        ArrayList<Tile> toFire = g.getFlaggedTiles();

        for(int i = 0; i < toFire.size(); i++) {
            Tile t = toFire.get(i);
            Entity e = new BoxingGlove(origin.x, origin.y, t.bubble);
            e.z = z + 1;
            EntityCreatorAlphaGuns2.addElementEntityList(PolygonMap.getInstance(), e, "hammer");
        }
        return toFire.size() > 0;
    }

    @Override
    public void onAnimationComplete(int animationId) {
        if (animationId == hitAnimId) {
            setRemovable(true);
            // Only the end of the hit animation counts as the shot finishing.
            BubbleHolder.instance.onShotComplete();
        }
    }

    @Override
    public void paint(PolygonSpriteBatch batch, Point pOffset) {
        SpineSkeleton.draw(batch, animation.skeleton.skeleton, pOffset);
    }


    @Override
    public void onUpdateAnimation() {
        // Raised on every animation update while the glove exists.
        BubbleGrid.boardInFlux = true;
        Entity target = targetBubble;
        if (target != null && this.animation.animationId == flyAnimId) {
            // Each frame closes 5% of the remaining gap, so 200 units away becomes 190, then
            // 180.5. Because it never lands exactly, the test below uses a margin of one unit.
            position.x = Utility.lerp(position.x, target.position.x, 0.05f);
            position.y = Utility.lerp(position.y, target.position.y, 0.05f);

            if (Math.abs(position.x - target.position.x) < 1 && Math.abs(position.y - target.position.y) < 1) {
                this.animation.play(hitAnimId, false, 1);
            }
        }
        animation.update();
    }


    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {
        if (intValue == 55) {
            if (this.targetBubble != null) {
                targetBubble.dropBubble();
                // The hit effect sits one layer above the glove; spawnSimple may return null, and
                // then no layer is set.
                Entity e = VFX.spawnSimple(hammerHitVfxId, position.x, position.y, 1, this);
                if(e != null) {
                    e.z = z + 1;
                }
            }
        }
    }


    @Override
    public void update() {
    }

    @Override
    public void updateObject() {

    }


    @Override
    public boolean collidesWith(GameObject obj) {
        return false;
    }
}
