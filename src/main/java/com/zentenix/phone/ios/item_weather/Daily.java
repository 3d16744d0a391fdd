/*
 * Gson fills the three fields from one entry of the forecast's daily array; with only getters, the
 * object is read-only after parsing.
 */
package com.zentenix.phone.ios.item_weather;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one daily forecast.
 */
public class Daily {
    @SerializedName("dt")
    private long dt;

    @SerializedName("temp")
    private Temp temp;

    @SerializedName("weather")
    private List<Weather> weather;

    public long getDt() {
        return dt;
    }

    public Temp getTemp() {
        return temp;
    }

    public List<Weather> getWeather() {
        return weather;
    }
}
