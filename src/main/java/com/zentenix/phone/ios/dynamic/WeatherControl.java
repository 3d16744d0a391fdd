/*
 * Shows current weather in a ViewContent strip, with an icon and condition text on the left and
 * the temperature on the right, and opens a ViewWeatherBig overlay through the WindowManager on
 * onClicks. setWeather caches the data and pushes it to the strip views and the overlay.
 * onSettingChange re-applies the cached data, and changeHeight fits text and padding to the strip
 * height. The overlay is attached once and detaches through its hide callback, which clears isAdd.
 */
package com.zentenix.phone.ios.dynamic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zentenix.phone.ios.R;
import com.zentenix.phone.ios.custom.TextW;
import com.zentenix.phone.ios.item_weather.ItemWeather;
import com.zentenix.phone.ios.service.ViewContent;
import com.zentenix.phone.ios.utils.MyShare;
import com.zentenix.phone.ios.utils.OtherUtils;
import com.zentenix.phone.ios.view_big.ViewWeatherBig;

public class WeatherControl {
    private final TextW tvStatus, vTemp;
    private final ImageView imIcon;
    private final ViewWeatherBig viewWeatherBig;
    private final WindowManager manager;
    private final WindowManager.LayoutParams paramsBig;
    private boolean isAdd;
    private final Context c;
    /**
     * Last temperature received; it stays 0 until setWeather gets data with a current entry, and
     * onSettingChange reformats it.
     */
    private float temp;

    public WeatherControl(Context c, WindowManager manager) {
        this.manager = manager;
        this.c = c;
        int widthScreen = OtherUtils.getWidthScreen(c);

        tvStatus = new TextW(c);
        tvStatus.setTextColor(Color.WHITE);
        // The status shows the charging string until setWeather supplies a condition.
        tvStatus.setupText(400, 3.2f);
        tvStatus.setText(R.string.charging);
        tvStatus.setGravity(Gravity.CENTER_VERTICAL);

        vTemp = new TextW(c);
        vTemp.setTextColor(Color.WHITE);
        vTemp.setupText(400, 3.5f);
        vTemp.setGravity(Gravity.CENTER_VERTICAL);

        imIcon = new ImageView(c);
        imIcon.setAdjustViewBounds(true);

        paramsBig = new WindowManager.LayoutParams();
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
        int w = (int) (widthScreen * 2.6f / 100);
        paramsBig.width = widthScreen - 2 * w;
        paramsBig.height = WindowManager.LayoutParams.WRAP_CONTENT;

        viewWeatherBig = new ViewWeatherBig(c);
        viewWeatherBig.setViewHideResult(this::removeViewBig);
    }

    private ItemWeather itemWeather;

    /**
     * Null or partial weather still reaches the overlay. The icon and status change only when a
     * first weather entry exists, and the temperature only when current data exists, so missing
     * parts keep their earlier values.
     */
    public void setWeather(ItemWeather weather) {
        itemWeather = weather;
        viewWeatherBig.setWeather(weather);
        if (weather != null && weather.getCurrent() != null && weather.getCurrent().getWeather() != null && !weather.getCurrent().getWeather().isEmpty()) {
            imIcon.setImageBitmap(OtherUtils.getThemeIcon(c, weather.getCurrent().getWeather().get(0)));
            tvStatus.setText(weather.getCurrent().getWeather().get(0).getMain());
        }
        if (weather != null && weather.getCurrent() != null) {
            temp = weather.getCurrent().getTemp();
            vTemp.setText(OtherUtils.getTemp(c, temp));
        }
    }

    /**
     * Re-runs the cached data and temperature through the same helpers, so a changed setting shows
     * without new weather data.
     */
    public void onSettingChange() {
        if (itemWeather != null)
            viewWeatherBig.setWeather(itemWeather);
        vTemp.setText(OtherUtils.getTemp(c, temp));
    }

    /**
     * For a height of 100 on a 1080 px screen, icon padding is 12 px. The temperature gets 25 px
     * side padding at min(43.2, 50) = 43.2 px, and the status gets 12 px at min(34.56, 50) = 34.56
     * px. Half the height caps both sizes on short strips.
     */
    public void changeHeight(int height) {
        int p = height / 8;
        imIcon.setPadding(p, p, p, p);
        p = height / 4;
        vTemp.setPadding(p, 0, p, 0);
        int width = OtherUtils.getWidthScreen(vTemp.getContext());
        float halfHeight = height / 2f;
        vTemp.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(4f * width / 100, halfHeight));
        tvStatus.setPadding(p / 2, 0, p / 2, 0);
        tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(3.2f * width / 100, halfHeight));
    }

    public void show(ViewContent content) {
        // The icon and status are added together only when neither has a parent, so repeated calls
        // leave the strip unchanged.
        if (imIcon.getParent() == null && tvStatus.getParent() == null)
            content.addViewLeft(imIcon, tvStatus);
        if (vTemp.getParent() == null)
            content.addViewRight(vTemp);
    }

    public void onClicks() {
        viewWeatherBig.setShow(true);
        addViewBig();
    }

    /**
     * isAdd is set before addView and cleared if it throws, so a failed attach can be retried and
     * repeated taps never add the overlay twice.
     */
    private void addViewBig() {
        if (!isAdd) {
            isAdd = true;
            try {
                manager.addView(viewWeatherBig, paramsBig);
            } catch (Exception e) {
                isAdd = false;
            }
        }
    }

    private void removeViewBig() {
        if (isAdd) {
            isAdd = false;
            try {
                manager.removeView(viewWeatherBig);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Only the stored params change; the new y applies the next time the overlay is attached.
     */
    public void updateY(int y) {
        paramsBig.y = y;
    }
}
