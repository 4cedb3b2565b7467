/*
 * Keeps the game's textures, Spine skeletons, sprite-frame arrays and font in public static
 * fields, so every screen reads one process-wide cache. The load methods fill these fields, and
 * many of them skip any field that is already set. loadScaleConfig parses a key/value file into
 * scaleConfig and a handful of float scales, and later loaders read those scales or call
 * scaleConfig.getOrDefault, so it should run before them. disposeAll disposes and nulls what was
 * loaded, while clearReferences only drops the references and resets the scales. Several loaders
 * set Bitmap packing to NONE before creating textures and call Bitmap.resetPackingNone afterwards.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.permanence.BloodSplatter;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.menu.buttons.IAPGUIButtonScrollable;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.LoadResources;
import com.taltavik.platform.SpriteFrame;

import java.io.IOException;

/**
 * All members are static and no instance state exists, so a field set by one screen stays visible
 * to every other screen until disposeAll or clearReferences resets it.
 */
public class BitmapCacher {
    public static SkeletonResources helpScreenSkeleton;
    /**
     * Created by loadGameplayResources as nine bitmaps: index 0 is the power-up aim line and
     * indexes 1 to 8 are the coloured lines in the order red, green, yellow, blue, pink, lime
     * green, orange, cyan; each one gets setWrap(1, 0).
     */
    public static Bitmap[] aimLineBitmaps;
    public static Bitmap bigHealthBarBitmapL;
    public static SkeletonResources objectiveSkeleton;
    public static Bitmap topLineBitmap;
    public static Bitmap bigHealthBarBitmapM;
    public static SkeletonResources tutorialSkeleton;
    public static SpriteFrame[] miscSpriteFrames;
    public static Bitmap bigHealthBarBitmapN;
    public static SkeletonResources guiCharacterSkeleton;
    /**
     * Filled by loadLaserAnimations and keyed by the last path segment of each laser frame folder
     * path, for example "beam" for "Images/lasers/animated/red/beam"; disposeAll calls deallocate
     * on every value.
     */
    public static DictionaryKeyValue<String, FrameAnimation> laserAnimations;
    public static SkeletonResources miniMapSkeleton;
    public static SkeletonResources bossSkeleton;
    /**
     * disposeAll disposes every value in this map without a null check, so any entry put here must
     * hold a non-null bitmap.
     */
    public static DictionaryKeyValue<String, Bitmap> bitmapsByName;
    public static SkeletonResources levelClearSkeleton;
    public static SkeletonResources specialGiftBoxSkeleton;
    public static Bitmap redTickBitmap;
    public static SkeletonResources victoryStarSkeleton;
    /**
     * Set only by loadScaleConfig from the "hudScale" key; neither clearReferences nor disposeAll
     * resets it, so it keeps the last parsed value.
     */
    public static float hudScale;
    public static Bitmap extraBitmapG;
    public static Bitmap smallHealthBarBitmap;
    /**
     * Read from the "vfxScale" key; it stays 0 until loadScaleConfig runs and is set back to 0 by
     * clearReferences, so loadVfx(false), loadFireVfx and loadAdditiveVfx(false) pass 0 when they
     * run before the config is loaded.
     */
    public static float vfxScale;
    public static Bitmap extraBitmapH;
    public static Bitmap smallHealthFillBitmap;
    /**
     * Read from the "powerUpScale" key and passed to loadPowerUpSkeleton; 0 before loading and
     * after clearReferences.
     */
    public static float powerUpScale;
    public static Bitmap extraBitmapI;
    public static Bitmap smallHealthOutlineBitmap;
    /**
     * Read from the "playerScale" key and applied through SkeletonBinary.setScale when
     * loadPlayerSkeleton builds the player skeleton.
     */
    public static float playerScale;
    public static Bitmap extraBitmapJ;
    public static SkeletonResources extraSkeletonJ;
    public static float explosiveObjectScale;
    public static Bitmap droneBulletBitmap;
    public static Bitmap bigHealthFrameBitmap;
    /**
     * Read from the "directionScale" key and used by loadDirectionSkeleton; a direction skeleton
     * loaded before the config gets scale 0.
     */
    public static float directionScale;
    public static Bitmap noAdsBitmap;
    /**
     * Half-transparent full-screen layer drawn behind popups.
     */
    public static Bitmap transparentScreenBitmap;
    /**
     * Blast that enemy formation attacks fire (FormationBlasts).
     */
    public static VFXData formationBlastData = VFXData.ofName("formationBlast", 1);
    public static Bitmap bigHealthFillBitmap;
    public static float directionPointerScale;
    public static Bitmap extraBitmapM;
    public static Bitmap bigHealthBarFrameBitmap;
    public static float formationAttackScale;
    public static Bitmap extraBitmapN;
    public static Bitmap bigSkullFrameBitmap;
    public static SkeletonResources secondaryBubbleSkeleton;
    public static Bitmap extraBitmapO;
    public static Bitmap bigGlowBitmap;
    public static SkeletonResources orderBubbleSkeleton;
    public static Bitmap extraBitmapP;
    public static Bitmap bossIconBitmap;
    public static SkeletonResources directionSkeleton;
    public static Bitmap extraBitmapQ;
    public static Bitmap hpValueBitmap;
    public static Bitmap miscBitmapR;
    public static Bitmap extraBitmapR;
    /**
     * Starts at 1 and is put back to 1 by clearReferences; it is passed to
     * loadLevelSelectResources as the level select skeleton scale.
     */
    public static float resourceScale = 1.0f;
    public static Bitmap miscBitmapS;
    public static Bitmap extraBitmapS;
    /**
     * Read from the "vfxScaleGUI" key; loadVfx(true) and loadAdditiveVfx(true) use it instead of
     * vfxScale.
     */
    public static float vfxGuiScale;
    public static Bitmap miscBitmapT;
    public static Bitmap extraBitmapT;
    public static SkeletonResources extraSkeletonT;
    public static Bitmap miscBitmapU;
    public static Bitmap extraBitmapU;
    public static Bitmap spareBitmapU;
    public static Bitmap miscBitmapV;
    public static SkeletonResources palletteSkeleton;
    public static Bitmap spareBitmapV;
    public static Bitmap miscBitmapW;
    public static SkeletonResources shakeSkeleton;
    public static Bitmap spareBitmapW;
    public static Bitmap bubblesBitmap;
    public static SkeletonResources viewLevelSelectSkeleton;
    public static Bitmap spareBitmapX;
    public static Bitmap miscBitmapY;
    public static SkeletonResources shopButtonSkeleton;
    public static Bitmap spareBitmapY;
    public static Bitmap miscBitmapZ;
    public static SkeletonResources shopItemsSkeleton;
    public static Bitmap spareBitmapZ;
    public static SkeletonResources genericSkeletonA;
    public static SpriteFrame[] armsFrames;
    public static Bitmap healthBarBitmapA;
    public static Bitmap spareBitmapA;
    public static SkeletonResources genericSkeletonB;
    public static SpriteFrame[] trailFrames;
    public static Bitmap healthBarBitmapB;
    public static Bitmap spareBitmapB;
    public static SkeletonResources genericSkeletonC;
    public static Bitmap miscBitmapC;
    public static Bitmap healthBarBitmapC;
    public static Bitmap spareBitmapC;
    public static SkeletonResources fireVfxSkeleton;
    public static SkeletonResources levelSelectSkeleton;
    public static Bitmap healthBarBitmapD;
    public static Bitmap spareBitmapD;
    public static SkeletonResources additiveVfxSkeleton;
    public static Bitmap miscBitmapE;
    public static Bitmap healthBarBitmapE;
    public static SpriteFrame[] confettiFrames01;
    public static SkeletonResources vfxSkeleton;
    public static GameFont whiteFont;
    public static Bitmap healthBarBitmapF;
    public static SpriteFrame[] confettiFrames02;
    public static SkeletonResources trailVfxSkeleton;
    public static Bitmap usdBitmap;
    public static Bitmap healthBarBitmapG;
    public static SpriteFrame[] confettiFrames03;
    public static SkeletonResources levelClearVfxSkeleton;
    public static Bitmap rcBitmap;
    public static Bitmap healthBarBitmapH;
    /**
     * Built by loadCustomerSkeletons from the same skeleton objects that go into
     * customerSkeletonsByPath; while it is non-null, loadCustomerSkeletons does nothing, so it
     * also serves as the customers-loaded flag.
     */
    public static NumberPool<SkeletonResources> customerSkeletonPool;
    public static SkeletonResources bubbleHolderSkeleton;
    public static Bitmap pcBitmap;
    public static Bitmap healthBarBitmapI;
    /**
     * Keys are full skeleton paths of the form "Images/GameObjects/Customers/<lowercased
     * folder>_skeleton", and getCustomerSkeleton rebuilds the key in the same way to look an entry
     * up.
     */
    public static DictionaryKeyValue<String, SkeletonResources> customerSkeletonsByPath;
    public static SkeletonResources swapperSkeleton;
    public static Bitmap timeBitmap;
    public static Bitmap healthBarBitmapJ;
    public static SpriteFrame[] confettiOrangeFrames;
    public static SkeletonResources powerUpSkeleton;
    public static Bitmap miscBitmapK;
    public static Bitmap healthBarBitmapK;
    public static SpriteFrame[] confettiRedFrames;
    public static SkeletonResources genericSkeletonL;
    public static Bitmap miscBitmapL;
    public static Bitmap healthBarBitmapL;
    public static SpriteFrame[] confettiYellowFrames;
    public static SkeletonResources genericSkeletonM;
    public static Bitmap miscBitmapM;
    public static Bitmap healthBarBitmapM;
    public static SpriteFrame[] confettiBlueFrames;
    public static SkeletonResources colorCodePowerupSkeleton;
    public static Bitmap miscBitmapN;
    public static Bitmap healthBarBitmapN;
    public static SpriteFrame[] confettiGreenFrames;
    public static SkeletonResources normalBubblesSkeleton;
    public static Bitmap miscBitmapO;
    public static Bitmap healthBarBitmapO;
    public static SpriteFrame[] confettiPinkFrames;
    public static SkeletonResources birdsSkeleton;
    public static SkeletonResources pauseScreenSkeleton;
    public static Bitmap bigHealthBarBitmapA;
    public static SpriteFrame[] confettiOrangeSquareFrames;
    public static SkeletonResources fillingGaugeSkeleton;
    public static SkeletonResources extraSkeletonQ;
    public static Bitmap bigHealthBarBitmapB;
    public static SpriteFrame[] confettiRedSquareFrames;
    public static SkeletonResources rescueCharactersSkeleton;
    /** Skeleton of the enemies' spine bullets (CustomBullet's secondary animation). */
    public static SkeletonResources customBulletSkeletonData;
    public static Bitmap submitBitmap;
    public static Bitmap bigHealthBarBitmapC;
    public static SpriteFrame[] confettiGroupFrames;
    public static SkeletonResources genericSkeletonS;
    public static Bitmap submitPressedBitmap;
    public static Bitmap bigHealthBarBitmapD;
    public static SpriteFrame[] sparkleFrames;
    public static SkeletonResources playerSkeleton;
    public static Bitmap rateUsBaseBitmap;
    public static Bitmap bigHealthBarBitmapE;
    public static SkeletonResources extraSkeletonU;
    public static Bitmap reviewFullBitmap;
    public static Bitmap bigHealthBarBitmapF;
    public static SkeletonResources extraSkeletonV;
    public static Bitmap reviewEmptyBitmap;
    public static Bitmap bigHealthBarBitmapG;
    /**
     * Raw key/value strings from loadScaleConfig; many loaders call getOrDefault on it, so it must
     * be non-null when they run, and disposeAll sets it to null.
     */
    public static DictionaryKeyValue<String, String> scaleConfig;
    public static Bitmap extraBitmapW;
    public static Bitmap bigHealthBarBitmapH;
    /**
     * Cache for getOrLoadSkeleton, keyed by the normalized path; created lazily on the first
     * lookup and emptied and dropped by disposeAll.
     */
    public static DictionaryKeyValue<String, SkeletonResources> skeletonsByPath;
    public static Bitmap extraBitmapX;
    public static Bitmap bigHealthBarBitmapI;
    public static SkeletonResources boosterButtonSkeleton;
    public static Bitmap extraBitmapY;
    public static Bitmap bigHealthBarBitmapJ;
    public static SkeletonResources boosterPanelSkeleton;
    public static Bitmap extraBitmapZ;
    public static Bitmap bigHealthBarBitmapK;

    /**
     * Loads the shop button, shop items and booster panel skeletons
     */
    public static void loadShopResources() {
        // Each of the three skeletons has its own null check, so a call after a partial load
        // creates only the ones that are still missing.
        if (shopButtonSkeleton == null) {
            shopButtonSkeleton = new SkeletonResources("Images/GUI/GamePlayView/Shop/shopButton", 1f);
        }
        if (shopItemsSkeleton == null) {
            shopItemsSkeleton = new SkeletonResources("Images/GUI/GamePlayView/Shop/items", 1f);
        }
        if (boosterPanelSkeleton == null) {
            // Unlike the two shop skeletons at scale 1, the booster panel is built at a fixed
            // scale of 0.7.
            boosterPanelSkeleton = new SkeletonResources("Images/GUI/Booster/boosterPanel_skeleton", 0.7f);
        }
    }

    /**
     * Loads the booster button skeleton
     */
    public static void loadBoosterButton() {
        // Uses the same fixed 0.7 scale as the booster panel; disposeAll disposes it and sets it
        // to null.
        if (boosterButtonSkeleton == null) {
            boosterButtonSkeleton = new SkeletonResources("Images/GUI/Booster/boosterButton_skeleton", 0.7f);
        }
    }

    /**
     * Loads the Shake Skeleton
     */
    public static void loadShakeSkeleton() {
        // Built at a fixed scale of 2 from the ShakeSkeleton folder; disposeAll later disposes and
        // clears it.
        if (shakeSkeleton == null) {
            shakeSkeleton = new SkeletonResources("Images/GameObjects/ShakeSkeleton/", 2);
        }

    }

    /**
     * Loads the arms and trail frames
     */
    public static void loadTrailFrames() {
        // Neither array is checked for null, so each call loads both arrays again and replaces the
        // old references; if the arms frames throw an IOException, the trail frames are not
        // attempted and the exception is only printed.
        try {
            armsFrames = SpriteFrame.loadFrames("Images/GameObjects/Trail/arms");
            trailFrames = SpriteFrame.loadFrames("Images/GameObjects/Trail/trail");

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the store currency images
     */
    public static void loadCurrencyBitmaps() {
        // The four bitmaps come from GUIData.getStoreItemImage; clearCurrencyBitmaps only drops
        // these references, while disposeAll also disposes them.
        usdBitmap = GUIData.getStoreItemImage("USD");
        rcBitmap = GUIData.getStoreItemImage("RC");
        pcBitmap = GUIData.getStoreItemImage("PC");
        timeBitmap = GUIData.getStoreItemImage("time");
    }

    /**
     * Only healthBarBitmapA is checked; the other fourteen bitmaps are disposed without a check,
     * so they must all be non-null whenever A is, and all fifteen references are set to null
     * whether or not anything was disposed.
     */
    public static void disposeHealthBarBitmaps() {
        if (healthBarBitmapA != null) {
            healthBarBitmapA.dispose();

            healthBarBitmapB.dispose();
            healthBarBitmapC.dispose();
            healthBarBitmapD.dispose();
            healthBarBitmapE.dispose();
            healthBarBitmapF.dispose();
            healthBarBitmapG.dispose();
            healthBarBitmapH.dispose();
            healthBarBitmapI.dispose();
            healthBarBitmapJ.dispose();
            healthBarBitmapK.dispose();
            healthBarBitmapL.dispose();
            healthBarBitmapM.dispose();
            healthBarBitmapN.dispose();
            healthBarBitmapO.dispose();

        }
        healthBarBitmapA = null;
        healthBarBitmapB = null;
        healthBarBitmapC = null;
        healthBarBitmapD = null;
        healthBarBitmapE = null;
        healthBarBitmapF = null;
        healthBarBitmapG = null;
        healthBarBitmapH = null;
        healthBarBitmapI = null;
        healthBarBitmapJ = null;
        healthBarBitmapK = null;
        healthBarBitmapL = null;
        healthBarBitmapM = null;
        healthBarBitmapN = null;
        healthBarBitmapO = null;
    }

    /**
     * Bitmaps A to K are disposed on the strength of A being non-null, while L, M and N each have
     * their own check, so those three may be absent; afterwards all fourteen fields are nulled.
     */
    public static void disposeBigHealthBarBitmaps() {
        if (bigHealthBarBitmapA != null) {
            bigHealthBarBitmapA.dispose();
            bigHealthBarBitmapB.dispose();
            bigHealthBarBitmapC.dispose();
            bigHealthBarBitmapD.dispose();
            bigHealthBarBitmapE.dispose();
            bigHealthBarBitmapF.dispose();
            bigHealthBarBitmapG.dispose();
            bigHealthBarBitmapH.dispose();
            bigHealthBarBitmapI.dispose();
            bigHealthBarBitmapJ.dispose();
            bigHealthBarBitmapK.dispose();
            if (bigHealthBarBitmapL != null)
                bigHealthBarBitmapL.dispose();
            if (bigHealthBarBitmapM != null)
                bigHealthBarBitmapM.dispose();
            if (bigHealthBarBitmapN != null)
                bigHealthBarBitmapN.dispose();

        }
        bigHealthBarBitmapA = null;
        bigHealthBarBitmapB = null;
        bigHealthBarBitmapC = null;
        bigHealthBarBitmapD = null;
        bigHealthBarBitmapE = null;
        bigHealthBarBitmapF = null;
        bigHealthBarBitmapG = null;
        bigHealthBarBitmapH = null;
        bigHealthBarBitmapI = null;
        bigHealthBarBitmapJ = null;
        bigHealthBarBitmapK = null;
        bigHealthBarBitmapL = null;
        bigHealthBarBitmapM = null;
        bigHealthBarBitmapN = null;

    }

    /**
     * Drops the references to the store currency images
     */
    public static void clearCurrencyBitmaps() {
        // Nothing is disposed here, so the textures stay alive for whatever still holds them;
        // disposeAll is the path that releases them.
        usdBitmap = null;
        rcBitmap = null;
        pcBitmap = null;
        timeBitmap = null;
    }

    /**
     * Releases the cache in a fixed sequence, usually disposing a resource and then nulling its
     * field; the per-field null checks make a second call, or a call after only some loaders ran,
     * pass over fields that are already empty.
     */
    public static void disposeAll() {
        // The shared parachute bitmap is only dereferenced here, not disposed.
        Parachute.sharedBitmap = null;

        // The two health bar helpers run first and do their own null checks and nulling.
        disposeBigHealthBarBitmaps();


        disposeHealthBarBitmaps();


        if (objectiveSkeleton != null) {
            objectiveSkeleton.dispose();
            objectiveSkeleton = null;
        }


        // The small health bar bitmaps and spareBitmapU are disposed here but only nulled further
        // down, after the customer skeletons are released.
        if (smallHealthBarBitmap != null) smallHealthBarBitmap.dispose();
        if (smallHealthFillBitmap != null) smallHealthFillBitmap.dispose();
        if (smallHealthOutlineBitmap != null) smallHealthOutlineBitmap.dispose();
        if (spareBitmapU != null) spareBitmapU.dispose();

        if (boosterPanelSkeleton != null) boosterPanelSkeleton.dispose();
        boosterPanelSkeleton = null;

        if (boosterButtonSkeleton != null) boosterButtonSkeleton.dispose();
        boosterButtonSkeleton = null;

        // Every confetti array goes through SpriteFrame.disposeFrames and is then set to null, so
        // loadConfetti reloads it on its next call.
        if (confettiOrangeFrames != null) SpriteFrame.disposeFrames(confettiOrangeFrames);
        confettiOrangeFrames = null;

        if (confettiRedFrames != null) SpriteFrame.disposeFrames(confettiRedFrames);
        confettiRedFrames = null;

        if (confettiYellowFrames != null) SpriteFrame.disposeFrames(confettiYellowFrames);
        confettiYellowFrames = null;

        if (confettiBlueFrames != null) SpriteFrame.disposeFrames(confettiBlueFrames);
        confettiBlueFrames = null;

        if (confettiGreenFrames != null) SpriteFrame.disposeFrames(confettiGreenFrames);
        confettiGreenFrames = null;

        if (confettiPinkFrames != null) SpriteFrame.disposeFrames(confettiPinkFrames);
        confettiPinkFrames = null;

        if (confettiOrangeSquareFrames != null) SpriteFrame.disposeFrames(confettiOrangeSquareFrames);
        confettiOrangeSquareFrames = null;

        if (confettiRedSquareFrames != null) SpriteFrame.disposeFrames(confettiRedSquareFrames);
        confettiRedSquareFrames = null;

        if (confettiGroupFrames != null) SpriteFrame.disposeFrames(confettiGroupFrames);
        confettiGroupFrames = null;

        if (sparkleFrames != null) SpriteFrame.disposeFrames(sparkleFrames);
        sparkleFrames = null;

        // Walks the map with its own iterator, disposing each customer skeleton and removing the
        // entry with removeCurrent, so the map is empty before the reference is dropped; null
        // values are skipped but still removed.
        if (customerSkeletonsByPath != null) {
            Iterator<String> iterator = customerSkeletonsByPath.iterator2();
            while (iterator.moveNext()) {
                String customerPath;
                customerPath = iterator.getCurrent();
                SkeletonResources customerSkeleton = customerSkeletonsByPath.get(customerPath);
                if (customerSkeleton != null) {
                    customerSkeleton.dispose();
                }
                iterator.removeCurrent();
            }
        }

        customerSkeletonsByPath = null;

        // The pool is dropped without its own disposal because it holds the same skeleton objects
        // that the map loop has just disposed.
        customerSkeletonPool = null;

        smallHealthBarBitmap = null;

        smallHealthFillBitmap = null;

        smallHealthOutlineBitmap = null;

        spareBitmapU = null;

        if (spareBitmapV != null) spareBitmapV.dispose();
        spareBitmapV = null;

        if (spareBitmapW != null) spareBitmapW.dispose();
        spareBitmapW = null;

        if (guiCharacterSkeleton != null) guiCharacterSkeleton.dispose();
        guiCharacterSkeleton = null;

        if (spareBitmapX != null) spareBitmapX.dispose();
        spareBitmapX = null;

        if (extraSkeletonJ != null) extraSkeletonJ.dispose();
        extraSkeletonJ = null;

        if (spareBitmapY != null) spareBitmapY.dispose();
        spareBitmapY = null;

        // Same dispose-and-remove walk as for the customer skeletons; here the field is nulled
        // only inside the block, and when the map is already null it stays null.
        if (skeletonsByPath != null) {
            Iterator<String> iterator = skeletonsByPath.iterator2();
            while (iterator.moveNext()) {
                String name;
                name = iterator.getCurrent();
                SkeletonResources skeleton = skeletonsByPath.get(name);
                if (skeleton != null) {
                    skeleton.dispose();
                }
                iterator.removeCurrent();
            }
            skeletonsByPath = null;
        }

        if (spareBitmapZ != null) spareBitmapZ.dispose();
        spareBitmapZ = null;

        if (shopItemsSkeleton != null) shopItemsSkeleton.dispose();
        shopItemsSkeleton = null;

        if (shopButtonSkeleton != null) shopButtonSkeleton.dispose();
        shopButtonSkeleton = null;

        if (spareBitmapA != null) spareBitmapA.dispose();
        spareBitmapA = null;
        if (spareBitmapB != null) spareBitmapB.dispose();
        spareBitmapB = null;
        if (spareBitmapC != null) spareBitmapC.dispose();
        spareBitmapC = null;

        if (extraSkeletonQ != null) extraSkeletonQ.dispose();
        extraSkeletonQ = null;

        if (playerSkeleton != null) playerSkeleton.dispose();
        playerSkeleton = null;



        if (extraSkeletonU != null) extraSkeletonU.dispose();
        extraSkeletonU = null;

        if (extraSkeletonV != null) extraSkeletonV.dispose();
        extraSkeletonV = null;



        if (spareBitmapD != null) spareBitmapD.dispose();
        spareBitmapD = null;

        if (miscSpriteFrames != null) SpriteFrame.disposeFrames(miscSpriteFrames);
        miscSpriteFrames = null;

        // The trail and arms frames go through Disposal.disposeFrames, while the confetti and misc
        // frame arrays use SpriteFrame.disposeFrames.
        if (trailFrames != null) Disposal.disposeFrames(trailFrames);
        trailFrames = null;

        if (armsFrames != null) Disposal.disposeFrames(armsFrames);
        armsFrames = null;

        // shakeSkeleton is nulled here, so the second shakeSkeleton step further down finds it
        // null and does nothing.
        if (shakeSkeleton != null) shakeSkeleton.dispose();
        shakeSkeleton = null;

        if (genericSkeletonA != null) genericSkeletonA.dispose();
        genericSkeletonA = null;

        if (genericSkeletonB != null) genericSkeletonB.dispose();
        genericSkeletonB = null;

        if (genericSkeletonC != null) genericSkeletonC.dispose();
        genericSkeletonC = null;

        if (extraSkeletonT != null) extraSkeletonT.dispose();
        extraSkeletonT = null;


        if (levelClearVfxSkeleton != null) levelClearVfxSkeleton.dispose();
        levelClearVfxSkeleton = null;

        if (trailVfxSkeleton != null) trailVfxSkeleton.dispose();
        trailVfxSkeleton = null;


        if (bubbleHolderSkeleton != null) bubbleHolderSkeleton.dispose();
        bubbleHolderSkeleton = null;

        if (swapperSkeleton != null) swapperSkeleton.dispose();
        swapperSkeleton = null;

        if (fireVfxSkeleton != null) fireVfxSkeleton.dispose();
        fireVfxSkeleton = null;

        if (additiveVfxSkeleton != null) additiveVfxSkeleton.dispose();
        additiveVfxSkeleton = null;

        if (vfxSkeleton != null) vfxSkeleton.dispose();
        vfxSkeleton = null;

        if (powerUpSkeleton != null) powerUpSkeleton.dispose();
        powerUpSkeleton = null;

        if (genericSkeletonL != null) genericSkeletonL.dispose();
        genericSkeletonL = null;

        if (genericSkeletonM != null) genericSkeletonM.dispose();
        genericSkeletonM = null;

        if (confettiFrames01 != null) SpriteFrame.disposeFrames(confettiFrames01);
        confettiFrames01 = null;

        if (confettiFrames02 != null) SpriteFrame.disposeFrames(confettiFrames02);
        confettiFrames02 = null;

        if (confettiFrames03 != null) SpriteFrame.disposeFrames(confettiFrames03);
        confettiFrames03 = null;

        if (genericSkeletonS != null) genericSkeletonS.dispose();
        genericSkeletonS = null;

        // With scaleConfig null, any loader that calls scaleConfig.getOrDefault (cafe, customers,
        // bubbles, boss, order bubble, gift box, gameplay) will throw until loadScaleConfig or
        // clearReferences assigns it again.
        scaleConfig = null;

        if (orderBubbleSkeleton != null) orderBubbleSkeleton.dispose();
        orderBubbleSkeleton = null;

        if (secondaryBubbleSkeleton != null) secondaryBubbleSkeleton.dispose();
        secondaryBubbleSkeleton = null;

        if (directionSkeleton != null) directionSkeleton.dispose();
        directionSkeleton = null;

        if (miscBitmapR != null) miscBitmapR.dispose();
        miscBitmapR = null;

        if (miscBitmapS != null) miscBitmapS.dispose();
        miscBitmapS = null;

        if (miscBitmapT != null) miscBitmapT.dispose();
        miscBitmapT = null;

        if (miscBitmapU != null) miscBitmapU.dispose();
        miscBitmapU = null;

        if (miscBitmapV != null) miscBitmapV.dispose();
        miscBitmapV = null;

        if (miscBitmapW != null) miscBitmapW.dispose();
        miscBitmapW = null;

        if (bubblesBitmap != null) bubblesBitmap.dispose();
        bubblesBitmap = null;

        if (miscBitmapY != null) miscBitmapY.dispose();
        miscBitmapY = null;

        if (miscBitmapZ != null) miscBitmapZ.dispose();
        miscBitmapZ = null;

        if (miscBitmapC != null) miscBitmapC.dispose();
        miscBitmapC = null;

        if (levelSelectSkeleton != null) levelSelectSkeleton.dispose();
        levelSelectSkeleton = null;

        if (viewLevelSelectSkeleton != null) viewLevelSelectSkeleton.dispose();
        viewLevelSelectSkeleton = null;

        if (palletteSkeleton != null) palletteSkeleton.dispose();
        palletteSkeleton = null;

        if (miscBitmapE != null) miscBitmapE.dispose();
        miscBitmapE = null;

        if (whiteFont != null) whiteFont.dispose();
        whiteFont = null;

        // Repeats the earlier shakeSkeleton release; because that step already set the field to
        // null, the check here is false on every path through this method.
        if (shakeSkeleton != null) shakeSkeleton.dispose();
        shakeSkeleton = null;

        // The currency bitmaps that came from GUIData.getStoreItemImage are disposed here, unlike
        // in clearCurrencyBitmaps, which only nulls them.
        if (usdBitmap != null) usdBitmap.dispose();
        usdBitmap = null;

        if (rcBitmap != null) rcBitmap.dispose();
        rcBitmap = null;

        if (pcBitmap != null) pcBitmap.dispose();
        pcBitmap = null;

        if (timeBitmap != null) timeBitmap.dispose();
        timeBitmap = null;

        if (miscBitmapK != null) miscBitmapK.dispose();
        miscBitmapK = null;

        if (miscBitmapL != null) miscBitmapL.dispose();
        miscBitmapL = null;

        if (miscBitmapM != null) miscBitmapM.dispose();
        miscBitmapM = null;
        if (miscBitmapN != null) miscBitmapN.dispose();
        miscBitmapN = null;
        if (miscBitmapO != null) miscBitmapO.dispose();
        miscBitmapO = null;

        if (pauseScreenSkeleton != null) pauseScreenSkeleton.dispose();
        pauseScreenSkeleton = null;

        if (submitBitmap != null) submitBitmap.dispose();
        submitBitmap = null;

        if (submitPressedBitmap != null) submitPressedBitmap.dispose();
        submitPressedBitmap = null;

        if (rateUsBaseBitmap != null) rateUsBaseBitmap.dispose();
        rateUsBaseBitmap = null;

        if (reviewFullBitmap != null) reviewFullBitmap.dispose();
        reviewFullBitmap = null;

        if (reviewEmptyBitmap != null) reviewEmptyBitmap.dispose();
        reviewEmptyBitmap = null;


        if (extraBitmapW != null) extraBitmapW.dispose();
        extraBitmapW = null;

        if (extraBitmapX != null) extraBitmapX.dispose();
        extraBitmapX = null;

        if (extraBitmapY != null) extraBitmapY.dispose();
        extraBitmapY = null;

        if (extraBitmapZ != null) extraBitmapZ.dispose();
        extraBitmapZ = null;

        // Each slot is checked separately, so a partly filled array can be released; the array
        // reference itself is dropped after the loop.
        if (aimLineBitmaps != null) {
            for (int i = 0; i < aimLineBitmaps.length; i++) {
                if (aimLineBitmaps[i] != null)
                    aimLineBitmaps[i].dispose();
            }
        }

        aimLineBitmaps = null;

        if (topLineBitmap != null) topLineBitmap.dispose();
        topLineBitmap = null;


        if (redTickBitmap != null) redTickBitmap.dispose();
        redTickBitmap = null;


        if (extraBitmapG != null) extraBitmapG.dispose();
        extraBitmapG = null;

        if (extraBitmapH != null) extraBitmapH.dispose();
        extraBitmapH = null;

        if (extraBitmapI != null) extraBitmapI.dispose();
        extraBitmapI = null;


        if (extraBitmapJ != null) extraBitmapJ.dispose();
        extraBitmapJ = null;


        if (droneBulletBitmap != null) droneBulletBitmap.dispose();
        droneBulletBitmap = null;

        if (noAdsBitmap != null) noAdsBitmap.dispose();
        noAdsBitmap = null;

        if (extraBitmapM != null) extraBitmapM.dispose();
        extraBitmapM = null;

        if (extraBitmapN != null) extraBitmapN.dispose();
        extraBitmapN = null;

        if (extraBitmapO != null) extraBitmapO.dispose();
        extraBitmapO = null;

        if (extraBitmapP != null) extraBitmapP.dispose();
        extraBitmapP = null;

        if (extraBitmapQ != null) extraBitmapQ.dispose();
        extraBitmapQ = null;

        if (extraBitmapR != null) extraBitmapR.dispose();
        extraBitmapR = null;

        if (extraBitmapS != null) extraBitmapS.dispose();
        extraBitmapS = null;

        if (extraBitmapT != null) extraBitmapT.dispose();
        extraBitmapT = null;

        if (extraBitmapU != null) extraBitmapU.dispose();
        extraBitmapU = null;

        // The ten health bar bitmaps created together by loadHealthBars are released one by one
        // from here on; once bigHealthFrameBitmap is null again, loadHealthBars recreates all ten.
        if (bigHealthFrameBitmap != null) bigHealthFrameBitmap.dispose();
        bigHealthFrameBitmap = null;


        if (colorCodePowerupSkeleton != null) {
            colorCodePowerupSkeleton.dispose();
        }
        colorCodePowerupSkeleton = null;

        if (normalBubblesSkeleton != null) {
            normalBubblesSkeleton.dispose();
        }
        normalBubblesSkeleton = null;

        if (fillingGaugeSkeleton != null) {
            fillingGaugeSkeleton.dispose();
        }
        fillingGaugeSkeleton = null;

        if (rescueCharactersSkeleton != null) {
            rescueCharactersSkeleton.dispose();
        }
        rescueCharactersSkeleton = null;

        if (birdsSkeleton != null) {
            birdsSkeleton.dispose();
        }
        birdsSkeleton = null;

        if (bigHealthFillBitmap != null) bigHealthFillBitmap.dispose();
        bigHealthFillBitmap = null;


        if (bigHealthBarFrameBitmap != null) bigHealthBarFrameBitmap.dispose();
        bigHealthBarFrameBitmap = null;


        if (bigSkullFrameBitmap != null) bigSkullFrameBitmap.dispose();
        bigSkullFrameBitmap = null;


        if (hpValueBitmap != null) hpValueBitmap.dispose();
        hpValueBitmap = null;


        if (bigGlowBitmap != null) bigGlowBitmap.dispose();
        bigGlowBitmap = null;


        if (bossIconBitmap != null) bossIconBitmap.dispose();
        bossIconBitmap = null;

        if (levelClearSkeleton != null) levelClearSkeleton.dispose();
        levelClearSkeleton = null;

        if (miniMapSkeleton != null) miniMapSkeleton.dispose();
        miniMapSkeleton = null;

        if (helpScreenSkeleton != null) helpScreenSkeleton.dispose();
        helpScreenSkeleton = null;

        if (tutorialSkeleton != null) tutorialSkeleton.dispose();
        tutorialSkeleton = null;

        if (bossSkeleton != null) bossSkeleton.dispose();
        bossSkeleton = null;

        if (specialGiftBoxSkeleton != null) specialGiftBoxSkeleton.dispose();
        specialGiftBoxSkeleton = null;

        if (victoryStarSkeleton != null) victoryStarSkeleton.dispose();
        victoryStarSkeleton = null;

        // Every key's animation is fetched and deallocated without a null check, so each key must
        // map to a non-null FrameAnimation; the map is then cleared and dropped so
        // loadLaserAnimations rebuilds it.
        if (laserAnimations != null) {
            Object[] obj = laserAnimations.getKeys();
            for (int i = 0; i < obj.length; i++) {
                laserAnimations.get((String) obj[i]).deallocate();
            }
            laserAnimations.clear();
            laserAnimations = null;
        }


        // Same pattern for bitmapsByName: every value is disposed, then the map is cleared and set
        // to null.
        if (bitmapsByName != null) {
            Object[] objects = bitmapsByName.getKeys();
            for (int i = 0; i < objects.length; i++) {
                bitmapsByName.get((String) objects[i]).dispose();
            }
            bitmapsByName.clear();
            bitmapsByName = null;
        }
    }

    /**
     * Drops all cached references without disposing them
     */
    public static void clearReferences() {
        // Only assigns fields and scales; the sole call in here that may release resources is
        // BloodSplatter.disposeBitmaps. Several fields are assigned more than once, and the final
        // state is what counts: the listed fields are null, the scales are 0, resourceScale is 1,
        // and scaleConfig is a new empty dictionary.
        trailFrames = null;
        armsFrames = null;
        // Also drops the popular icon held statically by IAPGUIButtonScrollable, which lives
        // outside this class.
        IAPGUIButtonScrollable.popularIcon = null;
        noAdsBitmap = null;
        objectiveSkeleton = null;
        customerSkeletonPool = null;
        customerSkeletonsByPath = null;
        extraSkeletonJ = null;
        confettiFrames01 = null;
        confettiFrames02 = null;
        confettiFrames03 = null;
        spareBitmapD = null;
        spareBitmapC = null;
        spareBitmapZ = null;
        spareBitmapA = null;
        spareBitmapB = null;
        spareBitmapV = null;
        spareBitmapW = null;
        spareBitmapX = null;
        miscSpriteFrames = null;
        helpScreenSkeleton = null;
        tutorialSkeleton = null;
        bossSkeleton = null;
        specialGiftBoxSkeleton = null;
        redTickBitmap = null;
        genericSkeletonA = null;
        extraSkeletonT = null;
        genericSkeletonC = null;
        genericSkeletonB = null;
        trailVfxSkeleton = null;
        fireVfxSkeleton = null;
        additiveVfxSkeleton = null;
        vfxSkeleton = null;
        levelClearVfxSkeleton = null;
        bubbleHolderSkeleton = null;
        swapperSkeleton = null;
        powerUpSkeleton = null;
        scaleConfig = null;
        // Scales that loaders read directly go back to 0 here, so a skeleton loaded after
        // clearReferences but before loadScaleConfig is built at scale 0.
        vfxScale = 0;
        powerUpScale = 0;
        playerScale = 0;
        explosiveObjectScale = 0;
        directionScale = 0;
        directionPointerScale = 0;
        formationAttackScale = 0;
        orderBubbleSkeleton = null;
        secondaryBubbleSkeleton = null;
        directionSkeleton = null;
        miscBitmapR = null;
        miscBitmapS = null;
        miscBitmapT = null;
        miscBitmapU = null;
        miscBitmapV = null;
        miscBitmapW = null;
        playerSkeleton = null;
        extraSkeletonU = null;
        extraSkeletonV = null;
        bubblesBitmap = null;
        miscBitmapY = null;
        miscBitmapZ = null;
        miscBitmapC = null;
        levelSelectSkeleton = null;
        miscBitmapE = null;
        whiteFont = null;
        usdBitmap = null;
        rcBitmap = null;
        pcBitmap = null;
        timeBitmap = null;
        miscBitmapK = null;
        miscBitmapL = null;
        miscBitmapM = null;
        miscBitmapN = null;
        miscBitmapO = null;
        pauseScreenSkeleton = null;
        resourceScale = 1;
        genericSkeletonA = null;
        fireVfxSkeleton = null;
        additiveVfxSkeleton = null;
        vfxSkeleton = null;
        genericSkeletonL = null;
        powerUpSkeleton = null;
        extraSkeletonU = null;
        genericSkeletonS = null;
        shopButtonSkeleton = null;
        shopItemsSkeleton = null;
        // An empty dictionary rather than null, so getOrDefault-based loaders keep working and
        // fall back to their defaults; for example loadOrderBubble then uses "1" for the order
        // bubble scale.
        scaleConfig = new DictionaryKeyValue<>();
        vfxScale = 0;
        powerUpScale = 0;
        playerScale = 0;
        explosiveObjectScale = 0;
        directionScale = 0;
        directionPointerScale = 0;
        formationAttackScale = 0;
        orderBubbleSkeleton = null;
        secondaryBubbleSkeleton = null;
        directionSkeleton = null;
        miscBitmapR = null;
        miscBitmapS = null;
        miscBitmapT = null;
        miscBitmapU = null;
        miscBitmapV = null;
        miscBitmapW = null;
        bubblesBitmap = null;
        miscBitmapY = null;
        miscBitmapZ = null;
        miscBitmapC = null;
        levelSelectSkeleton = null;
        miscBitmapE = null;
        whiteFont = null;
        usdBitmap = null;
        rcBitmap = null;
        pcBitmap = null;
        timeBitmap = null;
        miscBitmapK = null;
        miscBitmapL = null;
        miscBitmapM = null;
        miscBitmapN = null;
        miscBitmapO = null;
        pauseScreenSkeleton = null;
        resourceScale = 1;
        genericSkeletonA = null;
        fireVfxSkeleton = null;
        additiveVfxSkeleton = null;
        vfxSkeleton = null;
        powerUpSkeleton = null;
        genericSkeletonS = null;
        scaleConfig = new DictionaryKeyValue<>();
        vfxScale = 0;
        powerUpScale = 0;
        playerScale = 0;
        explosiveObjectScale = 0;
        directionScale = 0;
        directionPointerScale = 0;
        formationAttackScale = 0;
        colorCodePowerupSkeleton = null;
        normalBubblesSkeleton = null;
        birdsSkeleton = null;
        fillingGaugeSkeleton = null;
        rescueCharactersSkeleton = null;
        orderBubbleSkeleton = null;
        secondaryBubbleSkeleton = null;
        directionSkeleton = null;
        miscBitmapR = null;
        miscBitmapS = null;
        miscBitmapT = null;
        miscBitmapU = null;
        miscBitmapV = null;
        miscBitmapW = null;
        bubblesBitmap = null;
        miscBitmapY = null;
        miscBitmapZ = null;
        miscBitmapC = null;
        levelSelectSkeleton = null;
        miscBitmapE = null;
        whiteFont = null;
        usdBitmap = null;
        rcBitmap = null;
        pcBitmap = null;
        timeBitmap = null;
        miscBitmapK = null;
        miscBitmapL = null;
        miscBitmapM = null;
        // Called in the middle of the assignment run; it is the one step in this method that hands
        // resources of another class to that class for release.
        BloodSplatter.disposeBitmaps();
        miscBitmapN = null;
        miscBitmapO = null;
        pauseScreenSkeleton = null;
        resourceScale = 1;
        genericSkeletonA = null;
        fireVfxSkeleton = null;
        additiveVfxSkeleton = null;
        vfxSkeleton = null;
        powerUpSkeleton = null;
        genericSkeletonS = null;
        scaleConfig = new DictionaryKeyValue<>();
        vfxScale = 0;
        powerUpScale = 0;
        playerScale = 0;
        explosiveObjectScale = 0;
        directionScale = 0;
        directionPointerScale = 0;
        formationAttackScale = 0;
        orderBubbleSkeleton = null;
        secondaryBubbleSkeleton = null;
        directionSkeleton = null;
        miscBitmapR = null;
        miscBitmapS = null;
        miscBitmapT = null;
        miscBitmapU = null;
        miscBitmapV = null;
        miscBitmapW = null;
        bubblesBitmap = null;
        miscBitmapY = null;
        miscBitmapZ = null;
        miscBitmapC = null;
        levelSelectSkeleton = null;
        miscBitmapE = null;
        whiteFont = null;
        usdBitmap = null;
        rcBitmap = null;
        pcBitmap = null;
        timeBitmap = null;
        miscBitmapK = null;
        miscBitmapL = null;
        miscBitmapM = null;
        miscBitmapN = null;
        miscBitmapO = null;
        pauseScreenSkeleton = null;
        // guiCharacterSkeleton is dropped only at the end, and the cafe skeletons, order ring
        // bitmaps and adjust-controls bitmaps are not touched by this method.
        guiCharacterSkeleton = null;
    }

    /**
     * Loads the VFX and trail VFX skeletons, scaled for the GUI when gui is true
     */
    public static void loadVfx(boolean gui) {
        // The scale is picked per call, but the null checks below mean the first call fixes it: if
        // loadGuiResources runs loadVfx(true) first, a later loadVfx(false) from
        // loadGameplayResources reuses the skeletons built with vfxGuiScale until they are
        // disposed or cleared.
        float scale = vfxScale;
        if (gui) {
            scale = vfxGuiScale;
        }

        if (vfxSkeleton == null) vfxSkeleton = new SkeletonResources("Images/GameObjects/VFX/", scale);

        if (trailVfxSkeleton == null)
            trailVfxSkeleton = new SkeletonResources("Images/GameObjects/trailVFX_skeleton/", scale);

        // Packing is set to NONE and then reset at once, with no bitmap created in between in this
        // method.
        Bitmap.setPacking(Bitmap.Packing.NONE);
        Bitmap.resetPackingNone();
    }

    /**
     * Loads the scale configuration; only some of the parsed values are kept
     */
    public static void loadScaleConfig(String str) {

        // Replaces scaleConfig entirely; any keys from an earlier call that the new file lacks are
        // gone, although the float fields keep their previous values when their key is missing.
        scaleConfig = LoadResources.loadKeyValueFile(str);

        // Each stored scale is parsed with Float.parseFloat, so a value such as "0.8" becomes
        // 0.8f.
        if (scaleConfig.containsKey("hudScale")) hudScale = Float.parseFloat(scaleConfig.get("hudScale"));
        // This and most of the following lines parse the value and discard it, which serves only
        // as a format check: a malformed value throws NumberFormatException and stops the method
        // before later keys such as vfxScale or playerScale are stored.
        if (scaleConfig.containsKey("tutorialSceneScale")) Float.parseFloat(scaleConfig.get("tutorialSceneScale"));
        if (scaleConfig.containsKey("tutorialPanelScale")) Float.parseFloat(scaleConfig.get("tutorialPanelScale"));
        if (scaleConfig.containsKey("watchScale")) Float.parseFloat(scaleConfig.get("watchScale"));
        if (scaleConfig.containsKey("bigGuyScale")) Float.parseFloat(scaleConfig.get("bigGuyScale"));
        if (scaleConfig.containsKey("fatGuyScale")) Float.parseFloat(scaleConfig.get("fatGuyScale"));
        if (scaleConfig.containsKey("smallGuyScale")) Float.parseFloat(scaleConfig.get("smallGuyScale"));

        if (scaleConfig.containsKey("humanTurretScale")) Float.parseFloat(scaleConfig.get("humanTurretScale"));
        if (scaleConfig.containsKey("bombThrowerPlane")) Float.parseFloat(scaleConfig.get("bombThrowerPlane"));
        if (scaleConfig.containsKey("smasherPlane")) Float.parseFloat(scaleConfig.get("smasherPlane"));


        if (scaleConfig.containsKey("flyingBot1Scale")) Float.parseFloat(scaleConfig.get("flyingBot1Scale"));

        if (scaleConfig.containsKey("flyingBot2Scale")) Float.parseFloat(scaleConfig.get("flyingBot2Scale"));

        if (scaleConfig.containsKey("wallTurretScale")) Float.parseFloat(scaleConfig.get("wallTurretScale"));

        if (scaleConfig.containsKey("tank1Scale")) Float.parseFloat(scaleConfig.get("tank1Scale"));

        if (scaleConfig.containsKey("tank2Scale")) Float.parseFloat(scaleConfig.get("tank2Scale"));

        if (scaleConfig.containsKey("tank3Scale")) Float.parseFloat(scaleConfig.get("tank3Scale"));

        if (scaleConfig.containsKey("tank4Scale")) Float.parseFloat(scaleConfig.get("tank4Scale"));

        if (scaleConfig.containsKey("tank5Scale")) Float.parseFloat(scaleConfig.get("tank5Scale"));

        if (scaleConfig.containsKey("bulletsScale")) Float.parseFloat(scaleConfig.get("bulletsScale"));

        if (scaleConfig.containsKey("powerUpGUIScale")) Float.parseFloat(scaleConfig.get("powerUpGUIScale"));
        if (scaleConfig.containsKey("shotGunBulletScale")) Float.parseFloat(scaleConfig.get("shotGunBulletScale"));
        if (scaleConfig.containsKey("bulletsGUIScale")) Float.parseFloat(scaleConfig.get("bulletsGUIScale"));

        // The GUI VFX scale is stored from "vfxScaleGUI", separately from the gameplay "vfxScale"
        // key read further down.
        if (scaleConfig.containsKey("vfxScaleGUI")) vfxGuiScale = (Float.parseFloat(scaleConfig.get("vfxScaleGUI")));
        if (scaleConfig.containsKey("formationBlastScale")) Float.parseFloat(scaleConfig.get("formationBlastScale"));

        if (scaleConfig.containsKey("policeJeepScale")) Float.parseFloat(scaleConfig.get("policeJeepScale"));
        if (scaleConfig.containsKey("truckScale")) Float.parseFloat(scaleConfig.get("truckScale"));
        if (scaleConfig.containsKey("waveCompleteScale")) Float.parseFloat(scaleConfig.get("waveCompleteScale"));
        if (scaleConfig.containsKey("armyTruckScale")) Float.parseFloat(scaleConfig.get("armyTruckScale"));
        if (scaleConfig.containsKey("helicopterScale")) Float.parseFloat(scaleConfig.get("helicopterScale"));
        if (scaleConfig.containsKey("smallBugBotScale")) Float.parseFloat(scaleConfig.get("smallBugBotScale"));
        if (scaleConfig.containsKey("robotWithShieldScale")) Float.parseFloat(scaleConfig.get("robotWithShieldScale"));
        if (scaleConfig.containsKey("jellyFishScale")) Float.parseFloat(scaleConfig.get("jellyFishScale"));
        if (scaleConfig.containsKey("submarine1Scale")) Float.parseFloat(scaleConfig.get("submarine1Scale"));
        if (scaleConfig.containsKey("submarine2Scale")) Float.parseFloat(scaleConfig.get("submarine2Scale"));
        if (scaleConfig.containsKey("submarine3Scale")) Float.parseFloat(scaleConfig.get("submarine3Scale"));

        // Because this comes after dozens of discard-only parses, a bad value in any earlier key
        // leaves vfxScale unchanged.
        if (scaleConfig.containsKey("vfxScale")) vfxScale = (Float.parseFloat(scaleConfig.get("vfxScale")));

        if (scaleConfig.containsKey("waterMineScale")) Float.parseFloat(scaleConfig.get("waterMineScale"));
        if (scaleConfig.containsKey("sensorBombScale")) Float.parseFloat(scaleConfig.get("sensorBombScale"));
        if (scaleConfig.containsKey("bugBossScale")) Float.parseFloat(scaleConfig.get("bugBossScale"));
        if (scaleConfig.containsKey("jumBossScale")) Float.parseFloat(scaleConfig.get("jumBossScale"));
        if (scaleConfig.containsKey("jumBossWaveScale")) Float.parseFloat(scaleConfig.get("jumBossWaveScale"));
        if (scaleConfig.containsKey("ninjaRoboScale")) Float.parseFloat(scaleConfig.get("ninjaRoboScale"));
        if (scaleConfig.containsKey("motherSpawnerBossScale")) Float.parseFloat(scaleConfig.get("motherSpawnerBossScale"));
        if (scaleConfig.containsKey("parachuteScale")) Float.parseFloat(scaleConfig.get("parachuteScale"));
        // playerScale and powerUpScale are two of the nine scales this method keeps; the others
        // are hudScale, vfxGuiScale, vfxScale, explosiveObjectScale, formationAttackScale,
        // directionScale and directionPointerScale.
        if (scaleConfig.containsKey("playerScale")) playerScale = (Float.parseFloat(scaleConfig.get("playerScale")));
        if (scaleConfig.containsKey("powerUpScale"))
            powerUpScale = (Float.parseFloat(scaleConfig.get("powerUpScale")));

        if (scaleConfig.containsKey("mothertankBossScale")) Float.parseFloat(scaleConfig.get("mothertankBossScale"));
        if (scaleConfig.containsKey("aerialAI")) Float.parseFloat(scaleConfig.get("aerialAI"));
        if (scaleConfig.containsKey("motherbotScale")) Float.parseFloat(scaleConfig.get("motherbotScale"));
        if (scaleConfig.containsKey("runningBombScale")) Float.parseFloat(scaleConfig.get("runningBombScale"));
        if (scaleConfig.containsKey("runningBombScale")) Float.parseFloat(scaleConfig.get("runningBombScale"));
        if (scaleConfig.containsKey("antBossScale")) Float.parseFloat(scaleConfig.get("antBossScale"));

        if (scaleConfig.containsKey("smasherScale")) Float.parseFloat(scaleConfig.get("smasherScale"));
        if (scaleConfig.containsKey("airStrikePlaneScale")) Float.parseFloat(scaleConfig.get("airStrikePlaneScale"));
        if (scaleConfig.containsKey("explosiveObjectScale"))
            explosiveObjectScale = (Float.parseFloat(scaleConfig.get("explosiveObjectScale")));
        if (scaleConfig.containsKey("formationAttackScale"))
            formationAttackScale = (Float.parseFloat(scaleConfig.get("formationAttackScale")));
        if (scaleConfig.containsKey("playerDrone")) Float.parseFloat(scaleConfig.get("playerDrone"));
        if (scaleConfig.containsKey("dancingBotScale")) Float.parseFloat(scaleConfig.get("dancingBotScale"));
        if (scaleConfig.containsKey("switchScale")) Float.parseFloat(scaleConfig.get("switchScale"));
        if (scaleConfig.containsKey("crawlerScale")) Float.parseFloat(scaleConfig.get("crawlerScale"));
        if (scaleConfig.containsKey("directionScale"))
            directionScale = (Float.parseFloat(scaleConfig.get("directionScale")));
        if (scaleConfig.containsKey("wallCrawlerBossScale")) Float.parseFloat(scaleConfig.get("wallCrawlerBossScale"));

        if (scaleConfig.containsKey("ariesBossScale")) Float.parseFloat(scaleConfig.get("ariesBossScale"));

        if (scaleConfig.containsKey("scorpioBossScale")) Float.parseFloat(scaleConfig.get("scorpioBossScale"));

        if (scaleConfig.containsKey("sagittariusBossScale")) Float.parseFloat(scaleConfig.get("sagittariusBossScale"));

        if (scaleConfig.containsKey("geminiBossScale")) Float.parseFloat(scaleConfig.get("geminiBossScale"));

        if (scaleConfig.containsKey("zodiacBossScale")) Float.parseFloat(scaleConfig.get("zodiacBossScale"));

        if (scaleConfig.containsKey("wallMachineBossScale")) Float.parseFloat(scaleConfig.get("wallMachineBossScale"));
        if (scaleConfig.containsKey("wallMachineBossSpawnerScale")) Float.parseFloat(scaleConfig.get("wallMachineBossSpawnerScale"));
        if (scaleConfig.containsKey("wallMachineBossWeakSpotScale")) Float.parseFloat(scaleConfig.get("wallMachineBossWeakSpotScale"));

        if (scaleConfig.containsKey("komodoBossScale")) Float.parseFloat(scaleConfig.get("komodoBossScale"));
        if (scaleConfig.containsKey("komodoBossScale")) Float.parseFloat(scaleConfig.get("komodoBossScale"));

        if (scaleConfig.containsKey("giantRoboBossScale")) Float.parseFloat(scaleConfig.get("giantRoboBossScale"));
        if (scaleConfig.containsKey("laserNodeScale")) Float.parseFloat(scaleConfig.get("laserNodeScale"));
        if (scaleConfig.containsKey("platformScale")) Float.parseFloat(scaleConfig.get("platformScale"));
        if (scaleConfig.containsKey("collapsingPlatformScale")) Float.parseFloat(scaleConfig.get("collapsingPlatformScale"));
        if (scaleConfig.containsKey("raftPlatformScale")) Float.parseFloat(scaleConfig.get("raftPlatformScale"));
        if (scaleConfig.containsKey("machineGunScale")) Float.parseFloat(scaleConfig.get("machineGunScale"));
        if (scaleConfig.containsKey("crawlerBotScale")) Float.parseFloat(scaleConfig.get("crawlerBotScale"));
        // The last of the stored scales; the two keys after it are only checked for format.
        if (scaleConfig.containsKey("directionPointerScale"))
            directionPointerScale = (Float.parseFloat(scaleConfig.get("directionPointerScale")));
        if (scaleConfig.containsKey("dropPodScale")) Float.parseFloat(scaleConfig.get("dropPodScale"));
        if (scaleConfig.containsKey("bombSiteScale")) Float.parseFloat(scaleConfig.get("bombSiteScale"));

    }

    public static void deallocate() {
        // Hands the class object itself to Deallocator with a null second argument and true; what
        // that releases is decided by Deallocator.
        Deallocator.deallocate(BitmapCacher.class, null, true);
    }

    /**
     * Loads the burst confetti frames of the level clear screen
     */
    public static void loadBurstConfetti() {

        // Only the first array guards the load, so if 02 or 03 throws after 01 has loaded, later
        // calls see 01 as set and never retry the other two; the IOException is only printed.
        if (confettiFrames01 == null) {
            try {
                confettiFrames01 = SpriteFrame.loadFrames("Images/GUI/LevelClearScreen/burstConfetti/01");
                confettiFrames02 = SpriteFrame.loadFrames("Images/GUI/LevelClearScreen/burstConfetti/02");
                confettiFrames03 = SpriteFrame.loadFrames("Images/GUI/LevelClearScreen/burstConfetti/03");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the customer skeletons of the current level
     */
    /** Cafe mode: skeletons of the tutorial hand, assistant, combo text, container slots, and the order timer rings. */
    public static SkeletonResources tutorialHandSkeleton, assistantSkeleton, comboTextSkeleton, containerSlotSkeleton;
    /**
     * The back, fill and front images of the serve ring and the burn ring, created together by
     * loadCafeResources.
     */
    public static Bitmap serveRingBack, serveRingFill, serveRingFront, burnRingBack, burnRingFill, burnRingFront;

    public static void loadCafeResources() {
        // tutorialHandSkeleton is the loaded flag for all ten cafe resources, and neither
        // disposeAll nor clearReferences resets it, so after the first successful call this
        // returns at once for the rest of the run.
        if (tutorialHandSkeleton != null) return;
        // Each cafe scale is read as a string with a default of "1", so scaleConfig must already
        // be non-null; a key missing from the config gives scale 1.0.
        tutorialHandSkeleton = new SkeletonResources("Images/GameObjects/TutorialHand/", Float.parseFloat(scaleConfig.getOrDefault("TutorialHand", "1")));
        assistantSkeleton = new SkeletonResources("Images/GameObjects/Assistant/", Float.parseFloat(scaleConfig.getOrDefault("Assistant", "1")));
        comboTextSkeleton = new SkeletonResources("Images/GameObjects/ComboText/", Float.parseFloat(scaleConfig.getOrDefault("ComboText", "1")));
        containerSlotSkeleton = new SkeletonResources("Images/GameObjects/ContainerSlot/", Float.parseFloat(scaleConfig.getOrDefault("ContainerSlot", "1")));
        serveRingBack = new Bitmap("Images/GameObjects/OrderRings/serveBack.png");
        serveRingFill = new Bitmap("Images/GameObjects/OrderRings/serveFill.png");
        serveRingFront = new Bitmap("Images/GameObjects/OrderRings/serveFront.png");
        burnRingBack = new Bitmap("Images/GameObjects/OrderRings/burnBack.png");
        burnRingFill = new Bitmap("Images/GameObjects/OrderRings/burnFill.png");
        burnRingFront = new Bitmap("Images/GameObjects/OrderRings/burnFront.png");
    }

    public static void loadCustomerSkeletons() {
        // The cafe resources load first on every call; after their first load that step returns
        // immediately.
        loadCafeResources();
        // While the pool exists nothing is reloaded, so a new level keeps the previous level's
        // customers unless disposeAll or clearReferences has nulled the pool.
        if (customerSkeletonPool == null) {

            customerSkeletonsByPath = new DictionaryKeyValue<>();
            String[] customerPaths = LevelInfo.getCurrentLevel().customerFolder;
            SkeletonResources[] skeletons = new SkeletonResources[customerPaths.length];
            for (int i = 0; i < customerPaths.length; i++) {
                // Worked example: a folder entry "Chef/Bob" becomes path "chef/bob", name "bob"
                // (the text after the first slash, or the whole path when there is no slash),
                // skeleton path "Images/GameObjects/Customers/chef/bob_skeleton" and scale key
                // "bob_skeleton".
                String path = customerPaths[i].toLowerCase();
                String name = path.substring(path.indexOf('/') + 1);
                String skeletonPath = "Images/GameObjects/Customers/" + path + "_skeleton";

                // The default "0.21f" still parses, because Float.parseFloat accepts a trailing f
                // suffix, giving 0.21; a duplicate folder name creates two skeletons, but the map
                // keeps only the later one under the shared key.
                skeletons[i] = new SkeletonResources(skeletonPath, Float.parseFloat(scaleConfig.getOrDefault(name + "_skeleton", "0.21f")));
                customerSkeletonsByPath.put(skeletonPath, skeletons[i]);

            }
            // The pool gets the skeletons in folder order; its second argument is true exactly
            // when the level has no customer folder order.
            customerSkeletonPool = new NumberPool<>(skeletons, LevelInfo.getCurrentLevel().getCustomerFolderOrder() == null);
        }

    }

    /**
     * Loads the direction skeleton
     */
    public static void loadDirectionSkeleton() {
        if (directionSkeleton == null) {
            // Uses the directionScale from loadScaleConfig, so loading the config first matters
            // here.
            directionSkeleton = new SkeletonResources("Images/GameObjects/Direction/", directionScale);
        }
    }

    /**
     * Loads the confetti frames
     */
    public static void loadConfetti() {
        // The confetti package is loaded on every call, while each frame array below is loaded
        // only if it is still null.
        Bitmap.loadPackage("Images/Confetti/package");
        try {
            // All ten loads share one try block, so an IOException at any array stops the rest;
            // because those stay null, the next call retries only the arrays that are still
            // missing.
            if (confettiOrangeFrames == null) {
                confettiOrangeFrames = SpriteFrame.loadFrames("Images/Confetti/circle/orange/orange");
            }
            if (confettiRedFrames == null) {
                confettiRedFrames = SpriteFrame.loadFrames("Images/Confetti/circle/red/red");
            }
            if (confettiYellowFrames == null) {
                confettiYellowFrames = SpriteFrame.loadFrames("Images/Confetti/circle/yellow/yellow");
            }
            if (confettiBlueFrames == null) {
                confettiBlueFrames = SpriteFrame.loadFrames("Images/Confetti/square/blue/blue");
            }
            if (confettiGreenFrames == null) {
                confettiGreenFrames = SpriteFrame.loadFrames("Images/Confetti/square/green/green");
            }
            if (confettiPinkFrames == null) {
                confettiPinkFrames = SpriteFrame.loadFrames("Images/Confetti/square/pink/pink");
            }
            if (confettiOrangeSquareFrames == null) {
                confettiOrangeSquareFrames = SpriteFrame.loadFrames("Images/Confetti/square/orange/orange");
            }
            if (confettiRedSquareFrames == null) {
                confettiRedSquareFrames = SpriteFrame.loadFrames("Images/Confetti/square/red/red");
            }
            if (confettiGroupFrames == null) {
                confettiGroupFrames = SpriteFrame.loadFrames("Images/Confetti/group/group");
            }
            if (sparkleFrames == null) {
                sparkleFrames = SpriteFrame.loadFrames("Images/Confetti/sparkle/sparkle");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the fire vfx skeleton
     */
    public static void loadFireVfx() {
        if (fireVfxSkeleton == null) {
            // Always uses the gameplay vfxScale; unlike loadVfx there is no GUI variant.
            fireVfxSkeleton = new SkeletonResources("Images/GameObjects/FireVFX/", vfxScale);
        }

        Bitmap.setPacking(Bitmap.Packing.NONE);
        Bitmap.resetPackingNone();
    }

    /**
     * Loads the resources needed during gameplay
     */
    public static void loadGameplayResources() {
        // Gameplay loaders run in this order: the VFX skeletons at gameplay scale (unless a
        // GUI-scaled copy is already cached), health bars, the bubbles bitmap, burst confetti and
        // the gift box, then the skeletons and aim line bitmaps rebuilt on every call.
        loadVfx(false);
        loadLevelClearVfx(false);
        loadFireVfx();
        loadAdditiveVfx(false);
        loadHealthBars();
        // Created without a null check, so a second call disposes the earlier bitmap and replaces
        // it.
        if (bubblesBitmap != null) bubblesBitmap.dispose();
        bubblesBitmap = new Bitmap("Images/bubbles.png");

        Bitmap.setPacking(Bitmap.Packing.NONE);

        loadBurstConfetti();

        loadSpecialGiftBox();

        // These three skeletons are disposed if present and rebuilt on every call, so each call to
        // this method reads their scales from scaleConfig again; the bullet scale falls back to
        // 0.25 when "bulletsScale" is missing.
        if (bubbleHolderSkeleton != null) bubbleHolderSkeleton.dispose();
        if (swapperSkeleton != null) swapperSkeleton.dispose();
        if (customBulletSkeletonData != null) customBulletSkeletonData.dispose();
        bubbleHolderSkeleton = new SkeletonResources("Images/GameObjects/bubbleHolder_skeleton/", Float.parseFloat(scaleConfig.getOrDefault("bubbleHolder_skeleton", "1")));
        swapperSkeleton = new SkeletonResources("Images/GameObjects/swapper_skeleton/", Float.parseFloat(scaleConfig.getOrDefault("swapper_skeleton", "1")));
        customBulletSkeletonData = new SkeletonResources("Images/GameObjects/Bullets/enemyBullets/", Float.parseFloat(scaleConfig.getOrDefault("bulletsScale", "0.25")));

        // Releases any earlier aim line set before allocating a fresh nine-slot array, so repeated
        // calls do not keep old textures in the array.
        if (aimLineBitmaps != null) {
            for (int i = 0; i < aimLineBitmaps.length; i++) {
                if (aimLineBitmaps[i] != null) aimLineBitmaps[i].dispose();
            }
        }
        aimLineBitmaps = new Bitmap[9];

        aimLineBitmaps[0] = new Bitmap("Images/GUI/BubbleAimLine/aimLinePowerUp.png");
        aimLineBitmaps[1] = new Bitmap("Images/GUI/BubbleAimLine/aimLineRed.png");
        aimLineBitmaps[2] = new Bitmap("Images/GUI/BubbleAimLine/aimLineGreen.png");
        aimLineBitmaps[3] = new Bitmap("Images/GUI/BubbleAimLine/aimLineYellow.png");
        aimLineBitmaps[4] = new Bitmap("Images/GUI/BubbleAimLine/aimLineBlue.png");
        aimLineBitmaps[5] = new Bitmap("Images/GUI/BubbleAimLine/aimLinePink.png");
        aimLineBitmaps[6] = new Bitmap("Images/GUI/BubbleAimLine/aimLineLimgreen.png");
        aimLineBitmaps[7] = new Bitmap("Images/GUI/BubbleAimLine/aimLineOrange.png");
        aimLineBitmaps[8] = new Bitmap("Images/GUI/BubbleAimLine/aimLineCyan.png");


        // Every slot has just been filled, so the loop can call setWrap without null checks.
        for (int i = 0; i < aimLineBitmaps.length; i++) {
            aimLineBitmaps[i].setWrap(1, 0);
        }

        // The top line follows the same dispose-then-recreate pattern and gets the same setWrap(1,
        // 0) call as the aim lines.
        if (topLineBitmap != null) topLineBitmap.dispose();
        topLineBitmap = new Bitmap("Images/GUI/topLine.png");
        topLineBitmap.setWrap(1, 0);

        // Packing was set to NONE before the aim line bitmaps and bubbles bitmap were created, and
        // is reset here once they exist.
        Bitmap.resetPackingNone();
    }

    /**
     * Loads the resources scaled for the GUI
     */
    public static void loadGuiResources() {
        // GUI screens load the adjust-controls bitmaps, trail frames and no-ads image, then the
        // VFX skeletons at vfxGuiScale; calling this before loadGameplayResources means the
        // gameplay screen reuses those GUI-scaled VFX skeletons.
        loadAdjustControlsBitmaps();
        loadTrailFrames();
        loadNoAdsBitmap();
        loadExtraVfx(true);
        loadVfx(true);
        loadAdditiveVfx(true);
        loadDirectionSkeleton();
        Bitmap.setPacking(Bitmap.Packing.NONE);
        // The drone bullet bitmap is created on every call, without a null check, and replaces the
        // stored reference.
        droneBulletBitmap = new Bitmap("Images/GameObjects/Player/Drones/bullet.png");
        Bitmap.resetPackingNone();
    }

    /**
     * Loads Special gift box resources
     */
    public static void loadSpecialGiftBox() {

        // Reads "specialGiftBox_skeleton" from scaleConfig with a default of 0.1, so scaleConfig
        // must be non-null; loadGameplayResources calls this.
        if (specialGiftBoxSkeleton == null) {
            specialGiftBoxSkeleton = new SkeletonResources("Images/GameObjects/specialGiftBox_skeleton", Float.parseFloat(scaleConfig.getOrDefault("specialGiftBox_skeleton", "0.1")));
        }
    }

    /**
     * Loads GUI character resources
     */
    public static void loadGuiCharacter() {
        if (guiCharacterSkeleton == null) {
            // Fixed scale of 0.65, independent of scaleConfig.
            guiCharacterSkeleton = new SkeletonResources("Images/GUI/GUIcharacter_skeleton/", 0.65f);
        }
    }

    /**
     * Loads the white font
     */
    public static void loadWhiteFont() {
        // The font is created with packing NONE; the reset runs after the try block, so it happens
        // even when GameFont throws IOException.
        Bitmap.setPacking(Bitmap.Packing.NONE);
        try {
            if (whiteFont == null) {
                whiteFont = new GameFont("fonts/white/White");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap.resetPackingNone();

    }

    /**
     * Loads the small and big health bar bitmaps
     */
    public static void loadHealthBars() {
        // bigHealthFrameBitmap gates all ten bitmaps, so they are created together once, and
        // recreated only after disposeAll nulls the frame bitmap.
        if (bigHealthFrameBitmap == null) {
            smallHealthBarBitmap = new Bitmap("Images/GUI/HealthBar/SmallNormal/smallBar.png");
            smallHealthFillBitmap = new Bitmap("Images/GUI/HealthBar/SmallNormal/smallFill.png");
            smallHealthOutlineBitmap = new Bitmap("Images/GUI/HealthBar/SmallNormal/smallBar_outline.png");
            bigHealthFrameBitmap = new Bitmap("Images/GUI/HealthBar/Big/framebg.png");
            bigHealthFillBitmap = new Bitmap("Images/GUI/HealthBar/Big/fill.png");
            bigHealthBarFrameBitmap = new Bitmap("Images/GUI/HealthBar/Big/hpbarframe.png");
            bigSkullFrameBitmap = new Bitmap("Images/GUI/HealthBar/Big/skullFrame.png");
            hpValueBitmap = new Bitmap("Images/GUI/HealthBar/Big/hpValue.png");
            bigGlowBitmap = new Bitmap("Images/GUI/HealthBar/Big/redGlowOfEnemy.png");
            bossIconBitmap = new Bitmap("Images/GUI/HealthBar/Big/bossIcon.png");
        }
    }

    /**
     * Loads the help screen, objective and tutorial skeletons
     */
    public static void loadHelpScreenResources() {

        // Three independent null checks with fixed scales of 0.7, 0.15 and 0.6.
        if (helpScreenSkeleton == null) {
            helpScreenSkeleton = new SkeletonResources("Images/GUI/helpScreen_skeleton", 0.7f);
        }
        if (objectiveSkeleton == null) {
            objectiveSkeleton = new SkeletonResources("Images/GUI/objective_skeleton", 0.15f);
        }
        if (tutorialSkeleton == null) {
            tutorialSkeleton = new SkeletonResources("Images/GUI/tutorial_skeleton", 0.6f);
        }

    }

    /**
     * Loads the animated laser frames; the speed of each animation comes from laserAnimSpeeds.csv (150 by default)
     */
    public static void loadLaserAnimations() {
        // The map is built once; each laser folder found by collectPngPaths becomes one
        // FrameAnimation whose frames all get setWrap(1, 0).
        if (laserAnimations == null) {
            laserAnimations = new DictionaryKeyValue<>();
            DictionaryKeyValue<String, String> animSpeeds = LoadResources.loadKeyValueFile("Configs/GameObjects/Bullets/laserAnimSpeeds.csv");
            ArrayList<String> paths = new ArrayList<>();
            // Paths are collected without extensions, so each entry can be passed straight to
            // SpriteFrame.loadFrames.
            collectPngPaths("Images/lasers/animated", paths, true);
            for (int i = 0; i < paths.getCount(); i++) {
                FrameAnimation animation = new FrameAnimation(null);
                try {
                    SpriteFrame[] frames = SpriteFrame.loadFrames(paths.get(i));
                    for (int j = 0; j < frames.length; j++) {
                        frames[j].croppedBitmap.setWrap(1, 0);
                    }
                    String[] parts = paths.get(i).split("/");
                    int speed = 150;
                    // Worked example: for "Images/lasers/animated/red/beam" the key is "beam"; if
                    // the csv maps "beam" to "90" the speed is 90, otherwise 150, and a
                    // non-integer value throws NumberFormatException.
                    if (animSpeeds.get(parts[parts.length - 1]) != null) {
                        speed = Integer.parseInt(animSpeeds.get(parts[parts.length - 1]));
                    }
                    animation.setFrames(frames, speed);
                    // Two folders whose last segment is the same share one key, and the later
                    // animation replaces the earlier one in the map.
                    laserAnimations.put(parts[parts.length - 1], animation);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads Level clear Screen resources
     */
    public static void loadLevelClearResources() {
        // The three level clear skeletons are created on every call without a null check, while
        // the rate-us bitmaps below are loaded only once.
        levelClearSkeleton = new SkeletonResources("Images/GUI/LevelClearScreen/", 0.5f);
        victoryStarSkeleton = new SkeletonResources("Images/GUI/LevelClearScreen/victoryStar/", 0.6f);
        miniMapSkeleton = new SkeletonResources("Images/GUI/LevelClearScreen/miniMap_skeleton/", 0.5f);
        if (reviewEmptyBitmap == null) {
            reviewEmptyBitmap = new Bitmap("Images/GUI/LevelClearScreen/rateUs/reviewEmpty.png");
        }
        if (reviewFullBitmap == null) {
            reviewFullBitmap = new Bitmap("Images/GUI/LevelClearScreen/rateUs/reviewFull.png");
        }
        if (rateUsBaseBitmap == null) {
            rateUsBaseBitmap = new Bitmap("Images/GUI/LevelClearScreen/rateUs/base.png");
        }
        // submitPressedBitmap is created only together with submitBitmap, so the two are either
        // both set or, if nothing else assigns them, both null.
        if (submitBitmap == null) {
            submitBitmap = new Bitmap("Images/GUI/LevelClearScreen/rateUs/submit.png");
            submitPressedBitmap = new Bitmap("Images/GUI/LevelClearScreen/rateUs/submitPressed.png");
        }
    }

    /**
     * Loads View Level Select resources
     */
    public static void loadLevelSelectView() {
        // Created without null checks; earlier skeletons are disposed first, and disposeAll
        // disposes and clears both.
        if (viewLevelSelectSkeleton != null) viewLevelSelectSkeleton.dispose();
        if (palletteSkeleton != null) palletteSkeleton.dispose();
        // Both level select view skeletons are built at a fixed scale of 1.
        viewLevelSelectSkeleton = new SkeletonResources("Images/GUI/viewLevelSelect", 1);
        palletteSkeleton = new SkeletonResources("Images/GUI/viewLevelSelect/pallette", 1);

    }

    /**
     * Loads the level select skeleton and the red tick
     */
    public static void loadLevelSelectResources() {
        if (levelSelectSkeleton == null) {
            // Uses resourceScale, which is 1 unless other code changes it; the red tick bitmap is
            // opened from a path without a file extension.
            levelSelectSkeleton = new SkeletonResources("Images/GUI/viewLevelSelect/", resourceScale);
        }
        if (redTickBitmap == null) {
            redTickBitmap = new Bitmap("Images/GUI/viewLevelSelect/redTick");
        }
    }

    /**
     * Loads the no ads image
     */
    public static void loadNoAdsBitmap() {
        // A single guarded load; loadGuiResources calls this, and disposeAll releases the image.
        if (noAdsBitmap == null) {
            noAdsBitmap = new Bitmap("Images/GUI/NoAds.png");
        }
    }

    /**
     * Loads the order bubble skeleton
     */
    public static void loadOrderBubble() {
        // Reads "OrderBubble" from scaleConfig with a default of 1, so scaleConfig must be
        // non-null here.
        if (orderBubbleSkeleton == null)
            orderBubbleSkeleton = new SkeletonResources("Images/GameObjects/OrderBubble/", Float.parseFloat(scaleConfig.getOrDefault("OrderBubble", "1")));

    }

    /**
     * Loads Pause Screen resources
     */
    public static void loadPauseScreen() {
        // The pause skeleton is built at 0.5, and the adjust-controls bitmaps are loaded with it
        // because the adjust-controls screen opens from the pause screen.
        if (pauseScreenSkeleton == null) {
            pauseScreenSkeleton = new SkeletonResources("Images/GUI/PauseScreen/skeleton/", 0.5f);
        }
        loadAdjustControlsBitmaps();
    }

    /** Bitmaps of the adjust-controls screen (ScreenAdjustControll); its control panel is in the pause skeleton. */
    public static Bitmap adjustControlsRightButton, adjustControlsLeftButton, adjustControlsBackground, selectedButtonMarker;

    /**
     * Loaded with the pause screen and the GUI resources, since ScreenAdjustControll builds its
     * buttons before it calls loadAdjustControls.
     */
    public static void loadAdjustControlsBitmaps() {
        // The background bitmap gates all four bitmaps, so they are created once as a group;
        // disposeAll and clearReferences leave them in place.
        if (adjustControlsBackground == null) {
            adjustControlsRightButton = new Bitmap("Images/GUI/PauseScreen/rightButton.png");
            adjustControlsLeftButton = new Bitmap("Images/GUI/PauseScreen/leftButton.png");
            adjustControlsBackground = new Bitmap("Images/GUI/PauseScreen/background.png");
            selectedButtonMarker = new Bitmap("Images/GUI/PauseScreen/selectedButton.png");
        }
    }

    /**
     * Loads the skeleton of the selected player skin
     */
    public static void loadPlayerSkeleton() {
        if (playerSkeleton == null) {
            // Logged only when a new player skeleton is actually being built.
            Debug.logInfo("Loading loadPlayerSkeleton");
            float scale = playerScale;

            // The skin folder is chosen by PlayerProfile.getSelectedPlayer, so switching skins
            // needs playerSkeleton cleared first, or the cached skeleton of the old skin is kept.
            TextureAtlas atlas = Bitmap.loadTextureAtlas("Images/GameObjects/Player/Skin/" + PlayerProfile.getSelectedPlayer() + "/skeleton.atlas");
            SkeletonBinary binary = new SkeletonBinary(atlas);
            // The binary reader applies playerScale to the skeleton data as it reads it.
            binary.setScale(scale);

            String directory = "Images/GameObjects/Player/Skin/" + PlayerProfile.getSelectedPlayer() + "/";

            // When ensureBundleReady returns true the method returns with playerSkeleton still
            // null, so a later call starts over, loading the atlas again.
            if (AssetsBundleManager.ensureBundleReady(directory + "/skeleton.skel")) return;
            SkeletonData skeletonData = binary.readSkeletonData(AssetsBundleManager.getBundleFile(directory + "/skeleton.skel"));

            // The skeleton is built from the already loaded atlas and the data read from the
            // bundle file.
            playerSkeleton = new SkeletonResources(atlas, skeletonData);

        }
    }

    /**
     * Loads the powerUp skeleton
     */
    public static void loadPowerUpSkeleton() {
        if (powerUpSkeleton == null) {
            // Uses powerUpScale, so a skeleton created before loadScaleConfig gets scale 0;
            // loadBubbleSkeletons also calls this.
            powerUpSkeleton = new SkeletonResources("Images/GameObjects/PowerUp/", powerUpScale);
        }
    }

    /**
     * Loads the skeleton of the given boss
     */
    public static void loadBossSkeleton(String id) {

        // Only one boss skeleton is cached: once it is set, a call with a different id returns
        // without loading anything.
        if (bossSkeleton == null) {
            String name = id + "_skeleton";
            // Worked example: id "antBoss" gives name "antBoss_skeleton", the folder
            // "Images/GameObjects/Boss/antBoss_skeleton" and the scale key "antBoss_skeleton",
            // with 0.1 when that key is missing.
            bossSkeleton = new SkeletonResources("Images/GameObjects/Boss/" + name, Float.parseFloat(scaleConfig.getOrDefault(name, "0.1")));
        }
    }

    /**
     * Loads all the bubble skeletons required in game
     */
    public static void loadBubbleSkeletons() {
        // Each bubble skeleton reads its own "<name>_skeleton" key from scaleConfig with a default
        // of 1 and is loaded only if it is null.
        if (colorCodePowerupSkeleton == null) {
            colorCodePowerupSkeleton = new SkeletonResources("Images/GameObjects/colorCodePowerup_skeleton", Float.parseFloat(scaleConfig.getOrDefault("colorCodePowerup_skeleton", "1")));
        }
        if (birdsSkeleton == null) {
            birdsSkeleton = new SkeletonResources("Images/GameObjects/birds_skeleton", Float.parseFloat(scaleConfig.getOrDefault("birds_skeleton", "1")));
        }
        if (normalBubblesSkeleton == null) {
            normalBubblesSkeleton = new SkeletonResources("Images/GameObjects/normalBubbles_skeleton", Float.parseFloat(scaleConfig.getOrDefault("normalBubbles_skeleton", "1")));
        }

        if (fillingGaugeSkeleton == null) {
            fillingGaugeSkeleton = new SkeletonResources("Images/GameObjects/fillingGauge_skeleton", Float.parseFloat(scaleConfig.getOrDefault("fillingGauge_skeleton", "1")));
        }

        if (rescueCharactersSkeleton == null) {
            rescueCharactersSkeleton = new SkeletonResources("Images/GameObjects/rescueCharacters_skeleton", Float.parseFloat(scaleConfig.getOrDefault("rescueCharacters_skeleton", "1")));
        }
        // The power-up skeleton loads with the bubble skeletons because it shares their gameplay
        // screen; it has its own null check.
        loadPowerUpSkeleton();

    }

    /**
     * Loads the level clear vfx skeleton; the gui flag is not used
     */
    public static void loadLevelClearVfx(boolean gui) {
        if (levelClearVfxSkeleton == null) {
            // Fixed scale of 0.2, independent of both VFX scales.
            levelClearVfxSkeleton = new SkeletonResources("Images/GameObjects/levelClearVFX/", 0.2f);
        }

        Bitmap.setPacking(Bitmap.Packing.NONE);
        Bitmap.resetPackingNone();
    }

    /**
     * Returns the cached skeleton for the path, loading it on first use
     */
    public static SkeletonResources getOrLoadSkeleton(String skeletonPath) {

        // Worked example: " /Images/Fx/Boom " trims to "/Images/Fx/Boom", loses the leading slash,
        // has every '/' turned into '\' giving "Images\Fx\Boom", and then gets "/" appended;
        // because no forward slash remains after the replace, the append happens for every input.
        String normalized = skeletonPath.trim();

        if (normalized.startsWith("/")) {
            normalized = normalized.substring(1);
        }

        normalized = normalized.replace('/', '\\');
        // Since the append always happens, "Images/X" becomes "Images\X/" while "Images/X/"
        // becomes "Images\X\/", so these two spellings land under different cache keys.
        if (!normalized.endsWith("/")) {
            normalized += "/";
        }


        if (skeletonsByPath == null) {
            skeletonsByPath = new DictionaryKeyValue<>();
        }

        // A cached entry is returned even while cacheEnabled is false, so disabling the cache only
        // stops new entries from being stored.
        SkeletonResources existing = skeletonsByPath.get(normalized);
        if (existing != null) {
            return existing;
        }


        // New skeletons always get a fixed scale of 2; when caching is off, the returned skeleton
        // is in no map, so disposeAll never disposes it and the caller must.
        SkeletonResources created = new SkeletonResources(normalized, 2f);
        if (cacheEnabled) skeletonsByPath.put(normalized, created);
        return created;
    }

    /** While false (ViewTrailTest), getOrLoadSkeleton loads a fresh skeleton each time and keeps none. */
    public static boolean cacheEnabled = true;

    /**
     * Takes effect on the next getOrLoadSkeleton call; entries already in skeletonsByPath stay and
     * are still returned.
     */
    public static void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }

    /**
     * Collects the png files under rootDir, preferring the extracted asset bundles when present
     */
    public static boolean collectPngPaths(String rootDir, ArrayList<String> out, boolean withoutExtension) {
        // The platform lists the folder: the extracted bundles first, else the packaged files (on
        // the desktop also found on the class path).
        ArrayList<FileHandle> files = new ArrayList<>();
        // The listing is recursive; the results are appended to out without clearing it first, and
        // the method returns false on every path.
        GameGDX.instance.platform.listPngFiles(rootDir, files, true);
        for (int i = 0; i < files.size(); i++) {
            // withoutExtension selects pathWithoutExtension, the form that SpriteFrame.loadFrames
            // receives in loadLaserAnimations.
            out.add(withoutExtension ? files.get(i).pathWithoutExtension() : files.get(i).path());
        }
        return false;
    }

    /**
     * Walks the directory tree depth-first and appends matching files to out, which is never
     * cleared.
     */
    public static void collectPngFiles(FileHandle dir, ArrayList<String> out, boolean withoutExtension) {
        for (FileHandle child : dir.list()) {
            if (child.isDirectory()) {
                collectPngFiles(child, out, withoutExtension);
            } else {
                // The match is a case-sensitive substring test on the extension, so "png" matches
                // while "PNG" does not.
                if (child.extension().contains("png")) {
                    if (withoutExtension) {
                        out.add(child.pathWithoutExtension());
                    } else {
                        out.add(child.path());
                    }
                }
            }
        }
    }

    /**
     * Get The custom skeleton based on the name
     *
     * @param name Name of the Skeleton
     */
    public static SkeletonResources getCustomerSkeleton(String name) {

        // Builds the same key as loadCustomerSkeletons: "Chef/Bob" becomes
        // "Images/GameObjects/Customers/chef/bob_skeleton"; it returns null for a folder that was
        // never loaded.
        String customerPath = name.toLowerCase();
        String name1 = customerPath.substring(customerPath.indexOf('/') + 1);
        String skeletonPath = "Images/GameObjects/Customers/" + customerPath + "_skeleton";
        // customerSkeletonsByPath must already exist, so loadCustomerSkeletons has to run before
        // this lookup; after disposeAll the map is null.
        return customerSkeletonsByPath.get(skeletonPath);

    }

    /**
     * Loads the additive vfx skeleton, scaled for the GUI when gui is true
     */
    public static void loadAdditiveVfx(boolean gui) {
        // As with loadVfx, the flag only matters on the first call: whichever scale builds the
        // skeleton stays until disposeAll or clearReferences clears it.
        float scale = vfxScale;
        if (gui) {
            scale = vfxGuiScale;
        }

        if (additiveVfxSkeleton == null) {
            additiveVfxSkeleton = new SkeletonResources("Images/GameObjects/AdditiveVFX/", scale);
        }
    }

    /**
     * These load methods are empty, so calling them loads nothing. loadGuiResources calls
     * loadExtraVfx anyway.
     */
    // The switch skeleton comes with its own SkeletonAnimation (Switch_v2.animation); nothing extra is cached.
    public static void loadSwitchBitmaps() {}

    public static void loadGenericSkeletons() {}

    public static void loadDeathScreen() {}

    public static void loadExtraVfx(boolean gui) {}

    public static void loadGameplayBitmaps() {}

    public static void loadSmallHealthBars() {}
}
