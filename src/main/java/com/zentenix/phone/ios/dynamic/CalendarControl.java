/*
 * Presents the next calendar event as the day of the month on the left and, on the right, either
 * the start time or an all-day label tinted with the event colour. It also owns a larger
 * ViewCalendar panel shown as a separate window through the WindowManager. A long click, or a
 * click when no calendar app can be launched, adds that window, and the panel's hide callback
 * removes it again. isAdd keeps the add and remove from happening twice, and updateY changes the
 * position used by the next add.
 */
package com.zentenix.phone.ios.dynamic;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;

import com.zentenix.phone.ios.R;
import com.zentenix.phone.ios.custom.TextW;
import com.zentenix.phone.ios.item.ItemEvent;
import com.zentenix.phone.ios.service.ViewContent;
import com.zentenix.phone.ios.utils.MyShare;
import com.zentenix.phone.ios.utils.OtherUtils;
import com.zentenix.phone.ios.view_big.ViewCalendar;

import java.util.Calendar;

public class CalendarControl {

    private final Context c;
    private final TextW tvCalendar, tvTime;
    private final ViewCalendar viewCalendarBig;
    private final WindowManager manager;
    private final WindowManager.LayoutParams paramsBig;
    /**
     * True while viewCalendarBig is attached. It is set before addView and reset if that call
     * throws.
     */
    private boolean isAdd;

    public CalendarControl(Context c, WindowManager manager) {
        this.manager = manager;
        this.c = c;
        int width = OtherUtils.getWidthScreen(c);
        tvCalendar = new TextW(c);
        tvCalendar.setTextColor(Color.WHITE);
        tvCalendar.setupText(400, 3.5F);
        tvCalendar.setGravity(Gravity.CENTER_VERTICAL);
        tvTime = new TextW(c);
        tvTime.setTextColor(Color.WHITE);
        tvTime.setupText(400, 3.5F);
        tvTime.setGravity(Gravity.CENTER_VERTICAL);

        paramsBig = new WindowManager.LayoutParams();
        // From API 22 the panel uses TYPE_ACCESSIBILITY_OVERLAY, a window type available to
        // accessibility services; earlier releases use TYPE_SYSTEM_ERROR with only the
        // not-focusable flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            paramsBig.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
            paramsBig.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        } else {
            paramsBig.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            paramsBig.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        // Watching outside touches lets the panel receive ACTION_OUTSIDE events for touches beyond
        // its bounds.
        paramsBig.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        paramsBig.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        paramsBig.format = PixelFormat.TRANSLUCENT;
        paramsBig.y = MyShare.getYDynamic(c);
        // The width leaves a margin of 2.6% of the screen width on each side, truncated to whole
        // pixels: 1080 wide gives 28 per side and a 1024-pixel panel.
        paramsBig.width = width - (int) (width * 2.6F / 100) * 2;
        paramsBig.height = WindowManager.LayoutParams.WRAP_CONTENT;
        viewCalendarBig = new ViewCalendar(c);
        // When the panel hides itself it calls removeViewBig, which clears isAdd so a later long
        // click can attach it again.
        viewCalendarBig.setViewHideResult(this::removeViewBig);
    }

    public void show(ViewContent vContent) {
        if (tvCalendar.getParent() == null) {
            vContent.addViewLeft(tvCalendar);
        }
        if (tvTime.getParent() == null) {
            vContent.addViewRight(tvTime);
        }
    }

    public void changeHeight(int h) {
        // Text is 4% of the screen width capped at half the height, and horizontal padding is a
        // quarter of the height.
        float p = OtherUtils.getWidthScreen(tvCalendar.getContext()) * 4F / 100;
        p = Math.min(p, h / 2F);
        tvCalendar.setTextSize(TypedValue.COMPLEX_UNIT_PX, p);
        tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, p);
        int pad = h / 4;
        tvCalendar.setPadding(pad, 0, pad, 0);
        tvTime.setPadding(pad, 0, pad, 0);
    }

    public void setItemEvent(ItemEvent itemEvent) {
        // A null event leaves the previous day, time and colour in place.
        if (itemEvent == null) {
            return;
        }
        viewCalendarBig.setEvent(itemEvent);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(itemEvent.getStartDate());
        String date = calendar.get(Calendar.DAY_OF_MONTH) + "";
        tvCalendar.setText(date);
        tvTime.setTextColor(itemEvent.getColor());
        // Only the value 1 selects the all-day label; any other value shows the start hour and the
        // minute formatted by setNum.
        if (itemEvent.getAllDay() == 1) {
            date = c.getString(R.string.all_day);
        } else {
            date = calendar.get(Calendar.HOUR_OF_DAY) + ":" + OtherUtils.setNum(calendar.get(Calendar.MINUTE));
        }
        tvTime.setText(date);
    }

    public void onClicks() {
        try {
            Intent calendar = new Intent(Intent.ACTION_MAIN);
            calendar.addCategory(Intent.CATEGORY_APP_CALENDAR);
            calendar.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startActivity(calendar);
        } catch (ActivityNotFoundException e) {
            onLongClicks();
        }
    }

    public void onLongClicks() {
        // setShow(true) runs even when the window is already attached, so a repeated long click
        // re-shows the panel without adding a second window.
        viewCalendarBig.setShow(true);
        addViewBig();
    }

    private void addViewBig() {
        if (!isAdd) {
            // Because the flag is set first and cleared on failure, a failed add leaves the
            // control ready to try again.
            isAdd = true;
            try {
                manager.addView(viewCalendarBig, paramsBig);
            } catch (Exception e) {
                isAdd = false;
            }
        }
    }

    private void removeViewBig() {
        if (isAdd) {
            isAdd = false;
            try {
                // removeView throws if the view is not attached; that case is ignored because
                // isAdd is already false.
                manager.removeView(viewCalendarBig);
            } catch (Exception ignored) {
            }
        }
    }

    public void updateY(int y) {
        // Only the stored parameters change, since updateViewLayout is not called, so an attached
        // window keeps its place until it is added again.
        paramsBig.y = y;
    }
}
