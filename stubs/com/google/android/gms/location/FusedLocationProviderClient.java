// Stand-in for Google Play services' fused location client. The real one asks Play services,
// which this host lacks; this one answers from the platform's LocationManager instead.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /**
     * Gives the newest last known location among the enabled providers, or null when none has
     * one. priority and token are not used: the app asks only with the permission granted, and
     * its token never cancels.
     */
    public Task<Location> getCurrentLocation(int priority, CancellationToken token) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // A last known fix may be arbitrarily old, while the Play services call works out a
        // current fix.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return new Task<>(best);
    }
}
