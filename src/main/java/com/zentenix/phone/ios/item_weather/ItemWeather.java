/*
 * Top-level Gson model. One parse fills the location, the timezone, the current reading and the
 * hourly and daily lists, and Hourly, Daily, Temp and Weather hold the nested parts. Only lat, lon
 * and name have setters, so the app can attach a place to the parsed data.
 */
package com.zentenix.phone.ios.item_weather;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the weather server's one call answer. name is not in that JSON: the app sets it
 * and MyShare stores it with the rest.
 */
public class ItemWeather {
    @SerializedName("lat")
    private double lat;

    @SerializedName("lon")
    private double lon;

    @SerializedName("timezone")
    private String timezone;

    /**
     * Carries the same keys as an hourly entry, so it reuses Hourly.
     */
    @SerializedName("current")
    private Hourly current;

    /**
     * Gson leaves a list null when its key is missing, so a caller must check before reading it.
     */
    @SerializedName("hourly")
    private List<Hourly> hourly;

    @SerializedName("daily")
    private List<Daily> daily;

    @SerializedName("name")
    private String name;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getTimezone() {
        return timezone;
    }

    public Hourly getCurrent() {
        return current;
    }

    public List<Hourly> getHourly() {
        return hourly;
    }

    public List<Daily> getDaily() {
        return daily;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
