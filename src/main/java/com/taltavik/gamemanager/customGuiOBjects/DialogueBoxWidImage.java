/*
 * Extends DialogBoxView by one bitmap drawn after the box itself, so it lies on top of it; a null
 * image leaves a plain dialog box.
 */
package com.taltavik.gamemanager.customGuiOBjects;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.platform.Bitmap;

/**
 * Dialog box with an image (a gold or cash icon, for example) centred on the top edge of the box,
 * above the title.
 */
public class DialogueBoxWidImage extends DialogBoxView
{
    public Bitmap dialogImage;

    public DialogueBoxWidImage(int id, String title, String message, String[] buttonNames, String[] options, boolean[] highlight, Bitmap image)
    {
        super(id, title, message, buttonNames, options, highlight);
        dialogImage = image;
    }

    @Override
    public void draw(PolygonSpriteBatch renderContext)
    {
        super.draw(renderContext);
        // The image is centred horizontally on the screen and vertically on screen centre minus
        // half the box height, which is the box's top edge when the box is centred.
        if (dialogImage == null) return;
        // The image fades in with the box.
        Bitmap.draw(renderContext, dialogImage, (int) (GameManager.screenWidth / 2 - dialogImage.getWidth() / 2), (int) (GameManager.screenHeight / 2 - boxHeight / 2 - dialogImage.getHeight() / 2), 255, 255, 255, (int) alpha);
    }
}
