/*
 * Gson ignores the object's other keys, because no field is declared for them.
 */
package com.zentenix.phone.ios.item_weather;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a daily "temp" object. Only the day temperature is read.
 */
public class Temp {
    @SerializedName("day")
    private float day;

    public float getDay() {
        return day;
    }
}
