/*
 * A feature preview row split by weight into six parts: four for the icon and bold label, one for
 * a fixed support mark, and one for a mark that setStatus switches between supported and
 * not-supported drawables. Sizes come from the display width in pixels.
 */
package com.zentenix.phone.ios.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zentenix.phone.ios.R;

public class ViewLinePreview extends LinearLayout {
    private final TextW tv;
    private final ImageView im, imBasic;

    public ViewLinePreview(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // With a weight sum of 6, the label block gets two thirds of the row and each mark one
        // sixth, whatever the children's own widths.
        setWeightSum(6);
        setGravity(Gravity.CENTER_VERTICAL);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int p = width * 3 / 100;

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(linearLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 4));

        im = new ImageView(context);
        // The icon is a square of width / 10 padded by p * 10 / 12; on 1080 that is 108 with 26 of
        // padding per side, leaving 56 for the drawable, with margins of 16.
        int p1 = p * 10 / 12;
        im.setPadding(p1, p1, p1, p1);
        int s = width / 10;
        LinearLayout.LayoutParams params2 = new LayoutParams(s, s);
        int m = p / 2;
        params2.setMargins(m, 0, m, 0);
        linearLayout.addView(im, params2);
        tv = new TextW(context);
        // The label wraps its content inside the four-part block, so a long title is not given a
        // weight and can be squeezed by the icon's fixed size.
        tv.setupText(600, 3.3F);
        tv.setTextColor(Color.BLACK);
        linearLayout.addView(tv, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        ImageView imView = new ImageView(context);
        imView.setImageResource(R.drawable.ic_support);
        int h = width / 30;
        // Both marks are width / 30 tall (36 on 1080). Their width comes from the weight.
        addView(imView, new LinearLayout.LayoutParams(0, h, 1));
        imBasic = new ImageView(context);
        addView(imBasic, new LinearLayout.LayoutParams(0, h, 1));
    }

    /**
     * All three arguments are resource ids; only the second mark changes, while the first always
     * shows ic_support.
     */
    public void setStatus(boolean support, int title, int icon) {
        tv.setText(title);
        if (support){
            imBasic.setImageResource(R.drawable.ic_support);
        }else {
            imBasic.setImageResource(R.drawable.ic_not_support);
        }
        im.setImageResource(icon);
    }
}
