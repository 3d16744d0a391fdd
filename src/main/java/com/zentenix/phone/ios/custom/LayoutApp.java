/*
 * One horizontal row: an icon, a label taking the remaining width, and a toggle switch, all sized
 * as fractions of screen width. setApp fills the row for one ItemApplication and switch state, and
 * setStatusResult hands a listener to the switch, so the owner learns of toggles without touching
 * the child views.
 */
package com.zentenix.phone.ios.custom;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zentenix.phone.ios.item.ItemApplication;

public class LayoutApp extends LinearLayout {
    private final ImageView imIcon;
    private final TextW tvLabel;
    private final ViewSwitch viewSwitch;
    public LayoutApp(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int w = getResources().getDisplayMetrics().widthPixels;
        // At 1080 px wide: p = 43 px of margin, and the icon is 108 px square.
        int p = w * 4 / 100;
        int iconSize=w/10;
        imIcon = new ImageView(context);
        LayoutParams lpIcon = new LayoutParams(iconSize,iconSize);
        lpIcon.setMargins(p, p, p, p);
        addView(imIcon, lpIcon);
        tvLabel = new TextW(context);
        tvLabel.setPadding(0,0,p,0);
        tvLabel.setupText(400, 3.5f);
        tvLabel.setTextColor(Color.parseColor("#17222a"));
        tvLabel.setSingleLine();
        tvLabel.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 lets the label absorb whatever space the icon and switch leave,
        // and the single-line ellipsis trims long names instead of pushing the switch off the row.
        LayoutParams lpTitle = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        addView(tvLabel, lpTitle);
        int sizeViewSwitch=(int) (w*6.3f/100);
        viewSwitch=new ViewSwitch(context);
        // Keeps a 13.6:8.3 width-to-height ratio; at 1080 px the height is (int)68.04 = 68 and the
        // width is (int)(68*13.6/8.3) = 111.
        LayoutParams lpViewSwitch = new LayoutParams((int) (sizeViewSwitch * 13.6f / 8.3f), sizeViewSwitch);
        lpViewSwitch.setMargins(0,0,p,0);
        addView(viewSwitch, lpViewSwitch);
    }

    public void setApp(ItemApplication itemApplication, boolean status){
        viewSwitch.setStatus(status);
        // Glide's into() replaces any earlier request aimed at this ImageView, which matters when
        // a row is rebound to another app.
        Glide.with(getContext()).load(itemApplication.getDrawable()).into(imIcon);
        tvLabel.setText(itemApplication.getLabel());
    }

    public void setStatusResult(ViewSwitch.StatusResult statusResult) {
        viewSwitch.setStatusResult(statusResult);

    }
}
