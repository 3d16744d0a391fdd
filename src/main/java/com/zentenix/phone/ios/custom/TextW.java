/*
 * Text view whose typeface weight and pixel text size are set in one call, with the size scaled to
 * the screen width so text keeps the same proportion on any device.
 */
package com.zentenix.phone.ios.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.widget.TextView;

import com.zentenix.phone.ios.utils.OtherUtils;

/**
 * TextView whose weight and size are set together; the size is a percentage of the screen width.
 */
public class TextW extends TextView {

    public TextW(Context context) {
        super(context);
    }

    /**
     * Before P only two weights exist, so 600 and above is bold and anything lighter is normal.
     */
    public void setupText(int weight, float size) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From P the weight is passed straight through, so a value such as 500 gives a medium
            // face.
            setTypeface(Typeface.create(Typeface.SANS_SERIF, weight, false));
        } else {
            setTypeface(Typeface.create(Typeface.SANS_SERIF, weight >= 600 ? Typeface.BOLD : Typeface.NORMAL));
        }
        // The size is a percentage of the width: 4.2 on a 1080 px screen gives 1080 * 4.2 / 100 =
        // 45.36 px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size * OtherUtils.getWidthScreen(getContext()) / 100);
    }
}
