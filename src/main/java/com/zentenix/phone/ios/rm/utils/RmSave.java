/*
 * Static helpers over the private rm_save preferences. apply writes to disk in the background, but
 * the in-memory value changes at once, so a read right afterwards already sees it.
 */
package com.zentenix.phone.ios.rm.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Ad and purchase settings, in their own preferences file.
 */
public class RmSave {

    private static SharedPreferences getShare(Context c) {
        return c.getSharedPreferences("rm_save", Context.MODE_PRIVATE);
    }

    public static boolean getPay(Context c) {
        // False until putPay has run once; nothing here clears it.
        return getShare(c).getBoolean("pay", false);
    }

    /**
     * Only a completed purchase records payment.
     */
    public static void putPay(Context c) {
        getShare(c).edit().putBoolean("pay", true).apply();
    }

    public static void putTimeAdsClick(Context c) {
        // The click time is stored in milliseconds since the epoch.
        getShare(c).edit().putLong("time_ads_click", System.currentTimeMillis()).apply();
    }

    public static void putFist(Context c, String setting) {
        getShare(c).edit().putString("fist", setting).apply();
    }

    public static void putNativeAds(Context c) {
        getShare(c).edit().putBoolean("native_ads", true).apply();
    }
}
