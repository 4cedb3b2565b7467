/*
 * Places a rectangular trigger that plays a sound through SoundManager once an activator entity,
 * or the active player, enters it, and keeps that playback's volume matched to soundVolume. The
 * constructor reads map properties, hashes the file path into soundId and loads the sound;
 * loadTutorialEntities resolves a named activator. Each onUpdateAnimation polls the trigger until
 * it fires once, then updatePlayback refreshes the volume every 31 calls and restarts a silenced
 * looping sound when volume returns. playbackId and isSilenced carry playback state between these
 * calls, cinematic actions and switch events.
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
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;

public class SoundNode extends Entity {
    public Rect triggerRect;

    public String filePath;
    /**
     * isSilenced marks a sound this node stopped on a timeline reset or at zero volume, as opposed
     * to an explicit stop, so updatePlayback may restart it.
     */
    public boolean hasStarted, isSilenced;
    public float volume;
    /**
     * soundId is the hash of filePath; volumeCheckTimer counts update calls between volume
     * refreshes.
     */
    public int soundId, loopCount, volumeCheckTimer;

    public Entity activator;
    public boolean activatedByPlayer, hasActivator;

    public boolean isDisposed = false;
    /**
     * A value of -1 means nothing has been played yet. Every other value is a handle returned by
     * SoundManager.playSound.
     */
    public long playbackId = -1;

    public SoundNode(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);

        loadProperties(entityMapInfo.properties);
    }

    @Override
    public void loadTutorialEntities() {
        super.loadTutorialEntities();

        if(hasActivator) {
            String activatedById = mapInfo.properties.get("activateBy");
            activator = PolygonMap.namedEntities.get(activatedById);
        }
    }


    @Override
    public void moveBy(float dx, float dy, float dr, float sin, float cos) {
        super.moveBy(dx, dy, dr, sin, cos);
        // The trigger rectangle is shifted by the same delta and keeps its size; the rotation
        // arguments dr, sin and cos are not applied to it.
        float x = triggerRect.getLeft();
        float y = triggerRect.getTop();
        float w = triggerRect.getWidth();
        float h = triggerRect.getHeight();
        triggerRect.set(x + dx, y + dy, w, h);
    }


    @Override
    public void onPostCreate() {
        // The edges are copied back from triggerRect, so isVisibleIn tests the trigger rectangle.
        left = triggerRect.left;
        right = triggerRect.right;

        top = triggerRect.top;
        bottom = triggerRect.bottom;
    }

    @Override
    public void update() {
    }

    @Override
    public void resetEntity() {

    }

    @Override
    public void onUpdateAnimation() {
        triggerRect.apply();
        if (!hasStarted) {

            // hasStarted is set only here, so plays from switches or cinematics never stop this
            // polling.
            if (isActivatorInside()){
                playSound();
                hasStarted = true;
            }

        }
        // Runs on every update, but does nothing until playbackId holds a handle.
        updatePlayback();
    }

    public final void updatePlayback(){
        if (playbackId != -1) {
            volumeCheckTimer++;
            // The timer reaches 31 on the 31st call after a reset; fadeVolume then runs and
            // counting restarts from 0.
            if (volumeCheckTimer > 30) {
                fadeVolume();
                volumeCheckTimer = 0;
            }
            // restart a looping sound that was silenced once the volume is audible again
            if (isSilenced && loopCount == -1 && soundVolume * volume > 0.0f) {
                playSound();
                isSilenced = false;
            }
        }
    }

    public final boolean isActivatorInside() {
        Entity activator = this.activator;
        if (activatedByPlayer)
            activator = ViewGameplay.playerQuery.getActivePlayer();

        if (activator == null)
            return false;
        else
            return (triggerRect.contains(activator.position));
    }

    public final void playSound(){
        Sound sound = SoundManager.getSound(soundId);
        // Playback starts only when the previous handle is not still playing, so repeated triggers
        // do not stack copies. The sound loops only when loopCount is -1, and the returned handle
        // replaces playbackId.
        if(!sound.isPlaying(playbackId)){
            String log = "ONCE DECOPOLY SOUND from " + this + ", path: ";
            playbackId = SoundManager.playSound(soundId, (soundVolume*volume), loopCount == -1, log);
        }
    }

    public final void updateScaledBounds() {

        left = position.x + mapInfo.bounds[0] * getScaleX();
        right = position.x + mapInfo.bounds[2] * getScaleX();

        top = position.y + mapInfo.bounds[1] * getScaleY();
        bottom = position.y + mapInfo.bounds[3] * getScaleY();
    }

    @Override
    public void handleCinematicEvent(String action, String[] data, Cinematic source) {
        super.handleCinematicEvent(action, data, source);
        if (action.equals("playSound")){
            playSound();
        }
        else if(action.equals("stopSound")){
            stopSound();
            // Clearing isSilenced after an explicit stop keeps updatePlayback from restarting a
            // looping sound.
            isSilenced = false;
        }
    }

    public final void stopSound(){
        // playbackId keeps its value after stopping, so updatePlayback continues to poll that
        // handle.
        SoundManager.stopSound(soundId, playbackId);
    }

    @Override
    public void onEvent(int cameraIndex) {

    }

    @Override
    public void onEventWithData(int flagID, float onOff, String clickedUI) {
    }

    @Override
    public void onSwitchFloatEvent(Switch_v2 sender, String extra, float value) {

        // Matched case-insensitively; 0 stops, any other value plays, with no hasStarted guard
        // beyond playSound's own is-playing check.
        if (extra.equalsIgnoreCase("playSound")){
            if(value == 0){ //play switched off
                stopSound();
                isSilenced = false;
            }
            else{
                playSound();
            }
        }
    }

    @Override
    public boolean hasCollision() {
        return false;
    }

    @Override
    public boolean isVisibleIn(Rect bounds) {
        // Strict overlap test: rectangles sharing only an edge are not visible in each other.
        return left < bounds.right && right > bounds.left && top < bounds.bottom && bottom > bounds.top;
    }

    public final void loadProperties(DictionaryKeyValue<String, String> properties) {
        updateScaledBounds();

        triggerRect = new Rect(left, top, right - left, bottom - top);

        // Unlike MusicNode there is no level-wide path; a comma-separated list picks one file at
        // random.
        String path = properties.getOrDefault("filePath", "");
        String[] fileNames;
        if(path.contains(",")) {
            fileNames = Utility.splitString(path, ",");
            path = fileNames[PlatformService.randomIntBelow(fileNames.length)];
        }

        filePath = path;
        // The id is derived from the chosen path, so nodes picking the same file get the same
        // soundId.
        soundId = PlatformService.computeStringHash(filePath);
        SoundManager.loadSound(soundId, filePath);
        volume = Float.parseFloat(properties.getOrDefault("volume", "1"));
        // The default -1 means loop; updatePlayback also restarts a silenced sound only for this
        // value.
        loopCount = Integer.parseInt(properties.getOrDefault("loopCount", "-1"));
        Float.parseFloat(properties.getOrDefault("pitch", "0"));

        String activateBy = properties.getOrDefault("activateBy", "");
        activator = null;
        activatedByPlayer = false;

        // "player" tracks the active player on each check; any other non-empty value is an entity
        // name resolved in loadTutorialEntities.
        if (activateBy.equals("player"))
            activatedByPlayer = true;
        else if (!activateBy.equals(""))
            hasActivator = true;
    }

    @Override
    public void release() {
        // Makes release idempotent: a second call returns before super.release runs again.
        if(isDisposed)
            return;
        isDisposed = true;

        if(triggerRect != null){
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
        if (Debug.debugEnabled && Debug.collisionsAndPaths){
            int r;
            int g;
            int b;
            if(hasStarted){
                r = 72;
                g = 61;
                b = 139;
            }
            else{
                r = 128;
                g = 128;
                b = 128;
            }
            Bitmap.draw(renderContext, triggerRect.getLeft() - cameraOffset.x, triggerRect.getTop() - cameraOffset.y, triggerRect.getWidth(), triggerRect.getHeight(), r, g, b, 100);
            Bitmap.drawText(renderContext, "path:  " + filePath, triggerRect.getLeft() - cameraOffset.x, triggerRect.getTop() - cameraOffset.y, 255, 255, 255, 100, 0.5f);
        }
    }

    @Override
    public void resetTimelineAndAnimation() {
        // check if sound is still playing
        super.resetTimelineAndAnimation();
        // A still-playing sound is stopped and flagged silenced, so updatePlayback restarts it
        // later if it loops and the volume is above zero.
        if(SoundManager.isSoundPlaying(soundId, playbackId)){
            stopSound();
            isSilenced = true;
        }
    }

    public final void fadeVolume(){
        Sound sound = SoundManager.getSound(soundId);
        // Pushes soundVolume*volume onto the live playback; when that product is 0 or less the
        // sound is stopped and flagged isSilenced for updatePlayback to restart later.
        if(sound.isPlaying(playbackId)){
            sound.setVolume(playbackId, (soundVolume*volume));
            if((soundVolume*volume) <= 0.0f){
                stopSound();
                isSilenced = true;
            }
        }
    }

}
