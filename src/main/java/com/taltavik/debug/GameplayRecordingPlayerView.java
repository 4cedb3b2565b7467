/*
 * Plays back recorded frames in place of the game view, then hands control back. drawInterpolated
 * advances frameIndex on each call and shows the frame at frameIndex divided by 60/playbackSpeed.
 * Once that index passes the last frame, currentView is set back to previousView. Each object is
 * drawn as an oval, an optional name label, its skeleton and a shadow.
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpineSkeleton;

import java.util.HashMap;
import java.util.Map;

public class GameplayRecordingPlayerView extends GameView {

    public ArrayList<FrameData> frames;
    public int frameIndex;
    public GameView previousView;

    public Bitmap shadowBitmap;
    public int playbackSpeed;
    /**
     * Skin overrides keyed by skeleton name; they are checked after the PowerUp rule, so they win
     * over it.
     */
    public Map<String, RecordedObjectSkin> skins = new SkinMap();

    public void restoreView() {
        GameManager.currentView = previousView;
    }

    @Override
    public void deallocate() {
        // Disposes the shadow bitmap and clears the field, so a second deallocate does not dispose
        // it again.
        if (shadowBitmap != null)
            shadowBitmap.dispose();
        shadowBitmap = null;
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
    public void update() {

    }

    @Override
    public void draw(PolygonSpriteBatch aRenderContext) {

    }

    @Override
    public void onUserSelection(int id, int selection, String[] values) {

    }

    @Override
    public void onUserInput(int id, String text) {

    }

    @Override
    public void onKeyReleased(int keyCode, int id) {

    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void onKeyPressed(int keyCode, int id) {

    }

    @Override
    public void onSwipe(int direction, int pointerId) {

    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {

    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y) {

    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch aRenderContext, float alpha) {

        Bitmap.clearColorBuffer();
        //draw playback
        if (++frameIndex / (int) (60 / playbackSpeed) >= frames.size()) {
            restoreView();
            return;
        }
        // With playbackSpeed 10, 60/10 is 6, so each recorded frame is shown for 6 calls:
        // frameIndex 36 reads frame 6. frameIndex is raised before the end check, so a frameIndex
        // starting at 0 shows frame 0 first.
        FrameData data = frames.get(frameIndex / (int) (60 / playbackSpeed));

        for (int i = 0; i < data.objects.size(); i++) {
            ObjectFrameData objectData = data.objects.get(i);

            float objectX = objectData.position.x;
            float objectY = objectData.position.y;

            Point offset = objectData.offset;


            RecordedObjectSkin skin = RecordedObjectSkin.defaultSkin;
            // A path ending in /skeleton.skel is trimmed to its folder, and the last segment
            // becomes the name: "chars/Hero/skeleton.skel" gives "Hero".
            String skeletonPath = objectData.header.skeletonPath.replace("/skeleton.skel","");

            String skeletonName = skeletonPath.substring( skeletonPath.lastIndexOf("/")+1);

            if ( skeletonPath.contains("PowerUp") ) {
                skin = RecordedObjectSkin.powerUpSkin;
            }
            if( skins.get( skeletonName ) != null){
                skin = skins.get( skeletonName );
            }



            if (skin.showImage)
                Bitmap.drawText(aRenderContext,skeletonName,objectX,objectY, skin.outlineColor, skin.scale);
            Bitmap.drawOval(aRenderContext, objectX, objectY, skin.radius, skin.radius, skin.color);



            // The header's skeleton is placed at the recorded point and its root bone scaled by
            // offset, then updated before it is drawn.
            objectData.header.skeleton.skeleton.setX(objectX);
            objectData.header.skeleton.skeleton.setY(objectY);
            objectData.header.skeleton.skeleton.getRootBone().setScale(offset.x, offset.y);
            objectData.header.skeleton.update();

            SpineSkeleton.draw(aRenderContext, objectData.header.skeleton.skeleton);

            // Objects with either screen coordinate at 0 get no shadow; otherwise the shadow is
            // drawn offset by a quarter of its width and height from the screen point.
            if( objectData.screenX == 0 || objectData.screenY == 0)
                continue;

            Bitmap.draw(aRenderContext, shadowBitmap, objectData.screenX - shadowBitmap.getWidth() / 4, objectData.screenY - shadowBitmap.getHeight() / 4,
                    0.0f, 0.0f, 0.0f, 0.5f, 0.5f, 175.0f);

        }

    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    public static class SkinMap extends HashMap<String, RecordedObjectSkin> {
    }
}
