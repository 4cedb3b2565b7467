/*
 * Loads one native ad, waits for it, builds its view and places that view on screen. configure
 * posts an AdLoader request to the UI thread, then polls isLoading every 500 ms until
 * notifyLoaded, notifyLoadFailed or cancelAd clears it. When an ad arrives, the previous ad and
 * view are destroyed and the new ad is inflated and bound. The instance is then passed to
 * PromoAnimationManager in a dictionary. place puts the bound view in the container and adds the
 * container to ExtensionManager.layout, or removes it; removeView and the nested runnables detach,
 * hide or show it. A single AdRequest, built once, is shared by every instance through static
 * fields.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.R;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.NativeAd;
import com.taltavik.riextensions.admanager.implementations.utils.AdmobInitHelper;
import com.taltavik.riextensions.admanager.promoanims.PromoAnimationManager;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.util.ArrayList;
import java.util.List;

public class AdmobNativeAd  extends NativeAd {


	/**
	 * A new loader is built on each configure.
	 */
	public AdLoader adLoader;

	public UnifiedNativeAd nativeAd;

	public UnifiedNativeAdView adView;
	public RelativeLayout container;

	/**
	 * Reused across loads; notifyLoaded puts this instance in it under "AdClass".
	 */
	public DictionaryKeyValue adDictionary;
	public boolean finished;
	/**
	 * Decides configure's result and stops a late-arriving ad from being inflated after cancelAd.
	 */
	public boolean failed;
	
	/**
	 * Shared by all instances; requestSent makes configure build the request only once until
	 * initialize clears it.
	 */
	public static AdRequest adRequest;
	public static boolean requestSent;

	@Override
	public void deallocate() {
		// Each reference is nulled after destroy, so onAdReturned and the load listener skip it
		// instead of destroying it twice.
		super.deallocate();
		if(nativeAd != null)
		{
			nativeAd.destroy();
			nativeAd = null;
		}

		if(adView != null)
		{
			adView.destroy();
			adView = null;
		}
	}

	/**
	 * Sized to the display; setPosition gives these to the container.
	 */
	public final RelativeLayout.LayoutParams sizedParams;

	public static void initialize()
	{
		log("Admob Native ad init");
		requestSent = false;
	}


	/**
	 * Set before the UI task is posted, so the wait loop in configure cannot end before the load
	 * has started.
	 */
	public boolean isLoading ;

	

	/**
	 * place stretches the container to the parent with these.
	 */
	public final RelativeLayout.LayoutParams fullScreenParams;


	public AdmobNativeAd() {

		fullScreenParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		sizedParams = new RelativeLayout.LayoutParams(Utility.getDisplayWidth(), Utility.getDisplayHeight());
		adDictionary = new DictionaryKeyValue();
		failed = false;
	}

	@Override
	public boolean configure(final String placementId, final String unitId){

		 this.isLoading = true;
		 this.failed = false;
		 AdmobInitHelper.initialize();

		 this.placementId = placementId;

		((Activity) ExtensionManager.context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					List<String> list = new ArrayList<>();
					// These IDs are registered as test devices through the RequestConfiguration
					// below.
					list.add("06d5bd24-dfc2-482e-82db-057dbf1c2bd9");
					list.add("366f3924-8e91-41cf-bbaf-f96355c7d53c");

					RequestConfiguration configuration =
							new RequestConfiguration.Builder().setTestDeviceIds(list).build();
					MobileAds.setRequestConfiguration(configuration);
					if(!isRequestSent()) {
						setAdRequest(new AdRequest.Builder().build());
						setRequestSent(true);
					}
					AdLoader.Builder builder = new AdLoader.Builder((Context) ExtensionManager.context, unitId);
					adLoader = builder.forUnifiedNativeAd(
						new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
							@Override
							public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
								logEvent("Unified Native Ad loaded");

								// The old ad and view are destroyed before being replaced;
								// inflateAd then assigns a fresh adView.
								if (nativeAd != null) {
									nativeAd.destroy();
								}

								if (adView != null) {
									adView.destroy();
								}

								nativeAd = ad;
								
								// If cancelAd already set failed, the ad is stored but neither
								// inflated nor announced.
								if (!isFailed(AdmobNativeAd.this)) {
									if (tryInflateAd(AdmobNativeAd.this)) {
										notifyLoaded();
									} else {
										notifyLoadFailed();
									}
								}
							}
						}).withAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							logEvent("Admob Native will call listener");
							// Closing the ad resets the manager's native state and frees the ad
							// and view.
							onAdReturned();
						}

						@Override
						public void onAdFailedToLoad(int i) {
							logEvent("Admob Native Ad Failed to load");
							// Clearing isLoading here ends the wait in configure, which returns
							// false.
							notifyLoadFailed();
						}

						@Override
						public void onAdOpened() {
							logEvent("Admob Native Ad Opened");
						}

						}).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
					adLoader.loadAd(getAdRequest());
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception while building or starting the load counts as a failure, so
					// the wait still ends.
					notifyLoadFailed();
				}
			}
		});

		 // There is no time limit: the loop returns only after a callback or cancelAd clears
		 // isLoading.
		 while(this.isLoading){
		 	Utility.sleepMillis(500);
		 }

		 return !this.failed;

	}



	public final void notifyLoaded() {
		log("AdmobNative ad loaded");
		
		//announce ready
		isLoading = false;
		this.failed = false;
		// PromoAnimationManager receives this instance through the "AdClass" key.
		adDictionary.put("AdClass" , this);
		onDataLoaded(adDictionary);
	}

	public final void notifyLoadFailed() {
		log("AdmobNative ad failed to load");
		
		
		
		//announce failed
		isLoading = false;
		
		// Makes configure return false.
		this.failed = true;
	}

	 public static boolean isRequestSent()
	 {
	 	return requestSent;
	 }

	public static boolean setRequestSent(boolean requestSent)
	{
		AdmobNativeAd.requestSent = requestSent;
		// Returns the value passed in, not the previous one.
		return requestSent;
	}

	public void onAdReturned()
	{
		log("AdmobNativeAd Returned");
		AdManager.setNativeState(AdManager.AdStates.notshowing);
		if (nativeAd != null) {
			nativeAd.destroy();
			nativeAd = null;
		}
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
		
	}

	public void onDataLoaded(DictionaryKeyValue data)
	{
		AdmobNativeAd.log("AdmobNativeAd Loaded");
		PromoAnimationManager.addNativeAd(data);
	}

	public final boolean inflateAd() {

		// Without a loaded ad there is nothing to bind, so false leads the listener to
		// notifyLoadFailed.
		if (nativeAd == null) {
			return false;
		}

		LayoutInflater inflater = (LayoutInflater) ((Context) ExtensionManager.context).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		

		// The old container is emptied only when it is currently on screen; otherwise it is simply
		// replaced.
		if (container != null  && container.isShown() ) {
			container.removeAllViews();
			container = null;
		}

		container = new RelativeLayout((Context) ExtensionManager.context);
		// The container ends up as the inflated admob_view_final layout, which has no parent until
		// place adds it.
		container = (RelativeLayout) inflater.inflate(R.layout.admob_view_final, null);

		adView =   new UnifiedNativeAdView((Context)ExtensionManager.context);
		// adView likewise becomes the inflated adview_admob layout.
		adView = (UnifiedNativeAdView) inflater.inflate(R.layout.adview_admob, null);


		return bindAdView(nativeAd, adView);


	}

	@Override
	public boolean isShown() {
		return finished;
	}

	/**
	 * Ignores the id; only marks the ad as finished so isShown reports true.
	 */
	@Override
	public void showAd(String id) {
		finished = true;
	}

	@Override
	public void cancelAd() {
		isLoading = false;
		failed = true;
	}

	public static void logEvent(String data)
	{
		log(data);
	}

	public static void log(String data)
	{
		Debug.log("<< AdmobNativeAd = >>"+data);
	}

	public static AdRequest getAdRequest() {
		return adRequest;
	}

	public static AdRequest setAdRequest(AdRequest adRequest) {
		AdmobNativeAd.adRequest = adRequest;
		return adRequest;
	}

	/**
	 * Static helpers that read or write an instance's fields, used by the anonymous listeners and
	 * the nested runnables.
	 */
	public static UnifiedNativeAd getNativeAd(AdmobNativeAd ad) {
		return ad.nativeAd;
	}

	public static AdLoader getAdLoader(AdmobNativeAd ad) {
		return ad.adLoader;
	}

	public static RelativeLayout getContainer(AdmobNativeAd ad) {
		return ad.container;
	}

	public static UnifiedNativeAdView getAdView(AdmobNativeAd ad)
	{
		return ad.adView;
	}

	public static UnifiedNativeAd setNativeAd(AdmobNativeAd ad, UnifiedNativeAd value)
	{
		ad.nativeAd = value;
		return value;
	}

	public static AdLoader setAdLoader(AdmobNativeAd ad, AdLoader value) {
		ad.adLoader = value;
		return value;
	}

	public static boolean isFailed(AdmobNativeAd ad) {
		return ad.failed;
	}

	public static boolean tryInflateAd(AdmobNativeAd ad)
	{
		return ad.inflateAd();
	}

	public static void notifyLoaded(AdmobNativeAd ad)
	{
		ad.notifyLoaded();
	}

	public static void notifyLoadFailed(AdmobNativeAd ad)
	{
		ad.notifyLoadFailed();
	}

	@Override
	public void removeView() {
		// Runs on the main thread; the container is emptied and detached, but the field keeps it
		// for a later place.
		Utility.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (getContainer(AdmobNativeAd.this) != null && ExtensionManager.layout != null)
				{
					getContainer(AdmobNativeAd.this).removeAllViews();
					((RelativeLayout) ExtensionManager.layout).removeView(getContainer(AdmobNativeAd.this));
				}
			}
		});

	}

	public void setPosition(float x, float y) {

		if (adView != null)
		{
			// Only adView is moved to absolute x, y; the container gets display-sized params.
			adView.setX(x);
			adView.setY(y);
		}

		if (container != null)
		{
			container.setLayoutParams(sizedParams);
		}

	}


	public final boolean bindAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

		VideoController vc = nativeAd.getVideoController();

		// adview_admob must hold these ids: the headline as a TextView, the call to action as a
		// Button, the icon as an ImageView, or the casts below fail.
		adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
		
		
		// Set other ad assets.
		adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
		adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
		adView.setIconView(adView.findViewById(R.id.ad_app_icon));

		((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());


		// Hide the optional assets the ad does not provide.
		
		if (nativeAd.getCallToAction() == null) {
			// INVISIBLE keeps the button's space in the layout, while a missing icon uses GONE and
			// gives up its space.
			adView.getCallToActionView().setVisibility(View.INVISIBLE);
		} else {
			adView.getCallToActionView().setVisibility(View.VISIBLE);
			((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
		}

		
		if (nativeAd.getIcon() == null) {
			adView.getIconView().setVisibility(View.GONE);
		} else {
			((ImageView) adView.getIconView()).setImageDrawable(
					nativeAd.getIcon().getDrawable());
			adView.getIconView().setVisibility(View.VISIBLE);
		}

		// Links the ad to this view so the SDK can track impressions and clicks on it.
		adView.setNativeAd(nativeAd);

		// Check if the ad contains a video asset.
		if (vc.hasVideoContent()) {
			// Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
			// VideoController will call methods on this object when events occur in the video
			// lifecycle.
			vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
				@Override
				public void onVideoEnd() {
					super.onVideoEnd();
				}
			});
		}

		return  true;

	}

	@Override
	public void place(float height, float width, float x, float y) {
		// Float sizes are truncated, for example a width of 320.7 becomes 320 px.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) width, (int) height);


		if (adView != null)
		{
			adView.setLayoutParams(layoutParams);

			// Emptying the container first leaves adView as its only child.
			container.removeAllViews();
			container.addView(adView);

		}
		container.setLayoutParams(fullScreenParams);
		// Works as a toggle: a hidden container is added and positioned, and setPosition then
		// swaps fullScreenParams for display-sized params; a container already shown is removed,
		// so a second call takes it off screen.
		if (!container.isShown())
		{
			((RelativeLayout) ExtensionManager.layout).addView(container);
		setPosition(x, y);
		}
		else
		{
			((RelativeLayout) ExtensionManager.layout).removeView(container);
		}
	}

	/**
	 * Gives the ad view new layout params of this width and height.
	 */
	@Override
	public void setSize(float width, float height) {

		// Only adView is resized; the container keeps its params.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) width, (int) height);
		if (adView != null) {
			adView.setLayoutParams(layoutParams);
		}

	}


	/**
	 * Hides the container with View.INVISIBLE, so its space in the layout is kept.
	 */
	public static class HideContainerRunnable implements Runnable
	{
		/**
		 * Must be set before run; a null owner fails inside getContainer.
		 */
		public AdmobNativeAd owner;

		@Override
		public void run() {
			// Nothing changes when there is no container or no root layout.
			if (AdmobNativeAd.getContainer(this.owner) != null && ExtensionManager.layout != null) {
				AdmobNativeAd.getContainer(this.owner).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Shows the container again with View.VISIBLE, undoing the hide done by HideContainerRunnable.
	 */
	public static class ShowContainerRunnable implements Runnable
	{
		public AdmobNativeAd owner;

		@Override
		public void run() {
			if (AdmobNativeAd.getContainer(this.owner) != null && ExtensionManager.layout != null) {
				AdmobNativeAd.getContainer(this.owner).setVisibility(View.VISIBLE);
			}
		}
	}
}
