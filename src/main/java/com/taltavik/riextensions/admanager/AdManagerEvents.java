package com.taltavik.riextensions.admanager;

import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public interface AdManagerEvents {

    public void onAdShown();

    public void onAdData(DictionaryKeyValue dkv);

    public void onAdFailed(String msg);

    public void onAdClosed();

    public void onAdClicked(String clickurl);

    public void onAdReady();

    public void onAdHidden();

    public void onAdDisplayed();
}
