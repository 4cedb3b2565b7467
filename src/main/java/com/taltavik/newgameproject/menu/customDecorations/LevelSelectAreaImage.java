/*
 * Draws one level-select tile for the level whose index is stored in the "levelName" map
 * attribute. The constructor resolves that Level once, and in the alternate layout it squashes and
 * lowers the tile. loadTutorialEntities caches whether the level is completed; for a locked level
 * it hides the tile and every child and strips the children's hide conditions. paint then draws
 * the tile with tint and parallax, plus a tick bitmap when the cached completed flag is set.
 * release uses the disposing flag so that a nested call during super.release returns at once.
 */
package com.taltavik.newgameproject.menu.customDecorations;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.decorations.DecorationImage;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.menu.guiDatabar.GUIDataBarAbstract;
import com.taltavik.platform.Bitmap;

public class LevelSelectAreaImage extends  DecorationImage {

    /**
     * Static and shared by every tile: initStatic disposes it before dropping the reference, while
     * clearSharedBitmap drops it without disposing.
     */
    public static Bitmap sharedBitmap;
    public boolean disposing = false;
    public boolean levelCompleted;
    public Level level;

    public LevelSelectAreaImage(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
        // Integer.parseInt throws NumberFormatException when the attribute is absent or not
        // integer text, so every tile's map entry needs a numeric "levelName".
        level = LevelInfo.getLevelByIndex(Integer.parseInt(entityMapInfo.attributes.get("levelName")));
        if(Game.isAlternateLayout)
        {
            // Applied once at construction: a tile with scale 1 × 1 becomes 1 × 0.6, and its y is
            // reduced by 40.
            setScaleXY(getScaleX(),getScaleY()*0.6f);
            position.y-=40;
        }
    }

    public static void initStatic() {
        if(sharedBitmap != null)
            sharedBitmap.dispose();
        sharedBitmap = null;
    }
    public static void clearSharedBitmap() {
            sharedBitmap = null;
    }

    @Override
    public void loadTutorialEntities() {
        super.loadTutorialEntities();
        // The completed state is read here and cached, so the tick drawn by paint reflects the
        // level as of the last load, not live state.
        levelCompleted = LevelInfo.getLevelByIndex(Integer.parseInt(mapInfo.attributes.get("levelName"))).isCompleted();

        // a locked level hides this image and all of its children
        if(!level.isUnlocked())
        {
            // render returns early while invisible is set.
            invisible = true;

            if(this.children!=null) {
                for (int i = 0; i < children.size(); i++) {
                    // Unless Game.keepHideConditions is set, child hide conditions are cleared so
                    // that they cannot show the child again.
                    if (children.get(i) instanceof GUIDataBarAbstract && !Game.keepHideConditions) {
                        {
                            // Each step has its own try block, so a child that fails one step (for
                            // example, one with no mapInfo) still gets the other step and is still
                            // hidden.
                            try {
                                children.get(i).mapInfo.attributes.remove("hideCondition");
                            } catch (Exception e) {//prevents crash
                                e.printStackTrace();
                            }
                            try {
                                ((GUIDataBarAbstract) children.get(i)).hideConditions = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (children.get(i) instanceof DecorationImage && !Game.keepHideConditions) {
                        {
                            try {
                                children.get(i).mapInfo.attributes.remove("hideCondition");
                            } catch (Exception e) {//prevents crash
                                e.printStackTrace();
                            }
                            try {
                                ((DecorationImage) children.get(i)).hideConditions = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Runs for every child, whatever its type and whatever Game.keepHideConditions
                    // holds.
                    children.get(i).invisible = true;
                }
            }
        }
    }

    @Override
    public void paint(PolygonSpriteBatch a_rsi, Point cameraOffset) {
        if (!isVisible() || invisible) {
            return;
        }
        // The parallax shift is (camera centre − position) × speed, and it is zero on a locked
        // axis; centre x 500, position x 300 and speed 0.2 give a shift of 40.
        float parallaxOffsetX = (CameraController.getCenterX() - position.x) * (isLockX() ? 0 : getParallaxSpeed());
        float parallaxOffsetY = (CameraController.getCenterY() - position.y) * (isLockY() ? 0 : getParallaxSpeed());
        // Debug mode forces alpha 100; otherwise the tint alpha is scaled to 0–255, so 0.5 becomes
        // 127.
        var alpha = Debug.decorationTransparent ? 100 : (int)(tintColor.a * 255);
        // The image is centred on position: half its width and height are subtracted, and camera
        // offset and parallax are applied.
        Bitmap.draw(a_rsi, image,
                position.x - width / 2.0f - cameraOffset.x + parallaxOffsetX,
                position.y - height / 2.0f - cameraOffset.y + parallaxOffsetY,
                -1, -1, -1, -1, (int) (tintColor.r * 255), (int) (tintColor.g * 255), (int) (tintColor.b * 255),
                alpha, halfSize.x, halfSize.y, rotation, getScaleX(), getScaleY());

        if(levelCompleted)
        {
            var scale = 1.5f;
            // The tick is placed 10% of the width right of centre, on the tile's lower y edge, at
            // scale 1.5; it uses the same parallax so it moves with the tile.
            Bitmap.draw(a_rsi,BitmapCacher.redTickBitmap,position.x+(width*0.1f)-cameraOffset.x + parallaxOffsetX,position.y-height/2.0f-cameraOffset.y + parallaxOffsetY,0,0,0,scale,scale);
        }

        drawDebugBones(a_rsi, cameraOffset);
    }

    @Override
    public void release() {
        // The flag is cleared again after super.release, so a later release call still runs in
        // full.
        if (disposing)
        {
            return;
        }
        disposing = true;
        level = null;
        super.release();
        disposing = false;
    }

    @Override
    public void onUpdateAnimation()
    {
        super.onUpdateAnimation();

    }
}
