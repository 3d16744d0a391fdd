/*
 * Calendar event card built on the collapsible base popup. It shows a red date line with the
 * event's time range at its end, a colored bar, then a title and a grey description of up to two
 * lines each. setEvent fills these views from an ItemEvent: it formats the start date as day and
 * month name, and the time either as start and end hours and minutes or as the all-day string when
 * the event is flagged all day.
 */
package com.zentenix.phone.ios.view_big;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.zentenix.phone.ios.R;
import com.zentenix.phone.ios.custom.TextW;
import com.zentenix.phone.ios.item.ItemEvent;
import com.zentenix.phone.ios.utils.OtherUtils;

import java.util.Calendar;

public class ViewCalendar extends BaseViewBig {
    private final TextW tvDay;
    private final View vColor;
    private final TextW tvTime;
    private final TextW tvTitle;
    private final TextW tvDec;

    public ViewCalendar(Context context) {
        super(context);
        int width = OtherUtils.getWidthScreen(context);
        int padding = 4 * width / 100;
        setBackground(OtherUtils.bgItemNotification(Color.BLACK, 6.5f * width / 100));
        tvDay = new TextW(context);
        // Fixed ids let the RelativeLayout rules refer to sibling views; the START_OF rule names
        // tvTime's id 1002, which RelativeLayout resolves at layout time even though tvTime is
        // added later, so the date text stops before the time.
        tvDay.setId(1000);
        tvDay.setupText(600, 4.3f);
        tvDay.setTextColor(Color.parseColor("#ef5350"));
        LayoutParams paramsTvDay = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        paramsTvDay.setMargins(padding, padding, padding, padding / 2);
        paramsTvDay.addRule(RelativeLayout.START_OF, 1002);
        addView(tvDay, paramsTvDay);

        vColor = new View(context);
        vColor.setId(1001);
        // The bar is half the padding tall; its drawable is set per event in setEvent.
        LayoutParams paramsVColor = new LayoutParams(LayoutParams.MATCH_PARENT, padding / 2);
        paramsVColor.setMargins(padding / 2, 0, padding / 2, 0);
        paramsVColor.addRule(RelativeLayout.BELOW, tvDay.getId());
        addView(vColor, paramsVColor);

        tvTime = new TextW(context);
        tvTime.setId(1002);
        tvTime.setupText(400, 4f);
        tvTime.setTextColor(Color.WHITE);
        LayoutParams paramsTvTime = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Bottom-aligned with the date line, so the time sits in the same row as the date, at the
        // card's end edge.
        paramsTvTime.addRule(RelativeLayout.ALIGN_BOTTOM, tvDay.getId());
        paramsTvTime.addRule(RelativeLayout.ALIGN_PARENT_END);
        paramsTvTime.setMargins(0, 0, padding, 0);
        addView(tvTime, paramsTvTime);

        tvTitle = new TextW(context);
        tvTitle.setId(1003);
        tvTitle.setupText(400, 4f);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setMaxLines(2);
        LayoutParams paramsTvTitle = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        paramsTvTitle.setMargins(padding, padding / 2, padding, padding / 10);
        paramsTvTitle.addRule(RelativeLayout.BELOW, vColor.getId());
        addView(tvTitle, paramsTvTitle);

        // No id is set because no other view is positioned relative to this one.
        tvDec = new TextW(context);
        tvDec.setupText(300, 4f);
        tvDec.setTextColor(Color.parseColor("#cccccc"));
        tvDec.setMaxLines(2);
        LayoutParams paramsTvDec = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        paramsTvDec.setMargins(padding, 0, padding, padding);
        paramsTvDec.addRule(RelativeLayout.BELOW, tvTitle.getId());
        addView(tvDec, paramsTvDec);
    }

    public void setEvent(ItemEvent event) {
        int widthScreen = OtherUtils.getWidthScreen(getContext());
        int padding = 4 * widthScreen / 100;
        // Padding is recomputed from the screen width exactly as in the constructor, so the bar
        // drawable gets the same padding / 2 size as the bar's height.
        vColor.setBackground(OtherUtils.bgLayout(event.getColor(), padding / 2f));
        tvTitle.setText(event.getTitle());
        tvDec.setText(event.getDescription());

        Calendar calendar = Calendar.getInstance();
        // One Calendar is reused: it holds the start time for the date and the start hour, and it
        // moves to the end time only in the timed branch.
        calendar.setTimeInMillis(event.getStartDate());
        String day = calendar.get(Calendar.DATE) + " - " + OtherUtils.monthToString(getContext(), calendar.get(Calendar.MONTH));
        tvDay.setText(day);
        // Only the value 1 means all day; any other value shows a time range.
        if (event.getAllDay() == 1) {
            tvTime.setText(R.string.all_day);
        } else {
            // HOUR_OF_DAY gives 24-hour values printed without padding, so an event from 9:05 to
            // 14:30 gets hours 9 and 14.
            int hourStart = calendar.get(Calendar.HOUR_OF_DAY);
            String minStart = OtherUtils.setNum(calendar.get(Calendar.MINUTE));

            calendar.setTimeInMillis(event.getEndDate());
            int hourEnd = calendar.get(Calendar.HOUR_OF_DAY);
            String minEnd = OtherUtils.setNum(calendar.get(Calendar.MINUTE));
            // Only the end's hours and minutes are shown, not its date.
            tvTime.setText(hourStart + ":" + minStart + " - " + hourEnd + ":" + minEnd);
        }
    }
}
