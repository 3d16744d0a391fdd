/*
 * Renders one status-bar notification as a large card with the app icon, an optional big picture,
 * the title with post time and first text line, and a scrolling row of action buttons. The
 * constructor builds the views once, and setNotification refills them for each
 * StatusBarNotification. It chooses between the app's own RemoteViews layout and a standard
 * title/text layout. Because the card can be reused, each call clears and rebuilds the title area
 * and the action row. Tapping an action hides the card and fires that action's PendingIntent.
 */
package com.zentenix.phone.ios.view_big;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import com.zentenix.phone.ios.custom.TextW;
import com.zentenix.phone.ios.utils.OtherUtils;

public class ViewNotification extends BaseViewBig {

    private final TextW tvTitle;
    private final TextW tvTime;
    private final TextW tvContent;

    private final ImageView imImage;
    private final ImageView imTitle;
    private final LinearLayout llAction;
    private final LinearLayout llTitle;
    private final LinearLayout llTop;
    private final int size;

    public ViewNotification(Context context) {
        super(context);
        int padding;

        int width = OtherUtils.getWidthScreen(context);

        // On a 1080 px screen the icon and picture are 151 px wide, and padding is 54.
        size = width * 14 / 100;
        padding = width / 20;

        imTitle = new ImageView(context);
        imTitle.setId(100);
        LayoutParams lp = new LayoutParams(size, size);
        lp.setMargins(padding, padding, padding, padding);
        addView(imTitle, lp);

        imImage = new ImageView(context);
        imImage.setId(101);
        imImage.setAdjustViewBounds(true);
        // Stays hidden until a notification carries a big picture.
        imImage.setVisibility(GONE);
        LayoutParams lp1 = new LayoutParams(size, LayoutParams.WRAP_CONTENT);
        lp1.addRule(ALIGN_TOP, imTitle.getId());
        lp1.addRule(ALIGN_PARENT_END);
        lp1.setMargins(0, 0, padding, 0);
        addView(imImage, lp1);

        llTitle = new LinearLayout(context);
        llTitle.setId(102);
        llTitle.setOrientation(LinearLayout.VERTICAL);
        llTitle.setGravity(Gravity.CENTER_VERTICAL);
        // The minimum height keeps the text block at least as tall as the icon beside it.
        llTitle.setMinimumHeight(size);
        LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp2.addRule(END_OF, imTitle.getId());
        lp2.addRule(START_OF, imImage.getId());
        lp2.addRule(ALIGN_TOP, imTitle.getId());
        lp2.setMargins(0, 0, padding * 2 / 3, 0);
        addView(llTitle, lp2);

        llTop = new LinearLayout(context);
        llTop.setOrientation(LinearLayout.HORIZONTAL);
        llTop.setGravity(Gravity.CENTER_VERTICAL);
        // llTop and tvContent are re-attached by setNotification each time the standard layout is
        // used.
        llTitle.addView(llTop, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        tvTitle = new TextW(context);
        tvTitle.setSingleLine();
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);

        tvTitle.setupText(600, 3.6f);
        tvTitle.setTextColor(Color.WHITE);
        llTop.addView(tvTitle, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        View v = new View(context);
        v.setBackground(OtherUtils.bgOval(Color.WHITE));
        // A white dot separates title and time, width/150 square (7 px on 1080).
        LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(width / 150, width / 150);
        lp5.setMargins(padding / 2, 0, padding / 2, 0);
        llTop.addView(v, lp5);

        tvTime = new TextW(context);
        tvTime.setupText(400, 3.2f);
        tvTime.setTextColor(Color.parseColor("#e9e9e9"));

        llTop.addView(tvTime, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        tvContent = new TextW(context);
        tvContent.setupText(400, 3.4f);
        tvContent.setTextColor(Color.WHITE);

        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
        // The action row scrolls sideways when its buttons are wider than the card.
        horizontalScrollView.setFillViewport(true);
        LayoutParams lp6 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp6.addRule(BELOW, llTitle.getId());
        lp6.setMargins(0, padding, 0, 0);
        addView(horizontalScrollView, lp6);

        llAction = new LinearLayout(context);
        llAction.setOrientation(LinearLayout.HORIZONTAL);
        llAction.setPadding(padding, 0, padding, padding);
        horizontalScrollView.addView(llAction, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public void setNotification(StatusBarNotification sbn) {
        tvTime.setText(OtherUtils.timeToString(getContext(), sbn.getPostTime()));

        Notification notification = sbn.getNotification();

        OtherUtils.getImage(sbn, imTitle, size);

        // EXTRA_PICTURE is the big picture of a BigPicture-style notification; its absence hides
        // imImage again.
        Bitmap bitmap = (Bitmap) notification.extras.get(Notification.EXTRA_PICTURE);
        if (bitmap != null) {
            imImage.setVisibility(VISIBLE);
            imImage.setImageBitmap(bitmap);
        } else {
            imImage.setVisibility(GONE);
        }

        //Check if application use custom style notification
        boolean checkCustomViewNotification;

        String template = (String) notification.extras.get(Notification.EXTRA_TEMPLATE);
        Boolean containsCustomView = (Boolean) notification.extras.get(Notification.EXTRA_CONTAINS_CUSTOM_VIEW);

        // Also detaches llTop and tvContent, which must happen first: addView throws
        // IllegalStateException for a child that still has a parent.
        llTitle.removeAllViews();
        // && binds tighter than ||, so either a template name containing customview, in any case,
        // or a true custom-view flag selects the custom layout.
        if (template != null && template.toLowerCase().contains("customview") || containsCustomView != null && containsCustomView) {
            checkCustomViewNotification = true;
        } else checkCustomViewNotification = false;

        if (checkCustomViewNotification) {
            // A custom layout gets the notification's own color as background, while the standard
            // layout below is always black.
            setBackground(OtherUtils.bgItemNotification(notification.color, OtherUtils.getWidthScreen(getContext()) * 6.5f / 100f));
            RemoteViews remoteViews = notification.contentView;
            if (remoteViews != null) {
                // llTitle is passed as the parent so the inflated views get matching layout
                // params; the result is added at the icon's height.
                View v = remoteViews.apply(getContext(), llTitle);

                llTitle.addView(v, LayoutParams.WRAP_CONTENT, size);
            }
        } else {

            setBackground(OtherUtils.bgItemNotification(Color.BLACK, OtherUtils.getWidthScreen(getContext()) * 6.5f / 100f));
            llTitle.addView(llTop, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            llTitle.addView(tvContent, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
            if (title != null) tvTitle.setText(title);
            else tvTitle.setText("");

            CharSequence content;
            CharSequence[] textLines = notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
            // For inbox-style notifications the first text line is preferred over EXTRA_TEXT.
            if (textLines != null && textLines.length != 0) {
                content = textLines[0];
            } else {
                content = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
            }

            if (content != null) {
                tvContent.setText(content);
            } else tvContent.setText("");

        }

        // The action row is rebuilt from scratch each call and hidden when there are no actions.
        llAction.removeAllViews();
        if (notification.actions != null && notification.actions.length != 0) {
            llAction.setVisibility(VISIBLE);
            for (Notification.Action action : notification.actions) {
                TextAction textAction = new TextAction(getContext());
                textAction.setAction(action);

                // Black text suits the colored custom background, and white suits the standard
                // black one.
                if (checkCustomViewNotification) textAction.setTextColor(Color.BLACK);
                else textAction.setTextColor(Color.WHITE);

                llAction.addView(textAction, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
        } else {
            llAction.setVisibility(GONE);
        }
    }

    /**
     * Inner, not static, so the click handler can reach the enclosing card through
     * ViewNotification.this.
     */
    class TextAction extends TextW {

        private Notification.Action action;

        public TextAction(Context context) {
            super(context);

            setupText(500, 3.5f);

            // Horizontal padding is width/30 and vertical padding half of that: 36 and 18 px on a
            // 1080 px screen.
            int width = OtherUtils.getWidthScreen(context) / 30;
            setPadding(width, width / 2, width, width / 2);

            setOnClickListener(v -> {
                if (action.actionIntent != null) {
                    // The card hides before the intent is sent. If the intent was canceled, the
                    // exception is only printed and the card stays hidden.
                    ViewNotification.this.setShow(false);
                    try {
                        action.actionIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        public void setAction(Notification.Action action) {
            this.action = action;
            // Each TextAction is new, so a null title leaves the button with empty text.
            if (action.title != null)
                setText(action.title);
        }
    }
}
