/*
 * Credits row of GUI buttons sharing one top edge. buttons and spacing must be assigned before
 * layout, which reads the first button's height to find the row bottom.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GUIObject;

public class CreditsFloatingButton extends CreditComponent
{
    public boolean disposing;
    public GUIObject[] buttons;
    public float spacing;

    @Override
    public void dispose()
    {
        if(disposing)
            return;
        disposing =true;
        // Only the reference is dropped; the buttons themselves are not disposed here.
        buttons = null;

        super.dispose();
        disposing =false;
    }

    @Override
    public void layout(float top)
    {
        this.top = top;
        for(GUIObject object : buttons)
        {
            // Each button keeps its center x and only its y moves to the row top.
            object.setPosition(object.getCenterX(), (int)top);
        }
        bottom = top + buttons[0].height + spacing;
    }

    @Override
    public void draw(PolygonSpriteBatch renderContext)
    {
        for(GUIObject object : buttons)
        {
            object.paint(renderContext);
        }
    }
}
