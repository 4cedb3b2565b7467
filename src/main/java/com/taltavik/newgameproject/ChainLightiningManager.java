/*
 * Chains lightning bolts from target to target. fire() spawns the first bolt from the active
 * player to a target. Each time boltTimer fires, update() spawns a bolt from the last target to
 * the nearest enemy not yet in hitTargets, until boltCount reaches maxBolts or no enemy is found.
 * Bolts come from lightningBoltPool and go back to it once removable. Removing the last bolt
 * resets the timer, target, hit list and count so a new chain can start. The public fields must be
 * assigned before fire().
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;

/**
 *  Manages a chain of lightning bolts that jumps from one target to the nearest enemy not hit yet.
 *  The public fields have to be set up before firing.
 */
public class ChainLightiningManager
{
    public Timer boltTimer;
    public ArrayList<LightningBolt> bolts;
    public GameObject lastTarget;
    public ArrayList<GameObject> hitTargets;
    public int maxBolts;
    public int boltCount;
    public String boltAnimation;
    public VFXData vfxData;
    public float boltLifetime;

    public void fire(GameObject target)
    {
        // Only one chain runs at a time; fire() is ignored while any bolt is alive.
        if (bolts.size() > 0) return;

        LightningBolt bolt = lightningBoltPool.spawn(ViewGameplay.playerQuery.getActivePlayer(), target,
                boltAnimation, vfxData, boltLifetime, boltCount);
        if (bolt != null)
        {
            addBolt(bolt);
            boltTimer.activate();
            lastTarget = target;
            hitTargets.add(target);
            boltCount++;
        }
    }

    public void update()
    {
        // Example with maxBolts 4: fire() makes the count 1, and the timer can add at most three
        // more bolts.
        if (boltTimer.update() && boltCount < maxBolts && lastTarget != null)
        {
            GameObject nextTarget = PolygonMap.getInstance().findNearestEnemy(lastTarget, hitTargets);
            if (nextTarget != null)
            {
                LightningBolt bolt = lightningBoltPool.spawn(lastTarget, nextTarget, boltAnimation, vfxData, boltLifetime, boltCount);
                if (bolt != null)
                {
                    boltCount++;
                    hitTargets.add(nextTarget);
                    lastTarget = nextTarget;
                    addBolt(bolt);
                    // The timer stops once five bolts are alive, even if maxBolts is larger.
                    if (bolts.size() == 5) boltTimer.deactivate();
                }
            }
        }

        for (int i = 0; i < bolts.size(); i++)
        {
            bolts.get(i).onUpdateAnimation();
            if (bolts.get(i).isRemovable())
            {
                bolts.get(i).onRemoved();
                lightningBoltPool.recycle(bolts.get(i));
                removeBolt(bolts.get(i));
                // Stepping back makes up for the shift after removal, so the next bolt is not
                // skipped.
                i--;
            }
        }
    }

    public void render(PolygonSpriteBatch renderContext, Point offset)
    {
        for (int i = 0; i < bolts.size(); i++)
        {
            bolts.get(i).paint(renderContext, offset);
        }
    }

    public void addBolt(LightningBolt instance)
    {
        bolts.add(instance);
    }

    public void clear()
    {
        // Each pass recycles the first bolt; removing the last one triggers the reset in
        // removeBolt().
        while (bolts.size() > 0)
        {
            bolts.get(0).onRemoved();
            lightningBoltPool.recycle(bolts.get(0));
            removeBolt(bolts.get(0));
        }
    }

    public void removeBolt(LightningBolt bolt)
    {
        bolts.remove(bolt);

        // Once the list is empty, the chain state is reset so fire() accepts a new target.
        if(bolts.size()==0)
        {
            boltTimer.deactivate();
            lastTarget = null;
            hitTargets.clear();
            boltCount = 0;
        }
    }

}
