/*
 * Box whose bounds are fixed offsets from the owner's position rather than sizes taken from the
 * animation; the offsets are normalized when set, then shrunk like any other box.
 */
package com.taltavik.gamemanager.collisions;

import com.taltavik.gamemanager.GameObject;

public class CollisionBlender extends CollisionAABB {

    public float[] bounds;
    public boolean disposing5 = false;
    public CollisionBlender(GameObject owner, float[] bounds) {
        super(owner);
        // setBounds must run before updateBounds, because updateBounds reads the copied array.
        setBounds(bounds);
        updateBounds();
    }


    @Override
    public void dispose()
    {
        if (disposing5)
            return;

        disposing5 = true;
        bounds = null;
        super.dispose();
        disposing5 = false;
    }

    @Override
    public void updateBounds() {
        /*
         bounds[0] : min position X
         bounds[1] : min position Y
         bounds[2] : max position X
         bounds[3] : max position Y
         */
        this.minX = (int) (this.owner.position.x + bounds[0]);
        this.minY = (int) (this.owner.position.y + bounds[1]);
        this.maxX = (int) (this.owner.position.x + bounds[2]);
        this.maxY = (int) (this.owner.position.y + bounds[3]);

        this.shrink(this.shrinkX, this.shrinkY);
    }

    /**
     * Copies the caller's array so later changes to it do not move the box, then swaps entries so
     * index 0 is not above index 2 and index 1 is not above index 3. Example: {10, 5, -10, -5}
     * becomes {-10, -5, 10, 5}. Needs at least four entries.
     */
    public final void setBounds(float[] bounds) {
        this.bounds = new float[bounds.length];
        for (int i = 0; i < this.bounds.length; i++) {
            this.bounds[i] = bounds[i];
        }
        if (this.bounds[2] < this.bounds[0]) {
            float temp = this.bounds[0];
            this.bounds[0] = this.bounds[2];
            this.bounds[2] = temp;
        }
        if (this.bounds[1] > this.bounds[3]) {
            float temp = this.bounds[1];
            this.bounds[1] = this.bounds[3];
            this.bounds[3] = temp;
        }
    }
}
