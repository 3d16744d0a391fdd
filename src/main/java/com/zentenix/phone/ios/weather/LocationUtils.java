/*
 * Obtains the device's current position once through the fused location provider and reports it to
 * one of two listeners. The caller picks a path by choosing a getLocation overload: the plain path
 * hands back a latitude/longitude pair, while the weather path writes the fix into the given
 * ItemWeather, resolves a place name with Geocoder on a worker thread and then delivers the item
 * through the Handler. Both paths check permission and location settings first. requestLocation
 * then arms a 10 s timeout that races the provider's success and failure listeners, and the
 * timeOut flag lets only the first of them report.
 */
package com.zentenix.phone.ios.weather;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.zentenix.phone.ios.item_weather.ItemWeather;
import com.zentenix.phone.ios.utils.OtherUtils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.OnTokenCanceledListener;

import java.util.List;
import java.util.Locale;

public class LocationUtils {
    public static final int E_PERMISSION = 1;
    public static final int E_SYSTEM = 2;
    public static final int E_TURN_OFF = 3;

    private final Context context;
    /**
     * Target of the weather path; stored only after that path's checks pass, then filled in by the
     * success listener.
     */
    private ItemWeather itemWeather;
    /**
     * After a getLocation call only one of this and locationItemResult is non-null, since each
     * overload clears the other.
     */
    private LocationResult locationResult;
    private LocationItemResult locationItemResult;
    private final Handler handler;
    /**
     * Set when the 10 s timeout fires. The listeners then discard any late fix or failure.
     */
    private boolean timeOut;
    // Fires when no location arrives within the timeout
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Whichever listener is set is told of the timeout.
            timeOut = true;
            if (locationResult != null) {
                locationResult.onShowError();
            }
            if (locationItemResult != null) {
                locationItemResult.onError(E_SYSTEM);
            }
        }
    };
    /**
     * Handler(Callback) binds to the calling thread's Looper, so this constructor needs a thread
     * that has one; the callback then runs on that thread.
     */
    public LocationUtils(Context c) {
        context = c;
        // Any message triggers delivery; the geocoding thread sends one only after setting the
        // name, so the listener receives a complete item.
        handler = new Handler(msg -> {
            if (locationItemResult != null && itemWeather != null) {
                locationItemResult.onItemWeatherResult(itemWeather);
            }
            return true;
        });
    }

    public void getLocation(LocationResult locationResult) {
        this.locationResult = locationResult;
        locationItemResult = null;

        // Fails only when both fine and coarse permission are denied; either one alone is enough
        // to continue.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (locationResult != null) {
                locationResult.onShowError();
            }
            return;
        }

        // onShowError carries no reason, so settings, permission and provider failures look the
        // same on this path.
        if (!OtherUtils.checkLocation(context)) {
            if (locationResult != null) {
                locationResult.onShowError();
            }
            return;
        }

        requestLocation();
    }

    public void getLocation(ItemWeather itemWeather, LocationItemResult locationItemResult) {
        this.locationItemResult = locationItemResult;
        locationResult = null;

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (locationItemResult != null) {
                locationItemResult.onError(E_PERMISSION);
            }
            return;
        }

        // Unlike the plain path, failures here carry distinct codes: E_PERMISSION, E_TURN_OFF, or
        // E_SYSTEM for provider failures and timeouts.
        if (!OtherUtils.checkLocation(context)) {
            if (locationItemResult != null) {
                locationItemResult.onError(E_TURN_OFF);
            }
            return;
        }

        // Set only after the checks, so a rejected call leaves the previously stored item in
        // place.
        this.itemWeather = itemWeather;
        requestLocation();
    }

    private void requestLocation() {
        // Cleared before arming, so the flag from an earlier timed-out request does not silence
        // this one.
        timeOut = false;
        // 10000 ms; if a listener answers first it removes this callback, and if this fires first
        // the listeners return early.
        handler.postDelayed(runnable, 10000);
        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
        // The token never requests cancellation, so the request runs until the provider answers;
        // only the timeout bounds the caller's wait.
        fusedLocationProviderClient.getCurrentLocation(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY, new CancellationToken() {
            @Override
            public boolean isCancellationRequested() {
                return false;
            }
            @NonNull
            @Override
            public CancellationToken onCanceledRequested(@NonNull OnTokenCanceledListener onTokenCanceledListener) {
                return this;
            }
        }).addOnSuccessListener(location -> {
            if (timeOut) {
                return;
            }
            // Cancels the pending timeout so it cannot report a second outcome after this one.
            handler.removeCallbacks(runnable);
            if (location == null) {
                if (locationResult != null) {
                    locationResult.onShowError();
                }
                if (locationItemResult != null) {
                    locationItemResult.onError(E_SYSTEM);
                }
            } else {
                double[] latLon = new double[]{location.getLatitude(), location.getLongitude()};
                // Only a fix with both coordinates zero is rejected; e.g. 0.0, 32.5 passes because
                // the longitude check fails.
                if (checkZero(latLon[0]) && checkZero(latLon[1])) {
                    if (locationResult != null) {
                        locationResult.onShowError();
                    }
                    if (locationItemResult != null) {
                        locationItemResult.onError(E_SYSTEM);
                    }
                } else {
                    if (locationItemResult != null) {
                        itemWeather.setLat(latLon[0]);
                        itemWeather.setLon(latLon[1]);
                        // The Geocoder lookup blocks, so it runs off the listener's thread; lat
                        // and lon are set beforehand so they are in the item whatever the lookup
                        // returns.
                        new Thread(() -> {
                            String strAddress = getAddress(context, latLon[0], latLon[1]);
                            itemWeather.setName(strAddress);
                            // Wakes the handler's callback, which hands the item to the listener
                            // on the handler's thread.
                            handler.sendEmptyMessage(1);
                        }).start();
                    }
                    if (locationResult != null) {
                        locationResult.onResult(latLon);
                    }
                }
            }
        }).addOnFailureListener(e -> {
            if (timeOut) {
                return;
            }
            handler.removeCallbacks(runnable);
            if (locationResult != null) {
                locationResult.onShowError();
            }
            if (locationItemResult != null) {
                locationItemResult.onError(E_SYSTEM);
            }
        });
    }

    // A coordinate of exactly zero is treated as an invalid fix
    private boolean checkZero(double value) {
        // Compares string forms: 0.0 + "" is "0.0" and matches, while 0.0001 gives "1.0E-4" and
        // does not.
        return "0.0".equals(value + "") || "0".equals(value + "");
    }

    /**
     * Returns the most local non-empty name of the first match, trying street, then sub-admin
     * area, then admin area, else "".
     */
    private String getAddress(Context context, double lat, double lon) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> addressList = geocoder.getFromLocation(lat, lon, 1);
            if (addressList == null || addressList.size() == 0) {
                return "";
            }
            Address address = addressList.get(0);
            String thoroughfare = address.getThoroughfare();
            if (thoroughfare != null && !thoroughfare.isEmpty()) {
                return thoroughfare;
            }
            String subAdminArea = address.getSubAdminArea();
            if (subAdminArea != null && !subAdminArea.isEmpty()) {
                return subAdminArea;
            }
            String adminArea = address.getAdminArea();
            if (adminArea != null && !adminArea.isEmpty()) {
                return adminArea;
            }
        } catch (Exception ignored) { }
        return "";
    }
}
