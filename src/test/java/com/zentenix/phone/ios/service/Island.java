package com.zentenix.phone.ios.service;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentenix.phone.ios.utils.MyShare;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Starts the island service as the system does and reads what its windows show. */
final class Island {
    final ServiceController<ServiceControl> controller;
    final ServiceControl service;

    private Island(ServiceController<ServiceControl> controller) {
        this.controller = controller;
        this.service = controller.get();
    }

    /** The island switched on, overlay and listener access granted, the service bound and connected. */
    static Island start() {
        Application app = RuntimeEnvironment.getApplication();
        MyShare.putEnable(app, true);
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, MyServiceNotification.class).flattenToString());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, ServiceControl.class).flattenToString());
        Island island = new Island(Robolectric.buildService(ServiceControl.class).create().bind());
        island.service.onServiceConnected();
        return island;
    }

    /** Unbound and destroyed, as the system ends it, so nothing of it reaches later tests. */
    void stop() {
        controller.unbind().destroy();
    }

    List<View> windows() {
        ShadowWindowManagerImpl wm = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    /** The island's pill (DynamicManager's ViewContent). */
    ViewContent content() {
        for (View w : windows()) {
            if (w instanceof ViewGroup && ((ViewGroup) w).getChildAt(0) instanceof ViewContent) {
                return (ViewContent) ((ViewGroup) w).getChildAt(0);
            }
        }
        return null;
    }

    <T extends View> T window(Class<T> type) {
        for (View w : windows()) {
            if (type.isInstance(w)) return type.cast(w);
        }
        return null;
    }

    /** Texts of the visible TextViews under v, in layout order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The visible TextView under root showing text, or null. */
    static TextView withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lets the main looper run (with its clock) until the condition holds; worker threads run meanwhile. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }
}
