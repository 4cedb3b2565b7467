/*
 * Keeps the dialog art in static fields that stay null until clearCache first runs. Each call
 * disposes the three icons it loaded before, then builds the font, the icons and three nine-patch
 * skins again from fixed paths under GUI/dialogBox.
 */
package com.taltavik.gamemanager.customGuiOBjects;

import java.io.IOException;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.platform.Bitmap;

/**
 * Shared art of the GUI dialog boxes (skins, font, close, gold and cash icons). The assets are
 * loaded once and kept for every dialog; clearCache drops the ones of an earlier run and loads
 * them again, so a restart never draws with disposed textures.
 */
public class GuiViewAssetCacher
{
    public static GameFont font;
    public static Bitmap closeIcon;
    public static Bitmap goldIcon;
    public static Bitmap cashIcon;
    public static NinePatchDrawable dialogBoxBackground;
    public static NinePatchDrawable dialogButtonSkin;
    public static NinePatchDrawable dialogButtonSelectedSkin;

    public static void clearCache()
    {
        // Each earlier icon is disposed before its replacement is loaded.
        if (closeIcon != null) closeIcon.dispose();
        if (goldIcon != null) goldIcon.dispose();
        if (cashIcon != null) cashIcon.dispose();

        // A missing font leaves font null, as in the other font loaders.
        try {
            font = new GameFont("fonts/white/White");
        } catch (IOException e) {
            // A failed font load only prints the stack trace; the icons and skins below still
            // load.
            e.printStackTrace();
        }
        closeIcon = new Bitmap("GUI/dialogBox/close.png");
        goldIcon = new Bitmap("GUI/dialogBox/gold.png");
        cashIcon = new Bitmap("GUI/dialogBox/cash.png");
        // The skins are nine-patches with 20 px corners, so they stretch to any box size.
        dialogBoxBackground = new NinePatchDrawable(new NinePatch(new Bitmap("GUI/dialogBox/background.png").region, 20, 20, 20, 20));
        // Each skin wraps the region of a newly loaded Bitmap, and only the NinePatchDrawable is
        // kept in a field.
        dialogButtonSkin = new NinePatchDrawable(new NinePatch(new Bitmap("GUI/dialogBox/button.png").region, 20, 20, 20, 20));
        dialogButtonSelectedSkin = new NinePatchDrawable(new NinePatch(new Bitmap("GUI/dialogBox/buttonSelected.png").region, 20, 20, 20, 20));
    }
}
