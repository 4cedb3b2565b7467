/*
 * Places a rectangular trigger in the level that starts background music through MusicManager when
 * an activator entity, or the active player, stands inside it. The constructor reads map
 * properties into the trigger rectangle, file path, volume, loop count and activation mode.
 * loadTutorialEntities then resolves a named activator, and onUpdateAnimation polls the activator
 * each update until the music has started. Cinematic actions and switch float events can also
 * play, stop, pause or resume music directly. The static currentMusicName is shared by all
 * instances and records the name of the node that last started music.
 */
package com.taltavik.gamemanager.sound;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

public class MusicNode extends Entity {
    public Rect triggerRect;

    public boolean hasStarted;
    /**
     * Shared by every MusicNode and set only by tryPlayMusic; it stays null until some node has
     * started music.
     */
    public static String currentMusicName;
    public String filePath;
    public float volume;
    public int loopCount;
    public Entity activator;
    public boolean activatedByPlayer, hasActivator;
    public boolean playSuddenly;

    public boolean isDisposed = false;

    public MusicNode(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);

        loadProperties(entityMapInfo.properties);


    }

    @Override
    public void update() {
    }

    public void tryPlayMusic() {
        // skip when the level has not changed
        if (isCurrentLevel()) {
            // Returning here leaves hasStarted false, so onUpdateAnimation calls this again on
            // each update while the activator stays inside.
            return;
        }
        playMusic();

        // Set only after playMusic, so the polling in onUpdateAnimation stops once music has
        // actually been started.
        hasStarted = true;
        currentMusicName = name;
    }

    public final boolean isActivatorInside() {
        // A local copy lets the player override apply to this call only, without overwriting the
        // configured activator field.
        Entity activator = this.activator;
        if (activatedByPlayer)
            activator = ViewGameplay.playerQuery.getActivePlayer();

        if (activator == null)
            return false;
        else
            return (triggerRect.contains(activator.position));
    }

    public static String getCurrentMusicName(){
        return currentMusicName;
    }

    public final boolean isCurrentLevel() {
        // True only when both levels are known and share a levelId; a null on either side counts
        // as a level change and lets music start.
        return ViewGameplay.currentLevel != null && ViewGameplay.previousLevel != null && ViewGameplay.currentLevel.levelId == ViewGameplay.previousLevel.levelId;
    }

    public void playMusic() {
        // playSuddenly cuts to the track at once; otherwise the track is queued behind one already
        // playing, or faded in from silence. Every path then reports this node to MusicManager.
        if (playSuddenly) {
            MusicManager.playNow(volume * 1.0f, filePath, loopCount);
        } else if (MusicManager.isPlaying()) {
            MusicManager.queueTrack(volume * 1.0f, filePath, loopCount);
        } else {
            MusicManager.playWithFadeIn(volume * 1.0f, filePath, loopCount);
        }
        MusicManager.onMusicNode(this);
    }


    @Override
    public void resetEntity() {

    }


    /**
     * The edges are copied back from triggerRect, so culling uses the trigger rectangle.
     */
    @Override
    public void onPostCreate() {
        left = triggerRect.left;
        right = triggerRect.right;

        top = triggerRect.top;
        bottom = triggerRect.bottom;
    }

    @Override
    public void onUpdateAnimation() {
        triggerRect.apply();
        // Polling stops once hasStarted is true; a playMusic switch event with a value other than
        // 1 clears it so the trigger can fire again.
        if (!hasStarted) {
            if (isActivatorInside())
                tryPlayMusic();
        }

    }

    public final void updateScaledBounds() {


        // Map bounds are offsets from position, scaled per axis: with position.x 100, bounds[0]
        // -20, bounds[2] 20 and scaleX 2, left is 60 and right is 140.
        left = position.x + mapInfo.bounds[0] * getScaleX();
        right = position.x + mapInfo.bounds[2] * getScaleX();

        top = position.y + mapInfo.bounds[1] * getScaleY();
        bottom = position.y + mapInfo.bounds[3] * getScaleY();
    }

    @Override
    public boolean hasCollision() {
        return false;
    }

    @Override
    public void loadTutorialEntities() {
        super.loadTutorialEntities();

        if (hasActivator) {
            // loadProperties keeps only the hasActivator flag, so the raw property is read again
            // here to look the entity up by name.
            String activatedById = mapInfo.properties.get("activateBy");
            activator = PolygonMap.namedEntities.get(activatedById);
        }
    }

    @Override
    public void handleCinematicEvent(String action, String[] data, Cinematic source) {
        super.handleCinematicEvent(action, data, source);
        // Cinematic actions bypass the trigger and the same-level check: playMusic here changes
        // neither hasStarted nor currentMusicName, and stop, pause and resume act on
        // MusicManager's current track.
        if (action.equals("playMusic")) {
            playMusic();
        } else if (action.equals("stopMusic")) {
            MusicManager.stopCurrent();
        } else if (action.equals("pause")) {
            MusicManager.pauseCurrent();
        } else if (action.equals("resume")) {
            MusicManager.resumeCurrent();
        }
    }

    @Override
    public void onEvent(int cameraIndex) {

    }

    @Override
    public void onEventWithData(int flagID, float onOff, String clickedUI) {
    }

    @Override
    public void onSwitchFloatEvent(Switch_v2 source, String eventName, float data) {
        // pause music
        if (eventName.equals("pause")) {
            // Only a value of exactly 1.0 acts; any other value for pause or resume is ignored.
            if (data == 1.0f) {
                MusicManager.pauseCurrent();
            }
        } else if (eventName.equals("resume")) {
            if (data == 1.0f) {
                MusicManager.resumeCurrent();
            }
        }

        if (eventName.equals("playMusic")) {
            // A value of 1 starts music once; any other value stops the current track and clears
            // hasStarted so the music can be started again.
            if (data == 1.0f) {   //play switched on
                if (!hasStarted)
                    tryPlayMusic();
            } else   //play switched off
            {
                stopAllMusic();
                hasStarted = false;
            }
        }
    }

    @Override
    public boolean isInRect(Rect rect) {
        // Comparisons are strict, so rectangles that only touch do not overlap: right 100 against
        // rect.left 100 gives false.
        return left < rect.right && right > rect.left && top < rect.bottom && bottom > rect.top;
    }

    @Override
    public boolean isVisibleIn(Rect bounds) {
        return isInRect(bounds);
    }

    /**
     * updateScaledBounds must run first, because triggerRect is built from the edges it sets.
     */
    public final void loadProperties(DictionaryKeyValue<String, String> properties) {
        updateScaledBounds();

        // Rect takes left, top, width and height, derived here from the edges just computed.
        triggerRect = new Rect(left, top, right - left, bottom - top);

        // A level-wide musicPath takes precedence; the node's own filePath property is used only
        // when the level's path is empty.
        String path = LevelInfo.getCurrentLevel().musicPath;
        if (path.equals(""))
            path = properties.getOrDefault("filePath", "");

        Debug.logInfo("MUSIC NODE: FILE PATH: " + path);
        if (path.contains(",")) {
            String[] fileNames = Utility.splitString(path, ",");

            for (int i = 0; i < fileNames.length; i++) {
                Debug.logInfo("MUSIC NODE: SOUND NAME: " + fileNames[i]);
            }

            // A comma-separated list picks one entry at random, once per node creation.
            path = fileNames[PlatformService.randomIntBelow(fileNames.length)];
        }

        filePath = path;
        // Defaults are volume 1 and loopCount -1; a non-numeric property makes parsing throw
        // NumberFormatException during construction.
        volume = Float.parseFloat(properties.getOrDefault("volume", "1"));
        loopCount = Integer.parseInt(properties.getOrDefault("loopCount", "-1"));

        String activateBy = properties.getOrDefault("activateBy", "");
        activator = null;
        activatedByPlayer = false;

        // "player" tracks the active player on each check; any other non-empty value is an entity
        // name resolved in loadTutorialEntities.
        if (activateBy.equals("player"))
            activatedByPlayer = true;
        else if (!activateBy.equals(""))
            hasActivator = true;

        // Only the presence of the playSuddenly key matters, not its value; paths containing
        // bossFight also start immediately.
        if(properties.containsKey("playSuddenly") || filePath.contains("bossFight")){
            playSuddenly = true;
        }
    }

    @Override
    public void release() {
        // Makes release idempotent: a second call returns before super.release runs again.
        if (isDisposed)
            return;
        isDisposed = true;

        if (triggerRect != null) {
            triggerRect.dispose();
        }
        triggerRect = null;

        // The activator belongs to the map (PolygonMap.namedEntities), so only the reference is
        // dropped.
        activator = null;

        super.release();

    }

    @Override
    public void paint(PolygonSpriteBatch renderContext, Point cameraOffset) {
        // Debug overlay: the trigger area is tinted by hasStarted and labelled with the chosen
        // file path, shifted by the camera offset.
        if (Debug.debugEnabled && Debug.collisionsAndPaths) {
            int r;
            int g;
            int b;
            if (hasStarted) {
                r = 72;
                g = 61;
                b = 139;
            } else {
                r = 128;
                g = 128;
                b = 128;
            }
            Bitmap.draw(renderContext, triggerRect.getLeft() - cameraOffset.x, triggerRect.getTop() - cameraOffset.y, triggerRect.getWidth(), triggerRect.getHeight(), r, g,  b, 100);
            Bitmap.drawText(renderContext, "path:  " + filePath, triggerRect.getLeft() - cameraOffset.x, triggerRect.getTop() - cameraOffset.y, 255, 255, 255, 100, 0.5f);
        }
    }

    public static void stopAllMusic() {
        // Static, so it stops the current track whichever node started it.
        MusicManager.stopCurrent();
    }

}
