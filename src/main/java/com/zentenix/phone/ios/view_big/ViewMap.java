/*
 * Green map-notification card built on the collapsible base popup. The constructor lays out a
 * large icon at the top end and a header row with a map icon, "Maps", a single-line marquee sub
 * text between two small dots, and "now". Below the header sits a column with a title, the content
 * and one action label. setDataNotification copies these texts, the large icon and the first
 * action from a posted Notification. Tapping the action label sends that action's PendingIntent
 * and then hides the card.
 */
package com.zentenix.phone.ios.view_big;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zentenix.phone.ios.R;
import com.zentenix.phone.ios.custom.TextW;
import com.zentenix.phone.ios.utils.OtherUtils;

public class ViewMap extends BaseViewBig {

    private final ImageView imDirectional;
    private final TextW tvTitle;
    private final TextW tvSub;
    private final TextW tvContent;
    private final TextW tvAction;
    private PendingIntent intent;


    public ViewMap(Context context) {
        super(context);
        int widthScreen = OtherUtils.getWidthScreen(context);
        // This fixed green background replaces the black one set by the base class.
        int colorAndroid12 = Color.parseColor("#188038");
        setBackground(OtherUtils.bgItemNotification(colorAndroid12, 6.5f * widthScreen / 100));

        int padding = 4 * widthScreen / 100;
        int sizeIcon = 9 * widthScreen / 100;
        imDirectional = new ImageView(context);
        // Id 99 is the anchor for the header row and the content column, which both sit to its
        // start.
        imDirectional.setId(99);
        LayoutParams params = new LayoutParams(sizeIcon, sizeIcon);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        params.setMargins(padding, padding, padding, padding);
        addView(imDirectional, params);

        LinearLayout llHeadMap = new LinearLayout(context);
        // The content column's BELOW rule refers to this id; RelativeLayout looks rules up only
        // among its own children, so the map icon inside this row does not clash with it.
        llHeadMap.setId(100);
        llHeadMap.setOrientation(LinearLayout.HORIZONTAL);
        llHeadMap.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams paramsHead = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        paramsHead.addRule(RelativeLayout.START_OF, imDirectional.getId());
        paramsHead.addRule(RelativeLayout.ALIGN_TOP, imDirectional.getId());
        // Only a start margin is set: the row's top aligns with the icon's top, which already
        // carries the padding, and its end meets the icon's start margin.
        paramsHead.setMargins(padding, 0, 0, 0);
        addView(llHeadMap, paramsHead);

        int sizeIconMap = (int) (6.2f * widthScreen / 100);
        ImageView imMaps = new ImageView(context);
        imMaps.setId(100);
        imMaps.setImageResource(R.drawable.ic_title_map);
        llHeadMap.addView(imMaps, sizeIconMap, sizeIconMap);

        TextW twMaps = new TextW(context);
        twMaps.setTextColor(Color.WHITE);
        twMaps.setupText(400, 3.2f);
        twMaps.setText("Maps");
        LinearLayout.LayoutParams paramsTwMaps = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsTwMaps.setMargins(padding, 0, padding / 3, 0);
        llHeadMap.addView(twMaps, paramsTwMaps);

        View vCut1 = new View(context);
        vCut1.setBackground(OtherUtils.bgOval(Color.WHITE));
        // The dots are a screen-width fraction, e.g. 1000 / 150 = 6 px after integer division.
        llHeadMap.addView(vCut1, widthScreen / 150, widthScreen / 150);

        tvSub = new TextW(context);
        tvSub.setTextColor(Color.WHITE);
        tvSub.setupText(400, 3.2f);
        tvSub.setSingleLine();
        tvSub.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        // Zero width with weight 1 gives the sub text whatever the row has left after the fixed
        // items, so long text is cut instead of pushing "now" out.
        LinearLayout.LayoutParams paramsTwSub = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        paramsTwSub.setMargins(padding / 3, 0, padding / 3, 0);
        llHeadMap.addView(tvSub, paramsTwSub);

        View vCut2 = new View(context);
        vCut2.setBackground(OtherUtils.bgOval(Color.WHITE));
        llHeadMap.addView(vCut2, widthScreen / 150, widthScreen / 150);

        TextW twNow = new TextW(context);
        twNow.setTextColor(Color.WHITE);
        twNow.setupText(400, 3.2f);
        twNow.setText("now");
        LinearLayout.LayoutParams paramsTNow = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsTNow.setMargins(padding / 3, 0, 0, 0);
        llHeadMap.addView(twNow, paramsTNow);

        LinearLayout llContentM = new LinearLayout(context);
        llContentM.setOrientation(LinearLayout.VERTICAL);
        LayoutParams paramsCont = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        paramsCont.addRule(RelativeLayout.BELOW, llHeadMap.getId());
        paramsCont.addRule(RelativeLayout.START_OF, imDirectional.getId());
        // The start margin lines the title up under the "Maps" label: header margin 40 + icon 62 +
        // label margin 40 = 142 px on a 1000 px screen.
        paramsCont.setMargins(sizeIconMap + padding * 2, padding * 2 / 3, 0, 0);
        addView(llContentM, paramsCont);

        tvTitle = new TextW(context);
        tvTitle.setupText(600, 3.6f);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setSingleLine();
        LinearLayout.LayoutParams paramsTitle = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llContentM.addView(tvTitle, paramsTitle);

        tvContent = new TextW(context);
        tvContent.setupText(600, 3.4f);
        tvContent.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams paramsContent = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        paramsContent.setMargins(0, 0, 0, padding * 2 / 3);
        llContentM.addView(tvContent, paramsContent);

        tvAction = new TextW(context);
        tvAction.setupText(500, 3.6f);
        tvAction.setTextColor(Color.WHITE);
        tvAction.setPadding(0, padding / 3, 0, padding / 3);
        // Clicks go to onActionClick, which uses the intent saved by setDataNotification.
        tvAction.setOnClickListener(v -> onActionClick());
        LinearLayout.LayoutParams paramsAName = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsAName.setMargins(0, 0, 0, padding * 2 / 3);
        llContentM.addView(tvAction, paramsAName);
    }

    public void setDataNotification(Notification notification) {
        // A null notification leaves every view as it was.
        if (notification == null) return;

        // Missing texts are cleared rather than skipped, so values from an earlier notification do
        // not linger; only a missing title hides its view instead.
        CharSequence sub = notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT);
        if (sub != null) tvSub.setText(sub);
        else tvSub.setText("");

        CharSequence titleSS = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
        if (titleSS != null) {
            tvTitle.setText(titleSS);
            tvTitle.setVisibility(VISIBLE);
        } else tvTitle.setVisibility(GONE);

        CharSequence contentSS = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
        if (contentSS != null) tvContent.setText(contentSS);
        else tvContent.setText("");

        // Icon objects exist from API 23 (M), and older releases fall back to the Bitmap field; a
        // missing icon or a failed load clears the image with resource 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Icon largeIcon = notification.getLargeIcon();
            if (largeIcon != null) {
                Drawable drw = largeIcon.loadDrawable(getContext());
                if (drw != null) imDirectional.setImageDrawable(drw);
                else imDirectional.setImageResource(0);
            } else imDirectional.setImageResource(0);
        } else {
            if (notification.largeIcon != null) imDirectional.setImageBitmap(notification.largeIcon);
            else imDirectional.setImageResource(0);
        }

        Notification.Action[] actions = notification.actions;
        // Only the first action is shown, and its PendingIntent is kept for onActionClick; with no
        // actions the label is hidden, which leaves it unclickable.
        if (actions != null && actions.length > 0) {
            tvAction.setVisibility(VISIBLE);
            if (actions[0].title != null) tvAction.setText(actions[0].title);
            else tvAction.setText("");
            intent = actions[0].actionIntent;
        } else tvAction.setVisibility(GONE);

    }

    private void onActionClick() {
        if (intent != null) {
            try {
                // The action fires as the posting app defined it; a CanceledException, thrown when
                // that intent was canceled, is only logged.
                intent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
        // The card hides whether or not an intent was sent.
        setShow(false);
    }
}
