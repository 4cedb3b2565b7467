/*
 * Debug screen for jumping straight into a level: it lays out one area button, 200 numbered
 * mission buttons in 20 rows of 10, and START and CLEAR buttons. Pointer releases update the
 * selected area and mission. Their last values are kept in Storage under lastLoadedA and
 * lastLoadedM and restored when the view opens. START selects game mode 1001 and the chosen level,
 * then sets loadRequested. The next frame draws "Loading" and sets loading, and the frame after
 * that switches to view 506. Key 118 replays a START press.
 */
package com.taltavik.newgameproject.menu.LevelSelect;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Storage;

public class ViewLevelSelectDebug extends GameView{
    public GUIObject startButton;
    public GUIObject clearButton;
    public GUIObject[] missionButtons;
    public GUIObject [] areaButtons;
    public int topRowY;
    public int gridStartY;
    public int selectedMission;
    public int selectedArea;
    public boolean disposing = false;
    public boolean loadRequested;
    public boolean loading;
    public ViewLevelSelectDebug() {
        super();
        // Rows are placed by fraction of the virtual height: the area row at 5%, the mission grid
        // at 10%.
        topRowY = (int)(GameManager.virtualHeight * 0.05f);
        gridStartY =(int) (GameManager.virtualHeight * 0.1f);
        Game.debugFlag = true;
        LevelInfo.selectGameModeById(1001);
        GameManager.camera.setZoom(1.0f);
        startButton = GUIObject.createTextObject(viewType,"START",GameManager.virtualWidth /2,(int)(GameManager.virtualHeight * 0.9f),Bitmap.gameFont.getStringWidth("START")+10,Bitmap.gameFont.getStringHeight()+10);
        clearButton = GUIObject.createTextObject(viewType,"CLEAR",(int)(GameManager.virtualWidth * 0.3f),(int)(GameManager.virtualHeight * 0.9f),Bitmap.gameFont.getStringWidth("CLEAR")+10,Bitmap.gameFont.getStringHeight()+10);
        areaButtons = new GUIObject[1];
        missionButtons = new GUIObject[200];
        // Every area and mission button has the size of the text "1111" plus 10 units of padding
        // on each axis.
        int width = Bitmap.gameFont.getStringWidth("1111");
        int height =Bitmap.gameFont.getStringHeight();
        {
            width += 10;
            height += 10;
            for (int i = 0; i < areaButtons.length; i++) {
                String name = (i+1)+"";
                // Buttons are spaced width+40 apart from a fifth of the width. Index 9 onward
                // would move to a second row 50 units lower, starting again at (i-8) columns. With
                // one area button, only index 0 is placed.
                float x = GameManager.virtualWidth/5 + i*(width+40);
                float y = topRowY;
                if(i>8){
                    x = GameManager.virtualWidth/5 + (i-8)*(width+40);
                    y = topRowY + 50;
                }
                areaButtons[i] = GUIObject.createTextObject((i+1),name,(int) x,(int) y, width, height);
            }
        }
        {
            // 200/10 = 20 rows. Index 23 is row j=2 and column i=3, at x = 4% of width +
            // 3*(width+30) and y = gridStartY + 100, with label and id 24.
            int c = missionButtons.length / 10;
            int index = 0;
            for(int j = 0 ; j < c ; j++) {
                for (int i = 0; i < 10; i++) {
                    String name = (index+1)+"";
                    float x = GameManager.virtualWidth * 0.04f + i * (width + 30);
                    missionButtons[index] = GUIObject.createTextObject((index+1),name,(int) x,gridStartY + j * 50, width, height);
                    index++;
                }
            }
        }
        // The stored strings default to "1" and go through Integer.parseInt, which throws on a
        // non-numeric value.
        selectedMission = Integer.parseInt(Storage.getString("lastLoadedM","1"));
        selectedArea = Integer.parseInt(Storage.getString("lastLoadedA","1"));
        // Failures while granting rank rewards are printed and swallowed, so the debug view still
        // opens.
        try {
            PlayerProfile.grantRankRewards("rankRewardsPending");
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Every button is tested; if several contain the point, the last match wins. Button ids equal
     * their 1-based labels.
     */
    @Override
    public void onPointerReleased(int pointerId, int x, int y) {
        for (int i = 0; i < missionButtons.length; i++) {
            if(missionButtons[i].contains(x,y)) {
                selectedMission = missionButtons[i].getId();
            }
        }
        for (int i = 0; i < areaButtons.length; i++) {
            if(areaButtons[i].contains(x,y)) {
                selectedArea = areaButtons[i].getId();
            }
        }
        // Zero matches no highlight index in drawInterpolated, so nothing is highlighted after
        // CLEAR.
        if(clearButton.contains(x,y)) {
            selectedMission = 0;
            selectedArea = 0;
        }
        // CLEAR is checked before START, so a point in both would clear first and then start with
        // zeros.
        if(startButton.contains(x,y)) {
            LevelInfo.selectGameModeById(1001);
            String mToLoad = selectedMission+"";
            // Missions up to 9 get a leading zero: 7 becomes "07", 12 stays "12", and 0 after
            // CLEAR becomes "00". The area is passed unpadded.
            if(selectedMission<=9){mToLoad = "0"+selectedMission;}
            LevelInfo.selectLevelByArea(selectedArea+"",mToLoad);
            Storage.putString("lastLoadedM",selectedMission+"");
            Storage.putString("lastLoadedA",selectedArea+"");
            MusicManager.releaseCurrent();
            loadRequested = true;

        }
    }

    @Override
    public void onKeyReleased(int keyCode, int id) {
        // 118 acts as a press on the start button
        if(keyCode == 118) {
            // Sends a release one unit past the START centre, so it goes through the same
            // selection and start path as a tap.
            onPointerReleased(1, (int) startButton.getCenterX() + 1, (int) startButton.getCenterY() + 1);
        }
    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void onSwipe(int direction, int pointerId) {

    }

    @Override
    public void onKeyPressed(int keyCode, int id) {

    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {

    }

    @Override
    public void update() {

    }

    @Override
    public void updateSubViews() {
        // The disposing flag returns early from a nested call. Only START and CLEAR are disposed;
        // the button arrays are just dropped.
        if (disposing) {
            return;
        }
        disposing = true;

        areaButtons = null;
        missionButtons = null;

        if (startButton != null) {
            startButton.dispose();
        }
        startButton = null;

        if (clearButton != null) {
            clearButton.dispose();
        }
        clearButton = null;
        disposing = false;
    }

    @Override
    public void draw(PolygonSpriteBatch renderContext) {

    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch renderContext, float alpha) {
        // Loading runs over three frames. The frame after START draws "Loading" and sets loading.
        // The following frame changes to view 506 without drawing buttons.
        Bitmap.clearColorBuffer();
        if(loading) {
            Game.changeView(506);
            return;
        }
        if(loadRequested) {
            Bitmap.drawText(renderContext,"Loading",GameManager.virtualWidth*0.9f, GameManager.virtualHeight * .5f);
            loading = true;
            return;
        }
        for (int i = 0; i < areaButtons.length; i++) {
            // A green rectangle the size of the button, centred on it, is drawn under the selected
            // entry; the stored 1-based selection maps to index selection-1.
            if(i == selectedArea-1){
                Bitmap.draw(renderContext, areaButtons[i].getCenterX() - areaButtons[i].width / 2, areaButtons[i].getCenterY() - areaButtons[i].height / 2, areaButtons[i].width, areaButtons[i].height, 0, 255, 0, 255);
            }
            areaButtons[i].paint(renderContext);
        }
        for (int i = 0; i < missionButtons.length; i++) {
            if(i == selectedMission-1){
                Bitmap.draw(renderContext, missionButtons[i].getCenterX() - missionButtons[i].width / 2, missionButtons[i].getCenterY() - missionButtons[i].height / 2, missionButtons[i].width, missionButtons[i].height, 0, 255, 0, 255);
            }
            missionButtons[i].paint(renderContext);
        }
        startButton.paint(renderContext);
        clearButton.paint(renderContext);
    }

    @Override
    public void onUserSelection(int id, int selection, String[] values) {

    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onUserInput(int id, String text) {

    }

    @Override
    public void onTextInput(String text) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onUpdate() {

    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    @Override
    public void deallocate() {
        // Disposes the buttons, then clears the shared static state through DeallocateStatic.
        updateSubViews();
        DeallocateStatic.deallocateAll();
    }
}
