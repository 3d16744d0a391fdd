/*
 * Popup card that grows from a small collapsed shape to full size and shrinks back into it. The
 * constructor fixes the collapsed horizontal scale and starts the view collapsed and fully
 * transparent. The first layout derives the collapsed vertical scale from the laid-out height.
 * setShow animates between the two states, and a hide ends by making the view GONE and calling the
 * registered ViewHideResult.
 */
package com.zentenix.phone.ios.view_big;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.zentenix.phone.ios.custom.ViewHideResult;
import com.zentenix.phone.ios.utils.OtherUtils;

public class BaseViewBig extends RelativeLayout {
    private ViewHideResult viewHideResult;
    public void setViewHideResult(ViewHideResult viewHideResult) {
        this.viewHideResult = viewHideResult;
    }
    /**
     * Collapsed horizontal scale, fixed once at construction.
     */
    final float scaleX;
    /**
     * Collapsed vertical scale; it stays 0 until the first layout, so the view starts flat.
     */
    float scaleY;

    public BaseViewBig(Context context) {
        super(context);
        int width = OtherUtils.getWidthScreen(context);
        setBackground(OtherUtils.bgItemNotification(Color.BLACK, 6.5f * width / 100));
        // The computed card width is the screen width less twice a 2.6% margin truncated to whole
        // pixels, and the collapsed width is 2 × 8.7% + 29% of the screen; on a 1000 px screen
        // that is 948 and 464, so scaleX ≈ 0.49.
        float params = width - (int) (2.6f * width / 100) * 2f;
        float paramsDef = 8.7f * width / 100 * 2 + 29f * width / 100;

        scaleX = paramsDef / params;
        scaleY = 0f;
        // The pivot sits at half the computed width and at the top edge, so the card collapses
        // toward its top center.
        setPivotX(params / 2f);
        setPivotY(0f);

        setScaleX(scaleX);
        setScaleY(scaleY);
        setAlpha(0f);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only the first layout after construction sets this, so later layouts never change it; a
        // card 400 px tall on a 1000 px screen gets 87 / 400 ≈ 0.22.
        if (scaleY == 0) {
            int width = OtherUtils.getWidthScreen(getContext());
            scaleY = 8.7f * width / 100 / getHeight();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed, and only an ACTION_OUTSIDE event starts the hide.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) setShow(false);
        return true;
    }

    public void setShow(boolean isShow) {
        if (isShow) {
            setVisibility(View.VISIBLE);
            animate()
                    .scaleY(1f)
                    .scaleX(1f)
                    .alpha(1f)
                    .setDuration(400)
                    .setStartDelay(100)
                    .setInterpolator(new DecelerateInterpolator(2f))
                    .start();
        } else {
            animate()
                    .scaleY(scaleY)
                    .scaleX(scaleX)
                    .alpha(0f)
                    .setDuration(300)
                    .setInterpolator(new LinearInterpolator())
                    .withEndAction(() -> {
                        // The callback fires only after the shrink animation ends, once the card
                        // is GONE.
                        setVisibility(View.GONE);
                        viewHideResult.onRemoveView();
                    })
                    .start();
        }

    }

}
