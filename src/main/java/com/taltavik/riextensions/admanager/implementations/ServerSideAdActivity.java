/*
 * Shows a server-side ad full screen. onCreate reads the text, click URL and beacon list from the
 * launching intent and takes the shared placeholder bitmap from ServersideAd. It then sets an
 * AdView built from them as the whole content. The window is made title-less and fullscreen, and
 * from KitKat on also immersive.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.taltavik.riextensions.utilities.Debug;

import java.lang.reflect.Method;

public class ServerSideAdActivity extends Activity {

    public AdView adView = null;

    /**
     * Calls setSystemUiVisibility through reflection and only logs if the call fails; the sticky
     * immersive flags hide the status and navigation bars and bring them back briefly on a swipe.
     */
    public void setImmersiveMode() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return;

        View decorView = getWindow().getDecorView();
        try {
            Method m_setSystemUiVisibility = View.class.getMethod("setSystemUiVisibility", Integer.TYPE);
            // Immersive sticky fullscreen flags
            int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            m_setSystemUiVisibility.invoke(decorView, flags);
        } catch (Exception E) {
            Debug.log("Can't set immersive mode");

        }
    }

    public void onBackPressed() {
        // The default back handling runs first, then adView.close(); the close is skipped if
        // onCreate never built the view.
        super.onBackPressed();
        if (adView != null) {
            adView.close();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set Full screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setImmersiveMode();

        // The extras are read as Serializable and cast, so the intent must carry a String, a
        // String and a String[] under these keys.
        String text = (String) getIntent().getSerializableExtra("text");
        String clickUrl = (String) getIntent().getSerializableExtra("clickUrl");
        String[] beacons = (String[]) getIntent().getSerializableExtra("beacons");
        Bitmap placeholder = ServersideAd.placeholderBitmap;


        //create ad view
        adView = new AdView(this, text, clickUrl, beacons, placeholder);
        setContentView(adView);
    }


}
