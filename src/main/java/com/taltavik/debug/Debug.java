/*
 * Holds the global debug switches, a registry of named debug views, and the logging entry points.
 * initialize registers the views and applies saved options. Every other entry point returns early
 * until initialize has run. While debugEnabled is set, input, update and render calls are
 * forwarded to each active view, found through the viewKeys snapshot. Option values are stored
 * under "debug_" plus the option name and applied by name through setOption. Log messages reach
 * DebugLogger only when their type bit is set in debugFlags.
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.taltavik.debug.Decoratror.DebugDecorator;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.camera.CamNode;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.screens.DebugConfigView;
import com.taltavik.newgameproject.views.PlayerQuery;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

public class Debug {
    /**
     * The master switch. Key code 112, setTopLevel and the "Top Level Debug (9)" option all change
     * it. When it is false, logging and view dispatch stop, and renderViews draws only "Display
     * All Attributes".
     */
    public static boolean debugEnabled;
    public static boolean decorationTransparent;
    public static boolean infiniteHp;
    public static boolean infiniteLives;
    public static boolean infiniteAmmo;
    public static boolean entityNames;
    /**
     * A bitmask of LOG_ values tested by logFlagged; for example, 3 lets INFO (1) and WARNING (2)
     * through and drops ERROR (4).
     */
    public static short debugFlags;
    public static boolean keyToggle;
    public static boolean infiniteJumps;
    public static boolean spawnPoints;
    public static boolean highDamage;
    public static boolean keyboardEnabled;
    public static boolean hideGameObjects;
    public static boolean showEntityProperties;
    public static Debug instance = null;
    /**
     * initialize loads each of these names from storage and passes it to setOption, so the
     * spelling must match the branches there. "Entity Selector", "Entity Editor" and "Display
     * Cinematic Attributes" are handled by setOption but are not listed here, so they are not
     * restored at startup.
     */
    public static final String[] optionNames = {
            "Free Scroller",
            "Gestures",
            "Logger",
            "Relation Viewer (P)",
            "Ruler",
            "Display All Attributes",
            "Display Performance Attributes",
            "Display Gameplay Attributes",
            "Screen Recorder",
            "Collisions And Paths (C)",
            "Show Grid (G)",
            "Speed Controller",
            "Top Level Debug (9)",
            "Decoration Transparent",
            "Infinite HP",
            "Infinite Lives",
            "Bitmap debug",
            "Entity names",
            "Infinite Jumps",
            "Hide GameObjects",
            "Show Entity Properties",
            "FPS",
            "Infinite Ammo",
            "Sounds",
            "Spawn Points",
            "High Damage",
            "Keyboard" };

    public static boolean showGrid = false;
    public static boolean collisionsAndPaths = false;

    /**
     * The first getInstance call replaces this with an empty dictionary, so that call must come
     * before initialize registers views, or they are discarded.
     */
    public static DictionaryKeyValue<String, DebugView> views = new DictionaryKeyValue<>();

    /**
     * Rebuilt after every put in addView. The dispatch loops walk this array and look each view up
     * with "" + key.
     */
    public static Object[] viewKeys;
    public static boolean initialized = false;

    public static Debug getInstance() {
        if (instance == null) {
            instance = new Debug();
            views = new DictionaryKeyValue<>();
        }
        return instance;
    }

    /**
     * With debugging off, only an active "Display All Attributes" view is drawn. With it on, every
     * active view is drawn, and the Screen Recorder is held back to the end.
     */
    public void renderViews(PolygonSpriteBatch drawer) {
        if (!initialized) return;

        if (!debugEnabled) {
            DebugView view = views.get("Display All Attributes");
            if (view != null && view.active) view.draw(drawer);

            //show display status always
            return;
        }

        for (int i = 0; i < viewKeys.length; i++)
            //screen recorder is drawn last so that it shows on top of everything
            if (!"Screen Recorder".equals(viewKeys[i])) {
                DebugView view = views.get("" + viewKeys[i]);
                if (view.active) view.draw(drawer);
            }

        // Looked up without a null check, so initialize must have registered "Screen Recorder".
        DebugView view = views.get("Screen Recorder");
        if (view.active) view.draw(drawer);
    }

    public static void setCollisionsAndPaths(boolean value) {
        collisionsAndPaths = value;
    }

    /**
     * initialized is set first because addView and addAndShowView do nothing while it is false.
     * Saved options are then applied, which can stop views just started; for example, a saved
     * false for "Logger" stops it. The later setTopLevel(true) and showView("Logger") then
     * override the saved top-level and Logger values.
     */
    public static void initialize() {
        initialized = true;
        addAndShowView("Speed Controller", DebugSpeedController.getInstance());
        addAndShowView("Display All Attributes", DebugScreenDisplay.getInstance());
        addView("Gestures", DebugGesturesDetector.getInstance());
        addAndShowView("Logger", DebugLogger.getInstance());
        addAndShowView("Ruler", DebugRuler.getInstance());
        addView("Relation Viewer (P)", DebugEntityRelation.getInstance());
        addAndShowView("Free Scroller", DebugFreeScroller.getInstance());
        addAndShowView("Screen Recorder", DebugScreenRecorder.getInstance());
        addView("Entity Selector", DebugEntitySelector.getInstance()); // Selects objects on screen in Gameplay
        // The editor view is registered only on desktop, matching the platform check in
        // isOptionEnabled.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop)
            addView("Entity Editor", DebugEntityEditor.getInstance());
        addView("Decorator", DebugDecorator.getInstance());

        DebugLogger.setTraceEnabled(true);

        // Each stored option name goes through loadSetting and then setOption.
        for (int i = 0; i < optionNames.length; i++) {
            boolean value = loadSetting(optionNames[i]);
            setOption(optionNames[i], value);
        }

        setTopLevel(true);
        addAndShowView("DebugConfigView", new DebugConfigView());
        showView("Logger");

    }

    /**
     * 255 sets all eight LOG_ bits (1 through 128), but logging still needs debugEnabled to be
     * true.
     */
    public static void enableAllLogs() {
        Debug.getInstance();
        debugFlags = 255;
    }

    /**
     * Registers the view, then starts it with an empty command.
     */
    public static void addAndShowView(String name, DebugView debug) {
        if (!initialized) return;
        addView(name, debug);
        debug.start("");
    }

    /**
     * A duplicate name only logs a message, and the put then replaces the earlier view.
     */
    public static void addView(String name, DebugView debug) {
        if (!initialized) return;
        if (views.containsKey(name))
            logInfo("Debug With Name " + name + " already exists");

        views.put(name, debug);
        // Refreshing the snapshot after every put keeps the dispatch loops in step with the
        // registry.
        viewKeys = views.getKeys();
    }

    public static void stopView(String view, String command){
        if (!initialized) return;
        // Unlike startView, this has no null check and throws for an unknown view name.
        views.get(view).stop(command);
    }

    /**
     * An unknown name is ignored here, unlike in stopView.
     */
    public static void startView(String view, String command){
        if (!initialized) return;
        DebugView v = views.get(view);
        if (v != null)
            v.start(command);
    }

    public static void showView(String view) {
        if (!initialized) return;
        startView(view, "");
    }

    public static void toggleCollisionsAndPaths() {
        collisionsAndPaths = !collisionsAndPaths;
    }

    public static void toggleShowGrid() {
        showGrid = !showGrid;
    }

    /**
     * Key code 112 toggles debugEnabled before the enabled check, so it works while debugging is
     * off. Every other key is handled only while debugging is on.
     */
    public void onKeyPressed(int keyCode, int id) {
        if (!initialized) return;

        if (keyCode == 112) {
            debugEnabled = !debugEnabled;
        }
        if (!debugEnabled)
            return;

        switch (keyCode) {
            case 161:
                keyToggle = !keyToggle;
                break;
            case 172:
                // This applies only when the current view type is 500 and the entity editor is
                // off. It disposes bullets, exits gameplay and clears pending entity updates.
                if (GameManager.currentView.viewType == 500 && !DebugEntityEditor.editorEnabled) {
                    CustomBulletManager.getInstance().dispose();
                    ViewGameplay.exitGameplay(false);
                    DebugEntityEditor.entityUpdates.clear();
                }
                break;
            // These key codes are matched explicitly and do nothing here, though they still reach
            // the camera and the views below.
            case 165:
            case 167:
            case 170:
                break;
            case 152:
                toggleCollisionsAndPaths();
                break;
            case 173:
                Bitmap.setDebugDraw(!Bitmap.debugDrawEnabled);
                break;
            case 156:
                toggleShowGrid();
                break;
            case 157:
                hideGameObjects = !hideGameObjects;
                break;
            case 169:
                CamNode node = CameraController.getCurrentNode();
                // Multiplying by -1 flips the sign of each scroll lock in both configs, so
                // pressing twice restores it; for example, 1 becomes -1 and then 1 again, while 0
                // stays 0.
                node.config.lockScrollX *= -1;
                node.nodeConfig.lockScrollX *= -1;

                node.config.lockScrollY *= -1;
                node.nodeConfig.lockScrollY *= -1;
                // Player controls are re-enabled only when a player query exists.
                PlayerQuery playerQuery = ViewGameplay.playerQuery;
                if (playerQuery != null) playerQuery.enableControls();

                break;
        }

        // Every key pressed while debugging is on reaches the camera controller, including keys
        // handled above. onKeyReleased clears it again.
        CameraController.setDebugKey(keyCode);

        for (int i = 0; i < viewKeys.length; i++) {
            DebugView view = views.get("" + viewKeys[i]);
            if (view.active) view.onKeyPressed(keyCode, id);
        }
    }

    /**
     * Unlike a press, a release never toggles debugEnabled.
     */
    public void onKeyReleased(int keyCode, int id) {
        if (!initialized) return;

        if (!debugEnabled) return;

        CameraController.clearDebugKey(keyCode);

        for (int i = 0; i < viewKeys.length; i++) {
            DebugView view = views.get("" + viewKeys[i]);
            if (view.active) view.onKeyReleased(keyCode, id);
        }
    }

    public void onUserSelection(int id, int selection) {
        if (!initialized) return;

        if (!debugEnabled)
            return;

        for (int i = 0; i < viewKeys.length; i++) {
            DebugView view = views.get("" + viewKeys[i]);
            // Views receive a null third argument for every selection.
            if (view.active) view.onUserSelection(id, selection, null);
        }
    }

    public void onUserInput(int id, String text) {
        if (!initialized) return;

        if (!debugEnabled) return;

        for (int i = 0; i < viewKeys.length; i++) {
            DebugView view = views.get("" + viewKeys[i]);
            if (view.active) view.onUserInput(id, text);
        }
    }

    public void onSwipe(int direction, int pointerId) {
        if (!initialized) return;

        if (!debugEnabled)
            return;

        for (int i = 0; i < viewKeys.length; i++) {
            DebugView view = views.get("" + viewKeys[i]);
            if (view.active) view.onSwipe(direction, pointerId);
        }
    }

    public void onPointerDragged(int pointerId, int x, int y) {
        if (!initialized) return;

        if (!debugEnabled)
            return;
        for (int i = 0; i < viewKeys.length; i++) {
            DebugView view = views.get("" + viewKeys[i]);
            if (view.active) view.onPointerDragged(pointerId, x, y);
        }
    }

    public void onPointerReleased(int pointerId, int x, int y) {
        if (!initialized) return;

        if (!debugEnabled)
            return;
        for (int i = 0; i < viewKeys.length; i++) {
            DebugView view = views.get("" + viewKeys[i]);
            if (view.active) view.onPointerReleased(pointerId, x, y);
        }
    }

    public void onPointerPressed(int pointerId, int x, int y) {
        if (!initialized) return;

        if (!debugEnabled)
            return;
        for (int i = 0; i < viewKeys.length; i++) {
            DebugView view = views.get("" + viewKeys[i]);
            if (view.active) view.onPointerPressed(pointerId, x, y);
        }
    }

    /**
     * Forwards an update to each active view, using the same gating as the input handlers.
     */
    public static void update() {
        if (!initialized) return;

        if (!debugEnabled) return;

        for (int i = 0; i < viewKeys.length; i++) {
            DebugView view = views.get("" + viewKeys[i]);
            if (view.active) view.update();
        }
    }

    /**
     * Views draw with an interpolation factor of 1.0f. The camera overlay is painted only when a
     * PolygonMap instance exists.
     */
    public static void render(PolygonSpriteBatch rc) {
        if (!initialized) return;

        if (!debugEnabled) return;

        for (int i = 0; i < viewKeys.length; i++) {
            DebugView view = views.get("" + viewKeys[i]);
            if (view.active) view.drawInterpolated(rc, 1.0f);
        }

        if (!debugEnabled || PolygonMap.getInstance() == null) return;
        CameraController.paint(rc, PolygonMap.getInstance().cameraPosition);
    }

    /////////////////////MISC UTILITIES///////////////////

    public static float toWorldY(float y) {
        // Converts a screen y into world space by dividing by the zoom and offsetting from the
        // camera top. For example, top 100, y 50 and zoom 2 give 125.
        return CameraController.getTopY() + y * 1.0f / GameManager.camera.getZoom();
    }

    public static float toWorldX(float x) {
        // The same conversion as toWorldY, for x, measured from the camera's left edge.
        return (CameraController.getLeft() + x * 1.0f / GameManager.camera.getZoom());
    }

    /**
     * The option "Ruler" is read from the key "debug_Ruler", defaulting to "false".
     * Boolean.parseBoolean returns true only for "true" in any letter case, so any other stored
     * text reads as false.
     */
    public static boolean loadSetting(String name) {
        String value = Storage.getString("debug_"+name, "false");
        return Boolean.parseBoolean(value);
    }

    /**
     * Writes "true" or "false", which loadSetting reads back unchanged.
     */
    public static void saveOption(String name, boolean value) {
        Storage.putString("debug_"+name, "" + value);
    }

    /**
     * View options report the view's active flag, and other options return the field or flag they
     * map to. "Entity Editor" reports false on any platform other than desktop.
     */
    public static boolean isOptionEnabled(String option) {
        if (option.equals("Collisions And Paths (C)")) return collisionsAndPaths;
        else if (option.equals("Show Grid (G)")) return showGrid;

        else if (option.equals("Relation Viewer (P)")) return DebugEntityRelation.getInstance().active;
        else if (option.equals("Free Scroller")) return DebugFreeScroller.getInstance().active;
        else if (option.equals("Logger")) return DebugLogger.getInstance().active;
        else if (option.equals("Entity Selector")) return DebugEntitySelector.getInstance().active;
        else if (option.equals("Entity Editor"))
            return Gdx.app.getType() == Application.ApplicationType.Desktop && DebugEntityEditor.getInstance().active;

        else if (option.equals("Gestures")) return DebugGesturesDetector.getInstance().active;
        else if (option.equals("Ruler")) return DebugRuler.getInstance().active;
        else if (option.equals("Screen Recorder")) return DebugScreenRecorder.getInstance().active;
        else if (option.equals("Speed Controller")) return DebugSpeedController.getInstance().active;

        else if (option.equals("Display Performance Attributes")) return DebugScreenDisplay.showFillStats;
        else if (option.equals("Display Gameplay Attributes")) return DebugScreenDisplay.showDebugValues;
        else if (option.equals("Display Cinematic Attributes")) return DebugScreenDisplay.showDebugEvents;

        else if (option.equals("Top Level Debug (9)")) return debugEnabled;
        else if (option.equals("Decoration Transparent")) return decorationTransparent;
        else if (option.equals("Infinite HP")) return infiniteHp;
        else if (option.equals("Infinite Lives")) return infiniteLives;
        else if (option.equals("Infinite Ammo")) return infiniteAmmo;
        else if (option.equals("Bitmap debug")) return Bitmap.debugDrawEnabled;
        else if (option.equals("Entity names")) return entityNames;
        else if (option.equals("Show Entity Properties")) return showEntityProperties;
        else if (option.equals("Infinite Jumps")) return infiniteJumps;

        else if (option.equals("Hide GameObjects")) return hideGameObjects;
        else if (option.equals("FPS")) return DebugScreenDisplay.showFps;
        else if (option.equals("Sounds")) return DebugScreenDisplay.showDebugMessages;
        else if (option.equals("Spawn Points")) return spawnPoints;
        else if (option.equals("High Damage")) return highDamage;
        else if (option.equals("Keyboard")) return keyboardEnabled;

        else log("Debug.isDebugActivated - str not found: " + option, LOG_WARNING);

        // Reached only for an unknown name, after the warning has been logged.
        return false;
    }

    /**
     * Applies one named option. View options start or stop the view of the same name, and other
     * options assign a flag. Unknown names, including "Display All Attributes" from optionNames,
     * change nothing and log nothing.
     */
    public static void setOption(String option, boolean value) {
        if (option.equals("Collisions And Paths (C)")) setCollisionsAndPaths(value);
        else if (option.equals("Show Grid (G)")) showGrid = value;

        else if (option.equals("Relation Viewer (P)")) {
            if (!value) stopView("Relation Viewer (P)", "");
            else startView("Relation Viewer (P)", "");
        } else if (option.equals("Free Scroller")) {
            if (!value) stopView("Free Scroller", "");
            else startView("Free Scroller", "");
        } else if (option.equals("Logger")) {
            if (!value) stopView("Logger", "");
            else startView("Logger", "");
        } else if (option.equals("Entity Selector")) {
            if (!value) stopView("Entity Selector", "");
            else startView("Entity Selector", "");
        } else if (option.equals("Entity Editor")) {
            // The editor view is touched only when the platform is not Android.
            if (!PlatformService.isAndroid()) {
                if (!value) stopView("Entity Editor", "");
                else startView("Entity Editor", "");
            }

        } else if (option.equals("Gestures")) {
            if (!value) stopView("Gestures", "");
            else startView("Gestures", "");
        } else if (option.equals("Ruler")) {
            if (!value) stopView("Ruler", "");
            else startView("Ruler", "");
        } else if (option.equals("Screen Recorder")) {
            if (!value) stopView("Screen Recorder", "");
            else startView("Screen Recorder", "");
        } else if (option.equals("Speed Controller")) {
            if (!value) stopView("Speed Controller", "");
            else startView("Speed Controller", "");
        } else if (option.equals("Display Performance Attributes")) DebugScreenDisplay.showFillStats = value;
        else if (option.equals("Display Gameplay Attributes")) DebugScreenDisplay.showDebugValues = value;
        else if (option.equals("Display Cinematic Attributes")) DebugScreenDisplay.showDebugEvents = value;
        else if (option.equals("Top Level Debug (9)")) debugEnabled = value;
        else if (option.equals("Decoration Transparent")) decorationTransparent = value;
        else if (option.equals("Infinite HP")) infiniteHp = value;
        else if (option.equals("Infinite Lives")) infiniteLives = value;
        else if (option.equals("Infinite Ammo")) infiniteAmmo = value;
        else if (option.equals("Bitmap debug")) Bitmap.setDebugDraw(value);
        else if (option.equals("Entity names")) entityNames = value;

        else if (option.equals("FPS")) DebugScreenDisplay.showFps = value;
        else if (option.equals("Infinite Jumps")) infiniteJumps = value;
        else if (option.equals("Hide GameObjects")) hideGameObjects = value;
        else if (option.equals("Show Entity Properties")) showEntityProperties = value;
        else if (option.equals("Sounds")) DebugScreenDisplay.showDebugMessages = value;
        else if (option.equals("Spawn Points")) spawnPoints = value;
        else if (option.equals("High Damage")) highDamage = value;
        else if (option.equals("Keyboard")) {
            // The "Keyboard" option also shows or hides the on-screen keyboard through Gdx.input.
            keyboardEnabled = value;
            Gdx.input.setOnscreenKeyboardVisible(value);
        }
    }

    public static void setTopLevel(boolean value) {
        debugEnabled = value;
    }

    /**
     * Each constant is a distinct single bit, so they can be ORed together in debugFlags; for
     * example, LOG_WARNING | LOG_ERROR is 6.
     */
    public static final short LOG_INFO = 1;
    public static final short LOG_WARNING = 2;
    public static final short LOG_ERROR = 4;
    public static final short LOG_CAMERA = 8;
    public static final short LOG_FILE_SIZE_WARNING = 16;
    public static final short LOG_SOUND = 32;
    public static final short LOG_ENGINE = 64;
    public static final short LOG_AD_MANAGER = 128;

    /**
     * Expects exactly one LOG_ bit. A combined value such as 6 returns null, which string
     * concatenation in logFlagged turns into the text "null".
     */
    public static String getLogPrefix(short logType) {
        switch (logType) {
            case LOG_INFO:
                return "[INFO] ";
            case LOG_WARNING:
                return "[WARNING] ";
            case LOG_ERROR:
                return "[ERROR] ";
            case LOG_FILE_SIZE_WARNING:
                return "[FILE SIZE WARNING] ";
            case LOG_ENGINE:
                return "[ENGINE] ";
            case LOG_SOUND:
                return "[SOUND] ";
            case LOG_AD_MANAGER:
                return "[AD_MANAGER] ";
            case LOG_CAMERA:
                return "[CAMERA] ";
            default:
                return null;
        }
    }

    /**
     * Writes straight to standard output, ignoring debugEnabled and debugFlags.
     */
    public static void printToConsole(String msg) {
        System.out.println("<<==CC==>>" + msg);
    }

    public static void log(Object obj, short logType) {
        // "" + obj converts null to the text "null" instead of throwing.
        logFlagged("" + obj, logType, "", "");
    }

    /**
     * A message is logged only when debugging is on and its type bit is set in debugFlags. before
     * and after are handed to DebugLogger along with the prefixed text.
     */
    public static void logFlagged(String obj, short logType, String before, String after) {
        if (!debugEnabled)
            return;
        if ((debugFlags & logType) != 0) {
            DebugLogger.getInstance().log(getLogPrefix(logType) + obj, before, after);
        }
    }

    public static void logInfo(String obj) {
        log(obj, LOG_INFO);
    }

    public static void log(Object obj) {
        log(obj, LOG_INFO);
    }

    /**
     * Each line is logged at LOG_ERROR, so nothing appears unless bit 4 is set. The prefixes use
     * ANSI escapes: 32m is green text, 41m is a red background and 0m resets. Each stack frame
     * becomes its own log line.
     */
    public static void logException(String tag, Exception e) {
        logFlagged("=========================Exception==============================", LOG_ERROR, "\033[32m", "\033[41m");
        logFlagged("TAG:\t" + tag, LOG_ERROR, "\033[32m", "\033[0m");
        logFlagged("EXCEPTION:\t" + e, LOG_ERROR, "\033[32m", "\033[0m");
        logFlagged("STACK_TRACE:\t", LOG_ERROR, "\033[32m", "\033[0m");
        StackTraceElement[] elements = e.getStackTrace();
        for (int i = 0; i < elements.length; i++) logFlagged("" + elements[i], LOG_ERROR, "\033[32m", "\033[0m");
        logFlagged("====================================================================", LOG_ERROR, "\033[32m", "\033[41m");
    }

    /**
     * Works the same way as logException but accepts any Throwable, and its header and label read
     * THROWABLE.
     */
    public static void logThrowable(String tag, Throwable e) {
        logFlagged("=========================THROWABLE==============================", LOG_ERROR, "\033[32m", "\033[41m");
        logFlagged("TAG:\t" + tag, LOG_ERROR, "\033[32m", "\033[0m");
        logFlagged("THROWABLE:\t" + e, LOG_ERROR, "\033[32m", "\033[0m");
        logFlagged("STACK_TRACE:\t", LOG_ERROR, "\033[32m", "\033[0m");
        StackTraceElement[] elements = e.getStackTrace();
        for (int i = 0; i < elements.length; i++) logFlagged("" + elements[i], LOG_ERROR, "\033[32m", "\033[0m");
        logFlagged("====================================================================", LOG_ERROR, "\033[32m", "\033[41m");
    }
}
