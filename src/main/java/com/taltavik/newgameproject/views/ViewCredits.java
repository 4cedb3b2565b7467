/*
 * Shows a scrolling credits screen: the constructor builds a tree of credit categories and lines,
 * and each onUpdate lowers scrollY by scrollSpeed, adds any finger drag, lays the tree out at the
 * new scrollY and wraps it round once it leaves the screen. draw paints the centred background,
 * the credit tree, the privacy button when privacyVisible is set, and the button selector
 * highlight. Keys change scrollSpeed or leave at once, and exitToMenu is also reached through the
 * exiting flag that update() raises or when exitTimer finishes. updateSubViews, reached from
 * deallocate, disposes the bitmaps, button, point and tree and nulls them.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.menu.ButtonSelector;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.riextensions.permissionManager.PermissionManager;
import com.taltavik.riextensions.utilities.Utility;

public class ViewCredits extends GameView {

    /**
     * Static, so it is shared by every instance; only read in deallocate, where a value of 506
     * also releases the current music, and resetScreenId puts it back to 0.
     */
    public static int screenId;
    /**
     * Root of the credit tree: buildCredits creates it, onUpdate lays it out and reads its top and
     * bottom, and updateSubViews disposes it.
     */
    public CreditComponent creditsRoot;

    // Background
    public Bitmap background;
    /**
     * Evaluated once when the class loads, from the screen height at that moment; a height of 720
     * gives 504. Each new view starts its scroll here.
     */
    public static final float creditsStartY = GameManager.screenHeight * 0.7f;
    /**
     * Offset passed to creditsRoot.layout; lowered by scrollSpeed and raised by dragDelta on every
     * onUpdate that does not exit.
     */
    public float scrollY;
    /**
     * Amount taken off scrollY per onUpdate; starts at 1, keys can double it or flip its sign, and
     * releasing those keys sets it back to 1.
     */
    public float scrollSpeed;



    /**
     * Vertical finger movement from the last drag event, waiting for onUpdate to add it to scrollY
     * and clear it.
     */
    public float dragDelta;

    /**
     * Pointer being followed for drags; set on press and set to -99 on release, so later drag
     * events from that pointer are ignored.
     */
    public int touchId;
    /**
     * Starts at -999. onPointerReleased and onPointerPressed later set it to -99, which keeps it from
     * matching a real key code.
     */
    public int pressId = -999;

    /**
     * Guards the privacy button: a tap activates it, and onUpdate resets it once it finishes so
     * the next tap is accepted.
     */
    public Timer tapCooldown = new Timer(2f);

    /**
     * Only when this is true is the privacy button drawn or tested for taps.
     */
    public boolean privacyVisible;

    /**
     * Raised by update(); while true, every onUpdate calls exitToMenu instead of scrolling, and
     * only the constructor clears it.
     */
    public boolean exiting;
    public GUIObject privacyButton;
    public Point privacyButtonPos;
    public Timer exitTimer;

    /**
     * Order matters: scrollY must hold creditsStartY before buildCredits, which lays the tree out
     * at scrollY, and initTextStyles gives the credit classes their fonts before any credit is
     * built.
     */
    public ViewCredits() {
        super("ViewCredits");
        viewType = 502;

        scrollSpeed = 1f; // Scroll Speed Value

        scrollY = creditsStartY;

        initTextStyles();
        buildCredits();

        SoundManager.loadGuiSounds();

        loadAssets();

        // Once this 0.05-second timer is started and finishes, the next onUpdate leaves for the
        // menu.
        exitTimer = new Timer(0.05f);
        exiting = false;

        // Created last; onUpdate, draw and both key handlers check it for null before use.
        buttonSelector = new ButtonSelector();
    }

    public static void resetScreenId() {
        screenId = 0;
    }

    @Override
    public void deallocate() {
        // updateSubViews frees this view's own objects first; the static clean-up and the
        // conditional music release follow.
        updateSubViews();
        DeallocateStatic.deallocateAll();
        if (screenId == 506) {
            MusicManager.releaseCurrent();
        }
    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch g, float interpolationRatio) {

    }

    @Override
    public void paint3D(ModelBatch modelBatch) {
    }

    public ButtonSelector buttonSelector;

    @Override
    public void updateSubViews() {
        // Guard against re-entry while disposing; disposed is cleared again at the end, so a later
        // call frees whatever has been assigned since.
        if(disposed) return;
        disposed = true;
        if(creditsRoot != null) creditsRoot.dispose();
        creditsRoot = null;
        if(background != null) background.dispose();
        background = null;
        if(privacyButton != null) privacyButton.dispose();
        privacyButton = null;
        if(privacyButtonPos != null) privacyButtonPos.dispose();
        privacyButtonPos = null;
        if(tapCooldown != null) tapCooldown.deactivate();
        tapCooldown = null;
        disposed = false;
    }
    public boolean disposed = false;

    // region Game Loop
    @Override
    public void onUpdate() {
        // The selector updates before the exit check, so it still runs on the tick that leaves.
        if (buttonSelector != null) {
            buttonSelector.updateSelector();
        }
        if (tapCooldown.isFinished()) {
            tapCooldown.reset();
        }

        // Either the flag or a finished exitTimer leaves; the timer is reset first, and the return
        // skips this tick's scrolling and layout.
        if (exiting || exitTimer.isFinished()) {
            exitTimer.reset();
            exitToMenu();
            return;
        }

        // With scrollSpeed 1 and no drag, scrollY drops by exactly 1 per tick; a negative speed
        // from the reverse key raises it instead.
        scrollY -= scrollSpeed;

        // 2nd step: Handle drag delta
        final float SCROLL_MULTIPLIER = 1f;
        // Example: scrollY 300 and speed 1 give 299, then a dragDelta of 30 gives 329. Clearing
        // dragDelta afterwards keeps one drag from being applied on several ticks.
        scrollY += dragDelta * SCROLL_MULTIPLIER;
        dragDelta = 0f;

        // 3rd step: Apply translation and layout
        creditsRoot.layout(scrollY);

        // 4th step: Auto-reset when off-screen
        if (creditsRoot.bottom < 0)
            scrollY = GameManager.screenHeight;

        // The off-bottom case restarts the credits just above the top edge.
        if (creditsRoot.top > GameManager.screenHeight)
            scrollY -= creditsRoot.bottom;
    }

    @Override
    public void update() {
        // Raising exiting is all this does; the move to the menu happens on the next onUpdate.
        exiting = true;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
    // endregion

    // region Draw
    @Override
    public void draw(PolygonSpriteBatch g) {
        // Centres the background: a 1280-wide screen and a 1000-wide bitmap give x = 640 - 500 =
        // 140, and y is worked out the same way from the heights.
        Bitmap.draw(g, background, GameManager.screenWidth / 2 - background.getWidth()/2, GameManager.screenHeight / 2 - background.getHeight()/2);

        // The tree draws wherever its last layout put it.
        creditsRoot.draw(g);



        if(privacyVisible) {
            privacyButton.paint(g);
        }

        if (buttonSelector!=null) {
            buttonSelector.drawSelection(g);
        }

    }

    @Override
    public void onMessage(String message) {

    }
    // endregion

    // region Input
    public final boolean isNearEdge(int x, int y) {
        // The margin is 5% of each dimension: on a 1000-high screen any y below 50 or above 950
        // counts as near the edge, and x is tested the same way against the width.
        return y < GameManager.screenHeight * 0.05f || y > GameManager.screenHeight * 0.95f ||
                x < GameManager.screenWidth * 0.05f || x > GameManager.screenWidth * 0.95f;
    }

    @Override
    public void onTextInput(String text) { }

    /**
     * Y of the previous press or drag event for the tracked pointer, used as the base for the next
     * drag delta.
     */
    public float lastTouchY;

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {
        // Only the pointer recorded in onPointerPressed is tracked.
        if (touchId != pointerId) return;

        // Example: lastTouchY 400 and y 430 give dragDelta 30, which onUpdate adds to scrollY. The
        // delta is assigned rather than added to, so between two updates only the newest drag step
        // is kept.
        dragDelta = y - lastTouchY;
        lastTouchY = y;

        // Touching near an edge ends the drag through onPointerReleased.
        if(isNearEdge(x, y)){
            onPointerReleased(pointerId, x, y);
        }
    }

    @Override
    public void onSwipe(int direction, int pointerId) {
    }



    @Override
    public void onPointerReleased(int pointerId, int x, int y) {
        if(pointerId == pressId) exitTimer.activate();
        // Releasing also drops any drag not yet applied, and both ids go to -99 so later drags
        // from this pointer are ignored.
        dragDelta = 0f;
        pressId = -99;
        touchId = -99;
    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {
        // Both ids are cleared before touchId takes the new pointer, so a new press always
        // replaces the one being followed.
        touchId = -99;
        pressId = -99;
        touchId = pointerId;
        lastTouchY = y;
        dragDelta = 0f;  // start fresh
       if(privacyVisible) {
           // The tap counts only on the button and only while the cooldown is not enabled; it then
           // arms the cooldown, hides the progress spinner and opens the permission dialog with
           // the policy page.
           if (privacyButton.isTouched(x,y) && !tapCooldown.isEnabled()) {
            tapCooldown.activate();
            PlatformService.hideProgressSpinner();
            PermissionManager.showPermissionDialog("https://mobile.studio.example/PrivacyPolicyGDPR/permission.php", true);
        }

       }

    }

    @Override
    public void onKeyPressed(int keyCode, int id) {
        // Key events go to the selector before the scroll and exit keys are checked, so one key
        // can do both.
        if (buttonSelector!=null) {
            buttonSelector.onKeyReleased(keyCode);
            // Key 118 with a selected button replays a press at the selected button's centre.
            if (keyCode==118 && buttonSelector.getSelectedButton()!=null) {
                onPointerPressed(0, (int) buttonSelector.getSelectedButton().getScreenX(), (int) buttonSelector.getSelectedButton().getScreenY());
            }
        }
        if (keyCode == 114) {
            // Each press doubles the speed: three presses without a release take it from 1 to 2, 4
            // and then 8.
            scrollSpeed *= 2;
        } else if (keyCode == 115) {
            // Multiplies by -2, so 1 becomes -2 and scrollY then grows each tick, running the
            // credits the other way; a second press gives 4.
            scrollSpeed *= (-1 * 2);
        }else if(keyCode == 101) {
            // Leaves at once, without going through exitTimer or the exiting flag.
            exitToMenu();
        }
    }



    @Override
    public void onKeyReleased(int keyCode, int id) {
        if (buttonSelector!=null) {
            buttonSelector.onKeyPressed(keyCode);
            // Mirrors onKeyPressed: the same key with a selected button ends the replayed touch as
            // pointer 0 at that button's position.
            if (keyCode==118 && buttonSelector.getSelectedButton()!=null) {
                onPointerReleased(0, (int) buttonSelector.getSelectedButton().getScreenX(), (int) buttonSelector.getSelectedButton().getScreenY());
            }
        }
        if (keyCode == 114 || keyCode == 115) {
            // Releasing either speed key puts scrollSpeed straight back to 1, whatever the
            // doubling reached.
            scrollSpeed = 1f;
        }
    }



    @Override
    public void onUserInput(int id, String text) {

    }

    @Override
    public void onUserSelection(int id, int selection, String[] values) {

    }
    // endregion

    // region Copyright Texts
    public final CreditComponent buildCopyrightCredits() {
        // 1) Main Copyright
        CreditCategory mainCopyright = new CreditCategory("Copyright 2020");
        // Empty-text lines act as blank rows inside a category.
        mainCopyright.addChild(new CreditContent("Northwind Games Co."));
        mainCopyright.addChild(new CreditContent(""));
        mainCopyright.addChild(new CreditContent("Game characters, Northwind Games"));
        mainCopyright.addChild(new CreditContent("and logo are copyrights of Northwind Games"));
        mainCopyright.addChild(new CreditContent(" Co. and are protected by"));
        mainCopyright.addChild(new CreditContent("copyrights and trademark laws."));
        mainCopyright.addChild(new CreditContent(""));
        mainCopyright.addChild(new CreditContent("All rights reserved"));

        // 2) Company Info
        CreditCategory companyInfo = new CreditCategory("Northwind Games");

        // 3) Contact Info
        CreditCategory contactInfo = new CreditCategory("Info and Support");
        contactInfo.addChild(new CreditContent("www.studio.example"));
        contactInfo.addChild(new CreditContent("support@studio.example"));

        // 4) Privacy Policy
        CreditComponent privacy = buildPrivacyPolicy();

        // 5) Disclaimer
        CreditComponent disclaimer = buildDisclaimer();

        // Combine all into group
        CreditCategory group = new CreditCategory("");
        // Blocks are chained with empty-title categories between them as spacers; companyInfo goes
        // in with a title and no child lines.
        group.addChild(mainCopyright);
        group.addChild(new CreditCategory(""));  // spacer
        group.addChild(companyInfo);
        group.addChild(new CreditCategory(""));  // spacer
        group.addChild(contactInfo);
        group.addChild(new CreditCategory(""));  // spacer
        group.addChild(privacy);
        group.addChild(new CreditCategory(""));  // spacer
        group.addChild(disclaimer);
        return group;
    }

    /**
     * Builds one category per team role, each ending in a blank line, and nests them in a fixed
     * order under a titled group that starts with a spacer; buildCredits attaches the result to
     * creditsRoot.
     */
    public final CreditComponent buildTeamCredits() {
        // Design
        CreditCategory design = new CreditCategory("Design");
        design.addChild(new CreditContent("Jordan Vale"));
        design.addChild(new CreditContent(""));

        // Programming
        CreditCategory programming = new CreditCategory("Programming");
        programming.addChild(new CreditContent("Sam Hollis"));
        programming.addChild(new CreditContent("Riley Marsh"));
        programming.addChild(new CreditContent("Casey Lowe"));
        programming.addChild(new CreditContent(""));

        // Art
        CreditCategory art = new CreditCategory("Art");
        art.addChild(new CreditContent("Morgan Pike"));
        art.addChild(new CreditContent("Taylor Brook"));
        art.addChild(new CreditContent("Jamie Frost"));
        art.addChild(new CreditContent("Drew Lane"));
        art.addChild(new CreditContent(""));

        // Animation
        CreditCategory animation = new CreditCategory("Animation");
        animation.addChild(new CreditContent("Avery Stone"));
        animation.addChild(new CreditContent(""));

        // Testing
        CreditCategory testing = new CreditCategory("Testing");
        testing.addChild(new CreditContent("Quinn Hart"));
        testing.addChild(new CreditContent("Parker Wells"));
        testing.addChild(new CreditContent("Rowan Gray"));
        testing.addChild(new CreditContent(""));

        // Music & Sounds
        CreditCategory music = new CreditCategory("Music & Sounds");
        music.addChild(new CreditContent("www.zapsplat.com"));
        music.addChild(new CreditContent("www.soundscrate.com"));
        music.addChild(new CreditContent("www.opengameart.org"));
        music.addChild(new CreditContent(""));

        // Quality Assurance
        CreditCategory qa = new CreditCategory("Quality Assurance");
        qa.addChild(new CreditContent("Skyler Ford"));
        qa.addChild(new CreditContent("Emerson Cole"));
        qa.addChild(new CreditContent(""));

        // Special Thanks
        CreditCategory special = new CreditCategory("Special Thanks to");
        special.addChild(new CreditContent("Artwork By Pixelmoss"));
        special.addChild(new CreditContent("https://artist.example/users/pixelmoss"));
        special.addChild(new CreditContent(""));
        special.addChild(new CreditContent("libGDX"));
        special.addChild(new CreditContent("Blender"));
        special.addChild(new CreditContent("Audacity"));
        special.addChild(new CreditContent(""));

        // Group them under "CREDITS"
        CreditCategory group = new CreditCategory("CREDITS");
        group.addChild(new CreditCategory("")); // spacer
        group.addChild(design);
        group.addChild(programming);
        group.addChild(art);
        group.addChild(animation);
        group.addChild(testing);
        group.addChild(music);
        group.addChild(qa);
        group.addChild(special);
        return group;
    }

    public final CreditComponent buildDisclaimer(){
        CreditCategory disclaimer = new CreditCategory("Disclaimer");
        disclaimer.addChild(new CreditContent("This software is provided without"));
        disclaimer.addChild(new CreditContent("warranty of any kind. Developer"));
        disclaimer.addChild(new CreditContent("will not be liable to any damages"));
        disclaimer.addChild(new CreditContent("or loss relating to your use"));
        disclaimer.addChild(new CreditContent("of this software"));
        disclaimer.addChild(new CreditContent("Visit www.studio.example"));
        disclaimer.addChild(new CreditContent("for more details"));
        return disclaimer;
    }
    // endregion

    // region Helper Methods
    public final CreditComponent buildPrivacyPolicy() {
        // Only caller is buildCopyrightCredits, which puts this block just before the disclaimer.
        CreditCategory privacy = new CreditCategory("Privacy Policy");
        privacy.addChild(new CreditContent("www.studio.example/privacy"));
        return privacy;
    }

    public final void exitToMenu() {
        // Both the exit key and onUpdate's exit path switch views through this call.
        Game.changeView(505);
    }

    public final void loadAssets() {
        // Loaded from the constructor; draw centres this bitmap on screen.
        background = new Bitmap("Images/GUI/LevelClearScreen/SCREEN.png");

        privacyButtonPos = new Point();
        // The button sits at 9% of the width and 10% of the height: on 1280x720 that is (115, 72)
        // after the cast to int.
        privacyButtonPos.x = (int) (GameManager.screenWidth * 0.09f);
        privacyButtonPos.y = (int) (GameManager.screenHeight * 0.1f);

        // Created as a 100 by 100 object at the stored position; onPointerPressed hit-tests it
        // with isTouched.
        privacyButton = GUIObject.createWithSize(13, (int) privacyButtonPos.x, (int) privacyButtonPos.y,
                new Bitmap("Images/privacyPolicy.png"), 100, 100);
    }

    public final void buildCredits() {
        // 1) Build the main header
        CreditCategory header = new CreditCategory("Cooking Chef");

        // 2) Add version info on Android/iOS
        if (PlatformService.isAndroid() || PlatformService.isIos()) {
            // A blank line separates the title from the version, which is shown only on Android
            // and iOS.
            header.addChild(new CreditContent(" "));
            header.addChild(new CreditContent("Version " + Utility.getAppVersionName()));
        }

        // 3) Build copyright block
        CreditComponent copyrightGroup = buildCopyrightCredits();

        // 4) Build the team block
        CreditComponent teamsGroup = buildTeamCredits();

        // 5) Finally, create top-level root for everything
        creditsRoot = new CreditCategory("");
        // Then attach all categories

        creditsRoot.addChild(header);
        // Empty categories between blocks add vertical gaps; two in a row before the closing line
        // give a larger gap.
        creditsRoot.addChild(new CreditCategory(""));
        creditsRoot.addChild(copyrightGroup);
        creditsRoot.addChild(new CreditCategory(""));
        creditsRoot.addChild(teamsGroup);
        creditsRoot.addChild(new CreditCategory(""));
        creditsRoot.addChild(new CreditCategory(""));
        creditsRoot.addChild(new CreditCategory("THANKS FOR PLAYING!!"));

        // 6) Position them, then call layout once
        creditsRoot.layout((int) scrollY);
    }

    // endregion

    // region Helper Methods Part -2
    public final void initTextStyles() {
        // Category titles get size 30 and content lines size 10 with the main font; if either call
        // throws, the trace is printed and construction goes on.
        try {
            CreditCategory.setResources(Game.mainFont, 30);
            CreditContent.setResources(Game.mainFont, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void resetStatic() {
    }
}
