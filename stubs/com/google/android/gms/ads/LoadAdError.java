// Stand-in for the Google Mobile Ads SDK's LoadAdError: a load that gave no ad. The app reads
// nothing of it.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
