// Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback: the events of a shown
// full-screen ad. No ad is ever loaded here, so nothing calls them.
package com.google.android.gms.ads;

/**
 * Lacks the SDK's onAdImpression callback.
 */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
