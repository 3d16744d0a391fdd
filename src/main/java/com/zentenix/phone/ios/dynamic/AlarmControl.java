/*
 * Shows the next alarm in a container as an alarm icon on the left and the trigger time as text on
 * the right. The constructor builds both views once. changeHeight sizes them from the container
 * height, setAlarm fills in the time and addViewAlarm attaches them, so the views keep whatever
 * was last set between shows. A click opens the system alarm list; if the SET_ALARM check fails,
 * it first asks for that permission through Dexter and calls itself again once it is granted.
 */
package com.zentenix.phone.ios.dynamic;

import android.Manifest;
import android.app.AlarmManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.AlarmClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;

import com.zentenix.phone.ios.R;
import com.zentenix.phone.ios.custom.TextW;
import com.zentenix.phone.ios.service.ViewContent;
import com.zentenix.phone.ios.utils.CheckUtils;
import com.zentenix.phone.ios.utils.OtherUtils;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.util.Calendar;

public class AlarmControl {

    private final Context c;
    private final ImageView imIcon;
    private final TextW vTime;

    public AlarmControl(Context c) {
        this.c = c;
        imIcon = new ImageView(c);
        imIcon.setImageResource(R.drawable.ic_alarm);
        imIcon.setAdjustViewBounds(true);
        vTime = new TextW(c);
        vTime.setTextColor(Color.WHITE);
        vTime.setupText(400, 3.5F);
        vTime.setGravity(Gravity.CENTER_VERTICAL);
    }

    public void changeHeight(int h) {
        // Icon padding is an eighth of the height on every side, so h = 80 gives padding of 10
        // around a 60-pixel square.
        int p = h / 8;
        imIcon.setPadding(p, p, p, p);

        p = h / 4;
        vTime.setPadding(p, 0, p, 0);
        // Text size is 4% of the screen width, capped at half the height: a 1080-wide screen gives
        // 43.2 px, but with h = 60 the cap brings it down to 30 px.
        float pT = OtherUtils.getWidthScreen(vTime.getContext()) * 4F / 100;
        pT = Math.min(pT, h / 2F);
        vTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, pT);
    }

    public void setAlarm(AlarmManager.AlarmClockInfo alarmClockInfo) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(alarmClockInfo.getTriggerTime());
        // The hour is the 24-hour HOUR_OF_DAY with no padding, so 7 AM prints as 7, while the
        // minute is formatted by OtherUtils.setNum; the default time zone applies.
        String h = calendar.get(Calendar.HOUR_OF_DAY) + ":" + OtherUtils.setNum(calendar.get(Calendar.MINUTE));
        vTime.setText(h);
    }

    public void addViewAlarm(ViewContent v) {
        // The parent checks make repeated calls harmless, because a View can have only one parent
        // and views already placed are not added again.
        if (imIcon.getParent() == null) {
            v.addViewLeft(imIcon);
        }
        if (vTime.getParent() == null) {
            v.addViewRight(vTime);
        }
    }

    public void onClicks() {
        // Without SET_ALARM the method requests it and returns. On grant the listener calls
        // onClicks again, which then passes this check, and a denial does nothing further.
        if (!CheckUtils.checkPer(c, Manifest.permission.SET_ALARM)) {
            Dexter.withContext(c).withPermission(Manifest.permission.SET_ALARM).withListener(new PermissionListener() {
                @Override
                public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                    onClicks();
                }

                @Override
                public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {

                }

                @Override
                public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                    // Continuing the token lets Dexter go straight on to the system request
                    // without showing a rationale first.
                    permissionToken.continuePermissionRequest();
                }
            }).check();
            return;
        }
        try {
            Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
            // NEW_TASK is needed because c need not be an Activity, and starting an activity from
            // a non-Activity context requires this flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
