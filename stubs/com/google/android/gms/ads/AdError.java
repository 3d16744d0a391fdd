// Stand-in for the Google Mobile Ads SDK's AdError: why an ad failed. The app reads nothing of it.
package com.google.android.gms.ads;

/**
 * The body is empty here, unlike the SDK's AdError, which has getCode, getMessage and getDomain.
 */
public class AdError {
}
