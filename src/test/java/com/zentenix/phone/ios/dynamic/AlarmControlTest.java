/*
 * Checks that AlarmControl turns the system's next alarm clock into island content and opens the
 * alarms screen when clicked. The first test sets a real alarm through AlarmManager, passes the
 * value back into AlarmControl, and builds the content twice into one ViewContent before reading
 * its left and right groups. The second test covers the permission path and the no-handler path of
 * onClicks. Both rely on Robolectric's queue of started activities, popped one intent at a time.
 */
package com.zentenix.phone.ios.dynamic;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.provider.AlarmClock;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;
import com.zentenix.phone.ios.service.ViewContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 21: the next-alarm content, driven through AlarmControl's public calls. */
@RunWith(RobolectricTestRunner.class)
public class AlarmControlTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void nextAlarmIsShownAndOpensTheAlarmsScreen() {
        // Tomorrow at 7:05, so the alarm is always in the future whatever time the test runs.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_YEAR, 1);
        at.set(Calendar.HOUR_OF_DAY, 7);
        at.set(Calendar.MINUTE, 5);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // The alarm is set through AlarmManager and read back with getNextAlarmClock.
        alarms.setAlarmClock(new AlarmManager.AlarmClockInfo(at.getTimeInMillis(), null),
                PendingIntent.getBroadcast(app, 0, new Intent("alarm"), PendingIntent.FLAG_IMMUTABLE));

        AlarmControl alarm = new AlarmControl(app);
        ViewContent island = new ViewContent(app);
        alarm.changeHeight(80);
        alarm.setAlarm(alarms.getNextAlarmClock());
        alarm.addViewAlarm(island);
        // Adding twice must still leave one icon on the left, so a repeated addViewAlarm does not
        // append a second one.
        alarm.addViewAlarm(island);
        ViewGroup left = island.findViewById(122), right = island.findViewById(123);
        assertEquals(1, left.getChildCount());
        assertNotNull(((ImageView) left.getChildAt(0)).getDrawable());
        // Hour 7 and minute 5 show as 7:05, with no leading zero on the hour and two digits for
        // the minute.
        assertEquals("7:05", ((TextView) right.getChildAt(0)).getText().toString());

        shadowOf(app).grantPermissions(Manifest.permission.SET_ALARM);
        alarm.onClicks();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, opened.getAction());
        // Checks that the launch intent carries NEW_TASK, which a start from the application
        // context rather than an activity requires.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void clickWithoutPermissionAsksForItAndWithoutAnAlarmsAppDoesNothing() {
        AlarmControl alarm = new AlarmControl(app);
        shadowOf(app).denyPermissions(Manifest.permission.SET_ALARM);
        alarm.onClicks();
        // A denied permission starts the Dexter library's permission-request activity, and the
        // next assertion shows nothing else was started.
        assertEquals(DexterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.SET_ALARM);
        // With activity checking on, an intent that nothing handles throws on startActivity; the
        // click must still complete without error and record no start.
        shadowOf(app).checkActivities(true);
        alarm.onClicks();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
