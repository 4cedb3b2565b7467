/*
 * A one-shot run, done entirely in the constructor. It loads every PNG under a mission folder,
 * recursing into subfolders, into Pixmaps and records each one's path. It then sorts them, adds
 * each to the default atlas under its path while packing is DEFAULT, logs the elapsed
 * milliseconds, sets packing back to NONE, waits one second and exits the game. Most callbacks are
 * empty or just call GameView. updateSubViews drops the pixmap list, and deallocate calls it and
 * then clears static state.
 */
package com.taltavik.tests;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.utils.Array;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GameView;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.LoadResources;
import com.taltavik.platform.PlatformService;

public class ViewAtlasTest extends GameView
{
    public boolean disposed = false;
    public DictionaryKeyValue<Pixmap, String> pathLookup = new DictionaryKeyValue<>();
    public Array<Pixmap> pixmaps = new Array<>();

    public ViewAtlasTest()
    {
        Bitmap.init();
        Bitmap.reloadAtlases();
        // Packing is DEFAULT only while the images are added, and it is set back to NONE right
        // after.
        Bitmap.setPacking(Bitmap.Packing.DEFAULT);
        long t = PlatformService.getCurrentTimeMillis();
        loadAtlasFolder("maps/episode1/area05/mission01/gameData");
        // The sorting must happen before addPixmapsToAtlas, which registers every image under the
        // path it was loaded from.
        sortPixmaps();
        addPixmapsToAtlas();
        // The time logged covers loading, sorting and adding, but not Bitmap initialisation.
        Debug.logInfo("time: " + (PlatformService.getCurrentTimeMillis() - t));
        Bitmap.setPacking(Bitmap.Packing.NONE);
        // Waits 1000 ms, then ends the process, so no frame of this view is expected to run.
        PlatformService.sleepThread(1000);
        PlatformService.exitGame();
    }

    @Override
    public void update()
    {

    }

    @Override
    public void updateSubViews()
    {
        // The flag turns away a second call while one is running and is cleared at the end.
        if(disposed) return;
        disposed = true;
        pixmaps = null;
        disposed = false;
    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onUpdate()
    {

    }

    @Override
    public void setNextViewId(int nextViewId)
    {
        super.setNextViewId(nextViewId);
    }

    public final void loadAtlasFolder(String folder) {
        Debug.logInfo("atlastest load: " + folder);
        // Entries are names relative to folder, so each is joined with "/" to the folder path. For
        // example, "gameData" and "a.png" give "gameData/a.png".
        String[] files = LoadResources.listAssetNames(folder);
        for (int f = 0; f < files.length; f++) {
            String key = folder + "/" + files[f];
            // The match is case-sensitive, so a name ending in ".PNG" goes to the directory check
            // and is not loaded.
            if(key.endsWith(".png")) {
                Pixmap image = new Pixmap(Gdx.files.internal(key));
                pixmaps.add(image);
                // The path lookup is keyed by the image itself, so addPixmapsToAtlas can find
                // each image's path.
                pathLookup.put(image, key);
            } else {
                // Directories are searched recursively with their full key, so nested paths build
                // up. Files that are neither PNG nor a directory are skipped.
                if(Gdx.files.internal(key).isDirectory()) {
                    loadAtlasFolder(key);
                }
            }
        }
    }

    @Override
    public void draw(PolygonSpriteBatch renderContext)
    {

    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch renderContext, float v)
    {

    }

    @Override
    public void onResume()
    {

    }

    @Override
    public int getLastViewId()
    {
        return super.getLastViewId();
    }

    @Override
    public void deallocate()
    {
        // updateSubViews must run before DeallocateStatic.deallocateAll.
        updateSubViews();
        DeallocateStatic.deallocateAll();
    }

    @Override
    public void paint3D(ModelBatch modelBatch)
    {

    }

    @Override
    public void onKeyReleased(int keyCode, int id)
    {

    }

    @Override
    public void onSwipe(int direction, int pointerId)
    {

    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y)
    {

    }

    @Override
    public void onKeyPressed(int keyCode, int id)
    {

    }

    @Override
    public void onUserSelection(int id, int selection, String[] values)
    {

    }

    @Override
    public void onUserInput(int id, String text)
    {

    }

    @Override
    public void onFocusLost()
    {
        super.onFocusLost();
    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y)
    {

    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y)
    {

    }

    public final void addPixmapsToAtlas() {
        // Fails if updateSubViews has already set pixmaps to null.
        for(Pixmap image : pixmaps) {
            // Images are added in the current order of pixmaps, so the order left by sortPixmaps
            // decides the order they are added.
            Bitmap.addToDefaultAtlas(pathLookup.get(image), image);
        }
    }

    public final void sortPixmaps() {
        // The whole list is passed to Bitmap.sortForDefaultAtlas.
        Bitmap.sortForDefaultAtlas(pixmaps);
    }

    @Override
    public void onTextInput(String s)
    {
        super.onTextInput(s);
    }

    @Override
    public void onMessage(String s)
    {
        super.onMessage(s);
    }
}
