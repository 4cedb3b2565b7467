package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/**
 * Base for credit entries; layout must set top and bottom, because parents read getBottom to place
 * the next item.
 */
public abstract class CreditComponent {
    public float top;
    public float bottom;
    public boolean disposed = false;

    public void addChild(CreditComponent child){

    }

    public void dispose(){
        if(disposed)
            return;
        // The flag is cleared straight after being set, so a later dispose call runs again rather
        // than being skipped.
        disposed = true;
        disposed = false;
    }

    public float getBottom(){
        return bottom;
    }

    public  float getTop(){
        return top;
    }

    /**
     * Places this component starting at the given top edge
     *
     * @param startTop The top edge at which the component should start
     */
    public abstract void layout(float startTop);

    /**
     * Draws this item to the given renderContext
     *
     * @param renderContext The renderContext to draw to
     */
    public abstract void draw(PolygonSpriteBatch renderContext);

}
