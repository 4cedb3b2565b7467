/*
 * Credits entry that shows an uppercase title and stacks child components below it. The font and
 * spacing are static and shared by every category, so setResources must run before layout or draw.
 * layout feeds each child's bottom in as the next child's top, so draw only places things
 * correctly after a layout pass. After dispose the children list is null, so the category can't be
 * laid out, drawn or given children again.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.platform.ArrayList;

import java.util.Locale;

public class CreditCategory extends CreditComponent {
    public String title;
    public ArrayList<CreditComponent> children;
    public static GameFont font;
    public static int spacing;
    public boolean disposing = false;

    public static void initialize(){

    }

    public static void setResources(GameFont font, int spacing){
        CreditCategory.font = font;
        CreditCategory.spacing = spacing;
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

    /**
     * Constructs a category object with the given name as text
     */
    public CreditCategory(String title){
        super();
        children = new ArrayList<CreditComponent>();
        // The English locale keeps the uppercasing the same whatever the device language.
        this.title = title.toUpperCase(Locale.ENGLISH);
    }

    @Override
    public void dispose() {
        // The flag is set and cleared around the teardown, so a re-entrant dispose call returns at
        // once.
        if(disposing)
            return;
        disposing = true;
        if(children != null){
            for (int i = 0; i < children.size(); i++) {
                if(children.get(i) != null) {
                    children.get(i).dispose();
                }
            }
            children.clear();
        }
        children = null;
        super.dispose();
        disposing = false;
    }

    @Override
    public void addChild(CreditComponent child){
        children.add(child);
    }

    public CreditComponent getChild(int index){
        return children.get(index);
    }

    @Override
    public void layout(float startTop){
        top = startTop;
        // Example: startTop 100, line height 30 and spacing 10 give the first child a top of 140;
        // with no children the bottom stays 140.
        float currentTop = top + getFont().getLineHeight() + spacing;
        for (int i = 0; i < children.size(); i++) {
            CreditComponent child = getChild(i);
            child.layout(currentTop);
            currentTop = child.getBottom();
            if(i == children.size() - 1){
                //Last child
                currentTop += spacing;
            }
        }
        bottom = currentTop;
    }

    @Override
    public void draw(PolygonSpriteBatch renderContext){
        // The title is drawn at scale 1.1, so its measured width is scaled the same way when
        // centering.
        int x = (int)((GameManager.screenWidth / 2) - (font.getStringWidth(title) * 1.1f / 2));
        font.drawString(title, renderContext, x, (int)getTop(), 255, 255, 255, 255,1.1f);

        for (int i = 0; i < children.size(); i++) {
            getChild(i).draw(renderContext);
        }
    }

}
