/*
 * Turns map data into a textured polygon decoration that can parallax, scroll its texture
 * coordinates and be grouped under shared parent objects. The constructor builds the faces from
 * map info, works out parallax and scroll speeds, and may put the polygon into the static bounds
 * registry. Each frame, onPrepare (registered polygons) or paint (unregistered ones) advances the
 * UV scroll, and paint draws every face shifted by the camera-relative parallax offset.
 * mergeSharedBounds must run after the polygons have registered: it groups them under new
 * EmptyObject parents and then empties the static registry.
 */
package com.taltavik.gamemanager.decorations;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonFace;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.newgameproject.EmptyObject;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ViewOptimization;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.HashSet;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;

public class DecorationPolygon extends Entity {

    /**
     * Distinct bounds arrays seen by registerBounds; a new array is added only when no stored
     * array holds the same four values.
     */
    public static final HashSet<float[]> sharedBounds = new HashSet<>();
    /**
     * Maps each array stored in sharedBounds to the polygons that registered equal bounds, keyed
     * by that stored array object.
     */
    public static final DictionaryKeyValue<float[], ArrayList<DecorationPolygon>> polygonsByBounds = new DictionaryKeyValue<>();

    /**
     * Outline tested against player positions in paint; when it is set, a player inside it turns
     * the polygon semi-transparent.
     */
    public Point[] collisionPolygon;

    public boolean isMoving;
    public float parallaxFactor;
    public boolean lockX;
    public boolean lockY;

    /**
     * Edges as built in the constructor before any parallax extension; moveBy shifts them by the
     * same amount as the live edges.
     */
    public float initialLeft, initialRight, initialBottom, initialTop;

    public boolean visible;
    public float uvScrollSpeedX;
    public float uvScrollSpeedY;


    /**
     * Box offsets relative to position: [0] left, [1] bottom, [2] right, [3] top, as the
     * constructor and onPostCreate add them to x and y.
     */
    public float[] bounds2;

    /**
     * Each face stores 5 floats per vertex (x, y, packed color, u, v), so u sits at index i + 3
     * and v at i + 4.
     */
    public PolygonFace[] faces;
    /**
     * UV scroll accumulated so far, wrapped back by 1 once it passes 1.
     */
    public float uvOffsetX;
    public float uvOffsetY;
    /**
     * Recomputed on every paint from the tint alpha, the debug flag or player overlap, then passed
     * to drawMesh.
     */
    public int alpha;

    /**
     * Extra scale passed to drawMesh as its last two arguments, after getScaleX() and getScaleY().
     */
    public float scaleX;
    public float scaleY;

    /**
     * Set while release runs so that a nested release call returns at once.
     */
    public boolean destroying = false;
    /**
     * True once registerBounds has run; decides whether the UV scroll happens in onPrepare (true)
     * or in paint (false).
     */
    public boolean registered = false;





    public DecorationPolygon(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
        new ArrayList<>();
        // The box from map info is kept by reference; release later sets this field to null.
        bounds2 = entityMapInfo.bounds;

        // World edges are position plus box offsets, e.g. x 100 with bounds [-20, -10, 30, 40]
        // gives left 80 and right 130.
        left = initialLeft = entityMapInfo.position[0] + bounds2[0];
        right = initialRight = entityMapInfo.position[0] + bounds2[2];

        bottom = initialBottom = entityMapInfo.position[1] + bounds2[1];
        top = initialTop = entityMapInfo.position[1] + bounds2[3];

        // One face per vertex list; exactly one of the three builders fills them, picked by which
        // tint data is present.
        faces = new PolygonFace[entityMapInfo.vertices.length];

        if (entityMapInfo.tintColorGroups != null) {
            buildFacesFromH(entityMapInfo);
        } else if (entityMapInfo.tintColorRows != null) {
            buildFacesFromG(entityMapInfo);
        } else {
            buildFaces(entityMapInfo);
        }

        // Default: only layers with depth beyond 20 either way move; the "move" attribute, parsed
        // as a boolean, overrides that.
        this.isMoving = Math.abs(entityMapInfo.position[2]) > 20;
        this.isMoving = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("move", "" + this.isMoving));
        // "moveWithPlayer" forces movement, hides the entity and replaces the depth in both the
        // map info and position.z with the attribute's value.
        if (entityMapInfo.attributes.containsKey("moveWithPlayer")) {
            this.isMoving = true;
            hidden = true;
            entityMapInfo.position[2] = Float.parseFloat(entityMapInfo.attributes.get("moveWithPlayer"));
            position.z = entityMapInfo.position[2];
        }

        // Depth maps to parallax linearly: z 500 gives -0.5 and z -200 gives 0.2; static layers
        // get 0 and never shift.
        this.parallaxFactor = this.isMoving ? -entityMapInfo.position[2] / 1000f : 0;

        lockX = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("lockX", "false"));
        lockY = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("lockY", "false"));

        // Runs after parallaxFactor and the lock flags are set, because the extension reads both.
        if (Math.abs(entityMapInfo.position[2]) <= 1000) {
            extendBoundsForParallax(entityMapInfo);
        }

        float distance = Utility.distanceBetween(bounds2[0], bounds2[1], bounds2[2], bounds2[3]);


        this.visible = true;

        // The scroll speed is given in units per frame and is divided by the box width to become a
        // UV step, using "originalBounds" instead of the live box when present.
        if (entityMapInfo.attributes.containsKey("uvScrollSpeedX")) {
            float[] bounds = bounds2;
            if(entityMapInfo.attributes.get("originalBounds") != null){
                bounds = Utility.parseFloatArray(entityMapInfo.attributes.get("originalBounds"));
            }

            float distanceTemp = Math.abs(bounds[2] - bounds[0]);

            // Example: speed 2 over a width of 400 gives -0.005 of texture per frame; a zero width
            // divides by zero.
            this.uvScrollSpeedX = -Float.parseFloat(entityMapInfo.attributes.get("uvScrollSpeedX")) / distanceTemp;

            if(entityMapInfo.attributes.get("originalBounds") != null){
                registerBounds(bounds);
            }
        }

        if (entityMapInfo.attributes.containsKey("uvScrollSpeedY")) {
            float[] bounds = bounds2;
            if(entityMapInfo.attributes.get("originalBounds") != null){
                bounds = Utility.parseFloatArray(entityMapInfo.attributes.get("originalBounds"));
            }

            float distanceTemp = Math.abs(bounds[3] - bounds[1]);

            this.uvScrollSpeedY = -Float.parseFloat(entityMapInfo.attributes.get("uvScrollSpeedY")) / distanceTemp;

            // The !registered check stops a polygon that already registered in the X branch from
            // being added to the registry a second time.
            if(entityMapInfo.attributes.get("originalBounds") != null && !registered){
                registerBounds(bounds);
            }
        }
    }

    /**
     * Example: three registered polygons share equal bounds, two at (0,0) and one at (50,0); this
     * creates two EmptyObject parents, one holding two children and one holding one.
     */
    public static void mergeSharedBounds() {
        Iterator<float[]> i = sharedBounds.iterator();

        ArrayList<Point> ar = new ArrayList<>();

        // Collects the distinct positions in each bounds group, compared with exact float equality
        // on x and y.
        while (i.moveNext()) {
            ar.clear();
            float[] c = i.getCurrent();

            ArrayList<DecorationPolygon> p = polygonsByBounds.get(c);

            for (int jj = 0; jj < p.size(); jj++) {
                Point t = p.get(jj).position;

                if(ar.size() == 0){
                    ar.add(p.get(jj).position);
                }else{
                    boolean flag = true;

                    for (int kk = 0; kk < ar.size(); kk++) {
                        Point cmpP = ar.get(kk);

                        if(cmpP.x == t.x && cmpP.y == t.y){
                            flag = false;
                        }
                    }

                    if(flag){
                        ar.add(t);
                    }
                }
            }

            // Each parent sits at one of those positions with depth 0 and the group's bounds; a
            // random int is added to its name so groups whose arrays share a hash code still get
            // different names.
            for (int j = 0; j < ar.size(); j++) {
                EntityMapInfo entityMapInfo = new EntityMapInfo();
                entityMapInfo.reset();
                entityMapInfo.position[0] = ar.get(j).x;
                entityMapInfo.position[1] = ar.get(j).y;
                entityMapInfo.position[2] = 0;

                entityMapInfo.bounds = c;
                entityMapInfo.name = "EmptyObject"+c.hashCode()+ PlatformService.randomInt();
                EmptyObject empty = new EmptyObject(entityMapInfo);

                empty.children =new ArrayList<>();

                // Hidden children are marked unregistered, so from then on their UV scroll runs in
                // paint instead of onPrepare.
                for (int k = 0; k < p.size(); k++) {
                    Point t = p.get(k).position;

                    if(t.x == empty.position.x && t.y == empty.position.y) {
                        empty.children.add(p.get(k));

                        if(p.get(k).hidden){
                            p.get(k).registered = false;
                        }

                    }
                }
                empty.useCameraOnly = true;
                PolygonMap.getInstance().updateEntityInGrid(empty);
                EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), empty, entityMapInfo.name, entityMapInfo.attributes);
            }
        }

        // Clearing the registry means a later call only sees polygons registered after this one.
        ar.clear();

        sharedBounds.clear();
        polygonsByBounds.clear();
    }



    /**
     * A narrowing cast: indices up to 32767 keep their value, while a larger one such as 40000
     * wraps to -25536.
     */
    public static short[] toShortArray(int[] array) {
        short[] shortArray = new short[array.length];
        for (int i = 0; i < array.length; i++) {
            shortArray[i] = (short) array[i]; // Direct cast
        }
        return shortArray;
    }

    @Override
    public void postUpdate() {
        // Nothing to do without an active timeline; direction 0 counts as stopped.
        if (timeLineManager == null || timeLineManager.direction == 0) {
            return;
        }
        // Recomputes the edges from the current position before the timeline steering below.
        onPostCreate();
        if (hidden && timeLineManager != null) {
            if (timeLineManager.hasUVTimeLine) {
                if (timeLineManager.currentTime != 0) {
                    PolygonMap instance = PolygonMap.getInstance();
                    // Camera x relative to the map offset stands in for the player's progress; the
                    // timeline is then steered toward or away from the end.
                    float playerX = instance.cameraPosition.x - instance.mapOffset.x;
                    float maxDistance = (bounds2[2] - bounds2[0]) * timeLineManager.uvScrollSpeed / timeLineManager.maxTime;
                    // Example: width 400, uvScrollSpeed 1, maxTime 2 gives maxDistance 200;
                    // playerX 300 gives ratio -0.5, so direction -1 and speed 0.5.
                    float ratio = (maxDistance - playerX) / maxDistance;

                    if (Math.abs(playerX) > 0) {
                        if (ratio < 0)
                            timeLineManager.direction = -1;
                        else
                            timeLineManager.direction = 1;
                        timeLineManager.speed = Math.abs(ratio);
                    } else {
                        timeLineManager.speed = 1;
                        timeLineManager.direction = 1;
                    }
                }
            }

        }
    }

    @Override
    public void update() {

    }

    @Override
    public void onPrepare() {
        super.onPrepare();

        // Only registered polygons scroll here; unregistered ones scroll inside paint, so each
        // polygon advances once per frame.
        if (!registered)
            return;

        if (uvScrollSpeedX != 0 && !Game.gamePaused) {
            uvOffsetX += uvScrollSpeedX;
            for (PolygonFace face : this.faces) {
                for (int i = 0; i < face.vertexData.length; i += 5) {
                    float uvX = face.vertexData[i + 3];
                    // Once the offset passes 1, every u is pulled back by 1 before the step is
                    // added. With step 0.3, the fourth frame reaches 1.2, so each u drops by 1,
                    // gains 0.3, and the offset becomes 0.2.
                    if (uvOffsetX > 1) {
                        uvX -= 1f;
                    }

                    face.vertexData[i + 3] = uvX + uvScrollSpeedX;
                }
            }

            if (this.uvOffsetX > 1) {
                this.uvOffsetX -= 1f;
            }
        }

        if (uvScrollSpeedY != 0 && !Game.gamePaused) {
            uvOffsetY += uvScrollSpeedY;
            for (PolygonFace face : this.faces) {
                for (int i = 0; i < face.vertexData.length; i += 5) {
                    float uvY = face.vertexData[i + 4];
                    if (uvOffsetY > 1) {
                        uvY -= 1f;
                    }

                    face.vertexData[i + 4] = uvY + uvScrollSpeedY;
                }
            }

            if (this.uvOffsetY > 1) {
                this.uvOffsetY -= 1f;
            }
        }
    }

    @Override
    public float getTop() {
        // The parallax offset is the distance from the update rect's centre to the anchor scaled
        // by parallaxFactor, or 0 when the axis is locked.
        float z = (PolygonMap.updateRect.getCenterY() - position.y) * (lockY ? 0 : parallaxFactor);
        return top + z;
    }

    @Override
    public PolygonFace[] getFaces() {
        return faces;
    }

    @Override
    public void onPostCreate() {
        // Drops any parallax extension and puts the edges back to the box around the current
        // position.
        left = position.x + bounds2[0];
        right = position.x + bounds2[2];
        bottom = position.y + bounds2[1];
        top = position.y + bounds2[3];
    }

    @Override
    public float getX() {
        // Left edge shifted by the horizontal parallax offset measured against the update rect's
        // centre.
        float z = (PolygonMap.updateRect.getCenterX() - position.x) * (lockX ? 0 : parallaxFactor);
        return left + z;
    }

    @Override
    public float getY() {
        // Returns the right edge with the same horizontal offset used in getX.
        float z = (PolygonMap.updateRect.getCenterX() - position.x) * (lockX ? 0 : parallaxFactor);
        return right + z;
    }

    @Override
    public float getBottom() {
        float z = (PolygonMap.updateRect.getCenterY() - position.y) * (lockY ? 0 : parallaxFactor);
        return bottom + z;
    }

    @Override
    public void loadTutorialEntities() {
        super.loadTutorialEntities();

    }

    @Override
    public void onSwitchStringEvent(Switch_v2 sw, String action, String value) {
        // Only the "visible" action counts: a value of "true" in any letter case shows the
        // polygon, and any other value hides it.
        if (action.equalsIgnoreCase("visible")) {
            this.visible = value.equalsIgnoreCase("true");
        }
    }

    @Override
    public boolean isInRect(Rect r) {
        // GUI polygons are tested in screen space: edges minus the camera offset must overlap the
        // 0..screenWidth by 0..screenHeight area.
        if (isGuiEntity && PolygonMap.cameraOffset != null) {

            if (left - PolygonMap.cameraOffset.x < GameManager.screenWidth && right - PolygonMap.cameraOffset.x > 0 && bottom - PolygonMap.cameraOffset.y < GameManager.screenHeight && top - PolygonMap.cameraOffset.y > 0) {
                return true;
            }

            return false;
        }
        // World polygons are tested with the parallax offset measured against r's own centre,
        // applied to the edges, which may already include the parallax extension.
        float z = (r.getCenterX() - position.x) * (lockX ? 0 : parallaxFactor);
        float z1 = (r.getCenterY() - position.y) * (lockY ? 0 : parallaxFactor);

        // The comparisons follow r's fields as written: the bottom edge against r.bottom and the
        // top edge against r.top.
        if (!(left + z < r.right)) return false;
        if (!(right + z > r.left)) return false;
        if (!(bottom + z1 < r.bottom)) return false;
        if (!(top + z1 > r.top)) return false;
        return true;

    }


    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Every vertex gets the single entity tint, packed once per vertex with Color.toFloatBits.
     */
    public final void buildFaces(EntityMapInfo info) {
        for (int f = 0; f < faces.length; f++) {
            float[] vertexData = new float[info.vertices[f].length * 5];
            int vi = 0;
            for (int v = 0; v < info.vertices[f].length; v++) {

                vertexData[vi++] = info.vertices[f][v][0];
                vertexData[vi++] = info.vertices[f][v][1];

                vertexData[vi++] = Color.toFloatBits(info.tintColor[0], info.tintColor[1], info.tintColor[2], info.tintColor[3]);

                vertexData[vi++] = info.uvs[f][v][0];
                vertexData[vi++] = info.uvs[f][v][1];

            }

            faces[f] = new PolygonFace(
                    vertexData,
                    toShortArray(info.triangles[f]),
                    info.textures[f]
            );
        }
    }

    /**
     * Every vertex of face f takes that face's row in tintColorRows, so the tint differs per face
     * but not per vertex.
     */
    public final void buildFacesFromG(EntityMapInfo info) {
        for (int f = 0; f < faces.length; f++) {
            float[] vertexData = new float[info.vertices[f].length * 5];

            if (info.tintColorRows != null) {
                int vi = 0;
                for (int v = 0; v < info.vertices[f].length; v++) {

                    vertexData[vi++] = info.vertices[f][v][0];
                    vertexData[vi++] = info.vertices[f][v][1];

                    vertexData[vi++] = Color.toFloatBits(info.tintColorRows[f][0], info.tintColorRows[f][1], info.tintColorRows[f][2], info.tintColorRows[f][3]);

                    vertexData[vi++] = info.uvs[f][v][0];
                    vertexData[vi++] = info.uvs[f][v][1];

                }
            }

            faces[f] = new PolygonFace(
                    vertexData,
                    toShortArray(info.triangles[f]),
                    info.textures[f]
            );
        }
    }

    /**
     * The color comes from tintColorGroups[f][v], one tint per vertex, which allows gradients
     * inside a face.
     */
    public final void buildFacesFromH(EntityMapInfo info) {
        //create faces
        for (int f = 0; f < faces.length; f++) {
            float[] vertexData = new float[info.vertices[f].length * 5];
            //load vertex data
            if (info.tintColorGroups != null) {
                int vi = 0;
                for (int v = 0; v < info.vertices[f].length; v++) {
                    //position
                    vertexData[vi++] = info.vertices[f][v][0];
                    vertexData[vi++] = info.vertices[f][v][1];

                    //tint color
                    vertexData[vi++] = Color.toFloatBits(info.tintColorGroups[f][v][0], info.tintColorGroups[f][v][1], info.tintColorGroups[f][v][2], info.tintColorGroups[f][v][3]);
                    //uv position
                    vertexData[vi++] = info.uvs[f][v][0];
                    vertexData[vi++] = info.uvs[f][v][1];

                }
            }
            faces[f] = new PolygonFace(
                    vertexData,
                    toShortArray(info.triangles[f]),
                    info.textures[f]
            );
        }
    }

    /**
     * Extends bounds so that they occupy corners after parallax
     *
     * @param entityMapInfo - map info for the entity
     */
    public void extendBoundsForParallax(EntityMapInfo entityMapInfo) {
        // The extension factor is |z| / (1000 - |z|): 0 at depth 0, 1 at depth 500 and 9 at depth
        // 900. With factor 1 and screen width 1000, left moves out by 1100 minus bounds2[0] times
        // the sign of parallaxFactor.
        if (!lockX) {
            left -= (GameManager.screenWidth * 2.2f / 2f - bounds2[0] * Math.signum(parallaxFactor)) * (Math.abs(entityMapInfo.position[2]) / (1000 - Math.abs(entityMapInfo.position[2])));
            right += (GameManager.screenWidth * 2.2f / 2f + bounds2[2] * Math.signum(parallaxFactor)) * (Math.abs(entityMapInfo.position[2]) / (1000 - Math.abs(entityMapInfo.position[2])));
        }
        if (!lockY) {
            bottom -= (GameManager.screenHeight * 2.2f / 2f - bounds2[1] * Math.signum(parallaxFactor)) * (Math.abs(entityMapInfo.position[2]) / (1000 - Math.abs(entityMapInfo.position[2])));
            top += (GameManager.screenHeight * 2.2f / 2f + bounds2[3] * Math.signum(parallaxFactor)) * (Math.abs(entityMapInfo.position[2]) / (1000 - Math.abs(entityMapInfo.position[2])));
        }
    }

    @Override
    public void release() {
        // Guards against a nested call from super.release reaching this method again while the
        // fields are being cleared.
        if (destroying)
            return;
        destroying = true;
        // paint, onPrepare and onPostCreate dereference these fields, so the polygon must not be
        // painted or updated after release.
        faces = null;
        bounds2 = null;
        super.release();
        destroying = false;
    }


    @Override
    public void paint(PolygonSpriteBatch renderContext, Point cameraPosition) {
        // A global view switch skips both the draw and the unregistered scroll below.
        if(ViewOptimization.decoPolygonStopped){
            return;
        }

        // Unregistered polygons advance their UV scroll here while the game is not paused, using
        // the same wrap rule as onPrepare.
        if(!registered && !Game.gamePaused){
            if (uvScrollSpeedX != 0) {
                uvOffsetX += uvScrollSpeedX;
                for (PolygonFace face : this.faces) {
                    for (int i = 0; i < face.vertexData.length; i += 5) {
                        float uvX = face.vertexData[i + 3];
                        if (uvOffsetX > 1) {
                            uvX -= 1f;
                        }

                        face.vertexData[i + 3] = uvX + uvScrollSpeedX;
                    }
                }

                if (this.uvOffsetX > 1) {
                    this.uvOffsetX -= 1f;
                }
            }

            if (uvScrollSpeedY != 0) {
                uvOffsetY += uvScrollSpeedY;
                for (PolygonFace face : this.faces) {
                    for (int i = 0; i < face.vertexData.length; i += 5) {
                        float uvY = face.vertexData[i + 4];
                        if (uvOffsetY > 1) {
                            uvY -= 1f;
                        }

                        face.vertexData[i + 4] = uvY + uvScrollSpeedY;
                    }
                }

                if (this.uvOffsetY > 1) {
                    this.uvOffsetY -= 1f;
                }
            }
        }

        if (!visible)
            return;

        float z = 0;
                // Parallax for drawing uses the camera controller's centre, not the update rect's,
                // measured from the anchor position.
                z = (CameraController.getCenterX() - position.x) * (lockX ? 0 : parallaxFactor);
        float y = 0;
                y = (CameraController.getCenterY() - position.y) * (lockY ? 0 : parallaxFactor);


        if (Debug.decorationTransparent) {
            alpha = 100;
        } else {
            // Alpha comes from the tint color's alpha channel, scaled 0..1 to 0..255; the debug flag
            // forces it to 100.
            alpha = (int) (tintColor.a * 255);
        }

        // Any player whose camera-relative position falls inside the outline, shifted by the
        // parallax offsets, forces alpha to 100.
        if (collisionPolygon != null) {
            for (int i = 0; i < collisionPolygon.length; i++) {
                Iterator<Player> iterator = ViewGameplay.playerQuery.getPlayers().iterator();


                while (iterator.moveNext()){
                    Player p = iterator.getCurrent();

                    if (Utility.pointInPolygon(p.position.x - (cameraPosition.x), (p.position.y - (cameraPosition.y)), collisionPolygon, position.x - (cameraPosition.x) + z, position.y - (cameraPosition.y) + y)) {
                        alpha = 100;
                        break;
                    }
                }
            }
        }


        // Each face is drawn at its anchor minus the camera plus parallax, with the tint's RGB
        // scaled from 0..1 to 0..255.
        for (PolygonFace c : faces) {
            Bitmap.drawMesh(renderContext, c.vertexData, position.x - (cameraPosition.x) + z, position.y - (cameraPosition.y) + y, position.z, rotation, getScaleX(), getScaleY(), c.indices, c.texture, (int) (tintColor.r * 255), (int) (tintColor.g * 255), (int) (tintColor.b * 255), alpha, this.scaleX, this.scaleY);
        }

    }

    @Override
    public void handleCinematicEvent(String action, String v[], Cinematic cine) {
        // Reads the flag from the second event argument; "true" in any letter case shows the
        // polygon, and anything else hides it.
        if (action.equalsIgnoreCase("visible")) {
            this.visible = v[1].equalsIgnoreCase("true");
        }
    }

    @Override
    public void onChildEvent(int tID, Entity caller) {
    }

    @Override
    public void onEvent(int event) {

    }

    @Override
    public void onEventWithData(int eventID, float eventData, String arg) {

    }

    @Override
    public void initTint(EntityMapInfo entityMapInfo) {

    }

    @Override
    public void onUpdateAnimation() {
    }

    @Override
    public void resetEntity() {

    }

    /**
     * Registers this polygon under an array holding the same four values, adding the given array
     * as a new key when none matches.
     */
    public final void registerBounds(float[] bounds) {
        this.registered = true;

        if (sharedBounds.size() == 0) {
            sharedBounds.add(bounds);

            ArrayList<DecorationPolygon> p = polygonsByBounds.get(bounds);
            if (p == null) {
                p = new ArrayList<>();
            }

            p.add(this);
            polygonsByBounds.put(bounds, p);

        } else {
            boolean flag = true;

            Iterator<float[]> i = sharedBounds.iterator();

            while (i.moveNext()) {
                float[] b = i.getCurrent();

                // Matches by value, not by array identity, so polygons that parsed equal
                // "originalBounds" strings into separate arrays end up in one group.
                if (b[0] == bounds[0] &&
                        b[1] == bounds[1] &&
                        b[2] == bounds[2] &&
                        b[3] == bounds[3]) {
                    flag = false;

                    // Uses the stored array b as the key rather than the new one, so every member
                    // of a group sits under the same key object.
                    ArrayList<DecorationPolygon> p = polygonsByBounds.get(b);
                    if (p == null) {
                        p = new ArrayList<>();
                    }

                    p.add(this);
                    polygonsByBounds.put(b, p);

                    break;
                }
            }

            if (flag) {
                sharedBounds.add(bounds);

                ArrayList<DecorationPolygon> p = polygonsByBounds.get(bounds);
                if (p == null) {
                    p = new ArrayList<>();
                }

                p.add(this);
                polygonsByBounds.put(bounds, p);
            }
        }
    }

    /**
     * Shifts the live and initial edges by the same delta, so the box stays in step with the
     * position that super.moveBy moves.
     */
    @Override
    public void moveBy(float dx, float dy, float dr, float sin, float cos) {
        super.moveBy(dx, dy, dr, sin, cos);

        left += dx;
        right += dx;

        bottom += dy;
        top += dy;

        initialLeft += dx;
        initialRight += dx;

        initialBottom += dy;
        initialTop += dy;
    }

    @Override
    public boolean isVisibleIn(Rect r) {
        if (isGuiEntity) {
            if (left - PolygonMap.cameraOffset.x < GameManager.screenWidth && right - PolygonMap.cameraOffset.x > 0 && bottom - PolygonMap.cameraOffset.y < GameManager.screenHeight && top - PolygonMap.cameraOffset.y > 0) {
                return true;
            }
            return false;
        }
        // For a rect of this one type, the unextended box around the anchor, shifted by
        // camera-centre parallax, is tested; every other rect type goes to isInRect.
        if (r.type == 1001) {
            float z = (CameraController.getCenterX() - position.x) * (lockX ? 0 : parallaxFactor);
            float y = (CameraController.getCenterY() - position.y) * (lockY ? 0 : parallaxFactor);

            float minX = position.x + z + bounds2[0];
            float maxX = position.x + z + bounds2[2];
            float minY = position.y + y + bounds2[1];
            float maxY = position.y + y + bounds2[3];

            if (!(minX < r.right)) return false;
            if (!(maxX > r.left)) return false;
            if (!(minY < r.bottom)) return false;
            if (!(maxY > r.top)) return false;
            return true;
        } else {
            return isInRect(r);
        }
    }
}
