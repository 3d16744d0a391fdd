/*
 * Works like FullManager but for open-app ads: one shared instance keeps the latest loaded ad, and
 * showing it empties the slot. It checks no payment flag, so it loads and shows for paid users as
 * well.
 */
package com.zentenix.phone.ios.rm.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.zentenix.phone.ios.R;
import com.zentenix.phone.ios.rm.itf.LoadAdsListen;
import com.zentenix.phone.ios.rm.itf.ShowAdsListen;

/**
 * Holds at most one loaded open-app ad, shown once.
 */
public class OpenAdsManager {
    private static OpenAdsManager instance;
    private AppOpenAd appOpenAd;

    public static OpenAdsManager getInstance() {
        if (instance == null) {
            instance = new OpenAdsManager();
        }
        return instance;
    }

    public void loadAds(Context context, LoadAdsListen loadAdsListen) {
        // A success overwrites the held ad and a failure keeps the previous one; the listener may
        // be null.
        AppOpenAd.load(context, context.getString(R.string.ads_open), new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                if (loadAdsListen != null) loadAdsListen.onLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (loadAdsListen != null) loadAdsListen.onLoadError();
            }
        });
    }

    public void showAds(Activity activity, ShowAdsListen showAdsListen) {
        if (appOpenAd == null) {
            showAdsListen.onAdsIsNull();
            return;
        }
        appOpenAd.setFullScreenContentCallback(new AdsCallback(showAdsListen));
        appOpenAd.show(activity);
        // The ad is cleared right after show, so one load gives at most one display.
        appOpenAd = null;
    }
}
