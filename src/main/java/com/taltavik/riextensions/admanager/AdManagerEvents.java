/*
 * Ad lifecycle callbacks covering per-spot download success or failure, display, skipping,
 * rewards, returning from the ad, and extra ad data delivered as a DictionaryKeyValue.
 */
package com.taltavik.riextensions.admanager;

import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public interface AdManagerEvents {

    public void onAdNotShown();

    public void onAdData(DictionaryKeyValue dkv);

    public void onAdDownloaded(String spot);

    public void onAdSkipped();

    public void onAdDownloadFailed(String spot);

    public void onReturnFromAd();

    public void onUserRewarded();

    public void onAdDisplayed();
}
