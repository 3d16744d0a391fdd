/*
 * Runs a floating overlay window at the top of the screen that shows one content panel at a time,
 * picked from battery, map, notification, music, calendar and weather states. Each event handler
 * adds or removes a priority code in arrStatus, attaches the window and calls removeAllContent.
 * removeAllContent hides the panel, and 600 ms later changeLayout shows the control for the lowest
 * code. With auto-hide on, rEndView hides the panel after a delay that depends on the status, and
 * rRemoveView detaches the window 1000 ms after that. Calendar and weather data load on a worker
 * thread and come back through the handler.
 */
package com.zentenix.phone.ios.service;

import android.animation.LayoutTransition;
import android.app.Notification;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.os.Build;
import android.os.Handler;
import android.service.notification.StatusBarNotification;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zentenix.phone.ios.dynamic.BatteryControl;
import com.zentenix.phone.ios.dynamic.CalendarControl;
import com.zentenix.phone.ios.dynamic.MapControl;
import com.zentenix.phone.ios.dynamic.MusicControl;
import com.zentenix.phone.ios.dynamic.NotificationControl;
import com.zentenix.phone.ios.dynamic.WeatherControl;
import com.zentenix.phone.ios.item.ItemEvent;
import com.zentenix.phone.ios.item_weather.ItemWeather;
import com.zentenix.phone.ios.utils.MyConst;
import com.zentenix.phone.ios.utils.MyShare;
import com.zentenix.phone.ios.utils.OtherUtils;
import com.zentenix.phone.ios.weather.GetWeather;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DynamicManager {

    /**
     * Status codes double as priorities. arrStatus is kept sorted ascending and index 0 is the
     * panel shown, so battery (0) outranks map (50), notification (60), music (100), calendar
     * (200) and weather (300). STATUS_DEFAULT is the sentinel that keeps the list non-empty and
     * shows nothing.
     */
    private static final int STATUS_DEFAULT = 1000;
    private static final int STATUS_BATTERY = 0;
    private static final int STATUS_MAP = 50;
    private static final int STATUS_NOTIFICATION = 60;
    private static final int STATUS_MUSIC = 100;
    private static final int STATUS_CALENDAR = 200;
    private static final int STATUS_WEATHER = 300;

    private int width;
    /**
     * True while rlView is attached to the WindowManager; the add, update and remove calls all
     * check it first.
     */
    private boolean isAdd;
    private int height;
    /**
     * Delay before rEndView, set by changeLayout for the current status. It is 0 after the
     * notification panel asks to stay, which stops setAutoHide from rescheduling the timer.
     */
    private int timeHide;
    private boolean autoHide;
    /**
     * True from onLoadData until its handler message is processed; onScreenOnOff skips a reload
     * while it is set.
     */
    private boolean isLoading;
    /**
     * Display time from MyShare.changeTime, read again in onWeatherAndSettingChange.
     */
    private int timeShowDynamic;
    private final ViewContent llContent;
    private final RelativeLayout rlView;
    private final ServiceControl myService;
    private final ArrayList<Integer> arrStatus;
    private final WindowManager manager;
    private final WindowManager.LayoutParams params;
    private final BatteryControl batteryControl;
    private final Handler handler;

    // dynamic
    private final MapControl mapControl;
    private final MusicControl musicControl;
    private final CalendarControl calendarControl;
    private final WeatherControl weatherControl;
    private final NotificationControl notificationControl;

    // data
    private ItemWeather itemWeather;
    /**
     * Both fields are written by the onLoadData worker thread and read in the handler callback
     * once its message arrives; itemWeather is only replaced when the calendar returns no events.
     */
    private ArrayList<ItemEvent> arrEvent;

    public DynamicManager(ServiceControl service) {
        myService = service;
        timeShowDynamic = (int) MyShare.changeTime(MyShare.getTimeShowDynamic(service));
        arrStatus = new ArrayList<>();
        arrStatus.add(STATUS_DEFAULT);
        height = MyShare.getHeightView(service);
        width = MyShare.getWidthView(service);

        rlView = new RelativeLayout(service);
        // content
        llContent = new ViewContent(service);
        // CHANGING animates the panel's size changes inside rlView over 550 ms.
        LayoutTransition transition = new LayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);
        transition.setDuration(550);
        rlView.setLayoutTransition(transition);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlView.addView(llContent, params1);
        // layout window
        manager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        batteryControl = new BatteryControl(service);

        musicControl = new MusicControl(service, manager);
        calendarControl = new CalendarControl(service, manager);
        weatherControl = new WeatherControl(service, manager);
        mapControl = new MapControl(service, manager);
        // onEmpty fires when the control has no notifications left and drops the status; onUpdate
        // redraws the panel only while the window is attached.
        notificationControl = new NotificationControl(service, manager, new NotificationControl.NotificationResult() {
            @Override
            public void onEmpty() {
                onEmptyNotification();
            }

            @Override
            public void onUpdate() {
                if (isAdd) {
                    removeAllContent();
                }
            }
        });

        params = new WindowManager.LayoutParams();
        // From API 22 the window is an accessibility overlay that takes no focus, passes outside
        // touches through and may extend past the screen bounds; older versions use the system
        // error type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            params.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.format = PixelFormat.TRANSLUCENT;
        // Runs before the handler exists, which works because it only touches the window when
        // isAdd is set, and isAdd is still false here.
        updateLayoutSize(width, height);

        updateOriLayout(MyShare.getLocation(service), MyShare.getXDynamic(service), MyShare.getYDynamic(service));
        // Created before addViewDynamic and onLoadData, both of which use it. The callback runs on
        // the thread that built this object and applies the loaded data: calendar and weather
        // statuses follow whether an event or weather item exists. The panel is redrawn only when
        // the top status is calendar, weather or default (codes above STATUS_MUSIC), so battery,
        // map, notification or music panels are left as they are.
        handler = new Handler(msg -> {
            isLoading = false;
            if (isAdd) {
                if (arrEvent.isEmpty()) {
                    removeStatus(STATUS_CALENDAR);
                } else {
                    calendarControl.setItemEvent(arrEvent.get(0));
                    addStatus(STATUS_CALENDAR);
                }

                if (itemWeather == null) {
                    removeStatus(STATUS_WEATHER);
                } else {
                    weatherControl.setWeather(itemWeather);
                    addStatus(STATUS_WEATHER);
                }
                if (arrStatus.get(0) > STATUS_MUSIC) {
                    removeAllContent();
                }
            }
            return true;
        });
        if (MyShare.isEnable(service)) {
            addViewDynamic();
        }
        onLoadData();
        setAutoHide(MyShare.isAutoHide(service));
        // Taps go to the control for the top status; battery and default do nothing.
        llContent.setOnClickListener(v -> {
            switch (arrStatus.get(0)) {
                case STATUS_BATTERY:
                default:
                    break;
                case STATUS_MAP:
                    mapControl.onClicks();
                    break;
                case STATUS_NOTIFICATION:
                    notificationControl.onClick();
                    break;
                case STATUS_MUSIC:
                    musicControl.onClicks();
                    break;
                case STATUS_CALENDAR:
                    calendarControl.onClicks();
                    break;
                case STATUS_WEATHER:
                    weatherControl.onClicks();
                    break;
            }
        });
        // Long presses on map and weather do the same as a tap; returning true consumes the event
        // in every case.
        llContent.setOnLongClickListener(v -> {
            switch (arrStatus.get(0)) {
                case STATUS_BATTERY:
                default:
                    break;
                case STATUS_MAP:
                    mapControl.onClicks();
                    break;
                case STATUS_NOTIFICATION:
                    notificationControl.onLongClick();
                    break;
                case STATUS_MUSIC:
                    musicControl.onLongClicks();
                    break;
                case STATUS_CALENDAR:
                    calendarControl.onLongClicks();
                    break;
                case STATUS_WEATHER:
                    weatherControl.onClicks();
                    break;
            }
            return true;
        });
    }

    /**
     * Add rl_service vao phia tren man hinh
     */
    public void addViewDynamic() {
        // Cancels a pending detach so that a window reattached for new content is not removed by
        // an earlier rEndView.
        handler.removeCallbacks(rRemoveView);
        // When the service reports disabled, statuses reset to the sentinel and the window is
        // detached instead.
        if (!myService.isEnable()) {
            removeAllStatus();
            removeViewDynamic();
            return;
        }
        if (!isAdd) {
            isAdd = true;
            // If addView throws, isAdd goes back to false so a later call tries again.
            try {
                manager.addView(rlView, params);
            } catch (Exception e) {
                isAdd = false;
            }
        }
    }

    /**
     * Cap nhap kich thuot view
     */
    public void updateLayoutSize(int w, int h) {
        // -1 keeps the current value. Width is then raised to at least twice the height; for
        // example w=100, h=80 gives width 160.
        if (w != -1) {
            width = w;
        }
        if (h != -1) {
            height = h;
        }
        if (width < height * 2) {
            width = height * 2;
        }
        params.width = width;
        params.height = height;
        // Every control gets the new height; the window layout is updated only when attached, and
        // errors are ignored.
        llContent.changeSize(height);
        batteryControl.changeHeight(height);

        musicControl.changeHeight(height);
        calendarControl.changeHeight(height);
        weatherControl.changeHeight(height);
        mapControl.changeHeight(height);
        notificationControl.changeHeight(height);
        if (isAdd) {
            try {
                manager.updateViewLayout(rlView, params);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Cap nhap vi tri ban dau cua view
     */
    public void updateOriLayout(int l, int x, int y) {
        if (x != -1) {
            params.x = x;
        }
        // l is ORI_LEFT for start, ORI_CENTER for centered and anything else for end. -1 leaves
        // gravity unchanged.
        // Centered resets x to 0, so an x passed with ORI_CENTER is ignored.
        if (l != -1) {
            switch (l) {
                case MyConst.ORI_LEFT:
                    params.gravity = Gravity.TOP | Gravity.START;
                    break;
                case MyConst.ORI_CENTER:
                    params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    params.x = 0;
                    break;
                default:
                    params.gravity = Gravity.TOP | Gravity.END;
                    break;
            }
        }
        // The y offset goes to every control as well as to this window.
        if (y != -1) {
            musicControl.updateY(y);
            calendarControl.updateY(y);
            weatherControl.updateY(y);
            mapControl.updateY(y);
            notificationControl.updateY(y);
            params.y = y;
        }
        if (isAdd) {
            try {
                manager.updateViewLayout(rlView, params);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Remove rl_service ra khoi man hinh
     */
    public void removeViewDynamic() {
        // The map and notification controls are reset with setShow(false) even when the window is
        // already detached.
        notificationControl.setShow(false);
        mapControl.setShow(false);
        if (isAdd) {
            isAdd = false;
            try {
                manager.removeView(rlView);
            } catch (Exception e) {
            }
        }
    }

    /**
     * load lai du lieu
     */
    public void onScreenOnOff(boolean isOn) {
        // Music sees every screen change. Screen on reloads data unless a load is still running,
        // reads the battery again and, when the battery state changed, adds the battery status
        // before attaching. Screen off cancels pending show and hide steps, detaches the window
        // and hides the panel.
        musicControl.onScreenOnOff(isOn);
        if (isOn && !isLoading) {
            onLoadData();
        }
        if (isOn) {
            batteryControl.loadBattery(myService);
            if (batteryControl.isChange()) {
                onConnect(true, false);
            }
            addViewDynamic();
        } else {
            handler.removeCallbacks(rEndView);
            handler.removeCallbacks(rShortView);
            removeViewDynamic();
            llContent.hideContent();
        }
    }

    /**
     * Clears the old event list, then fetches calendar events on a new thread. Weather is only
     * resolved when there are no events. It comes from the saved item, refreshed from GetWeather
     * when weather loading is enabled. A fresh result keeps the saved non-empty name and is stored
     * back; a failed fetch falls back to the saved item. The empty message hands control to the
     * handler callback.
     */
    private void onLoadData() {
        isLoading = true;
        if (arrEvent != null) {
            arrEvent.clear();
        }
        new Thread(() -> {
            arrEvent = OtherUtils.getAllCalendar(myService);
            if (arrEvent.isEmpty()) {
                ItemWeather saved = MyShare.getItemWeather(myService);
                if (MyShare.isLoadWeather(myService)) {
                    if (saved != null) {
                        String name = saved.getName();
                        itemWeather = GetWeather.getWeather(saved.getLat(), saved.getLon());
                        if (itemWeather != null) {
                            if (name != null && !name.isEmpty()) {
                                itemWeather.setName(name);
                            }
                            MyShare.putItemWeather(myService, itemWeather, true);
                        } else {
                            itemWeather = saved;
                        }
                    }
                } else {
                    itemWeather = saved;
                }
            }
            handler.sendEmptyMessage(1);
        }).start();
    }

    /**
     * Thay doi layout
     */
    private void changeLayout() {
        // Cancels any earlier hide timer before choosing a new delay. Weather gets 2000 ms less
        // than the configured time (5000 ms gives 3000 ms), notifications a fixed 20000 ms, and
        // others the configured time.
        handler.removeCallbacks(rEndView);
        if (arrStatus.get(0) == STATUS_WEATHER) {
            timeHide = timeShowDynamic - 2000;
        } else if (arrStatus.get(0) == STATUS_NOTIFICATION) {
            timeHide = 20000;
        } else {
            timeHide = timeShowDynamic;
        }
        // The hide timer starts only with auto-hide on.
        if (autoHide) {
            handler.postDelayed(rEndView, timeHide);
        }
        switch (arrStatus.get(0)) {
            case STATUS_BATTERY:
                // The battery panel's callback drops its own status and redraws whichever status
                // is next.
                batteryControl.show(llContent, () -> {
                    removeStatus(STATUS_BATTERY);
                    removeAllContent();
                });
                break;
            case STATUS_MAP:
                mapControl.show(llContent);
                break;
            case STATUS_NOTIFICATION:
                // The notification panel's callback zeroes timeHide and cancels the hide timer, so
                // the panel stays until it is replaced.
                notificationControl.show(llContent, () -> {
                    timeHide = 0;
                    handler.removeCallbacks(rEndView);
                });
                break;
            case STATUS_MUSIC:
                musicControl.show(llContent);
                break;
            case STATUS_CALENDAR:
                calendarControl.show(llContent);
                break;
            case STATUS_WEATHER:
                weatherControl.show(llContent);
                break;
            default:
                break;
        }
    }

    public void onEndMedia() {
        // Read before endMedia so it reflects whether the music panel was showing; only in that
        // case is the panel redrawn.
        boolean isMusic = musicControl.isEnable() && arrStatus.get(0) == STATUS_MUSIC;
        musicControl.endMedia();
        removeStatus(STATUS_MUSIC);
        if (isMusic) {
            removeAllContent();
        }
    }

    public void startMedia(MediaMetadata metadata, MediaController mediaController) {
        // The status is always added. The window is attached and redrawn only if music is now on
        // top and the control was not yet enabled. Metadata is updated in every case.
        addStatus(STATUS_MUSIC);
        if (arrStatus.get(0) == STATUS_MUSIC) {
            if (!musicControl.isEnable()) {
                addViewDynamic();
                removeAllContent();
            }
        }
        musicControl.updateMetadata(metadata, mediaController);
    }

    /**
     * Huy tat ca call back
     */
    private void removeAllContent() {
        // Hides the panel and cancels pending show and hide steps. If the service is enabled,
        // changeLayout then shows the top status 600 ms later. Repeated calls within that time
        // restart the delay, so only one redraw runs.
        llContent.hideContent();
        handler.removeCallbacks(rEndView);
        handler.removeCallbacks(rShortView);
        if (myService.isEnable()) {
            handler.postDelayed(rShortView, 600);
        }
    }

    private final Runnable rShortView = this::changeLayout;

    /**
     * Ends the auto-hide period for the current panel.
     */
    private final Runnable rEndView = new Runnable() {
        @Override
        public void run() {
            llContent.hideContent();
            // The window is detached 1000 ms after the content starts hiding, unless it is
            // attached again for new content before then.
            handler.postDelayed(rRemoveView, 1000);
        }
    };

    private final Runnable rRemoveView = this::removeViewDynamic;

    public ViewContent getLlContent() {
        return llContent;
    }

    public MusicControl getMusicControl() {
        return musicControl;
    }

    /**
     * Turning auto-hide on reschedules the hide timer from the last timeHide unless it is 0, and
     * sets the panel's minimum width to the height. Turning it off cancels the timer and widens
     * the panel: with width 300 and height 100 the minimum is 100, while with width 200 it is 200,
     * because width - 2*height would be 0.
     */
    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
        llContent.setAutoHide(autoHide);
        if (autoHide) {
            if (timeHide > 0) {
                handler.postDelayed(rEndView, timeHide);
            }
            llContent.setMinimumWidth(height);
        } else {
            handler.removeCallbacks(rEndView);
            if (width > height * 2) {
                llContent.setMinimumWidth(width - height * 2);
            } else {
                llContent.setMinimumWidth(width);
            }
        }
    }

    /************************************** status **************************************/
    private void addStatus(int s) {
        // Duplicates are ignored. The list is sorted ascending again so index 0 stays the
        // highest-priority status; the subtraction comparator cannot overflow with these small
        // codes.
        boolean isAdd = true;
        for (Integer stt : arrStatus) {
            if (stt == s) {
                isAdd = false;
                break;
            }
        }
        if (isAdd) {
            arrStatus.add(s);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Collections.sort(arrStatus, Comparator.comparingInt(o -> o));
            } else {
                Collections.sort(arrStatus, (o1, o2) -> o1 - o2);
            }
        }
    }

    /**
     * Resets to only the sentinel so that arrStatus.get(0) stays valid.
     */
    private void removeAllStatus() {
        arrStatus.clear();
        arrStatus.add(STATUS_DEFAULT);
    }

    /**
     * remove(stt) takes an Integer, so it removes by value, not by index. The loop breaks right
     * after removing, because continuing to iterate the modified list could throw
     * ConcurrentModificationException.
     */
    private void removeStatus(int s) {
        boolean isTrue = false;
        for (Integer stt : arrStatus) {
            if (stt == s) {
                isTrue = true;
                arrStatus.remove(stt);
                break;
            }
        }
        if (isTrue) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Collections.sort(arrStatus, Comparator.comparingInt(o -> o));
            } else {
                Collections.sort(arrStatus, (o1, o2) -> o1 - o2);
            }
        }
    }

    public void onWeatherAndSettingChange() {
        // The weather panel is refreshed only when the window is attached and weather is on top;
        // the new display time applies from the next changeLayout.
        if (isAdd && arrStatus.get(0) == STATUS_WEATHER) {
            weatherControl.onSettingChange();
        }
        timeShowDynamic = (int) MyShare.changeTime(MyShare.getTimeShowDynamic(myService));
    }

    /**
     * isConnected true adds the battery status and attaches the window. false only drops the status
     * and redraws.
     */
    public void onConnect(boolean isConnected, boolean loadBattery) {
        // Reads the battery first when asked. In both branches the panel is redrawn only while the
        // window is attached.
        if (loadBattery) {
            batteryControl.loadBattery(myService);
        }
        if (isConnected) {
            addStatus(STATUS_BATTERY);
            addViewDynamic();
        } else {
            removeStatus(STATUS_BATTERY);
        }
        if (isAdd) {
            removeAllContent();
        }
    }

    public void onMap(boolean isPosted, Notification notification) {
        // A posted map notification updates the data, adds the status and attaches the window; the
        // panel is redrawn only when the control is not already shown in it. Removal hides the
        // control, drops the status and redraws if attached.
        if (isPosted) {
            mapControl.setDataBundle(notification);
            addStatus(STATUS_MAP);
            addViewDynamic();
            if (!mapControl.isShowInDynamic()) {
                mapControl.setShow(true);
                removeAllContent();
            }
        } else {
            mapControl.setShow(false);
            removeStatus(STATUS_MAP);
            if (isAdd) {
                removeAllContent();
            }
        }
    }

    public void onNotification(boolean isPosted, StatusBarNotification sbn) {
        // Removal is handed to the control, which reports back through onEmpty or onUpdate in the
        // constructor's callback.
        if (isPosted) {
            notificationControl.setDataBundle(sbn);
            addStatus(STATUS_NOTIFICATION);
            addViewDynamic();
            if (!notificationControl.isShowInDynamic()) {
                notificationControl.setShow(true);
                removeAllContent();
            }
        } else {
            notificationControl.removeNotification(sbn);
        }
    }

    /**
     * Called through the control's onEmpty callback once its last notification is gone.
     */
    private void onEmptyNotification() {
        notificationControl.setShow(false);
        removeStatus(STATUS_NOTIFICATION);
        if (isAdd) {
            removeAllContent();
        }
    }

}
