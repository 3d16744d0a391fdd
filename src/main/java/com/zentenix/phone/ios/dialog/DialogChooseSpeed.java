/*
 * Shows a borderless dialog that lists three wind speed units as ViewSpeedItem rows. The row whose
 * unit matches the value stored through MyShare is marked as chosen. Picking a row saves its unit
 * back through MyShare, passes it to the OnWindResult given at construction, and then closes the
 * dialog. The caller is therefore told of the choice only after it has been saved.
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
import com.zentenix.phone.ios.utils.MyConst;
import com.zentenix.phone.ios.utils.MyShare;
import com.zentenix.phone.ios.utils.OtherUtils;

public class DialogChooseSpeed extends Dialog {
    /**
     * Receives the picked unit. It is called while the dialog is still showing, just before
     * cancel().
     */
    private final OnWindResult onItemClick;

    public DialogChooseSpeed(@NonNull Context context, OnWindResult onItemClick) {
        super(context);
        this.onItemClick = onItemClick;
        // A window feature must be requested before any content is set, so this runs in the
        // constructor and not after setContentView in onCreate. The transparent window background
        // leaves only the inner panel's own background visible.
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
        // The panel is 75% of the screen width, so 1080 px gives 810 px. Multiplying before
        // dividing keeps the integer result exact to the pixel.
        layoutContent.addView(layoutCenterContent, widthScreen * 75 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);

        setContentView(layoutContent);

        // On a 1080 px screen this is 43 px after integer division. It is used once vertically and
        // doubled horizontally.
        int padding = widthScreen / 25;

        layoutCenterContent.setBackground(OtherUtils.bgLayout(Color.parseColor("#f1ffffff"), padding));
        layoutCenterContent.setPadding(padding * 2, padding, padding * 2, padding);

        // Read once when the dialog is built, so changes made elsewhere while it is open are not
        // shown.
        int speed = MyShare.getWindSpeed(getContext());

        // If the stored speed is none of these, no row shows as selected.
        int[] itemValue = new int[]{MyConst.SPEED_KM, MyConst.SPEED_M, MyConst.SPEED_ML};

        // The bound of 3 matches the length of itemValue. Only the first row drops its divider.
        for (int i = 0; i < 3; i++) {
            ViewSpeedItem speedItem = new ViewSpeedItem(getContext());
            if (i == 0) {
                speedItem.goneDivider();
            }

            // The value is saved before the caller is notified, so a listener that reads MyShare
            // inside onItemClick already sees the new unit.
            speedItem.setData(itemValue[i], itemValue[i] == speed, value -> {
                MyShare.putWindSpeed(getContext(), value);
                onItemClick.onItemClick(value);
                cancel();
            });

            layoutCenterContent.addView(speedItem, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }
}
