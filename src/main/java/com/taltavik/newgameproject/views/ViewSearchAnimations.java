/*
 * Finds which skeleton animations of one asset set are referenced by the game's data, and prints
 * the referenced and unreferenced names to standard output. All the work happens in the
 * constructor. It parses config files under Configs/GameObjects/ into objectTypeNames and loads
 * the skeleton set chosen by animationType into animations. Level maps, the config names and the
 * embedded declaration text then each add names to usedAnimationNames. The printing steps read
 * these three collections afterwards, so every pass must finish first. The GameView callbacks are
 * empty, and updateSubViews drops the config, type-name and animation collections.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.utils.Array;

import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.FireVFX;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.VFX;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.LoadResources;

import java.io.IOException;
import java.util.Arrays;
import com.badlogic.gdx.files.FileHandle;

// Debug view that prints which skeleton animations are referenced and which are unused.
public class ViewSearchAnimations extends GameView {

    /**
     * Leaf asset paths gathered by collectConfigFiles, in the order LoadResources.listAssetNames
     * returns them during the walk. Each one is read once by parseConfigFile. It is set to null by
     * updateSubViews.
     */
    public ArrayList<String> configFiles = new ArrayList<>();
    /**
     * Distinct object names taken from the second ';' field of config lines. A name appears once
     * because parseConfigFile checks contains before adding. addCsvAnimations matches entries with
     * equals, so an entry must equal an animation name exactly to count.
     */
    public ArrayList<String> objectTypeNames = new ArrayList<>();
    /**
     * Entries appended by createAnimations. Every search pass compares names against their getName()
     * values.
     */
    public Array<com.esotericsoftware.spine.Animation> animations = new Array<>();

    /**
     * Names judged used by any pass, without duplicates, since each pass checks contains before
     * add. It is never cleared, not even by updateSubViews. Because printFinalAnimationList sorts
     * a copy, the order of the passes does not change the printed result.
     */
    public ArrayList<String> usedAnimationNames = new ArrayList<>();

    /**
     * Guard for updateSubViews. It is true only while a release is running, so a nested call
     * returns at once. It is reset at the end, so a later call runs the release again.
     */
    public boolean deallocating = false;
    /**
     * Entity whose overrides all do nothing. It is passed as the owner argument of each
     * SkeletonAnimation built in createAnimations, so any callback the animation makes into its
     * owner has no effect.
     */
    public Entity placeholderEntity = new Entity() {
        @Override
        public void update() {

        }

        @Override
        public void onEvent(int state) {

        }

        @Override
        public void onEventWithData(int fDelta, float curPosX, String curPosY) {

        }

        @Override
        public void paint(PolygonSpriteBatch ml, Point cameraActorPos) {

        }

        @Override
        public void onUpdateAnimation() {

        }

        @Override
        public void resetEntity() {

        }
    };

    /**
     * Read by createAnimations, getHashDefinitions and printAnimationType. Any value other than 1,
     * 2 or 3 makes createAnimations load the player skeleton, getHashDefinitions return an empty
     * string and printAnimationType print nothing. Field initialisers run before the constructor
     * body, so this value is already set when the search starts.
     */
    public int animationType = 1;     // 1: additive VFX animations    2: bullet animations    3: VFX animations

    /**
     * Does the whole search at construction time. Order matters: config names and animations must
     * exist before the CSV and map passes read them. Results go to standard output only.
     */
    public ViewSearchAnimations() {
        viewType = 520;
        // Must run first, because addCsvAnimations later compares against objectTypeNames; run
        // later, that list would still be empty and the CSV pass would add nothing.
        collectGameObjectTypes();
        // Fills animations before the map and CSV passes, which both loop over animations.size.
        // With an empty list neither pass could mark anything.
        createAnimations();
        // Loads the level maps and marks entity attribute values that equal a loaded animation
        // name. As a side effect it changes the current level held in LevelInfo.
        addMapAnimations();
        System.out.println("--------------Map Animations Added--------------");
        addCsvAnimations();
        System.out.println("--------------CSV Animations Added--------------");
        // Adds every quoted name from the declaration text, whether or not the loaded skeleton has
        // such an animation.
        addClassAnimations();

        System.out.println("--------------Class Animations Added--------------");

        // Header naming the searched type. For the player-skeleton default case it prints nothing.
        printAnimationType();
        System.out.println("--------------Final Animation List--------------");
        // The sorted list can include names from addClassAnimations that the loaded skeleton does
        // not contain.
        printFinalAnimationList();

        System.out.println("--------------Final Unused Animation List--------------");
        // Only entries of animations are checked here, so used names absent from the skeleton
        // never show up in this list.
        printUnusedAnimations();

    }

    /**
     * This and the other frame, drawing and input callbacks are empty: the view draws nothing and
     * ignores input, since its work is finished in the constructor.
     */
    @Override
    public void update() {

    }

    @Override
    public void draw(PolygonSpriteBatch viewRC) {

    }

    @Override
    public void onUserInput(int id, String text) {

    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch pc, float interpolationAmount) {

    }

    @Override
    public void onPause() {
    }

    @Override
    public void onUserSelection(int id, int selection, String[] values) {

    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y) {

    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {

    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void onKeyPressed(int keyCode, int id) {

    }

    @Override
    public void onSwipe(int direction, int pointerId) {

    }

    @Override
    public void onKeyReleased(int keyCode, int id) {

    }

    @Override
    public void onUpdate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    /**
     * Drops the collections used during the search, while usedAnimationNames is kept. Call no
     * search or print method after this, because they read animations.size and the string lists.
     */
    @Override
    public void updateSubViews() {
        if (deallocating)
            return;
        deallocating = true;

        // animations is set to null directly, while the two string lists are first cleared and
        // then set to null.
        animations = null;
        // The null checks let a second call, made after the fields are already null, pass through
        // without error.
        if (configFiles != null)
            configFiles.clear();
        configFiles = null;

        if (objectTypeNames != null)
            objectTypeNames.clear();
        objectTypeNames = null;
        // Reset so the guard only blocks calls made while this release is in progress.
        deallocating = false;
    }

    /**
     * Walks the asset tree under filePath depth-first and appends every leaf path to configFiles;
     * a path for which ref.isDirectory() is false is stored as is and not listed.
     */
    public final void collectConfigFiles(String filePath) {
        // Only the isDirectory answer for this handle is used; it decides between listing and
        // recursing, or recording the path.
        FileHandle ref = new FileHandle(filePath);
        if (ref.isDirectory()) {
            // Entries come back as bare names, so each is joined directly onto filePath. filePath
            // must therefore end with '/': the starting argument has one, and every folder name
            // gets one added below.
            String[] files = LoadResources.listAssetNames(filePath);
            for (int i = 0; i < files.length; i++) {
                // A name with a dot is treated as a file, and a name without one as a folder. For
                // example, 'units.csv' under 'Configs/GameObjects/' becomes
                // 'Configs/GameObjects/units.csv', while 'bosses' becomes
                // 'Configs/GameObjects/bosses/'. Folder names must therefore not contain a dot.
                if (files[i].contains("."))
                    files[i] = filePath + files[i];
                else
                    files[i] = filePath + files[i] + "/";
                // Recursion goes as deep as the folder nesting; a file path ends it at the
                // isDirectory check, where it is recorded.
                collectConfigFiles(files[i]);
            }
        } else {
            configFiles.add(filePath);
        }
    }

    /**
     * Collects object names from one config file. Each line not starting with '//' is split on
     * ';'. The second field is cut before any '//' and split on ','. For example,
     * 'x;alpha,beta//note' adds alpha and beta, while a line with no ';' adds nothing.
     */
    public final void parseConfigFile(String filePath) {
        String data = null;
        try {
            data = LoadResources.readAssetText(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Removing carriage returns lets files with CRLF line endings split on '\n' alone. trim
        // removes blank space only at the two ends of the whole text.
        data = data.replace("\r", "").trim();
        String[] lineStrings = Utility.splitString(data, "\n");
        for (String str : lineStrings) {
            // A line is skipped only when it begins with '//'. A comment later in a line is
            // handled separately below.
            if (!str.startsWith("//")) {
                String[] tempArray = Utility.splitBy(str, ";");
                // A line without ';' gives one field and is ignored; fields after the second are
                // never read.
                if (tempArray.length > 1) {
                    String objects = tempArray[1];
                    // Keeps only the text before the first '//', so a trailing comment never
                    // becomes part of a name.
                    if (objects.contains("//"))
                        objects = Utility.splitBy(objects, "//")[0];
                    // Both branches keep first-seen order and skip names already present, so a
                    // name listed in several files or lines is stored once.
                    if (objects.contains(",")) {
                        String[] objectNames = Utility.splitBy(objects, ",");
                        for (String name : objectNames) {
                            if (!objectTypeNames.contains(name))
                                objectTypeNames.add(name);
                        }
                    } else {
                        if (!objectTypeNames.contains(objects))
                            objectTypeNames.add(objects);
                    }
                }
            }
        }
    }

    @Override
    public void deallocate() {
        // The instance lists are released before the static release call.
        updateSubViews();
        DeallocateStatic.deallocateAll();
    }

    /**
     * Fills configFiles from the whole GameObjects tree, then parses each file in list order. The
     * constructor runs this first, so objectTypeNames is ready before addCsvAnimations reads it.
     */
    public final void collectGameObjectTypes() {
        // The trailing slash matters, because collectConfigFiles joins child names directly onto
        // this string.
        collectConfigFiles("Configs/GameObjects/");
        // parseConfigFile never adds to configFiles, so the size seen here stays fixed for the
        // whole loop.
        for (int i = 0; i < configFiles.size(); i++) {
            parseConfigFile(configFiles.get(i));
        }
    }

    /**
     * Marks as used every name that is both in animations and in objectTypeNames. The outer loop
     * runs over animations.size entries, so animations must already be filled by createAnimations. A
     * name is added at most once.
     */
    public final void addCsvAnimations() {
        for (int i = 0; i < animations.size; i++) {
            for (int j = 0; j < objectTypeNames.size(); j++) {
                // For example, if animations holds impact and dash, and objectTypeNames holds dash
                // and tank, only dash is added. Matching is exact and case-sensitive
                // String.equals.
                if (animations.get(i).getName().equals(objectTypeNames.get(j))) {
                    if (!usedAnimationNames.contains(objectTypeNames.get(j)))
                        usedAnimationNames.add(objectTypeNames.get(j));
                }
            }
        }
    }

    // Hash constant declarations; the quoted names in them count as used animations.
    public final String getHashDefinitions() {
        // Starts empty, so an animationType outside 1 to 3 returns an empty string.
        String data = "";
        switch (animationType) {
            case 1:
                data = additiveHashDefinitions();
                break;
            case 2:
                data = bulletHashDefinitions();
                break;
            case 3:
                data = vfxHashDefinitions();
                break;
            default:
                data = "";
        }
        return data;
    }

    /**
     * Marks every name quoted in the declaration text as used. The text is split on ';', and each
     * piece keeps what lies between its first and last double quote. Every piece therefore needs a
     * pair of quotes for the substring bounds to be valid.
     */
    public final void addClassAnimations() {
        String[] animationNames = Utility.splitBy(getHashDefinitions(), ";");
        for (int i = 0; i < animationNames.length; i++) {
            // indexOf + 1 skips the opening quote and lastIndexOf stops before the closing one. A
            // piece holding getHashCode("rocket2") yields rocket2, and a name with a space such as
            // mother tank_bullet stays whole.
            animationNames[i] = animationNames[i].substring(animationNames[i].indexOf("\"") + 1, animationNames[i].lastIndexOf("\""));
            // No check against animations is made here, so the used list can hold names the loaded
            // skeleton lacks.
            if (!usedAnimationNames.contains(animationNames[i]))
                usedAnimationNames.add(animationNames[i]);
        }
    }

    /**
     * Loads level maps one by one and marks as used every entity attribute value that equals a
     * loaded animation name.
     */
    public final void addMapAnimations() {

        // Configs, gameplay bitmaps and the three VFX pools are set up once, before any level is
        // loaded.
        ViewGameplay.loadConfigs();
        BitmapCacher.loadGameplayResources();
        VFX.createPool();
        AdditiveVFX.createPool();
        FireVFX.createPool();
        // Starts at index 1, so the level at index 0 of LevelInfo.levels is never loaded or
        // scanned.
        for (int i = 1; i < LevelInfo.levels.size(); i++) {
            // VFX bitmaps and a new direction skeleton at scale 0.5 are loaded again for every
            // level, before that level is made current and its map loaded.
            BitmapCacher.loadVfx(false);
            BitmapCacher.directionSkeleton = new SkeletonResources("Images/GameObjects/Direction/", 0.5f);
            // Changes the global current level. The loop below then reads PolygonMap.namedEntities
            // after loadLevelMap has run for this level.
            LevelInfo.setCurrentLevel(LevelInfo.levels.get(i).getLevelIndex());
            ViewGameplay.loadLevelMap();

            // The iterator walks the keys, and each key is looked up again with get to reach that
            // entity's mapInfo.
            Iterator<String> keys = PolygonMap.namedEntities.iterator2();
            while (keys.moveNext()) {
                EntityMapInfo mapInfo = PolygonMap.namedEntities.get(keys.getCurrent()).mapInfo;
                // Entities without mapInfo, or whose mapInfo has no attributes, are skipped.
                if (mapInfo != null) {
                    if (mapInfo.attributes != null) {
                        Object[] tempArray = mapInfo.attributes.getValues();
                        for (Object obj : tempArray) {
                            // Each attribute value is cast to String; a value of another type
                            // throws ClassCastException here.
                            String name = (String) obj;
                            for (int j = 0; j < animations.size; j++) {
                                // Only values equal to an animation name count. For example, an
                                // attribute value impact5 is added only when the skeleton has an
                                // animation called impact5, and any other text is ignored.
                                if (animations.get(j).getName().equals(name) && !usedAnimationNames.contains(name))
                                    usedAnimationNames.add(name);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one or two skeleton animations for the current animationType on the do-nothing
     * placeholder entity. It appends what animation.skeleton.skeleton.getData().getAnimations() returns to animations. The
     * later passes compare against exactly these entries.
     */
    public final void createAnimations() {
        // The SkeletonResources calls pass a folder path and a scale. Only the animation list of
        // the loaded skeleton data is kept, appended to animations by addAll.
        switch (animationType) {
            case 1:
                Animation animation = new SkeletonAnimation(placeholderEntity, new SkeletonResources("Images/GameObjects/AdditiveVFX/", 0.25f));
                animations.addAll(animation.skeleton.skeleton.getData().getAnimations());
                break;
            // Two folders are loaded, so animations holds the enemy bullet entries followed by the
            // player bullet entries. A name present in both appears twice, and
            // printUnusedAnimations then prints it twice if unused.
            case 2:
                Animation enemyBullet = new SkeletonAnimation(placeholderEntity, new SkeletonResources("Images/GameObjects/Bullets/enemyBullets/", 0.25f));
                animations.addAll(enemyBullet.skeleton.skeleton.getData().getAnimations());
                Animation playerBullet = new SkeletonAnimation(placeholderEntity, new SkeletonResources("Images/GameObjects/Bullets/playerBullets/", 0.25f));
                animations.addAll(playerBullet.skeleton.skeleton.getData().getAnimations());
                break;
            case 3:
                Animation vfx;
                vfx = new SkeletonAnimation(placeholderEntity, new SkeletonResources("Images/GameObjects/VFX/", 0.25f));
                animations.addAll(vfx.skeleton.skeleton.getData().getAnimations());
                break;
            default: {
                // BitmapCacher.playerSkeleton is filled by this call before it is wrapped below.
                BitmapCacher.loadPlayerSkeleton();
                // This reuses the animation variable declared in case 1. Java switch cases share
                // one scope.
                animation = new SkeletonAnimation(placeholderEntity, BitmapCacher.playerSkeleton);
                animations.addAll(animation.skeleton.skeleton.getData().getAnimations());
            }
            break;
        }

    }

    /**
     * Copies into an array so Arrays.sort can order the output while usedAnimationNames keeps
     * insertion order. The sort uses String natural order, which puts uppercase before lowercase,
     * so Wave would print before arrow_1.
     */
    public final void printFinalAnimationList() {
        String[] tempList = new String[usedAnimationNames.size()];
        for (int i = 0; i < usedAnimationNames.size(); i++) {
            tempList[i] = usedAnimationNames.get(i);
        }
        Arrays.sort(tempList);
        for (int i = 0; i < tempList.length; i++) {
            System.out.println(tempList[i]);
        }
    }

    public final void printUnusedAnimations() {
        // Prints in skeleton order without sorting; each entry is checked once with contains.
        for (int i = 0; i < animations.size; i++) {
            if (!usedAnimationNames.contains(animations.get(i).getName()))
                System.out.println(animations.get(i).getName());
        }
    }

    public final void printAnimationType() {
        // Prints no header for the default case that loads the player skeleton.
        switch (animationType) {
            case 1:
                System.out.println("Animation Type : additiveAnimation");
                break;
            case 2:
                System.out.println("Animation Type : bulletAnimation");
                break;
            case 3:
                System.out.println("Animation Type : vfxAnimation");
                break;
            default:
                break;
        }
    }

    /**
     * Declaration text for animationType 3. addClassAnimations keeps only the quoted names, and the
     * constant names and hashing are never evaluated.
     */
    public final String vfxHashDefinitions() {
        // Each entry ends with ';', which addClassAnimations splits on. The newline and tab
        // prefixes stay in each piece but lie outside the quotes, so they never reach an extracted
        // name.
        String data = "public static final int BLOOD_BIG = PlatformService.getHashCode(\"blood_big\");" +
                "\n\tpublic static final int BLOOD_SPLASH_BIG = PlatformService.getHashCode(\"blood_splash_big\");" +
                "\n\tpublic static final int BULLET_HEAVY_GUN_1 = PlatformService.getHashCode(\"bullet_heavyGun_1\");" +
                "\n\tpublic static final int BULLET_HEAVY_GUN_2 = PlatformService.getHashCode(\"bullet_heavyGun_2\");" +
                "\n\tpublic static final int BULLET_HEAVY_GUN_3 = PlatformService.getHashCode(\"bullet_heavyGun_3\");" +
                "\n\tpublic static final int BULLET_HEAVY_GUN_4 = PlatformService.getHashCode(\"bullet_heavyGun_4\");" +
                "\n\tpublic static final int BULLET_MACHINE_GUN_1 = PlatformService.getHashCode(\"bullet_machineGun_1\");" +
                "\n\tpublic static final int BULLET_MACHINE_GUN_2 = PlatformService.getHashCode(\"bullet_machineGun_2\");" +
                "\n\tpublic static final int BULLET_MACHINE_GUN_3 = PlatformService.getHashCode(\"bullet_machineGun_3\");" +
                "\n\tpublic static final int BULLET_MACHINE_GUN_4 = PlatformService.getHashCode(\"bullet_machineGun_4\");" +
                "\n\tpublic static final int BULLET_PISTOL_GUN_1 = PlatformService.getHashCode(\"bullet_pistolGun_1\");" +
                "\n\tpublic static final int BULLET_PISTOL_GUN_2 = PlatformService.getHashCode(\"bullet_pistolGun_2\");" +
                "\n\tpublic static final int BULLET_PISTOL_GUN_3 = PlatformService.getHashCode(\"bullet_pistolGun_3\");" +
                "\n\tpublic static final int BULLET_PISTOL_GUN_4 = PlatformService.getHashCode(\"bullet_pistolGun_4\");" +
                "\n\tpublic static final int GRENADE = PlatformService.getHashCode(\"grenade\");" +
                "\n\tpublic static final int GROUND_EXPLOSION = PlatformService.getHashCode(\"groundExplosion\");" +
                "\n\tpublic static final int IN_AIR_EXPLOSION = PlatformService.getHashCode(\"inAirExplosionBIG\");" +
                "\n\tpublic static final int LAUNCHER_EXPLOSION = PlatformService.getHashCode(\"launcherExplosion\");" +
                "\n\tpublic static final int NORMAL_EXPLOSION_1 = PlatformService.getHashCode(\"normalExplosion1\");" +
                "\n\tpublic static final int SMALL_BLAST = PlatformService.getHashCode(\"smallBlast\");" +
                "\n\tpublic static final int SMOKEY = PlatformService.getHashCode(\"smokey\");" +
                "\n\tpublic static final int GRENADE_2 = PlatformService.getHashCode(\"grenade2\");" +
                "\n\tpublic static final int PLAYER_JUMP_STAND = PlatformService.getHashCode(\"playerJumpStand\");" +
                "\n\tpublic static final int PLAYER_JUMP_FORWARD = PlatformService.getHashCode(\"playerJumpForward\");" +
                "\n\tpublic static final int PLAYER_LAND = PlatformService.getHashCode(\"playerLand\");" +
                "\n\tpublic static final int POD_LAND = PlatformService.getHashCode(\"podLand\");" +
                "\n\tpublic static final int PLAYER_RUN_1 = PlatformService.getHashCode(\"playerRunParticle1\");" +
                "\n\tpublic static final int PLAYER_RUN_2 = PlatformService.getHashCode(\"playerRunParticle2\");" +
                "\n\tpublic static final int PLAYER_RUN_3 = PlatformService.getHashCode(\"playerRunParticle3\");" +
                "\n\tpublic static final int PLAYER_RUN_4 = PlatformService.getHashCode(\"playerRunParticle4\");" +
                "\n\tpublic static final int PLAYER_RUN_5 = PlatformService.getHashCode(\"playerRunParticle5\");" +
                "\n\tpublic static final int SMASHER_IMPACT = PlatformService.getHashCode(\"smasher_Impact\");" +
                "\n\tpublic static final int SMOKEY_1 = PlatformService.getHashCode(\"smokey1\");";

        return data;
    }

    /**
     * Declaration text for animationType 2, read only for its quoted names. Names may contain dots
     * and spaces, as in airStrike1.1 and mother tank_bullet, since extraction takes everything
     * between the quotes.
     */
    public final String bulletHashDefinitions() {
        // The double-tab prefixes differ from the other two texts but have no effect, because they
        // fall outside the quotes.
        String data = "public static final int ENEMY_CHASER = PlatformService.getHashCode(\"enemyChaser\");" +
                "\n\t\tpublic static final int ENEMY_GRENADE_ANIM = PlatformService.getHashCode(\"enemyGrenade\");" +
                "\n\t\tpublic static final int ENEMY_LASER_ANIM = PlatformService.getHashCode(\"enemyBullet02\");" +
                "\n\t\tpublic static final int ENEMY_ELECTROBALL_ANIM = PlatformService.getHashCode(\"enemyElectroBall\");" +
                "\n\t\tpublic static final int ENEMY_CANNON_BALL_ANIM = PlatformService.getHashCode(\"cannonBall\");" +
                "\n\t\tpublic static final int HOVER_BOARD = PlatformService.getHashCode(\"hoverBoard\");" +
                "\n\t\tpublic static final int AIRCRAFT_MISSILE_ANIM1 = PlatformService.getHashCode(\"airStrike1.1\");" +
                "\n\t\tpublic static final int AIRCRAFT_MISSILE_ANIM2 = PlatformService.getHashCode(\"airStrike1.2\");" +
                "\n\t\tpublic static final int AIRCRAFT_MISSILE_ANIM3 = PlatformService.getHashCode(\"airStrike1.3\");" +
                "\n\t\tpublic static final int BOUNCY_BULLET_IDLE_ANIM = PlatformService.getHashCode(\"playerBouncingBullet_idle\");" +
                "\n\t\tpublic static final int BOUNCY_BULLET_BOUNCE_ANIM = PlatformService.getHashCode(\"playerBouncingBullet\");" +
                "\n\t\tpublic static final int BOUNCY_BULLET_IDLE_ANIM_CRIT = PlatformService.getHashCode(\"playerBouncingBullet_idle_CR\");" +
                "\n\t\tpublic static final int BOUNCY_BULLET_BOUNCE_ANIM_CRIT = PlatformService.getHashCode(\"playerBouncingBullet_CR\");" +
                "\n\t\tpublic static final int AIR_STRIKE_BOMB = PlatformService.getHashCode(\"airStrike2\");" +
                "\n\t\tpublic static final int AIR_STRIKE_BOMB_CRIT = PlatformService.getHashCode(\"airStrike2_CR\");" +
                "\n\t\tpublic static final int TARGET_LOCK = PlatformService.getHashCode(\"targetLock\");" +
                "\n\t\tpublic static final int WEAK_SPOT_START = PlatformService.getHashCode(\"weakSpot\");" +
                "\n\t\tpublic static final int WEAK_SPOT_LOOP = PlatformService.getHashCode(\"weakSpotIdle\");" +
                "\n\t\tpublic static final int SNIPER_MARKER_MISSILE = PlatformService.getHashCode(\"airStrike2.3\");" +
                "\n\t\tpublic static final int SCIFI_BULLET_6_1 = PlatformService.getHashCode(\"scifiBullet6_1\");" +
                "\n\t\tpublic static final int ENEMY_BULLET_02_1 = PlatformService.getHashCode(\"enemyBullet02.1\");" +
                "\n\t\tpublic static final int HELICOPTER_1_BULLET = PlatformService.getHashCode(\"helicopter1_bullet\");" +
                "\n\t\tpublic static final int ENEMY_GRENADE_2 = PlatformService.getHashCode(\"enemyGrenade2\");" +
                "\n\t\tpublic static final int ENEMY_GRENADE_3 = PlatformService.getHashCode(\"enemyGrenade3\");" +
                "\n\t\tpublic static final int SCIFI_BULLET_19 = PlatformService.getHashCode(\"scifiBullet19\");" +
                "\n\t\tpublic static final int ROCKET_2 = PlatformService.getHashCode(\"rocket2\");" +
                "\n\t\tpublic static final int WREAK_BALL = PlatformService.getHashCode(\"wreakBall\");" +
                "\n\t\tpublic static final int SPIKY_BALL = PlatformService.getHashCode(\"spikyBall\");" +
                "\n\t\tpublic static final int SCIFI_BULLET_9_1 = PlatformService.getHashCode(\"scifiBullet9_1\");" +
                "\n\t\tpublic static final int SCIFI_BULLET_9_2 = PlatformService.getHashCode(\"scifiBullet9_2\");" +
                "\n\t\tpublic static final int SCIFI_BULLET_10_1 = PlatformService.getHashCode(\"scifiBullet10.1\");" +
                "\n\t\tpublic static final int SCIFI_BULLET_11_1 = PlatformService.getHashCode(\"scifiBullet11_1\");" +
                "\n\t\tpublic static final int ROCKET_3 = PlatformService.getHashCode(\"rocket3\");" +
                "\n\t\tpublic static final int ROCKET_4 = PlatformService.getHashCode(\"rocket4\");" +
                "\n\t\tpublic static final int ROCKET_5 = PlatformService.getHashCode(\"rocket5\");" +
                "\n\t\tpublic static final int ROCKET_6 = PlatformService.getHashCode(\"rocket6\");" +
                "\n\t\tpublic static final int ROCKET_8 = PlatformService.getHashCode(\"rocket8\");" +
                "\n\t\tpublic static final int ROCKET_10 = PlatformService.getHashCode(\"rocket10\");" +
                "\n\t\tpublic static final int ROCKET_12 = PlatformService.getHashCode(\"rocket12\");" +
                "\n\t\tpublic static final int ROCKET_15 = PlatformService.getHashCode(\"rocket15\");" +
                "\n\t\tpublic static final int ROCKET_16 = PlatformService.getHashCode(\"rocket16\");" +
                "\n\t\tpublic static final int HUMAN_TURRET_BULLET = PlatformService.getHashCode(\"humanTurret_bullet\");" +
                "\n\t\tpublic static final int SUBMARINE_1_BULLET = PlatformService.getHashCode(\"submarine1_bullet\");" +
                "\n\t\tpublic static final int SUBMARINE_2_BULLET = PlatformService.getHashCode(\"submarine2_bullet\");" +
                "\n\t\tpublic static final int SCIFI_BULLET_21 = PlatformService.getHashCode(\"scifiBullet21\");" +
                "\n\t\tpublic static final int MOTHERTANK_BULLET = PlatformService.getHashCode(\"mother tank_bullet\");" +
                "\n\t\tpublic static final int ROCKET_14 = PlatformService.getHashCode(\"rocket14\");" +
                "\n\t\tpublic static final int ROCKET_11_NINJA = PlatformService.getHashCode(\"rocket11_ninja\");" +
                "\n\t\tpublic static final int SMALL_GUY_ENEMY_BULLET_5 = PlatformService.getHashCode(\"smallGuy_enemyBullet5\");" +
                "\n\t\tpublic static final int SPACE_GRABBER_BULLET_DROP = PlatformService.getHashCode(\"spaceGrabberBullet_drop\");" +
                "\n\t\tpublic static final int SPACE_GRABBER_BULLET = PlatformService.getHashCode(\"spaceGrabberBullet\");" +
                "\n\t\tpublic static final int ZODIAC_BOSS_BULLET = PlatformService.getHashCode(\"shipBoss_bullet\");" +
                "\n\t\tpublic static final int ROCKET_8_BAZOOKA = PlatformService.getHashCode(\"rocket8_bazooka\");";

        return data;
    }

    /**
     * Declaration text for animationType 1. Each entry must contain a pair of double quotes and
     * end with ";" for addClassAnimations to extract its name.
     */
    public final String additiveHashDefinitions() {
        // The blank lines between the concatenated literals add nothing to the string, so the
        // entries on either side stay adjacent.
        String data = "public static final int WEAK_SPOT_1 = PlatformService.getHashCode(\"weakSpot1\");" +
                "\n\tpublic static final int BOSS_MUZZLE_3 = PlatformService.getHashCode(\"bossMuzzle3\");" +
                "\n\tpublic static final int BOSS_MUZZLE_6 = PlatformService.getHashCode(\"bossMuzzle6\");" +
                "\n\tpublic static final int BOSS_MUZZLE_7 = PlatformService.getHashCode(\"bossMuzzle7\");" +
                "\n\tpublic static final int BOSS_MUZZLE_8 = PlatformService.getHashCode(\"bossMuzzle8\");" +
                "\n\tpublic static final int BOSS_MUZZLE_RAY = PlatformService.getHashCode(\"bossMuzzleRay\");" +
                "\n\tpublic static final int BOSS_RAY_MUZZLE1_ORANGE = PlatformService.getHashCode(\"bossRayMuzzle1_orange\");" +
                "\n\tpublic static final int BOSS_RAY_MUZZLE1_PURPLE = PlatformService.getHashCode(\"bossRayMuzzle1_parpul\");" +
                "\n\tpublic static final int BOSS_RAY_MUZZLE2_ORANGE = PlatformService.getHashCode(\"bossRayMuzzle2_orange\");" +
                "\n\tpublic static final int BOSS_RAY_MUZZLE2_PURPLE = PlatformService.getHashCode(\"bossRayMuzzle2_parpul\");" +
                "\n\tpublic static final int DASH = PlatformService.getHashCode(\"dash\");" +
                "\n\tpublic static final int ENERGY_BALL_8 = PlatformService.getHashCode(\"energyBall8\");" +
                "\n\tpublic static final int ENERGY_BALL_9 = PlatformService.getHashCode(\"energyBall9\");" +
                "\n\tpublic static final int ENERGY_BALL_10 = PlatformService.getHashCode(\"energyBall10\");" +
                "\n\tpublic static final int ENERGY_BALL_11 = PlatformService.getHashCode(\"energyBall11\");" +
                "\n\tpublic static final int ENERGY_BALL_13 = PlatformService.getHashCode(\"energyBall13\");" +
                "\n\tpublic static final int ENERGY_BALL_14 = PlatformService.getHashCode(\"energyBall14\");" +
                "\n\tpublic static final int ENERGY_BALL_19 = PlatformService.getHashCode(\"energyBall19\");" +
                "\n\tpublic static final int ENERGY_BALL_26 = PlatformService.getHashCode(\"energyBall26\");" +
                "\n\tpublic static final int ENERGY_BALL_27 = PlatformService.getHashCode(\"energyBall27\");" +
                "\n\tpublic static final int ANT_TANK_ENERGY_BALL_1 = PlatformService.getHashCode(\"antTank_energyBall1\");" +
                "\n\tpublic static final int BUG_BOSS_ENERGY_BALL_12 = PlatformService.getHashCode(\"bugBoss_energyBall12\");" +
                "\n\tpublic static final int ENERGY_STORE_1 = PlatformService.getHashCode(\"energyStore1\");" +
                "\n\tpublic static final int ENERGY_STORE_2 = PlatformService.getHashCode(\"energyStore2\");" +
                "\n\tpublic static final int ENERGY_STORE_5 = PlatformService.getHashCode(\"energyStore5\");" +
                "\n\tpublic static final int FIRE_BALL_1 = PlatformService.getHashCode(\"fireBall1\");" +
                "\n\tpublic static final int IMPACT = PlatformService.getHashCode(\"impact\");" +
                "\n\tpublic static final int IMPACT_5 = PlatformService.getHashCode(\"impact5\");" +
                "\n\tpublic static final int KOMODO_LASER_IMPACT = PlatformService.getHashCode(\"komodo_laserImpact\");" +
                "\n\tpublic static final int IMPACT_21_1 = PlatformService.getHashCode(\"impact21.1\");" +
                "\n\tpublic static final int IMPACT_22 = PlatformService.getHashCode(\"impact22\");" +
                "\n\tpublic static final int IMPACT_23 = PlatformService.getHashCode(\"impact23\");" +
                "\n\tpublic static final int IMPACT_26_1 = PlatformService.getHashCode(\"impact26.1\");" +
                "\n\tpublic static final int IMPACT_26_2 = PlatformService.getHashCode(\"impact26.2\");" +
                "\n\tpublic static final int IMPACT_26_3 = PlatformService.getHashCode(\"impact26.3\");" +
                "\n\tpublic static final int IMPACT_32 = PlatformService.getHashCode(\"impact32\");" +
                "\n\tpublic static final int IMPACT_33_WALL_CRAWLER = PlatformService.getHashCode(\"impact33_wallCrawler\");" +
                "\n\tpublic static final int IMPACT_METAL_BODY = PlatformService.getHashCode(\"impact_metalBody\");" +

                "\n\tpublic static final int FLYINGBOT_1_IMPACT = PlatformService.getHashCode(\"flyingBot1-1_impact6\");" +
                "\n\tpublic static final int FLYINGBOT_2_IMPACT = PlatformService.getHashCode(\"flyingBot1-2_impact6\");" +
                "\n\tpublic static final int HELICOPTER_1_IMPACT = PlatformService.getHashCode(\"helicopter1_impact6\");" +
                "\n\tpublic static final int ROBOT_WITH_SHIELD_IMPACT_6 = PlatformService.getHashCode(\"robotWithShield_impact6\");" +
                "\n\tpublic static final int T5_MG_IMPACT_6 = PlatformService.getHashCode(\"t5_MG_impact6\");" +
                "\n\tpublic static final int WALL_TURRET_IMPACT_6 = PlatformService.getHashCode(\"wallTurret_impact6\");" +
                "\n\tpublic static final int WALL_TURRET_IMPACT_22 = PlatformService.getHashCode(\"wallTurret_impact22\");" +
                "\n\tpublic static final int HUMAN_TURRET_IMPACT_6 = PlatformService.getHashCode(\"humanTurret_impact6\");" +
                "\n\tpublic static final int SUBMARINE_1_IMPACT_6 = PlatformService.getHashCode(\"submarine1_impact6\");" +
                "\n\tpublic static final int SUBMARINE_2_IMPACT_6 = PlatformService.getHashCode(\"submarine2_impact6\");" +
                "\n\tpublic static final int ANT_TANK_IMPACT_6 = PlatformService.getHashCode(\"antTank_impact6\");" +
                "\n\tpublic static final int ANT_TANK_IMPACT_22 = PlatformService.getHashCode(\"antTank_impact22\");" +
                "\n\tpublic static final int ANT_TANK_MUZZLE_5 = PlatformService.getHashCode(\"antTank_muzzle5\");" +
                "\n\tpublic static final int BUG_BOSS_IMPACT_21 = PlatformService.getHashCode(\"bugBoss_impact21\");" +
                "\n\tpublic static final int DANCINGBOT_IMPACT_22 = PlatformService.getHashCode(\"dancingbot_impact22\");" +
                "\n\tpublic static final int CRAWLER_IMPACT_6 = PlatformService.getHashCode(\"crawler_impact6\");" +
                "\n\tpublic static final int MOTHERTANK_IMPACT6 = PlatformService.getHashCode(\"mother tank_impact6\");" +


                "\n\tpublic static final int JET_11 = PlatformService.getHashCode(\"jet11\");" +
                "\n\tpublic static final int MACHINE_GUN = PlatformService.getHashCode(\"machineGun\");" +
                "\n\tpublic static final int MUZZLE_14 = PlatformService.getHashCode(\"muzzle14\");" +
                "\n\tpublic static final int MUZZLE_16 = PlatformService.getHashCode(\"muzzle16\");" +
                "\n\tpublic static final int MUZZLE_23 = PlatformService.getHashCode(\"muzzle23\");" +
                "\n\tpublic static final int MUZZLE_24 = PlatformService.getHashCode(\"muzzle24\");" +
                "\n\tpublic static final int MUZZLE_25 = PlatformService.getHashCode(\"muzzle25\");" +
                "\n\tpublic static final int MUZZLE_26 = PlatformService.getHashCode(\"muzzle26\");" +
                "\n\tpublic static final int MOTHER_TANK_MUZZLE = PlatformService.getHashCode(\"motherTank_muzzle\");" +
                "\n\tpublic static final int TELEPORT = PlatformService.getHashCode(\"teleport\");" +
                "\n\tpublic static final int WEAK_SPOT_6 = PlatformService.getHashCode(\"weakSpot6\");" +
                "\n\tpublic static final int FORM_CHANGING = PlatformService.getHashCode(\"formChanging\");" +
                "\n\tpublic static final int FORM_CHANGING_1 = PlatformService.getHashCode(\"formChanging1\");" +
                "\n\tpublic static final int FORM_CHANGING_2 = PlatformService.getHashCode(\"formChanging2\");" +
                "\n\tpublic static final int FORM_CHANGING_3 = PlatformService.getHashCode(\"formChanging3\");" +
                "\n\tpublic static final int FORM_CHANGING_4 = PlatformService.getHashCode(\"formChanging4\");" +
                "\n\tpublic static final int ARROW_1 = PlatformService.getHashCode(\"arrow_1\");" +
                "\n\tpublic static final int ARROW_5 = PlatformService.getHashCode(\"arrow_5\");" +
                "\n\tpublic static final int ARROW_MULTI = PlatformService.getHashCode(\"arrow_multi\");" +
                "\n\tpublic static final int GROUND_RAY_1 = PlatformService.getHashCode(\"groundRay1\");" +
                "\n\tpublic static final int WAVE = PlatformService.getHashCode(\"wave\");" +

                "\n\tpublic static final int IMPACT_10 = PlatformService.getHashCode(\"impact10\");" +
                "\n\tpublic static final int PLAYER_POWER_UP = PlatformService.getHashCode(\"playerPowerUp\");" +
                "\n\tpublic static final int ZODIAC_BOSS_IMPACT = PlatformService.getHashCode(\"shipBoss_impact\");" +
                "\n\tpublic static final int ZODIAC_BOSS_MUZZLE = PlatformService.getHashCode(\"shipBoss_muzzle\");" +
                "\n\tpublic static final int DANCING_BOT_BOUNCE_IMPACT = PlatformService.getHashCode(\"dancingBot_BounceImpact\");" +
                "\n\tpublic static final int SCORPIO_ENERGY_STORE = PlatformService.getHashCode(\"scorpio_energyStore\");" +
                "\n\tpublic static final int BOSS_RAY_MUZZLE_1_PARPUL_IMPACT = PlatformService.getHashCode(\"bossRayMuzzle1_parpul_impact\");" +
                "\n\tpublic static final int POWER_UP_BREAK = PlatformService.getHashCode(\"_powerUpBrk\");" +
                "\n\tpublic static final int RANK_UP_BAR_EFFECT = PlatformService.getHashCode(\"rankUP_effect\");" +
                "\n\tpublic static final int AERIAL_AIIMPACT_22 = PlatformService.getHashCode(\"aerialAi_impact22\");" +
                "\n\tpublic static final int AERIAL_AI_BOSS_MUZZLE_5 = PlatformService.getHashCode(\"aerialAi_bossMuzzle5\");" +
                "\n\tpublic static final int HUMAN_MG_IMPACT_6 = PlatformService.getHashCode(\"humanMG_impact6\");" +
                "\n\tpublic static final int BOSS_BULLET = PlatformService.getHashCode(\"bossBullet\");";

        return data;
    }

}
