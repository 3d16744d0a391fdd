/*
 * Callback for LocationUtils' weather path: a filled ItemWeather, or an error code.
 */
package com.zentenix.phone.ios.weather;

import com.zentenix.phone.ios.item_weather.ItemWeather;

public interface LocationItemResult {
    void onItemWeatherResult(ItemWeather itemWeather);
    void onError(int code);
}
