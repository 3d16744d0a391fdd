/*
 * Gson-mapped hourly forecast entry: the @SerializedName keys map snake_case JSON fields onto
 * camelCase fields, with nested Weather list and Rain object. Gson fills it through the no-arg
 * constructor, while the three-arg constructor builds a minimal entry by hand; getters only read.
 */
package com.zentenix.phone.ios.item_weather;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Hourly {
    @SerializedName("dt")
    private long dt;

    @SerializedName("temp")
    private float temp;

    @SerializedName("feels_like")
    private float feelsLike;

    @SerializedName("pressure")
    private int pressure;

    @SerializedName("humidity")
    private int humidity;

    @SerializedName("dew_point")
    private float dewPoint;

    @SerializedName("uvi")
    private float uvi;

    @SerializedName("clouds")
    private int clouds;

    @SerializedName("visibility")
    private int visibility;

    @SerializedName("wind_speed")
    private float windSpeed;

    @SerializedName("wind_deg")
    private int windDeg;

    @SerializedName("wind_gust")
    private float windGust;

    /**
     * Stays null when Gson reads JSON with no "weather" key, so callers of getWeather must handle
     * null as well as an empty list.
     */
    @SerializedName("weather")
    private List<Weather> weather = null;

    @SerializedName("pop")
    private float pop;

    /**
     * Null unless the JSON holds a "rain" object; entries from the three-arg constructor always
     * have null here.
     */
    @SerializedName("rain")
    private Rain rain;
    /**
     * Gson uses this no-arg constructor, so the weather initialiser above runs before fields are
     * filled.
     */
    public Hourly() {
    }

    /**
     * Wraps the single Weather in a new one-element list; every other field keeps its default, so
     * pressure, humidity and pop read 0.
     */
    public Hourly(long dt, Weather weather, float temp) {
        this.dt = dt;
       this.weather = new ArrayList<>();
       this.weather.add(weather);
        this.temp = temp;
    }

    public long getDt() {
        return dt;
    }

    public float getTemp() {
        return temp;
    }

    public float getFeelsLike() {
        return feelsLike;
    }

    public int getPressure() {
        return pressure;
    }

    public int getHumidity() {
        return humidity;
    }

    public float getDewPoint() {
        return dewPoint;
    }

    public float getUvi() {
        return uvi;
    }

    public int getClouds() {
        return clouds;
    }

    public int getVisibility() {
        return visibility;
    }

    public float getWindSpeed() {
        return windSpeed;
    }

    public int getWindDeg() {
        return windDeg;
    }

    public float getWindGust() {
        return windGust;
    }

    public float getPop() {
        return pop;
    }

    public Rain getRain() {
        return rain;
    }

    public List<Weather> getWeather() {
        return weather;
    }
}
