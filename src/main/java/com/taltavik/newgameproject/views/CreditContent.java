/*
 * Single credits line whose text is uppercased with the English locale, centered across the
 * screen, and one font line plus spacing tall. Font and spacing are static and shared by every
 * instance, so setResources must run before layout or draw.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;

import java.util.Locale;

public class CreditContent extends CreditComponent {
    public String text;
    public static GameFont font;
    public static int spacing;
    public boolean disposing = false;

    public static void initialize(){

    }

    public static void setResources(GameFont font, int spacing){
        CreditContent.font = font;
        CreditContent.spacing = spacing;
    }

    public static void deallocate(){
        font = null;
    }

    public static void reset(){
        font = null;
        spacing = 0;
    }

    public GameFont getFont(){
        return font;
    }

    public CreditContent(String text){
        super();
        this.text = text.toUpperCase(Locale.ENGLISH);
    }

    @Override
    public void dispose() {
        if(disposing)
            return;
        disposing = true;
        super.dispose();
        disposing = false;
    }

    @Override
    public void layout(float startTop){
        top = startTop;
        // Example: top 140, line height 30 and spacing 10 give a bottom of 180.
        float currentTop = getFont().getLineHeight() + spacing;
        bottom = top + currentTop;
    }

    @Override
    public void draw(PolygonSpriteBatch renderContext){
        // Centering subtracts half the unscaled text width from the middle of the screen.
        int x = (int) GameManager.screenWidth / 2 - (font.getStringWidth(text) / 2);
        font.drawString(text, renderContext, x, (int)getTop(), 255,255,255,255);
    }

}
