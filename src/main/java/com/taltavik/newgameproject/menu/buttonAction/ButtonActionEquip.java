/*
 * Equips the pressed multi-state button's item into a gun slot. The slot comes from the
 * EquipButton's slot label when it has one, otherwise from GUIData.selectedSlot. The change is
 * global-only when there is no game mode, in certain mode ids, or in a boss fight.
 */
package com.taltavik.newgameproject.menu.buttonAction;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.GunSlotAndEquip;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.newgameproject.menu.buttons.GUIButtonMultiState;
import com.taltavik.newgameproject.menu.multiStateButtons.EquipButton;

public class ButtonActionEquip extends ButtonAction {
    /**
     * The argument is ignored; all data comes from the pressed button at execute time.
     */
    public ButtonActionEquip(String itemType) {


    }

    @Override
    public void execute(PolygonMap map, GUIButtonAbstract button) {
        if (!(button instanceof GUIButtonMultiState)) return;
        // An EquipButton with a slot label equips into that parsed slot. Other buttons use
        // GUIData.selectedSlot as the slot.
        if (button instanceof EquipButton && ((EquipButton) button).slotText != null) {
            String gunName = button.itemId;
            // The slot label must be an integer string, or parseInt throws.
            int slot = Integer.parseInt(((EquipButton) button).slotText);
            boolean onlyGlobalChanges = false;
            if (LevelInfo.currentGameMode != null) {
                // With a slot label, the change is global-only in modes 1001, 1004, 1008 and 1009
                // and in boss fights.
                onlyGlobalChanges = 1001 == LevelInfo.currentGameMode.modeId || 1004 == LevelInfo.currentGameMode.modeId || 1009 == LevelInfo.currentGameMode.modeId || 1008 == LevelInfo.currentGameMode.modeId || LevelInfo.currentGameMode.bossFight;
            } else {
                onlyGlobalChanges = true;
            }
            GunSlotAndEquip.equipGun(gunName, slot, onlyGlobalChanges);
        } else {
            String gunName = button.itemId;
            int slot = GUIData.selectedSlot;
            boolean onlyGlobalChanges = false;
            if (LevelInfo.currentGameMode != null) {
                // This list lacks 1009, so in mode 1009 an equip without a slot label is not
                // global-only.
                onlyGlobalChanges = 1001 == LevelInfo.currentGameMode.modeId || LevelInfo.currentGameMode.bossFight || 1004 == LevelInfo.currentGameMode.modeId || 1008 == LevelInfo.currentGameMode.modeId;
            } else {
                onlyGlobalChanges = true;
            }
            GunSlotAndEquip.equipGun(gunName, slot, onlyGlobalChanges);
        }
    }

}
