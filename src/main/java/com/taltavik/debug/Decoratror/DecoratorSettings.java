/*
 * Turns one decoration config (a JsonValue whose entries are strings such as "min_max" pairs or
 * comma lists) into public fields, then lays out spawn points over collision polygons. The
 * constructor runs the parse steps in a fixed order. Each step catches and prints its own
 * exception, so one bad key leaves its field at the default and the later steps still run.
 * Rotation, scale and draw depth are each drawn once, at random, from their configured range when
 * the config is parsed. Later, collectPathPoints or collectVerticalPoints replaces `points` with a
 * new list. Both skip polygons whose layer name matches an ignored-collider entry.
 */
package com.taltavik.debug.Decoratror;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;

public class DecoratorSettings {
    /**
     * Null until a collect method runs; each call replaces the whole list instead of adding to it.
     */
    public ArrayList<Point> points;
    /**
     * Substrings matched against each polygon's layerName; both collect methods loop over it, so
     * parsing must have set it (empty array when the key is absent).
     */
    public String[] ignoredColliders;
    public float rotation = 0f;
    public float rotationMin;
    public float rotationMax;
    /**
     * Keeps 1 when "scale" is missing or malformed; otherwise the random percentage divided by
     * 100.
     */
    public float scale = 1.0f;
    /**
     * Lower and upper bounds of the scale range, in percent, as read from "scale".
     */
    public float scaleX, scaleY;
    public Color tintColor;
    public float offsetX, offsetY;
    public boolean attachFromBottom;
    public Point position;
    public float attachGroupSize;
    public float drawOrderX;
    public float drawOrderY;
    public float drawOrderDepth;

    /**
     * Everything after parseDrawOrder shares the outer catch. "aboveTerrain" is read without a
     * null check, so if it is absent, JsonValue.get returns null and the resulting exception skips
     * attachFromBottom and the BossLevel parsing.
     */
    public DecoratorSettings(String filePath, JsonValue config) {
        try {
            parseRotation(config);
            parseTintColor(config);
            parseIgnoredColliders(config);

            parsePositionOffset(config);
            parseScale(config);

            applyAmount(config);

            parseDistance(config);
            parseAttachInGroups(config);
            parseDrawOrder(config);
            Boolean.parseBoolean(config.get("aboveTerrain").asString());
            attachFromBottom = Boolean.parseBoolean(config.get("attachFromBottom").asString());
            if (config.get("ignoreTerrainRotation") != null) {
                Boolean.parseBoolean(config.get("ignoreTerrainRotation").asString());
            }
            parseBossLevel(config);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final void applyAmount(JsonValue config) {
        try {
            String[] s = config.get("amount").asString().split("_");
            float am = PlatformService.randomFloatInRange(Float.parseFloat(s[0]), Float.parseFloat(s[1]));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses a hyphen, not an underscore, as separator: "3-0.5" gives attachGroupSize 3. When the
     * key is absent the size is 1.
     */
    public final void parseAttachInGroups(JsonValue config) {
        try {
            if (config.get("attachInGroups") != null) {
                String[] s2 = config.get("attachInGroups").asString().split("-");
                attachGroupSize = Float.parseFloat(s2[0]);
                float time = Float.parseFloat(s2[1]);
            } else {
                attachGroupSize = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void parseBossLevel(JsonValue config) {
        try {
            JsonValue bossLevel = config.get("BossLevel");
            if (bossLevel != null) {

                if (bossLevel.get("encapsulate") != null) {
                    boolean boss = Boolean.parseBoolean(bossLevel.get("encapsulate").asString());

                }

                if (bossLevel.get("topLeft") != null) {
                    boolean topLeft = Boolean.parseBoolean(bossLevel.get("topLeft").asString());

                }

                if (bossLevel.get("topRight") != null) {
                    boolean topRight = Boolean.parseBoolean(bossLevel.get("topRight").asString());

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void parseDistance(JsonValue config) {
        try {
            String[] s = config.get("Distance").asString().split("_");
            float dis = Float.parseFloat(s[1]);
            float ran = Float.parseFloat(s[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "2_6" gives drawOrderX 2, drawOrderY 6, and a drawOrderDepth picked at random between them.
     * If the key is absent, all three are 0.
     */
    public final void parseDrawOrder(JsonValue config) {
        try {
            if (config.get("drawOrder") != null) {
                String[] s2 = config.get("drawOrder").asString().split("_");
                drawOrderX = Float.parseFloat(s2[0]);
                drawOrderY = Float.parseFloat(s2[1]);

                drawOrderDepth = PlatformService.randomFloatInRange(drawOrderX, drawOrderY);
            } else {
                drawOrderX = 0;
                drawOrderY = 0;
                drawOrderDepth = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Splits on commas without trimming, so "rock, tree" yields " tree" with a leading space, and
     * it is then matched as a substring.
     */
    public final void parseIgnoredColliders(JsonValue config) {
        try {
            if (config.get("ignoredCollider") != null) {
                ignoredColliders = config.get("ignoredCollider").asString().split(",");
            } else {
                ignoredColliders = new String[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Values are divided by 100, so "50,-20" gives offsetX 0.5 and offsetY -0.2. The key is read
     * without a null check, so if it is missing the trace is printed and both offsets stay 0.
     */
    public final void parsePositionOffset(JsonValue config) {
        try {
            String[] s3 = config.get("positionOffset").asString().split(",");
            offsetX = Float.parseFloat(s3[0]) / 100;
            offsetY = Float.parseFloat(s3[1]) / 100;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "-10_10" stores both bounds and picks one random angle in that range. A missing key leaves
     * rotation at 0.
     */
    public final void parseRotation(JsonValue config) {
        try {
            String[] rotationString = config.get("rotation").asString().split("_");
            rotationMin = Float.parseFloat(rotationString[0]);
            rotationMax = Float.parseFloat(rotationString[1]);

            rotation = PlatformService.randomFloatInRange(rotationMin, rotationMax);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "80_120" stores 80 and 120 and draws a percentage between them, so a draw of 100 gives scale
     * 1.0.
     */
    public final void parseScale(JsonValue config) {
        try {
            String[] r2 = config.get("scale").asString().split("_");
            scaleX = Float.parseFloat(r2[0]);
            scaleY = Float.parseFloat(r2[1]);

            scale = PlatformService.randomFloatInRange(scaleX, scaleY) / 100;


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The four comma-separated values go into Color's float constructor in r, g, b, a order.
     */
    public final void parseTintColor(JsonValue config) {
        try {
            if (config.get("tintColor") != null) {
                String[] tint = config.get("tintColor").asString().split(",");
                tintColor = new Color(
                    Float.parseFloat(tint[0]),
                    Float.parseFloat(tint[1]),
                    Float.parseFloat(tint[2]),
                    Float.parseFloat(tint[3])
                );
            } else {
                tintColor = new Color(255, 255, 255, 255);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks every edge of every kept polygon, closing the last vertex back to the first, after
     * shifting vertices by the polygon position and mapping them to screen space. It drops edges
     * steeper than 45 degrees and spaces points evenly along the rest. A point is kept only if a
     * probe 15 units off it in y lies outside the same polygon. Each point takes its depth from
     * getPolyDepth.
     */
    public void collectPathPoints(ArrayList<CollisionPoly> collisionPolys) {
        points = new ArrayList();

        for (int i = 0; i < collisionPolys.size(); i++) {
            CollisionPoly polygon = (CollisionPoly) collisionPolys.get(i);

            boolean ignore = false;
            for (String s : ignoredColliders) {
                if (polygon.layerName.contains(s)) {
                    ignore = true;
                }
            }
            if (ignore) {
                continue;
            }

            // Looked up once per polygon rather than per point; throws if the layer name has no
            // "_collider".
            float depth = getPolyDepth(polygon);
            for (int ii1 = 0; ii1 < polygon.vertices.length; ii1++) {
                Point p1,p2;
                p1 = new Point(Utility.cameraToScreenX(polygon.position[0] + polygon.vertices[ii1].x), Utility.cameraToScreenY(polygon.position[1] + polygon.vertices[ii1].y), polygon.position[2]);

                if (ii1 == polygon.vertices.length - 1) {
                    p2 = new Point(Utility.cameraToScreenX(polygon.position[0] + polygon.vertices[0].x), Utility.cameraToScreenY(polygon.position[1] + polygon.vertices[0].y), polygon.position[2]);
                } else {
                    p2 = new Point(Utility.cameraToScreenX(polygon.position[0] + polygon.vertices[ii1 + 1].x), Utility.cameraToScreenY(polygon.position[1] + polygon.vertices[ii1 + 1].y), polygon.position[2]);
                }

                float angle;
                // atan2 gives -180..180 degrees, negated here. A horizontal edge gives 0 and is
                // kept; dx 0, dy 10 gives -90 and is skipped.
                angle = -(float) (Math.atan2(p2.y - p1.y, p2.x - p1.x) * 180 / Math.PI);

                // skip steep (near-vertical) edges
                if (angle > 45 && angle < 135 || angle > 225 && angle < 315 || angle < -45 && angle > -135 || angle > -225 && angle < -315) {
                    continue;
                }

                float d = (float) Math.sqrt(Math.pow((p2.x - p1.x), 2) + Math.pow((p2.y - p1.y), 2));

                // one point every 40 units along the edge
                float intervals = (int) (d / 40);
                float diffX = p2.x - p1.x;
                float diffY = p2.y - p1.y;

                // Starts at s2 = 1, so the first point sits one interval past p1 and the last
                // lands on p2.
                for (float s2 = 1; s2 <= intervals; s2++) {
                    float pX = diffX / intervals * s2;
                    float pY = diffY / intervals * s2;

                    // The probe goes through screenX/screenY before pointInPolygon, which takes
                    // the raw vertices plus the polygon position.
                    float screenPositionX = Utility.screenX(p1.x + pX);
                    float screenPositionY = Utility.screenY(p1.y + pY - 15);

                    if (!Utility.pointInPolygon(screenPositionX, screenPositionY, polygon.vertices, polygon.position[0], polygon.position[1])) {
                        points.add(new Point(p1.x + pX, p1.y + pY, depth));
                    }
                }
            }
        }
    }

    /**
     * Drops points down the left and right sides of each polygon's bounding box. Each point is
     * two-argument, with no depth.
     */
    public void collectVerticalPoints(ArrayList<CollisionPoly> collisionPolys) {
        points = new ArrayList();

        for (int i = 0; i < collisionPolys.size(); i++) {
            CollisionPoly polygon = (CollisionPoly) collisionPolys.get(i);

            boolean ignore = false;
            for (String s : ignoredColliders) {
                if (polygon.layerName.contains(s)) {
                    ignore = true;
                }
            }
            if (ignore) {
                continue;
            }

            // points every 500 units up the left and right sides of the bounds
            Point p3 = new Point(polygon.minX, polygon.maxY);

            while (p3.y > polygon.minY) {
                // Subtracts before adding, so with maxY 1200 and minY 0 the points are at 700, 200
                // and -300; the last one can fall below minY.
                p3.y -= 500;
                points.add(new Point(Utility.cameraToScreenX(p3.x), Utility.cameraToScreenY(p3.y)));
            }

            p3 = new Point(polygon.maxX, polygon.maxY);

            while (p3.y > polygon.minY) {
                p3.y -= 500;
                points.add(new Point(Utility.cameraToScreenX(p3.x), Utility.cameraToScreenY(p3.y)));
            }
        }
    }


    /**
     * "rock_collider_2" gives the prefix "rock". The method returns the z of the first static
     * entity whose name contains the prefix, or 0 if none does. If the name has no "_collider",
     * indexOf gives -1 and substring throws.
     */
    public final float getPolyDepth(CollisionPoly polygon) {
        ArrayList<Entity> entities = PolygonMap.getInstance().staticEntities;
        String s = polygon.layerName.substring(0, polygon.layerName.indexOf("_collider"));
        for (int i2 = 0; i2 < entities.size(); i2++) {
            if (entities.get(i2).name.contains(s)) {
                return (entities.get(i2)).position.z;
            }
        }
        return 0;
    }
}
