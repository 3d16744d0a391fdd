/*
 * Daily keeps a list of these. The fields are set only by Gson, since there are no setters.
 */
package com.zentenix.phone.ios.item_weather;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one weather condition: its code, its group name and its icon code, e.g. 800,
 * "Clear", "01d".
 */
public class Weather {
    @SerializedName("id")
    private int id;

    @SerializedName("main")
    private String main;

    @SerializedName("icon")
    private String icon;

    public int getId() {
        return id;
    }

    public String getMain() {
        return main;
    }

    public String getIcon() {
        return icon;
    }
}
