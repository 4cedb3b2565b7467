/*
 * Groups named map entities (actors) listed in a per-cinematic JSON snippet and runs their
 * timelines together as one sequence. loadActors resolves each actor, gives it a timeline manager
 * keyed by this cinematic's id, computes the duration and plays at once when the "activate" field
 * is present. play puts the cinematic on CinematicManager's active list and starts every actor.
 * Actors report back through onActorFinished, which empties pendingActors and then either restarts
 * for another loop or stops. The min/max bounds give the area used for the on-screen test and the
 * debug box.
 */
package com.taltavik.gamemanager.cinematic;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugEntityEditor;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.decorations.DecorationAnimation;
import com.taltavik.gamemanager.decorations.DecorationImage;
import com.taltavik.gamemanager.decorations.DecorationPolygon;
import com.taltavik.gamemanager.decorations.DecorationPolygonMoving;
import com.taltavik.newgameproject.AssetsBundleManager;
import com.taltavik.newgameproject.CameraObject;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;

public class Cinematic extends Entity {
    public DictionaryKeyValue<String, Entity> actorsByName;
    public ArrayList<Entity> actors;
    public ArrayList<Entity> timelineActors;
    public float duration;
    /**
     * Only flipped by reverse and shown in the debug text; the actor timelines keep their own
     * direction.
     */
    public int direction = 1;
    public String triggerName;
    public boolean disposed = false;
    public PolygonMap polygonMap;
    /**
     * Parsed from the "loopCount" custom field, default 1; remainingLoops counts down from it.
     */
    public int loopCount;
    public boolean activateOnStart;
    /**
     * Decremented each time every pending actor has finished; the cinematic stops when it reaches
     * exactly zero, so a loopCount of 0 or less passes zero and keeps restarting.
     */
    public int remainingLoops;
    /**
     * World-space bounds: set from position plus the bounds offsets, shifted by moveBy and widened
     * in onUpdateAnimation to take in the timeline actors.
     */
    public float minX;
    public float maxX;
    public float minY;
    public float maxY;
    public boolean playing;
    /**
     * Actors whose current pass has not finished; the value is always 1, so it is used as a set.
     */
    public DictionaryKeyValue<Entity, Integer> pendingActors;
    public boolean selected;
    // Registered in CinematicManager.updatableById as well when set.
    public boolean updatable;

    /**
     * tileWH is the position and bounds holds offsets in the order minX, minY, maxX, maxY; e.g.
     * position (100, 200) with bounds (-10, -20, 30, 40) gives x 90..130 and y 180..240. A
     * non-integer loopCount makes parseInt throw. The mere presence of "activate" sets
     * activateOnStart, whatever its value.
     */
    public Cinematic(String name, float[] tileWH, float[] bounds, DictionaryKeyValue<String, String> customFieldList, PolygonMap polygonMap, EntityMapInfo mapInfo) {
        super(mapInfo);
        this.name = name;
        position = new Point(tileWH[0], tileWH[1]);
        this.polygonMap = polygonMap;
        String temp = customFieldList.getOrDefault("loopCount", "1");
        loopCount = Integer.parseInt(temp);
        activateOnStart = customFieldList.containsKey("activate");
        remainingLoops = loopCount;
        minX = tileWH[0] + bounds[0];
        minY = tileWH[1] + bounds[1];
        maxX = tileWH[0] + bounds[2];
        maxY = tileWH[1] + bounds[3];
        pendingActors = new DictionaryKeyValue<>();

    }

    /**
     * The playing guard keeps the cinematic from being added twice to the active list; playing is
     * set only after the actors are started and the pending set is filled.
     */
    public void play() {
        if (playing) {
            Debug.logInfo("Cinematic " + name + " is Already Active");
            return;
        }
        Debug.logInfo("Activate Cinematic: " + name);
        CinematicManager.addActive(this);
        for (int i = 0; i < actors.size(); i++) {
            actors.get(i).startCinematic(this);
        }
        resetPending();
        playing = true;
    }

    /**
     * Starts from a very low value and keeps the largest maxTime among the actors' timelines for
     * this id, so with no actors the duration stays at that value. Every actor must already hold a
     * timeline under getId().
     */
    public void refreshDuration() {
        duration = -2.1474836E9F;
        for (int i = 0; i < actors.size(); i++) {
            if (duration <= actors.get(i).timeLineManagers.get(getId()).maxTime) {
                duration = actors.get(i).timeLineManagers.get(getId()).maxTime;
                actors.get(i).timeLineManagers.get(getId()).getSerialNumber();
            }
        }
    }

    public final void loadActors() {


        // Gameplay uses the current level's map folder; other views take the part of mapPath after
        // "GUI/" up to the last slash, e.g. "assets/GUI/shop/map.tmx" gives "maps/GUI/shop".
        String mapFolderName;
        if (GameManager.currentView instanceof ViewGameplay) {
            mapFolderName = LevelInfo.getMapPathBase(LevelInfo.getCurrentLevel());
        } else {
            String path = mapInfo.mapPath;
            String v = "GUI";
            path = path.substring(path.indexOf(v) + v.length() + 1, path.lastIndexOf("/"));
            mapFolderName = "maps/GUI/" + path;
        }
        // A true result ends loading here, so actors and the actor maps stay as they were (null on
        // first load) and later calls that loop over actors need them set.
        if (AssetsBundleManager.ensureBundleReady(mapFolderName + "/Snippets/" + name + ".json")) {
            return;
        }

        FileHandle jsonFile = AssetsBundleManager.getBundleFile(mapFolderName + "/Snippets/" + name + ".json");
        JsonValue snippetJson = new JsonReader().parse(jsonFile);

        actorsByName = new DictionaryKeyValue<>();
        actors = new ArrayList<>();
        timelineActors = new ArrayList<>();
        JsonValue actorsJsonArray = snippetJson.get("actors");
        for (int i = 0; i < actorsJsonArray.size; i++) {
            JsonValue actorJsonValue = actorsJsonArray.get(i);
            // Single quotes are stripped from the JSON key before it is looked up among the named
            // entities.
            String key = actorJsonValue.name.replaceAll("'", "");
            Entity entity = PolygonMap.namedEntities.get(key);
            if (entity == null) {
                // GUI button colliders are not named entities themselves; findPolyActor maps the
                // collider layer to the entity named by its belongsTo property.
                if (key.contains("GUI_Button_Collider")) {
                    entity = findPolyActor(key);
                }
            }

            if (entity != null) {
                actorsByName.put(key, entity);
                actors.add(entity);
                // setup.scale.x and y are read for every resolved actor before the type check, so
                // they must exist even for actors that ignore them.
                float x = Float.parseFloat(actorJsonValue.get("setup").get("scale").getString("x"));
                float y = Float.parseFloat(actorJsonValue.get("setup").get("scale").getString("y"));
                // Only DecorationPolygon and CameraObject actors take the snippet's scale and z
                // rotation; all others are reset to unit scale and zero rotation.
                if (!(entity instanceof DecorationPolygon || entity instanceof CameraObject)) {
                    entity.scaleVector.x = 1;
                    entity.scaleVector.y = 1;
                    entity.orientation.z = 0;
                } else {
                    entity.scaleVector.x = x;
                    entity.scaleVector.y = y;
                    entity.orientation.z = Float.parseFloat(actorJsonValue.get("setup").get("rotation").getString("z"));
                }

                // The timeline is stored under this cinematic's id, the key every other method
                // here uses to reach it.
                EntityTimeLineManager entityTimeLineManager = EntityTimeLineManager.parseManager(actorJsonValue, this, entity);
                entity.addTimeline(getId(), entityTimeLineManager);
                // timelineActors are the ones updated in onUpdateAnimation: animations apart from
                // the two excluded type codes, images, and polygons that are not
                // DecorationPolygonMoving.
                if ((entity instanceof DecorationAnimation && entity.type != 99914 && entity.type != 99915) || entity instanceof DecorationImage || (!(entity instanceof DecorationPolygonMoving) && entity instanceof DecorationPolygon))
                    timelineActors.add(entity);

                Debug.logInfo("actorJsonValue " + key + " added for node " + name);

            }
        }
        // The duration has to be known before play below can start the actors.
        refreshDuration();

        if (activateOnStart)
            play();


        Debug.logInfo("Cinematic duration " + duration);

    }

    /**
     * The actors null check lets stop run before loadActors has filled the list; unregister needs
     * CinematicManager's active list to exist.
     */
    public void stop() {
        Debug.logInfo("Deactivate cineamtic: "+this);
        // Resetting first clears playing and restores the loop count, so a later play runs
        // again.
        onResetEntity();
        CinematicManager.unregister(this);
        if (actors != null) {
            for (int i = 0; i < actors.size(); i++) {
                actors.get(i).endCinematic(this);
            }
        }
    }

    /**
     * Setting each actor timeline's direction to 0 freezes it; playing and the pending set are
     * left as they are.
     */
    public final void pause() {
        Debug.logInfo("pause cinematic: " + name);
        for (int i = 0; i < actors.size(); i++) {
            actors.get(i).timeLineManagers.get(getId()).direction = 0;
        }
    }

    /**
     * Same maximum search as refreshDuration, but each timeline is rebuilt first so maxTime
     * reflects its current data.
     */
    public void refreshTimelines() {
        duration = -2.1474836E9F;
        for (int i = 0; i < actors.size(); i++) {
            actors.get(i).timeLineManagers.get(getId()).refreshTimeLines();
            if (duration <= actors.get(i).timeLineManagers.get(getId()).maxTime) {
                duration = actors.get(i).timeLineManagers.get(getId()).maxTime;
                actors.get(i).timeLineManagers.get(getId()).getSerialNumber();
            }
        }
    }

    /**
     * Fills the pending set with every actor; actors must not be null here.
     */
    public final void resetPending() {
        pendingActors.clear();
        for (int i = 0; i < actors.size(); i++) {
            pendingActors.put(actors.get(i), 1);
        }
    }

    /**
     * Used between loops: unlike play it leaves the active list and playing alone and marks each
     * actor cinematicActive before starting it again.
     */
    public void restart() {
        for (int i = 0; i < actors.size(); i++) {
            Entity entity = actors.get(i);
            entity.cinematicActive = true;
            entity.startCinematic(this);
        }
        resetPending();
    }

    /**
     * Always sets direction 1, whatever the cinematic's own direction field holds after reverse.
     */
    public final void resume() {
        Debug.logInfo("resume cinematic: " + name);
        for (int i = 0; i < actors.size(); i++) {
            actors.get(i).timeLineManagers.get(getId()).direction = 1;
        }
    }

    /**
     * Only the sign of the cinematic's direction changes here; each actor is told through
     * stopCinematic.
     */
    public void reverse() {
        direction = -direction;
        for (int i = 0; i < actors.size(); i++) {
            actors.get(i).stopCinematic(this);
        }
    }

    @Override
    public void resetEntity() {
    }

    @Override
    public void loadTutorialEntities() {
        loadActors();
    }

    /**
     * Shifting the bounds with the entity keeps isInRect and the debug box in step with the new
     * position.
     */
    @Override
    public void moveBy(float dx, float dy, float dr, float sin, float cos) {
        super.moveBy(dx, dy, dr, sin, cos);
        minX += dx;
        maxX += dx;
        minY += dy;
        maxY += dy;
    }

    @Override
    public void onSwitchStringEvent(Switch_v2 aSwitch, String stringKey, String id) {
        // Only keys containing "activate" are handled; an id of "0" or "0.0" stops, any other
        // string plays.
        if (stringKey.contains("activate")) {
            if (!id.equals("0.0") && !id.equals("0")) {
                play();
            } else {
                stop();
            }
        }
    }

    @Override
    public boolean isInRect(Rect rect) {
        // Maps of type 100 count every cinematic as inside the rect.
        if (PolygonMap.getInstance().mapType == 100) return true;

        // Strict overlap test with top above bottom; touching edges do not count, so bounds x
        // 90..130 against a rect whose left is 130 is outside.
        return (minX < rect.right && maxX > rect.left && minY < rect.bottom && maxY > rect.top);
    }

    @Override
    public void onEvent(int eventID) {
    }

    @Override
    public void onEventWithData(int eventID, float data, String stringData) {
    }

    @Override
    public void update() {
    }

    @Override
    public void paint(PolygonSpriteBatch renderContext, Point cameraDrawPos) {

        // Debug text shows the direction and on/off state, hidden while the entity editor is open.
        if (Debug.debugEnabled && !DebugEntityEditor.editorEnabled) {
            String directionStr = "Direction:" + direction;
            Bitmap.drawText(renderContext, directionStr, position.x, position.y + 25, cameraDrawPos);
            if (playing)
                directionStr = "on ";
            else
                directionStr = "off ";
            Bitmap.drawText(renderContext, directionStr, position.x, position.y + 50, cameraDrawPos);

        }

        if (Debug.collisionsAndPaths) {
            drawBones(renderContext, cameraDrawPos);
            drawLinks(renderContext, cameraDrawPos);
        }
    }

    /**
     * The trigger name is stored even when play returns early because the cinematic is already
     * playing.
     */
    public void activateByTrigger(String triggerName) {
        this.triggerName = triggerName;
        play();
    }

    /**
     * Returns the entity named by the belongsTo property of the first collision poly whose layer
     * name equals key, or null when no layer matches.
     */
    public final Entity findPolyActor(String key) {
        for (int i = 0; i < PolygonMap.getInstance().collisionPolys.size(); i++) {
            CollisionPoly poly = PolygonMap.getInstance().collisionPolys.get(i);
            if (poly.layerName.equals(key)) {
                key = poly.properties.get("belongsTo");
                return PolygonMap.namedEntities.get(key);
            }
        }
        return null;
    }

    /**
     * Restores the loop count and refills the pending set when actors exist, then clears playing
     * so play can run again.
     */
    @Override
    public void onResetEntity() {
        remainingLoops = loopCount;
        if (actors != null) {
            resetPending();
        }
        playing = false;
    }

    @Override
    public void release() {
        // The flag blocks re-entrant calls while actors and the map are released, and is cleared
        // at the end.
        if (disposed) return;
        disposed = true;
        if (actorsByName != null) {
            Iterator<String> keySetIterator = actorsByName.iterator2();
            while (keySetIterator.moveNext()) {
                if (actorsByName.get(keySetIterator.getCurrent()) != null)
                    actorsByName.get(keySetIterator.getCurrent()).release();
            }
            actorsByName.clear();
        }
        actorsByName = null;
        if (actors != null) {
            for (int i = 0; i < actors.size(); i++) {
                if (actors.get(i) != null)
                    actors.get(i).release();
            }
            actors.clear();
        }
        actors = null;
        if (timelineActors != null) {
            for (int i = 0; i < timelineActors.size(); i++) {
                if (timelineActors.get(i) != null)
                    timelineActors.get(i).release();
            }
            timelineActors.clear();
        }
        timelineActors = null;

        if (polygonMap != null) {
            polygonMap.deallocate();
        }
        polygonMap = null;
        super.release();
        disposed = false;
    }

    @Override
    public void resetTimelineAndAnimation() {
        // Passes the reset on to every actor; actors must be loaded.
        for (int i = 0; i < actors.size(); i++) {
            actors.get(i).resetTimelineAndAnimation();
        }
    }

    @Override
    public void onUpdateAnimation() {
        // Called for each active cinematic by CinematicManager.updateActive. The bounds only ever
        // grow here: x range from getX, y range from getBottom and getTop. Entities of the two
        // listed type codes are marked rendered, and those visible in paintRect are queued on
        // polygonMap.
        for (int i = 0; i < timelineActors.size(); i++) {
            Entity entity = timelineActors.get(i);
            entity.updateEntity();
            if (entity.type == 99913 || entity.type == 9991) {
                PolygonMap.getInstance().renderedEntityIds.put(entity.id, 1);
            }
            minX = Math.min(minX, entity.getX());
            maxX = Math.max(maxX, entity.getX());
            minY = Math.min(minY, entity.getBottom());
            maxY = Math.max(maxY, entity.getTop());
            if (entity.isVisibleIn(PolygonMap.paintRect)) polygonMap.addUpdateEntity(entity);

        }
    }

    @Override
    public void onSwitchFloatEvent(Switch_v2 aSwitch, String stringKey, float id) {
        // Checks run in order, so a key containing "activate" is never treated as reverse, pause
        // or resume; any nonzero value plays.
        if (stringKey.contains("activate")) {
            if (id != 0) {
                play();
            } else {
                stop();
            }
        } else if (stringKey.contains("reverse")) {
            reverse();
        } else if (stringKey.contains("pause")) {
            pause();
        } else if (stringKey.contains("resume")) {
            resume();
        }

    }

    @Override
    public void drawBones(PolygonSpriteBatch renderContext, Point drawPoint) {


        // Name at the min corner; unselected boxes use a different colour per side, the selected
        // one is all green.
        Bitmap.drawText(renderContext, name, minX, minY + Bitmap.getFontSize(), drawPoint);
        if (!selected) {
            Bitmap.drawLine(renderContext, minX - drawPoint.x, minY - drawPoint.y,
                    minX - drawPoint.x, maxY - drawPoint.y, 3, 255, 255, 0, 255);
            Bitmap.drawLine(renderContext, maxX - drawPoint.x, minY - drawPoint.y,
                    maxX - drawPoint.x, maxY - drawPoint.y, 3, 255, 150, 0, 255);
            Bitmap.drawLine(renderContext, maxX - drawPoint.x, minY - drawPoint.y,
                    minX - drawPoint.x, minY - drawPoint.y, 3, 64, 224, 208, 255);
            Bitmap.drawLine(renderContext, maxX - drawPoint.x, maxY - drawPoint.y,
                    minX - drawPoint.x, maxY - drawPoint.y, 3, 0, 0, 255, 255);
        } else {
            Bitmap.drawLine(renderContext, minX - drawPoint.x, minY - drawPoint.y,
                    minX - drawPoint.x, maxY - drawPoint.y, 3, 0, 255, 0, 255);
            Bitmap.drawLine(renderContext, maxX - drawPoint.x, minY - drawPoint.y,
                    maxX - drawPoint.x, maxY - drawPoint.y, 3, 0, 255, 0, 255);
            Bitmap.drawLine(renderContext, maxX - drawPoint.x, minY - drawPoint.y,
                    minX - drawPoint.x, minY - drawPoint.y, 3, 0, 255, 0, 255);
            Bitmap.drawLine(renderContext, maxX - drawPoint.x, maxY - drawPoint.y,
                    minX - drawPoint.x, maxY - drawPoint.y, 3, 0, 255, 0, 255);
        }
    }

    /**
     * Pending is updated only while playing; actorsByName and timelineActors keep the actor.
     */
    public void removeActor(Entity actor) {
        actors.remove(actor);
        if (playing)
            pendingActors.remove(actor);
    }

    /**
     * Once the last pending actor finishes, one loop is used up: with loopCount 2 the first full
     * pass leaves 1 and restarts, the second leaves 0 and stops.
     */
    public void onActorFinished(Entity actor, EntityTimeLineManager entityTimeLineManager) {
        pendingActors.remove(actor);
        if (pendingActors.size() == 0) {
            remainingLoops--;
            if (remainingLoops == 0) {
                stop();
            } else {
                restart();
            }
        }

    }

    /**
     * Draws a line from this cinematic to the midpoint in one colour and from the midpoint to the
     * actor in another; actorsByName must be loaded.
     */
    public final void drawLinks(PolygonSpriteBatch renderContext, Point drawPoint) {
        Object[] arrayList = actorsByName.getValues();
        for (int i = 0; i < arrayList.length; i++) {
            Entity actor = (Entity) arrayList[i];
            float dx = ( actor.position.x + position.x) / 2f;
            float dy = (actor.position.y + position.y) / 2f;
            Bitmap.drawLine(renderContext, position.x - drawPoint.x, position.y - drawPoint.y,
                    dx - drawPoint.x, dy - drawPoint.y, 3, 194, 66, 244, 255);
            Bitmap.drawLine(renderContext, dx - drawPoint.x, dy - drawPoint.y,
                    actor.position.x - drawPoint.x, actor.position.y - drawPoint.y, 3, 64, 6, 86, 255);


        }
    }
}
