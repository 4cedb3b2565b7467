/*
 * Shows a starter pack offer as an overlay on top of its parent view, with keyboard selection of
 * its buttons. The constructor creates the pack object and a button selector of its own. onShow
 * turns off input on the parent's selector and registers the pack's collision buttons, and onClose
 * turns the parent's input back on and asks SidePacksManager to show the next queued pack. Each
 * frame, update advances the pack and the selector, and draw darkens the screen before drawing the
 * pack and the selection. A pointer press goes to the pack's onClick, and key 118 sends a press at
 * the selected button's screen position.
 */
package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.GuiScreens;
import com.taltavik.newgameproject.shop.ActivePacksAndTimeInfo;
import com.taltavik.newgameproject.shop.SidePacksManager;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;

public class GuiScreenStarterPack extends GuiScreens {
  /**
   * Guards against re-entry in deallocate: it is true while resources are released, so a nested
   * call returns at once, and it is reset to false at the end.
   */
  public boolean disposing = false;
  public StarterPackObject starterPack;
  public ButtonSelector buttonSelector;

  public GuiScreenStarterPack(int viewId, String[] events, GUIGameView reference) {
    super(viewId, events, reference);
    starterPack = new StarterPackObject(this);
    buttonSelector = new ButtonSelector();
  }

  @Override
  public void deallocate() {
    if (disposing) {
      return;
    }
    disposing = true;
    if (starterPack != null) {
      starterPack.release();
    }
    // With starterPack null, onShow returns early from then on.
    starterPack = null;
    if (buttonSelector != null) {
      buttonSelector.dispose();
    }
    buttonSelector = null;
    super.deallocate();
    disposing = false;
  }

  @Override
  public void onAnimationEvent(int intValue, float eventId, String text) {}

  @Override
  public void onPointerDragged(int pointerId, int x, int y) {}

  @Override
  public void onShow() {
    if (buttonSelector == null || starterPack == null) {
      return;
    }
    // Clears the pack's played flag on every show, so each showing starts with it false.
    starterPack.played = false;
    // The parent's selector stays disabled for as long as this screen is up, and onClose enables
    // it again.
    parentView.buttonSelector.disableInput();
    buttonSelector.addSpineButtons(starterPack.collision, true);
  }

  @Override
  public void onAnimationComplete(int animationId) {}

  @Override
  public void onKeyDown(int keyCode) {
    if (buttonSelector != null) {
      buttonSelector.onKeyPressed(keyCode);
      // key 118 presses the currently selected button
      if (keyCode == 118 && buttonSelector.getSelectedButton() != null) {
        // The arguments are passed as (0, centerX, centerY): pointer 0 pressed at the selected
        // button's centre.
        onPointerPressed(
            0, (int) buttonSelector.getSelectedButton().getScreenX(), (int) buttonSelector.getSelectedButton().getScreenY());
      }
    }
  }

  @Override
  public void onKeyUp(int keyCode) {
    if (buttonSelector != null) {
      buttonSelector.onKeyReleased(keyCode);
      // Mirrors onKeyDown: the release of key 118 is sent at the same selected-button centre that
      // the press used.
      if (keyCode == 118 && buttonSelector.getSelectedButton() != null) {
        // onPointerReleased always returns false here, so this release step has no effect.
        onPointerReleased(
            0, (int) buttonSelector.getSelectedButton().getScreenX(), (int) buttonSelector.getSelectedButton().getScreenY());
      }
    }
  }

  @Override
  public void onPointerPressed(int pointerId, int x, int y) {
    // Every pointer press, real or made from key 118, is handled by the pack object.
    starterPack.onClick(pointerId, x, y);
  }

  @Override
  public boolean onPointerReleased(int pointerId, int x, int y) {
    return false;
  }

  @Override
  public void onPointerHover(int x, int y) {
    if (buttonSelector != null) {
      // Passes the hover position to the selector so it can reset its state based on where the
      // pointer is.
      buttonSelector.resetIfIdle(x, y);
    }
  }

  @Override
  public void update() {
    super.update();
    starterPack.update();
    if (buttonSelector != null) {
      buttonSelector.updateSelector();
    }
  }

  @Override
  public void draw(PolygonSpriteBatch renderContext) {
    super.draw(renderContext);

    // Fills the whole screen, from (0,0) to screenWidth by screenHeight, with colour arguments
    // 0,0,0,210. This runs after the parent's draw and before the pack, so the pack is drawn over
    // that layer.
    Bitmap.draw(renderContext, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0, 0, 0, 210);
    starterPack.render(renderContext);
    if (buttonSelector != null) {
      buttonSelector.drawSelection(renderContext);
    }
  }

  @Override
  public void onClose() {
    // Closing this pack moves the queue on to the next side pack, if SidePacksManager has one
    // queued.
    SidePacksManager.showNextQueuedPack();
    ButtonSelector parentSelector = parentView.buttonSelector;
    if (parentSelector != null) {
      parentSelector.enableInput();
    }
  }

  /**
   * Sets the pack and selects its id, then clears isActive on the given pack and on every entry of
   * packsById. After the call, no pack in that map is flagged active.
   */
  public void showPack(ActivePacksAndTimeInfo pack) {
    starterPack.activePack = pack;
    starterPack.selectPackId();
    pack.isActive = false;

    Iterator packEnum = SidePacksManager.packsById.iterator2();
    while (packEnum.moveNext()) {
      ((ActivePacksAndTimeInfo) ((DictionaryKeyValue) SidePacksManager.packsById).get(packEnum.getCurrent())).isActive = false;
    }
  }

  @Override
  public void disposeScreen(boolean shown) {
    // Releases only the pack object; buttonSelector is left in place until deallocate.
    super.disposeScreen(shown);
    if (starterPack != null) {
      starterPack.deallocate();
    }
  }
}
