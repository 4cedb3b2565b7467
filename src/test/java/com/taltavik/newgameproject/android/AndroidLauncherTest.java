package com.taltavik.newgameproject.android;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taltavik.platform.GameGDX;
import com.taltavik.riextensions.ExtensionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidLauncherTest.ShadowAndroidGraphics.class, instrumentedPackages = {"com.badlogic.gdx.backends.android"})
public class AndroidLauncherTest {

    /** Robolectric has no EGL: the backend's GL 2.0 check is answered yes. */
    @Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
    public static class ShadowAndroidGraphics {
        @Implementation
        protected boolean checkGL20() {
            return true;
        }
    }

    @Test
    public void launcherCreatesTheGameOnTheAndroidPlatform() {
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();

        assertTrue(GameGDX.instance.platform instanceof PlatformUtilitiesAndroid);
        assertSame(launcher, PlatformUtilitiesAndroid.context);
        assertSame(launcher, ExtensionManager.activity);
        assertSame(launcher.layout, ExtensionManager.layout);
        // The game's view is in the launcher's layout and handed to the platform, which invalidates it.
        assertSame(launcher.layout, PlatformUtilitiesAndroid.getView((PlatformUtilitiesAndroid) GameGDX.instance.platform).getParent());
    }
}
