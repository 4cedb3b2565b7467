/*
 * The survival setup menu view. It builds one base screen from the map files of the initial
 * settings, sets the current level from the last unlocked one, and fills the name lists that the
 * view keeps for primary, secondary and focusable buttons. Each update first looks for a visible
 * s_GUI_ButtonToggle.001 among the black layer buttons and clicks it in place of the normal
 * update. On deallocate it clears the running flag and resets level state unless the next view is
 * 500.
 */
package com.taltavik.newgameproject.menu;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GunSlotAndEquip;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.GuiScreens;
import com.taltavik.platform.ArrayList;

public class ViewSurvival extends GUIGameView {


    /**
     * Guard flag that makes a nested updateSubViews call return at once.
     */
    public boolean updating = false;
    
    public ViewSurvival() {
        super(514);
        // Seven cinematic actions parsed from one comma-separated list of action>target pairs,
        // with no owning button.
        buttonActions = Utility.parseButtonActions("playCinematic>Cinematic_Node.003,playCinematic>Cinematic_Node.001,playCinematic>Cinematic_Node.007,playCinematic>Cinematic_Node.018,playCinematic>Cinematic_Node.020,playCinematic>s_Cinematic_Node.28621,playCinematic>s_Cinematic_Node.001", (GUIButtonAbstract) null);
        // Any pending level info is cleared when the view is built.
        LevelInfo.pendingInfo = null;

    }

    @Override
    public void updateSubViews() {

        if (updating) {
            return;
        }

        updating = true;
        super.updateSubViews();
        updating = false;
    }

    @Override
    public void onSwipe(int direction, int pointerId) {
        super.onSwipe(direction, pointerId);
    }

    @Override
    public void deallocate() {
        // Cleared before the parent deallocates.
        survivalRunning = false;
        super.deallocate();
        // Level state is reset for every next view except 500.
        if (getNextViewId() != 500) {
            LevelInfo.resetState();
            GunSlotAndEquip.noOp();
        }
    }

    @Override
    public void update() {

        // If this is null, the normal update runs directly.
        ArrayList<SelectableButton> blackLayerButtons = buttonSelector.getBlackLayerButtons();
        if (blackLayerButtons != null) {
            for (int i = 0; i < blackLayerButtons.size(); i++) {

                // Only buttons that are not hidden and lie on screen qualify; the first one whose
                // name contains the toggle id is focused and clicked, and the normal update is
                // skipped for that frame.
                if (blackLayerButtons.get(i).isHidden() || !ButtonSelector.isVisibleOnScreen(blackLayerButtons.get(i))) {
                    continue;
                }
                if (!blackLayerButtons.get(i).toString().contains("s_GUI_ButtonToggle.001")) {
                    continue;
                }

                blackLayerButtons.get(i).setSelected(true);
                blackLayerButtons.get(i).click();
                return;
            }
        }

        super.update();
    }

    @Override
    public void createScreens() {
        // The run plays in the settings of the level the player has reached; they are kept when
        // gameplay starts (deallocate).
        LevelInfo.loadLevels();
        LevelInfo.setCurrentLevel(LevelInfo.getLastUnlockedLevel() - 1);
        // Screen id 2007, using the map files that the initial settings list for this view's type.
        this.baseScreen = new GuiScreens(2007, Constants.GUI_VIEW_INITIAL_SETTINGS.getMapFilesForScreen(this.viewType), this);
        // Name of the button that gets focus first.
        this.focusedButtonName = "survivalOptionPanel_GUI_Button.001";
        // These names go into the view's primary, secondary and focusable id lists in the order
        // shown.
        this.primaryButtonIds.add("s_button_1");
        this.secondaryButtonIds.add("s_GUI_MultiStateButton.003");
        this.secondaryButtonIds.add("s_GUI_MultiStateButton.022");
        this.secondaryButtonIds.add("s_GUI_MultiStateButton.001");
        this.secondaryButtonIds.add("s_GUI_MultiStateButton.043");
        this.secondaryButtonIds.add("s_GUI_MultiStateButton.068");
        this.secondaryButtonIds.add("s_GUI_MultiStateButton.044");
        this.secondaryButtonIds.add("s_GUI_MultiStateButton.075");
        this.secondaryButtonIds.add("s_GUI_MultiStateButton.017");
        this.secondaryButtonIds.add("s_GUI_MultiStateButton");
        this.secondaryButtonIds.add("s_GUI_MultiStateButton.011");
        this.secondaryButtonIds.add("s_GUI_MultiStateButton.035");
        this.secondaryButtonIds.add("s_GUI_MultiStateButton.065");
        this.secondaryButtonIds.add("s_GUI_MultiStateButton.034");
        this.secondaryButtonIds.add("s_GUI_MultiStateButton.060");

        this.focusableButtonIds.add("s_GUI_Button.35882");

        this.focusableButtonIds.add("s_GUI_Button.35885");
        this.focusableButtonIds.add("s_GUI_Button.35883");
        this.focusableButtonIds.add("s_GUI_Button.35884");

        this.focusableButtonIds.add("s_GUI_Button.001");
        this.focusableButtonIds.add("s_GUI_Button.009");

    }

    @Override
    public void updateView() {
        // If the selected button is hidden or off screen and its name contains
        // s_GUI_MultiStateButton.053, the selection moves to s_button_1; in every other case
        // nothing changes.
        SelectableButton selectedButton = buttonSelector.getSelectedButton();

        if (selectedButton != null) {
            if ((selectedButton.isHidden() || !ButtonSelector.isVisibleOnScreen(selectedButton))) {
                if (selectedButton.toString().contains("s_GUI_MultiStateButton.053")) {
                    this.buttonSelector.selectByName("s_button_1");
                }
            }
        }

    }
    public static void resetStatic(){

    }
    /**
     * Static flag that deallocate clears; resetStatic leaves it unchanged.
     */
    public static boolean survivalRunning;
}
