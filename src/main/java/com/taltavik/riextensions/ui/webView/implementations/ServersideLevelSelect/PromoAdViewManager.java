/*
 * Declares only a no-argument constructor and keeps no fields or state.
 */
package com.taltavik.riextensions.ui.webView.implementations.ServersideLevelSelect;

import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public class PromoAdViewManager {

    public PromoAdViewManager() {
        new DictionaryKeyValue();
    }

}
