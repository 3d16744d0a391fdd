/*
 * Card that walks the user through three grants in a fixed order: drawing over other apps, then
 * the notification listener, then the accessibility service. onCheckPerDone dims all three rows,
 * lights the first one not yet granted and shows the card. Once every check passes, it hides the
 * card instead. A click on a row is acted on only while that row is lit, so the user can act on
 * the current step alone. Accepted clicks go to the PermissionResult given through
 * setPermissionResult, which has to be set before a lit row is tapped.
 */
package com.zentenix.phone.ios.custom;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.zentenix.phone.ios.R;
import com.zentenix.phone.ios.utils.CheckUtils;
import com.zentenix.phone.ios.utils.OtherUtils;

public class LayoutPermission extends CardView {
    public final ViewItem vDraw;
    public final ViewItem vNotification;
    public final ViewItem vService;
    private PermissionResult permissionResult;

    public void setPermissionResult(PermissionResult permissionResult) {
        this.permissionResult = permissionResult;
    }

    public LayoutPermission(Context context) {
        super(context);
        int w = OtherUtils.getWidthScreen(getContext());
        int p = w / 30;
        int h = w / 7;
        setRadius(w / 30f);
        setCardElevation(w / 90f);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        addView(linearLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextW tvTitle = new TextW(context);
        tvTitle.setupText(600, 4.5f);
        tvTitle.setText(R.string.permissions);
        tvTitle.setTextColor(Color.parseColor("#333333"));
        tvTitle.setPadding(p, p, p, p / 2);
        linearLayout.addView(tvTitle, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        vDraw = new ViewItem(context);
        vDraw.setItem(R.drawable.ic_draw_other_app, R.string.draw_other_apps);
        vDraw.addNext();
        vDraw.setOnClickListener(v -> {
            // Alpha doubles as the enabled flag: onCheckPerDone sets 1 on the chosen row and 0.4
            // on the others, and the 0.5 threshold separates the two states.
            if (vDraw.getAlpha() > 0.5f) {
                permissionResult.onDrawClick();
            }
        });
        linearLayout.addView(vDraw, LayoutParams.MATCH_PARENT, h);
        vNotification = new ViewItem(context);
        vNotification.setItem(R.drawable.ic_per_notification, R.string.listen_notification);
        vNotification.addNext();
        vNotification.setOnClickListener(v -> {
            if (vNotification.getAlpha() > 0.5f) {
                permissionResult.onNotificationClick();
            }
        });
        linearLayout.addView(vNotification, LayoutParams.MATCH_PARENT, h);
        vService = new ViewItem(context);
        vService.setItem(R.drawable.ic_accessibility, R.string.permission_service);
        vService.addNext();
        vService.goneDivider();
        vService.setOnClickListener(v -> {
            if (vService.getAlpha() > 0.5f) {
                permissionResult.onAccessibilityClick();
            }
        });
        linearLayout.addView(vService, LayoutParams.MATCH_PARENT, h);
    }

    // Highlights the first missing permission and shows the card; hides it once all are granted
    public boolean onCheckPerDone() {
        // Dimming all three first clears the previous call's highlight, so at most one row is lit
        // after this method returns.
        vDraw.setAlpha(0.4f);
        vNotification.setAlpha(0.4f);
        vService.setAlpha(0.4f);
        if (!CheckUtils.checkCanDrawOtherApp(getContext())) {
            vDraw.setAlpha(1);
            setVisibility(VISIBLE);
            return false;
        } else if (!CheckUtils.isNotificationServiceRunning(getContext())) {
            vNotification.setAlpha(1);
            setVisibility(VISIBLE);
            return false;
        } else if (CheckUtils.intIsAccessibilityServiceEnabled_WithCrashCheck(getContext()) !=0) {
            vService.setAlpha(1);
            setVisibility(VISIBLE);
            return false;
        }
        else {
            // Returns true only when all three are granted; a missing grant shows the card again.
            setVisibility(GONE);
            return true;
        }
    }

    /**
     * Receives the click on whichever row is currently lit, with one method for each of the three
     * rows.
     */
    public interface PermissionResult {
        void onDrawClick();

        void onNotificationClick();

        void onAccessibilityClick();
    }
}
