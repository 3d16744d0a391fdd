/*
 * Draws a two-state switch without a framework switch. setStatus stores the flag and swaps the
 * track background, and onDraw places the thumb from that flag. A tap flips the flag and then
 * reports it through StatusResult; setStatus called from code reports nothing.
 */
package com.zentenix.phone.ios.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.zentenix.phone.ios.R;

/**
 * On/off switch: the track is the background and the round thumb sits at the left when off and
 * at the right when on. Only a tap reports the new state.
 */
public class ViewSwitch extends View {
    private final Drawable thumb;
    private boolean status;
    /**
     * This must be set before the first tap, because the click handler calls it without a null
     * check.
     */
    private StatusResult statusResult;

    public ViewSwitch(Context context) {
        super(context);
        thumb = context.getDrawable(R.drawable.ic_thumb_switch);
        // It starts off, so the off track shows even before any setStatus call.
        setStatus(false);
        setOnClickListener(v -> {
            // The state flips before the callback runs, so the listener receives the new value.
            setStatus(!status);
            statusResult.onSwitchResult(status);
        });
    }

    public void setStatusResult(StatusResult statusResult) {
        this.statusResult = statusResult;
    }

    public void setStatus(boolean status) {
        this.status = status;
        setBackgroundResource(status ? R.drawable.ic_bg_switch_on : R.drawable.ic_bg_switch_off);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The thumb is a square as high as the view.
        int h = getHeight();
        // When on, the thumb's left edge is the width minus the height: a 111 x 68 view draws it
        // from x = 43 to 111.
        int x = status ? getWidth() - h : 0;
        thumb.setBounds(x, 0, x + h, h);
        thumb.draw(canvas);
    }

    public interface StatusResult {
        void onSwitchResult(boolean status);
    }
}
