/*
 * Test harness that brings up ServiceControl as an enabled, bound accessibility service and reads
 * the windows it adds through Robolectric's window manager shadow. start sets the stored switch
 * and the overlay and notification-listener grants, then calls bind, then awaitLoad. Tests then
 * read windows, content, left and right, and must call stop to unbind and destroy the service.
 * Waiting is split in two: awaitLoad polls a private loading flag, while await polls any condition
 * as it moves the looper clock.
 */
package com.zentenix.phone.ios.service;

import android.accessibilityservice.IAccessibilityServiceClient;
import android.accessibilityservice.IAccessibilityServiceConnection;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.zentenix.phone.ios.utils.MyShare;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.zentenix.phone.ios.UiFind.idle;
import static org.robolectric.Shadows.shadowOf;

/** Starts the island service as the system does and reads what its windows show. */
public final class Island {
    final ServiceController<ServiceControl> controller;
    final ServiceControl service;

    Island(ServiceController<ServiceControl> controller) {
        this.controller = controller;
        this.service = controller.get();
    }

    /** Enables the accessibility service and binds it as the system does, up to onServiceConnected. */
    public static Island bind() {
        Application app = RuntimeEnvironment.getApplication();
        // The service's own component is written into this setting before it is created, so if it
        // checks whether it is enabled it finds itself listed.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, ServiceControl.class).flattenToString());
        ServiceController<ServiceControl> controller = Robolectric.buildService(ServiceControl.class).create();
        try {
            // Calling init on the binder returned by onBind hands over the connection the way the
            // system does; the client posts onServiceConnected to the main looper, and idle(0)
            // below runs it. The connection id 1 and the null token are just the values passed
            // here.
            IAccessibilityServiceClient.Stub.asInterface(controller.get().onBind(new Intent()))
                    .init(new IAccessibilityServiceConnection.Default(), 1, null);
        } catch (RemoteException e) {
            // A remote failure cannot be recovered inside a test, so it fails the caller as an
            // assertion.
            throw new AssertionError(e);
        }
        idle(0);
        return new Island(controller);
    }

    /** The island switched on or off, overlay and listener access granted, the service bound and its first load in. */
    static Island start(boolean enabled) {
        Application app = RuntimeEnvironment.getApplication();
        MyShare.putEnable(app, enabled);
        ShadowSettings.setCanDrawOverlays(true);
        // Lists MyServiceNotification as an enabled notification listener in secure settings.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, MyServiceNotification.class).flattenToString());
        Island island = bind();
        island.awaitLoad();
        return island;
    }

    /** Unbound and destroyed, as the system ends it, so nothing of it reaches later tests. */
    public void stop() {
        controller.unbind().destroy();
    }

    /** The island loads calendar and weather on a worker thread and takes the answer on the main looper. */
    void awaitLoad() {
        // Reads private fields by name, so renaming dynamicManager or isLoading breaks this at run
        // time.
        Object manager = ReflectionHelpers.getField(service, "dynamicManager");
        // Allows up to 1000 rounds of 2 ms, about 2 s of real time, for the worker thread; it does
        // not fail if loading never ends.
        for (int i = 0; i < 1000 && (boolean) ReflectionHelpers.getField(manager, "isLoading"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(2); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // One more idle delivers the result the worker posted just before isLoading went false.
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<View> windows() {
        ShadowWindowManagerImpl wm = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        // Views come back in the order they were added, so index 0 is the first window the service
        // opened.
        return wm.getViews();
    }

    /** The island's pill (DynamicManager's ViewContent). */
    ViewContent content() {
        for (View w : windows()) {
            // The pill window is the one whose first child is a ViewContent; returns null if none
            // is shown.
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

    /** The left and right content (ViewContent's llLeft and llRight) of an island window or its pill. */
    static ViewGroup left(View island) { return island.findViewById(122); }
    static ViewGroup right(View island) { return island.findViewById(123); }

    /** Lets the main looper run (with its clock) until the condition holds; worker threads run meanwhile. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 1000 rounds of 10 ms real time plus 100 ms of looper time, about 10 s real
        // and 100 s on the looper clock, before timing out.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }
}
