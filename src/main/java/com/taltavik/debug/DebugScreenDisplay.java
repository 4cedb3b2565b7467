/*
 * Collects debug data from across the game through static adders and draws it as an overlay each
 * frame. Most adders drop input when Debug.debugEnabled is false, or when the shared instance
 * exists but is inactive; they accept it if no instance has been created yet. draw updates the fps
 * readout, records fill stats, and draws the fill-stat, value, event and message panels, then
 * toasts and a screen flash. It clears most maps after drawing, so each frame shows only what was
 * added since the last one. While the overlay flag is on, update logs entity, skeleton and
 * collision lists whenever the refresh timer fires. drawInterpolated drains a queue of raw polygon
 * shapes.
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.utils.GdxRuntimeException;

import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Timer;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.LinkedDictionaryKeyValue;
import com.taltavik.platform.LoadResources;
import com.taltavik.platform.PlatformService;

import java.io.IOException;

public class DebugScreenDisplay extends DebugView
{
    public static DebugScreenDisplay instance;
    /**
     * Flash state written by flashScreen and read by draw, which clears flashing once
     * flashDuration milliseconds have passed since flashStartTime.
     */
    public static boolean flashing;
    public static long flashStartTime;
    public static int flashDuration;
    public static ColorRGBA flashColor;

    /**
     * One-frame queue: drawInterpolated draws every entry and then empties it, so a shape must be
     * queued again each frame to stay visible.
     */
    public static ArrayList<DebugDrawable> drawables = new ArrayList<>();
    /**
     * Toggled by key code 158 in onKeyReleased. It gates the periodic logStats call in update.
     */
    public static boolean showOverlay;
    public static String buildInfo;
    public Bitmap sadIcon;
    public Bitmap happyIcon;

    /**
     * Counters written outside this class and shown as fill stats every frame. Only
     * skeletonUpdateCount is reset here, by resetSkeletonCount.
     */
    public static int entitiesUpdatedCount, particleUpdateCount, particleCount, skeletonUpdateCount;
    /**
     * updatedEntities accepts duplicates, while addPaintedEntity keeps paintedEntities free of
     * repeats.
     */
    public static ArrayList<Entity> updatedEntities = new ArrayList<>();
    public static ArrayList<Entity> paintedEntities = new ArrayList<>();
    public static ArrayList<String> collisionLog = new ArrayList<>();
    public static ArrayList<AnimationEventListener> skeletonListeners = new ArrayList<>();

    /**
     * fps is the mean of per-frame rates. Each frame adds 1000 / (ms since last frame) to
     * frameTimeSum, and once more than 1000 ms has passed the sum is divided by frameCount.
     */
    public static int fps = 0;
    public static int frameTimeSum;
    public static int frameCount;
    public long lastFrameTime;
    public long lastFpsTime = 0;
    public static boolean showFillStats, showDebugValues, showDebugEvents, showDebugMessages, showFps;
    public static DictionaryKeyValue<Object,Object> debugValues = new LinkedDictionaryKeyValue<>();
    public static DictionaryKeyValue<Object, Object> fillStats = new LinkedDictionaryKeyValue<>();
    public static DictionaryKeyValue<Object,Object> debugEvents = new LinkedDictionaryKeyValue<>();
    public static DictionaryKeyValue<Object,Object> debugMessages = new LinkedDictionaryKeyValue<>();
    public static ArrayList<ToastMessage> toastMessages = new ArrayList<>();
    /**
     * Substrings checked by isExcluded. A message key containing any of them is dropped. The array
     * starts empty, so nothing is excluded by default.
     */
    public static String[] excludedKeywords = new String[0];

    /**
     * update logs stats each time this timer's update reports true, and only while showOverlay is
     * set.
     */
    public Timer refreshTimer;

    public static DebugScreenDisplay getInstance()
    {
        if (instance == null) instance = new DebugScreenDisplay();
        return instance;
    }

    /**
     * Loads the icons and the refresh timer, and reads the build info shown on the overlay.
     */
    public DebugScreenDisplay()
    {
        sadIcon = new Bitmap("/donotdelete/sad.png");
        happyIcon = new Bitmap("/donotdelete/happy.png");
        refreshTimer = new Timer(5);
        try {
            // A read failure is only printed. buildInfo then keeps its previous value, and draw
            // skips the build entry while it is null.
            buildInfo = LoadResources.readAssetText("/buildInfo.txt");
        } catch (IOException | GdxRuntimeException e) {
            e.printStackTrace();
        }
    }

    public static void addEvent(Object key,Object value)
    {
        if (!Debug.debugEnabled) return;
        // The check only applies once an instance exists. Values added before getInstance is first
        // called are still stored.
        if (instance!=null && !instance.active) return;
        debugEvents.put(key, value);
    }

    public static void addValue(Object key, Object value)
    {
        if (!Debug.debugEnabled) return;
        if (instance!=null && !instance.active) return;
        debugValues.put(key, value);
    }

    /**
     * Unlike the other adders, this one ignores Debug.debugEnabled, because paint fills these stats
     * before it checks that flag.
     */
    public static void addFillStat(Object key, Object value)
    {
        if (instance!=null && !instance.active) return;
        fillStats.put(key, value);
    }

    public static void addMessage(Object key, Object value)
    {
        if (!Debug.debugEnabled) return;
        if (instance!=null && !instance.active) return;
        // Keys reaching isExcluded must be Strings, because it casts them.
        if (isExcluded(key)) return;
        debugMessages.put(key, value);
    }

    /**
     * Clears the counter and the tracked listeners together, so later trackSkeleton calls build a
     * fresh list.
     */
    public static void resetSkeletonCount()
    {
        skeletonUpdateCount = 0;
        skeletonListeners.clear();
    }

    @Override
    public void update()
    {
        // The && short-circuits, so the timer is only advanced while the overlay is shown.
        if (showOverlay && refreshTimer.update())
        {
            logStats();
        }
    }

    public final void logStats()
    {
        Debug.logInfo("Skeletons Updated("+skeletonListeners.size()+") : " + skeletonListeners);
        Debug.logInfo("Entities Updated("+updatedEntities.size()+") : " + updatedEntities);
        Debug.logInfo("Entities Painted("+paintedEntities.size()+") : ");
        String name;
        Entity entity;
        for (int i = 0; i < paintedEntities.size(); i++) {
            entity = paintedEntities.get(i);
            // Entities with no name are listed under their class's simple name.
            name = entity.name==null?entity.getClass().getSimpleName():entity.name;
            Debug.logInfo(entity.getClass().getSimpleName() + " : " + name + " (L:" + entity.left + ", R:" + entity.right + ", T:" + entity.top + ", B:"+entity.bottom+")");
        }
        Debug.logInfo("Collisions Done("+collisionLog.size()+") : ");
        for (int i = 0; i < collisionLog.size(); i++) {
            Debug.logInfo(collisionLog.get(i));
        }
    }
    /**
     * Returns true if the key, cast to String, contains any excluded keyword. For example, with
     * keywords {"Tile"} the key "TileLoad" is excluded. An empty keyword array always gives false,
     * and a non-String key throws ClassCastException.
     */
    public static boolean isExcluded(Object key)
    {
        String[] excludedKeywords = DebugScreenDisplay.excludedKeywords;
        for (int i=0;i<excludedKeywords.length;i++)
        {
            if (((String)key).contains(excludedKeywords[i]))
                return true;
        }
        return false;
    }

    /**
     * Needed because messages persist: draw only clears debugMessages when showDebugMessages is
     * off, so a shown message stays until it is removed here.
     */
    public static void clearMessage(Object key) {
        if(debugMessages!=null)
        {
            debugMessages.remove(key);
        }
    }

    public static void addPaintedEntity(Entity entity)
    {
        if (!Debug.debugEnabled) return;
        if (instance!=null && !instance.active) return;
        // The linear contains check keeps each entity listed once, even if it is painted several
        // times.
        if (!paintedEntities.contains(entity)) {
            paintedEntities.add(entity);
        }
    }
    public static void addUpdatedEntity(Entity entity)
    {
        if (!Debug.debugEnabled) return;
        if (instance!=null && !instance.active) return;
        updatedEntities.add(entity);
    }

    public static void showToast(String message, int timeMS) {
        if (!Debug.debugEnabled) return;

        // Caps the toast stack by height. With a font size of 20, each toast takes 34 units; on a
        // 720-high screen the limit is 648. Nineteen toasts (646) still allow one more, but twenty
        // (680) cause further toasts to be dropped silently.
        float toastHeight = Bitmap.getFontSize() * 1.7f;
        float totalHeight = toastHeight * toastMessages.size();
        if (totalHeight > (GameManager.virtualHeight * 0.9f))
        {
            return;
        }
        toastMessages.add(new ToastMessage(message, timeMS));
    }

    public void updateFps(PolygonSpriteBatch batch) {


        long now = System.currentTimeMillis();
        // The int += float assignment truncates the running sum. Samples of 16 ms and 17 ms give
        // 62.5 → 62, then 62 + 58.8 → 120, for an average of 60.
        frameTimeSum += (1000f / (now - lastFrameTime));
        frameCount++;
        lastFrameTime = now;
        if (now - lastFpsTime > 1000) {
            fps = frameTimeSum/frameCount;
            frameTimeSum = 0;
            frameCount = 0;
            lastFpsTime = now;
        }

        // The rate is computed even while hidden, so it is current as soon as showFps is turned
        // on.
        if (!showFps) return;
        Bitmap.drawText(batch, "fps: "+fps, 0, 0, 255, 0, 0, 255);
        // Frames averaging under 55 fps show the sad icon at x 90, and all others the happy icon.
        if (fps < 55) {
            Bitmap.draw(batch, sadIcon, 90, 0);
        } else {
            Bitmap.draw(batch, happyIcon, 90, 0);
        }
    }

    /**
     * A new flash replaces any running one. draw only shows it while Debug.debugEnabled is true.
     */
    public static void flashScreen(int red, int green, int blue, int alpha, int duration)
    {
        flashing = true;
        flashDuration = duration;
        flashStartTime = PlatformService.getCurrentTimeMillis();
        flashColor = new ColorRGBA(red, green, blue, alpha);
    }

    public static void trackSkeleton(AnimationEventListener animEvent)
    {
        if (!Debug.debugEnabled) return;
        if (instance!=null && !instance.active) return;


        // No duplicate check: a listener tracked twice appears twice until resetSkeletonCount.
        skeletonListeners.add(animEvent);

    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch batch, float alpha) {
        for (int i = 0; i < drawables.size(); i++) {
            DebugDrawable d = drawables.get(i);
            // Draws each shape with its full vertex array.
            batch.draw(d.shape, d.vertices, 0, d.vertices.length);
        }
        drawables.clear();
    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onUpdate() {

    }

    @Override
    public void onKeyPressed(int keyCode, int id) {

    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {

    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y) {

    }

    @Override
    public void onSwipe(int direction, int pointerId) {

    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void onUserInput(int id, String text) {

    }

    @Override
    public void draw(PolygonSpriteBatch renderContext) {
        // Runs before every other step, so the fps readout is drawn even when debugging is
        // disabled.
        updateFps(renderContext);

        if (buildInfo != null) addFillStat("SVN Rev", buildInfo);
        addFillStat("Entities updated", entitiesUpdatedCount);
        addFillStat("Skeleton  updates", skeletonUpdateCount);
        addFillStat("ParticleEffect updates",particleUpdateCount);
        addFillStat("Total Particle Count",particleCount);
        // Used heap is total minus free memory, divided by 1048576 (one MiB) with integer
        // truncation. A 256 MiB heap with 100 MiB free shows "156/256 mb".
        addFillStat("Heap", ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())) / 1048576L+"/"+ (Runtime.getRuntime().totalMemory()/1048576L)+" mb");
        // os holds the y of the last fill-stat row, so the value, event and message rows start
        // below it. With font size 20 and six stats, os is 21 * 6 = 126. It stays 0 when the
        // fill-stat panel is hidden.
        float os = 0;
        if (showFillStats) {
            Bitmap.draw(renderContext, 0, 0, GameManager.virtualWidth / 2, GameManager.virtualHeight / 2, 0, 0, 0, 150);
            Object[] keys = fillStats.getKeys();
            for (int i = 0; i < keys.length; i++) {
                String str = keys[i] + ": " + fillStats.get(keys[i]);
                Bitmap.drawText(renderContext, str, 0, (Bitmap.getFontSize() + 1) * (i + 1), 255, 0, 0, 255, 0.8f);
                os = (Bitmap.getFontSize() + 1) * (i + 1);
                // Every fill-stat key must be a String. The values for keys starting with
                // pixel_fill or texture_fill must be numeric Strings, because they are cast and
                // parsed here.
                if(((String)keys[i]).startsWith("pixel_fill"))
                {
                    // pixel_fill values above 100 get the sad icon; texture_fill values are judged
                    // against 50 below.
                    if(Float.parseFloat((String)fillStats.get(keys[i])) > 100)
                    {
                        Bitmap.draw(renderContext, sadIcon, 270, (Bitmap.getFontSize() + 1) * (i + 1)- 5);
                    }else
                    {
                        Bitmap.draw(renderContext, happyIcon, 270, (Bitmap.getFontSize() + 1) * (i + 1)- 5);
                    }
                }
                else if(((String)keys[i]).startsWith("texture_fill"))
                {
                    if(Float.parseFloat((String)fillStats.get(keys[i])) > 50)
                    {
                        Bitmap.draw(renderContext, sadIcon, 270, (Bitmap.getFontSize() + 1) * (i + 1)- 5);
                    }else
                    {
                        Bitmap.draw(renderContext, happyIcon, 270, (Bitmap.getFontSize() + 1) * (i + 1)- 5);
                    }
                }
            }
            // The map is only cleared when the panel is shown, so while it is hidden the stats
            // added each frame stay in fillStats.
            fillStats.clear();
        }

        // Fill stats and the fps readout still draw when debugging is disabled; everything below
        // needs Debug.debugEnabled.
        if (!Debug.debugEnabled) return;

        int j;
        if (showDebugValues) {
            // Each of the value, event and message panels numbers its rows from os, row j at os +
            // (fontSize + 1) * (j + 1).
            Bitmap.draw(renderContext, 0, 0, GameManager.virtualWidth / 2, GameManager.virtualHeight / 2, 0, 0, 0, 150);
            Object[] keys = debugValues.getKeys();
            for (j = 0; j < keys.length; j++) {
                String str = keys[j] + ": " + debugValues.get(keys[j]);
                Bitmap.drawText(renderContext, str, 0, os+(Bitmap.getFontSize() + 1) * (j + 1), 255, 0, 0, 255, 0.8f);
            }
            debugValues.clear();
        }

        if (showDebugEvents) {
            Object[] keys = debugEvents.getKeys();
            for (j = 0; j < keys.length; j++) {
                String str = keys[j] + ": " + debugEvents.get(keys[j]);
                Bitmap.drawText(renderContext, str, 0, os+(Bitmap.getFontSize() + 1) * (j + 1), 255, 0, 0, 255, 0.5f);
            }
            debugEvents.clear();
        }
        if (showDebugMessages)
        {
            Object[] keys = debugMessages.getKeys();
            for (j = 0; j < keys.length; j++) {
                String str = keys[j] + ": " + debugMessages.get(keys[j]);
                Bitmap.drawText(renderContext, str, 0, os+(Bitmap.getFontSize() + 1) * (j + 1), 255, 0, 0, 255, 0.5f);
            }
        } else
        {
            // Shown messages are kept between frames. Only hiding the panel clears them.
            debugMessages.clear();
        }

        for (j =0;j<toastMessages.size();j++)
        {
            // A toast's draw returns true when it has finished and receives its slot index j.
            // After removeAt, j-- revisits index j, which now holds the next toast, so no toast is
            // skipped.
            if (toastMessages.get(j).draw(renderContext, j))
            {
                toastMessages.removeAt(j);
                j--;
            }
        }

        if (flashing) {
            // The flash covers the whole virtual screen in flashColor until the elapsed time
            // reaches flashDuration; the next frame after that clears the flag.
            if (PlatformService.getCurrentTimeMillis() - flashStartTime < flashDuration) {
                Bitmap.draw(renderContext, 0, 0, GameManager.virtualWidth, GameManager.virtualHeight, flashColor.red, flashColor.green, flashColor.blue, flashColor.alpha);
            } else flashing = false;
        }
    }

    @Override
    public void onKeyReleased(int keyCode, int id) {
        // Key code 158 toggles the overlay.
        if (keyCode == 158) {
            showOverlay = !showOverlay;
        }

        // Any key release while the overlay is on logs stats at once and calls activate on the
        // refresh timer.
        if (showOverlay) {
            logStats();
            refreshTimer.activate();
        }
    }

    @Override
    public void onUserSelection(int id, int selection, String[] values) {

    }

    @Override
    public void onStart(String command) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop(String command) {

    }
}
