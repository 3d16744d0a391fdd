/*
 * Builds a settings row in code. A horizontal row fills the layout and holds a fixed-size square
 * icon and a title that takes the leftover width. addNext and addSwitch append to the end of that
 * same row, so a control added first sits nearer the title. setStatus works only after addSwitch
 * has created the switch.
 */
package com.zentenix.phone.ios.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zentenix.phone.ios.R;
import com.zentenix.phone.ios.utils.OtherUtils;

/**
 * Settings row: icon and title, then a next arrow or a switch, with a divider along the bottom.
 * The height comes from the caller; the other sizes are fractions of the screen width.
 */
public class ViewItem extends RelativeLayout {
    private final LinearLayout llItem;
    private final ImageView imIcon;
    private final TextW tvTitle;
    private final View vDivider;
    /**
     * Set only by addSwitch, so it stays null on rows without a switch.
     */
    private ViewSwitch viewSwitch;

    public ViewItem(Context context) {
        super(context);
        setBackgroundResource(R.drawable.sel_item_main);
        // For example, w=1080 gives p=36 and a 77 px icon.
        int w = OtherUtils.getWidthScreen(context);
        int p = w / 30;
        int icon = w / 14;
        llItem = new LinearLayout(context);
        llItem.setGravity(Gravity.CENTER_VERTICAL);
        llItem.setPadding(p, 0, p, 0);
        addView(llItem, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imIcon = new ImageView(context);
        llItem.addView(imIcon, icon, icon);
        tvTitle = new TextW(context);
        tvTitle.setupText(400, 4.2f);
        tvTitle.setTextColor(Color.parseColor("#333333"));
        tvTitle.setSingleLine();
        tvTitle.setPadding(p, 0, p, 0);
        // Width 0 with weight 1 gives the title whatever the icon and trailing views leave, so a
        // long title is cut to one line instead of pushing the arrow or switch off the row.
        llItem.addView(tvTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        vDivider = new View(context);
        vDivider.setBackgroundColor(Color.parseColor("#e0e0e0"));
        // The divider starts under the title, not under the icon.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        // The left margin is the row padding, the icon and the title's left padding: at 1080 wide
        // that is 36 * 2 + 77 = 149 px. The line is a fixed 2 px high and is not scaled.
        lp.setMargins(p * 2 + icon, 0, 0, 0);
        addView(vDivider, lp);
    }

    /**
     * Both arguments are resource ids, one for a drawable and one for a string.
     */
    public void setItem(int icon, int title) {
        imIcon.setImageResource(icon);
        tvTitle.setText(title);
    }

    public void addNext() {
        // The arrow is a square one twentieth of the screen width, 54 px at 1080.
        int s = OtherUtils.getWidthScreen(getContext()) / 20;
        ImageView imNext = new ImageView(getContext());
        imNext.setImageResource(R.drawable.ic_item_next_main);
        llItem.addView(imNext, s, s);
    }

    /**
     * As in ViewLine, the listener gets null as the button argument, so only the boolean carries
     * information. The switch keeps LayoutApp's 13.6:8.3 width-to-height ratio.
     */
    public void addSwitch(CompoundButton.OnCheckedChangeListener listener, boolean status) {
        // The height is 6.3% of the width, so 1080 gives 68 px and a width of 68 * 13.6 / 8.3 =
        // 111 px.
        int h = (int) (OtherUtils.getWidthScreen(getContext()) * 6.3f / 100);
        viewSwitch = new ViewSwitch(getContext());
        viewSwitch.setStatus(status);
        viewSwitch.setStatusResult(s -> listener.onCheckedChanged(null, s));
        llItem.addView(viewSwitch, (int) (h * 13.6f / 8.3f), h);
    }

    /**
     * Only for rows with a switch; the listener is not called.
     */
    public void setStatus(boolean status) {
        viewSwitch.setStatus(status);
    }

    /**
     * GONE rather than INVISIBLE, so the line also gives up its 2 px.
     */
    public void goneDivider() {
        vDivider.setVisibility(GONE);
    }
}
