/*
 * A tool view that does all of its work in its constructor. For each level of stage 1 it
 * recursively loads every PNG under that level's gameData folder as a Pixmap, sorts the images
 * into the default atlas, and registers each one under its file path. It then marks the atlas with
 * a name taken from the level's area and mission, disposes and clears the atlases, and moves on to
 * the next level. After the last level it exits the game. The GameView callbacks are either empty
 * or pass straight to the superclass.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.utils.Array;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.LoadResources;
import com.taltavik.platform.PlatformService;

public class ViewAtlasTest_ALLMAPS extends GameView {

    /**
     * buildAtlas creates a new array for each level, and loadDirectory adds to it, so
     * loadDirectory only works after buildAtlas has run.
     */
    public Array<Pixmap> atlas;
    /**
     * Maps each loaded pixmap back to its asset path; registerTextures uses that path as the atlas
     * key.
     */
    public DictionaryKeyValue<Pixmap, String> pathByTexture;
    /**
     * Guards updateSubViews against reentry.
     */
    public boolean loading = false;

    public ViewAtlasTest_ALLMAPS() {
        pathByTexture = new DictionaryKeyValue<>();

        Bitmap.init();
        LevelInfo.loadStage(1);
        Level level = LevelInfo.getFirstLevel();
        // Runs at least once, so LevelInfo.getFirstLevel() must not return null.
        do {
            // expectedName combines the level's area and mission and becomes the name given to the
            // finished atlas.
            buildAtlas(LevelInfo.getMapPathBase(level) + "/gameData", level.getArea() + level.getMission());
            level = LevelInfo.getNextLevel();
        } while (level != null);
        // Exits once the last level is built, so the view never goes on to normal updates.
        PlatformService.exitGame();

    }

    @Override
    public void update() {

    }

    @Override
    public void draw(PolygonSpriteBatch draw) {

    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch draw, float lerp) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * deallocate calls this; it only drops the atlas reference.
     */
    @Override
    public void updateSubViews() {
        if (loading) {
            return;
        }
        loading = true;

        atlas = null;

        loading = false;
    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    @Override
    public void setNextViewId(int id) {
        super.setNextViewId(id);
    }

    /**
     * Depth-first walk. A null listing is logged and skipped, entries ending in .png are loaded,
     * directories are walked, and anything else is ignored. For example, "x/gameData" holding
     * "bg.png" and a folder "fx" loads "x/gameData/bg.png" and then descends into "x/gameData/fx".
     */
    public final void loadDirectory(String path) {

        String[] files = LoadResources.listAssetNames(path);

        Debug.logInfo("load: " + path);
        if (files == null) {
            Debug.logInfo("DOES NOT EXIST: " + path);
            return;
        }

        for (int i = 0; i < files.length; i++) {
            String currPath = path + "/" + files[i];

            if (currPath.endsWith(".png")) {
                Pixmap tex = new Pixmap(Gdx.files.internal(currPath));
                atlas.add(tex);
                pathByTexture.put(tex, currPath);
            }
            else if (Gdx.files.internal(currPath).isDirectory()) {
                loadDirectory(currPath);
            }
        }
    }

    @Override
    public int getLastViewId() {
        return super.getLastViewId();
    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y) {

    }

    @Override
    public void onKeyReleased(int keyCode, int id) {

    }

    @Override
    public void onSwipe(int direction, int pointerId) {

    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {

    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void onKeyPressed(int keyCode, int id) {

    }

    @Override
    public void onUpdate() {

    }

    @Override
    public void onUserSelection(int id, int selection, String[] values) {

    }

    @Override
    public void onUserInput(int id, String text) {

    }

    @Override
    public void deallocate() {
        updateSubViews();
        DeallocateStatic.deallocateAll();
    }

    @Override
    public void onFocusLost() {
        super.onFocusLost();
    }

    /**
     * The path looked up for each pixmap is the one loadDirectory stored, so this has to run after
     * loading for the same level.
     */
    public final void registerTextures() {
        for (Pixmap texture: atlas) {
            Bitmap.addToDefaultAtlas(pathByTexture.get(texture), texture);
        }
    }

    public final void packAtlas() {
        Bitmap.sortForDefaultAtlas(atlas);
    }

    @Override
    public void onTextInput(String text) {
        super.onTextInput(text);
    }

    /**
     * The order matters. It reloads the atlases and turns DEFAULT packing on before anything is
     * loaded, then loads, sorts and registers. Packing is switched back to NONE before the atlas
     * is marked, disposed and cleared, so the next level starts from empty atlases.
     */
    public final void buildAtlas(String path, String expectedName) {
        atlas = new Array<>();
        Bitmap.reloadAtlases();
        Bitmap.setPacking(Bitmap.Packing.DEFAULT);

        long t1 = PlatformService.getCurrentTimeMillis();

        loadDirectory(path);
        packAtlas();
        registerTextures();

        // Elapsed milliseconds for loading, sorting and registering are logged.
        long diff = PlatformService.getCurrentTimeMillis() - t1;
        Debug.logInfo("time: " + diff);

        Bitmap.setPacking(Bitmap.Packing.NONE);

        Bitmap.markDefaultAtlas(expectedName);
        Bitmap.disposeAtlases();
        Bitmap.clearAtlases();
    }

    @Override
    public void onMessage(String event) {
        super.onMessage(event);
    }
}
