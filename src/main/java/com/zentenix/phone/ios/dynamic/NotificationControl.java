/*
 * Keeps up to three status-bar notifications, one per package, and shows them as icons in a
 * ViewContent strip: the first in im1 on the left, the second and third in im2 and im3 on the
 * right. setDataBundle and removeNotification edit the shared list and report through
 * NotificationResult. show reads that list to rebuild the icons, so the strip reflects a change
 * only after show runs again. A Handler runnable drops the last entry ten seconds after each
 * change. Taps send a notification's content intent, and long presses attach a ViewNotification
 * overlay through the WindowManager, which detaches through its hide callback.
 */
package com.zentenix.phone.ios.dynamic;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.service.notification.StatusBarNotification;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.zentenix.phone.ios.R;
import com.zentenix.phone.ios.custom.OnNotificationResult;
import com.zentenix.phone.ios.service.ViewContent;
import com.zentenix.phone.ios.utils.CheckUtils;
import com.zentenix.phone.ios.utils.MyShare;
import com.zentenix.phone.ios.utils.OtherUtils;
import com.zentenix.phone.ios.view_big.ViewNotification;

import java.util.ArrayList;

public class NotificationControl {
    /**
     * Icon size in pixels, used for the im2 and im3 layout params and passed to
     * OtherUtils.getImage; it stays 100 until changeHeight is called.
     */
    private int height = 100;
    private final Handler handler;
    private final ImageView im1, im2, im3;
    /**
     * At most three entries and at most one per package name; index 0 feeds im1, 1 feeds im2 and 2
     * feeds im3.
     */
    private final ArrayList<StatusBarNotification> arrNotification;
    private final ViewNotification viewNotification;
    private final NotificationResult notificationResult;
    private final WindowManager manager;
    private final WindowManager.LayoutParams paramsBig;
    private boolean isAdd, isShow;

    /**
     * Padding is an eighth of the height by integer division, so a height of 100 gives 12 px. The
     * new height sizes im2 and im3 only if show adds them later, because their layout params are
     * built just once.
     */
    public void changeHeight(int height) {
        this.height = height;
        int p = height / 8;
        im1.setPadding(p, p, p, p);
        im2.setPadding(p, p, p, p);
        im3.setPadding(p, p, p, p);
    }

    public NotificationControl(Context c, WindowManager manager, NotificationResult notificationResult) {
        this.manager = manager;
        this.notificationResult = notificationResult;
        arrNotification = new ArrayList<>();
        handler = new Handler();
        im1 = new ImageView(c);
        im2 = new ImageView(c);
        im3 = new ImageView(c);

        im1.setAdjustViewBounds(true);
        im2.setAdjustViewBounds(true);
        im3.setAdjustViewBounds(true);

        int widthScreen = OtherUtils.getWidthScreen(c);

        paramsBig = new WindowManager.LayoutParams();
        // On API 22 and up the overlay uses the accessibility overlay window type, which an
        // accessibility service can add; older versions use the system error type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            paramsBig.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
            paramsBig.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            paramsBig.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            paramsBig.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        paramsBig.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        paramsBig.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        paramsBig.format = PixelFormat.TRANSLUCENT;
        paramsBig.y = MyShare.getYDynamic(c);
        // Side margin is 2.6% of the screen width, truncated: on a 1080 px screen w is 28, so the
        // centred overlay is 1024 px wide.
        int w = (int) (widthScreen * 2.6f / 100);
        paramsBig.width = widthScreen - 2 * w;
        paramsBig.height = WindowManager.LayoutParams.WRAP_CONTENT;

        viewNotification = new ViewNotification(c);
        // The overlay detaches through removeViewBig when it hides, which clears isAdd so a later
        // long press can attach it again.
        viewNotification.setViewHideResult(this::removeViewBig);

        // The third icon acts only when three notifications are held; a cancelled PendingIntent is
        // logged and otherwise ignored.
        im3.setOnClickListener(view -> {
            if (arrNotification.size() > 2) {
                PendingIntent pendingIntent = arrNotification.get(2).getNotification().contentIntent;
                if (pendingIntent != null) {
                    try {
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        im3.setOnLongClickListener(view -> {
            if (arrNotification.size() > 2) {
                viewNotification.setNotification(arrNotification.get(2));
                viewNotification.setShow(true);
                addViewBig();
            }
            return true;
        });
        // With two or more notifications the second icon opens the second one; with only one it
        // stands in for the first, so the tap goes to onClick.
        im2.setOnClickListener(view -> {
            if (arrNotification.size() >= 2) {
                PendingIntent pendingIntent = arrNotification.get(1).getNotification().contentIntent;
                if (pendingIntent != null) {
                    try {
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                onClick();
            }
        });
        im2.setOnLongClickListener(view -> {
            if (arrNotification.size() >= 2) {
                viewNotification.setNotification(arrNotification.get(1));
                viewNotification.setShow(true);
                addViewBig();
            } else {
                onLongClick();
            }
            return true;
        });
    }

    /**
     * The OnNotificationResult parameter shadows the field of the same name, so onAlwaysShow goes
     * to the caller's listener. An empty list draws nothing.
     */
    public void show(ViewContent viewContent, OnNotificationResult notificationResult) {
        if (arrNotification.size() == 0) {
            return;
        }

        if (im1.getParent() == null) {
            viewContent.addViewLeft(im1);
        }

        OtherUtils.getImage(arrNotification.get(0), im1, height);

        // im2 and im3 get a square of the current height with a left margin of a fiftieth of the
        // screen width, e.g. 21 px on 1080 px; a view with a parent is reused.
        if (im2.getParent() == null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(height, height);
            lp.setMargins(OtherUtils.getWidthScreen(im3.getContext()) / 50, 0, 0, 0);
            viewContent.addViewRight(im2, lp);
        }
        if (im3.getParent() == null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(height, height);
            lp.setMargins(OtherUtils.getWidthScreen(im3.getContext()) / 50, 0, 0, 0);
            viewContent.addViewRight(im3, lp);
        }


        // Clock notifications with a custom view are rendered inline in the center area
        if (arrNotification.get(0).getPackageName().equals("com.google.android.deskclock")) {
            // A clock notification counts as a custom view when its template name contains
            // "customview" in any case or its extras set the custom-view flag.
            Boolean containsCustomView = (Boolean) arrNotification.get(0).getNotification().extras.get("android.contains.customView");
            String template = (String) arrNotification.get(0).getNotification().extras.get(Notification.EXTRA_TEMPLATE);
            boolean isBig = false;
            if ((template != null && template.toLowerCase().contains("customview")) || (containsCustomView != null && containsCustomView)) {
                isBig = true;
            }
            if (isBig) {
                RemoteViews view = arrNotification.get(0).getNotification().contentView;
                if (view != null) {
                    viewContent.getViewCenter().setBlend(true);
                    View vv = view.apply(im1.getContext(), viewContent.getViewCenter());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, 0, height / 8, 0);
                    // When the inflated layout has more than one child, its second child is
                    // hidden.
                    if (vv instanceof ViewGroup) {
                        ViewGroup viewGroup = (ViewGroup) vv;
                        if (viewGroup.getChildCount() > 1) {
                            viewGroup.getChildAt(1).setVisibility(View.GONE);
                        }
                    }
                    viewContent.getViewCenter().addView(vv, lp);
                }
            }
        }
        // With one notification the strip goes full width, im3 is hidden and im2 shows a type icon
        // on a transparent background.
        if (arrNotification.size() == 1) {
            viewContent.showFullWidthNotAnim();
            im3.setVisibility(View.GONE);
            im2.setBackgroundColor(Color.TRANSPARENT);


            String template = (String) arrNotification.get(0).getNotification().extras.get(Notification.EXTRA_TEMPLATE);
            // The call icon needs a null template and the default dialer's package; otherwise a
            // clock custom view, then a messaging-style template, are checked before the generic
            // down arrow.
            if (template == null && arrNotification.get(0).getPackageName().equals(CheckUtils.appDefaultDialer(im2.getContext())))
                im2.setImageResource(R.drawable.ic_call_phone);
            else if (arrNotification.get(0).getPackageName().equals("com.google.android.deskclock")) {
                Boolean containsCustomView = (Boolean) arrNotification.get(0).getNotification().extras.get("android.contains.customView");
                boolean isBig = false;
                if ((template != null && template.toLowerCase().contains("customview")) || (containsCustomView != null && containsCustomView)) {
                    isBig = true;
                }
                if (isBig) {
                    RemoteViews view = arrNotification.get(0).getNotification().contentView;
                    if (view != null) {
                        // A clock custom view stays up: the listener is told to keep showing it,
                        // the pending removal is cancelled and im2 is left without an image.
                        notificationResult.onAlwaysShow();
                        handler.removeCallbacks(runnable);
                        im2.setImageResource(0);
                    } else {
                        im2.setImageResource(R.drawable.ic_down_notification);
                    }
                } else {
                    im2.setImageResource(R.drawable.ic_down_notification);
                }
            } else if (template != null && template.toLowerCase().contains("messagingstyle")) {
                im2.setImageResource(R.drawable.ic_message);
            } else {
                im2.setImageResource(R.drawable.ic_down_notification);
            }
        } else {
            // With two or more, the strip goes half width and each extra notification sits on a
            // black oval; with exactly two, im3 is hidden.
            if (arrNotification.size() == 2) {
                im3.setVisibility(View.GONE);
                im2.setBackground(OtherUtils.bgOval(Color.BLACK));
                viewContent.showHalfWidth();
                OtherUtils.getImage(arrNotification.get(1), im2, height);
            } else {
                im3.setVisibility(View.VISIBLE);
                im3.setBackground(OtherUtils.bgOval(Color.BLACK));
                im2.setBackground(OtherUtils.bgOval(Color.BLACK));
                viewContent.showHalfWidth();
                OtherUtils.getImage(arrNotification.get(1), im2, height);
                OtherUtils.getImage(arrNotification.get(2), im3, height);
            }
        }
    }


    // Removes the last notification in the list every 10 seconds until the list is empty
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (arrNotification.size() == 0)
                return;
            // Reposting before the removal keeps the cycle going; if the removal empties the list,
            // removeNotification cancels this post. Three entries thus drain 10, 20 and 30 seconds
            // after the last change.
            handler.postDelayed(runnable, 10000);
            removeNotification(arrNotification.get(arrNotification.size() - 1));
        }
    };

    /**
     * Adds or replaces a notification keyed by package name and restarts the removal timer; null
     * is ignored.
     */
    public void setDataBundle(StatusBarNotification ssb) {
        if (ssb == null)
            return;
        boolean isDelete = true;
        for (StatusBarNotification sb : arrNotification) {
            // A package already held keeps its index, with the new notification replacing the old.
            // The loop breaks right after editing the list, so the iterator is not used again.
            if (sb.getPackageName().equals(ssb.getPackageName())) {
                int index = arrNotification.indexOf(sb);
                arrNotification.remove(sb);
                arrNotification.add(index, ssb);
                isDelete = false;
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 10000);
                break;
            }
        }
        if (isDelete) {
            // A new package is taken only while fewer than three are held; a fourth is dropped
            // without touching the timer.
            if (arrNotification.size() < 3) {
                // Keep a clock notification in first place
                int pos = 0;
                // Example: [clock, A] plus B gives [clock, B, A], while [A] plus B gives [B, A].
                // The runnable removes from the end, where the earliest additions sit.
                if (arrNotification.size() > 0 && arrNotification.get(0).getPackageName().equals("com.google.android.deskclock"))
                    pos = 1;
                arrNotification.add(pos, ssb);
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 10000);
            }
        }
        if (im1.getParent() != null)
            notificationResult.onUpdate();
    }

    /**
     * Matches by package name, not by the exact notification; iterating over a copy lets the list
     * be edited inside the loop.
     */
    public void removeNotification(StatusBarNotification sb) {
        if (sb == null)
            return;
        boolean isDelete = false;
        for (StatusBarNotification ssb : new ArrayList<>(arrNotification)) {
            if (ssb.getPackageName().equals(sb.getPackageName())) {
                arrNotification.remove(ssb);
                isDelete = true;
                break;
            }
        }
        // Removing the last entry stops the timer and reports onEmpty instead of onUpdate; an
        // unknown package reports nothing.
        if (isDelete) {
            if (arrNotification.size() == 0) {
                handler.removeCallbacks(runnable);
                notificationResult.onEmpty();
            } else {
                if (im1.getParent() != null)
                    notificationResult.onUpdate();
            }
        }
    }

    public boolean isShowInDynamic() {
        return isShow;
    }

    /**
     * Hiding passes through to viewNotification only while it is attached; it stays attached until
     * its hide callback runs removeViewBig.
     */
    public void setShow(boolean show) {
        isShow = show;
        if (!isShow && isAdd) {
            viewNotification.setShow(false);
        }
    }

    /**
     * isAdd is set before addView and reset if it throws, so a failed attach can be retried and
     * repeated long presses never add the view twice.
     */
    private void addViewBig() {
        if (!isAdd) {
            isAdd = true;
            try {
                manager.addView(viewNotification, paramsBig);
            } catch (Exception e) {
                isAdd = false;
            }
        }
    }

    /**
     * isAdd is cleared before the call, so even a failed removeView leaves the next long press
     * free to try addView.
     */
    private void removeViewBig() {
        if (isAdd) {
            isAdd = false;
            try {
                manager.removeView(viewNotification);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Only the stored params change; no layout update is issued, so the new y applies the next
     * time the overlay is added.
     */
    public void updateY(int y) {
        paramsBig.y = y;
    }

    /**
     * Nothing happens when the list is empty or the first notification has no content intent.
     */
    public void onClick() {
        if (arrNotification.size() > 0) {
            PendingIntent pendingIntent = arrNotification.get(0).getNotification().contentIntent;
            if (pendingIntent != null) {
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void onLongClick() {
        if (arrNotification.size() > 0) {
            viewNotification.setNotification(arrNotification.get(0));
            viewNotification.setShow(true);
            addViewBig();
        }
    }

    /**
     * onEmpty fires when the last entry is removed; onUpdate fires on other changes while im1 is
     * attached.
     */
    public interface NotificationResult {
        void onEmpty();

        void onUpdate();
    }
}
