// Stand-in for Chartboost's error kinds.
package com.chartboost.sdk.Model;

public final class CBError {
    public enum CBImpressionError { NETWORK_FAILURE, NO_AD_FOUND, INVALID_LOCATION, ASSETS_DOWNLOAD_FAILURE }

    public enum CBClickError { }
}
