/*
 * Gson-mapped rain amount, read from JSON key "1h" into _1h.
 */
package com.zentenix.phone.ios.item_weather;

import com.google.gson.annotations.SerializedName;

public class Rain {
    @SerializedName("1h")
    private double _1h;

    public double get1h() {
        return _1h;
    }

    public void set1h(double _1h){
        this._1h = _1h;
    }
}
