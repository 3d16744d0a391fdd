/*
 * Robolectric tests that drive ServiceControl's island window through numbered start-command codes
 * and system broadcasts. Each test reads the window's layout params, the list of attached windows
 * and the pill's width. send() packs a code and a value into the extras that the settings screens
 * use and delivers them through the service controller. Timed checks advance the main looper by
 * set steps: content shows at about 600 ms, auto-hide follows 5 s later and the window goes 1 s
 * after that. These checks depend on those offsets.
 */
package com.zentenix.phone.ios.service;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zentenix.phone.ios.utils.MyShare;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

import static com.zentenix.phone.ios.UiFind.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14 and 20: the island window that the accessibility service puts up, moves and takes down. */
@RunWith(RobolectricTestRunner.class)
public class ServiceControlTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Island island;

    @After
    public void stop() {
        // Stops the island so no window or looper work is left for the next test.
        if (island != null) island.stop();
    }

    /** As MainActivity and ActivityPosition send it. */
    private void send(int code, int value) {
        Intent intent = new Intent(app, ServiceControl.class);
        intent.putExtra("data_notification", code);
        intent.putExtra("data_value", value);
        // The code is also passed as the start id; the service is expected to read it only from
        // the extra.
        island.controller.withIntent(intent).startCommand(0, code);
    }

    private static WindowManager.LayoutParams params(View window) {
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    @Test
    public void islandWindowFollowsTheScreensCodes() {
        island = Island.start(true);
        List<View> views = island.windows();
        assertEquals(1, views.size());
        View window = views.get(0);
        assertEquals(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, params(window).type);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, params(window).gravity);
        // Before any code arrives the window sits top-centre, 10 px down.
        assertEquals(10, params(window).y);

        // Codes 3 to 7 set width, height, gravity, x and y. Gravity value 2 gives END, 0 gives
        // START and 1 gives centre.
        send(3, 300);
        send(4, 60);
        send(5, 2);
        send(6, 40);
        send(7, 90);
        assertEquals(300, params(window).width);
        assertEquals(60, params(window).height);
        assertEquals(Gravity.TOP | Gravity.END, params(window).gravity);
        assertEquals(40, params(window).x);
        assertEquals(90, params(window).y);

        // 125 is the view id the pill is found by.
        View pill = window.findViewById(125);
        // Code 8 stretches the pill to the window's width (300). Code 9 shrinks it to the window's
        // height (60).
        send(8, 0);
        assertEquals(300, pill.getWidth());
        send(9, 0);
        assertEquals(60, pill.getWidth());

        MyShare.putEnable(app, false);
        // Code 1 re-reads the enabled flag. Re-enabling attaches the very same view again, not a
        // new one.
        send(1, 0);
        assertTrue(island.windows().isEmpty());
        MyShare.putEnable(app, true);
        send(1, 0);
        assertEquals(List.of(window), island.windows());

        // Auto-hide: the island hides after the popup time (5 s) and its window goes 1 s later.
        MyShare.setAutoHide(app, true);
        send(2, 0);
        // 4.9 s is still inside the 5 s popup time, and 6.1 s total is past the extra second
        // before removal.
        idle(4900);
        assertEquals(1, island.windows().size());
        idle(1200);
        assertTrue(island.windows().isEmpty());
    }

    @Test
    public void contentArrivingAsTheIslandHidesKeepsItsWindow() {
        MyShare.setAutoHide(app, true);
        island = Island.start(true);
        // The first content hides 5 s after it shows at 600 ms, and its window would go 1 s later.
        idle(600 + 5000 + 100);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle(1000);
        assertEquals(1, island.windows().size());
    }

    @Test
    public void sizeAndPlaceRules() {
        island = Island.start(true);
        View window = island.windows().get(0);
        send(3, 150);
        send(4, 100);
        // A height of 100 forces the width up to 2 × 100 = 200, even though 150 was sent.
        assertEquals("the island is at least twice as wide as high", 200, params(window).width);
        send(5, 0);
        send(6, 40);
        assertEquals(Gravity.TOP | Gravity.START, params(window).gravity);
        send(5, 1);
        assertEquals("centring drops the x offset", 0, params(window).x);
        send(0, 0);
        send(3, -1);
        // Code 0 and the value −1 both leave the 200 px width as it was.
        assertEquals("an unknown code and -1 change nothing", 200, params(window).width);
    }

    @Test
    public void popupTimeSettingTimesTheNextAutoHide() {
        MyShare.setAutoHide(app, true);
        island = Island.start(true);
        MyShare.putTimeShowDynamic(app, 1);
        // The new popup time takes effect on the next content shown, so the screen is cycled to
        // load one.
        island.controller.withIntent(new Intent(app, ServiceControl.class).setAction("action_setting_change")).startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        island.awaitLoad();
        // 9.6 s is past the old 5 s popup time; 11.6 s is past 10 s plus the 1 s removal delay.
        idle(600 + 9000);
        assertEquals("10 s now, not 5 s", 1, island.windows().size());
        idle(2000);
        assertTrue(island.windows().isEmpty());
    }

    @Test
    public void disabledIslandStaysDownWhateverArrives() {
        // Passing false starts the island disabled. Codes, screen and charger broadcasts, and
        // notifications must not bring it up.
        island = Island.start(false);
        assertTrue(island.windows().isEmpty());
        send(3, 300);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("action_notification"));
        idle(700);
        assertTrue(island.windows().isEmpty());
    }

    @Test
    public void codesBeforeTheConnectionAreDropped() {
        MyShare.putEnable(app, true);
        // Built straight from a created and bound service without Island.start, so the service's
        // connection step has not run. Codes, broadcasts and notifications sent now must not put
        // up a window.
        island = new Island(Robolectric.buildService(ServiceControl.class).create().bind());
        send(1, 0);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        StatusBarNotification sbn = new StatusBarNotification("com.example.chat", "com.example.chat", 1, null, 10100, 0,
                new Notification.Builder(app, "channel").build(), Process.myUserHandle(), null, 0);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("action_notification").putExtra("data_bundle", sbn));
        idle(700);
        assertTrue(island.windows().isEmpty());
    }

    @Test
    public void screenOffOnAndRotationHideAndRestoreTheIsland() {
        island = Island.start(true);
        View window = island.windows().get(0);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling 0 ms runs only what is already due, so removal on screen-off must be immediate.
        idle(0);
        assertTrue(island.windows().isEmpty());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        island.awaitLoad();
        assertEquals(List.of(window), island.windows());

        // Turning to landscape removes the window; turning back restores the same view.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        idle(200);
        assertTrue(island.windows().isEmpty());
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_0);
        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        idle(200);
        assertEquals(List.of(window), island.windows());
    }

    @Test
    public void screenOnWithoutOverlayPermissionKeepsTheIslandDown() {
        island = Island.start(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        // Overlay permission is revoked between screen-off and screen-on, so the screen-on must
        // not put the window back.
        ShadowSettings.setCanDrawOverlays(false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(0);
        assertTrue(island.windows().isEmpty());
    }
}
