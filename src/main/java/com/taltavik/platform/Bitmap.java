/*
 * Wraps one image as a libGDX Texture plus Sprite region and keeps shared static state for
 * loading, packing and drawing: TextureAtlas packages, PixmapAtlas instances per Packing, a
 * RuntimePacker for map images, one tint colour and one spare Sprite. The file-name constructor
 * resolves the path through textureLocations, then takes a package region, a runtime-packed region
 * for "map" names, or a fresh texture. When called off the main thread, the loaders, setFilter,
 * setWrap, dispose and atlas helpers post their GL work with Gdx.app.postRunnable and sleep-poll a
 * flag the runnable sets. Drawing needs init first, which creates the tint, font, pixel image and
 * spare Sprite.
 */
package com.taltavik.platform;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugDrawable;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.RuntimePacker;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.AssetsBundleManager;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Bitmap {

    /**
     * For a bitmap taken from a package or from the runtime packer this is the shared page
     * texture, not a texture of its own.
     */
    public Texture texture;
    /**
     * Sprite used to draw the whole image; the file-name and texture constructors and cloneRegion
     * flip it on the y axis, and the full draw overload leaves its position, origin, rotation and
     * scale set between calls.
     */
    public Sprite region;
    /**
     * Resolved path after location lookup and prefix stripping; the debug outline code tests it
     * for "pixel.png" and "font" to skip those images.
     */
    public String fileName;
    /**
     * When set, getFilter returns mipmap filter modes instead of Nearest or Linear.
     */
    public static boolean useMipMaps;
    /**
     * Static, so each file-name construction overwrites it; hasRegion reads it, so whether
     * hasRegion consults the runtime packer depends on the most recently built bitmap.
     */
    public static boolean isMapBitmap;
    /**
     * Spare Sprite for sub-rectangle draws; each such draw resets its texture, region, size, flip,
     * colour and position before drawing.
     */
    public static Sprite spriteRenderer;
    /**
     * Filled by packAtlasDirectory and queried by name for map bitmaps; disposeAllPackages
     * disposes it and sets it to null.
     */
    public static RuntimePacker runtimePacker;
    /**
     * Source of instanceId; init resets it to zero, so ids restart after each init.
     */
    public static int instanceCount = 0;
    public int instanceId;

    /**
     * Keys of the atlases map; createAtlases creates entries for DEFAULT and HUD, and NONE gets
     * none.
     */
    public enum Packing{
        NONE,
        HUD,
        DEFAULT
    }

    /**
     * Copied from the static packing at file-name construction and by cloneRegion; dispose logs
     * it.
     */
    public Packing packingType;

    /**
     * Copied into packingType by the file-name constructor; resetPacking and resetPackingNone set
     * it back to NONE.
     */
    public static Packing packing = Packing.NONE;
    /**
     * Set true by the posted loaders in loadPackage and loadPackageRegion; nothing in this class
     * clears it.
     */
    public static boolean packageLoaded;
    /**
     * Loaded by init; every drawText overload and getTextWidth go through it.
     */
    public static GameFont gameFont;
    /**
     * Stretched through scale factors equal to the wanted size in pixels, so drawLine and the
     * filled-rectangle helpers rely on this image being one pixel square.
     */
    public static Bitmap pixelBitmap;
    /**
     * Drawn four times, mirrored by negative scales, by drawSelectionCorners.
     */
    public static Bitmap selectionCorner;
    /**
     * Maps a requested name, or that name with ".png" appended, to the path actually loaded.
     */
    public static DictionaryKeyValue<String, String> textureLocations;
    /**
     * One PixmapAtlas per Packing; createAtlases fills it, while clearAtlases and reloadAtlases
     * empty it without disposing the atlases.
     */
    public static DictionaryKeyValue< Packing, PixmapAtlas > atlases;
    /**
     * Loaded atlases keyed by a normalised path ending in ".atlas" with no leading slash; null
     * before init and after disposeAllPackages, and loadPackage recreates it when null.
     */
    public static DictionaryKeyValue<String, TextureAtlas> packages;
    /**
     * Single Color reused by every full draw call; its four channels are overwritten on each call.
     */
    public static Color tintColor;

    /**
     * Four workers that decode pixmaps for packAtlasDirectory, one per quarter of the file list.
     */
    public static ExecutorService loaderPool;
    /**
     * Single thread, so the runtimePacker.pack calls in packAtlasDirectory happen one at a time in
     * file-list order.
     */
    public static ExecutorService packPool;
    /**
     * Set when the region came from a loaded package; dispose then returns early so the package
     * page texture is not freed through this bitmap.
     */
    public boolean isAtlasRegion;
    /**
     * Handshake flag: cleared before GL work is posted, set by the posted runnable and polled by
     * the posting thread; setFilter and setWrap reuse it, and RegionLoader sets it too.
     */
    public boolean isLoaded = false;
    /**
     * Makes dispose run once, and is the flag a non-main caller polls until the posted disposal
     * finishes.
     */
    public boolean isDisposed = false;
    /**
     * Result of the latest loadPackageRegion; reset to null at the start of each call.
     */
    public static TextureAtlas lastPackage;
    /**
     * When set, the full draw and drawMesh outline each bitmap in magenta and label it; they clear
     * the flag while drawing outline and label so those nested draws add no outlines of their own.
     */
    public static boolean debugDrawEnabled;
    /**
     * Numbers the debug labels; incremented once per label and never reset here.
     */
    public static int drawCounter;
    /**
     * Platform maximum texture size read in init; createAtlases uses it to choose the DEFAULT
     * atlas size.
     */
    public static int maxTextureSize;
    /**
     * Handshake flag for posted atlas work in disposeAtlas and reloadAtlases, set through
     * setAtlasDisposed.
     */
    public static boolean atlasDisposed = false;
    /**
     * Done flag per waiting thread id, so several worker threads can each wait on their own posted
     * package load; each entry is removed once its wait ends.
     */
    public static DictionaryKeyValueConcurrent<Long,Boolean> threadDoneFlags;

    /**
     * Only setScale writes it, and only with scaleX.
     */
    public float scale;
    public boolean isPacked;
    /**
     * When true, names starting with "map" are loaded like any other image instead of from the
     * runtime packer.
     */
    public static boolean mapDisabled = false;
    /**
     * Handshake flag for addPixmapToAtlas, set through setLoadDone.
     */
    public static boolean atlasLoadDone;
    /**
     * GameGDX.instance captured in init; drawMesh renders through its meshRenderer.
     */
    public static GameGDX gameGdx;

    static {
        // The pools exist from class load, before init; the size of four matches the four decode
        // ranges in packAtlasDirectory.
        loaderPool = Executors.newFixedThreadPool(4);
        packPool = Executors.newSingleThreadExecutor();
    }
 
    /**
     * Leaves region, texture and fileName unset and applies no flip; cloneRegion fills them in
     * afterwards.
     */
    public Bitmap() {
        this.instanceId = instanceCount++;
        ListsToDisposeLists.queueBitmap(this);
    }


    /**
     * Resolution example: with textureLocations mapping "hero.png" to "units/hero.png", new
     * Bitmap("hero") misses the key "hero", hits "hero.png", and fileName becomes
     * "units/hero.png".
     */
    public Bitmap(String fileName) {
        ListsToDisposeLists.queueBitmap(this);
        String location = fileName.substring(0);
        DictionaryKeyValue<String, String> textureLocations = Bitmap.textureLocations;
        if (textureLocations != null) {
            if (textureLocations.containsKey(location)) {
                location = textureLocations.get(location);
                Debug.logInfo("/*-/*-/*-/-" + fileName + " found on location " + location + ".tex");
            } else if (textureLocations.containsKey(location + ".png")) {
                location = textureLocations.get(location + ".png");
            } else if (location.endsWith(".tex")) {
                location = textureLocations.get(location.replace(".tex", "") + ".png");
            }
        }
        if (location != null) {
            fileName = location;
        }
        // A name with neither extension gets ".png", so "ui/button" becomes "ui/button.png".
        if (!fileName.endsWith(".png") && !fileName.endsWith(".tex")) {
            fileName = fileName + ".png";
        }
        if (!fileName.endsWith(".png") && !fileName.endsWith(".tex")) {
            fileName = fileName + ".png";
        }
        // replace removes every occurrence of "Content/", not only the leading one.
        if (fileName.startsWith("Content/")) {
            fileName = fileName.replace("Content/", "");
        }
        // The leading slash is removed so the name matches package keys, which are stored without
        // one.
        if (fileName.startsWith("/")) {
            fileName = fileName.substring(1);
        }
        Debug.log("Loading Bitmap..." + fileName, Debug.LOG_ENGINE);
        this.fileName = fileName;
        this.fileName.replace('/', '\\');

        // Map bitmaps are taken from the runtime packer instead of being loaded as textures
        isMapBitmap = fileName.startsWith("map") && !mapDisabled && !fileName.endsWith(".tex");

        TextureAtlas.AtlasRegion atlasRegion;
        boolean found;
        // Package regions take priority for non-map names; a hit shares the package texture and
        // sets isAtlasRegion so dispose leaves that texture alone.
        if (region == null && !isMapBitmap && (atlasRegion = findAtlasRegion(fileName)) != null) {
            this.texture = (region = new Sprite(atlasRegion)).getTexture();
            isAtlasRegion = true;
            found = true;
        } else {
            found = false;
        }

        if (!found) {
            // When ensureBundleReady returns true, construction ends here with region and texture
            // still null and no instanceId assigned.
            if (AssetsBundleManager.ensureBundleReady(fileName)) {
                return;
            }
            // Off the main thread, map names read the runtime packer directly with no GL call,
            // while other names post texture creation and sleep-poll isLoaded.
            if (Thread.currentThread().getId() != GameGDX.mainThreadId) {
                if (isMapBitmap) {
                    // If the packer holds no region of that name, region stays null.
                    TextureAtlas.AtlasRegion regionRunTimePacked = runtimePacker.findRegion(fileName);
                    if (regionRunTimePacked != null) {
                        this.texture = (region = new Sprite(regionRunTimePacked)).getTexture();
                    }
                } else {
                    isLoaded = false;
                    final String path = fileName;
                    // Texture creation is posted because libGDX textures must be created on the
                    // main rendering thread.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                FileHandle file = AssetsBundleManager.getBundleFile(path);
                                texture = new Texture(file);
                                region = new Sprite(texture, 0, 0, texture.getWidth(), texture.getHeight());
                                // This runs on the main thread, so setFilter and setWrap take
                                // their direct branch rather than posting and waiting again.
                                setFilter(2, 2);
                                setWrap(2, 2);
                                isLoaded = true;
                            } catch (Exception e) {
                                // A failed load still sets isLoaded so the waiting thread stops
                                // polling; region may remain null.
                                isLoaded = true;
                            }
                        }
                    });

                    while (!isLoaded) PlatformService.sleepThread(1);
                }
            } else if (isMapBitmap) {
                // Same runtime-packer lookup as the off-thread branch above.
                TextureAtlas.AtlasRegion regionRunTimePacked = runtimePacker.findRegion(fileName);
                if (regionRunTimePacked != null) {
                    this.texture = (region = new Sprite(regionRunTimePacked)).getTexture();
                }
            } else {
                // On the main thread the texture is created directly.
                this.texture = new Texture(AssetsBundleManager.getBundleFile(fileName));
                region = new Sprite(texture, 0, 0, texture.getWidth(), texture.getHeight());
                // Code 2 selects Linear (MipMapLinearNearest with useMipMaps) and ClampToEdge,
                // since only code 1 selects Nearest or Repeat.
                setFilter(2, 2);
                setWrap(2, 2);
            }
        }

        // Flipped once on the y axis; cloneRegion and the sub-rectangle draw path both depend on
        // this orientation.
        region.flip(false, true);
        // instanceId is assigned only after loading, whereas the no-arg constructor assigns it
        // first.
        this.instanceId = instanceCount++;
        this.packingType = packing;
    }

    /**
     * Wraps an existing texture whole; a null texture throws before any region is built.
     */
    public Bitmap(Texture texture) throws Exception {
        ListsToDisposeLists.queueBitmap(this);
        if (texture == null) {
            throw new Exception("texture2d null");
        }
        this.texture = texture;
        region = new Sprite(texture, 0, 0, texture.getWidth(), texture.getHeight());
        region.flip(false, true);
        this.instanceId = instanceCount++;
    }

    /**
     * Order matters: textureLocations, packages, the tint and maxTextureSize exist before
     * pixelBitmap and selectionCorner are loaded through the file-name constructor, which reads
     * those maps. atlases starts empty until createAtlases runs.
     */
    public static void init() {
        threadDoneFlags = new DictionaryKeyValueConcurrent<>();
        instanceCount = 0;
        tintColor = new Color(Color.WHITE);
        textureLocations = new DictionaryKeyValue<>();
        maxTextureSize = PlatformService.getMaxTextureSize();
        setPacking(Packing.NONE);
        atlases = new DictionaryKeyValue<>();
        packages = new DictionaryKeyValue<>();
        // The IOException caught here can only come from the font load; when it is thrown,
        // selectionCorner, gameGdx and spriteRenderer stay unassigned.
        try {
            pixelBitmap = new Bitmap("donotdelete/pixel.png");
            gameFont = new GameFont("/donotdelete/font");
            selectionCorner = new Bitmap("selectionCorner.png");
            gameGdx = GameGDX.instance;
            spriteRenderer = new Sprite();
            debugDrawEnabled = false;
        } catch (IOException e) {
            Debug.logException("Bitmap->static initializer", e);
        }
    }

    /**
     * Both axes go to the sprite, but only scaleX is stored in the scale field.
     */
    public void setScale(float scaleX, float scaleY) {
        this.scale = scaleX;
        region.setScale(scaleX, scaleY);
    }

    /**
     * Sprite.getWidth is the unscaled width, truncated to int here.
     */
    public int getWidth() {
        return (int) region.getWidth();
    }

    /**
     * From another thread the filter change is posted and the caller waits on isLoaded, which
     * therefore reads false until the posted call finishes.
     */
    public void setFilter(int min, int mag) {
    	if (Thread.currentThread().getId() != GameGDX.mainThreadId) {
    		isLoaded = false;
    		Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
    				texture.setFilter(getFilter(min), getFilter(mag));
    				isLoaded = true;
                }
            });
    		
    		while(!isLoaded) PlatformService.sleepThread(1);
    	} else {
    		texture.setFilter(getFilter(min), getFilter(mag));
    	}
    }

    /**
     * Code 1 gives Repeat and any other value ClampToEdge; off the main thread it posts and waits
     * on isLoaded just as setFilter does.
     */
    public void setWrap(int wrapU, int wrapV) {
        if (Thread.currentThread().getId() != GameGDX.mainThreadId) {
            isLoaded = false;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    texture.setWrap(wrapU == 1 ? Texture.TextureWrap.Repeat : Texture.TextureWrap.ClampToEdge,
                            wrapV == 1 ? Texture.TextureWrap.Repeat : Texture.TextureWrap.ClampToEdge);
                    isLoaded = true;
                }
            });

            while(!isLoaded) PlatformService.sleepThread(1);
        } else {
            texture.setWrap(wrapU == 1 ? Texture.TextureWrap.Repeat : Texture.TextureWrap.ClampToEdge,
                    wrapV == 1 ? Texture.TextureWrap.Repeat : Texture.TextureWrap.ClampToEdge);
        }
    }

    /**
     * The result depends only on the static useMipMaps, not on the bitmap passed in.
     */
    public static Texture.TextureFilter filterOf(Bitmap bitmap, int min) {
        return bitmap.getFilter(min);
    }

    /**
     * Code 1 means nearest filtering and any other value linear: without mipmaps 1 gives Nearest
     * and 2 gives Linear, and with useMipMaps 1 gives MipMapNearestNearest and anything else
     * MipMapLinearNearest.
     */
    public final Texture.TextureFilter getFilter(int filter) {
        if (useMipMaps)
        	return filter == 1 ? Texture.TextureFilter.MipMapNearestNearest : Texture.TextureFilter.MipMapLinearNearest;
        else
        	return filter == 1 ? Texture.TextureFilter.Nearest : Texture.TextureFilter.Linear;
    }

    /**
     * Atlas-region bitmaps and already disposed bitmaps return at once.
     */
    public void dispose() {
        if (this.isAtlasRegion) return;
        if (isDisposed) return;
         
        // Off the main thread the disposal is posted and the caller waits for isDisposed, which
        // the runnable sets even when texture.dispose throws GdxRuntimeException.
        if (Thread.currentThread().getId() != GameGDX.mainThreadId) {
        	Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
            		Debug.logInfo("Disposing: " + fileName + " packing: " + packingType);
                    try {
                        if (texture != null) {
                            texture.dispose();
                        }
                    } catch (GdxRuntimeException ex) {
                        Debug.logInfo("Already disposed");
                    }
                    isDisposed = true;
                }
            });
        	
	        while(!isDisposed) PlatformService.sleepThread(1);
        } else {
        	Debug.logInfo("Disposing: " + fileName + " packing: " + packingType);
            try {
                // Marked before disposing, so a GdxRuntimeException from the texture still leaves
                // the bitmap marked as disposed.
                isDisposed = true;
                if (texture != null) {
                    texture.dispose();
                }
            } catch (GdxRuntimeException ex) {
                // already disposed
                Debug.logInfo("Already disposed");
            }
        }
    }
    
    public String toString() {
    	return super.toString() + " : " + fileName;
    }

    public static void setPacking(Packing packing) {
        Bitmap.packing = Packing.NONE;
    }

    /**
     * Needs init to have loaded gameFont.
     */
    public static int getTextWidth(String str) {
        return gameFont.getStringWidth(str);
    }

    public static void setDebugDraw(boolean showDebug) {
        debugDrawEnabled = showDebug;
    }

    /**
     * Loads an atlas file; when the atlas image is itself a region of an already loaded package,
     * each of its regions is re-pointed into that package's texture. Example: an outer region at
     * (512, 256) and an inner region at (10, 20) of 32 by 32 become (522, 276, 32, 32) on the
     * package texture.
     */
    public static TextureAtlas loadTextureAtlas(String file) {
        String path = file;
    	// A doubled slash is collapsed, so "ui//hud.atlas" becomes "ui/hud.atlas".
    	if (file.contains("//")) {
    		path = file.replace("//", "/");
    	}
    	
        Debug.logInfo("loadTextuerAtlas: " + file);

        TextureAtlas atlas = loadPackageRegion(path);
        // The lookup name is the atlas path without ".atlas", for example "ui/hud".
        if (hasRegion(path.replace(".atlas", ""))) {
			TextureRegion region = findAtlasRegion(path.replace(".atlas", ""));
			Array regions = atlas.getRegions();
			for (int i = 0; i < regions.size; i++) {
			TextureRegion region_ = (TextureAtlas.AtlasRegion) regions.get(i);
			int x = region.getRegionX() + region_.getRegionX();
			int y = region.getRegionY() + region_.getRegionY();
			int w = region_.getRegionWidth();
			int h = region_.getRegionHeight();
			// The texture is swapped before setRegion so the pixel coordinates are converted to u,
			// v against the package texture's size.
			region_.setTexture(region.getTexture());
			region_.setRegion(x, y, w, h);
			}
        }

        return atlas;
    }

    /**
     * Backslashes become slashes; the runtime packer is consulted only while isMapBitmap is set,
     * then each package is searched in key order.
     */
    public static boolean hasRegion(String name) {
    	name = name.replace('\\', '/');
    	
        if(isMapBitmap) {
        	if(runtimePacker.findRegion(name) != null) return true;
        }
        if(packages == null) return false;
        
        name = name.replace(".png", "");
        Object[] keys = packages.getKeys();

        for (int i = 0; i < keys.length; i++) {
            TextureAtlas pack = packages.get((String) keys[i]);
            // The directory part of the package key is removed from the name: key "ui/hud.atlas"
            // and name "ui/icons/star" give "icons/star". replace removes every occurrence of that
            // directory, not only the prefix.
            String bitmapName = name.replace(((String) keys[i]).substring(0, ((String) keys[i]).lastIndexOf("/") + 1), "");
            TextureAtlas.AtlasRegion region = pack.findRegion(bitmapName);
            
            if (region != null) {
            	return true;
            }
        }
        
        return false;
    }

    /**
     * Same matching as hasRegion without the runtime packer; returns the first hit in key order,
     * or null when packages is null or nothing matches.
     */
    public static TextureAtlas.AtlasRegion findAtlasRegion(String name) {
    	if(packages == null) return null;
    	
        name = name.replace('\\', '/');
        // Lookups use the name without ".png", after the same slash conversion as hasRegion.
        name = name.replace(".png", "");
        Object[] keys = packages.getKeys();

        for (int i = 0; i < keys.length; i++) {
            TextureAtlas pack = packages.get((String) keys[i]);
            String bitmapName = name.replace(((String) keys[i]).substring(0, ((String) keys[i]).lastIndexOf("/") + 1), "");
            TextureAtlas.AtlasRegion region = pack.findRegion(bitmapName);
            
            if (region != null) {
                Debug.log("***Found in package: " + "Bitmap: " + name + ", Package:" + keys[i], Debug.LOG_ENGINE);
                return pack.findRegion(bitmapName);
            }
        }

        return null;
    }

    /**
     * Normalises the name as loadPackage does, so "/ui/hud.png" maps to the key "ui/hud.atlas",
     * then removes and disposes that atlas.
     */
    public static void removePackage(String packageName) {
        if (packageName.endsWith(".png")) {
            packageName = packageName.replace(".png", "");
        }
        if (!packageName.endsWith(".atlas")) {
            packageName = packageName.concat(".atlas");
        }
        if (packageName.startsWith("/")) {
            packageName = packageName.substring(1);
        }
        // With packages null this test fails and the guarded branch below does nothing.
        if (packages != null && !packages.containsKey(packageName)) {
            Debug.log("***Package not found: " + packageName, Debug.LOG_WARNING);
        } else {
            try {
            	if (packages != null) {
	                // remove returns the stored atlas, which is disposed here so its page textures
	                // are released; any exception is printed and swallowed.
	                packages.remove(packageName).dispose();
	                Debug.logInfo("***Removed package");
            	}
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs createAtlases to have run, since the DEFAULT entry is read without a null check.
     */
    public static void sortForDefaultAtlas( Array<Pixmap> pixmaps) {

        atlases.get(Packing.DEFAULT).sortForPacking(pixmaps);
    }

    public int getHeight() {
        return (int) region.getHeight();
    }

    /**
     * Draws pixelBitmap from the start point, scaled to length by thickness and rotated. Example:
     * (0, 0) to (3, 4) gives atan2(4, 3) of about 53.13 degrees, so angle -53.13 and length 5. The
     * origin is (0, 0), so the thickness extends to one side of the line.
     */
    public static void drawLine(PolygonSpriteBatch context, float startX, float startY, float end_X, float end_Y, int thickness, int r, int g, int b, int a) {
        double opp = end_Y - startY;
        double adj = end_X - startX;
        // Negated here because the full draw overload negates angles again.
        float angle = -(float) ((Math.atan2(opp, adj) * 180) / Math.PI);
        float length = (float) Math.sqrt(Math.pow(adj, 2) + Math.pow(opp, 2));
        draw(context, pixelBitmap, (int) startX, (int) startY, -1.0F, -1.0F, -1.0F, -1.0F, r, g, b, a, 0.0F, 0.0F, angle, length, thickness);
    }

    /**
     * The start point is shifted by renderPoint; the end is shifted identically inside opp and
     * adj, so direction and length match the unshifted line.
     */
    public static void drawLine(PolygonSpriteBatch context, float startX, float startY, float end_X, float end_Y, int thickness, int r, int g, int b, int a, Point renderPoint) {
        float pointX = renderPoint.x;
        float x = startX - pointX;
        float pointY = renderPoint.y;
        float y = startY - pointY;
        // end_Y - pointY - y reduces to end_Y - startY.
        double opp = end_Y - pointY - y;
        double adj = end_X - pointX - x;
        float angle = -(float) ((Math.atan2(opp, adj) * 180) / Math.PI);
        float length = (float) Math.sqrt(Math.pow(adj, 2) + Math.pow(opp, 2));
        draw(context, pixelBitmap, (int) x, (int) y, -1.0F, -1.0F, -1.0F, -1.0F, r, g, b, a, 0.0F, 0.0F, angle, length, thickness);
    }

    /**
     * The end point is (x + length, y) turned by angle about (x, y) through Utility, then both
     * ends are shifted by renderPoint; the line is 4 thick and opaque.
     */
    public static void drawLineAtAngle(PolygonSpriteBatch context, float x, float y, float angle, float length, Point renderPoint, int r, int g, int b) {
        float endX = x + length;
        float rotatedX = Utility.rotateXOffset(x, y, endX, y, angle);
        float rotatedY = Utility.rotateYOffset(x, y, endX, y, angle);
        float pointX = renderPoint.x;
        float pointY = renderPoint.y;
        drawLine(context, x - pointX, y - pointY, rotatedX - pointX, rotatedY - pointY, 4, r, g, b, 255);
    }

    /**
     * Normalises the name, then loads each key at most once: "/ui/hud.png" becomes "ui/hud.atlas".
     * Nothing is loaded when the key is present, the bundle is not ready or the asset does not
     * exist.
     */
    public static void loadPackage(String packageName) {
    	
        if(packages == null) packages = new DictionaryKeyValue<>();

        //Correct the file name
        if (packageName.endsWith(".png")) {
            // replace drops every ".png" in the name, not only a trailing one.
            packageName = packageName.replace(".png", "");
        }
        if (!packageName.endsWith(".atlas")) {
            packageName += ".atlas";
        }
        if (packageName.startsWith("/")) {
            packageName = packageName.substring(1);
        }

        // An already loaded key returns before any load, so each key holds a single atlas.
        if (packages.containsKey(packageName)) return;

        if(AssetsBundleManager.ensureBundleReady(packageName)) return;

        if(!LoadResources.assetExists(packageName))return;


        //Load the package
        if (Thread.currentThread().getId() != GameGDX.mainThreadId) {
            // Keyed by the waiting thread's id so loaders on different threads each poll their own
            // flag.
            long id = Thread.currentThread().getId();
            threadDoneFlags.put(id,false);
            final String packageNameLambda = packageName;

            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    FileHandle p = AssetsBundleManager.getBundleFile(packageNameLambda);
                    packages.put(packageNameLambda, new TextureAtlas(p));
                    packageLoaded = true;
                    threadDoneFlags.put(id, true);
                }
            });

            while(!threadDoneFlags.get(id)) PlatformService.sleepThread(1);
            // The entry is removed so the map does not grow with each load.
            threadDoneFlags.remove(id);
        } else {
            packages.put(packageName, new TextureAtlas(AssetsBundleManager.getBundleFile(packageName)));
        }
        ListsToDisposeLists.queueTexture(packages.get(packageName));
    }

    /**
     * Loads an atlas without registering it in packages; the result is also kept in lastPackage.
     * Returns null when ensureBundleReady returns true.
     */
    public static TextureAtlas loadPackageRegion(String path) {
        lastPackage = null;
        if (AssetsBundleManager.ensureBundleReady(path)) return null;

        if (Thread.currentThread().getId() != GameGDX.mainThreadId) {
            long id = Thread.currentThread().getId();
            threadDoneFlags.put(id, false);

            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    lastPackage = new TextureAtlas(AssetsBundleManager.getBundleFile(path));
                    packageLoaded = true;
                    threadDoneFlags.put(id, true);
                }
            });

            while(!threadDoneFlags.get(id)) PlatformService.sleepThread(1);
            threadDoneFlags.remove(id);
        } else {
            lastPackage = new TextureAtlas(AssetsBundleManager.getBundleFile(path));
        }
        ListsToDisposeLists.queueTexture(lastPackage);
        return lastPackage;
    }
    
    /**
     * The runtime packer is disposed first, then each package through removePackage; keys are
     * already normalised, so removePackage finds each one. packages is then null until loadPackage
     * recreates it.
     */
    public static void disposeAllPackages() {
    	if (runtimePacker != null) {
	    	runtimePacker.dispose();
	    	
	    	runtimePacker = null;
    	}

        if (packages == null) return;
    	 
        Object[] keys = packages.getKeys();

        for (int i = 0; i < keys.length; i++) {
            String key = (String) keys[i];

            removePackage(key);
        }

        packages = null;
    }

    /**
     * Raw GL call, so it belongs on the main rendering thread.
     */
    public static void clearColorBuffer() {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    /**
     * Rebuilds the DEFAULT and HUD atlases; a non-empty map is reported as a game error, but the
     * rebuild still goes ahead.
     */
    public static void reloadAtlases() {
    	if (!isAtlasEmpty()) GameError.reportGameError("ATLAS INITIALZIED WITHOUT DEALLOCATING PREVIOUS");
    	
    	// Entries are dropped without disposal, which is why a non-empty map is reported above.
    	atlases.clear();
    	
    	if (Thread.currentThread().getId() != GameGDX.mainThreadId) {
	        // atlasDisposed is reused as the done flag for the posted rebuild.
	        atlasDisposed = false;
	        Gdx.app.postRunnable(new Runnable() {
	    		@Override
	    		public void run() {  		
	    			rebuildAtlases();
	    			setAtlasDisposed(true);
	    		}
	    	});
	        
			while(!atlasDisposed) {
				PlatformService.sleepThread(5);
			}
    	} else {
    		createAtlases();
    	}
    }
    
    public static boolean isAtlasEmpty() {
    	return atlases.size() == 0;
    }
    
    public static boolean echo(boolean x) {
    	return x;
    }

    /**
     * Releases threads polling atlasDisposed and returns the value set.
     */
    public static boolean setAtlasDisposed(boolean status) {
        atlasDisposed = status;
        return status;
    }
    
    public static void rebuildAtlases() {
    	createAtlases();
    }
    
    /**
     * DEFAULT is 4096 square when maxTextureSize is at least 4096, otherwise 2048: 8192 gives 4096
     * and 3000 gives 2048. HUD is 2048 square whatever the device allows.
     */
    public static void createAtlases() {
		atlases.clear();
		int size = maxTextureSize >= 4096 ? 4096 : 2048;
		Debug.logInfo("Using Atlas Size Of : " + size);
		Debug.logInfo("Creating ATLAS: " + "DEFAULT");
		PixmapAtlas default_ = new PixmapAtlas( "DEFAULT", size, size, 2, true, true );
		
		Debug.logInfo("Creating ATLAS: " + "HUD");
		PixmapAtlas hud = new PixmapAtlas( "HUD", 2048, 2048, 2, true, false );
		atlases.put( Packing.DEFAULT, default_ );
		atlases.put( Packing.HUD, hud );
    }

    /**
     * Loads every image found under the given path and packs them into a new runtime packer.
     */
    public static void packAtlasDirectory(final String path) {
    	// Nothing is packed when ensureBundleReady returns true.
    	if (AssetsBundleManager.ensureBundleReady(path)) return;

        // One-element arrays so the anonymous runnables can add to these timers.
        final long[] pacTime = {0};
        final long[] loadpixTime = {0};

    	long st = System.currentTimeMillis();
		// Every file found under the path is loaded as a pixmap; one that cannot be decoded is
		// logged and left out.
		ArrayList paths = new ArrayList<>();
    	// A new packer replaces runtimePacker before any image is packed.
    	runtimePacker = new RuntimePacker();
    	// Fills paths with the FileHandles found under path.
    	GameGDX.instance.platform.listPngFiles(path, paths, true);

		long endTime =  System.currentTimeMillis() ;
		
        // One slot per file; a decode worker fills the slot and the packer thread empties it.
        final Pixmap[] pixmaps = new Pixmap[paths.size()];
        final boolean[] failed = new boolean[paths.size()];

        /**
         * Loading the pixmaps async
         */

        final int chunk = paths.size() / 4;
        // Slots 0 to 3 belong to the four decode workers and slot 4 to the packer thread; slot 0
        // is reused afterwards for the main-thread step.
        final boolean[] done = { false , false, false, false, false };

        // Splits the list into four ranges of chunk = size / 4, with the last taking the
        // remainder: 10 files give [0,2), [2,4), [4,6) and [6,10). With fewer than four files
        // chunk is 0 and the last worker decodes them all.
        for(int j = 0  ; j < 4 ; j++) {
            final int jNew = j;

            loaderPool.submit(new Runnable() {
                @Override
                public void run() {
                    int iStart = jNew * chunk;

                    int iEnd = 0;

                    if(jNew+1 >= 4)
                        iEnd = paths.size();
                    else
                        iEnd = iStart + chunk;

                    for (int i = iStart; i < iEnd; i++) {
                        long t1 = System.currentTimeMillis();
                        try {
                            // Pixmap decoding needs no GL context, so it runs on the pool.
                            pixmaps[i] = new Pixmap((FileHandle) paths.get(i));
                        } catch (GdxRuntimeException e) {
                            Debug.logInfo("Could not load pixmap: " + ((FileHandle) paths.get(i)).path());
                            // Marked failed so the packer thread skips this slot instead of
                            // waiting on it forever.
                            failed[i] = true;
                        }
                        // Summed across the four workers, so this is total decode time rather than
                        // elapsed time.
                        loadpixTime[0] += (System.currentTimeMillis() - t1);
                    }

                    done[jNew] = true;
                }
            });
        }

        // Packs in file order while decoding continues, waiting on each slot until it is filled or
        // marked failed.
        packPool.submit(new Runnable() {
			@Override
			public void run() {
                for (int i = 0; i < paths.size(); i++) {
                    long t1 = System.currentTimeMillis();

                    while(pixmaps[i] == null && !failed[i]) PlatformService.sleepThread(2);
                    if (failed[i]) continue;

                    // Region names are the file paths with "assets_bundles_extracted/" removed;
                    // the file-name constructor later looks map bitmaps up by fileName.
                    runtimePacker.pack(((FileHandle) paths.get(i)).path().replace("assets_bundles_extracted/",""), pixmaps[i]);
                    // Each pixmap is disposed right after packing to free its native memory, and
                    // its slot is cleared.
                    pixmaps[i].dispose();
                    pixmaps[i] = null;
                    pacTime[0]+= System.currentTimeMillis() - t1;
                }

                done[4] = true;
            }
		});

		while(!done[0] || !done[1] || !done[2] || !done[3] || !done[4]) PlatformService.sleepThread(5);

		long packTime = System.currentTimeMillis();
		// done[0] is reset and reused as the flag for the posted finishing step.
		done[0] = false;
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {    		
				// finishPacking and updateTextures run on the main thread, only after every image
				// has been packed.
				runtimePacker.finishPacking();
				runtimePacker.updateTextures();
				done[0] = true;
			}
		});
		
		while(!done[0]) PlatformService.sleepThread(5);
		long updateEndTime = System.currentTimeMillis() ;
		// Timings printed: path listing elapsed time, total decode time, total pack time, and the
		// posted finishing step.
		System.out.println("EndTime Paths" + (endTime-st));
		System.out.println("EndTime Pixmap" + (long)loadpixTime[0]);
		System.out.println("EndTime Pack" + (long)pacTime[0]);
		System.out.println("EndTime Update" + (long)(updateEndTime-packTime));

    }

	/**
	 * Channels in 0 to 255 become 0 to 1 for OpenGL; 128 gives about 0.502.
	 */
	public static void setClearColor(ColorRGBA color) {
		Gdx.gl.glClearColor(
        		(float) color.red / 255.0f,
				(float) color.green / 255.0f,
                (float) color.blue / 255.0f,
                (float) color.alpha / 255.0f
        );
	}
    
	public static void resetPacking() {
		packing = Packing.NONE;
	}
	
	/**
	 * Set when map images come from prebuilt packages instead of being packed at run time.
	 */
	public static boolean usePackages;

	public static void printDebugInfo() {
		Debug.logInfo("Bitmaps: " + instanceCount + " packages: " + (packages == null ? 0 : packages.size()) + " atlases: " + (atlases == null ? 0 : atlases.size()));
	}

	/**
	 * Drops the atlases without disposing them.
	 */
	public static void clearAtlases() {
		atlases.clear();
	}
	
	/**
	 * Each atlas is disposed in its own try, so a GdxRuntimeException from DEFAULT does not stop
	 * HUD; the map is cleared afterwards.
	 */
	public static void disposeAtlases() {
		try {
			disposeAtlas(atlases.get(Packing.DEFAULT));
		} catch (GdxRuntimeException ex) {
			Debug.logInfo("already Disposed");
		}

        try {
			disposeAtlas(atlases.get(Packing.HUD));
		} catch (GdxRuntimeException ex) {
			Debug.logInfo("already Disposed");
		}

        atlases.clear();
	}

    /**
     * Draws the bitmap clipped to a pie sector of the given angle (up to 360 degrees) around its centre.
     */
    public static void drawRadialFill(PolygonSpriteBatch context, Bitmap bitmap, int x, int y, float angle, float originY, float width, float height, int r, int g, int b, int a) {
        // Integer halves: a 33 pixel wide bitmap gives 16, and -33 / 2 gives -16.
        int halfWidth = bitmap.getWidth() / 2;
        int negHalfHeight = -bitmap.getHeight() / 2;
        // Vertex colour is opaque white; the r, g, b, a tint goes to drawMesh separately.
        float color = Color.toFloatBits(1.0F, 1.0F, 1.0F, 1.0F);
        float[] vertices;
        short[] triangles;
        // Each branch lists vertices of 5 floats (x, y, colour, u, v): the centre, the
        // right-middle point, each corner swept so far, and last the point at the angle, with
        // triangles covering the sector. Angles above 360 leave both arrays null.
        if (angle <= 90.0F) {
            vertices = new float[20];
            // Vertex 0 is the centre, with texture coordinates (0.5, 0.5).
            vertices[0] = 0.0F;
            vertices[1] = 0.0F;
            vertices[2] = color;
            vertices[3] = 0.5F;
            vertices[4] = 0.5F;
            float right = halfWidth;
            vertices[5] = right;
            vertices[6] = 0.0F;
            vertices[7] = color;
            vertices[8] = 1.0F;
            vertices[9] = 0.5F;
            vertices[10] = right;
            float bottom = vertices[11] = negHalfHeight;
            vertices[12] = color;
            vertices[13] = 1.0F;
            vertices[14] = 0.0F;
            // Point at the angle on the ellipse of half-width and negative half-height; at 90
            // degrees cos is 0 and sin 1, giving (0, negHalfHeight) with u, v (0.5, 0).
            vertices[15] = right * Utility.cosDegrees(angle);
            vertices[16] = bottom * Utility.sinDegrees(angle);
            vertices[17] = color;
            vertices[18] = Utility.cosDegrees(angle) / 2.0F + 0.5F;
            vertices[19] = 0.5F - Utility.sinDegrees(angle) / 2.0F;
            // Two triangles: centre, right-middle, angle point; then angle point, right-middle,
            // bottom-right corner.
            triangles = new short[]{0, 1, 3, 3, 1, 2};
        } else if (angle <= 180.0F) {
            vertices = new float[25];
            vertices[0] = 0.0F;
            vertices[1] = 0.0F;
            vertices[2] = color;
            vertices[3] = 0.5F;
            vertices[4] = 0.5F;
            float right = halfWidth;
            vertices[5] = right;
            vertices[6] = 0.0F;
            vertices[7] = color;
            vertices[8] = 1.0F;
            vertices[9] = 0.5F;
            vertices[10] = right;
            float bottom = negHalfHeight;
            vertices[11] = bottom;
            vertices[12] = color;
            vertices[13] = 1.0F;
            vertices[14] = 0.0F;
            vertices[15] = -bitmap.getWidth() / 2;
            vertices[16] = bottom;
            vertices[17] = color;
            vertices[18] = 0.0F;
            vertices[19] = 0.0F;
            vertices[20] = right * Utility.cosDegrees(angle);
            vertices[21] = bottom * Utility.sinDegrees(angle);
            vertices[22] = color;
            vertices[23] = Utility.cosDegrees(angle) / 2.0F + 0.5F;
            vertices[24] = 0.5F - Utility.sinDegrees(angle) / 2.0F;
            triangles = new short[]{4, 0, 1, 4, 1, 2, 3, 4, 2};
        } else if (angle <= 270.0F) {
            vertices = new float[30];
            vertices[0] = 0.0F;
            vertices[1] = 0.0F;
            vertices[2] = color;
            vertices[3] = 0.5F;
            vertices[4] = 0.5F;
            float right = halfWidth;
            vertices[5] = right;
            vertices[6] = 0.0F;
            vertices[7] = color;
            vertices[8] = 1.0F;
            vertices[9] = 0.5F;
            vertices[10] = right;
            float bottom = negHalfHeight;
            vertices[11] = bottom;
            vertices[12] = color;
            vertices[13] = 1.0F;
            vertices[14] = 0.0F;
            vertices[15] = -bitmap.getWidth() / 2;
            vertices[16] = bottom;
            vertices[17] = color;
            vertices[18] = 0.0F;
            vertices[19] = 0.0F;
            vertices[20] = -bitmap.getWidth() / 2;
            vertices[21] = bitmap.getHeight() / 2;
            vertices[22] = color;
            vertices[23] = 0.0F;
            vertices[24] = 1.0F;
            vertices[25] = right * Utility.cosDegrees(angle);
            vertices[26] = bottom * Utility.sinDegrees(angle);
            vertices[27] = color;
            vertices[28] = Utility.cosDegrees(angle) / 2.0F + 0.5F;
            vertices[29] = 0.5F - Utility.sinDegrees(angle) / 2.0F;
            triangles = new short[]{3, 0, 1, 3, 1, 2, 3, 5, 0, 3, 4, 5};
        } else if (angle <= 360.0F) {
            vertices = new float[35];
            vertices[0] = 0.0F;
            vertices[1] = 0.0F;
            vertices[2] = color;
            vertices[3] = 0.5F;
            vertices[4] = 0.5F;
            float right = halfWidth;
            vertices[5] = right;
            vertices[6] = 0.0F;
            vertices[7] = color;
            vertices[8] = 1.0F;
            vertices[9] = 0.5F;
            vertices[10] = right;
            float bottom = negHalfHeight;
            vertices[11] = bottom;
            vertices[12] = color;
            vertices[13] = 1.0F;
            vertices[14] = 0.0F;
            vertices[15] = -bitmap.getWidth() / 2;
            vertices[16] = bottom;
            vertices[17] = color;
            vertices[18] = 0.0F;
            vertices[19] = 0.0F;
            vertices[20] = -bitmap.getWidth() / 2;
            vertices[21] = bitmap.getHeight() / 2;
            vertices[22] = color;
            vertices[23] = 0.0F;
            vertices[24] = 1.0F;
            vertices[25] = right;
            vertices[26] = bitmap.getHeight() / 2;
            vertices[27] = color;
            vertices[28] = 1.0F;
            vertices[29] = 1.0F;
            vertices[30] = right * Utility.cosDegrees(angle);
            vertices[31] = bottom * Utility.sinDegrees(angle);
            vertices[32] = color;
            vertices[33] = Utility.cosDegrees(angle) / 2.0F + 0.5F;
            vertices[34] = 0.5F - Utility.sinDegrees(angle) / 2.0F;
            triangles = new short[]{3, 0, 1, 3, 1, 2, 3, 4, 0, 0, 4, 6, 6, 4, 5};
        } else {
            vertices = null;
            triangles = null;
        }
        // Positions the mesh at the bitmap's centre; the x origin is fixed at 0 and only originY
        // is passed through.
        drawMesh(context, vertices, x + halfWidth, y + bitmap.getHeight() / 2, 0.0F, originY, width, height, triangles, bitmap, r, g, b, a);
    }

    /**
     * Filled rectangle: pixelBitmap scaled by w and h, so the one pixel image covers w by h pixels
     * from (x, y).
     */
    public static void draw(PolygonSpriteBatch context, int x, int y, int w, int h, int r, int g, int b, int a) {
        draw(context, pixelBitmap, x, y, -1.0F, -1.0F, -1.0F, -1.0F, r, g, b, a, 0.0F, 0.0F, 0.0F, w, h);
    }

    /**
     * Float form of the outline rectangle below, truncating each value.
     */
    public static void draw(PolygonSpriteBatch context, float x, float y, float w, float h, int r, int g, int b, int a, int thickness) {
        draw(context, (int) x, (int) y, (int) w, (int) h, r, g, b, a, thickness);
    }

    /**
     * Outline rectangle sent to drawPolygon as a closed loop: x 10, y 20, w 30, h 40 gives corners
     * (10,20), (40,20), (40,60), (10,60).
     */
    public static void draw(PolygonSpriteBatch context, int x, int y, int w, int h, int color_r, int color_g, int color_b, int alpha, int thickness) {
        float[] points = new float[8];
        points[0] = x;
        points[1] = y;
        points[2] = x + w;
        points[3] = y;
        points[4] = x + w;
        points[5] = y + h;
        points[6] = x;
        points[7] = y + h;
        drawPolygon(context, points, thickness, 4, color_r, color_g, color_b, alpha, 0, 0);
    }

    /**
     * Filled rectangle with float size; only x and y are truncated.
     */
    public static void draw(PolygonSpriteBatch context, float x, float y, float w, float h, int r, int g, int b, int a) {
        draw(context, pixelBitmap, (int) x, (int) y, -1.0F, -1.0F, -1.0F, -1.0F, r, g, b, a, 0.0F, 0.0F, 0.0F, w, h);
    }

    public static void draw(PolygonSpriteBatch context, float x, float y, float w, float h, ColorRGBA color) {
        draw(context, pixelBitmap, (int) x, (int) y, -1.0F, -1.0F, -1.0F, -1.0F, color.red, color.green, color.blue, color.alpha, 0.0F, 0.0F, 0.0F, w, h);
    }

    /**
     * points holds x, y pairs; draws vertexCount - 1 edges between neighbours and one closing
     * edge. For 4 points, i runs 0, 2, 4 and then the last pair joins back to the first.
     */
    public static void drawPolygon(PolygonSpriteBatch context, float[] points, int thickness, int vertexCount, int color_r, int color_g, int color_b, int alpha, float offsetX, float offsetY) {
        if (vertexCount > 0) {
            int i = 0;
            while (i < vertexCount * 2 - 2) {
                drawLine(context, points[i] + offsetX, points[i + 1] + offsetY, points[i + 2] + offsetX, points[i + 3] + offsetY, thickness, color_r, color_g, color_b, alpha);
                i += 2;
            }
            drawLine(context, points[vertexCount * 2 - 2] + offsetX, points[vertexCount * 2 - 1] + offsetY, points[0] + offsetX, points[1] + offsetY, thickness, color_r, color_g, color_b, alpha);
        }
    }

    /**
     * Same walk for Point arrays, with the closing edge only when closed is true.
     */
    public static void drawPolygon(PolygonSpriteBatch context, Point[] points, int thickness, int vertexCount, int color_r, int color_g, int color_b, int alpha, float offsetX, float offsetY, boolean closed) {
        if (vertexCount > 0) {
            for (int i = 0; i < vertexCount - 1; i++) {
                drawLine(context, points[i].x + offsetX, points[i].y + offsetY, points[i + 1].x + offsetX, points[i + 1].y + offsetY, thickness, color_r, color_g, color_b, alpha);
            }
            if (closed) {
                drawLine(context, points[vertexCount - 1].x + offsetX, points[vertexCount - 1].y + offsetY, points[0].x + offsetX, points[0].y + offsetY, thickness, color_r, color_g, color_b, alpha);
            }
        }
    }

    /**
     * Vector2 form, always closed, with no offset.
     */
    public static void drawPolygon(PolygonSpriteBatch context, Vector2[] vertices, int thickness, int count, int color_r, int color_g, int color_b, int alpha) {
        if (count > 0) {
            for (int i = 0; i < count - 1; i++) {
                drawLine(context, vertices[i].x, vertices[i].y, vertices[i + 1].x, vertices[i + 1].y, thickness, color_r, color_g, color_b, alpha);
            }
            drawLine(context, vertices[count - 1].x, vertices[count - 1].y, vertices[0].x, vertices[0].y, thickness, color_r, color_g, color_b, alpha);
        }
    }

    /**
     * Source values of -1 select the whole region; white tint, no rotation.
     */
    public static void draw(PolygonSpriteBatch context, Bitmap bitmap, float x, float y) {
        draw(context, bitmap, x, y, -1.0F, -1.0F, -1.0F, -1.0F, 255, 255, 255, 255, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F);
    }

    public static void draw(PolygonSpriteBatch context, Bitmap bitmap, float x, float y, float scale) {
        draw(context, bitmap, x, y, -1.0F, -1.0F, -1.0F, -1.0F, 255, 255, 255, 255, 0.0F, 0.0F, 0.0F, scale, scale);
    }

    public static void draw(PolygonSpriteBatch context, Bitmap bitmap, int x, int y, int r, int g, int b, int alpha) {
        draw(context, bitmap, x, y, -1.0F, -1.0F, -1.0F, -1.0F, r, g, b, alpha, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F);
    }

    /**
     * Position truncated to int here; drawFloatPosition and drawExactPosition keep the float
     * values.
     */
    public static void draw(PolygonSpriteBatch context, Bitmap bitmap, float x, float y, float originX, float originY, float angle, float scaleX, float scaleY) {
        draw(context, bitmap, (int) x, (int) y, -1.0F, -1.0F, -1.0F, -1.0F, 255, 255, 255, 255, originX, originY, angle, scaleX, scaleY);
    }

    public static void drawFloatPosition(PolygonSpriteBatch context, Bitmap bitmap, float x, float y, float originX, float originY, float angle, float scaleX, float scaleY) {
        draw(context, bitmap, x, y, -1.0F, -1.0F, -1.0F, -1.0F, 255, 255, 255, 255, originX, originY, angle, scaleX, scaleY);
    }

    public static void drawExactPosition(PolygonSpriteBatch context, Bitmap bitmap, float x, float y, float originX, float originY, float angle, float scaleX, float scaleY) {
        draw(context, bitmap, x, y, -1.0F, -1.0F, -1.0F, -1.0F, 255, 255, 255, 255, originX, originY, angle, scaleX, scaleY);
    }

    public static void draw(PolygonSpriteBatch context, Bitmap bitmap, float x, float y, float originX, float originY, float angle, float scaleX, float scaleY, int r, int g, int b, int alpha) {
        draw(context, bitmap, (int) x, (int) y, -1.0F, -1.0F, -1.0F, -1.0F, r, g, b, alpha, originX, originY, angle, scaleX, scaleY);
    }

    /**
     * alpha is truncated to int, so 127.9 draws as 127.
     */
    public static void draw(PolygonSpriteBatch context, Bitmap bitmap, float x, float y, float originX, float originY, float angle, float scaleX, float scaleY, float alpha) {
        draw(context, bitmap, (int) x, (int) y, -1.0F, -1.0F, -1.0F, -1.0F, 255, 255, 255, (int) alpha, originX, originY, angle, scaleX, scaleY);
    }

    /**
     * Rotates and scales about the bitmap centre at full opacity.
     */
    public static void draw(PolygonSpriteBatch context, Bitmap bitmap, float x, float y, float angle, float scaleX, float scaleY, Point renderPoint) {
        draw(context, bitmap, x, y, bitmap.getWidth() / 2, bitmap.getHeight() / 2, angle, scaleX, scaleY, 255.0F);
    }

    /**
     * Centre origin, no rotation, unit scale; goes through the float-alpha overload.
     */
    public static void draw(PolygonSpriteBatch context, Bitmap bitmap, float x, float y, int alpha) {
        draw(context, bitmap, x, y, bitmap.getWidth() / 2, bitmap.getHeight() / 2, 0.0F, 1.0F, 1.0F, alpha);
    }

    /**
     * renderPoint is subtracted before truncation; takes the sub-rectangle path.
     */
    public static void draw(PolygonSpriteBatch context, Bitmap bitmap, float x, float y, int srcX, int srcY, int srcWidth, int srcHeight, float originX, float originY, float angle, float scaleX, float scaleY, Point renderPoint) {
        draw(context, bitmap, (int) (x - renderPoint.x), (int) (y - renderPoint.y), srcX, srcY, srcWidth, srcHeight, 255, 255, 255, 255, originX, originY, angle, scaleX, scaleY);
    }

    public static void draw(PolygonSpriteBatch context, Bitmap bitmap, float x, float y, int srcX, int srcY, int srcWidth, int srcHeight, float originX, float originY, float angle, float scaleX, float scaleY, Point renderPoint, int r, int g, int b, int alpha) {
        draw(context, bitmap, (int) (x - renderPoint.x), (int) (y - renderPoint.y), srcX, srcY, srcWidth, srcHeight, r, g, b, alpha, originX, originY, angle, scaleX, scaleY);
    }

    /**
     * Adds the frame's offsets to the position before drawing its cropped bitmap.
     */
    public static void drawFrame(PolygonSpriteBatch context, SpriteFrame frame, float x, float y) {
        draw(context, frame.croppedBitmap, (int) (x + frame.offsetX), (int) (y + frame.offsetY), -1.0F, -1.0F, -1.0F, -1.0F, 255, 255, 255, 255, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F);
    }

    /**
     * Offsets are scaled along with the image, then renderPoint is subtracted.
     */
    public static void drawFrame(PolygonSpriteBatch context, SpriteFrame frame, float x, float y, float originX, float originY, float angle, float scaleX, float scaleY, Point renderPoint) {
        draw(context, frame.croppedBitmap, (int) (x + frame.offsetX * scaleX - renderPoint.x), (int) (y + frame.offsetY * scaleY - renderPoint.y), -1.0F, -1.0F, -1.0F, -1.0F, 255, 255, 255, 255, originX, originY, angle, scaleX, scaleY);
    }

    /**
     * Offsets are scaled and then rotated by angle before being added. At 90 degrees cos is 0 and
     * sin 1, so x gains offsetY * scaleY and y loses offsetX * scaleX.
     */
    public static void drawFrame(PolygonSpriteBatch context, SpriteFrame frame, float x, float y, float originX, float originY, float scaleX, float scaleY, float angle, int r, int g, int b, int a) {
        draw(context, frame.croppedBitmap, (int) (x + frame.offsetX * scaleX * Utility.cosDegrees(angle) + frame.offsetY * scaleY * Utility.sinDegrees(angle)),
                (int) (y - frame.offsetX * scaleX * Utility.sinDegrees(angle) + frame.offsetY * scaleY * Utility.cosDegrees(angle)), -1.0F, -1.0F, -1.0F, -1.0F, r,
                g, b, a, originX, originY, angle, scaleX, scaleY);
    }

    /**
     * Same computation as the rotating drawFrame above.
     */
    public static void drawRotatedFrame(PolygonSpriteBatch context, SpriteFrame frame, float x, float y, float originX, float originY, float scaleX, float scaleY, float angle, int r, int g, int b, int a) {
        draw(context, frame.croppedBitmap, (int) (x + frame.offsetX * scaleX * Utility.cosDegrees(angle) + frame.offsetY * scaleY * Utility.sinDegrees(angle)),
                (int) (y - frame.offsetX * scaleX * Utility.sinDegrees(angle) + frame.offsetY * scaleY * Utility.cosDegrees(angle)), -1.0F, -1.0F, -1.0F, -1.0F, r,
                g, b, a, originX, originY, angle, scaleX, scaleY);
    }

    /**
     * Each corner image is centred on a rectangle corner and mirrored by -1 scales about its own
     * centre. Example: x 100, width 40 and an 8 pixel corner give left 76, so the image spans 76
     * to 84 around 80.
     */
    public static void drawSelectionCorners(PolygonSpriteBatch context, float x, float y, float width, float height) {
        float halfWidth = width / 2.0F;
        float left = x - halfWidth - selectionCorner.getWidth() / 2;
        float right = x + halfWidth - selectionCorner.getWidth() / 2;
        float halfHeight = height / 2.0F;
        float bottom = y - halfHeight - selectionCorner.getHeight() / 2;
        float top = y + halfHeight - selectionCorner.getHeight() / 2;
        draw(context, selectionCorner, left, bottom, -1.0F, -1.0F, -1.0F, -1.0F, 255, 255, 255, 255, selectionCorner.getWidth() / 2, selectionCorner.getHeight() / 2, 0.0F, 1.0F, 1.0F);
        draw(context, selectionCorner, left, top, -1.0F, -1.0F, -1.0F, -1.0F, 255, 255, 255, 255, selectionCorner.getWidth() / 2, selectionCorner.getHeight() / 2, 0.0F, 1.0F, -1.0F);
        draw(context, selectionCorner, right, bottom, -1.0F, -1.0F, -1.0F, -1.0F, 255, 255, 255, 255, selectionCorner.getWidth() / 2, selectionCorner.getHeight() / 2, 0.0F, -1.0F, 1.0F);
        draw(context, selectionCorner, right, top, -1.0F, -1.0F, -1.0F, -1.0F, 255, 255, 255, 255, selectionCorner.getWidth() / 2, selectionCorner.getHeight() / 2, 0.0F, -1.0F, -1.0F);
    }

    /**
     * 5 by 5 filled square whose corner, not centre, lies at the point; x is truncated before
     * renderPoint.x is subtracted.
     */
    public static void drawPoint(PolygonSpriteBatch context, float x, float y, Point renderPoint, ColorRGBA color) {
        draw(context, (int) x - renderPoint.x, (int) y - renderPoint.y, 5.0F, 5.0F, color.red, color.green, color.blue, color.alpha);
    }

    /**
     * 10 by 10 opaque red filled square.
     */
    public static void drawPoint(PolygonSpriteBatch context, float x, float y) {
        draw(context, (int) x, (int) y, 10, 10, 255, 0, 0, 255);
    }

    public static void drawPoint(PolygonSpriteBatch context, float x, float y, ColorRGBA color) {
        draw(context, (int) x, (int) y, 5, 5, color.red, color.green, color.blue, color.alpha);
    }

    public static void drawPoint(PolygonSpriteBatch context, float x, float y, Point renderPoint) {
        drawPoint(context, x - renderPoint.x, y - renderPoint.y);
    }

    public static void drawPoint(PolygonSpriteBatch context, Point point) {
        drawPoint(context, point.x, point.y);
    }

    public static void drawPoint(PolygonSpriteBatch context, Point point, Point renderPoint) {
        drawPoint(context, point.x - renderPoint.x, point.y - renderPoint.y);
    }

    /**
     * A null atlas is ignored. Off the main thread the disposal is posted and the caller polls
     * atlasDisposed.
     */
    public static void disposeAtlas(PixmapAtlas atlas) {
    	if (atlas == null) {
    		return;
    	}
    		
    	if (Thread.currentThread().getId() != GameGDX.mainThreadId) {
    		atlasDisposed = false;
	    	Gdx.app.postRunnable(new Runnable() {
	            @Override
	            public void run() {
	            	Debug.logInfo("Disposing Atlas: " + atlas.getName());
	                atlas.dispose();
	                setAtlasDisposed(true);
	            }
	        });

			while(!atlasDisposed) {
				PlatformService.sleepThread(1);
			}
    	} else {
    		Debug.logInfo("Disposing Atlas: " + atlas.getName());
    		atlas.dispose();
    	}
    }

    public static void setAtlasName(PixmapAtlas atlas, String name) {
    	if (atlas == null) return;
    	
    	atlas.setName(name);
	}
    
    /**
     * Main-thread step: a null pixmap makes the atlas preload file, otherwise the pixmap is added
     * under file. The caller sleep-polls atlasLoadDone until the runnable sets it.
     */
    public static void addPixmapToAtlas(final PixmapAtlas atlas, final String file, final Pixmap pixmap) {
    	atlasLoadDone = false;
    	
        Utility.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Pixmap pix = pixmap;
                if (pix == null) {
                    atlas.preload(file);
                } else {
                    atlas.addPixmap(file, pix);
                }
                setLoadDone(true);
            }
        });

        while (!atlasLoadDone) {
            PlatformService.sleepThread(5);
        }
    }

    public static boolean setLoadDone(boolean status) {
        return atlasLoadDone = status;
    }

    /**
     * Needs createAtlases to have run, since the DEFAULT atlas is looked up directly.
     */
    public static void addToDefaultAtlas(String file, Pixmap pixmap) {
        putPixmap(atlases.get(Packing.DEFAULT), file, pixmap);
    }

    public static void putPixmap(PixmapAtlas atlas, String file, final Pixmap pixmap) {
        addPixmapToAtlas(atlas, file, pixmap);
    }

    public static void drawText(PolygonSpriteBatch context, String string, Point point, Point renderPoint) {
        drawText(context, string, point.x - renderPoint.x, point.y - renderPoint.y);
    }

    public static void drawText(PolygonSpriteBatch context, String string, Point point, Point renderPoint, float scale) {
        drawText(context, string, point.x - renderPoint.x, point.y - renderPoint.y, scale);
    }

    /**
     * Defaults to opaque red.
     */
    public static void drawText(PolygonSpriteBatch context, String string, float x, float y) {
        drawText(context, string, (int) x, (int) y, 255, 0, 0, 255);
    }

    public static void drawText(PolygonSpriteBatch context, String string, float x, float y, Point renderPoint) {
        drawText(context, string, (int) x - renderPoint.x, (int) y - renderPoint.y, 255, 0, 0, 255);
    }

    /**
     * Also opaque red, with a scale.
     */
    public static void drawText(PolygonSpriteBatch context, String string, float x, float y, float scale) {
        gameFont.drawString(string, context, x, y, 255, 0, 0, 255, scale);
    }

    public static void drawText(PolygonSpriteBatch context, String string, int left, int y, int r, int g, int b, int a) {
        gameFont.drawString(string, context, left, y, r, g, b, a);
    }

    public static void drawText(PolygonSpriteBatch context, String string, float left, float y, int r, int g, int b, int a) {
        gameFont.drawString(string, context, (int) left, (int) y, r, g, b, a);
    }

    public static void drawText(PolygonSpriteBatch context, String string, float left, float y, int r, int g, int b, int a, float scale) {
        gameFont.drawString(string, context, left, y, r, g, b, a, scale);
    }

    /**
     * Rotated text with separate x and y scales and character spacing.
     */
    public static void drawText(PolygonSpriteBatch context, String string, float left, float y, int r, int g, int b, int a, float scaleX, float scaleY, float angle, float spacing) {
        gameFont.drawRotated(string, context, left, y, r, g, b, a, scaleX, scaleY, angle, spacing);
    }
    
    public static void drawText(PolygonSpriteBatch context, String string, float x, float y, ColorRGBA color) {
        drawText(context, string, (int) x, (int) y, color.red, color.green, color.blue, color.alpha);
    }

    public static void drawText(PolygonSpriteBatch context, String string, float x, float y, ColorRGBA color, float scale) {
        drawText(context, string, (int) x, (int) y, color.red, color.green, color.blue, color.alpha, scale);
    }

    /**
     * Core drawing path. An active, ready RIShader takes over completely and is given neither the
     * source rectangle nor the origin.
     */
    public static void draw(PolygonSpriteBatch context, Bitmap bitmap, float x, float y, float srcX, float srcY, float srcWidth, float srcHeight, int r, int g, int b, int a, float originX, float originY, float angle, float scaleX, float scaleY) {
        RIShader shader = RIShader.active;
        if (shader != null && shader.isReady()) {
        	RIShader.active.renderBitmap(context, bitmap, x, y, angle, scaleX, scaleY, r, g, b, a);
        	return;
        }

        // Negated, so callers' angles turn opposite to Sprite.setRotation.
        angle = -angle;

        // The shared tint is overwritten with each input divided by 255; 128 gives about 0.502.
        Color tint = tintColor;
        tint.r = r / 255.0f;
        tint.g = g / 255.0f;
        tint.b = b / 255.0f;
        tint.a = a / 255.0f;

        // All four source values at -1 draw the bitmap's own sprite; origin, rotation and scale
        // are set only when they differ, which avoids marking the sprite's vertices dirty on every
        // call.
        if (srcX == -1 && srcY == -1 && srcWidth == -1 && srcHeight == -1) {
            bitmap.region.setColor(tint);
            bitmap.region.setPosition(x, y);

            if (bitmap.region.getOriginX() != originX || bitmap.region.getOriginY() != originY) bitmap.region.setOrigin(originX, originY);
            if (bitmap.region.getRotation() != angle) bitmap.region.setRotation(angle);
            if (bitmap.region.getScaleX() != scaleX || bitmap.region.getScaleY() != scaleY) bitmap.region.setScale(scaleX, scaleY);
            
            // A null context draws nothing; with debugging on, the sprite's texture and vertices
            // are queued on DebugScreenDisplay instead.
            if (context == null) {
            	if (Debug.debugEnabled) DebugScreenDisplay.drawables.add(new DebugDrawable(bitmap.region.getTexture(), bitmap.region.getVertices()));
            }
            else {
            	bitmap.region.draw(context);
            }

            // Pixel and font images are not outlined. The flag is cleared during the outline so
            // the nested drawPolygon and drawText produce no outlines of their own.
            if(debugDrawEnabled && context != null && !bitmap.fileName.contains("pixel.png") && !bitmap.fileName.contains("font")) {
                debugDrawEnabled = false;
            	float [] vertices = bitmap.region.getVertices();
            	if (srcX != -1 || srcY != -1 || srcWidth != -1 || srcHeight != -1) {
					vertices = spriteRenderer.getVertices();
				}
            	
            	// Outline thickness is 1 / zoom rounded: zoom 0.5 gives 2, zoom 1 gives 1.
            	int thickness = Math.round(1.0f / GameManager.camera.getZoom());

                // Sprite vertices hold 5 floats per corner, so the pairs at 0, 5, 10 and 15 are
                // the four corners' x and y.
                drawPolygon(context, new float [] { vertices[0], vertices[1], vertices[5], vertices[6], 
                		vertices[10], vertices[11], vertices[15], vertices[16]}, thickness, 4, 226, 70, 226, 255, 0, 0);
                if (bitmap.fileName != null) {
                	drawText(context, drawCounter++ +  ": "  + bitmap.fileName, x, y, 0, 0, 255, 255, 0.5f);
                }
                
                debugDrawEnabled = true;
            }

            // pixelFill gains the scaled area and textureFill the unscaled area.
            if (DebugScreenDisplay.showFillStats && context != null) {
	        	if (srcX == -1 && srcY == -1 && srcWidth == -1 && srcHeight == -1) {
					GameGDX.pixelFill += bitmap.getWidth() * scaleX * bitmap.getHeight() * scaleY;
				} else {
					GameGDX.pixelFill += srcWidth * srcHeight;
				}
	        	GameGDX.textureFill += bitmap.getWidth() * bitmap.getHeight();
	        }
            
            return;
        }

        //flip
        boolean prevFlipX = bitmap.region.isFlipX();
        boolean prevFlipY = bitmap.region.isFlipY();

        // Flip is cleared while reading the region origin because a flipped region swaps its
        // edges, moving getRegionX and getRegionY to the opposite side; it is restored right
        // after.
        bitmap.region.setFlip(false, false);

        spriteRenderer.setTexture(bitmap.texture);
        
        // Source coordinates are relative to the bitmap's region: a region at (100, 200) with
        // source (10, 0, 32, 16) reads (110, 200, 32, 16) from the texture.
        spriteRenderer.setRegion((int) (srcX + bitmap.region.getRegionX()), (int) (srcY + bitmap.region.getRegionY()), (int) srcWidth, (int) srcHeight);

        // abs keeps the size positive when a negative source width or height is passed.
        spriteRenderer.setSize(Math.abs(srcWidth), Math.abs(srcHeight));

        // Flipped on y to match the orientation the constructors give every bitmap.
        spriteRenderer.flip(false, true);
        bitmap.region.setFlip(prevFlipX, prevFlipY);

        spriteRenderer.setColor(tintColor);

        spriteRenderer.setPosition(x, y);

        if (spriteRenderer.getOriginX() != originX || spriteRenderer.getOriginY() != originY) spriteRenderer.setOrigin(originX, originY);
        if (spriteRenderer.getRotation() != angle) spriteRenderer.setRotation(angle);
        if (spriteRenderer.getScaleX() != scaleX || spriteRenderer.getScaleY() != scaleY) spriteRenderer.setScale(scaleX, scaleY);

        if (context == null) {
        	if (Debug.debugEnabled) DebugScreenDisplay.drawables.add(new DebugDrawable(spriteRenderer.getTexture(), spriteRenderer.getVertices()));
		}
        else {
        	spriteRenderer.draw(context);
        }
    }

    /**
     * Evenly spaced points on the circle, drawn as a closed polygon: 4 segments of radius 10 about
     * (0, 0) give about (10, 0), (0, 10), (-10, 0), (0, -10). Zero segments draw nothing.
     */
    public static void drawCircle(PolygonSpriteBatch context, Vector2 position, float radius, int stroke, int segments, int pathColor_R, int pathColor_G, int pathColor_B, int alpha) {
        Vector2 v_pos[] = new Vector2[segments];

        double angle = 2 * Math.PI / (double) segments;
        double cur = 0;
        for (int i = 0; i < segments; i++)	{
            v_pos[i] = new Vector2((float) Math.cos(cur) * radius + position.x, (float) Math.sin(cur) * radius + position.y);
            cur += angle;
        }
        drawPolygon(context, v_pos, stroke, segments, pathColor_R, pathColor_G, pathColor_B, alpha);
    }

    /**
     * @return the fontSize
     */
    public static int getFontSize() {
        // Line height truncated to int.
        return (int) gameFont.getLineHeight();
    }
    
    /**
     * Renders through gameGdx.meshRenderer, so init must have run. The debug outline is the
     * bounding box of the raw vertex positions, read with a stride of 5, shifted by x and y;
     * origin, width and height are not applied to it.
     */
    public static void drawMesh (PolygonSpriteBatch context, float[] verticesIn, float x, float y, float originX, float originY, float width, float height,  short[] triangles, Bitmap bitmap, int r, int g, int b, int a) {
    	gameGdx.meshRenderer.drawMesh(context, verticesIn, x, y, originX, originY, width, height, triangles, bitmap, r, g, b, a);
    	
    	if (debugDrawEnabled && !bitmap.fileName.contains("pixel.png")) {
    		debugDrawEnabled = false;
    		
        	int thickness = Math.round(1.0f / GameManager.camera.getZoom());
        	float [] vertices = verticesIn;
        	
        	float left = vertices[0];
        	float right = vertices[0];
        	for (int i = 5; i < vertices.length; i += 5) {
				if (vertices[i] < left) left = vertices[i];
				if (vertices[i] > right) right = vertices[i]; 
			}
        	
        	float bottom = vertices[1];
        	float top = vertices[1];
        	for (int i = 6; i < vertices.length; i += 5) {
				if (vertices[i] < bottom) bottom = vertices[i];
				if (vertices[i] > top) top = vertices[i]; 
			}
        	
        	bottom += y;
        	left += x;
        	top += y;
        	right += x;
        	
            drawPolygon(context, new float [] { left, bottom, right, bottom, right, top, left, top }, thickness, 4, 226, 70, 226, 255, 0, 0);
            drawText(context, drawCounter++ +  ": "  + bitmap.fileName, x, y, 0, 0, 255, 255, 0.5f);
            
            debugDrawEnabled = true;
        }
    }

    /**
     * Same as above, with a texture coordinate offset passed on to the mesh renderer.
     */
    public static void drawMesh (PolygonSpriteBatch context, float[] verticesIn, float x, float y, float originX, float originY, float width, float height,  short[] triangles, Bitmap bitmap, int r, int g, int b, int a, float offsetU, float offsetV) {
    	gameGdx.meshRenderer.drawMesh(context, verticesIn, x, y, originX, originY, width, height, triangles, bitmap, r, g, b, a, offsetU, offsetV);
    	
    	if (debugDrawEnabled && !bitmap.fileName.contains("pixel.png")) {
    		debugDrawEnabled = false;
    		
        	int thickness = Math.round(1.0f / GameManager.camera.getZoom());
        	float [] vertices = verticesIn;
        	
        	float left = vertices[0];
        	float right = vertices[0];
        	for (int i = 5; i < vertices.length; i += 5) {
				if (vertices[i] < left) left = vertices[i];
				if (vertices[i] > right) right = vertices[i]; 
			}
        	
        	float bottom = vertices[1];
        	float top = vertices[1];
        	for (int i = 6; i < vertices.length; i += 5) {
				if (vertices[i] < bottom) bottom = vertices[i];
				if (vertices[i] > top) top = vertices[i]; 
			}
        	
        	bottom += y;
        	left += x;
        	top += y;
        	right += x;
        	
            drawPolygon(context, new float [] { left, bottom, right, bottom, right, top, left, top }, thickness, 4, 226, 70, 226, 255, 0, 0);
            drawText(context, drawCounter++ +  ": "  + bitmap.fileName, x, y, 0, 0, 255, 255, 0.5f);
            
            debugDrawEnabled = true;
        }
    }
    
    /**
     * Builds a Bitmap over part of another's region, sharing its texture; no pixels are copied.
     */
    public static Bitmap cloneRegion(Bitmap bitmap, int x, int y, int width, int height){
    	Bitmap b;

        b = new Bitmap();
    	b.fileName = bitmap.fileName;
    	b.texture = bitmap.texture;
    	
    	// Subtracting the height undoes the y flip, since a flipped region reports y plus height
    	// from getRegionY: a region at y 64 and 32 high reports 96, and 96 - 32 + 8 gives 72 for
    	// an offset of 8.
    	b.region = new Sprite(b.texture, bitmap.region.getRegionX() + x, bitmap.region.getRegionY() - bitmap.getHeight() + y, width, height);
    	b.region.flip(false, true);
    	b.packingType = bitmap.packingType;
    	
    	return b;
    }

	public static void resetPackingNone() {
		packing = Packing.NONE;
	}

	/**
	 * These give each atlas a marker name through setName.
	 */
	public static void markAtlasNames() {
		setAtlasName(atlases.get(Packing.DEFAULT), "DEFAULT_ATLAS");
		setAtlasName(atlases.get(Packing.HUD), "HUD_ATLAS");
	}

	/**
	 * Appends " DEFAULT_ATLAS" to the given name, so "Level" becomes "Level DEFAULT_ATLAS".
	 */
	public static void markDefaultAtlas(String name) {
		setAtlasName(atlases.get(Packing.DEFAULT), name + " DEFAULT_ATLAS");
	}
    

	/**
	 * Draws the bitmap stretched to width by height pixels.
	 */
	public static void drawStretched(PolygonSpriteBatch context, Bitmap bitmap, float x, float y, float originX, float originY, float angle, float width, float height) {
		// Scale is target size over source size; a 64 pixel wide bitmap drawn 128 wide gets scale
		// 2.
		draw(context, bitmap, x, y, originX, originY, angle, width / bitmap.getWidth(), height / bitmap.getHeight());
	}

	/**
	 * Shifts by renderPoint, then takes the int-truncating overload.
	 */
	public static void drawTransformed(PolygonSpriteBatch context, Bitmap bitmap, float x, float y, float originX, float originY, float angle, float scaleX, float scaleY, Point renderPoint) {
		draw(context, bitmap, x - renderPoint.x, y - renderPoint.y, originX, originY, angle, scaleX, scaleY);
	}

	/**
	 * Draws only the left clipWidth pixels of the bitmap.
	 */
	public static void drawBitmapClipped(PolygonSpriteBatch context, Bitmap bitmap, float x, float y, float originX, float originY, float angle, float clipWidth, float scaleY) {
		// Takes the sub-rectangle path with source (0, 0, clipWidth, height); scaleX is fixed at
		// 1.
		draw(context, bitmap, x, y, 0, 0, clipWidth, bitmap.getHeight(), 255, 255, 255, 255, originX, originY, angle, 1.0F, scaleY);
	}

	/**
	 * A horizontal line of the given length at markerY, starting at x.
	 */
	public static void drawMarker(PolygonSpriteBatch context, float x, float y, float markerY, int length, Point renderPoint, int r, int g, int b) {
		drawLine(context, x, markerY, x + length, markerY, 2, r, g, b, 255, renderPoint);
	}

	/**
	 * Drawn as a circle of the larger radius with 24 segments and stroke 2: radii 10 and 20 give
	 * radius 20.
	 */
	public static void drawOval(PolygonSpriteBatch context, float x, float y, float radiusX, float radiusY, ColorRGBA color) {
		drawCircle(context, new Vector2(x, y), Math.max(radiusX, radiusY), 2, 24, color.red, color.green, color.blue, color.alpha);
	}
}
