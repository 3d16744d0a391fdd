/*
 * A tappable list row with a centred label, a check mark at the end shown when choose is true, and
 * a thin divider. setData labels the row with the wind speed text that MyShare gives for the mode,
 * and setTime with a time from MyShare.changeTime formatted by OtherUtils.makeTime. Both store the
 * mode and install a click listener that reports it to OnWindResult.
 */
package com.zentenix.phone.ios.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zentenix.phone.ios.R;
import com.zentenix.phone.ios.dialog.OnWindResult;
import com.zentenix.phone.ios.utils.MyShare;
import com.zentenix.phone.ios.utils.OtherUtils;

public class ViewSpeedItem extends RelativeLayout {
    private final TextW tv;
    private final ImageView vChoose;
    private final View vDivider;
    private int mode;

    public ViewSpeedItem(Context context) {
        super(context);

        int width = OtherUtils.getWidthScreen(context);

        tv = new TextW(context);
        // A fixed id lets the check mark's rules point at the label; it only needs to be unique
        // among this layout's children.
        tv.setId(123);
        tv.setTextColor(Color.BLACK);
        tv.setupText(500, 4.3F);
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int m = width / 35;
        // Vertical margins of width / 35 (30 on 1080) give the row its height around the text.
        layoutParams.setMargins(0, m, 0, m);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(tv, layoutParams);

        vChoose = new ImageView(context);
        vChoose.setImageResource(R.drawable.ic_choose);
        // Top and bottom alignment to the label make the check mark exactly as tall as the text.
        // Its width is width / 20, which is 54 on 1080.
        RelativeLayout.LayoutParams layoutParams1 = new LayoutParams(width / 20, LayoutParams.MATCH_PARENT);
        layoutParams1.addRule(RelativeLayout.ALIGN_TOP, tv.getId());
        layoutParams1.addRule(RelativeLayout.ALIGN_BOTTOM, tv.getId());
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_END);
        addView(vChoose, layoutParams1);

        vDivider = new View(context);
        vDivider.setBackgroundColor(Color.parseColor("#454545"));
        // The divider is 2 px tall, spans the full width and has no position rule, so it sits at
        // the row's top edge; goneDivider removes it from layout entirely.
        addView(vDivider, LayoutParams.MATCH_PARENT, 2);
    }

    public void goneDivider() {
        vDivider.setVisibility(GONE);
    }

    /**
     * onWindResult must be non-null, since the click lambda calls it without a check; each call
     * replaces the previous click listener.
     */
    public void setData(int mode, boolean choose, OnWindResult onWindResult) {
        this.mode = mode;
        if (choose) {
            vChoose.setVisibility(View.VISIBLE);
        } else {
            vChoose.setVisibility(View.GONE);
        }

        tv.setText(MyShare.getWindSpeedEnd(mode));
        // getMode() is read at click time, so the reported value is whatever mode the latest
        // setData or setTime stored.
        setOnClickListener(v->onWindResult.onItemClick(getMode()));
    }

    public void setTime(int mode, boolean choose, OnWindResult onWindResult) {
        this.mode = mode;
        if (choose) {
            vChoose.setVisibility(View.VISIBLE);
        } else {
            vChoose.setVisibility(View.GONE);
        }

        // The mode goes through MyShare.changeTime before formatting, so the label shows that
        // converted time, not the mode number.
        long time = MyShare.changeTime(mode);
        String s = OtherUtils.makeTime(getContext(), time);
        tv.setText(s);
        setOnClickListener(v->onWindResult.onItemClick(getMode()));
    }

    public int getMode() {
        return mode;
    }
}
