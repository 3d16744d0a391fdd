/*
 * Builds the same borderless, centred panel as the speed chooser, but lists ten rows for the
 * indices 0 to 9. It marks the row equal to the time value stored through MyShare. Choosing a row
 * stores that index, passes it to the OnWindResult callback and closes the dialog.
 */
package com.zentenix.phone.ios.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.zentenix.phone.ios.custom.ViewSpeedItem;
import com.zentenix.phone.ios.utils.MyShare;
import com.zentenix.phone.ios.utils.OtherUtils;

public class DialogChooseTime extends Dialog {
    /**
     * Receives the chosen index after it has been stored.
     */
    private final OnWindResult onItemClick;

    public DialogChooseTime(@NonNull Context context, OnWindResult onItemClick) {
        super(context);
        this.onItemClick = onItemClick;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int widthScreen = OtherUtils.getWidthScreen(getContext());

        LinearLayout layoutContent = new LinearLayout(getContext());
        layoutContent.setGravity(Gravity.CENTER);

        LinearLayout layoutCenterContent = new LinearLayout(getContext());
        layoutCenterContent.setOrientation(LinearLayout.VERTICAL);
        layoutCenterContent.setGravity(Gravity.CENTER_HORIZONTAL);
        // The sizing is the same as in the speed chooser: 75% of the width, and padding of width /
        // 25.
        layoutContent.addView(layoutCenterContent, widthScreen * 75 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);

        setContentView(layoutContent);

        int padding = widthScreen / 25;

        layoutCenterContent.setBackground(OtherUtils.bgLayout(Color.parseColor("#f1ffffff"), padding));
        layoutCenterContent.setPadding(padding * 2, padding, padding * 2, padding);

        // The row index doubles as the stored value. If 3 was saved, the fourth row is marked; a
        // stored value outside 0–9 leaves every row unmarked.
        int time = MyShare.getTimeShowDynamic(getContext());

        // Only the first of the ten rows hides its divider.
        for (int i = 0; i < 10; i++) {
            ViewSpeedItem speedItem = new ViewSpeedItem(getContext());
            if (i == 0) {
                speedItem.goneDivider();
            }

            // The order is store, then callback, then cancel(), so the listener runs while the
            // dialog is still attached.
            speedItem.setTime(i, i == time, value -> {
                MyShare.putTimeShowDynamic(getContext(), value);
                onItemClick.onItemClick(value);
                cancel();
            });

            layoutCenterContent.addView(speedItem, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }
}
