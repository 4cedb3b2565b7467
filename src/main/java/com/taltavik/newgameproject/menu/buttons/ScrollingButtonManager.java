/*
 * Builds and lays out a horizontal row of store buttons under the entity registered as
 * "scrollObjectParent". The constructor first stores, for each code, the pack ids of its group in
 * textsById. It then creates maxItemCount buttons (the size of the largest group) that share one
 * loaded skeleton and registers them with PolygonMap. populate switches the row to one code: it
 * clears the previous children and scrollable buttons from the map, assigns pack ids to the
 * pre-built buttons in order, positions them left to right with itemSpacing and reselects the
 * chosen item. scrollTo and transitionTo act at once when the parent has no children; otherwise
 * they play exit animations and store the target on the parent.
 */
package com.taltavik.newgameproject.menu.buttons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.esotericsoftware.spine.SkeletonBinary;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.newgameproject.menu.customDecorations.GUIButtonScrollable;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.ScrollingButtonParent;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.newgameproject.shop.ViewShop;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

public class ScrollingButtonManager {
    /**
     * Static, so it is shared by all managers; the constructor sets it to the parent x plus 200,
     * and resetScrollStartX sets it back to 0.
     */
    public static float scrollStartX;
    /**
     * Still 0 while the constructor places the buttons, so that first placement has no gaps;
     * populate sets it for each code.
     */
    public float itemSpacing;
    /**
     * Maps each code to the pack-id array of its group from StoreConstants.packIdsByGroup; a group
     * missing from that map stores null.
     */
    public DictionaryKeyValue<Integer, String[]> textsById;
    public ArrayList<GUIButtonScrollable> buttons;
    /**
     * Length of the longest group, and so the number of buttons built; every group can then reuse
     * the same button objects in populate.
     */
    public int maxItemCount;
    public SkeletonResources skeletonResources;
    public boolean releasing = false;
    public JsonValue buttonConfig;
    public ScrollingButtonParent parent;

    /**
     * initButtons must run first because it loads skeletonResources and sets maxItemCount, which
     * the loop below uses. The parent entity must already be registered, or the constructor fails
     * when it reads the parent's position.
     */
    public ScrollingButtonManager(int[] codes, String[] packNames) {
        initButtons(codes, packNames);
        this.buttonConfig = new JsonReader().parse(Gdx.files.internal("jsonFiles/scrollingButton.json"));
        this.parent = (ScrollingButtonParent) PolygonMap.namedEntities.get("scrollObjectParent");
        scrollStartX = this.parent.position.x + 200;
        for (int x = 0; x < maxItemCount; x++) {
            EntityMapInfo info = new EntityMapInfo();

            float startX = 0;

            if (x != 0) {
                // Each button starts at the previous button's x plus its width, and the first
                // starts at the parent x; itemSpacing is then added to every one. With a parent at
                // 100 and widths of 300, the buttons land at 100, 400 and 700.
                startX = buttons.get(x - 1).position.x + buttons.get(x - 1).guiObject.animation.getWidth();
            } else {
                startX = parent.position.x;
            }

            info.set(
                    "scrollingButton__" + x,
                    new float[]{
                            startX + itemSpacing,
                            this.parent.position.y,
                            this.parent.position.z},
                    new float[]{0, 0, 0},
                    new float[]{1, 1, 1},
                    new float[]{
                            this.parent.tintColor.r,
                            this.parent.tintColor.g,
                            this.parent.tintColor.b,
                            this.parent.tintColor.a},
                    this.parent.mapInfo.attributes);
            // Only codes[0] decides the button class, so all buttons in the row are the same kind.
            GUIButtonScrollable button = createButton(info, packNames, codes);
            button.position.z = this.parent.position.z;
            // Buttons are registered by the name "scrollingButton__<index>" and added as entities,
            // but they join the map's button list only in populate.
            PolygonMap.namedEntities.put(info.name, button);
            PolygonMap.getInstance().entities.add(button);
            buttons.add(button);
        }
    }

    public static void resetScrollStartX() {
        scrollStartX = 0;
    }

    /**
     * Guarded against re-entry; the parent and every button are released before the shared
     * skeleton they use is disposed.
     */
    public void releaseResources() {
        if (releasing) {
            return;
        }
        releasing = true;
        if (parent != null) {
            parent.release();
        }
        parent = null;
        textsById = null;
        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                if (buttons.get(i) != null) {
                    buttons.get(i).release();
                }
            }
            buttons.clear();
        }
        buttons = null;
        if (skeletonResources != null) {
            skeletonResources.dispose();
        }
        skeletonResources = null;
        buttonConfig = null;
        releasing = false;
    }

    public void refresh() {
        refreshButtons();
    }

    /**
     * A bought daily pack leaves the list.
     */
    public void onPackBought(String itemName) {
        // Removes the daily buttons through InformationCenter, then closes the gaps by laying out
        // again.
        InformationCenter.removeDailyButtons(this);
        layoutButtons();
    }

    /**
     * Unhides and re-enables every child and restores iconScale to 1. The child whose displayText
     * is the same String reference as the selected item then re-runs its own actions.
     */
    public void enableButtons() {
        ScrollingButtonParent parent = this.parent;
        ArrayList<Entity> children = parent.children;
        parent.inputLocked = false;
        for (int x = 0; x < children.size(); x++) {
            GUIButtonScrollable current = ((GUIButtonScrollable) children.get(x));
            current.hidden = false;
            current.disabled = false;
            current.iconScale = 1;

            if (current.displayText == GUIData.getSelectedItem()) {
                current.handleActions(current.buttonActions);
            }
        }
    }

    /**
     * Hides every child except the selected one, which stays visible at iconScale 1.5. All
     * children are disabled and the parent's input is locked.
     */
    public void disableButtons() {
        ArrayList<Entity> children = this.parent.children;
        for (int x = 0; x < children.size(); x++) {
            GUIButtonScrollable current = ((GUIButtonScrollable) children.get(x));
            current.disabled = true;
            if (!current.displayText.equals(GUIData.getSelectedItem())) {
                current.hidden = true;
            } else {
                current.iconScale = 1.5f;
            }
        }

        this.parent.inputLocked = true;
    }

    public void deallocate() {
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).attachment != null) {
                buttons.get(i).attachment.deallocate();
            }
        }
    }

    /**
     * Loads the atlas and binary skeleton once at scale 0.972; every button the manager creates
     * shares this data.
     */
    public void loadSkeleton() {
        this.skeletonResources = new SkeletonResources();
        this.skeletonResources.atlas = Bitmap.loadTextureAtlas("Images/GUI/Menu/GUIPallate/"
                + "skeleton" + ".atlas");
        SkeletonBinary textureAtlasLoader = new SkeletonBinary(this.skeletonResources.atlas);
        textureAtlasLoader.setScale(0.972f);
        this.skeletonResources.skeletonData = textureAtlasLoader.readSkeletonData(Gdx.files.internal("Images/GUI/Menu/GUIPallate/" + "skeleton" + ".skel"));
    }

    /**
     * Returns quietly if there is no parent or no child list. Otherwise it calls select on each
     * child whose text equals the selected item and then broadcasts notification 8000.
     */
    public void reloadSelected() {
        if (this.parent == null || this.parent.children == null) {
            return;
        }
        for (int i = 0; i < this.parent.children.size(); i++) {
            GUIButtonScrollable current = ((GUIButtonScrollable) this.parent.children.get(i));
            String s = current.displayText;
            if (s != null && s.equals(GUIData.getSelectedItem())) {
                GUIData.setSelectedItem(current.displayText);
                current.select();
            }
        }
        PolygonMap.getInstance().notifyEntities(8000);
    }

    /**
     * Resets the parent to its map position and then chains the children: the first at the parent
     * x, and each later one at the previous x plus itemSpacing plus the previous width. With
     * spacing 100 and width 300 that gives 0, 400 and 800 relative to the parent. Only x is
     * changed.
     */
    public void layoutButtons() {
        for (int x = 0; x < this.parent.children.size(); x++) {
            this.parent.position.x = this.parent.mapInfo.position[0];
            this.parent.position.y = this.parent.mapInfo.position[1];
            if (x == 0) {
                this.parent.children.get(x).position.x = this.parent.position.x;

            } else {
                this.parent.children.get(x).position.x = this.parent.children.get(x - 1).position.x + itemSpacing + ((GUIButtonScrollable) this.parent.children.get(x - 1)).guiObject.animation.getWidth();
            }
        }
    }

    public final void refreshButtons() {
        // Plays each child's exit animation; scrollTo and transitionTo rely on this before they
        // hand the target to the parent.
        for (int i = 0; i < parent.children.size(); i++) {
            GUIButtonScrollable current = ((GUIButtonScrollable) parent.children.get(i));
            current.playAnimation(((GUIButtonScrollable) parent.children.get(i)).exitAnimation, 1);
        }
    }

    /**
     * Stops scrolling first. With no children it changes view at once; otherwise the exit
     * animations play and the category is left in pendingScreen.
     */
    public void scrollTo(int category) {
        parent.stopScroll();
        ArrayList<Entity> children = this.parent.children;
        if (children == null || children.size() == 0) {
            Game.changeView(category);
            return;
        }

        refresh();
        this.parent.pendingScreen = category;
    }

    /**
     * Removes each child whose text matches the title (any case), hides it and lays out the rest
     * again.
     */
    public void selectByName(String title) {
        for (int i = 0; i < this.parent.children.size(); i++) {
            GUIButtonScrollable currButton = ((GUIButtonScrollable) this.parent.children.get(i));
            if (currButton.displayText.equalsIgnoreCase(title)) {
                this.parent.removeChild(currButton);
                currButton.hidden = true;
            }
        }
        layoutButtons();
    }

    public final GUIButtonScrollable createButton(EntityMapInfo info, String[] packNames, int[] codes) {
        // Code 515 gets the store-item variant with 1009 as its last argument; every other code
        // gets the plain scrollable button with 1007.
        if (codes[0] == 515) {
            return new IAPGUIButtonScrollable(
                    this.skeletonResources,
                    info,
                    2,
                    1009);
        } else {
            return new GUIButtonScrollable(this.skeletonResources,
                    info,
                    2,
                    1007);
        }
    }

    public void initButtons(int[] codes, String[] packNames) {
        this.textsById = new DictionaryKeyValue<>();
        loadSkeleton();
        this.buttons = new ArrayList<>();
        for (int i = 0; i < codes.length; i++) {
            // Entries with an empty pack name are skipped, so their code gets no textsById entry.
            if (packNames[i].equals("")) {
                continue;
            }
            String[] ids = StoreConstants.packIdsByGroup.get("" + packNames[i]);
            this.textsById.put(codes[i], ids);
            // A group that is missing contributes length 0.
            int val = this.textsById.get(codes[i]) == null ? 0 : this.textsById.get(codes[i]).length;
            if (maxItemCount < val) {
                maxItemCount = val;
            }
        }
    }

    public void transitionTo(int code) {
        // viewType is updated before anything else, so it already holds the new code while the
        // exit animations play.
        GameManager.currentView.viewType = code;
        this.parent.stopScroll();
        ArrayList<Entity> children = this.parent.children;
        // With no children there is nothing to animate out, so the row is filled at once with the
        // first pack selected; otherwise the code waits in pendingCategory.
        if (children == null || children.size() == 0) {
            GUIGameView current = (GUIGameView) GameManager.currentView;
            populate(code, null, current);
            return;
        }

        refresh();
        this.parent.pendingCategory = code;
    }

    public void populate(int code, String defaultSelectedItem, GUIGameView view) {

        // Code 515 takes the pre-built buttons out of the map's button list and the selector,
        // plays the shop category animations and uses spacing 100.
        if (code == 515) {
            for (int i = 0; i < buttons.size(); i++) {
                if (PolygonMap.getInstance().buttons.contains(buttons.get(i))) {
                    PolygonMap.getInstance().buttons.remove(buttons.get(i));
                    if (view.buttonSelector != null) {
                        view.buttonSelector.removeButton(buttons.get(i));
                    }
                }
            }
            ViewShop.playCategoryAnimations();
            itemSpacing = 100;
        } else if (code == 517 || code == 519 || code == 518) {
            for (int i = 0; i < ViewShop.categoryButtons.size(); i++) {
                ViewShop.categoryButtons.get(i).hide();
            }
            ViewShop.hideShopButtons();

            if (Game.useInGameCurrency) itemSpacing = 25f;
            else itemSpacing = 100f;
        } else if (code == 519) {
            itemSpacing = 100f;
        } else {
            // Any other code uses a spacing of 250.
            itemSpacing = 250f;
        }

        // Puts the parent back at its map position and sets targetX to it, so a new list starts
        // unscrolled.
        this.parent.isScrolling = false;
        this.parent.position.y = this.parent.mapInfo.position[1];
        this.parent.position.x = this.parent.mapInfo.position[0];
        this.parent.targetX = this.parent.position.x;


        for (int i = 0; i < buttons.size(); i++) {
            // Every pre-built button leaves the entity list before the parent releases its
            // children, and only the ones used again are added back below.
            PolygonMap.getInstance().entities.remove(buttons.get(i));
        }

        this.parent.releaseChildren();

        String[] currentPacks = this.textsById.get(code);
        // Drop the scrollable buttons (types 1007 and 1009) from the map's button list
        for (int i = 0; i < PolygonMap.getInstance().buttons.size(); i++) {
            GUIButtonAbstract current = PolygonMap.getInstance().buttons.get(i);
            if ((current.type == 1007 || current.type == 1009)) {
                // removeAt shifts later entries down, so i steps back to check the entry that
                // moved into this slot.
                PolygonMap.getInstance().buttons.removeAt(i);
                i--;
                if (view.buttonSelector != null) {
                    view.buttonSelector.removeButton(current);
                }
            }
        }

        GUIButtonScrollable selectedButton = null;
        // Only codes other than 515 fill the row; the default selection is the first pack of the
        // group, and selected index -999 is set before notification 8000 is broadcast.
        if (code != 515) {
            String selected = defaultSelectedItem == null ? currentPacks[0] : defaultSelectedItem;
            GUIData.setSelectedItem(selected);
            GUIData.setSelectedIndex(-999);

            PolygonMap.getInstance().notifyEntities(8000);

            // Button i is reused for pack i; the constructor sized the buttons to the longest
            // group, so every code it received fits.
            for (int i = 0; i < currentPacks.length; i++) {
                GUIButtonScrollable currentButton = this.buttons.get(i);

                // Store items without a price are skipped
                if (currentButton instanceof IAPGUIButtonScrollable) {
                    // Uses the same level 100 and price 0 that the store-item constructor sets.
                    if (InformationCenter.computeCost(currentPacks[i], 100, 0) == 0) {
                        continue;
                    }
                }


                if (i == 0) {
                    currentButton.position.x = this.parent.position.x;
                } else {
                    currentButton.position.x = this.buttons.get(i - 1).position.x + itemSpacing + this.buttons.get(i - 1).guiObject.animation.getWidth();
                }

                // Each button gets index -1 from getDefaultIndex and the skeleton config chosen by
                // the pack's category.
                currentButton.setItemData(currentPacks[i], getDefaultIndex(currentPacks[i]), getSkeletonFor(currentPacks[i]));
                PolygonMap.getInstance().buttons.add(currentButton);
                if (view.buttonSelector != null) {
                    view.buttonSelector.addGUIButton(currentButton);
                }

                currentButton.position.z = this.parent.position.z;
                this.parent.addChild(currentButton);
                // The matching button becomes the static lastSelected and is selected.
                if (selected.equals(currentButton.displayText)) {
                    selectedButton = currentButton;
                    GUIButtonScrollable.lastSelected = currentButton;
                    currentButton.select();
                }
            }
            int N = currentPacks.length;

            // A selected button whose type is not 1009 also receives onPressEnd at its own
            // position, which runs its press handling.
            if (selectedButton != null && selectedButton.type != 1009) {
                selectedButton.onPressEnd(
                        0,
                        (int) selectedButton.position.x,
                        (int) selectedButton.position.y);
            }
        }

        // Codes 517 and 518 drop the daily buttons and lay out again; any exception is printed and
        // swallowed, so the view still opens.
        if (code == 518 || code == 517) {
            InformationCenter.removeDailyButtons(this);
            try {
                layoutButtons();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Chooses the config key by category: 7 or 1 use "guns", 8 uses "melee" and 0 uses
     * "character". Category 9 uses the first piece of the pack id split on "X". Any other category
     * returns null.
     */
    public JsonValue getSkeletonFor(String currentPack) {
        if (InformationCenter.getCategory(currentPack) == 7 || InformationCenter.getCategory(currentPack) == 1) {
            return buttonConfig.get("guns");
        }
        if (InformationCenter.getCategory(currentPack) == 8) {
            return buttonConfig.get("melee");
        }
        if (InformationCenter.getCategory(currentPack) == 0) {
            return buttonConfig.get("character");
        }
        if (InformationCenter.getCategory(currentPack) == 9) {
            return buttonConfig.get(Utility.splitBy(currentPack, "X")[0]);
        }

        return null;
    }

    public static int getDefaultIndex(String packName) {
        // Returns -1 for every pack name.
        return -1;
    }

    public static void reset() {
    }
}
