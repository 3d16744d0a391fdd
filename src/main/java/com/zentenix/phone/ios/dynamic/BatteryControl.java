/*
 * Builds the charging indicator, with a charging label on the left and the battery percentage plus
 * a drawn battery image on the right. loadBattery reads the sticky battery broadcast to set the
 * percentage and the charging flag that isChange reports. changeHeight sizes the views, and show
 * attaches them and schedules the given hide callback two seconds later.
 */
package com.zentenix.phone.ios.dynamic;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;

import com.zentenix.phone.ios.R;
import com.zentenix.phone.ios.custom.TextW;
import com.zentenix.phone.ios.service.ViewContent;
import com.zentenix.phone.ios.utils.OtherUtils;

public class BatteryControl {
    /**
     * The last percentage and charging flag; both keep their previous values when no battery
     * intent is returned.
     */
    private int per;
    private boolean isChange;
    private final TextW tvPer, tvChanging;
    private final ImageView imPer;

    public BatteryControl(Context context) {
        tvChanging = new TextW(context);
        tvChanging.setTextColor(Color.WHITE);
        tvChanging.setupText(400, 3.2F);
        tvChanging.setText(R.string.charging);
        tvChanging.setGravity(Gravity.CENTER_VERTICAL);

        tvPer = new TextW(context);
        tvPer.setTextColor(Color.parseColor("#89f57e"));
        tvPer.setupText(400, 3.2F);
        tvPer.setGravity(Gravity.CENTER_VERTICAL);
        imPer = new ImageView(context);
        imPer.setAdjustViewBounds(true);
    }

    public void loadBattery(Context c) {
        // Registering a null receiver subscribes to nothing and only returns the last sticky
        // ACTION_BATTERY_CHANGED intent, or null.
        Intent batteryStatus = c.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus != null) {
            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // A full battery also counts as charging, so a phone on the charger at 100% still
            // reports isChange true.
            isChange = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
            // The percentage is level*100/scale computed in float and then truncated: level 87 of
            // scale 100 gives 87, and level 45 of scale 50 gives 90.
            per = (int) ((float) (100 * batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)) / batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1));
        }
        tvPer.setText(per + "%");
        Bitmap bmp = OtherUtils.makeBattery(c, per);
        imPer.setImageBitmap(bmp);
    }

    public void changeHeight(int h) {
        // Both texts share one size of 3.2% of the screen width, capped at half the height: 1080
        // px wide gives 34.56 px, which h = 50 caps at 25.
        float p = OtherUtils.getWidthScreen(tvChanging.getContext()) * 3.2F / 100;
        p = Math.min(p, h / 2F);
        tvChanging.setTextSize(TypedValue.COMPLEX_UNIT_PX, p);
        tvPer.setTextSize(TypedValue.COMPLEX_UNIT_PX, p);
        int pad = h / 4;
        imPer.setPadding(pad, 0, pad, 0);
        tvChanging.setPadding(pad, 0, pad, 0);
    }

    public boolean isChange() {
        return isChange;
    }

    public void show(ViewContent vContent, Runnable hideResult) {
        if (tvChanging.getParent() == null) {
            vContent.addViewLeft(tvChanging);
        }
        // The percentage text and image are added as one pair, and only when neither already has a
        // parent.
        if (tvPer.getParent() == null && imPer.getParent() == null) {
            vContent.addViewRight(tvPer, imPer);
        }
        // The Handler binds to the calling thread's Looper, so show must run on a thread that has
        // one; hideResult runs there after 2000 ms.
        new Handler().postDelayed(hideResult, 2000);
    }
}
