/*
 * Sends up to three Bird entities from the camera centre toward bubbles in large match groups near
 * the danger line. spawnBirds keeps match groups of three or more tiles that contain an occupied
 * tile whose y is past dangerLineY minus half a tile height. It then pulls random groups out one
 * at a time, giving each bird its own facing and delay. spawnBird picks a random tile of the
 * chosen group as the bird's target, adds the bird to the polygon map at the given z and plays one
 * of three thunder effects at the camera centre. trigger runs spawnBirds with the power-up's own z
 * and then drops it.
 */
package com.taltavik.newgameproject.bubblepopper.powerups;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bubblepopper.Bubble;
import com.taltavik.newgameproject.bubblepopper.BubbleGrid;
import com.taltavik.newgameproject.bubblepopper.Tile;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;

public class PowerUpBirdBubble extends BubblePowerUpAbstract
{
    //region LOAD
    /**
     * By default should be with no config
     */
    protected PowerUpBirdBubble()
    {
        super(null, 0);
    }

    @Override
    public void loadSkeleton(SkeletonResources skeletonResources, int colour)
    {
        // Unlike the bomb and arrangement power-ups, no idle animation is started here.
        animation = new SkeletonAnimation(this, skeletonResources);
        collision = new CollisionAABB(this);
    }
    //endregion

    public static void spawnBirds(float z)
    {
        ArrayList<ArrayList<Tile>> largeClusters = new ArrayList<>();
        BubbleGrid bubbleGrid = ViewGameplay.getInstance().bubbleGrid;
        ArrayList<ArrayList<Tile>> matchGroups = bubbleGrid.findMatchGroups();

        //FIND BIG CLUSTERS ON SCREEN
        {
            for (int i = 0; i < matchGroups.size(); i++)
            {
                ArrayList<Tile> cluser = matchGroups.get(i);
                // A group needs at least three tiles. A single qualifying occupied tile is enough,
                // and the break makes sure the group is added only once.
                if (cluser.size() > 2)
                {
                    for (int e = 0; e < cluser.size(); e++)
                    {
                        Tile tile = cluser.get(e);
                        if (tile.position.y > BubbleGrid.dangerLineY - BubbleGrid.tileHeight/2 && tile.bubble != null)
                        {
                            largeClusters.add(cluser);
                            break;
                        }
                    }
                }
            }

            //SPAWN A BIRD
            if (largeClusters.size() > 0)
            {
                // Each pick removes its group, so the birds always go to different groups, and
                // with fewer than three groups only that many birds spawn. Example: two groups
                // give one bird with facing 1 and delay 0, and one with facing -1 and delay 0.2.
                int choice = PlatformService.randomIntBelow(largeClusters.size());
                ArrayList<Tile> cluster = largeClusters.get(choice);
                largeClusters.removeAt(choice);
                spawnBird(cluster, 1, 0.0f, z);
            }

            if (largeClusters.size() > 0)
            {
                int choice = PlatformService.randomIntBelow(largeClusters.size());
                ArrayList<Tile> cluster = largeClusters.get(choice);
                largeClusters.removeAt(choice);
                spawnBird(cluster, -1, 0.2f, z);
            }

            if (largeClusters.size() > 0)
            {
                int choice = PlatformService.randomIntBelow(largeClusters.size());
                ArrayList<Tile> cluster = largeClusters.get(choice);
                largeClusters.removeAt(choice);
                spawnBird(cluster, 1, 0.5f, z);
            }
        }
    }

    public static void spawnBird(ArrayList<Tile> cluster, int facing, float delay, float z)
    {
        // The cluster has at least three tiles here, so the random bound is positive. The bubble
        // on the picked tile becomes the bird's target.
        int choice = PlatformService.randomIntBelow(cluster.size());
        Bubble stone = cluster.get(choice).bubble;

        Bird bird = new Bird(
                CameraController.getCenterX()
                , CameraController.getCenterY()
                , stone
                , facing
                , delay);

        // The bird takes the z passed from trigger, which is the power-up's own depth.
        bird.z = z;
        EntityCreatorAlphaGuns2.addElementEntityList(PolygonMap.getInstance(), bird, "bird");

        //DO VFX

        choice = PlatformService.randomIntBelow(3);
        if (choice == 0) VFX.spawnFacing(VFX.thunderPowerup1Id, CameraController.getCenterX(), CameraController.getCenterY(), false, 1, null);
        else if (choice == 1) VFX.spawnFacing(VFX.thunderPowerup2Id, CameraController.getCenterX(), CameraController.getCenterY(), false, 1, null);
        else VFX.spawnFacing(VFX.thunderPowerup3Id, CameraController.getCenterX(), CameraController.getCenterY(), false, 1, null);
    }

    @Override
    public void trigger(Bubble otherBubble)
    {
        // triggered is set only after dropBubble, so a call that comes back here during
        // spawnBirds or dropBubble would spawn the birds a second time.
        if(triggered) return;

        super.trigger(otherBubble);
        spawnBirds(z);
        dropBubble();
        triggered = true;
    }

    @Override
    public void loadColourAnimation()
    {
        animation.skeleton.skeleton.setAttachment("bubblePowerups", "arrangementPowerup");
    }
}
