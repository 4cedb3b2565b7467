package com.taltavik.riextensions.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.cloudstore.DataBlob;
import com.taltavik.riextensions.pushmessage.PushMessageManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig.AppInitializeConfig;
import com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig.FirebaseRemoteConfigImpl;
import com.taltavik.riextensions.ui.Video.CinematicVideoView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;

/**
 * All state and helpers are static except getPrefsBlob, which needs an instance.
 */
public class Utility {

    //region fields
    public static SharedPreferences appNamedPrefs;
    /**
     * Cached handle to the "com.taltavik.extension" preference file. It stays null until
     * getDefaultPrefs first runs, and every default-file helper goes through that method.
     */
    public static SharedPreferences defaultPrefs;
    public static boolean[] flags;
    /**
     * Game rendering size in pixels, 800 by 480 unless reassigned. It is reported as
     * gameScreenWidth and gameScreenHeight, separate from the physical display size.
     */
    public static int gameScreenWidth = 800;
    public static int gameScreenHeight = 480;
    /**
     * Preference keys that are kept out of request parameters. getKeyList builds the list lazily
     * and every caller shares it, so adding to the returned list changes later filtering.
     */
    public static ArrayList keyList;
    //endregion

    //<editor-fold desc="Log and Debug">
    public static void logException(String TAG, Throwable th) {
    }

    public static void trackEvent(String event, String className, Map<String, String> dex2oatEvent, Object attachmentData) {
    }
    //</editor-fold>

    //<editor-fold desc="App configuration and device information">
    public static int getGameScreenHeight (){return gameScreenHeight;
    }

    /**
     * Returns the physical display height in pixels, not the game height. On API 17 and later the
     * real metrics include system bars, while older devices report only the area available to
     * apps. The context must be an Activity for the cast.
     */
    public static int getDisplayHeight (){
        final int heightInRenderingPixels = getGameScreenHeight();
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ((Activity) ExtensionManager.context).getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        } else {
            ((Activity) ExtensionManager.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }
        return displayMetrics.heightPixels;
    }

    /**
     * Same as getDisplayHeight but for width. Metrics follow the current rotation, so in landscape
     * this is the longer side.
     */
    public static  int getDisplayWidth (){
        final int widthInRenderingPixels = getGameScreenWidth();
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ((Activity) ExtensionManager.context).getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        } else {
            ((Activity) ExtensionManager.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }
        return displayMetrics.widthPixels;
    }

    public static int getGameScreenWidth (){return gameScreenWidth;
    }

    /**
     * Returns "0" only when the advertising id is exactly "NA", which getAdvertisingId gives when
     * the user limited ad tracking. A real id, an empty string (ids disabled or the lookup failed)
     * or null all give "1".
     */
    public static String getTrackingParam (){
        final String advertisingID = getAdvertisingId();
        if (advertisingID == null || !advertisingID.equals("NA")) {
            return "1";
        }
        return "0";
    }

    /**
     * True only if an active network exists and reports connected; with no active network, as in
     * airplane mode, the result is false. The context must be an Activity for the cast.
     */
    public static boolean isNetworkConnected() {
        final NetworkInfo networkInfo = ((ConnectivityManager) ((Activity) ExtensionManager.context).getSystemService(Activity.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    public static  boolean isMainThread() {
        return Looper.myLooper()==Looper.getMainLooper(); //true if current thread is main thread
    }

    /**
     * Root check by file presence only: true when a file named su exists in any folder that
     * existsInSystemBin lists.
     */
    public static boolean isRooted (){
        return existsInSystemBin("su");
    }

    /**
     * A fresh Random is made on each call, and the value spans the whole int range, negatives
     * included.
     */
    public static int getRandomInt (){
        final Random randomGenerator = new Random();
        return randomGenerator.nextInt();
    }

    /**
     * Blocks the calling thread for x milliseconds; an interruption ends the wait early and is
     * only printed. On the main thread this freezes the UI for the whole wait.
     */
    public static void sleepMillis(int x){
        try {
            Thread.sleep(x);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills keyList with the default excluded keys by way of getKeyList. It reads config key
     * voided_api_auth_token, so ExtensionManager.config must be set.
     */
    public static  void loadVoidedPurchases(){
        final String urlstring = "https://www.googleapis.com/androidpublisher/v2/applications/" + getPackageName() + "/purchases/voidedpurchases?access_token=" + ExtensionManager.config.get("voided_api_auth_token");
        keyList = getKeyList();
    }

    /**
     * Fetches url on the calling thread and decodes the body as a Bitmap. Any Throwable gives
     * null, including a malformed URL or the exception Android raises for network use on the main
     * thread. BitmapFactory also returns null when the bytes are not an image.
     */
    public static  Bitmap downloadBitmap(String url) {

        Debug.log("Downloading bitmap:" + url);

        try {
            //attempt to connect to the provided url
            URL newUrl = new URL(url);
            HttpURLConnection mConnection = (HttpURLConnection) newUrl
                    .openConnection();

            //Open a stream to to the provided url
            mConnection.setDoInput(true);
            mConnection.connect();

            //Return the bitmap of the provided image
            return BitmapFactory.decodeStream(mConnection.getInputStream());

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
    //</editor-fold>

    //<editor-fold desc="Preference">
    public static String getStringPref(String key, String defaultValue) {
        // A null key, or the literal text "null" in any letter case such as "NULL", never reaches
        // SharedPreferences; the default comes back instead.
        if(key == null || key.equalsIgnoreCase("null")) {
            return defaultValue;
        }
        // The default file is opened on first use, so this works even if initPreferences was never
        // called.
        final SharedPreferences sharedPrefs = getDefaultPrefs();
        return sharedPrefs.getString(key, defaultValue);
    }

    public static void putPref (final String key, final String value){
        // Uses the same null and "null" guard as getStringPref, so such keys are silently ignored.
        if(key != null && !key.equalsIgnoreCase("null")) {
            final SharedPreferences prefs = getDefaultPrefs();
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            // apply writes to disk in the background, but the in-memory value is visible to the
            // next getStringPref at once.
            editor.apply();
        }
    }

    /**
     * Writes to the preference file named filename rather than the default file; the name goes
     * straight to getSharedPreferences.
     */
    public static  void putPrefInFile(String filename, String key, String value){
        if(null != key && !key.equalsIgnoreCase("null")) {
            final SharedPreferences namedPrefs = getPrefsByName(filename);
            final SharedPreferences.Editor editor = namedPrefs.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    public static  void removePref(final String key) {
        if(null != key && !key.equalsIgnoreCase("null")) {
            final SharedPreferences prefs = getDefaultPrefs();
            // Removes the key from the default file only, with the same key guard as putPref.
            prefs.edit().remove(key).apply();
        }
    }

    /**
     * Clears every key in the named file but leaves its XML on disk; resetPrefs also deletes the
     * file.
     */
    public static  void clearPrefs(final String str) {
        final SharedPreferences prefsNamed = getPrefsByName(str);
        final SharedPreferences.Editor editor = prefsNamed.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Clears the named file in memory and then removes its XML under shared_prefs through
     * deletePrefsFile.
     */
    public static void resetPrefs(String filename) {
        final SharedPreferences prefsNamed = getPrefsByName(filename);
        final SharedPreferences.Editor editor = prefsNamed.edit();
        editor.clear();
        editor.apply();
        deletePrefsFile((Context) ExtensionManager.context,filename);
    }

    /**
     * Clears two files with commit, which writes synchronously and blocks until done. The first is
     * "com.taltavik." plus the app label with spaces turned to underscores, so a label "My Game"
     * gives "com.taltavik.My_Game"; the second is "com.taltavik.game". This name ignores config
     * key appNameKey, unlike getAppPrefs, and the default extension file is left untouched.
     */
    public static  void clearAllPrefs() {
        final String fileName = "com.taltavik." + getAppName().replace(" ", "_");

        final SharedPreferences prefs = ((Context) ExtensionManager.context).getSharedPreferences(fileName, Activity.MODE_PRIVATE);
        final SharedPreferences.Editor prefs_editor = prefs.edit();
        prefs_editor.clear().commit();

        final SharedPreferences gamePrefs = ((Context) ExtensionManager.context).getSharedPreferences("com.taltavik.game", Activity.MODE_PRIVATE);
        final SharedPreferences.Editor game_editor = gamePrefs.edit();
        game_editor.clear().commit();
    }
    //</editor-fold>

    //<editor-fold desc="string">
    public static void openStoreUrl (String url) {
        try {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            ComponentName foundComponent = findMarketComponent(url, marketIntent);
            if(null != foundComponent) marketIntent.setComponent(foundComponent);
            ((Context) ExtensionManager.context).startActivity(marketIntent);

        } catch(ActivityNotFoundException e) {
            // Only ActivityNotFoundException is handled here; any other exception reaches the
            // caller.
            e.printStackTrace();
        }
    }

    public static  void playCinematicVideo(final String videoName, final boolean paused, final boolean showControllers) {
        CinematicVideoView.show(videoName, paused, showControllers);
    }
    //</editor-fold>

    //<editor-fold desc="Country">
    public static String getCountryCode() {
        // First choice is the ISO code of the mobile network the phone is registered on,
        // upper-cased, so "in" becomes "IN". Devices without telephony give an empty value and
        // fall through to the next source.
        try {
            final TelephonyManager telephonyManager = (TelephonyManager) ((Context) ExtensionManager.context).getSystemService(Context.TELEPHONY_SERVICE);
            if(telephonyManager != null) {
                final String countryCodeValue = telephonyManager.getNetworkCountryIso();
                if(countryCodeValue != null && !countryCodeValue.isEmpty()) {
                    return countryCodeValue.toUpperCase();
                }
            }
        } catch (Exception e) { e.printStackTrace(); }

        // Second choice is the country held by AppInitializeConfig, upper-cased.
        String country = AppInitializeConfig.getInstance().getCountry();
        if(country != null && !country.isEmpty()) {
            return country.toUpperCase();
        }
        // On API levels above 23 this asks for location permission with request code 5. The
        // request is asynchronous, so the check below sees the state from before the user answers.
        String [] permissionList = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M ) {
            ActivityCompat.requestPermissions((Activity) ExtensionManager.context, permissionList, 5);
        }

        LocationManager locationManager = (LocationManager) ((Context) ExtensionManager.context).getSystemService(Context.LOCATION_SERVICE);

        // Returns null when neither location permission is granted, for example on the first call
        // while the prompt is still open.
        if (ContextCompat.checkSelfPermission((Context) ExtensionManager.context, Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission((Context) ExtensionManager.context, Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        List<String> providers = locationManager.getProviders(true);

        Location bestLocation = null;
        if (providers != null) {
            // Keeps the fix from the last enabled provider that has one, not the newest or most
            // accurate fix.
            for (String provider : providers) {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l == null) {
                    continue;
                }
                bestLocation = l;
            }
        }

        if (bestLocation == null) {
            // getProviders(true) lists only enabled providers, so the network provider's last fix
            // is tried again here as a fallback.
            bestLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        List<Address> addresses = null;
        Geocoder geocoder = new Geocoder((Context) ExtensionManager.context, Locale.getDefault());

        if (null != bestLocation) {
            try {
                // Reverse geocoding asks for one result and may use the network. Unlike the
                // earlier steps, this step returns the country name upper-cased, for example
                // "INDIA", not a two-letter code.
                addresses = geocoder.getFromLocation(bestLocation.getLatitude(), bestLocation.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    country = addresses.get(0).getCountryName();
                    return country.toUpperCase();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reaching this line returns the AppInitializeConfig value, which is null or empty here.
        return country;
    }
    //</editor-fold>

    //<editor-fold desc="IO Operations">
    public static boolean copyAssetToFile(String assetFilePath, String destinationFullPath){

        Debug.log("Utility >>> copyFileFromAssets("+assetFilePath +","+destinationFullPath+")");
        // Removes every "assets/" segment, so "assets/data/a.json" opens as "data/a.json" in the
        // AssetManager.
        assetFilePath = assetFilePath.replace("assets/","");
        File destinationFile = new File(destinationFullPath);
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = ((Context) ExtensionManager.context).getAssets().open(assetFilePath);
            outputStream = new FileOutputStream(destinationFile);
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            // True when the destination exists after the copy. Any exception leads to false, and a
            // partly written file may stay on disk.
            return destinationFile.exists();

        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            try {
                if(inputStream != null)
                    inputStream.close();
                if(outputStream != null)
                    outputStream.close(); // don't forget to close the stream here
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static void deletePrefsFile(Context context, String filename) {
        // Builds the XML path from the parent folder of the files dir plus "/shared_prefs/" and
        // the name. If the file is missing, delete returns false and that result is ignored.
        File file = new File(context.getFilesDir().getParent() + "/shared_prefs/" + filename + ".xml");
        file.delete();
    }

    /**
     * Reads a whole text file from assets when isAsset is true, otherwise from the app files dir.
     * Returns null for a missing file or any error.
     */
    public static  String readFileText(boolean isAsset, String fileName) {
        InputStream inputStream = null;
        try {
            File file = new File(((Context) ExtensionManager.context).getFilesDir(),fileName);
            byte[] buffer;
            if(isAsset){
                inputStream = ((Context) ExtensionManager.context).getAssets().open(fileName);
                // available() sizes the buffer so the whole asset is read in one call.
                buffer = new byte[inputStream.available()];
            }
            else{
                // A non-asset file that does not exist returns null straight away.
                if(file.exists()) {
                    buffer = new byte[(int) file.length()];
                    inputStream = new FileInputStream(file);
                }
                else
                    return null;
            }
            try {
                inputStream.read(buffer);
            } finally {
                inputStream.close();
            }
            // Asset bytes are decoded as UTF-8.
            if(isAsset)
                return new String(buffer, "UTF-8");
            else{
                // The "\\A" delimiter makes Scanner return the whole file as one token. An empty
                // file has no token, so next() throws and the method returns null.
                return new Scanner(file).useDelimiter("\\A").next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(inputStream != null) inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Sends the file at fileURI as a multipart/form-data POST under part name uploaded_file, with
     * the full path as its filename. One text part per request parameter from
     * buildPostParams(true) follows. Returns true only when the server answers 200; every
     * exception is printed and gives false.
     */
    public static  boolean uploadFile(String targetUrl, String fileURI) {
        Debug.log("Utility.java >>> uploadFileToServer("+targetUrl+", "+fileURI +")");
        //set the connection parameters
        File file = new File(fileURI);
        FileInputStream fileInputStream = null;
        DataOutputStream dataOutputStream = null;

        HttpURLConnection conn = null;

        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";

        int serverResponse = -1;
        boolean isUploadCompleted = false;

        try {
            //prepare URL and connection
            URL url = new URL(targetUrl);
            if(targetUrl.contains("https://")) {
                conn = (HttpsURLConnection) url.openConnection();
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("enctype", "multipart/form-data");
            // The boundary "*****" separates the parts. Each part starts with "--*****" and the
            // body ends with "--*****--".
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);

            //request start
            fileInputStream = new FileInputStream(file);
            dataOutputStream = new DataOutputStream(conn.getOutputStream());

            dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
            dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + "uploaded_file" + "\";filename=\"" + fileURI + "\"" + lineEnd);
            dataOutputStream.writeBytes(lineEnd);

            //create a buffer with minimum of available bytes
            int bytesAvailable = fileInputStream.available();
            int maxBufferSize = 1024 * 1024;
            // The chunk size is what available() reports, capped at 1 MiB (1048576 bytes); for a 3
            // MiB file the first read takes 1 MiB.
            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
            byte[] buffer = new byte[bufferSize];

            //read file and write to the stream
            int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            // An empty file gives a zero-size buffer and read returns 0, so only the part headers
            // and an empty body are sent.
            while (bytesRead > 0) {
                dataOutputStream.write(buffer, 0, bufferSize);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            }

            dataOutputStream.writeBytes(lineEnd);

            //before processing additional parameters convert it first
            Uri.Builder builder = new Uri.Builder();
            // encodeParams output starts with "&", so the first split element is empty and the
            // contains check skips it.
            String param = encodeParams(buildPostParams(true));
            final String[] params = param.split("&");
            int i;
            for(i=0; i< params.length; i++) {
                if (params[i].contains("=")) {
                    final String[] kv = params[i].split("=");
                    // A parameter with an empty value, "key=", splits into one element and is left
                    // out. Values are written still URL-encoded, so a space arrives as "+".
                    if (kv.length >= 2) {
                        dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
                        dataOutputStream.writeBytes("Content-Disposition: form-data; name=\""+ kv[0] +"\"" + lineEnd);
                        dataOutputStream.writeBytes("Content-Type: text/plain;charset=UTF-8" + lineEnd);
                        dataOutputStream.writeBytes(lineEnd);
                        dataOutputStream.writeBytes(kv[1]);
                        dataOutputStream.writeBytes(lineEnd);
                    }
                }
            }

            //signal end of connection
            dataOutputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            //read server response
            serverResponse = conn.getResponseCode();

            if(serverResponse == 200){
                isUploadCompleted = true;
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        finally {
            //close the streams
            try {
                if(fileInputStream != null)
                    fileInputStream.close();
                if(dataOutputStream != null) {
                    dataOutputStream.flush();
                    dataOutputStream.close();
                }
                if(conn != null)
                    conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isUploadCompleted;
    }

    /**
     * Streams the response body to outputPath in 16 KiB chunks, creating missing parent folders
     * first. Returns true when the file exists afterwards. HTTP error statuses make getInputStream
     * throw, and a bare file name with no parent folder fails in mkdirs; both give false.
     */
    public static  boolean downloadFile(String downloadUrl, String outputPath) {
        Debug.log("Utility.java >>> downloadFileFromServer("+downloadUrl+", "+outputPath +")");

        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        File file = new File(outputPath);
        boolean isFileDownloaded = false;
        try {
            URL url = new URL(downloadUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.connect();
            inputStream = urlConnection.getInputStream();
            file.getParentFile().mkdirs();
            file.createNewFile();
            fileOutputStream = new FileOutputStream(outputPath);
            int totalSize = 1024*16; // 16 KB buffer
            byte[] bufferArray = new byte[totalSize];
            int bufferLength;
            while ((bufferLength = inputStream.read(bufferArray)) > 0) {
                fileOutputStream.write(bufferArray, 0, bufferLength);
            }
            // Any existing file counts as success, so an empty body still gives true.
            isFileDownloaded = file.exists();
        } catch (Exception e) {
            Debug.log("Utility>> Exception while downloading file from server");
            e.printStackTrace();
        } finally {
            try {
                if(inputStream != null)
                    inputStream.close();
                if(fileOutputStream != null)
                    fileOutputStream.close();
                if(urlConnection != null)
                    urlConnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isFileDownloaded;
    }

    /**
     * Writes a zip at nameWithPath that holds one entry named after the source file without its
     * folders, so "/x/y/log.txt" becomes entry "log.txt". Returns true when the zip exists; an
     * IOException, such as a missing source, gives false.
     */
    public static boolean zipFile(String filePathToZip,String nameWithPath) {
        byte[] buffer = new byte[1024];
        FileOutputStream fileOutputStream = null;
        ZipOutputStream zipOutputStream = null;
        File file = new File(filePathToZip);
        try {
            fileOutputStream = new FileOutputStream(nameWithPath);
            zipOutputStream = new ZipOutputStream(fileOutputStream);
            ZipEntry zipeEntry = new ZipEntry(file.getName());
            zipOutputStream.putNextEntry(zipeEntry);
            InputStream inputStream = new FileInputStream(file);
            try {
                int readableByte;
                while ((readableByte = inputStream.read(buffer)) > 0) {
                    zipOutputStream.write(buffer, 0, readableByte);
                }
            } finally {
                inputStream.close();
            }
            zipOutputStream.closeEntry();
            // The check runs before the finally block closes the streams, and the zip file already
            // exists from the moment it was opened.
            return new File(nameWithPath).exists();
        } catch (IOException iOException) {
            iOException.printStackTrace();
            return false;
        } finally {
            try {
                if(zipOutputStream != null)
                    zipOutputStream.close();
                if(fileOutputStream != null)
                    fileOutputStream.close();
            } catch (IOException iOException) {
                iOException.printStackTrace();
            }
        }
    }

    /**
     * Deletes children depth-first before the folder itself, because File.delete refuses non-empty
     * directories. Delete results are ignored.
     */
    static public void deleteRecursive(File fileOrDirectory) {
        Debug.log("Deleting "+fileOrDirectory.getPath());
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }
    //</editor-fold>

    //<editor-fold desc="Intent">
    public static  ComponentName findMarketComponent(String url, Intent intent) {
        try {
            if(url.contains("market://")){
                List<ResolveInfo> resInfos = ((Context) ExtensionManager.context).getPackageManager().queryIntentActivities(intent, 0);
                for (ResolveInfo resInfo: resInfos) {
                    String packageName = resInfo.activityInfo.applicationInfo.packageName;
                    if (packageName.contains("android")) {
                        return new ComponentName(packageName, resInfo.activityInfo.name);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    //</editor-fold>

    //<editor-fold desc="post params">

    public static DictionaryKeyValue buildBaseParams() {
        // A smaller set than buildPostParams: schema version "12", and no device id, installed
        // apps, push signature, consent flag, remote-config keys or stored preferences. The
        // display sizes need an Activity context.
        DictionaryKeyValue params = new DictionaryKeyValue();
        params.put("platform", "android");
        params.put("appName", "" + getAppName());
        params.put("appVersion", "" + getAppVersionCode());
        params.put("screenWidth", "" + getDisplayWidth());
        params.put("screenHeight", "" + getDisplayHeight());
        params.put("gameScreenWidth", "" + getGameScreenWidth());
        params.put("gameScreenHeight", "" + getGameScreenHeight());
        params.put("sessionID", "" + ExtensionManager.sessionId);
        params.put("version", "12");
        params.put("customUA", "" + getDeviceInfo());
        params.put("launchCount", getStringPref("launchCount", "1"));
        params.put("appVersionName", "" + getAppVersionName());
        params.put("packageName", getPackageName());
        params.put("buildType", getBuildType());
        params.put("deviceModel", getDeviceModel());
        params.put("osVersion", getSdkVersion());
        params.put("androidVersion", Build.VERSION.RELEASE);
        // androidSDKVersion is stored as an int, not a string; encodeParams turns it into text.
        params.put("androidSDKVersion", Build.VERSION.SDK_INT);
        params.put("deviceLanguage", getDeviceLanguage());

        return params;
    }

    /**
     * Builds every request field in this order: fixed device and app fields, then remote-config
     * keys, then launch intent extras, then stored preferences when fetchAllParams is true. The
     * schema version is "13".
     */
    public static  DictionaryKeyValue buildPostParams(final boolean fetchAllParams) {
        DictionaryKeyValue params = new DictionaryKeyValue();
        params.put("platform", "android");
        params.put("appName", "" + getAppName());
        params.put("appVersion", "" + getAppVersionCode());
        params.put("screenWidth", "" + getDisplayWidth());
        params.put("screenHeight", "" + getDisplayHeight());
        params.put("screenHeight", "" + getDisplayHeight());
        params.put("gameScreenWidth", "" + getGameScreenWidth());
        params.put("gameScreenHeight", "" + getGameScreenHeight());
        params.put("sessionID", "" + ExtensionManager.sessionId);
        params.put("DexSupportVal", "" + ExtensionManager.dexSupportValue);
        params.put("version", "13");
        params.put("customUA", "" + getDeviceInfo());
        // deviceUID is added only when advertising ids are enabled, and it can be "NA" or "" as
        // getAdvertisingId returns.
        if(ExtensionManager.advertisingIdEnabled) {
            params.put("deviceUID", "" + getAdvertisingId());
        }
        params.put("launchCount", getStringPref("launchCount", "1"));
        params.put("appVersionName", "" + getAppVersionName());
        params.put("installedApps", getInstalledApps());
        params.put("notificationSignature", PushMessageManager.getSignature((String) null));
        params.put("packageName", getPackageName());
        params.put("buildType", getBuildType());
        params.put("deviceModel", getDeviceModel());
        params.put("osVersion", getSdkVersion());
        params.put("trackingParam", getTrackingParam());
        params.put("androidVersion", Build.VERSION.RELEASE);
        params.put("androidSDKVersion", Build.VERSION.SDK_INT);
        params.put("userAgeConsent", "" + ExtensionManager.ageConsentGiven);
        params.put("deviceLanguage", getDeviceLanguage());
        // append remote config params
        try {
            // Remote config keys named postParam_<name> become parameters called <name>, so
            // postParam_abGroup gives abGroup. A failure skips the rest of these keys but not the
            // later steps.
            for(String rcPrefixedKey : FirebaseRemoteConfigImpl.getKeysWithPrefix("postParam_")) {
                params.put(rcPrefixedKey.replace("postParam_",""), FirebaseRemoteConfigImpl.getValue(rcPrefixedKey));
            }

        }catch (Exception ignored){
            Debug.log("Failed to append Remote config post params");
        }
        try{
            for(Object key : ExtensionManager.intentExtras.keys()){
                // Each launch intent extra becomes a parameter through toString of its key and
                // value. A null value throws and stops the remaining extras from being added.
                params.put(key.toString(), ExtensionManager.intentExtras.get(key).toString());
            }

        }
        catch (Exception e){
            Debug.log("Failed to append intent extras post param");
        }
        if(fetchAllParams) {
            Map allNameFile = new HashMap();
            // Default prefs go in first, then the app prefs file when AppInitializeConfig asks for
            // it. HashMap.putAll lets the app prefs win when both files share a key.
            allNameFile.putAll(getDefaultPrefs().getAll());
            if(AppInitializeConfig.getInstance().isIncludeGamePrefs()) {
                allNameFile.putAll(getAppPrefs(true).getAll());
            }
            Set<Map.Entry> entrySet = allNameFile.entrySet();
            for (Map.Entry entry : entrySet) {
                if(entry != null && entry.getKey() != null) {
                    // Keys from getKeyList, such as appInitializeJson and ServerResponse, are
                    // never sent.
                    if(!getKeyList().contains(entry.getKey())) {
                        // Preference values keep their stored type (boolean, int, string set)
                        // until encodeParams turns them into text.
                        params.put(entry.getKey(), entry.getValue());
                    } else {
                        Log.d("AppsFlyerManager", "Ignoring request parameter " + entry.getKey());
                    }
                }
            }
        }
        return params;
    }

    // preference keys that are never sent as request parameters
    public static  ArrayList getKeyList() {
        // Built once and then cached in keyList for every later call.
        if(keyList == null) {
            keyList = new ArrayList();
            keyList.add("appInitializeJson");
            keyList.add("iap_dynamic_config");
            keyList.add("promo_action_json");
            keyList.add("DynamicNotificationPayload");
            keyList.add("ServerResponse");
        }
        return keyList;
    }
    //</editor-fold>

    //<editor-fold desc="server communication">
    public static  String sendHttpRequest(String serverUrl, String postParams, String requestMethod) {
        if (serverUrl != null && serverUrl.startsWith("http://")){
            serverUrl = serverUrl.replace("http://", "https://");
        }
        Debug.log("connection server: " + serverUrl);
        // Null postParams means a plain GET through fetchUrl, and requestMethod is then ignored.
        if(postParams == null) {
            // simple http fetch
            return fetchUrl(serverUrl);
        } else {
            // actual post requirement
            try {
                String response;
                HttpsURLConnection conn = (HttpsURLConnection) new URL(serverUrl)
                        .openConnection();
                conn.setRequestMethod(requestMethod);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // Both timeouts come from AppInitializeConfig; one covers connecting and the other
                // each read.
                conn.setConnectTimeout(AppInitializeConfig.getInstance().getResponseConnectionTimeout());
                conn.setReadTimeout(AppInitializeConfig.getInstance().getResponseReadTimeout());
                // Logs each pair for debugging. Values appear URL-encoded, and pairs with empty
                // values are not logged.
                final String[] postParamKeyValuePairs = postParams.split("&");
                for (int i = 0; i < postParamKeyValuePairs.length; i++) {
                    if (postParamKeyValuePairs[i].contains("=")) {
                        final String[] paramDetails = postParamKeyValuePairs[i].split("=");
                        if (paramDetails.length >= 2) {
                            Debug.log(paramDetails[0] + " ==> " + paramDetails[1]);
                        }
                    }

                }
                // The body is the encoded parameter string as UTF-8 bytes; getOutputStream opens
                // the connection, so the later connect call adds nothing.
                byte[] output = postParams.getBytes("utf-8");
                OutputStream outputStream = conn.getOutputStream();
                outputStream.write(output);
                outputStream.flush();
                outputStream.close();

                conn.connect();

                int responseCode = conn.getResponseCode();
                // A 301 or 302 is followed once by a GET to the Location header through fetchUrl,
                // so the posted body is not sent again. A missing Location header throws and ends
                // in null.
                if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                    final Map<String, List<String>> responseHeaders = conn.getHeaderFields();
                    if (responseHeaders != null && responseHeaders.size() != 0) {
                        final String str = responseHeaders.get("Location").get(0);
                        if(str != null) {
                            response = fetchUrl(str);
                        } else {
                            response = null;
                        }
                    } else {
                        response = null;
                    }
                } else {
                    // Other statuses read the body line by line and join the lines with no
                    // separator, so "a\nb" comes back as "ab". Error statuses make getInputStream
                    // throw and give null.
                    final BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
                    final StringBuffer sb = new StringBuffer();
                    String output1;
                    while ((output1 = br.readLine()) != null) {
                        sb.append(output1);
                    }
                    br.close();
                    Debug.log("Server response: " + sb.toString());
                    response = sb.toString();
                }
                return response;

            } catch (Exception e) {
                System.out.println("error in conn1:" + e);
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * GET that returns the body with line breaks removed and follows 301 or 302 recursively
     * through the Location header. Returns null on any exception or a redirect without headers; an
     * empty body returns "".
     */
    public static  String fetchUrl(String urlString) {
        String data = "";
        if (urlString != null && urlString.startsWith("http://")){
            urlString = urlString.replace("http://", "https://");
        }
        try {
            HttpsURLConnection conn = (HttpsURLConnection) new URL(urlString)
                    .openConnection();
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.connect();

            final int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                final Map<String, List<String>> responseHeaders = conn.getHeaderFields();
                if (responseHeaders != null && responseHeaders.size() != 0) {
                    final String str = responseHeaders.get("Location").get(0);
                    if (str != null) {
                        return fetchUrl(str);
                    }
                }
                return null;
            } else {
                final StringBuffer dataBuf = new StringBuffer();
                String output;
                final BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
                while ((output = br.readLine()) != null) {
                    dataBuf.append(output);
                }
                br.close();
                data = dataBuf.toString();
            }

        } catch (Exception e) {
            System.out.println("error in conn0:" + e);
            e.printStackTrace();
            data = null;
        }

        return data;
    }

    public static  void reinitExtension() {
        ExtensionManager.reinitialize();
    }

    /**
     * Sends a GET on a new thread on each call and discards the body, only logging success;
     * nothing is returned to the caller. A 301 or 302 starts another request to the Location
     * target on its own thread, and errors are only printed.
     */
    public static  void requestUrlAsync(final String urlString) {

        Thread newthread = new Thread(new Runnable() {
            public void run() {

                HttpsURLConnection conn = null;
                String tempUrl = urlString;
                if (tempUrl != null && tempUrl.startsWith("http://")) {
                    tempUrl = tempUrl.replace("http://", "https://");
                }
                try {
                    URL url = new URL(tempUrl);
                    conn = (HttpsURLConnection) url
                            .openConnection();
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.connect();

                    final int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_MOVED_PERM ||
                            responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                        final Map<String, List<String>> responseHeaders = conn.getHeaderFields();
                        if (responseHeaders != null && responseHeaders.size() != 0) {
                            final String str = responseHeaders.get("Location").get(0);
                            if (str != null) {
                                requestUrlAsync(str);
                            }
                        }
                    }

                    final BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
                    final StringBuffer sb = new StringBuffer();
                    String output;

                    while ((output = br.readLine()) != null) {
                        sb.append(output);
                    }
                    br.close();
                    String message = "Request success for = " + url;
                    Debug.log(message);

                } catch (Exception e) {
                    System.out.println("error in conn0:" + e);
                    e.printStackTrace();
                }
            }
        });
        newthread.start();
    }

    /**
     * POSTs the full parameter set, stored preferences included, to urlString. Returns the
     * response text, or null on failure.
     */
    public static  String postParamsToUrl(final String urlString) {
        final String params = encodeParams(buildPostParams(true));
        try {
            String response = sendHttpRequest(urlString, params, "POST");
            return response;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Joins pairs as "&key=value" with UTF-8 URL encoding, so the result always starts with "&".
     * For example {a:"1", b:"x y"} gives "&a=1&b=x+y", and an empty dictionary gives "".
     */
    public static  String encodeParams(DictionaryKeyValue postParams) {
        final Object[] keys = postParams.keys();
        String params = "";
        for (int i=0; i<keys.length; i++) {
            try {
                final String key_token = (String)keys[i];
                // A non-String key throws ClassCastException, is printed, and only that pair is
                // skipped. A null value goes through "" + value and is sent as the text "null".
                params = params + "&" + URLEncoder.encode(key_token, "UTF-8") + "=" + URLEncoder.encode("" + postParams.get(key_token), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return params;
    }
    //</editor-fold>

    //<editor-fold desc="Bananas functions">
    public static String getInstalledApps(){
        // Defaults to this app's package name. A value in ExtensionManager.appData wins and is
        // saved to prefs, so later calls without appData still return it; a JSON error keeps the
        // value read so far.
        String installedApps = getPackageName();
        try {
            if(null != ExtensionManager.appData && ExtensionManager.appData.has("installedApps")){
                installedApps = ExtensionManager.appData.getString("installedApps");
                putPref("installedApps",installedApps);
            }
            else
                installedApps = getStringPref("installedApps", installedApps);
        }catch (Exception e){
            e.printStackTrace();
        }
        return installedApps;
    }

    public static  String getDeviceInfo() {
        // Fields are joined with "; ", but brand and the word Android are joined directly, giving
        // "MODEL; BRANDAndroid; DEVICE; MANUFACTURER; SDK_INT".
        return  Build.MODEL + "; " + Build.BRAND + "Android; " + Build.DEVICE
                + "; " + Build.MANUFACTURER + "; " + Build.VERSION.SDK_INT;
    }

    public static  String getDaysSinceFirstLaunch()
    {
        String today = getTodayDate();
        // With no stored firstLaunchDate the default is today, so the result is "0". A stored
        // value must use the dd_MM_yyyy pattern, or parsing fails and the method also returns "0".
        String firstLaunchDate = getStringPref("firstLaunchDate", today);
        SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy");
        Date todaysDate = null;
        Date firstLaunchDateObj = null;
        long diff = 0;

        try {
            firstLaunchDateObj = sdf.parse(firstLaunchDate);
            todaysDate = sdf.parse(today);
            diff = todaysDate.getTime() - firstLaunchDateObj.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
            return "0";
        }

        // Counts whole days, rounded down. Both dates parse to midnight, so a first launch three
        // calendar days ago gives "3".
        String daysSinceFirstLaunch = String.valueOf(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));
        return  daysSinceFirstLaunch;
    }

    public static  String getTodayDate()
    {
        // Uses the device's default time zone, so the date rolls over at local midnight.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd_MM_yyyy");
        return simpleDateFormat.format(calendar.getTime());
    }
    //</editor-fold>

    //<editor-fold desc="Configgy">
    public static SharedPreferences getDefaultPrefs() {
        // init prefs
        if(defaultPrefs == null) {
            // Needs ExtensionManager.context set before the first call; the handle is then reused.
            defaultPrefs = ((Context) (ExtensionManager.context)).getSharedPreferences("com.taltavik.extension", Activity.MODE_PRIVATE);
        }
        return defaultPrefs;
    }

    /**
     * Copies the "com.taltavik." plus label file, then "com.taltavik.game", into one string map,
     * so a key in both takes the game file's value. Each value is converted with toString.
     */
    public DataBlob getPrefsBlob() {
        Map<String, String> hashMap = new HashMap<String, String>();

        String fileName = "com.taltavik." + getAppName().replace(" ", "_");
        Map<String, ?> map = ((Context) ExtensionManager.context).getSharedPreferences(fileName, Context.MODE_PRIVATE).getAll();

        Set<String> keyset = map.keySet();
        for (String key : keyset)
            hashMap.put(key, map.get(key).toString());

        map = ((Context) ExtensionManager.context).getSharedPreferences("com.taltavik.game", Context.MODE_PRIVATE).getAll();

        keyset = map.keySet();
        for (String key : keyset)
            hashMap.put(key, map.get(key).toString());

        return new DataBlob(hashMap);

    }

    // the flag does not change which file is used
    public static SharedPreferences getAppPrefs(boolean secure) {
        // The file name is fixed on the first call: config appNameKey if present, else the app
        // label, with spaces turned to underscores and "com.taltavik." in front. Later changes to
        // the config do not move it.
        if(appNamedPrefs == null) {
            String fileName;
            if(ExtensionManager.config.containsKey("appNameKey")){
                fileName = ExtensionManager.config.get("appNameKey").toString();
            } else {
                fileName = getAppName();
            }
            fileName = fileName.replace(" ", "_");
            appNamedPrefs = ((Context) ExtensionManager.context).getSharedPreferences("com.taltavik." + fileName, Activity.MODE_PRIVATE);
        }
        return appNamedPrefs;
    }

    public static  SharedPreferences getPrefsByName(String filename) {
        // Android keeps one instance per file name, so repeated calls with the same name share
        // state.
        return ((Context)ExtensionManager.context).getSharedPreferences(filename, Activity.MODE_PRIVATE);
    }

    /** Opens both preference files (extension and app) so later reads and writes find them. */
    public static void initPreferences() {
        getDefaultPrefs();
        getAppPrefs(true);
    }

    /** Deletes a folder with everything in it; true if it is gone. */
    public static boolean deleteDirectory(File dir) {
        // listFiles returns null for a non-directory or an unreadable path, and then only dir
        // itself is deleted.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) deleteDirectory(child);
                else child.delete();
            }
        }
        // A folder that was already gone also counts as success.
        return dir.delete() || !dir.exists();
    }
    //</editor-fold>

    //<editor-fold desc="Static Functions">
    public static  long getGameTimeSpent(){
        // Adds the elapsed time of the current session to the stored GameTimeSpent total, saves
        // the sum and returns it. A stored 60000 with 5000 ms into the session saves and returns
        // 65000.
        long timepastTilLast = Long.parseLong(Storage.load("GameTimeSpent", "0"));
        Storage.save("GameTimeSpent", (timepastTilLast + getSessionTime()) + "");
        return timepastTilLast + getSessionTime();
    }

    public static  String getFirstInstallTime(){
        String firstInstallTs = "";
        try{
            // First install time in epoch milliseconds, as text; "" if the package lookup fails.
            firstInstallTs = ((Context) ExtensionManager.context).getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime + "";
            return firstInstallTs;
        }catch (Exception e){
            return firstInstallTs;
        }
    }

    public static  String getSdkVersion (){
        return Build.VERSION.SDK_INT+"";
    }

    public static  String getPackageName() {
        return ((Context)ExtensionManager.context).getPackageName();
    }

    public static  String getAppName() {
        // Reads the manifest label through its string resource id.
        final int stringId = ((Context)ExtensionManager.context).getApplicationInfo().labelRes;
        return ((Context)ExtensionManager.context).getString(stringId);
    }

    public static  String getAppVersionCode() {
        // -1 marks a failed lookup and is returned as "-1".
        int appVersion = -1;
        try {
            PackageInfo packageInfo = ((Context) ExtensionManager.context).getPackageManager().getPackageInfo(((Context) ExtensionManager.context).getPackageName(),0);
            appVersion = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  appVersion+"";
    }

    public static String getAppVersionName() {
        String appVersionName = "";
        try {
            PackageInfo packageInfo = ((Context) ExtensionManager.context).getPackageManager().getPackageInfo(((Context) ExtensionManager.context).getPackageName(),0);
            // A null versionName becomes the text "null" through the string concatenation below.
            appVersionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  appVersionName+"";
    }

    public static  String getAdvertisingId() {
        // Returns "" without contacting Play services when ids are disabled.
        if(!ExtensionManager.advertisingIdEnabled){
            return "";
        }
        try {
            AdvertisingIdClient.Info adInfo = null;
            // Blocking Play services lookup. It returns "NA" when the user limited ad tracking,
            // the id otherwise, and "" for a null info or any caught failure.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo((Context) ExtensionManager.context);
            if (null!=adInfo) {
                if (adInfo.isLimitAdTrackingEnabled()) {
                    return "NA";
                }
                else {
                    return adInfo.getId();
                }
            }
        } catch (IOException e) {
        } catch (GooglePlayServicesNotAvailableException e) {
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch(SecurityException e){
            e.printStackTrace();
        }
        return "";
    }

    public static String getBuildType (){
        if (ExtensionManager.config.get("buildType") != null) {
            return (String)ExtensionManager.config.get("buildType");
        }
        return "NA";
    }

    public static  long getSessionTime() {
        // Milliseconds since ExtensionManager.sessionStartTime; this goes wrong if that start time
        // was never set.
        return (System.currentTimeMillis() - ExtensionManager.sessionStartTime);
    }

    public static  String getDeviceModel() {
        return Build.MODEL;
    }

    public static  void runOnMainThread(final Runnable runnable) {
        // Runs synchronously on the main thread; otherwise it posts to the UI queue and returns at
        // once, so the work may not be done when the call returns. Needs an Activity context.
        if (isMainThread())
            runnable.run();
        else
            ((Activity) ExtensionManager.context).runOnUiThread(runnable);
    }

    //<editor-fold desc="language">

    public static  String getDeviceLanguage() {
        try {
            Locale locale = null;
            // API 24 and later take the first of the user's preferred locales; older versions use
            // the single configuration locale. The result is a language code such as "en", and
            // errors give "".
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = ((Context)ExtensionManager.context).getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = ((Context)ExtensionManager.context).getResources().getConfiguration().locale;
            }
            if(null != locale) {
                return locale.getLanguage();
            }
            return Locale.getDefault().getLanguage();
        } catch(Exception e) {
            return "";
        }
    }
    //</editor-fold>

    public static  String getParamValue(final String key) {
        try {
            // Only these eight keys are known. Any other key, or a null key that makes the switch
            // throw, returns "NA".
            switch(key) {
                case "platform":
                    return "android";
                case "appVersion":
                    return "" + getAppVersionCode();
                case "customUA":
                    return "" + getDeviceInfo();
                case "appVersionName":
                    return "" + getAppVersionName();
                case "installedApps":
                    return getInstalledApps();
                case "buildType": {
                    return getBuildType();
                }
                case "androidVersion": {
                    return "" + Build.VERSION.RELEASE;
                }
                case "androidSDKVersion": {
                    return "" + Build.VERSION.SDK_INT;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return "NA";
    }

    public static  int compareAppVersion(final String appVersionToCompare){
        String currentAppVersion = getAppVersionName();
        String appVersionName = appVersionToCompare;
        // Pads the shorter version with ".0" while it is shorter, drops the dots and subtracts as
        // integers. Current "1.2.3" against "1.3" pads to "1.3.0", giving 130 - 123 = 7, so a
        // positive result means the argument is higher and 0 means equal. Non-numeric parts throw
        // NumberFormatException to the caller.
        while(currentAppVersion.length() > appVersionName.length()) {
            appVersionName += ".0";
        }
        while(currentAppVersion.length() < appVersionName.length()) {
            currentAppVersion += ".0";
        }

        int currentAppVersionNumber = Integer.parseInt(currentAppVersion.replace(".",""));
        int appVersionNumber = Integer.parseInt(appVersionName.replace(".",""));
        Debug.log("appVersionNumber : "+appVersionNumber + " - currentAppVersionNumber : " + currentAppVersionNumber);
        return appVersionNumber - currentAppVersionNumber;
    }

    public static  boolean existsInSystemBin(String fileName){
        // Checks for fileName in each of these eight folders and stops at the first match.
        String[] paths = {"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};
        boolean su = false;
        for (String path : paths){
            if (new File(path + fileName).exists()) {
                su = true;
                break;
            }
        }
        return su;
    }
    //</editor-fold>
}
