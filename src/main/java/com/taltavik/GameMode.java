/*
 * Holds the settings of one game mode chosen by a numeric id and resolves the loadout used in it.
 * The constructor runs applyModeSettings, which writes the name, lookup keys and fallback names
 * for that id. update then calls refreshResources for ids 1002 and 1004 to 1009. refreshResources
 * asks InformationCenter for the character, weapons and boost by those keys and takes the fallback
 * name wherever a lookup returns null. The fallbacks must be set before refreshResources runs, or
 * null lookups leave the resolved fields null.
 */
package com.taltavik;

import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.shop.InformationCenter;

public class GameMode {

    /**
     * Selects the branch in both applyModeSettings and update. An id with no case, such as 1003,
     * leaves every setting at its Java default (0, null, false), and toString then returns null.
     */
    public int modeId;
    public String modeName;

    /**
     * Lookup keys for refreshResources. Ids 1004 to 1009 set them to 7000, 0 and 0, while 1001 and
     * 1002 leave them at 0.
     */
    public int weaponId;
    public int characterId;
    public int powerLevel;

    /**
     * Each default field is the fallback copied into its resolved partner when an
     * InformationCenter lookup returns null.
     */
    public String defaultPrimaryWeapon;
    public String primaryWeapon;
    public String defaultSecondaryWeapon;
    public String secondaryWeapon;
    public String defaultCharacter;
    public String characterName;
    public String defaultBoost;
    public String boostName;
    public int timeLimit;

    /**
     * True for ids 1005, 1006 and 1007. 1008 writes false explicitly, and every other id leaves
     * the initial false.
     */
    public boolean bossFight = false;

    /**
     * Gun power the mode asks for (modes 1004 and 1008 compare the equipped guns against them).
     */
    public int riflePower;
    public int pistolPower;
    public int meleePower;
    public boolean checkGunStatus;
    public boolean useDefaultLives;
    public boolean isAreaMode;
    public int lives;

    /**
     * Settings are applied at construction so the fallback names exist before the first update
     * calls refreshResources.
     */
    public GameMode(int modeId) {
        this.modeId = modeId;
        applyModeSettings();
    }

    public void refreshResources() {

        // No case in applyModeSettings assigns defaultCharacter, so a null character lookup leaves
        // characterName null unless other code sets that default.
        characterName = InformationCenter.getCharacter(characterId);
        if (characterName == null)
            characterName = defaultCharacter;

        // The same weaponId keys both the primary and the secondary weapon lookup.
        primaryWeapon = InformationCenter.getPrimaryWeapon(weaponId);
        if (primaryWeapon == null)
            primaryWeapon = defaultPrimaryWeapon;

        secondaryWeapon = InformationCenter.getSecondaryWeapon(weaponId);
        if (secondaryWeapon == null)
            secondaryWeapon = defaultSecondaryWeapon;

        // The boost is keyed by powerLevel widened to float, which is 0 in every mode that sets
        // it.
        boostName = InformationCenter.getBoost((float) powerLevel);
        if (boostName == null)
            boostName = defaultBoost;
    }

    /**
     * Only assigns fields and never clears them. Calling it again after changing modeId keeps any
     * value the new case does not write; for example, switching from 1005 to 1001 keeps bossFight
     * true and the 7000 weapon key.
     */
    public void applyModeSettings() {
        switch (modeId) {
            case 1001:
                modeName = "Story";
                break;
            // Ids 1009 and 1004 to 1008 share one loadout (key 7000, wideGun, machineGun5, bat)
            // and differ only in name and bossFight. 1002 sets fallbacks but no keys.
            case 1009:
                modeName = "TimeAttack";
                weaponId = 7000;
                characterId = 0;
                powerLevel = 0;
                defaultBoost = "bat";
                defaultPrimaryWeapon = "wideGun";
                defaultSecondaryWeapon = "machineGun5";
                break;
            case 1002:
                modeName = "Saviour";
                defaultBoost = "bat";
                defaultPrimaryWeapon = "laserGun";
                defaultSecondaryWeapon = "plasmaGun";
                break;
            case 1004:
                modeName = "Mercenary";
                weaponId = 7000;
                characterId = 0;
                powerLevel = 0;
                defaultBoost = "bat";
                defaultPrimaryWeapon = "wideGun";
                defaultSecondaryWeapon = "machineGun5";
                break;
            case 1005:
                modeName = "BOSS FIGHT";
                weaponId = 7000;
                characterId = 0;
                powerLevel = 0;
                bossFight = true;
                defaultBoost = "bat";
                defaultPrimaryWeapon = "wideGun";
                defaultSecondaryWeapon = "machineGun5";
                break;
            case 1006:
                modeName = "SURVIVE WAVE";
                weaponId = 7000;
                characterId = 0;
                powerLevel = 0;
                bossFight = true;
                defaultBoost = "bat";
                defaultPrimaryWeapon = "wideGun";
                defaultSecondaryWeapon = "machineGun5";
                break;

            case 1007:
                modeName = "TIME ATTACK";
                weaponId = 7000;
                characterId = 0;
                powerLevel = 0;
                bossFight = true;
                defaultBoost = "bat";
                defaultPrimaryWeapon = "wideGun";
                defaultSecondaryWeapon = "machineGun5";
                break;
            case 1008:
                modeName = "BossRush";
                weaponId = 7000;
                characterId = 0;
                powerLevel = 0;
                bossFight = false;
                defaultBoost = "bat";
                defaultPrimaryWeapon = "wideGun";
                defaultSecondaryWeapon = "machineGun5";
                break;
            default:
                break;
        }
    }

    /**
     * Refreshing modes re-resolve the loadout on every call, so the fields follow whatever
     * InformationCenter returns at that moment. Id 1001 and unknown ids keep what they already
     * hold.
     */
    public void update() {
        switch (modeId) {
            case 1001:

                break;
            case 1002:
                refreshResources();
                break;
            case 1004:
            case 1008:
            case 1009:
                refreshResources();
                break;
            case 1005:
            case 1006:
            case 1007:
                refreshResources();
                break;

            default:
                break;
        }

        if (Game.SAVE_BUILD_MODE) {

        }
    }

    public static void reset() {

    }

    @Override
    public String toString() {
        return modeName;
    }
}
