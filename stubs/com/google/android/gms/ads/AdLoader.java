// Stand-in for the Google Mobile Ads SDK's AdLoader: an ad network with no native ad to give, so
// the native-ad listener is never called. (The real loader reports a failed load only to an
// AdListener, and this app sets none.)
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private AdLoader() {
    }

    public void loadAd(AdRequest request) {
    }

    public static class Builder {
        public Builder(Context context, String adUnitId) {
        }

        /**
         * The listener is dropped here, while the SDK keeps it and calls it when a native ad
         * loads.
         */
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }
}
