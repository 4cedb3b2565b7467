/*
 * Loads and shows one rewarded video ad through the Google Mobile Ads SDK. configure builds the
 * show and load callbacks, then calls loadRewardedAd. That method sets loading and posts the load
 * to the UI thread using a shared AdRequest built once. configure polls loading every 500 ms until
 * onLoaded, onLoadFailed or cancel clears it. During playback, audio is muted on open and unmuted
 * on close, and a reward calls AdManager.rewardUser. A close or a failure to show leads to
 * handleAdFinished.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.LifeCycleEventListener;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.VideoAd;
import com.taltavik.riextensions.admanager.implementations.utils.AdmobInitHelper;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

/**
 * Rewarded video wrapper; configure blocks until loading completes and registers for lifecycle
 * callbacks only after a successful load.
 */
public class AdmobVideoAd extends VideoAd implements LifeCycleEventListener {

	/**
	 * Replaced with a new instance on every load.
	 */
	public RewardedAd rewardedAd;
	public boolean loading = false;
	public RewardedAdLoadCallback loadCallback;
	public RewardedAdCallback rewardedCallback;
	/**
	 * Static and shared; requestBuilt limits building to once until initialize clears it.
	 */
	public static Bundle extras = null;
	public static AdRequest adRequest;
	public static boolean requestBuilt;

	public static void initialize()
	{
		log("admobVideo init");
		requestBuilt = false;

	}

	
	/**
	 * ready is set by onLoaded and cleared when the ad finishes; showing is set by onOpened and
	 * reset by showAd.
	 */
	public boolean ready = false;
	public boolean showing = false;
	/**
	 * Only cancel sets this, and nothing here sets it back to false, so later finishes skip
	 * AdManager.returnFromAd.
	 */
	public boolean cancelled = false;
	public boolean rewarded = false;

	public static void finishAd(AdmobVideoAd videoAd) {
		videoAd.handleAdFinished();
	}

	/**
	 * These listener callbacks do nothing; among the lifecycle hooks only onResume has work.
	 */
	@Override
	public void onMessage(Object message) {

	}

	@Override
	public void onProgress(Object progress) {

	}

	@Override
	public void onUpdate(Object update) {

	}

	@Override
	public void onError(Object error) {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onEvent(int eventId, int errorId, Object params) {

	}

	@Override
	public void cancel() {
		// Ends the wait in configure; ready keeps its value, so configure returns false unless a
		// load already succeeded.
		this.cancelled = true;
		this.loading = false;
	}

	public void notifyEvents() 
	{
		if (AdManager.listener != null)
		{
			AdManager.listener.onAdDisplayed();
		}
	}

	public void onResume() {
		// Bringing the app back after an ad is handled as a return from that ad.
		this.onReturnFromAd();
	}

	@Override
	public boolean isShown() {
		// Blocks the caller for 8 s before reading showing, so an open within that time is
		// reported.
		Utility.sleepMillis(8000);
		return this.showing;
	}


	public void onLoadFailed() {
		log("admobVideo ad failed to load");
		//announce failed
		this.loading = false;
	}

	public void onLoaded() {
		// Cleared for each new ad so a reward from a previous one is not counted.
		this.rewarded = false;
		log("admobVideo ad loaded");

		//announce ready
		this.loading = false;
		this.ready = true;
	}

	public void onOpened() {
		this.showing = true;
		this.notifyEvents();
	}


	/**
	 * Runs when the ad closes or fails to show. Unless the user cancelled, the manager's returnFromAd
	 * runs; without a reward the ad is also logged as skipped.
	 */
	public final void handleAdFinished() {
		// Undoes the listener registration made in configure and marks the ad as used.
		ExtensionManager.lifeCycleListeners.remove(this);
		this.ready = false;
		if (!this.cancelled && AdManager.listener != null) {
			AdManager.returnFromAd();
		}
		if (!this.rewarded) {
			log("Skipping User");
			onDismissed();
		}
	}


	public void onReturnFromAd() {
		// Same as handleAdFinished except that no skip is logged.
		ExtensionManager.lifeCycleListeners.remove(this);
		this.ready = false;
		if (!this.cancelled && AdManager.listener != null) {
			log("onReturnFromAd");
			AdManager.returnFromAd();
		}
	}

	
	public void onRewarded() {
		// Set before rewardUser, so a later close does not log the user as skipping.
		this.rewarded = true;
		AdManager.rewardUser(this);
	}

	public void onDismissed() {
		AdManager.logSkippedAd(this);
	}


	@Override
	public boolean configure(String spot, String unitId) {

		log( "Request received for spot " + spot );

		// Without this config key nothing is loaded; the unitId parameter is still what gets
		// loaded.
		if (ExtensionManager.config.get("admobVideo_unitID") == null) {
			log( "admobVideo_unitID not found" );
			return false;
		}

		this.ready = false;
		this.loading = false;

		this.rewardedCallback = new RewardedAdCallback() {

			@Override
			public void onRewardedAdOpened() {
				log("onRewardedVideoAdOpened()");
				// Audio muted here is unmuted in onRewardedAdClosed.
				AdManager.muteAudio((Context) ExtensionManager.context);
				onOpened();
			}

			@Override
			public void onRewardedAdClosed() {
				log("onRewardedVideoAdClosed()");
				AdManager.unmuteAudio((Context) ExtensionManager.context);
				finishAd(AdmobVideoAd.this);
			}

			@Override
			public void onUserEarnedReward(RewardItem rewardItem) {
				log("onRewarded(" + rewardItem + ")");
				onRewarded();
			}

			@Override
			public void onRewardedAdFailedToShow(int errorCode) {
				log("onRewardedAdFailedToShow()");
				// A failure to show is finished like a close, so without a reward it is also
				// logged as skipped.
				finishAd(AdmobVideoAd.this);

				switch (errorCode) {
					case RewardedAdCallback.ERROR_CODE_INTERNAL_ERROR:
						log("onRewardedAdFailedToShow(ERROR_CODE_INTERNAL_ERROR)");
						break;
					case RewardedAdCallback.ERROR_CODE_AD_REUSED:
						log("onRewardedAdFailedToShow(ERROR_CODE_AD_REUSED)");
						break;
					case RewardedAdCallback.ERROR_CODE_NOT_READY:
						log("onRewardedAdFailedToShow(ERROR_CODE_NOT_READY)");
						break;
					case RewardedAdCallback.ERROR_CODE_APP_NOT_FOREGROUND:
						log("onRewardedAdFailedToShow(ERROR_CODE_APP_NOT_FOREGROUND)");
						break;
					default:
						break;
				}
			}
		};

		this.loadCallback = new RewardedAdLoadCallback() {

			@Override
			public void onRewardedAdLoaded() {

				log("onRewardedVideoAdLoaded()");
				onLoaded();
			}

			@Override
			public void onRewardedAdFailedToLoad(int errorCode) {

				log("onRewardedVideoAdFailedToLoad("+errorCode+")");

				// Clearing loading is what ends the wait in configure; the switch below only logs.
				onLoadFailed();
				switch (errorCode) {
					case AdRequest.ERROR_CODE_INTERNAL_ERROR:
						log("onRewardedVideoAdFailedToLoad(ERROR_CODE_INTERNAL_ERROR)");
						break;
					case AdRequest.ERROR_CODE_INVALID_REQUEST:
						log("onRewardedVideoAdFailedToLoad(ERROR_CODE_INVALID_REQUEST)");
						break;
					case AdRequest.ERROR_CODE_NETWORK_ERROR:
						log("onRewardedVideoAdFailedToLoad(ERROR_CODE_NETWORK_ERROR)");
						break;
					case AdRequest.ERROR_CODE_NO_FILL:
						log("onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL)");
						break;
				}
			}
		};

		loadRewardedAd(unitId);


		// No time limit: the wait ends only when a load callback, an exception or cancel clears
		// loading.
		while (this.loading) {
			Utility.sleepMillis(500);
		}

		// Lifecycle callbacks are registered only for a loaded ad, so onResume can lead to
		// returnFromAd only after a successful load.
		if(this.ready) {
			ExtensionManager.lifeCycleListeners.add(this);
		}
		return this.ready;
	}

	public final void loadRewardedAd(String unitId) {
		String adUnitId = unitId;
		// Set before posting to the UI thread so the wait in configure cannot see false before the
		// load starts.
		this.loading = true;
		AdmobInitHelper.initialize();
		if (!requestBuilt) {
			extras = new Bundle();
			// The rating cap is read only when the request is built, so a later change to
			// allowMatureContent has no effect until initialize clears requestBuilt.
			if (!ExtensionManager.allowMatureContent) extras.putString("max_ad_content_rating", "G");
			adRequest =  new AdRequest.Builder()
					.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
					.addTestDevice("3AA841428A2FFA8882B01243C0D585CB")
					.addTestDevice("5ABBBDB7DAB706D2E02FE242F43622CB")
					.addTestDevice("AE1DD55D65B59748876AC875D1E6C1C1")
					.addTestDevice("AAA581EB995836C16346DC2E15EA7465")
					.addTestDevice("A734CD1CEC878CB39D3327487AD6FCC2")
					.addTestDevice("8352795687DB470CA4368842853EF5BD")
					.addTestDevice("CD4A8661B8C0C8CFDC8A4FE83D84A208")
					.addTestDevice("DA0BA263BC2385AE2BE2B30F7E223530")
					.addTestDevice("1336DDC9DFBF6205AD0704B5F060FC40")
					.addTestDevice("6B12B09E8FF7154FE5A7C811D6EAD0B2")
				.addNetworkExtrasBundle(AdMobAdapter.class, extras)
				.build();
			requestBuilt = true;
		}
		// The ad object is created on the caller's thread, while loadAd runs on the UI thread.
		rewardedAd = new RewardedAd((Context) ExtensionManager.context, adUnitId);

		((Activity) ExtensionManager.context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {

					log("Admob initialization status "+ AdmobInitHelper.initialized);
					getRewardedAd(AdmobVideoAd.this).loadAd(getAdRequest(), loadCallback);
				} catch (Exception e) {
					e.printStackTrace();
					// An exception counts as a failed load, so the wait in configure still ends.
					onLoadFailed();
				}
			}
		});

	}

	public static RewardedAd getRewardedAd(AdmobVideoAd ad) {
		return ad.rewardedAd;
	}

	public static AdRequest getAdRequest()
	{
		return adRequest;
	}

	public static void log(String data)
	{
		Debug.log(  "AdmobVideoAd >>> " +data);
	}

	@Override
	public void showAd(String spot) {
		// showing stays false when no ad is loaded, because then nothing is shown and onOpened
		// never runs.
		this.showing = false;
		if (this.rewardedAd != null && this.rewardedAd.isLoaded()) {
			log("rewardedVideo mediation network: " + this.rewardedAd.getMediationAdapterClassName());

			this.rewardedAd.show((Activity) (ExtensionManager.context), this.rewardedCallback);
		}

	}

}
