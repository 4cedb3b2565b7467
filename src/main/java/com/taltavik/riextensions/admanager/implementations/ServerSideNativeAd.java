/*
 * Requests one native ad from the ad server for the given ad unit, then turns the JSON reply into
 * a view tree and a pair of downloaded asset files. configure parses the required text fields, the
 * optional ad-choice data and the impression and click beacon lists. It then starts downloadAssets
 * on its own thread to save the icon and image and pass them to AdManager.listener, while it
 * builds the views synchronously with buildView. Clicks on the image or either call-to-action
 * button open the action URL, fire the click beacons once per instance and close the ad through
 * AdManager. The icon and image files are static and shared across instances, and view removal and
 * visibility changes are posted to the main thread.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.R;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.NativeAd;
import com.taltavik.riextensions.admanager.promoanims.PromoAnimationManager;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerSideNativeAd extends NativeAd {

    public static void init()
    {
        log("ServerSide Native ad init");

    }

    /**
     * Shared by every instance. Each downloadAssets run overwrites these with the same two fixed
     * paths, so they always point at the most recent ad's files.
     */
    public static File imageFile;
    public static File iconFile;

    /**
     * The setters return the file passed in, so a call can also be used as a value.
     */
    public static File setImageFile(File file) { imageFile = file; return file;}
    public static File setIconFile(File file){ iconFile = file ; return  file;}

    public static File getIconFile(){ return iconFile; }
    public static File getImageFile(){ return imageFile; }

    /**
     * Root of the inflated ad layout, built by buildView. It stays null until configure reaches
     * that point, which removeView and the visibility runnables check for.
     */
    public RelativeLayout rootView;
    /**
     * Container inside rootView that receives the adview_serverside template.
     */
    public RelativeLayout adContainer;



//    layout_button
    public Button actionButton;

    /**
     * Empty until configure finds both adChoiceIcon and adChoiceLink in the response; the
     * ad-choice icon and text open whatever it holds at click time.
     */
    public String adChoiceLink = "";

    /**
     * Static accessor used by removeView and the main-thread visibility runnables.
     */
    public static RelativeLayout getRootView(ServerSideNativeAd serverSideNativeAd) { return serverSideNativeAd.rootView;      }
    public static String getAdChoiceLink(ServerSideNativeAd ad){ return ad.adChoiceLink;   }


    public ServerSideNativeAd()
    {
        new RelativeLayout.LayoutParams(Utility.getDisplayWidth(),Utility.getDisplayHeight());

    }

    @Override
    public boolean configure(String spot, String adUnitID)  throws JSONException {
        DictionaryKeyValue sendPOstData = Utility.buildPostParams(false);

        // The ad unit id is what the server receives as networkName.
        sendPOstData.put("networkName",adUnitID);

        String response = Utility.sendHttpRequest("https://adserver.example/adManager/serverside/nativeAd/nativeAd.php",Utility.encodeParams(sendPOstData),"POST");

        if(response == null)
        {
            return false;
        }
        JSONObject responseObject = new JSONObject(response);
        JSONObject nativeAdObject = responseObject.getJSONObject("nativeAd");

        final String iconUrl  = nativeAdObject.getString("iconUrl");
        final String imageUrl = nativeAdObject.getString("imageUrl");
        final String title = nativeAdObject.getString("title");
        final String ctaButton = nativeAdObject.getString("callToAction");
        final String actionUrl = nativeAdObject.getString("actionUrl");
        final String adChoiceIconUrl;


        // Both keys must be present; with only one of them, neither is used and adChoiceLink keeps
        // its previous value.
        if(nativeAdObject.has("adChoiceIcon") && nativeAdObject.has("adChoiceLink")  )
        {
            adChoiceIconUrl = nativeAdObject.getString("adChoiceIcon");
            adChoiceLink   = nativeAdObject.getString("adChoiceLink");
        }
        else
        {
            adChoiceIconUrl ="";
        }





        JSONArray jsonArray = null;
        JSONArray clickBeaconsJsonArray = null;

        // A missing beacon key leaves its array null, which the parse methods skip. A key holding
        // something other than an array throws here and is logged, and only the array read before
        // the failure is used.
        try{
            jsonArray = (nativeAdObject.has("impressionBeacons"))? nativeAdObject.getJSONArray("impressionBeacons") : null;
            clickBeaconsJsonArray = (nativeAdObject.has("clickBeacons")) ? nativeAdObject.getJSONArray("clickBeacons") : null;



        }catch (Exception e)
        {
            e.printStackTrace();
            log("Response does not contains Beacon array !!!");
        }
        parseImpressionBeacons(jsonArray);

        parseClickBeacons(clickBeaconsJsonArray);
        // Starts a background download of the icon and image files and returns at once. The
        // listener is notified from that thread, either before or after buildView below finishes.
        downloadAssets(iconUrl, imageUrl, title, ctaButton, this);

        // The image, not the icon, is downloaded again as a Bitmap for the main image view.
        buildView(title, ctaButton, actionUrl, Utility.downloadBitmap(imageUrl), adChoiceIconUrl !=null ? Utility.downloadBitmap(adChoiceIconUrl) : null);


        return true;
    }

    @Override
    public boolean isShown() {
        return true;
    }

    @Override
    public void cancelAd() {

    }

    @Override
    public void showAd(String id) {

    }

    @Override
    public void place(float height, float width, float x, float y) {

    }

    @Override
    public void setSize(float width, float height) {

    }

    @Override
    public void removeView() {

        Utility.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if( getRootView( ServerSideNativeAd.this) == null ||  ExtensionManager.layout== null)
                    return;
                getRootView( ServerSideNativeAd.this).removeAllViews();
                ((RelativeLayout) ExtensionManager.layout).removeView(getRootView( ServerSideNativeAd.this));

            }
        });
    }

    /**
     * Impression beacon URLs in server order; stays null when the array is absent.
     */
    public String [] impressionBeacons = null;
    public final void parseImpressionBeacons(JSONArray jsonArray) throws JSONException{
        if(jsonArray == null)
        {
            return;
        }

         // One slot per array element, so a three-element array fills indexes 0 to 2. An earlier
         // array on this instance is replaced, not merged.
         impressionBeacons = new String[jsonArray.length()];
        for(int i =0 ; i< impressionBeacons.length ; i++)
        {
            impressionBeacons[i] = jsonArray.getString(i);
        }

    }

    /**
     * Click beacon URLs, fired at most once per instance by fireClickBeacons; while null, no click
     * beacons are sent.
     */
    public String [] clickBeacons = null;
    public final void parseClickBeacons(JSONArray jsonArray) throws JSONException
    {
        if(jsonArray == null)
            return;

        clickBeacons = new String[jsonArray.length()];
        for(int i =0 ; i< clickBeacons.length ; i++)
        {
            clickBeacons[i] = jsonArray.getString(i);
        }

    }

    /**
     * Runs on a new thread. It downloads the icon and then the image into fixed file names under
     * the serverNativeAd promo directory, overwriting any earlier ad's files. It then hands both
     * files and this ad to the listener under the keys icon, image and AdClass.
     */
    public final void downloadAssets(final String iconUrl, final String imageUrl, final String title, final String ctaButton,final NativeAd adClass)  {
        final DictionaryKeyValue dictionaryKeyValue = new DictionaryKeyValue();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The static file is set before its download starts, so getIconFile already
                // returns the path while the file is being written.
                setIconFile( new File(PromoAnimationManager.getPromoDir("serverNativeAd") + "/icon.png")    );
                Utility.downloadFile(iconUrl,PromoAnimationManager.getPromoDir("serverNativeAd") + "/icon.png");
                dictionaryKeyValue.put("icon",getIconFile());

                setImageFile( new File(PromoAnimationManager.getPromoDir("serverNativeAd") + "/image.png")    );
                Utility.downloadFile(imageUrl,PromoAnimationManager.getPromoDir("serverNativeAd") + "/image.png");
                dictionaryKeyValue.put("image",getImageFile());

                dictionaryKeyValue.put("AdClass",adClass);

                // Runs on the download thread, so the listener's onAdData is called off the main
                // thread.
                notifyListener(dictionaryKeyValue);
            }
        }).start();

    }

    /**
     * Shared entry point for all three main click targets.
     */
    public static void handleClick(ServerSideNativeAd ad)
    {
        ad.fireClickBeacons();
    }

    /**
     * Latches after the first click so beacons are hit only once per ad. For example, tapping the
     * call-to-action twice opens the URL twice but fires the beacons only the first time.
     */
    public boolean clicked =false;
    public final void fireClickBeacons(){
        if(clickBeacons == null)
            return;

        if(clicked ==false)
        {
            clicked = true;
            log("Hit click beacon");
            log("Click Beacons length = "+ clickBeacons.length);

            for(String string : clickBeacons)
            {
                log("Hitting beacon : "+ string);
                // Each beacon is requested asynchronously; the loop does not wait for responses.
                Utility.requestUrlAsync(string);
            }
        }
    }

    /**
     * Inflates serverside_adview_final as rootView and places an adview_serverside template inside
     * its container, then fills in the title, image, button text and the optional ad-choice icon
     * and applies one font. actionButton is inflated from layout_button with no parent, so it is
     * not part of rootView here. It gets a red background, the call-to-action text and the same
     * click behaviour as the template's button.
     */
    public final void buildView(final String title,final String buttonText ,final  String actionURL,  final Bitmap logoIconBitmap ,final Bitmap adChoiceBitmap)
    {
                LayoutInflater adInflater = LayoutInflater.from((Context) ExtensionManager.activity);
                rootView = new RelativeLayout((Context) ExtensionManager.activity);
                rootView = (RelativeLayout) adInflater.inflate(R.layout.serverside_adview_final,null);
                adContainer = (RelativeLayout) rootView.findViewById(R.id.serverside_ad_container);
                RelativeLayout adTemplate = (RelativeLayout) adInflater.inflate (R.layout.adview_serverside,adContainer,false);
                adContainer.addView(adTemplate);

                actionButton = new Button((Context) ExtensionManager.activity);
               actionButton = (Button)Button.inflate((Context) ExtensionManager.activity,R.layout.layout_button,null);
                actionButton.setBackground(new ColorDrawable(Color.RED));
                actionButton.setText(buttonText);




                //Get assets
                TextView titleTextView = (TextView) adTemplate.findViewById(R.id.server_ad_title);
                ImageView imageView = (ImageView) adTemplate.findViewById(R.id.server_ad_image);
                Button callToActionButton = (Button) adTemplate.findViewById(R.id.server_ad_call_to_action);

                ImageView adChoiceIcon = (ImageView) adTemplate.findViewById(R.id.server_ad_icon);
                TextView adChoiceText =(TextView) adTemplate.findViewById(R.id.server_ad_text);

                // Wiring the listeners before the views are filled is harmless, since clicks read
                // the captured URL and adChoiceLink only when they happen.
                setClickListeners(actionURL, imageView, callToActionButton, adChoiceIcon, adChoiceText,actionButton);

                titleTextView.setText(title);
                // Despite the parameter name, this bitmap comes from imageUrl in configure.
                imageView.setImageBitmap(logoIconBitmap);


                //Set Icon
                if(adChoiceBitmap != null)
                    adChoiceIcon.setImageBitmap(adChoiceBitmap);

                callToActionButton.setText(buttonText);

                // A missing font asset makes createFromAsset throw, which propagates out of
                // buildView and configure.
                Typeface myTypeface = Typeface.createFromAsset(((Context) ExtensionManager.activity).getAssets(),"fonts/Berlin_Sans_FB_Demi_Bold.ttf");
                titleTextView.setTypeface(myTypeface);
                callToActionButton.setTypeface(myTypeface);
                adChoiceText.setTypeface(myTypeface);
                actionButton.setTypeface(myTypeface);

    }

    /**
     * The image, the template's call-to-action button and actionButton all open url, fire the
     * click beacons once and then close through AdManager. The ad-choice icon and text only open
     * adChoiceLink, with no beacons and no close.
     */
    public final void setClickListeners(final String url , final ImageView imageView, final Button callToActionButton , final ImageView adChoiceIcon , final TextView adChoiceText,final Button actionButton){
        callToActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order is open, then beacons, then close, so the store link is requested
                // before AdManager.closePromoAd runs.
                Utility.openStoreUrl(url);
                handleClick(ServerSideNativeAd.this);
                ServerSideNativeAd.this.onReturnFromAd();
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.openStoreUrl(url);
                handleClick(ServerSideNativeAd.this);
                ServerSideNativeAd.this.onReturnFromAd();
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.openStoreUrl(url);
                handleClick(ServerSideNativeAd.this);
                ServerSideNativeAd.this.onReturnFromAd();
            }
        });

        adChoiceIcon.setClickable(true);
        adChoiceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Debug.log("ad icon Clicked !!!! ");
                // Reads adChoiceLink at click time; when the response had no ad-choice keys, it is
                // the empty string.
                Utility.openStoreUrl(ServerSideNativeAd.getAdChoiceLink( ServerSideNativeAd.this));
            }
        });


        adChoiceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Debug.log("ad Text Clicked !!!! ");
                Utility.openStoreUrl(ServerSideNativeAd.getAdChoiceLink( ServerSideNativeAd.this));
            }
        });



    }

    public static void log(String logMSg)
    {
        Debug.log("<<ServerSideNativeAd>> "+logMSg);
    }

    /**
     * Closes through AdManager.closePromoAd only when a listener is registered; otherwise it only
     * logs.
     */
    public void onReturnFromAd(){
        log("calling on return from native ads Serverside ");
        if(AdManager.listener != null) {
            log("on Return from native ads called by ServerSide");
            AdManager.closePromoAd();
        }

    }

    public void notifyListener(DictionaryKeyValue keyValue){
        if(AdManager.listener != null) {
            Debug.log("called native ad listener by serverside");
            AdManager.listener.onAdData(keyValue);
        }
    }

    /**
     * Post this to the main thread with nativeAd set first. INVISIBLE hides rootView but keeps its
     * space in the layout, and the run is skipped when the ad has no root or there is no layout.
     */
    public static class HideRootViewRunnable implements Runnable {

        public ServerSideNativeAd nativeAd;

        @Override
        public void run() {
            if( ServerSideNativeAd.getRootView(nativeAd) == null ||  ExtensionManager.layout== null)
                return;
            ServerSideNativeAd.getRootView(nativeAd).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Counterpart of HideRootViewRunnable with the same null checks, making rootView VISIBLE
     * again.
     */
    public static class ShowRootViewRunnable implements Runnable {

        public ServerSideNativeAd nativeAd;

        @Override
        public void run() {
            if( ServerSideNativeAd.getRootView(nativeAd) == null ||  ExtensionManager.layout== null)
                return;
            ServerSideNativeAd.getRootView(nativeAd).setVisibility(View.VISIBLE);
        }
    }
}
