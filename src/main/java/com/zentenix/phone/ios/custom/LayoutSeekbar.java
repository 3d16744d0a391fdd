/*
 * Titled stepper slider: a title sits above a ViewProgress flanked by down and up buttons. Drags
 * on the progress view are relayed to the single external listener with this LayoutSeekbar as the
 * source. Each button press moves the position by one within 0..max and then reports
 * onChangeProgress followed by onUp, without an onDown. setData has to run first to set max and
 * position, and the listener must be set before any interaction. The stored title resource id lets
 * one shared listener tell several bars apart through getTitle.
 */
package com.zentenix.phone.ios.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zentenix.phone.ios.R;
import com.zentenix.phone.ios.utils.OtherUtils;

public class LayoutSeekbar extends LinearLayout {
    private final TextW tvTitle;
    private int title;
    private OnSeekBarChangeListener onSeekBarChangeListener;
    private final ViewProgress pr;

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
        this.onSeekBarChangeListener = onSeekBarChangeListener;
    }

    public LayoutSeekbar(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int w = OtherUtils.getWidthScreen(context);
        int p = w / 30;
        // At 1080 px: padding 36, the buttons are 129 px square, and the bar is 108 px tall.
        int h = w * 12 / 100;
        tvTitle = new TextW(context);
        tvTitle.setupText(400, 3.8f);
        tvTitle.setTextColor(Color.parseColor("#353535"));
        tvTitle.setSingleLine();
        tvTitle.setPadding(p, p, p, 0);
        addView(tvTitle, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LinearLayout layoutChoose = new LinearLayout(context);
        layoutChoose.setOrientation(HORIZONTAL);
        layoutChoose.setGravity(Gravity.CENTER_VERTICAL);
        addView(layoutChoose, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        pr = new ViewProgress(context);
        ImageView imgD = new ImageView(context);
        imgD.setPadding(p, p, p, p);
        imgD.setImageResource(R.drawable.ic_down);
        imgD.setOnClickListener(v -> {
            long pos=pr.getPos();
            // The lower bound is 0; a press at 0 changes nothing and sends no callbacks.
            if(pos>0) {
                pos--;
                pr.setPos(pos);
                onSeekBarChangeListener.onChangeProgress(this,pos);
                onSeekBarChangeListener.onUp(this,pos);
            }
        });
        layoutChoose.addView(imgD, h, h);
        // Relays every event, swapping the source view for LayoutSeekbar.this so the owner never
        // sees the inner ViewProgress.
        pr.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onDown() {
                onSeekBarChangeListener.onDown();
            }

            @Override
            public void onChangeProgress(View v, long progress) {
                onSeekBarChangeListener.onChangeProgress(LayoutSeekbar.this,progress);
            }

            @Override
            public void onUp(View v, long progress) {
                onSeekBarChangeListener.onUp(LayoutSeekbar.this,progress);
            }
        });
        layoutChoose.addView(pr, new LayoutParams(0, w / 10, 1));
        ImageView imgU = new ImageView(context);
        imgU.setPadding(p, p, p, p);
        imgU.setImageResource(R.drawable.ic_up);
        imgU.setOnClickListener(v -> {
            long pos=pr.getPos();
            // The upper bound is max inclusive: with max 10 and pos 9, one press gives 10, and a
            // further press does nothing.
            if(pos<pr.getMax()) {
                pos++;
                pr.setPos(pos);
                onSeekBarChangeListener.onChangeProgress(this,pos);
                onSeekBarChangeListener.onUp(this,pos);
            }
        });
        layoutChoose.addView(imgU, h, h);
    }

    public void setData(int title, long max, long pos) {
        this.title = title;
        tvTitle.setText(title);
        pr.setMax(max);
        pr.setPos(pos);
    }

    /**
     * Unlike the buttons, this method sends no listener callbacks of its own.
     */
    public void resetProgress() {
        pr.setPos(0);
    }

    /**
     * Returns the string resource id last passed to setData, or 0 if setData has not run.
     */
    public int getTitle() {
        return title;
    }
}
