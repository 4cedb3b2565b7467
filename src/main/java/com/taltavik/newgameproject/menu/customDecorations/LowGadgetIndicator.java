/*
 * Shows or hides a "low ammo" marker and its children on every animation update. The slot to watch
 * comes from the "data" attribute: the first or second primary gun, the first secondary gun, or
 * the melee weapon. The marker is visible only when GunSlotAndEquip reports exactly "low" for the
 * weapon in that slot. Outside a level, with no game mode or with mode 1001, and for any
 * unrecognised key, the marker and all children are hidden.
 */
package com.taltavik.newgameproject.menu.customDecorations;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.GunSlotAndEquip;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.menu.GUIDecoImages;

public class LowGadgetIndicator extends GUIDecoImages {
    
    public String indicatorKey;
    public boolean disposing = false;

    public LowGadgetIndicator(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);

        // onUpdateAnimation calls equals on this key, so the map entry must supply a "data"
        // attribute.
        indicatorKey = entityMapInfo.attributes.get("data");
    }

    @Override
    public void paint(PolygonSpriteBatch a_rsi, Point cameraOffset) {
        // Drawing is left to GUIDecoImages; this class only switches the invisible flags.
        super.paint(a_rsi, cameraOffset);
    }

    @Override
    public void release() {
        // The flag is set only while super.release runs, so a re-entrant call returns at once.
        if (disposing)
        {
            return;
        }
        disposing = true;

        super.release();

        disposing = false;
    }

    @Override
    public void onUpdateAnimation()
    {
        // The flags below are set after super.onUpdateAnimation, so for this frame they override
        // any visibility the superclass set.
        super.onUpdateAnimation();

        Level currentLevel =  LevelInfo.getCurrentLevel();

        // With no current level, the marker is hidden in mode 1001 and when no mode is set; any
        // other mode falls through to the ammo checks.
        if((currentLevel == null && (LevelInfo.currentGameMode == null || LevelInfo.currentGameMode.modeId == 1001)))
        {
            if(this.children!=null)
            {
                for(int i=0;i<this.children.size();i++)
                {
                    this.children.get(i).invisible = true;
                }
            }
            invisible = true;

            return;
        }

        // Keys map to slots as follows: lowPrimary1 is primary 0, lowPrimary2 is primary 1,
        // lowPistol is secondary 0, and lowMelee is the melee name.
        if(indicatorKey.equals("lowPrimary1"))
        {
            // The match is exact and case-sensitive: a weapon reported as "veryLow" leaves this
            // marker hidden, and VeryLowIndicator shows that state instead.
            if(GunSlotAndEquip.getPrimaryGun(0) != null && GunSlotAndEquip.getAmmoLevel(GunSlotAndEquip.getPrimaryGun(0).itemName).equals("low"))
            {
                if(this.children!=null)
                {
                    for(int i=0;i<this.children.size();i++)
                    {
                        this.children.get(i).invisible = false;
                    }
                }
                invisible = false;
            }
            else
            {
                if(this.children!=null)
                {
                    for(int i=0;i<this.children.size();i++)
                    {
                        this.children.get(i).invisible = true;
                    }
                }
                invisible = true;;
            }
        }
        else if(indicatorKey.equals("lowPrimary2"))
        {
            if(GunSlotAndEquip.getPrimaryGun(1) != null && GunSlotAndEquip.getAmmoLevel(GunSlotAndEquip.getPrimaryGun(1).itemName).equals("low"))
            {
                if(this.children!=null)
                {
                    for(int i=0;i<this.children.size();i++)
                    {
                        this.children.get(i).invisible = false;
                    }
                }
                invisible = false;
            }
            else
            {
                if(this.children!=null)
                {
                    for(int i=0;i<this.children.size();i++)
                    {
                        this.children.get(i).invisible = true;
                    }
                }
                invisible = true;;
            }
        }
        else if(indicatorKey.equals("lowPistol"))
        {
            if(GunSlotAndEquip.getSecondaryGun(0) != null && GunSlotAndEquip.getAmmoLevel(GunSlotAndEquip.getSecondaryGun(0).itemName).equals("low"))
            {
                // Here the entity is set before its children, unlike the primary branches, but the
                // flags hold the same values when the update ends.
                invisible = false;
                if(this.children!=null)
                {
                    for(int i=0;i<this.children.size();i++)
                    {
                        this.children.get(i).invisible = false;
                    }
                }
            }
            else
            {
                if(this.children!=null)
                {
                    for(int i=0;i<this.children.size();i++)
                    {
                        this.children.get(i).invisible = true;
                    }
                }
                invisible = true;;
            }
        }
        else if(indicatorKey.equals("lowMelee"))
        {
            // The melee check looks the weapon up by name, unlike the gun slots, which look it up
            // by slot object and its itemName.
            if(GunSlotAndEquip.getMeleeGunName() != null && GunSlotAndEquip.getAmmoLevel(GunSlotAndEquip.getMeleeGunName()).equals("low"))
            {
                invisible = false;
                if(this.children!=null)
                {
                    for(int i=0;i<this.children.size();i++)
                    {
                        this.children.get(i).invisible = false;
                    }
                }
            }
            else
            {
                if(this.children!=null)
                {
                    for(int i=0;i<this.children.size();i++)
                    {
                        this.children.get(i).invisible = true;
                    }
                }
                invisible = true;;
            }
        }
        else
        {
            // A key that matches no branch keeps the marker hidden on every update.
            if(this.children!=null)
            {
                for(int i=0;i<this.children.size();i++)
                {
                    this.children.get(i).invisible = true;
                }
            }
            invisible = true;;

        }
    }
}
