// Stand-in for Kochava's AttributionUpdateListener: told the attribution data when it arrives (it never does here).
package com.kochava.base;

public interface AttributionUpdateListener {
    void onAttributionUpdated(String attributionData);
}
