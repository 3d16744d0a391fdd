/*
 * Builds the policy panel in code as a vertical stack: a centred title, the policy text inside a
 * scroll view, and a row of two equal buttons. The buttons only pass their taps on to the
 * PolicyResult given through setPolicyResult, so the panel keeps no accepted state of its own. All
 * padding, text sizes and button sizes come from the screen width, so the proportions match on
 * every device.
 */
package com.zentenix.phone.ios.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zentenix.phone.ios.R;
import com.zentenix.phone.ios.utils.OtherUtils;

/**
 * Policy panel inflated from activity_policy: a title, the scrolling policy text, and decline and
 * accept buttons. ActivityPolicy fades it in and out.
 */
public class ViewPolicy extends LinearLayout {
    private final ScrollView scrollView;
    /**
     * This must be set before the panel is shown, because the buttons call it without a null
     * check.
     */
    private PolicyResult policyResult;

    /**
     * The two-argument constructor lets layout inflation create the panel; every child is added
     * here in code.
     */
    public ViewPolicy(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.bg_layout_policy);
        // For example, w=1080 gives p=43 and buttons 120 px high.
        int w = OtherUtils.getWidthScreen(context);
        int p = w / 25;
        setPadding(p, p, p, p);
        TextW tvTitle = new TextW(context);
        tvTitle.setupText(600, 5f);
        tvTitle.setTextColor(Color.parseColor("#333333"));
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setText(R.string.terms_of_service);
        addView(tvTitle, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        TextW tvContent = new TextW(context);
        tvContent.setupText(400, 3.5f);
        tvContent.setTextColor(Color.parseColor("#454545"));
        // Half the panel padding above and below keeps the text clear of the title and the
        // buttons: 21 px at 1080.
        tvContent.setPadding(0, p / 2, 0, p / 2);
        tvContent.setText(R.string.content_policy_dialog);
        scrollView.addView(tvContent, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the text shrink and scroll so the buttons always stay on screen.
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout llButton = new LinearLayout(context);
        addView(llButton, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Buttons are added left to right, so decline sits to the left of accept.
        addButton(llButton, R.string.decline).setOnClickListener(v -> policyResult.onCancel());
        addButton(llButton, R.string.accept).setOnClickListener(v -> policyResult.onOk());
    }

    /**
     * Width 0 with weight 1 splits the row evenly between the buttons. Side margins of one
     * hundredth of the width (10 px at 1080) leave a 20 px gap between them. The view is returned
     * so the caller can attach its listener.
     */
    private TextW addButton(LinearLayout llButton, int text) {
        int w = OtherUtils.getWidthScreen(getContext());
        TextW tv = new TextW(getContext());
        tv.setupText(500, 4f);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundResource(R.drawable.sel_tv_policy);
        tv.setText(text);
        LayoutParams lp = new LayoutParams(0, w / 9, 1);
        lp.setMargins(w / 100, 0, w / 100, 0);
        llButton.addView(tv, lp);
        return tv;
    }

    public void setPolicyResult(PolicyResult policyResult) {
        this.policyResult = policyResult;
    }

    /**
     * Called before each fade-in, so the text always opens at its start.
     */
    public void show() {
        scrollView.scrollTo(0, 0);
    }

    /**
     * Neither method takes an argument, so the implementer learns only which button was tapped.
     */
    public interface PolicyResult {
        void onCancel();

        void onOk();
    }
}
