/*
 * Shows a row of daily-pack buttons, one per id from InformationCenter, each with a text label.
 * The constructor and rebuildLayout lay the buttons out left to right from the object's position
 * minus the camera offset. Each label becomes a claim line with the reward when a reward is
 * pending. onUpdateAnimation refreshes the labels every frame with either that claim line or the
 * pack's current time. Touching a button collects that pack and rebuilds the row.
 */
package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.shop.DailyPackInformation;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.platform.Bitmap;

public class DailyPackDisplay extends GameObject {
    public boolean disposing;
    public GameFont font;
    public GUIObject [] packButtons;
    public String [] packNames;
    /**
     * Parallel by index to packNames and packButtons.
     */
    public String [] packLabels;

    public DailyPackDisplay(EntityMapInfo eme) {
        super(15555, eme);
        disposing =false;
        font =GuiViewAssetCacher.font;
        packNames = InformationCenter.getDailyPackIds();
        packLabels = new String[packNames.length ];
        for (int i=0;i< packNames.length;i++) {
            // The cast requires every daily pack id to map to a DailyPackInformation.
            if(((DailyPackInformation)InformationCenter.getInformation(packNames[i])).rewardPending) {
                packLabels[i] = "Claim: " + InformationCenter.getDailyPackReward(packNames[i]);
            }else {
                // Placeholder until the first onUpdateAnimation replaces it with the pack's
                // current time.
                packLabels[i] = "Time Remaining: ";
            }
        }

        packButtons = new GUIObject[packNames.length];
        // Buttons are placed in screen space, so the camera offset at build time is subtracted
        // once.
        int y = (int) (this.position.y - PolygonMap.cameraOffset.y);
        int offsetX = 0;
        for (int i = 0; i < packNames.length; i++) {
            GUIObject o = GUIObject.create(10000, packNames[i], (int) (this.position.x - PolygonMap.cameraOffset.x) + offsetX, y, new Bitmap[]{GUIData.getStoreItemImage(packNames[i]),  GUIData.getStoreItemImage(packNames[i])},0.7f, 0.7f);
            // The compound assignment truncates to int: a button 75 wide adds 93 here, giving x
            // offsets of 0, 93 and 186.
            offsetX += o.width * 1.25f;
            packButtons[i] = (o);
        }
    }


    public final void rebuildLayout(){
        packNames = InformationCenter.getDailyPackIds();
        packButtons = new GUIObject[packNames.length];
        int y = (int) (this.position.y - PolygonMap.cameraOffset.y);
        int offsetX = 0;
        for (int i = 0; i < packNames.length; i++) {
            GUIObject o = GUIObject.create(10000, packNames[i], (int) (this.position.x - PolygonMap.cameraOffset.x) + offsetX, y, new Bitmap[]{GUIData.getStoreItemImage(packNames[i]),  GUIData.getStoreItemImage(packNames[i])}, 0.7f, 0.7f);
            // Spacing here is 1.5 widths, so after a rebuild a row of 75-wide buttons sits at 0,
            // 112 and 224.
            offsetX += o.width * 1.5f;
            packButtons[i] = (o);
        }

        // Labels are written into the existing packLabels array, which was sized when the object
        // was built.
        for (int i=0;i< packNames.length;i++) {
            if(((DailyPackInformation)InformationCenter.getInformation(packNames[i])).rewardPending) {
                packLabels[i] = "Claim: " + InformationCenter.getDailyPackReward(packNames[i]);
            }else {
                packLabels[i] = "Time Remaining: ";
            }
        }
    }

    public void handleTouch(int x, int y){
        for (int i = 0; i < packButtons.length; i++) {
            if(packButtons[i].contains(x,y)) {
                // The button name is the pack id; collecting it and rebuilding refresh the row and
                // its labels.
                InformationCenter.collectDailyPack(packButtons[i].name);
                rebuildLayout();
            }
        }
    }

    @Override
    public void paint(PolygonSpriteBatch renderContext, Point cameraOffset) {
        for (int i = 0; i < packButtons.length; i++) {
            packButtons[i].paint(renderContext);
            // The label is centred horizontally on its button and shifted from the centre by a
            // fifth of the button height.
            font.drawString(packLabels[i],renderContext,packButtons[i].getCenterX()-font.getStringWidth(packLabels[i])/2,packButtons[i].getCenterY()+packButtons[i].height*0.2f);
        }
    }

    @Override
    public void drawOverlay(PolygonSpriteBatch renderContext, Point cameraOffset) {
        super.drawOverlay(renderContext, cameraOffset);
    }

    @Override
    public void release() {
        if (disposing) {
            return;
        }
        disposing = true;
        packButtons=null;
        super.release();
        disposing = false;
    }

    @Override
    public void onUpdateAnimation(){
        // Runs every frame, so pending rewards and remaining times update without a rebuild.
        if(packNames != null){
            for (int i=0;i< packNames.length;i++) {
                if(((DailyPackInformation)InformationCenter.getInformation(packNames[i])).rewardPending) {
                    packLabels[i] = "Claim: " + InformationCenter.getDailyPackReward(packNames[i]);
                }else {
                    packLabels[i] ="" + InformationCenter.getCurrentTime(packNames[i]);
                }
            }
        }
    }

    @Override
    public void updateObject() {

    }

    @Override
    public void resetEntity() {

    }

    @Override
    public boolean collidesWith(GameObject gameObject) {
        return false;
    }

    /**
     * Reports being inside every rectangle, as isVisibleIn below does too.
     */
    @Override
    public boolean isInRect(Rect rect) {
        return true;
    }

    @Override
    public void onEvent(int animID) {

    }

    @Override
    public void onEventWithData(int animID, float TimeinAnim, String eventName) {

    }

    @Override
    public boolean isVisibleIn(Rect rect) {
        return true;
    }

}
