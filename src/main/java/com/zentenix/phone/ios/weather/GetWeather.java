/*
 * Fetches weather for a coordinate over HTTP and parses the JSON reply into an ItemWeather with
 * Gson. The four-argument overload runs the fetch on a new thread and reports back through an
 * Android Handler, so the caller's thread is not blocked. The two-argument overload does the
 * blocking work itself and returns null on any failure.
 */
package com.zentenix.phone.ios.weather;

import android.os.Handler;
import android.os.Message;

import com.zentenix.phone.ios.item_weather.ItemWeather;
import com.zentenix.phone.ios.rm.utils.RmUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GetWeather {
    public static final int LOAD_DONE = 2;
    public static final int LOAD_ERROR = 5;
    /**
     * The result reaches the handler's looper thread: what is LOAD_DONE with the ItemWeather in
     * obj, or LOAD_ERROR with no object.
     */
    public static void getWeather(final double lat, double lon, String name, Handler handler) {
        new Thread(() -> {
            ItemWeather itemWeather = getWeather(lat, lon);
            if (itemWeather != null) {
                // A null or empty name keeps the name parsed from the reply.
                if (name != null && !name.isEmpty()) {
                    itemWeather.setName(name);
                }
                if (handler != null) {
                    Message message = new Message();
                    message.what = LOAD_DONE;
                    message.obj = itemWeather;
                    handler.sendMessage(message);
                }
            } else {
                if (handler != null) {
                    handler.sendEmptyMessage(LOAD_ERROR);
                }
            }
        }).start();
    }
    public static ItemWeather getWeather(double lat, double lon) {
        // The base URL can be replaced by the weather.url system property; e.g. lat 51.5, lon -0.1
        // gives onecall?lat=51.5&lon=-0.1 with metric units and minute data excluded.
        String url = System.getProperty("weather.url", "https://api.openweathermap.org") + "/data/2.5/onecall?lat=" + lat + "&lon=" + lon + "&exclude=minutely&units=metric&appid=YOUR_OPENWEATHERMAP_APP_ID";
        String text = RmUtils.getTextWithUrl(url);
        if (!text.isEmpty()) {
            Type type = new TypeToken<ItemWeather>(){}.getType();
            try {
                // A reply Gson cannot parse is swallowed here and ends as null, which the threaded
                // overload turns into LOAD_ERROR.
                return new Gson().fromJson(text, type);
            } catch (Exception ignored) { }
        }
        return null;
    }
}
