/*
 * Sets up ad SDKs for an activity: constructing it initialises Mobile Ads and IronSource, stores
 * native-ad settings through RmSave, then fetches remote configuration text.
 */
package com.zentenix.phone.ios.rm;

import android.app.Activity;

import com.zentenix.phone.ios.R;
import com.zentenix.phone.ios.rm.utils.RmSave;
import com.zentenix.phone.ios.rm.utils.RmUtils;
import com.google.android.gms.ads.MobileAds;
import com.ironsource.mediationsdk.IronSource;

public class RmManager {
    public RmManager(Activity activity) {
        MobileAds.initialize(activity);
        IronSource.init(activity, activity.getString(R.string.ads_irc));
        RmSave.putNativeAds(activity);

        // Fetch the remote ad configuration in the background
        new Thread(() -> {
            RmSave.putFist(activity, RmUtils.getTextWithUrl("https://dl.dropboxusercontent.com/s/example/thietlap_qc.txt?dl=0"));
        }).start();

    }
}
