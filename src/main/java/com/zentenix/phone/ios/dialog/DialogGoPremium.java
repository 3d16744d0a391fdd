/*
 * Shows a notice panel that cannot be cancelled, with a one-line scrolling title, body text and a
 * single button below a thin divider. The only way out built here is tapping that button, which
 * calls GoPremiumResult.onDone and then closes the dialog. Every size comes from the display width
 * in pixels, so the panel, margins, button height and button text scale together with the screen.
 */
package com.zentenix.phone.ios.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.zentenix.phone.ios.R;
import com.zentenix.phone.ios.custom.TextW;
import com.zentenix.phone.ios.utils.OtherUtils;

public class DialogGoPremium extends BaseDialog {
    private final GoPremiumResult goPremiumResult;

    public DialogGoPremium(@NonNull Context context, GoPremiumResult goPremiumResult) {
        super(context);
        this.goPremiumResult = goPremiumResult;
        // With this off, the back key and touches outside the panel do not dismiss the dialog, so
        // onDone cannot be skipped by those routes.
        this.setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Width in raw pixels from display metrics. For example, 1080 gives a panel of 1080*72/100
        // = 777 px and padding of 43.
        int widthScreen = getContext().getResources().getDisplayMetrics().widthPixels;

        LinearLayout layoutContent = new LinearLayout(getContext());
        layoutContent.setGravity(Gravity.CENTER);

        LinearLayout layoutCenterContent = new LinearLayout(getContext());
        layoutCenterContent.setOrientation(LinearLayout.VERTICAL);
        layoutCenterContent.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutContent.addView(layoutCenterContent, widthScreen * 72 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);

        setContentView(layoutContent);

        int padding = widthScreen / 25;

        // The corner radius scales with screen width, so 1080 px gives 36.
        layoutCenterContent.setBackground(OtherUtils.bgLayout(Color.parseColor("#eaffffff"), widthScreen / 30F));

        TextW textTitle = new TextW(getContext());
        textTitle.setTextColor(Color.BLACK);
        textTitle.setupText(600, 4.3F);
        LinearLayout.LayoutParams paramsTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // With padding 43, the title gets 43*4/3 = 57 px above it and 43/6 = 7 px below, which
        // keeps it close to the body text.
        paramsTitle.setMargins(padding, padding * 4 / 3, padding, padding / 6);
        layoutCenterContent.addView(textTitle, paramsTitle);
        textTitle.setText(R.string.complete);
        // Single line, MARQUEE and setSelected(true) together let a long title scroll. A marquee
        // does not animate unless the view is selected.
        textTitle.setSingleLine();
        textTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textTitle.setSelected(true);

        TextW textContent = new TextW(getContext());
        textContent.setText(R.string.content_pro);
        textContent.setGravity(Gravity.CENTER_HORIZONTAL);
        textContent.setTextColor(Color.BLACK);
        textContent.setEllipsize(TextUtils.TruncateAt.END);
        textContent.setupText(400, 3.3F);
        LinearLayout.LayoutParams paramsTextContent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The top margin is zero, so the body sits directly under the title's 7 px gap. The 57 px
        // bottom margin spaces it from the divider.
        paramsTextContent.setMargins(padding, 0, padding, padding * 4 / 3);
        layoutCenterContent.addView(textContent, paramsTextContent);

        // A view 1 px tall with a translucent black fill serves as the separator line.
        layoutCenterContent.addView(vDivider(), LinearLayout.LayoutParams.MATCH_PARENT, 1);

        TextW textCancel = new TextW(getContext());
        // The id is set, but onClick here does not read it. Every tap on this view leads to
        // onDone.
        textCancel.setId(124);
        textCancel.setTextColor(Color.parseColor("#3478f6"));
        // The size is in raw pixels, at 4.3% of the width, so 1080 gives about 46.4 px. The other
        // texts are sized through setupText instead.
        textCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, widthScreen * 4.3F / 100F);
        textCancel.setText(R.string.cancel);
        textCancel.setOnClickListener(this::onClick);
        textCancel.setGravity(Gravity.CENTER);
        // The button height is 11.5% of the width, truncated by the int cast, so 1080 gives 124
        // px.
        layoutCenterContent.addView(textCancel, LinearLayout.LayoutParams.MATCH_PARENT, (int) (widthScreen * 11.5F / 100F));
    }


    /**
     * onDone runs before cancel(), so the caller acts while the dialog is still attached.
     */
    private void onClick(View view) {
        goPremiumResult.onDone();
        cancel();
    }

    private View vDivider() {
        View vDivider = new View(getContext());
        vDivider.setBackgroundColor(Color.parseColor("#30000000"));
        return vDivider;
    }

    /**
     * Has one method, called when the single button is tapped.
     */
    public interface GoPremiumResult {
        void onDone();
    }
}
