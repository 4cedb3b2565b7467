/*
 * Holds the controls-mapping view's shared state in statics: the picked input type, and the
 * player-1 input mapper that reset, save and key-capture calls go through. Reset and save choose
 * the controller set when currentInputType is 2 and the keyboard set otherwise. refreshMapping
 * copies the picked type into mappingType, and closing the view cancels any capture still open
 * before the base class tears the view down.
 */
package com.taltavik.newgameproject.menu.viewMenuAndScreens;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.inputmapping.InputToGameMapper;

/**
 * The controls mapping view (523): rebinds keyboard (input type 1) or controller (2) keys of
 * player 1. mappingType is the type the screen shows, currentInputType the one picked.
 */
public class ViewControlsMapping extends GUIGameView {
    public static int mappingType = 1;
    public static int currentInputType = 1;

    public ViewControlsMapping() {
        super(523);
    }

    public static InputToGameMapper getMapper() {
        // Looks up the mapper under player id 1; deallocate checks the result for null before
        // using it.
        return GameGDX.inputMapper.mappersByPlayerId.get(1);
    }

    public static void refreshMapping() {
        mappingType = currentInputType;
    }

    public static void resetToDefault() {
        // Only type 2 selects the controller defaults; any other value resets the keyboard set.
        if (currentInputType == 2) getMapper().resetXbox();
        else getMapper().resetKeyboard();
    }

    public static void saveMapping() {
        if (currentInputType == 2) getMapper().saveXbox();
        else getMapper().saveKeyboard();
    }

    /**
     * A key capture has ended (bound or cancelled): the menu selector takes keys again.
     */
    public static void onKeyCaptureEnded() {
        GameView view = GameManager.currentView;
        // Only a GUIGameView that has a button selector gets its input turned back on; otherwise
        // nothing happens.
        if (view instanceof GUIGameView && ((GUIGameView) view).buttonSelector != null) {
            ((GUIGameView) view).buttonSelector.enableInput();
        }
    }

    @Override
    public void createScreens() {
        baseScreen = new GuiScreens(523, Constants.GUI_VIEW_INITIAL_SETTINGS.getMapFilesForScreen(viewType), this);
    }

    @Override
    public void updateView() {
    }

    @Override
    public void deallocate() {
        // A key capture still open is cancelled, which resets the toggle that started it.
        if (getMapper() != null && getMapper().isCapturing()) getMapper().cancelAllCapture();
        // Any open capture is cancelled first, so it has ended before the base class deallocates
        // the view.
        super.deallocate();
    }
}
