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
        return getShare(c).getBoolean("pay", false);
    }

    /**
     * Only a completed purchase records payment.
     */
    public static void putPay(Context c) {
        getShare(c).edit().putBoolean("pay", true).apply();
    }

    /*
     * Nothing reads the last ad click time, the remote ad setting or a native ads flag, so these
     * store nothing.
     */
    public static void putTimeAdsClick(Context c) {
    }

    public static void putFist(Context c, String setting) {
    }

    public static void putNativeAds(Context c) {
    }
}
