package com.zentenix.phone.ios.rm.itf;

/**
 * Receives a full-screen ad's display events, or onAdsIsNull when no ad is held.
 */
public interface ShowAdsListen {
    void onAdsIsNull();

    void onShowError();

    void onShowed();

    void onClickAds();

    void onCloseAds();
}
