package com.zentenix.phone.ios.rm.itf;

/**
 * Gets one of its two calls when a load request completes.
 */
public interface LoadAdsListen {
    void onLoaded();

    void onLoadError();
}
