/*
 * Shows a loading panel inflated from dialog_load on a rounded, almost opaque white background.
 * The text comes from the constructor, or from onShowDialog, which also shows the dialog. onStart
 * starts a one-second endless spin of the picture each time the dialog appears.
 */
package com.zentenix.phone.ios.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zentenix.phone.ios.R;
import com.zentenix.phone.ios.utils.OtherUtils;

/**
 * Small loading dialog: a turning picture above a line of text.
 */
public class DialogLoad extends BaseDialog {
    private final ImageView imLoad;
    private final TextView tvLoading;

    public DialogLoad(@NonNull Context context) {
        // A null text leaves the label empty until onShowDialog sets one.
        this(context, null);
    }

    public DialogLoad(@NonNull Context context, String text) {
        super(context);
        View view = getLayoutInflater().inflate(R.layout.dialog_load, null);
        view.setBackground(OtherUtils.bgLayout(Color.parseColor("#f1ffffff"), OtherUtils.getWidthScreen(context) / 30f));
        // Centred by gravity, so the panel sits in the middle whatever size the window takes.
        setContentView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        imLoad = findViewById(R.id.im_load);
        tvLoading = findViewById(R.id.tv_loading);
        tvLoading.setText(text);
    }

    /**
     * Runs on every show, so the picture turns again after the dialog was cancelled and reopened.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // The pivot is at half the view's own width and height, so the picture turns about its
        // centre.
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn per second, repeated forever; the linear interpolator keeps the speed even
        // so the turn never eases at its ends.
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        imLoad.startAnimation(animation);
    }

    /**
     * Takes a string resource id; the text is set before show, so the dialog never appears with
     * the old label.
     */
    public void onShowDialog(int textRes) {
        tvLoading.setText(textRes);
        show();
    }
}
