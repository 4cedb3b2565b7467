/*
 * Shows the active skills as a menu of icons, each labelled with the skill's remaining time. load
 * lays out the buttons in rows from a start point, draw paints all icons and then all labels, and
 * unload disposes the icons and the shared font that every button holds.
 */
package com.taltavik.newgameproject.shop;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

import java.io.IOException;

public class MenuSkillButtonManager {
    /**
     * Null until load runs; draw and updateButtons need load first.
     */
    public static ArrayList<MenuSkillButton> buttons;
    public static GameFont font;

    /**
     * Disposes the button icons and the shared font.
     */
    public static void unload() {
        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) buttons.get(i).icon.dispose();
            buttons.clear();
        }
        buttons = null;
        if (font != null) {
            font.dispose();
        }
        font = null;
    }

    public static void updateButtons() {
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).update();
        }
    }

    public static void load(float x, float y) {
        try {
            // If the font fails to load, the error is printed and loading continues.
            font = new GameFont("fonts/white/White");
        } catch (IOException e) {
            e.printStackTrace();
        }
        buttons = new ArrayList<>();
        ArrayList<Skill> skills = SkillsTracker.getAllSkills();
        int count = 0;
        float skillX = x;
        float skillY = y;
        for (int i = 0; i < skills.size(); i++) {
            Skill skill = skills.get(i);
            // Inactive skills get no button, so the layout counts active skills only.
            if (skill.isActive()) {
                // after the first three buttons, continue on an indented second row
                if(count == 3){
                    // This happens only at the fourth active skill, so every later button stays on
                    // the second row.
                    skillX = 50f + x;
                    // The first button's icon sets the spacing for the whole grid.
                    skillY += 1.3f * buttons.get(0).icon.getHeight();
                }
                
                buttons.add(new MenuSkillButton(skill.skillName, skillX, skillY, font));
                // With an icon width of 100 and x at 0, buttons sit at 0, 100 and 200, and the
                // fourth sits at 50 on the next row.
                skillX += 1f * buttons.get(0).icon.getWidth();
                count++;
            }
        }
    }

    public static void draw(PolygonSpriteBatch renderContext, Point offset) {
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).drawIcon(renderContext, offset);
        }
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).drawName(renderContext, offset);
        }
    }

    public static class MenuSkillButton {
        public Bitmap icon;
        public Point position;
        public String skillId;
        public GameFont font;

        public MenuSkillButton(String skillId, float x, float y, GameFont font) {
            this.skillId = skillId;
            icon = new Bitmap("Images/GUI/Menu/" + skillId);
            position = new Point(x, y);
            this.font = font;
        }

        public void drawName(PolygonSpriteBatch renderContext, Point offset) {
            String name = "" + getDisplayName();

            // Centres the label horizontally on the icon and places it 1.8 line heights from the
            // icon centre.
            float xPos = position.x - font.getStringWidth(name) / 2 - offset.x;
            float yPos = position.y + font.getLineHeight() * 1.8f - offset.y;

            font.drawString(name, renderContext, xPos, yPos, 255, 255, 255, 255, 1);
        }

        /**
         * The body is empty, so updateButtons has no effect.
         */
        public void update() {

        }

        public String getDisplayName() {
            // Returns the skill's time-left text, so the label shows remaining time rather than a
            // name.
            return SkillsTracker.getSkill(skillId).getTimeLeftText();
        }

        public void drawIcon(PolygonSpriteBatch renderContext, Point offset) {
            float xPos = position.x - offset.x;
            float yPos = position.y - offset.y;
            // With the pivot at the icon's middle, the 0.8 scale shrinks the icon about its
            // centre.
            Bitmap.draw(renderContext, icon, xPos - icon.getWidth() / 2, yPos - icon.getHeight() / 2, icon.getWidth() / 2, icon.getHeight() / 2, 0, 0.8f, 0.8f);
        }
    }


}
