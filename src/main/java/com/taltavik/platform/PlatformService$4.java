package com.taltavik.platform;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.taltavik.debug.Debug;

public final class PlatformService$4 implements Runnable {
    public Pixmap texture;

    @Override
    public void run() {
        try {
            // The region covers the whole texture, using the texture's full width and height.
            TextureRegion textureRegion = new TextureRegion(new Texture(this.texture), 0, 0, this.texture.getWidth(), this.texture.getHeight());
            PlatformService.asBitmap(new Bitmap(textureRegion.getTexture()));
        } catch (Exception e) {
            Debug.logException("PlatformService->GetBitmapFromServerIN", e);
            PlatformService.asBitmap((Bitmap) null);
            // requestDone is set again after the catch, so the flag ends up true on both paths.
            PlatformService.setRequestDone(true);
        }
        PlatformService.setRequestDone(true);
    }
}
