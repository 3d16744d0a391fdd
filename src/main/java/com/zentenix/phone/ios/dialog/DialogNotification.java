/*
 * Shows a confirm-style panel built from string resource ids: a title, a body, an action button
 * and a Cancel button, with a 1 px divider above each button. The action label is R.string.allow
 * unless the second constructor supplies one, and the label R.string.delete is drawn in red. Both
 * buttons share one click handler that tells them apart by view id. The handler calls onAction or
 * onCancel on the optional DialogResult, and closes the dialog in either case.
 */
package com.zentenix.phone.ios.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.zentenix.phone.ios.R;
import com.zentenix.phone.ios.custom.TextW;
import com.zentenix.phone.ios.utils.OtherUtils;

public class DialogNotification extends BaseDialog {
    private final DialogResult dialogResult;
    /**
     * All three hold string resource ids, not text. They are passed to setText in onCreate, so
     * each must name an existing string resource.
     */
    private final int title, content, action;

    /**
     * Use this form for the default action label, R.string.allow.
     */
    public DialogNotification(@NonNull Context context, int title, int content, DialogResult dialogResult) {
        super(context);
        this.dialogResult = dialogResult;
        this.title = title;
        this.content = content;
        this.action = R.string.allow;
    }

    /**
     * Use this form to choose the action label. For example, R.string.delete marks a destructive
     * action and is drawn in red.
     */
    public DialogNotification(@NonNull Context context, int title, int content, int action, DialogResult dialogResult) {
        super(context);
        this.dialogResult = dialogResult;
        this.title = title;
        this.content = content;
        this.action = action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sizes follow the display width in pixels. At 1080 px the panel is 777 px wide and
        // padding is 43.
        int widthScreen = getContext().getResources().getDisplayMetrics().widthPixels;

        LinearLayout layoutContent = new LinearLayout(getContext());
        layoutContent.setGravity(Gravity.CENTER);

        LinearLayout layoutCenterContent = new LinearLayout(getContext());
        layoutCenterContent.setOrientation(LinearLayout.VERTICAL);
        layoutCenterContent.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutContent.addView(layoutCenterContent, widthScreen * 72 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);

        setContentView(layoutContent);

        int padding = widthScreen / 25;

        // The background's size argument comes from OtherUtils.getWidthScreen, not from display
        // metrics, divided by 30 as a float.
        layoutCenterContent.setBackground(OtherUtils.bgLayout(Color.parseColor("#eaffffff"), OtherUtils.getWidthScreen(getContext()) / 30F));

        TextW textTitle = new TextW(getContext());
        textTitle.setupText(600, 4.3F);
        textTitle.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams paramsTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsTitle.setMargins(padding, padding * 4 / 3, padding, padding / 6);
        layoutCenterContent.addView(textTitle, paramsTitle);
        textTitle.setText(title);
        textTitle.setSingleLine();
        textTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textTitle.setSelected(true);

        TextW textContent = new TextW(getContext());
        textContent.setText(content);
        textContent.setGravity(Gravity.CENTER_HORIZONTAL);
        textContent.setTextColor(Color.BLACK);
        textContent.setEllipsize(TextUtils.TruncateAt.END);
        textContent.setupText(400, 3.3F);
        LinearLayout.LayoutParams paramsTextContent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsTextContent.setMargins(padding, 0, padding, padding * 4 / 3);
        layoutCenterContent.addView(textContent, paramsTextContent);

        layoutCenterContent.addView(vDivider(), LinearLayout.LayoutParams.MATCH_PARENT, 1);

        TextW textAction = new TextW(getContext());
        // onClick checks for id 123 to route a tap to onAction. Any other id, including 124 on the
        // Cancel button, goes to onCancel.
        textAction.setId(123);
        textAction.setTextColor(Color.parseColor("#3478f6"));
        textAction.setupText(600, 4.3F);
        textAction.setText(action);
        textAction.setOnClickListener(this::onClick);
        textAction.setGravity(Gravity.CENTER);
        layoutCenterContent.addView(textAction, LinearLayout.LayoutParams.MATCH_PARENT, (int) (widthScreen * 11.5F / 100F));

        // The check compares resource ids, so only the exact R.string.delete id turns red. It runs
        // after the blue color is set, so the red replaces it.
        if (action == R.string.delete) {
            textAction.setTextColor(Color.parseColor("#E44848"));
        }

        // A second divider separates the action button from Cancel, matching the one above the
        // action.
        layoutCenterContent.addView(vDivider(), LinearLayout.LayoutParams.MATCH_PARENT, 1);

        TextW textCancel = new TextW(getContext());
        textCancel.setId(124);
        textCancel.setTextColor(Color.parseColor("#3478f6"));
        textCancel.setupText(400, 4.3F);
        textCancel.setText(R.string.cancel);
        textCancel.setOnClickListener(this::onClick);
        textCancel.setGravity(Gravity.CENTER);
        layoutCenterContent.addView(textCancel, LinearLayout.LayoutParams.MATCH_PARENT, (int) (widthScreen * 11.5F / 100F));
    }

    /**
     * A null dialogResult is allowed. The dialog still closes, but no one is notified.
     */
    private void onClick(View view) {
        if (dialogResult != null) {
            if (view.getId() == 123) {
                dialogResult.onAction();
            } else dialogResult.onCancel();
        }
        cancel();
    }

    private View vDivider() {
        View vDivider = new View(getContext());
        vDivider.setBackgroundColor(Color.parseColor("#30000000"));
        return vDivider;
    }
}
