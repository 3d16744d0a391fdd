/*
 * Robolectric tests for the notification-apps screen. The setup installs three launcher apps
 * through TestApps and stores the label each one shows. Rows are then found by label, and each
 * row's switch is read by its background drawable. The screen loads the app list on a worker
 * thread behind a dialog, so open() and idle() sleep briefly and then advance the main looper
 * until that dialog closes. Every change must save the chosen package list in MyShare and send one
 * intent to MyServiceNotification.
 */
package com.zentenix.phone.ios;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zentenix.phone.ios.custom.LayoutApp;
import com.zentenix.phone.ios.custom.ViewSwitch;
import com.zentenix.phone.ios.service.MyServiceNotification;
import com.zentenix.phone.ios.utils.MyShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.zentenix.phone.ios.UiFind.find;
import static com.zentenix.phone.ios.UiFind.root;
import static com.zentenix.phone.ios.UiFind.row;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityNotificationTest {
    /**
     * Package names only; the labels the rows show come from TestApps.install.
     */
    private static final String CHAT = "com.example.chat", MAIL = "com.example.mail", NEWS = "com.example.news";
    private final Application app = RuntimeEnvironment.getApplication();
    /** The label LauncherApps gives each installed package, as its row shows it. */
    private final Map<String, String> labels = new HashMap<>();

    @Before
    public void installLauncherApps() {
        for (String pkg : new String[]{CHAT, MAIL, NEWS}) labels.put(pkg, TestApps.install(pkg).getLabel().toString());
    }

    // Job 12: one app, then all, then none; each choice is saved and the listener service is told.
    @Test
    public void chosenAppsAreSavedAndTheListenerIsTold() throws Exception {
        ActivityNotification a = open();
        // The first ViewSwitch in the tree is the "all" switch above the app rows.
        ViewSwitch all = find(root(a), ViewSwitch.class, null).get(0);
        // One LayoutApp row for each installed package.
        assertEquals(3, find(root(a), LayoutApp.class, null).size());

        // Choosing one of three rows saves only that package and leaves "all" off.
        rowSwitch(a, MAIL).performClick();
        assertEquals(List.of(MAIL), MyShare.getArrSave(a));
        assertFalse(isOn(all));
        assertListenerTold();

        // Turning "all" on saves every package. The order is not asserted, so the lists are
        // compared as sets.
        all.performClick();
        assertEquals(Set.of(CHAT, MAIL, NEWS), Set.copyOf(MyShare.getArrSave(a)));
        assertListenerTold();
        // The row switches are redrawn through posted work, so the looper has to run before they
        // are read.
        idle();
        for (String pkg : new String[]{CHAT, MAIL, NEWS}) assertTrue(pkg, isOn(rowSwitch(a, pkg)));

        // A second tap on "all" clears the saved list and turns the rows off.
        all.performClick();
        assertTrue(MyShare.getArrSave(a).isEmpty());
        assertListenerTold();
        idle();
        assertFalse(isOn(rowSwitch(a, CHAT)));
    }

    // A saved choice shows on load; a second tap on a row drops it; choosing every row turns "all" on.
    @Test
    public void rowsFollowTheSavedChoiceAndTheAllSwitchFollowsTheRows() throws Exception {
        // Saved before the screen opens, so the first load must show NEWS as on.
        MyShare.putArrSave(app, new ArrayList<>(List.of(NEWS)));
        ActivityNotification a = open();
        ViewSwitch all = find(root(a), ViewSwitch.class, null).get(0);
        assertTrue(isOn(rowSwitch(a, NEWS)));
        assertFalse(isOn(rowSwitch(a, CHAT)));

        rowSwitch(a, CHAT).performClick();
        // Two taps leave CHAT out again, so the saved list is back to NEWS only.
        rowSwitch(a, CHAT).performClick();
        assertEquals(List.of(NEWS), MyShare.getArrSave(a));

        rowSwitch(a, CHAT).performClick();
        assertFalse(isOn(all));
        // NEWS and CHAT are already on, so adding MAIL makes every row chosen and turns "all" on.
        rowSwitch(a, MAIL).performClick();
        assertTrue(isOn(all));
    }

    /** Opens the screen and waits for its worker thread to load the launcher apps. */
    private ActivityNotification open() throws Exception {
        ActivityNotification a = Robolectric.buildActivity(ActivityNotification.class, new Intent(app, ActivityNotification.class)).setup().get();
        // Polls up to 200 rounds of about 10 ms of real time plus 50 ms of looper time each, until
        // the loading dialog closes.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog().isShowing(); i++) idle();
        assertFalse("the app list loaded", ShadowDialog.getLatestDialog().isShowing());
        // One more round runs the list updates posted after the dialog closes.
        idle();
        return a;
    }

    private static void idle() throws InterruptedException {
        // The sleep lets the worker thread post its results before the looper runs them.
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private void assertListenerTold() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(MyServiceNotification.class.getName(), intent.getComponent().getClassName());
        assertEquals("action_notification", intent.getAction());
    }

    private View rowSwitch(ActivityNotification a, String pkg) {
        // Child 2 of the LayoutApp row whose child 1 shows the package's label.
        return row(root(a), LayoutApp.class, 1, labels.get(pkg)).getChildAt(2);
    }

    private static boolean isOn(View viewSwitch) {
        // The switch state is read from its background resource, since the drawable is the only
        // sign of on or off.
        return shadowOf(viewSwitch.getBackground()).getCreatedFromResId() == R.drawable.ic_bg_switch_on;
    }
}
