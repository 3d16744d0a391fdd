// Stand-in for the ironSource mediation SDK's IronSource: there is no ad network to start here.
package com.ironsource.mediationsdk;

import android.app.Activity;

public class IronSource {
    public static void init(Activity activity, String appKey) {
    }
}
