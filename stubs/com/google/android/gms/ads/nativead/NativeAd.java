// Stand-in for the Google Mobile Ads SDK's NativeAd: the texts of a native ad. No ad is ever
// loaded here, so none is made.
package com.google.android.gms.ads.nativead;

/**
 * Only the three texts are offered, with none of the SDK's icon or image getters.
 */
public abstract class NativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
