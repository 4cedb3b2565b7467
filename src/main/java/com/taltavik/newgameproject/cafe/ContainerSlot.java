/*
 * Runs one upgrade slot of a cafe food container through a Spine skeleton that shows either a plus
 * button or a level panel, placed on a container bone. update is called each frame. It shows the
 * plus once the container's next upgrade level is reached and hides it when that no longer holds.
 * On a one-second timer it also calls activate, which either plays the plus exit that ends in
 * container.upgrade or replays the panel. onAnimationComplete chains each animation to the next
 * and clears isOccupied at the end of each sequence, so render draws the skeleton only between an
 * entry and its exit.
 */
package com.taltavik.newgameproject.cafe;

import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ContainerSlot implements AnimationEventListener {
  public static int plusIdleId = PlatformService.computeStringHash("plusIdle");
  public static int plusExitId = PlatformService.computeStringHash("plusExit");
  public static int plusEntryId = PlatformService.computeStringHash("plusEntry");
  public static int panelIdleId = PlatformService.computeStringHash("panelIdle");
  public static int panelExitId = PlatformService.computeStringHash("panelExit");
  public static int panelEntryId = PlatformService.computeStringHash("panelEntry");
  public static int priceDeductId = PlatformService.computeStringHash("priceDeduct");
  public Bone anchorBone;
  public Bone levelTagBone;
  public Bone coinBone;
  public CafeFoodContainer container;
  public CafeFoodOrder order;
  public SpineSkeleton skeleton;
  public int levelIndex;
  public boolean isOccupied;
  public boolean isBusy;
  public int tickCount;
  public Slot linkedSlot;
  public Bone bone;
  public boolean isExiting;
  /**
   * Half-second window: activate calls made while isBusy only count up in tickCount, and update
   * zeroes that count once this timer runs out.
   */
  public Timer waitTimer = new Timer(0.5f);
  public Bone tagBone;
  public boolean isActive;
  public final Timer serveTimer;


  public ContainerSlot(CafeFoodContainer container, int index) {
    this.skeleton = new SpineSkeleton(this, BitmapCacher.containerSlotSkeleton);
    this.coinBone = skeleton.skeleton.findBone("coinBone");
    this.levelTagBone = container.animation.skeleton.skeleton.findBone("levelTag" + index);
    this.container = container;
    this.serveTimer = new Timer(1f);

  }

  public void render(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch renderer, Point drawOffset) {
    if (order != null) {
      order.renderUnburnt(renderer, drawOffset);
    }
    if(this.isOccupied) {
      SpineSkeleton.draw(renderer, skeleton.skeleton, drawOffset);
      if(skeleton.animationId == panelIdleId) {
        // The label shows the layers entry at levelIndex, which updateLevelIndex sets from the
        // step whose names include this slot's bone.
        String txt = "Level " + this.container.info.layers[levelIndex];
        GameFont font = Game.font;
        // Width and line height are halved and scaled by 1.5, the same scale the string is drawn
        // at, so the label is centred on coinBone once the draw offset is subtracted.
        font.drawString(renderer, txt, (coinBone.getWorldX() - (font.getStringWidth(txt) / 2.0f) * 1.5f) - drawOffset.x, coinBone.getWorldY() - font.getLineHeight() / 2.0f * 1.5f - drawOffset.y, 1.5f);
      }
    }
  }

  public void renderFront(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch renderer, Point drawOffset) {
    if(order != null) order.renderOverlay(renderer, drawOffset);
  }

  public boolean isUnlocked(){
    ContainerInfo info = container.info;
    // The level index is zero-based, so the first level counts as 1. Example: with upgradeLevel 0
    // and layers[1] equal to 3, the slot unlocks at level index 2. layers must have an entry at
    // upgradeLevel + 1.
    int level = LevelInfo.getCurrentLevel().getLevelIndex() + 1;
    return level >= info.layers[container.upgradeLevel + 1];
  }

  public boolean hasOrder() {
    return order != null;
  }

  public void activate() {

    if (!isBusy) {
      this.isOccupied = true;
      if(skeleton.animationId == plusIdleId) {
        if(isUnlocked()) {
          // isExiting tells onAnimationComplete that this plus exit is a purchase, so it goes on
          // to priceDeduct and container.upgrade instead of just hiding.
          isExiting = true;
          skeleton.setAnimation(plusExitId, false);
        }
      }else{
        skeleton.setAnimation(panelEntryId,false);
      }
    }
    else {
      this.tickCount++;
      this.waitTimer.activate();
    }
  }

  public void update() {
    if (waitTimer.update()) {
      this.tickCount = 0;
      waitTimer.stop();
    }
    if(isActive && !container.info.isSpecial && container.parentContainer == null && isUnlocked()) {
      // once a second, open the slot while it stays unlocked
      if(!serveTimer.isEnabled()) serveTimer.activate();
      if(serveTimer.update()) {
        serveTimer.stop();
        activate();
      }
    }
    // Shows the plus with its entry animation when the slot becomes unlocked. When an occupied
    // slot loses its unlock while the plus idles, it plays plusExit with isExiting false, so the
    // slot hides without upgrading.
    if(isActive && !container.info.isSpecial && container.parentContainer == null) {
      if(!isOccupied) {
        if(isUnlocked()) {
          this.isOccupied = true;
          skeleton.setAnimation(plusEntryId, false);
        }
      }else{
        if(!isUnlocked()) {
          if(skeleton.animationId == plusIdleId) {
            isExiting = false;
            skeleton.setAnimation(plusExitId, false);
          }
        }
      }
    }
    if(isOccupied) {
      // During panel animations the skeleton follows this index's levelTag bone on the container;
      // otherwise it follows bone. The position is set before skeleton.update so the pose uses
      // this frame's place.
      if((skeleton.animationId == panelEntryId || skeleton.animationId == panelExitId || skeleton.animationId == panelIdleId) && levelTagBone != null) {
        skeleton.skeleton.setX(levelTagBone.getWorldX());
        skeleton.skeleton.setY(levelTagBone.getWorldY());
      }else{
        skeleton.skeleton.setX(bone.getWorldX());
        skeleton.skeleton.setY(bone.getWorldY());
      }
      skeleton.update();
    }
  }

  // index of the first step whose comma-separated names contain the bone's name, else 0
  public final int findLevelIndex(ContainerInfo info) {
    for(int i = 0; i < info.stepCount; i++) {
      String[] animNames = info.stepAnims[i].split(",");
      for(int j = 0; j < animNames.length; j++) {
        if(animNames[j].equals(bone.getData().getName())) {
          return i;
        }
      }

    }
    return 0;
  }

  public CafeFoodContainer getContainer() {
    return container;
  }

  public void reset() {
    this.tickCount = 0;
    if(linkedSlot != null) linkedSlot.setToSetupPose();
    this.order = null;
  }

  @Override
  public void onAnimationComplete(int animationId) {
    // Sequences: plusEntry then looping plusIdle; plusExit then priceDeduct for a purchase or a
    // plain hide; panelEntry, panelIdle, panelExit then hide.
    if(animationId == plusEntryId) {
      skeleton.setAnimation(plusIdleId, true);
    }else if(animationId == plusExitId) {
      if (isExiting) {
        skeleton.setAnimation(priceDeductId, false);
        // The skeleton is updated once right away so priceDeduct is applied before
        // container.upgrade runs.
        skeleton.update();
        container.upgrade();
      }else{
        isOccupied= false;
      }
    }else if(animationId == priceDeductId){
      isOccupied = false;
    }else if(animationId == panelIdleId){
      skeleton.setAnimation(panelExitId, false);
    }else if(animationId == panelEntryId){
      skeleton.setAnimation(panelIdleId, false);
    }else if(animationId == panelExitId){
      isOccupied = false;
    }
  }

  @Override
  public void onAnimationChanged(int oldAnimationId, int newAnimationId) {

  }

  @Override
  public void onAnimationEvent(int intValue, float eventId, String text) {

  }

  public void updateLevelIndex(ContainerInfo containerInfo) {

    levelIndex = findLevelIndex(containerInfo);
  }
}
