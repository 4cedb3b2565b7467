package com.taltavik.platform;

import c.a.a.s.k;
import c.a.a.s.m;
import c.a.a.s.s.i_2;

import com.taltavik.debug.Debug;

public final class PlatformService$4 implements Runnable {
    public k texture;

    @Override
    public void run() {
        try {
            // The region covers the whole texture, using the texture's full width and height.
            i_2 textureRegion = new i_2(new m(this.texture), 0, 0, this.texture.p(), this.texture.n());
            PlatformService.asBitmap(new Bitmap(textureRegion.e()));
        } catch (Exception e) {
            Debug.logException("PlatformService->GetBitmapFromServerIN", e);
            PlatformService.asBitmap((Bitmap) null);
            // requestDone is set again after the catch, so the flag ends up true on both paths.
            PlatformService.setRequestDone(true);
        }
        PlatformService.setRequestDone(true);
    }
}
