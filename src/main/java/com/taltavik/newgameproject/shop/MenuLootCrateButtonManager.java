/*
 * Manages a menu's loot crate buttons as one static list that shares a font. Callers load, then
 * shift, draw and route clicks. Each button is drawn centred on its position with its count, and a
 * click switches the game view chosen by its crate rarity. unload and deallocate both null the
 * list and dispose the shared font; deallocate also disposes each button's image and font.
 */
package com.taltavik.newgameproject.shop;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

import java.io.IOException;

public class MenuLootCrateButtonManager {
    /**
     * Null before load and after unload or deallocate; updateButtons and draw do not check for
     * null.
     */
    public static ArrayList<MenuLootCrateButton> buttons;
    public static GameFont font;

    public static void unload() {
        if (buttons != null) {
            buttons.clear();
        }
        buttons = null;
        if (font != null) {
            font.dispose();
        }
        font = null;
    }

    /**
     * Sets each button's position to the shift plus the button's own vertical offset, rather than
     * adding to its current position.
     */
    public static void updateButtons(float shiftX, float shiftY) {
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).shift(shiftX, shiftY);
        }
    }

    public static void deallocate() {
        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                buttons.get(i).deallocate();
            }
            buttons = null;
        }

        if (font != null) {
            font.dispose();
        }
        font = null;
    }

    /**
     * Only opens the font and creates an empty list; x and y are not used. A font load failure is
     * printed and leaves font null.
     */
    public static void load(float x, float y) {
        try {
            font = new GameFont("fonts/white/White");
        } catch (IOException e) {
            e.printStackTrace();
        }
        buttons = new ArrayList<>();
    }

    public static void draw(PolygonSpriteBatch renderContext, Point offset) {
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).drawImage(renderContext, offset);
        }

        // Counts are drawn in a second pass so that no image covers a count label.
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).drawCount(renderContext, offset);
        }
    }

    public static void handleClick(int clickID, int x, int y) {
        if (PolygonMap.getInstance() == null) {
            return;
        }
        // Click coordinates are moved into world space by adding the camera position; with no map
        // instance the click is ignored.
        x += PolygonMap.getInstance().cameraPosition.x;
        y += PolygonMap.getInstance().cameraPosition.y;
        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                if (buttons.get(i).containsPoint(x, y)) {
                    buttons.get(i).onClick();
                    // Only the first button that contains the point receives the click.
                    return;
                }
            }
        }
    }

    public static class MenuLootCrateButton{
        public LootCrate.CrateRarity rarity;
        public Bitmap image;
        public Point position;
        public GameFont font;
        public int count;
        public float offsetY;
        public int red;
        public int green;
        public int blue;

        public void drawCount(PolygonSpriteBatch renderContext, Point offset) {
            float imageX = position.x - offset.x;
            float imageY = position.y - offset.y;
            // Count 3 shows "x3", drawn 40% of the image's width and height from its centre, in
            // the button's red, green and blue, at half scale.
            String displayValue = "x"+count;
            font.drawString(displayValue,renderContext,imageX+image.getWidth()*0.4f,imageY+image.getHeight()*0.4f,red,green,blue,255,0.5f);
        }

        public void shift(float shiftX, float shiftY) {
            position.setXY(shiftX, shiftY + offsetY);
        }



        public void deallocate() {
            if (image != null) {
                image.dispose();
                image = null;
            }
            if(font != null){
                font.dispose();
                font = null;
            }
        }

        public void drawImage(PolygonSpriteBatch renderContext, Point offset) {
            float imageX = position.x - offset.x;
            float imageY = position.y - offset.y;
            // Half the size is subtracted so that position marks the image centre.
            Bitmap.draw(renderContext, image, imageX - image.getWidth() / 2, imageY - image.getHeight() / 2);
        }

        public boolean containsPoint(float x, float y) {
            // The bounds are strict, so a point exactly on the edge counts as outside.
            return x > position.x - image.getWidth() / 2 && x < position.x + image.getWidth() / 2 && y > position.y - image.getHeight() / 2 && y < position.y + image.getHeight() / 2;
        }

        public void onClick() {
            // Each crate rarity opens its own view id.
            switch (rarity) {
                case Legendary:
                    Game.changeView(528);
                    break;
                case Common:
                    Game.changeView(527);
                    break;
                case Rare:
                    Game.changeView(529);
                    break;
                default:
                    break;
            }
        }
    }
}
