/*
 * Callback for LocationUtils' plain path: a latitude/longitude pair, or a bare error.
 */
package com.zentenix.phone.ios.weather;

public interface LocationResult {
    void onResult(double[] latLon);
    void onShowError();
}
