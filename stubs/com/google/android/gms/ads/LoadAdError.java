// Stand-in for the Google Mobile Ads SDK's LoadAdError: why a load gave no ad.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /**
     * The answer of a network with no ad to give: an invalid request for a blank ad unit id or a
     * missing request, no fill otherwise.
     */
    public static LoadAdError of(String adUnitId, AdRequest request) {
        return adUnitId == null || adUnitId.isEmpty() || request == null
                ? new LoadAdError(1, "Invalid request") : new LoadAdError(3, "No fill");
    }
}
