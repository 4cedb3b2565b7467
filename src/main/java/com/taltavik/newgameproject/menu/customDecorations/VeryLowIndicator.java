/*
 * Shows or hides a "very low ammo" marker and its children on every animation update, following
 * the same pattern as LowGadgetIndicator. The slot comes from the "data" attribute, and the marker
 * is visible only while GunSlotAndEquip reports exactly "veryLow" for that weapon. Outside a
 * level, with no game mode or with mode 1001, and for any key not recognised, everything is
 * hidden. Drawing, debug drawing and release are passed to GUIDecoImages, with release guarded
 * against re-entry by the disposing flag.
 */
package com.taltavik.newgameproject.menu.customDecorations;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.GunSlotAndEquip;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.menu.GUIDecoImages;

public class VeryLowIndicator extends GUIDecoImages {

    public String indicatorKey;
    public boolean disposing = false;
    public VeryLowIndicator(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
        // The branches compare this key with equals, so a map entry without a "data" attribute
        // makes onUpdateAnimation throw.
        indicatorKey = entityMapInfo.attributes.get("data");
    }

    @Override
    public void paint(PolygonSpriteBatch a_rsi, Point cameraOffset) {
        super.paint(a_rsi, cameraOffset);
    }

    @Override
    public void drawDebug(PolygonSpriteBatch rsi, Point point) {
        // Only delegates; debug drawing does not consult the invisible flag here.
        super.drawDebug(rsi , point);
    }

    @Override
    public void release() {
        if (disposing)
        {
            return;
        }
        // Set only for the duration of super.release, so a nested release call is ignored and a
        // later one runs normally.
        disposing = true;

        super.release();

        disposing = false;
    }

    @Override
    public void onUpdateAnimation()
    {
        // Visibility is decided after the superclass update, so these assignments are what holds
        // for this frame.
        super.onUpdateAnimation();

        Level currentLevel =  LevelInfo.getCurrentLevel();

        // Hiding here applies only when no level is current and the mode is null or 1001; other
        // modes go on to the slot checks even without a level.
        if((currentLevel == null && (LevelInfo.currentGameMode == null || LevelInfo.currentGameMode.modeId == 1001)))
        {
            invisible = true;


            if(this.children!=null)
            {
                for(int i=0;i<this.children.size();i++)
                {
                    this.children.get(i).invisible = true;
                }
            }

            return;
        }

        // Keys carry a "veryLow" prefix: veryLowPrimary1 is primary slot 0, veryLowPrimary2 is
        // slot 1, veryLowPistol is secondary slot 0, and veryLowMelee is the melee weapon.
        if(indicatorKey.equals("veryLowPrimary1"))
        {
            // A null slot skips the lookup and hides the marker; otherwise the ammo level must
            // equal "veryLow" exactly, so a "low" level shows nothing here.
            if(GunSlotAndEquip.getPrimaryGun(0) != null && GunSlotAndEquip.getAmmoLevel(GunSlotAndEquip.getPrimaryGun(0).itemName).equals("veryLow"))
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
        else if(indicatorKey.equals("veryLowPrimary2"))
        {
            if(GunSlotAndEquip.getPrimaryGun(1) != null && GunSlotAndEquip.getAmmoLevel(GunSlotAndEquip.getPrimaryGun(1).itemName).equals("veryLow"))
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
        else if(indicatorKey.equals("veryLowPistol"))
        {
            // Only the first secondary slot is checked; any other secondary weapon never lights
            // this marker.
            if(GunSlotAndEquip.getSecondaryGun(0) != null && GunSlotAndEquip.getAmmoLevel(GunSlotAndEquip.getSecondaryGun(0).itemName).equals("veryLow"))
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
        else if(indicatorKey.equals("veryLowMelee"))
        {
            // getMeleeGunName already returns the name, so no itemName lookup is needed here.
            if(GunSlotAndEquip.getMeleeGunName() != null && GunSlotAndEquip.getAmmoLevel(GunSlotAndEquip.getMeleeGunName()).equals("veryLow"))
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
        else
        {
            // Unrecognised keys, including the "low…" keys that LowGadgetIndicator uses, always
            // leave this marker hidden.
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
