/*
 * A single shared instance holds the latest loaded interstitial. loadAds requests one unless the
 * user has paid and stores it when it arrives. showAds attaches the relaying callback, shows the
 * ad and clears the slot, so an ad is never shown twice. With nothing held, or a payment made
 * after loading, the caller gets onAdsIsNull straight away.
 */
package com.zentenix.phone.ios.rm.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zentenix.phone.ios.R;
import com.zentenix.phone.ios.rm.itf.LoadAdsListen;
import com.zentenix.phone.ios.rm.itf.ShowAdsListen;
import com.zentenix.phone.ios.rm.utils.RmSave;

/**
 * Holds at most one loaded full-screen ad, shown once. Paid users get none: the splash asks for
 * one for them too, and a purchase can come after a load.
 */
public class FullManager {
    private static FullManager instance;
    private InterstitialAd interstitialAd;

    public static FullManager getInstance() {
        if (instance == null) {
            instance = new FullManager();
        }
        return instance;
    }

    public void loadAds(Context context, LoadAdsListen loadAdsListen) {
        // A paid user gets no request and no callback at all, so a listener waiting for onLoaded
        // or onLoadError is never called.
        if (RmSave.getPay(context)) return;
        InterstitialAd.load(context, context.getString(R.string.ads_full), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // A new load replaces any ad still held.
                interstitialAd = ad;
                if (loadAdsListen != null) loadAdsListen.onLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load leaves any earlier ad in place.
                if (loadAdsListen != null) loadAdsListen.onLoadError();
            }
        });
    }

    public void showAds(Activity activity, ShowAdsListen showAdsListen) {
        if (interstitialAd == null || RmSave.getPay(activity)) {
            showAdsListen.onAdsIsNull();
            return;
        }
        // The callback is attached before show, so the showed event is not missed.
        interstitialAd.setFullScreenContentCallback(new AdsCallback(showAdsListen));
        interstitialAd.show(activity);
        // The slot is cleared at once, not on dismiss, so a second showAds during the display gets
        // onAdsIsNull.
        interstitialAd = null;
    }
}
