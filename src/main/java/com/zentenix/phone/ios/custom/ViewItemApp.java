/*
 * Row pairing a title that takes the spare width with a grant button on its right, padded by a
 * twenty-fifth of the screen width. setTextContent takes a string resource id. setOnGrantClick
 * attaches its handler to the button alone, not to the whole row. setStatus marks the state only
 * by dimming the button.
 */
package com.zentenix.phone.ios.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.zentenix.phone.ios.R;
import com.zentenix.phone.ios.utils.OtherUtils;

public class ViewItemApp extends LinearLayout
{
    private final TextW tvTitle;
    private final TextW tvRequest;
    public ViewItemApp(Context context)
    {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // At 1080 px: p = 43, giving 43 px side padding and 21 px top and bottom.
        int p=OtherUtils.getWidthScreen(context)/25;
        setPadding(p,p/2,p,p/2);
        tvTitle=new TextW(context);
        tvTitle.setupText(400,4.5f);
        tvTitle.setTextColor(Color.parseColor("#333333"));
        addView(tvTitle,new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,1));

        tvRequest=new TextW(context);
        tvRequest.setPadding(p,p/4,p,p/4);
        tvRequest.setupText(400,4.5f);
        tvRequest.setTextColor(Color.WHITE);
        tvRequest.setBackgroundResource(R.drawable.sel_tv_action_ads);
        tvRequest.setText(R.string.grant);
        addView(tvRequest,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    }
    public void setTextContent(int r)
    {
        tvTitle.setText(r);
    }
    /**
     * Passing true dims the button to 40% but leaves it clickable; any gating on that state is up
     * to the click handler.
     */
    public void setStatus(boolean s)
    {
        if(s)
            tvRequest.setAlpha(0.4f);
        else
            tvRequest.setAlpha(1f);
    }
    public void setOnGrantClick(View.OnClickListener onClickListener)
    {
        tvRequest.setOnClickListener(onClickListener);
    }
}
