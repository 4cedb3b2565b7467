package com.taltavik.newgameproject.bubblepopper;

import com.taltavik.debug.Debug;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

public class Booster {


    public static int gloveId;
    public static int rainbowId;
    public static int sawBladeId;
    public static int paintingBrushId;

    public static DictionaryKeyValue<Integer, Booster> boosters;
    public int typeId;
    public String id;
    public String name;
    public int count;
    public boolean active;

    public static void clearStatics() {
        boosters = null;
    }

    /**
     * Constructor for Booster object<br>
     * The objects are stored in {@link Booster#boosters} DictionaryKeyValue<Integer,Booster> for further access
     *
     * @param typeId
     * @param name
     * @param description
     */
    public Booster(int typeId, String name, String description) {
        this.name = name;
        // The typeId passed in is a hash; the cached string is recovered and re-hashed to set the
        // stored typeId.
        id = PlatformService.getCachedString(typeId);
        this.typeId = PlatformService.computeStringHash(id);
        // Default counts apply only when nothing is stored yet: two for rainbow and brush, three
        // otherwise.
        int defaultCount = 3;
        if (typeId == rainbowId)
            defaultCount = 2;
        else if (typeId == sawBladeId)
            defaultCount = 3;
        else if (typeId == gloveId)
            defaultCount = 3;
        else if (typeId == paintingBrushId)
            defaultCount = 2;
        // A non-numeric stored value makes parseInt throw here.
        count = Integer.parseInt(Storage.getString("booster_" + id + "_count", "" + defaultCount));
        Debug.logInfo("BOOSTER: " + id + ", count: " + count);
    }

    /**
     * Notify the HUD and deactivate the booster with the given id
     * @param id booster id
     */
    public static void deactivateById(int id) {
        // The HUD is notified even when no booster has this id.
        HUDManager.playBoosterExit(id);
        Booster booster = boosters.get(id);
        if (booster != null)
            booster.deactivate();
    }

    /**
     * mark all the booster objects as deactivated
     */
    public static void deactivateAll() {
        Iterator<Integer> it = boosters.iterator2();
        while (it.moveNext()) {
            Integer key = it.getCurrent();
            Booster booster = boosters.get(key);
            booster.deactivate();
        }

    }

    /**
     * Create and initialise all the 4 boosters<br>
     * Adds them to the DictionaryKeyValue<Integer, Booster> boosters
     */
    public static void initBoosters() {
        // Ids must be computed before the constructors run, since the constructor compares against
        // them.
        gloveId = PlatformService.computeStringHash("glove");
        rainbowId = PlatformService.computeStringHash("rainbow");
        sawBladeId = PlatformService.computeStringHash("sawBlade");
        paintingBrushId = PlatformService.computeStringHash("paintingBrush");
        boosters = new DictionaryKeyValue<Integer, Booster>();
        boosters.put(gloveId, new Booster(gloveId, "BOXING GLOVE", "Will destroy all blockers on screen!"));
        boosters.put(rainbowId, new Booster(rainbowId, "Rainbow", "Rainbow Booster"));
        boosters.put(sawBladeId, new Booster(sawBladeId, "SAWBLADE", "SAWBLADE Booster"));
        boosters.put(paintingBrushId, new Booster(paintingBrushId, "PAINT BRUSH", "PAINT_BRUSH Booster"));
    }

    /**
     * check if any of the booster is active
     * @return boolean
     */
    public static boolean isAnyActive() {
        // Safe to call before initBoosters; it then reports none active.
        if (boosters == null)
            return false;
        Object[] keys = boosters.getKeys();
        for (int i = 0; i < boosters.size(); i++) {
            Booster booster = boosters.get((int) keys[i]);
            if (booster.isActive())
                return true;
        }
        return false;
    }

    /**
     * check if Tutorial is shown
     * @param typeId
     * @return boolean
     */
    public static boolean isTutorialShown(int typeId) {
        // The key uses the hashed typeId, matching markTutorialShown.
        return Boolean.parseBoolean(Storage.getString("showHandTutorial_" + typeId, "false"));
    }

    /**
     * mark the corresponding Tutorial to the Booster as shown
     * @param booster
     */
    public static void markTutorialShown(Booster booster) {
        Storage.putString("showHandTutorial_" + booster.typeId, "true");
    }

    /**
     * deactivate Booster
     */
    public final void deactivate() {
        active = false;

    }

    /**
     * decrement the stored count, never going below zero
     */
    public void consume() {

        count--;
        if (count < 0) {
            count = 0;

        }
        // Zero is also written back when already empty, so storage always matches count.
        Storage.putString("booster_" + id + "_count", "" + count);
    }

    /**
     * get the active state of booster
     * @return boolean
     */
    public boolean isActive() {
        return active;
    }

    /**
     * @return the booster id string
     */
    @Override
    public String toString() {
        return id;
    }

    /**
     * mark the booster as active
     */
    public void activate() {
        active = true;

    }


}
