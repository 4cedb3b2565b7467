/*
 * Connects the shared game code to Android services through the static context, which every method
 * casts to Activity and several to AndroidLauncher, so it must be the launcher activity. Work that
 * touches the UI (store page, progress spinner, text dialog, view invalidation) is posted to the
 * UI thread, while memory, version, connectivity and sound-length queries run on the calling
 * thread. init loads the audio duration table before telling the launcher the platform is ready.
 * getSoundDuration reads that table outside debug mode and probes the asset files directly in
 * debug mode. onFrame needs setView to have stored the render view first.
 */
package com.taltavik.newgameproject.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.taltavik.antiHack.WakeupModule;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformUtilities;
import com.taltavik.riextensions.utilities.Utility;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class PlatformUtilitiesAndroid implements PlatformUtilities {
    /**
     * Static and overwritten by each constructor call, so all instances share the most recently
     * passed context.
     */
    public static Context context;
    public boolean inputConfirmed;
    /**
     * Set to null by showTextInput and filled only when the dialog's Ok button is pressed, so a
     * caller polling it sees null while the dialog is open.
     */
    public String inputText = "";
    public View view;

    /**
     * Keys are normalised asset paths with forward slashes and no leading or trailing slash, as
     * read from the first column of audioDurationMapping.csv.
     */
    public DictionaryKeyValue<String, Integer> soundDurations = new DictionaryKeyValue<String, Integer>();
    /**
     * Counts onFrame calls and is reset to 0 each time it reaches 2.
     */
    public int invalidateCounter = 0;

    public PlatformUtilitiesAndroid(Context context) {
        new Vector3();
        PlatformUtilitiesAndroid.context = context;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

    }

    @Override
    public void openStorePage() {

        ((Activity) PlatformUtilitiesAndroid.context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The market URI targets this app's own package name, so the store opens on this
                // app's listing.
                PlatformUtilitiesAndroid.context.startActivity(
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id="
                                        + context.getApplicationContext()
                                        .getPackageName())));
            }
        });
    }

    public static View getView(PlatformUtilitiesAndroid platformUtilitiesAndroid) {
        return platformUtilitiesAndroid.view;
    }

    @Override
    public float getTotalMemoryGb() {
        // Total device memory in gigabytes.
        ActivityManager actManger = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManger.getMemoryInfo(memInfo);
        // For example, a totalMem of 4294967296 bytes gives 4.0.
        return bytesToGb(memInfo.totalMem);
    }

    @Override
    public void hideProgressSpinner() {

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The spinner is hidden and then detached, so the getParent() == null check in
                // showProgressSpinner re-attaches it on the next show.
                AndroidLauncher.progressBar.setVisibility(View.INVISIBLE);
                ((AndroidLauncher) PlatformUtilitiesAndroid.context).layout.removeView(AndroidLauncher.progressBar);
            }
        });
    }

    @Override
    public String getAppVersion() {
        // Stays -1 if the package lookup throws, in which case the caller receives the string
        // "-1".
        int versionCode = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return versionCode + "";
    }

    @Override
    public Array<Runnable> getRunnableQueue() {
        return ((AndroidLauncher) context).getRunnables();
    }

    @Override
    public String getAppName() {
        // Returns the app label from the manifest; labelRes of 0 makes getString
        // throw.
        int stringId = context.getApplicationInfo().labelRes;
        return context.getString(stringId);
    }

    @Override
    public String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    @Override
    public void onFrame() {
        // Invalidate the view on every second call
        invalidateCounter++;
        // Invalidation is posted on the second, fourth, sixth call and so on, so the view is
        // redrawn at half the frame rate.
        if (invalidateCounter == 2) {
            invalidateCounter = 0;
            com.taltavik.riextensions.utilities.Utility.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Throws if setView has not stored a view yet.
                    PlatformUtilitiesAndroid.getView(PlatformUtilitiesAndroid.this).invalidate();
                }
            });
        }
    }

    @Override
    public void sendFeedbackEmail() {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("plain/text");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@studio.example"});

        // Give the email a subject
        email.putExtra(Intent.EXTRA_SUBJECT, getAppName() + " v" + getAppVersion() + " Android Feedback");
        // Starts an Activity so the user can send the email
        context.startActivity(email);
    }

    @Override
    public void shutdown() {
        // The background check starts on a new thread before the foreground check runs on the
        // caller's thread, so the two may run at the same time.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                WakeupModule.runBackgroundCheck();
            }
        });
        t.start();
        WakeupModule.runForegroundCheck();
    }

    @Override
    public boolean isConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(AndroidLauncher.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network means no network is available, so this returns false.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;
    }

    @Override
    public void setView(Object object) {
        view = (View) object;
    }

    @Override
    public int getSoundDuration(String string) {
        try {
            if (!Debug.debugEnabled) {
                // Release path: for example "\sfx\pop.ogg\" becomes "sfx/pop.ogg" and is looked up
                // in the table loaded by init. Any exception thrown here returns -1.
                String newString = string.replace('\\', '/');
                if (newString.startsWith("/")) {
                    newString = newString.substring(1);
                }
                if (newString.endsWith("/")) {
                    newString = newString.substring(0, newString.length() - 1);
                }
                return soundDurations.get(newString);

            } else {
                // Debug path: for example "/sfx/pop" becomes "sfx/pop.ogg". Its duration in
                // milliseconds is then read from the asset's metadata.
                if (string.startsWith("/")) {
                    string = string.substring(1);
                }
                if (!string.contains(".")) {
                    string = string + ".ogg";
                }
                string = string.replace("\\", "/");
                com.taltavik.riextensions.utilities.Debug.log("Loading sound length: " + string);
                // openFd only works for assets stored uncompressed in the APK. Otherwise it
                // throws, and the catch returns -1.
                AssetFileDescriptor fileDescriptor = context.getAssets().openFd(string);

                long offset = fileDescriptor.getStartOffset();
                long len = fileDescriptor.getLength();

                MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                metaRetriever.setDataSource(fileDescriptor.getFileDescriptor(), offset, len);
                int duration = Integer.parseInt(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                return duration;
            }
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public void showTextInput(final int type, final String message) {
        inputText = null;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alert = new AlertDialog.Builder(PlatformUtilitiesAndroid.context);
                alert.setTitle("");
                alert.setMessage(message);

                final EditText input = new EditText(PlatformUtilitiesAndroid.context);
                // Entry is capped at 15 characters.
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                alert.setView(input);
                // The dialog cannot be dismissed by back or an outside tap, so Ok is the only way
                // to close it.
                alert.setCancelable(false);
                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        inputText = input.getText().toString();
                        inputConfirmed = true;
                        // Blank or whitespace-only input is reported as null. Any other input is
                        // passed untrimmed, tagged with the caller's type.
                        if (inputText != null && inputText.trim().equals("")) {
                            GameGDX.instance.onGameMessage(type, null);
                        } else
                            GameGDX.instance.onGameMessage(type, inputText);
                    }
                });
                alert.show();
            }
        });
    }

    @Override
    public void init() {
        // Order matters: the duration table is filled before the launcher is told the platform is
        // ready, and the shared init step is advanced last.
        loadAudioDurationMapping(context);
        ((AndroidLauncher) context).onPlatformInitialized();
        GameGDX.initStep++;
    }

    public final void loadAudioDurationMapping(Context context) {
        // Each non-blank line has the form path;duration. For example "sfx/pop.ogg;850" maps that
        // path to 850. Any failure stops reading, keeps the entries already loaded and only prints
        // the stack trace.
        if (!Debug.debugEnabled) {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open("audioDurationMapping.csv")));
                String str;
                while ((str = in.readLine()) != null) {
                    if (str.trim().equals(""))
                        continue;
                    String[] parts = str.split(";");
                    soundDurations.put(parts[0], Integer.parseInt(parts[1]));
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public Object runExternalProcess(String string) {
        com.taltavik.riextensions.utilities.Debug.log("runExternalProcess currently not supported on Android");
        return null;
    }

    @Override
    public void sendInputToProcess(Object process, String message) {
        com.taltavik.riextensions.utilities.Debug.log("sendInputToProcess currently not supported on Android");
    }

    @Override
    public void showProgressSpinner(final int x, final int y) {

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A call made while the spinner is already visible is ignored, so the spinner is
                // not moved while it is showing.
                if (!AndroidLauncher.progressBar.isShown()) {
                    try {
                        // Converts virtual coordinates to pixels and centres the spinner on them,
                        // using integer maths that multiplies before dividing. For example, x=360
                        // on a 1080-pixel display with a virtual width of 720 gives 540, minus
                        // half of a 96-pixel spinner, which is 492.
                        ProgressSpiner.layoutParams.leftMargin = x * Utility.getDisplayWidth() / GameManager.virtualWidth - AndroidLauncher.progressBar.getWidth() / 2;
                        ProgressSpiner.layoutParams.topMargin = y * Utility.getDisplayHeight() / GameManager.virtualHeight - AndroidLauncher.progressBar.getHeight() / 2;
                        AndroidLauncher.progressBar.setVisibility(View.VISIBLE);
                        // The spinner is attached only when it has no parent, so it is added to
                        // the layout once and reused afterwards.
                        if (AndroidLauncher.progressBar.getParent() == null)
                            ((AndroidLauncher) context).layout.addView(AndroidLauncher.progressBar, ProgressSpiner.layoutParams);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void logError(String tag, Throwable t) {
        try {
            // The tag is logged before the exception is recorded, so it appears in the report.
            // Failures here are only printed.
            FirebaseCrashlytics.getInstance().log(tag);
            FirebaseCrashlytics.getInstance().recordException(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean listPngFiles(String fileName, ArrayList<com.badlogic.gdx.files.FileHandle> dryResourceFileEntryArray, boolean useSeperator) {
        // An extracted bundle folder in local storage takes precedence over the packaged internal
        // assets of the same name. The method always returns false.
        if (Gdx.files.local("assets_bundles_extracted/" + fileName).exists())
            collectPngs(Gdx.files.local("assets_bundles_extracted/" + fileName), dryResourceFileEntryArray);
        else
            collectPngs(Gdx.files.internal(fileName), dryResourceFileEntryArray);
        return false;
    }

    public void collectPngs(com.badlogic.gdx.files.FileHandle folder, ArrayList<com.badlogic.gdx.files.FileHandle> pngFiles) {
        com.badlogic.gdx.files.FileHandle[] files = folder.list();
        for (com.badlogic.gdx.files.FileHandle file : files) {
            if (file.isDirectory()) {
                // Recurses through every subfolder, appending matches to the caller's list in
                // listing order.
                collectPngs(file, pngFiles);
            } else {
                // Matches any extension containing "png", so both "png" and "PNG.png" qualify, but
                // "PNG" does not.
                if (file.extension().contains("png")) {
                    pngFiles.add(file);
                }
            }
        }
    }

    public float bytesToGb(long totalMem) {
        // Divides three times by 1024, converting bytes to binary gigabytes.
        return (float) (totalMem / 1024.0f / 1024.0f / 1024.0f);
    }
}
