// Stand-in for Google Play services' LocationRequest: only the priority the app passes.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
}
