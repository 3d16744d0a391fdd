/*
 * Shows a navigation notification in compact form: a map icon on the left, and the notification
 * title with its large icon on the right. setDataBundle copies the notification into these views
 * and into a larger ViewMap panel. onClicks attaches that panel as its own overlay window, and the
 * panel detaches itself through removeViewBig when it hides. isShow is a flag the caller sets and
 * reads back through isShowInDynamic, and clearing it also hides the panel if it is attached.
 */
package com.zentenix.phone.ios.dynamic;

import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zentenix.phone.ios.R;
import com.zentenix.phone.ios.custom.TextW;
import com.zentenix.phone.ios.service.ViewContent;
import com.zentenix.phone.ios.utils.MyShare;
import com.zentenix.phone.ios.utils.OtherUtils;
import com.zentenix.phone.ios.view_big.ViewMap;

public class MapControl {

    private final ImageView imRight, imMap;
    private final TextW tvTitle;
    private final ViewMap viewMap;
    private final WindowManager manager;
    private final WindowManager.LayoutParams paramsBig;
    /**
     * isAdd tracks whether viewMap is attached to the WindowManager; isShow only records what
     * setShow was last given.
     */
    private boolean isAdd, isShow;

    public MapControl(Context c, WindowManager manager) {
        this.manager = manager;
        int width = OtherUtils.getWidthScreen(c);
        imMap = new ImageView(c);
        imMap.setImageResource(R.drawable.ic_google_map);
        imMap.setAdjustViewBounds(true);
        imRight = new ImageView(c);
        imRight.setAdjustViewBounds(true);
        tvTitle = new TextW(c);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setupText(400, 3.5F);
        tvTitle.setGravity(Gravity.CENTER_VERTICAL);

        paramsBig = new WindowManager.LayoutParams();
        // The panel is an accessibility overlay on API 22 and later and TYPE_SYSTEM_ERROR before
        // that; in both cases the window never takes focus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            paramsBig.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
            paramsBig.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        } else {
            paramsBig.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            paramsBig.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        paramsBig.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        paramsBig.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        paramsBig.format = PixelFormat.TRANSLUCENT;
        paramsBig.y = MyShare.getYDynamic(c);
        // The panel width is the screen width minus two margins of 2.6% each, truncated: 720 wide
        // gives 18 per side and a 684-pixel panel.
        paramsBig.width = width - (int) (width * 2.6F / 100) * 2;
        paramsBig.height = WindowManager.LayoutParams.WRAP_CONTENT;

        viewMap = new ViewMap(c);
        viewMap.setViewHideResult(this::removeViewBig);
    }

    public void changeHeight(int h) {
        // Both icons get padding of an eighth of the height; the title gets only its text size
        // here, 4% of the screen width capped at half the height.
        int p = h / 8;
        imRight.setPadding(p, p, p, p);
        imMap.setPadding(p, p, p, p);

        float pT = OtherUtils.getWidthScreen(tvTitle.getContext()) * 4F / 100;
        pT = Math.min(pT, h / 2F);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, pT);
    }

    public void show(ViewContent v) {
        if (imMap.getParent() == null) {
            v.addViewLeft(imMap);
        }
        if (imRight.getParent() == null && tvTitle.getParent() == null) {
            // The title and the large icon are added together as the right-hand pair, and only
            // when neither has a parent.
            v.addViewRight(tvTitle, imRight);
        }
    }

    public void setDataBundle(Notification notification) {
        // A null notification changes nothing, so the last icon and title stay.
        if (notification == null) {
            return;
        }
        viewMap.setDataNotification(notification);
        // From API 23 the large icon comes as an Icon and is loaded into a Drawable; older
        // releases read the largeIcon bitmap field. If no icon is found, the previous image stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Icon icon = notification.getLargeIcon();
            if (icon != null) {
                Drawable d = icon.loadDrawable(imRight.getContext());
                if (d != null) {
                    imRight.setImageDrawable(d);
                }
            }
        } else if (notification.largeIcon != null) {
            imRight.setImageBitmap(notification.largeIcon);
        }
        CharSequence desc = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
        // Only titles shorter than 7 characters are shown. A 6-character title appears, while a
        // 7-character title or a missing one clears the text.
        if (desc != null && desc.length() < 7) {
            tvTitle.setText(desc.toString());
        } else {
            tvTitle.setText("");
        }
    }

    public boolean isShowInDynamic() {
        return isShow;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
        // Turning the flag off hides an attached panel, but turning it on does not show the panel;
        // that needs onClicks.
        if (!isShow && isAdd) {
            viewMap.setShow(false);
        }
    }

    public void onClicks() {
        // The panel is marked shown before addViewBig, which adds the window only if it is not
        // already attached.
        viewMap.setShow(true);
        addViewBig();
    }

    private void addViewBig() {
        if (!isAdd) {
            isAdd = true;
            try {
                // If addView throws, the flag is cleared again so a later click can retry.
                manager.addView(viewMap, paramsBig);
            } catch (Exception e) {
                isAdd = false;
            }
        }
    }

    private void removeViewBig() {
        if (isAdd) {
            isAdd = false;
            try {
                manager.removeView(viewMap);
            } catch (Exception ignored) {
            }
        }
    }

    public void updateY(int y) {
        // Only the stored parameters change, so an attached panel keeps its position until it is
        // next added.
        paramsBig.y = y;
    }
}
