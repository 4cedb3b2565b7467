/*
 * Holds the camera settings of one camera node, parsed from a level's string key-value data. Most
 * fields use -999 to mean "not set", and the scroll locks use 0. This lets copyFrom lay only the
 * values a node actually gives over a shared configuration and keep the rest. The parsing
 * constructor turns strings into numbers, stores scales inverted, turns scroll mode names into
 * indices of CamNode.scrollModes, and turns hard limits from offsets around the node into absolute
 * coordinates. The copy constructor duplicates another configuration, or falls back to fixed
 * defaults around the active player when copying throws NullPointerException.
 */
package com.taltavik.gamemanager.camera;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

public class NodeConfiguration {
    public Point camPosition; //camera position for this node
    public float camScale = -999f; //inverse of the configured scale, -999 when unset
    public float scaleMax=-999f; //inverse of the configured maximum scale, -999 when unset
    public boolean isTrapPlayerX, isTrapPlayerY;
    public byte lockScrollX; //0 keeps the value set by earlier nodes, 1 locks scrolling, -1 unlocks it
    public byte lockScrollY; //0 keeps the value set by earlier nodes, 1 locks scrolling, -1 unlocks it
    public int scrollFunction=-999; //index into CamNode.scrollModes, -999 when unset

    /**
     * Read from the "lerp" key; -999 when the key is absent.
     */
    public float lerp = -999;
    /**
     * Parsed from "offsetX" and "offsetY"; a missing key parses the default string "-999", the
     * unset marker.
     */
    public float camOffsetX = -999;
    public float camOffsetY = -999;

    public float limitLeft =-999, limitRight =-999, limitTop =-999, limitBottom =-999;//camera limits, read relative to the node position, -999 when unset

    public CamNode camNode;

    public boolean ignoreLimits; //if true, the map bounds are used as limits
    /**
     * -999 when the "maxActivation" key is absent; TeleportNode forces it to 1 for bonus areas.
     */
    public int maxActivation;
    /**
     * Parsed as a whole number from its key; -999 when absent.
     */
    public int killPlayerWhenOutOfScreen=-999;
    public int lockDelay; //delay in frames before the scroll lock takes effect
    public boolean isBonusArea; //Configuration is meant for a bonus level

    /**
     * Created only when a "timer" key is present; TeleportNode starts it once its fade-out ends.
     */
    public SecretLevelTimer timer;
    /**
     * True whenever the key is present, whatever its value, like the area flags.
     */
    public boolean keepAlive=false;

    public boolean isBossArea;

    /**
     * disposed is true only while this runs, so a re-entrant call made during the disposal chain
     * returns at once; afterwards the object can be released again.
     */
    public void release() {
        if (disposed) return;
        disposed = true;

        if (camPosition != null) camPosition.dispose();
        camPosition = null;
        if (camNode != null)camNode.dispose();
        camNode = null;
        if (timer != null) {
            timer.release();
        }
        timer = null;
        disposed = false;

    }

    public boolean disposed = false;
    /**
     * when set, activating a teleport node does not fade out the current music
     */
    public boolean continueMusic;

    /**
     * tp is the node position that the hard limits are measured from; a field whose key is absent
     * gets its unset marker.
     */
    public NodeConfiguration(DictionaryKeyValue<String, String> controlPoint, DictionaryKeyValue<String, String> data, Point tp)

    {
        // The stored scaleMax is the inverse of the configured value, so "scaleMax" 2 becomes 0.5.
        // A value below 1 is reported through GameError, but parsing still goes on and stores the
        // inverse.
        if (data.containsKey("scaleMax"))
        {
            scaleMax = Float.parseFloat(data.get("scaleMax"));
            if(scaleMax < 1)
            {
                GameError.reportGameError("Scale max cannot be less than 1 for "+controlPoint.get("name"));
            }
            scaleMax = 1/scaleMax;
        }
        else
        {
            scaleMax = -999;
        }

        // Only the exact string "true" locks (1); any other value unlocks (-1); an absent key
        // leaves 0 so copyFrom keeps the earlier value.
        if (data.containsKey("lockScrollX"))
            lockScrollX = (byte) (data.get("lockScrollX").equals("true") ? 1 : -1);
        else
            lockScrollX = 0;//take old value. previous nodes may have changed it

        if (data.containsKey("lockScrollY"))
            lockScrollY = (byte) (data.get("lockScrollY").equals("true") ? 1 : -1);
        else
            lockScrollY = 0;//take old value. previous nodes may have changed it

        // Absent keys leave the trap flags at their default of false.
        if (data.containsKey("isTrapPlayerX"))
            isTrapPlayerX = data.get("isTrapPlayerX").equals("true");
        if (data.containsKey("isTrapPlayerY"))
            isTrapPlayerY = data.get("isTrapPlayerY").equalsIgnoreCase("true");



        // The name is matched against CamNode.scrollModes ignoring letter case, and the first
        // match gives the index; an unknown name is reported and leaves -999.
        String scrollModeName = data.get("scrollFunction");
        if(scrollModeName == null)
            scrollFunction = -999;
        else
        {
            scrollFunction = -999;
            for (int i = 0; i < CamNode.scrollModes.length; i++) {
                if(scrollModeName.equalsIgnoreCase(CamNode.scrollModes[i])) {
                    scrollFunction = i;
                    break;
                }
            }
            if(scrollFunction == -999)
                GameError.reportGameError("Unrecognized scrollFunction "+scrollModeName+" for "+controlPoint.get("name"));
        }

        if (data.containsKey("lerp")) {
            lerp = Float.parseFloat(data.get("lerp"));
        }
        else
        {
            lerp = -999;
        }
        camOffsetX = Float.parseFloat(data.getOrDefault("offsetX", "-999"));
        camOffsetY = Float.parseFloat(data.getOrDefault("offsetY", "-999"));

        // With ignoreLimits set, the absolute map bounds replace any hardLimit_ keys, which are
        // then not read at all.
        ignoreLimits = Boolean.parseBoolean(data.getOrDefault("ignoreLimits", "false"));
        if (ignoreLimits)
            applyMapLimits();
        else {
            limitTop = Float.parseFloat(data.getOrDefault("hardLimit_top", "-999"));
            limitLeft = Float.parseFloat(data.getOrDefault("hardLimit_left", "-999"));
            limitBottom = Float.parseFloat(data.getOrDefault("hardLimit_bottom", "-999"));
            limitRight = Float.parseFloat(data.getOrDefault("hardLimit_right", "-999"));

            // Hard limits are distances from tp: top and left are subtracted, bottom and right
            // added. For example, with tp.y 500 and hardLimit_top 200, limitTop becomes 300;
            // hardLimit_bottom 100 gives 600.
            if (limitTop != -999) limitTop = tp.y - limitTop;
            if (limitBottom != -999) limitBottom = tp.y + limitBottom;
            if (limitRight != -999) limitRight = tp.x + limitRight;
            if (limitLeft != -999) limitLeft = tp.x - limitLeft;
        }

        // Stored inverted, so "scale" 2 becomes camScale 0.5.
        if (data.containsKey("scale")) camScale = 1 / Float.parseFloat(data.get("scale"));
        else camScale = -999;
        // Parsed as a float and then cut to an int, so "2.7" gives 2.
        if (data.containsKey("maxActivation")) maxActivation = (int) Float.parseFloat(data.get("maxActivation"));
        else maxActivation = -999;

        // A delay is read only when at least one axis actually locks; it is given in seconds and
        // multiplied by 60, so 0.5 becomes 30.
        if(lockScrollX == 1 || lockScrollY == 1)
        {
            if (data.containsKey("lockDelay"))
                lockDelay = (int) (Float.parseFloat(data.get("lockDelay")) * 60f);
            else
                lockDelay = 0;
        }
        else lockDelay = 0;

        if(data.containsKey("killPlayerWhenOutOfScreen"))
            killPlayerWhenOutOfScreen = Integer.parseInt(data.get("killPlayerWhenOutOfScreen"));
        else
            killPlayerWhenOutOfScreen = -999;

        // These flags are set when the key is present, even with the value "false".
        isBonusArea = data.containsKey("isBonusArea");
        isBossArea = data.containsKey("isBossArea");
        continueMusic = data.containsKey("continueMusic");

        // The value is passed unchanged to SecretLevelTimer, whose parameter takes milliseconds.
        if (data.containsKey("timer"))
        {
            int time = Integer.parseInt(data.get("timer"));
            timer = new SecretLevelTimer(time);
        }else{
            timer = null;
        }


        keepAlive=data.containsKey("keepAlive");
    }


    /**
     * Copies the absolute bounds of the current PolygonMap instance. It is used both for
     * ignoreLimits and for the fallback in the copy constructor.
     */
    public void applyMapLimits() {
        Rect mapBounds = PolygonMap.getInstance().getMapBounds();
        limitTop = mapBounds.getTop();
        limitLeft = mapBounds.getLeft();
        limitBottom = mapBounds.getBottom();
        limitRight = mapBounds.getRight();
    }

    /**
     * Lists only the camera fields; limits, flags and the timer are left out.
     */
    @Override
    public String toString()
    {
        String s = "";
        s += "camPosition:"+camPosition+"\n";
        s += "camScale:"+camScale+"\n";
        s += "scaleMax:"+scaleMax+"\n";
        s += "isTrapPlayerX:"+isTrapPlayerX+"\n";
        s += "isTrapPlayerY:"+isTrapPlayerY+"\n";
        s += "lockX:"+lockScrollX+"\n";
        s += "lockY:"+lockScrollY+"\n";
        s += "scrollFunction:"+scrollFunction+"\n";
        s += "lerp:"+lerp+"\n";
        s += "camOffsetX:"+camOffsetX+"\n";
        s += "camOffsetY:"+camOffsetY;
        return s;
    }

    /**
     * Merges newConfig into this shared configuration. Fields carrying an unset marker keep the
     * current value, while the trap flags, lockDelay, maxActivation, kill setting, area flags,
     * continueMusic, camNode and limits always overwrite. The camera position is copied coordinate
     * by coordinate, so this keeps its own Point, which must already exist whenever newConfig has
     * one.
     */
    public void copyFrom(NodeConfiguration newConfig) {

        if(newConfig == null)
            GameError.reportGameError("newConfig is null");
        if(newConfig.camPosition != null)
        {
            //copyValues instead of copying reference
            camPosition.x = newConfig.camPosition.x;
            camPosition.y = newConfig.camPosition.y;
            camPosition.z = newConfig.camPosition.z;
        }


        if (newConfig.camScale != -999) camScale = newConfig.camScale;

        // Runs after camScale is updated, so an unset scaleMax follows the current zoom. For
        // example, a new camScale of 0.5 with no scaleMax gives scaleMax 0.5.
        if(newConfig.scaleMax == -999) scaleMax = camScale;
        else scaleMax=newConfig.scaleMax;

        if (newConfig.lockScrollX != 0)	lockScrollX = newConfig.lockScrollX;
        if (newConfig.lockScrollY != 0)	lockScrollY = newConfig.lockScrollY;
        if (newConfig.scrollFunction != -999) scrollFunction = newConfig.scrollFunction;

        if (newConfig.lerp != -999) {
            lerp = newConfig.lerp;
        }
        if (newConfig.camOffsetX != -999) camOffsetX = newConfig.camOffsetX;
        if (newConfig.camOffsetY != -999) camOffsetY = newConfig.camOffsetY;

        isTrapPlayerX = newConfig.isTrapPlayerX;
        isTrapPlayerY = newConfig.isTrapPlayerY;


        lockDelay = newConfig.lockDelay;
        maxActivation = newConfig.maxActivation;
        this.killPlayerWhenOutOfScreen = newConfig.killPlayerWhenOutOfScreen;
        this.isBonusArea = newConfig.isBonusArea;
        this.isBossArea = newConfig.isBossArea;
        this.continueMusic = newConfig.continueMusic;

        // Shares the same CamNode reference rather than copying it.
        camNode = newConfig.camNode;

        // Limits are taken even when they are -999, so a node without limits clears those of an
        // earlier node.
        limitTop = newConfig.limitTop;
        limitBottom = newConfig.limitBottom;
        limitRight = newConfig.limitRight;
        limitLeft = newConfig.limitLeft;

    }


    /***************************************************DEBUGGING****************************************************************/
    public void drawDebug(PolygonSpriteBatch polyXray,Point camPos, Point posToPaint){
        // Defaults to opaque red text.
        drawDebug(polyXray, camPos, posToPaint, 255,0,0,255);
    }
    /**
     * Each printed line sits 12.5 units below the one before, and oy advances only for lines
     * actually drawn. Text is placed at posToPaint relative to camPos. The scales are inverted
     * back for display, so a camScale of 0.5 shows as 2.0.
     */
    public void drawDebug(PolygonSpriteBatch renderContext,Point camPos, Point posToPaint, int R, int G, int B, int A){
        int oy=0;

        if(camPosition != null)
            Bitmap.drawText(renderContext,"camPosition: " + camPosition, posToPaint.x - camPos.x, posToPaint.y - camPos.y+(oy++)*12.5f,R,G,B,A,0.5f);
        if(camScale != -999)
            Bitmap.drawText(renderContext, "camScale: " + (1f/camScale), posToPaint.x-camPos.x, posToPaint.y-camPos.y + (oy++)*12.5f,R,G,B,A,0.5f);
        if(scaleMax != -999)
            Bitmap.drawText(renderContext, "scaleMax: " + (1f/scaleMax), posToPaint.x-camPos.x, posToPaint.y-camPos.y + (oy++)*12.5f,R,G,B,A,0.5f);
        Bitmap.drawText(renderContext, "isTrapPlayerX: " + isTrapPlayerX, posToPaint.x-camPos.x, posToPaint.y-camPos.y + (oy++)*12.5f,R,G,B,A,0.5f);
        Bitmap.drawText(renderContext, "isTrapPlayerY: " + isTrapPlayerY, posToPaint.x-camPos.x, posToPaint.y-camPos.y + (oy++)*12.5f,R,G,B,A,0.5f);
        if(lockScrollX != 0)
            Bitmap.drawText(renderContext, "lockX: " + (lockScrollX==1?"TRUE":"FALSE"), posToPaint.x-camPos.x, posToPaint.y-camPos.y + (oy++)*12.5f,R,G,B,A,0.5f);
        if(lockScrollY != 0)
            Bitmap.drawText(renderContext, "lockY: " + (lockScrollY==1?"TRUE":"FALSE"), posToPaint.x-camPos.x, posToPaint.y-camPos.y + (oy++)*12.5f,R,G,B,A,0.5f);
        if(scrollFunction != -999)
            Bitmap.drawText(renderContext, "scrollFunction: " + CamNode.scrollModes[scrollFunction], posToPaint.x-camPos.x, posToPaint.y-camPos.y + (oy++)*12.5f,R,G,B,A,0.5f);
        if(lerp != -999)
            Bitmap.drawText(renderContext, "lerp: " + lerp, posToPaint.x-camPos.x, posToPaint.y-camPos.y + (oy++)*12.5f,R,G,B,A,0.5f);
        if(camOffsetX != -999)
            Bitmap.drawText(renderContext, "camOffsetX: " + camOffsetX, posToPaint.x-camPos.x, posToPaint.y-camPos.y + (oy++)*12.5f,R,G,B,A,0.5f);
        if(camOffsetY != -999)
            Bitmap.drawText(renderContext, "camOffsetY: " + camOffsetY, posToPaint.x-camPos.x, posToPaint.y-camPos.y + (oy++)*12.5f,R,G,B,A,0.5f);
        if(maxActivation != -999)
            Bitmap.drawText(renderContext, "maxActivation: " + maxActivation, posToPaint.x-camPos.x, posToPaint.y-camPos.y + (oy++)*12.5f,R,G,B,A,0.5f);
        if(killPlayerWhenOutOfScreen != -999)
            Bitmap.drawText(renderContext, "killPlayerWhenOutOfScreen: " + (killPlayerWhenOutOfScreen), posToPaint.x-camPos.x, posToPaint.y-camPos.y + ((oy++)*12.5f),R,G,B,A,0.5f);

    }

	/**
	 * Copies the camera fields and limits only; the timer, camNode, area flags, maxActivation and
	 * lockDelay keep their field defaults.
	 */
	public NodeConfiguration (NodeConfiguration otherConfiguration) {
        try {
            camPosition = new Point(otherConfiguration.camPosition);
            camScale = otherConfiguration.camScale;
            scaleMax=otherConfiguration.scaleMax;
            isTrapPlayerX = otherConfiguration.isTrapPlayerX;
            isTrapPlayerY = otherConfiguration.isTrapPlayerY;
            lockScrollX = otherConfiguration.lockScrollX;
            lockScrollY = otherConfiguration.lockScrollY;
            scrollFunction = otherConfiguration.scrollFunction;
            lerp = otherConfiguration.lerp;
            camOffsetX = otherConfiguration.camOffsetX;
            camOffsetY = otherConfiguration.camOffsetY;
            killPlayerWhenOutOfScreen = otherConfiguration.killPlayerWhenOutOfScreen;

            limitLeft = otherConfiguration.limitLeft;
            limitRight = otherConfiguration.limitRight;
            limitTop = otherConfiguration.limitTop;
            limitBottom = otherConfiguration.limitBottom;
        }catch(NullPointerException e){
            Debug.logInfo("SETTING CAMNODE DEFAULT VALUES BECAUSE OF NULLPOINTER EXCEPTION");
            camPosition = new Point(ViewGameplay.playerQuery.getActivePlayer().position);
            camScale = 1;
            scaleMax=1;
            isTrapPlayerX = false;
            isTrapPlayerY = false;
            lockScrollX = -1;
            lockScrollY = -1;
            scrollFunction = 1;
            lerp = 0.1f;
            camOffsetX = 0.5f;
            camOffsetY = 0.7f;
            killPlayerWhenOutOfScreen = -999;
            applyMapLimits();
        }
	}
}
