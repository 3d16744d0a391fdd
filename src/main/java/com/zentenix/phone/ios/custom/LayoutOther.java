/*
 * Card listing secondary actions under a title: an optional premium entry, then guide, other apps,
 * rate and policy rows. Each row is a ViewItem one seventh of the screen width tall. The premium
 * row is built only when RmSave.getPay reports unpaid at construction. onResume hides that row
 * once payment is recorded, so the owner needs to call it on returning to the screen, for example
 * after the premium activity closes.
 */
package com.zentenix.phone.ios.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.zentenix.phone.ios.ActivityPremium;
import com.zentenix.phone.ios.R;
import com.zentenix.phone.ios.dialog.RateDialog;
import com.zentenix.phone.ios.rm.utils.RmSave;
import com.zentenix.phone.ios.utils.ActionUtils;
import com.zentenix.phone.ios.utils.MyConst;
import com.zentenix.phone.ios.utils.OtherUtils;

public class LayoutOther extends CardView {
    private ViewItem vPremium;

    public LayoutOther(Context context) {
        super(context);
        int w = OtherUtils.getWidthScreen(getContext());
        // At 1080 px wide: padding 36, row height 154, corner radius 36, and elevation 12.
        int p = w / 30;
        int h = w / 7;
        setRadius(w / 30f);
        setCardElevation(w / 90f);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        addView(linearLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextW tvTitleOther = new TextW(context);
        tvTitleOther.setupText(600, 4.5f);
        tvTitleOther.setText(R.string.other);
        tvTitleOther.setTextColor(Color.parseColor("#333333"));
        tvTitleOther.setPadding(p, p, p, p / 2);
        linearLayout.addView(tvTitleOther, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // When getPay is already true at construction, no premium row exists, vPremium stays null,
        // and onResume has nothing to hide.
        if(!RmSave.getPay(context)) {
            vPremium = new ViewItem(context);
            vPremium.setItem(R.drawable.ic_premium, R.string.go_premium);
            vPremium.setOnClickListener(v -> {
                Intent i = new Intent(getContext(), ActivityPremium.class);
                getContext().startActivity(i);
            });
            vPremium.addNext();
            linearLayout.addView(vPremium, LayoutParams.MATCH_PARENT, h);
        }
        ViewItem vGuide = new ViewItem(context);
        vGuide.setItem(R.drawable.ic_guild, R.string.guide);
        vGuide.setOnClickListener(v -> ActionUtils.openLink(getContext(),"https://youtube.com/shorts/example"));
        vGuide.addNext();
        linearLayout.addView(vGuide, LayoutParams.MATCH_PARENT, h);
        ViewItem vDownloadOtherApp = new ViewItem(context);
        vDownloadOtherApp.setItem(R.drawable.ic_download_setting, R.string.download_other_app);
        vDownloadOtherApp.setOnClickListener(v -> ActionUtils.openOtherApps(getContext()));
        vDownloadOtherApp.addNext();
        linearLayout.addView(vDownloadOtherApp, LayoutParams.MATCH_PARENT, h);
        ViewItem vAppStore = new ViewItem(context);
        vAppStore.setItem(R.drawable.ic_star, R.string.rate_star);
        // A new RateDialog is created on each tap rather than reused.
        vAppStore.setOnClickListener(v -> new RateDialog(getContext()).show());
        vAppStore.addNext();
        linearLayout.addView(vAppStore, LayoutParams.MATCH_PARENT, h);
        ViewItem vPolicy = new ViewItem(context);
        vPolicy.setItem(R.drawable.ic_policy, R.string.policy);
        vPolicy.setOnClickListener(v -> ActionUtils.openLink(getContext(),MyConst.LINK_POLICY));
        vPolicy.addNext();
        vPolicy.goneDivider();
        linearLayout.addView(vPolicy, LayoutParams.MATCH_PARENT, h);
    }

    public void onResume() {
        // This only ever hides the row; nothing here shows it again, so the row stays gone until
        // the card is rebuilt.
        if (vPremium != null) {
            if(RmSave.getPay(getContext())) vPremium.setVisibility(GONE);
        }
    }
}
