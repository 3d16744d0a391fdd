// Stand-in for Google Play services' fused location client. The real one asks Play services,
// which this host lacks; this one answers from the platform's LocationManager instead.
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.CancellationException;

public class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /**
     * Gives the newest last known location among the enabled providers, or null when none has
     * one. priority is not used. The task fails with a SecurityException when neither location
     * permission is granted, and with a CancellationException when the token is already cancelled.
     */
    public Task<Location> getCurrentLocation(int priority, CancellationToken token) {
        if (token.isCancellationRequested()) {
            return new Task<>(null, new CancellationException());
        }
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return new Task<>(null, new SecurityException("No location permission"));
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return new Task<>(best, null);
    }
}
