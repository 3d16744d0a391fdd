/*
 * Maps each full-screen ad event one to one onto ShowAdsListen, so FullManager and OpenAdsManager
 * share the same show callbacks. The listener must be non-null, because every event calls it
 * directly.
 */
package com.zentenix.phone.ios.rm.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.zentenix.phone.ios.rm.itf.ShowAdsListen;

/**
 * Relays a full-screen ad's events to the caller's ShowAdsListen.
 */
class AdsCallback extends FullScreenContentCallback {
    private final ShowAdsListen showAdsListen;

    AdsCallback(ShowAdsListen showAdsListen) {
        this.showAdsListen = showAdsListen;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        showAdsListen.onShowed();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // The AdError is dropped; the listener learns only that showing failed.
        showAdsListen.onShowError();
    }

    @Override
    public void onAdClicked() {
        showAdsListen.onClickAds();
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        showAdsListen.onCloseAds();
    }
}
