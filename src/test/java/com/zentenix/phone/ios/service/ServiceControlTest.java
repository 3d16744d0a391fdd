package com.zentenix.phone.ios.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zentenix.phone.ios.utils.MyShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** Jobs 14 and 20: the island window that the accessibility service puts up, moves and takes down. */
@RunWith(RobolectricTestRunner.class)
public class ServiceControlTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Binds the service as the system does once the user has enabled it, with the island on or off. */
    static ServiceController<ServiceControl> island(boolean enabled) {
        MyShare.putEnable(RuntimeEnvironment.getApplication(), enabled);
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<ServiceControl> controller = Robolectric.buildService(ServiceControl.class).create().bind();
        controller.get().onServiceConnected();
        awaitLoad(controller.get());
        return controller;
    }

    /** The island loads calendar and weather on a worker thread and takes the answer on the main looper. */
    static void awaitLoad(ServiceControl service) {
        Object manager = ReflectionHelpers.getField(service, "dynamicManager");
        for (int i = 0; i < 1000 && (boolean) ReflectionHelpers.getField(manager, "isLoading"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(2); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<View> windows(Context service) {
        WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /** The island's left and right content (ViewContent's llLeft and llRight). */
    static ViewGroup left(View island) { return island.findViewById(122); }
    static ViewGroup right(View island) { return island.findViewById(123); }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** As MainActivity and ActivityPosition send it. */
    private static void send(ServiceController<ServiceControl> controller, int code, int value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceControl.class);
        intent.putExtra("data_notification", code);
        intent.putExtra("data_value", value);
        controller.withIntent(intent).startCommand(0, code);
    }

    private static WindowManager.LayoutParams params(View window) {
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    @Test
    public void islandWindowFollowsTheScreensCodes() {
        ServiceController<ServiceControl> controller = island(true);
        List<View> views = windows(controller.get());
        assertEquals(1, views.size());
        View island = views.get(0);
        assertEquals(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, params(island).type);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, params(island).gravity);
        assertEquals(10, params(island).y);

        send(controller, 3, 300);
        send(controller, 4, 60);
        send(controller, 5, 2);
        send(controller, 6, 40);
        send(controller, 7, 90);
        assertEquals(300, params(island).width);
        assertEquals(60, params(island).height);
        assertEquals(Gravity.TOP | Gravity.END, params(island).gravity);
        assertEquals(40, params(island).x);
        assertEquals(90, params(island).y);

        View pill = island.findViewById(125);
        send(controller, 8, 0);
        assertEquals(300, pill.getWidth());
        send(controller, 9, 0);
        assertEquals(60, pill.getWidth());

        MyShare.putEnable(app, false);
        send(controller, 1, 0);
        assertTrue(windows(controller.get()).isEmpty());
        MyShare.putEnable(app, true);
        send(controller, 1, 0);
        assertEquals(List.of(island), windows(controller.get()));

        // Auto-hide: the island hides after the popup time (5 s) and its window goes 1 s later.
        MyShare.setAutoHide(app, true);
        send(controller, 2, 0);
        idle(4900);
        assertEquals(1, windows(controller.get()).size());
        idle(1200);
        assertTrue(windows(controller.get()).isEmpty());
    }

    @Test
    public void sizeAndPlaceRules() {
        ServiceController<ServiceControl> controller = island(true);
        View island = windows(controller.get()).get(0);
        send(controller, 3, 150);
        send(controller, 4, 100);
        assertEquals("the island is at least twice as wide as high", 200, params(island).width);
        send(controller, 5, 0);
        send(controller, 6, 40);
        assertEquals(Gravity.TOP | Gravity.START, params(island).gravity);
        send(controller, 5, 1);
        assertEquals("centring drops the x offset", 0, params(island).x);
        send(controller, 0, 0);
        send(controller, 3, -1);
        assertEquals("an unknown code and -1 change nothing", 200, params(island).width);
    }

    @Test
    public void popupTimeSettingTimesTheNextAutoHide() {
        MyShare.setAutoHide(app, true);
        ServiceController<ServiceControl> controller = island(true);
        MyShare.putTimeShowDynamic(app, 1);
        controller.withIntent(new Intent(app, ServiceControl.class).setAction("action_setting_change")).startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        awaitLoad(controller.get());
        idle(600 + 9000);
        assertEquals("10 s now, not 5 s", 1, windows(controller.get()).size());
        idle(2000);
        assertTrue(windows(controller.get()).isEmpty());
    }

    @Test
    public void disabledIslandStaysDownWhateverArrives() {
        ServiceController<ServiceControl> controller = island(false);
        assertTrue(windows(controller.get()).isEmpty());
        send(controller, 3, 300);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle(700);
        assertTrue(windows(controller.get()).isEmpty());
    }

    @Test
    public void codesBeforeTheConnectionAreDropped() {
        MyShare.putEnable(app, true);
        ServiceController<ServiceControl> controller = Robolectric.buildService(ServiceControl.class).create().bind();
        send(controller, 1, 0);
        assertTrue(windows(controller.get()).isEmpty());
    }

    @Test
    public void screenOffOnAndRotationHideAndRestoreTheIsland() {
        ServiceController<ServiceControl> controller = island(true);
        View island = windows(controller.get()).get(0);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertTrue(windows(controller.get()).isEmpty());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        awaitLoad(controller.get());
        assertEquals(List.of(island), windows(controller.get()));

        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        idle(200);
        assertTrue(windows(controller.get()).isEmpty());
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_0);
        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        idle(200);
        assertEquals(List.of(island), windows(controller.get()));
    }

    @Test
    public void screenOnWithoutOverlayPermissionKeepsTheIslandDown() {
        ServiceController<ServiceControl> controller = island(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        ShadowSettings.setCanDrawOverlays(false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(0);
        assertTrue(windows(controller.get()).isEmpty());
    }
}
