package com.taltavik.gamemanager.cinematic;

import com.taltavik.gamemanager.PolygonFace;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.Sound;

/**
 * A single timed key on a cinematic timeline; which fields are read depends on the timeline type
 * that owns it.
 */
public class KeyFrame {
    public boolean disposing = false;

    public int time;
    public int index;

    //Interpolation values
    public int interpolation;           //for all keyframes types
    public float[][] controlPoints;     //for all keyframes types
    public float valueX;                //for KFT.LOCATION, KFT.SCALE
    public float valueY;                //for KFT.LOCATION, KFT.SCALE
    public float valueZ;                //for KFT.LOCATION, KFT.ROTATION

    //Animation Action values
    public int blendTime;               //for KFT.ANIMATION,
    public String label;
    public int animationIndex;          //for KFT.ANIMATION
    public boolean loop;                //for KFT.ANIMATION

    //Action values
    public String actionName;           //for KFT.ACTION
    public String[] actionArgs;          //for KFT.ACTION

    /**
     * UV and vertex animation
     **/
    public PolygonFace[] faceFrames;    //for KFT.UV, KFT.VERTEX

    public float colorR;                //for KFT.COLOR
    public float colorG;                //for KFT.COLOR
    public float colorB;                //for KFT.COLOR
    public float colorA;                //for KFT.COLOR

    //Audio action values
    public String soundName;           //for KFT.AUDIO
    public String soundAction;           //for KFT.AUDIO
    public DictionaryKeyValue<String,Sound> sounds; //For KFT.AUDIO
    public int soundId;

    public int loopCount;               //for KFT.AUDIO
    public float volume;                //for KFT.AUDIO
    public float pitch;                 //for KFT.AUDIO
    public float pan;                   //for KFT.AUDIO


    /**
     * Only time is set here; every other field keeps its Java default until it is assigned.
     */
    public KeyFrame(int time) {
        this.time = time;
    }

    /**
     * Guarded by the disposing flag so a re-entrant call during disposal returns at once; the flag
     * is cleared at the end, so a later call runs the cleanup again.
     */
    public void dispose() {
        if (disposing) {
            return;
        }
        disposing = true;
        actionArgs = null;
        faceFrames = null;
        if (sounds != null) {
            Iterator<String> iterator2 = sounds.iterator2();
            while (iterator2.moveNext()) {
                // Null values are skipped, so a map may hold names with no loaded sound.
                if (sounds.get(iterator2.getCurrent()) != null) {
                    sounds.get(iterator2.getCurrent()).dispose();
                }
            }
            // Clearing after disposing every sound leaves no entry pointing at a disposed Sound.
            sounds.clear();
        }
        sounds = null;
        disposing = false;

    }
}
