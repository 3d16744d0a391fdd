/*
 * A horizontal settings row: an icon, a label of up to two lines, then either one rounded text
 * button from addOneButton or a two-image toggle from addImage, all sized from the screen width.
 * The toggle keeps the chosen side in left, repaints both halves through check(), and reports each
 * tap to a CompoundButton.OnCheckedChangeListener with a null button and true when the first image
 * was tapped. setData only fills the icon and label, so it can be called before or after a control
 * is added.
 */
package com.zentenix.phone.ios.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zentenix.phone.ios.R;
import com.zentenix.phone.ios.utils.OtherUtils;

public class ViewLine extends LinearLayout {
    /**
     * Button size is 18% by 8% of screen width, and each toggle half gets width / 2, so both
     * halves together cover the button's footprint; on 1080 that is 194 by 86, with halves of 97.
     */
    private final int width, height;
    private final ImageView imIcon;
    private final TextW tv;
    private ImageView[] imageViews;
    private boolean left;
    private CompoundButton.OnCheckedChangeListener listener;

    public ViewLine(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int w = OtherUtils.getWidthScreen(context);
        int p = w / 20;
        int m = w * 2 / 100;
        setPadding(0, m, 0, m);
        height = w * 8 / 100;
        width = w * 18 / 100;

        imIcon = new ImageView(context);
        // The icon box is 16% by 6% of screen width with padding p = w / 20 on the left and three
        // quarters of p on the right; on 1080 that is 172 by 64, padded 54 and 40.
        imIcon.setPadding(p, 0, p * 3 / 4, 0);
        addView(imIcon, w * 16 / 100, w * 6 / 100);

        tv = new TextW(context);
        tv.setupText(400, 3.8F);
        tv.setTextColor(Color.parseColor("#454545"));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setLines(2);
        // Zero width with weight 1 lets the label take whatever the icon and any trailing button
        // or toggle leave, so added controls keep their fixed size.
        addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    public void setData(int icon, int title) {
        imIcon.setImageResource(icon);
        tv.setText(title);
    }

    public TextW addOneButton(OnClickListener onClickListener) {
        int w = OtherUtils.getWidthScreen(getContext());
        TextW textW = new TextW(getContext());
        textW.setupText(400, 3.0F);
        textW.setSingleLine();
        textW.setTextColor(Color.parseColor("#454545"));
        textW.setGravity(Gravity.CENTER);
        textW.setBackgroundResource(R.drawable.bg_button_setting);
        LinearLayout.LayoutParams params = new LayoutParams(width, height);
        int p = w / 20;
        // Margins of w / 20 (54 on 1080) on both sides keep the button off the label and the row's
        // end.
        params.setMargins(p, 0, p, 0);
        addView(textW, params);
        textW.setOnClickListener(onClickListener);
        return textW;
    }

    /**
     * check() runs last so the starting highlight matches the left argument before any tap; the
     * listener is not called for this initial state.
     */
    public void addImage(int iconLeft, int iconRight, boolean left, CompoundButton.OnCheckedChangeListener listener) {
        this.left = left;
        this.listener = listener;
        int w = OtherUtils.getWidthScreen(getContext());
        int p = w / 100;

        imageViews = new ImageView[2];
        imageViews[0] = new ImageView(getContext());
        imageViews[0].setImageResource(iconLeft);
        imageViews[0].setOnClickListener(this::onClick);
        imageViews[0].setPadding(p, p, p, p);
        LinearLayout.LayoutParams params = new LayoutParams(width / 2, height);
        int m = w / 20;
        // Only the outer sides get a margin, so the two halves touch and read as one segmented
        // control.
        params.setMargins(m, 0, 0, 0);
        addView(imageViews[0], params);

        imageViews[1] = new ImageView(getContext());
        imageViews[1].setImageResource(iconRight);
        imageViews[1].setOnClickListener(this::onClick);
        imageViews[1].setPadding(p, p, p, p);
        LinearLayout.LayoutParams params1 = new LayoutParams(width / 2, height);
        params1.setMargins(0, 0, m, 0);
        addView(imageViews[1], params1);

        check();
    }

    /**
     * The chosen half gets a white tint on a "choose" background and the other a gray tint on a
     * plain one; imageViews must already exist, so this only works after addImage.
     */
    private void check() {
        if (left) {
            imageViews[0].setColorFilter(Color.WHITE);
            imageViews[1].setColorFilter(Color.parseColor("#454545"));
            imageViews[0].setBackgroundResource(R.drawable.bg_left_choose_setting);
            imageViews[1].setBackgroundResource(R.drawable.bg_right_setting);
        } else {
            imageViews[0].setColorFilter(Color.parseColor("#454545"));
            imageViews[1].setColorFilter(Color.WHITE);
            imageViews[0].setBackgroundResource(R.drawable.bg_left_setting);
            imageViews[1].setBackgroundResource(R.drawable.bg_right_choose_setting);
        }
    }

    private void onClick(View v) {
        // The listener fires before the repaint and receives null because no CompoundButton
        // exists; tapping the already chosen side still calls it with the same value.
        left = v == imageViews[0];
        if (listener != null) listener.onCheckedChanged(null, left);
        check();
    }
}
