/*
 * Robolectric tests that feed hand-built StatusBarNotifications to MyServiceNotification and check
 * what the running island shows and does with them. setUp saves the list of chosen packages,
 * starts the island, then creates and connects the listener by hand, so every post goes straight
 * into onNotificationPosted. Each post idles the main looper 700 ms so the island has taken it in
 * before the test looks. The tests check taps, long presses, action buttons, expiry and filtering
 * through the views and cards the island exposes.
 */
package com.zentenix.phone.ios.service;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zentenix.phone.ios.R;
import com.zentenix.phone.ios.utils.MyShare;
import com.zentenix.phone.ios.view_big.ViewMap;
import com.zentenix.phone.ios.view_big.ViewNotification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static com.zentenix.phone.ios.UiFind.texts;
import static com.zentenix.phone.ios.UiFind.withText;
import static com.zentenix.phone.ios.service.Island.left;
import static com.zentenix.phone.ios.service.Island.right;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IslandNotificationTest {
    /**
     * CHAT and MAPS are both in the saved list of chosen packages. MAPS is the navigation app
     * package that gets its own card.
     */
    private static final String CHAT = "com.example.chat";
    private static final String MAPS = "com.google.android.apps.maps";
    private final Application app = RuntimeEnvironment.getApplication();
    private MyServiceNotification listener;
    private Island island;

    @Before
    public void setUp() {
        // Saved before the island and listener start; "com.example.other" is left out on purpose.
        // Later changes reach the listener only through the action_notification command.
        MyShare.putArrSave(app, new ArrayList<>(Arrays.asList(CHAT, MAPS, "com.example.mail", "com.example.news", "com.example.bank")));
        island = Island.start(true);
        listener = Robolectric.buildService(MyServiceNotification.class).create().get();
        // No system binds the listener in a test, so the connect callback is called directly.
        listener.onListenerConnected();
        idle(Duration.ofSeconds(1));
    }

    @After
    public void settle() {
        idle(Duration.ofSeconds(2));
        if (island != null) island.stop();
    }

    private static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    private StatusBarNotification post(String pkg, String title, String text, Notification.Action action) {
        PendingIntent open = PendingIntent.getActivity(app, 0,
                new Intent(Intent.ACTION_VIEW, Uri.parse("app://" + pkg)), PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(app, "channel").setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title).setContentText(text).setContentIntent(open);
        if (action != null) builder.addAction(action);
        // Stamped with the current time, so the newest post is always the last one made.
        return post(pkg, builder, System.currentTimeMillis());
    }

    private StatusBarNotification post(String pkg, Notification.Builder builder, long time) {
        // Every notification uses id 1 and a null tag, so two posts from one package share a key.
        // uid 10100 is an ordinary app uid.
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, 1, null, 10100, 0, builder.build(),
                Process.myUserHandle(), null, time);
        listener.onNotificationPosted(sbn);
        // 700 ms is longer than the 600 ms the control tests allow for content to show.
        idle(Duration.ofMillis(700));
        return sbn;
    }

    /**
     * Robolectric records a sent broadcast PendingIntent among the application's broadcast
     * intents. broadcasts() reads that log to prove an action button fired.
     */
    private static Notification.Action action(String title, String broadcast) {
        PendingIntent intent = PendingIntent.getBroadcast(RuntimeEnvironment.getApplication(), 0,
                new Intent(broadcast), PendingIntent.FLAG_IMMUTABLE);
        return new Notification.Action.Builder(null, title, intent).build();
    }

    private List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) actions.add(i.getAction());
        return actions;
    }

    // Job 19: a chosen app's notification reaches the island; tap fires it, long press shows the
    // card with its actions.
    @Test
    public void notificationOnIsland() {
        post(CHAT, "Ann", "Lunch at noon?", action("Mark read", "chat.MARK_READ"));
        ViewContent content = island.content();
        ViewGroup left = left(content), right = right(content);
        assertTrue(left.getChildAt(0) instanceof ImageView);
        ImageView kind = (ImageView) right.getChildAt(0);
        // getCreatedFromResId tells which drawable resource the view shows.
        assertEquals(R.drawable.ic_down_notification, shadowOf(kind.getDrawable()).getCreatedFromResId());

        content.performClick();
        assertEquals(Uri.parse("app://" + CHAT), shadowOf(app).getNextStartedActivity().getData());

        content.performLongClick();
        ViewNotification card = island.window(ViewNotification.class);
        assertNotNull(card);
        assertTrue(texts(card).containsAll(Arrays.asList("Ann", "Lunch at noon?")));
        withText(card, "Mark read").performClick();
        assertTrue(broadcasts().contains("chat.MARK_READ"));
        idle(Duration.ofSeconds(1));
        // After the action button is pressed the card closes, at the latest within one second.
        assertNull(island.window(ViewNotification.class));
    }

    // Job 19, maps: a navigation notification gets its own card, ahead of other notifications,
    // until it is removed.
    @Test
    public void mapsNavigationCard() {
        post(CHAT, "Ann", "Lunch at noon?", null);
        StatusBarNotification maps = post(MAPS, "200 m", "Turn left onto Main St", action("Exit navigation", "maps.EXIT"));
        ViewContent content = island.content();
        // Only the title shows, and the map post wins even though the chat post is still live.
        assertEquals(Arrays.asList("200 m"), texts(content));
        ImageView icon = (ImageView) left(content).getChildAt(0);
        assertEquals(R.drawable.ic_google_map, shadowOf(icon.getDrawable()).getCreatedFromResId());

        content.performClick();
        ViewMap card = island.window(ViewMap.class);
        assertTrue(texts(card).containsAll(Arrays.asList("200 m", "Turn left onto Main St")));
        withText(card, "Exit navigation").performClick();
        assertTrue(broadcasts().contains("maps.EXIT"));

        // Removing the map notification brings the chat notification back under the same content
        // view, so the next tap opens chat.
        listener.onNotificationRemoved(maps);
        idle(Duration.ofMillis(700));
        content.performClick();
        assertEquals(Uri.parse("app://" + CHAT), shadowOf(app).getNextStartedActivity().getData());
    }

    // Rules under job 19: the card shows an inbox notification's first line, and its age in clock
    // hours across midnight.
    @Test
    public void cardShowsInboxFirstLineAndAgeAcrossMidnight() {
        TimeZone zone = TimeZone.getDefault();
        // day is 86,400,000 ms, and it fits an int.
        long now = System.currentTimeMillis(), day = 24 * 3600000;
        // A zone where it is now 00:10, so 20 minutes ago was 23:50 the day before.
        long offset = ((600000 - now) % day + day) % day;
        // Maps the offset into (−12h, 12h]: at 01:00 UTC the raw 83,400,000 becomes −3,000,000
        // (−50 min).
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "test"));
        try {
            post(CHAT, new Notification.Builder(app, "channel").setSmallIcon(R.drawable.ic_notification).setContentTitle("Mail")
                    .setStyle(new Notification.InboxStyle().addLine("First").addLine("Second")), now - 20 * 60000);
            island.content().performLongClick();
            assertTrue(texts(island.window(ViewNotification.class)).containsAll(Arrays.asList("First", "1h ago")));
        } finally {
            // The process-wide default zone is restored even on failure, since later tests read
            // local time.
            TimeZone.setDefault(zone);
        }
    }

    // Rule under job 19: only the chosen apps' notifications pass, media notifications never do;
    // a new choice applies once the listener is told.
    @Test
    public void onlyChosenAppsWithoutMediaStyle() {
        // Taken once; the same view is checked after every post.
        ViewGroup left = left(island.content());
        post("com.example.other", "Spam", "Buy now", null);
        // The app is chosen, but MediaStyle alone has to keep this notification out.
        post(CHAT, new Notification.Builder(app, "channel").setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("Song").setStyle(new Notification.MediaStyle()), System.currentTimeMillis());
        assertEquals(0, left.getChildCount());

        MyShare.putArrSave(app, new ArrayList<>(Arrays.asList("com.example.other")));
        // The listener reloads the saved choice only on this command.
        listener.onStartCommand(new Intent(app, MyServiceNotification.class).setAction("action_notification"), 0, 1);
        post("com.example.other", "Spam", "Buy now", null);
        assertEquals(1, left.getChildCount());
    }

    // Rule under job 19: three notifications at most, one slot each, newest first; the oldest
    // expires every 10 s until the island is empty.
    @Test
    public void upToThreeThenExpire() {
        post("com.example.mail", "Mail", "m", null);
        post("com.example.news", "News", "n", null);
        post("com.example.bank", "Bank", "b", null);
        // Four posts in order, the mail post oldest and the chat post newest.
        post(CHAT, "Ann", "a", null);
        ViewContent content = island.content();
        ViewGroup right = right(content);
        // The right side's children are the extra slots. This test expects them to hold news and
        // mail.
        View second = right.getChildAt(0), third = right.getChildAt(1);
        assertEquals(View.VISIBLE, third.getVisibility());
        third.performLongClick();
        assertTrue(texts(island.window(ViewNotification.class)).contains("Mail"));
        second.performClick();
        assertEquals(Uri.parse("app://com.example.news"), shadowOf(app).getNextStartedActivity().getData());

        // After 10 s the mail slot is hidden. Another 20 s then empties the island entirely.
        idle(Duration.ofSeconds(10));
        assertEquals(View.GONE, third.getVisibility());
        content.performLongClick();
        assertTrue(texts(island.window(ViewNotification.class)).contains("Bank"));
        idle(Duration.ofSeconds(20));
        assertEquals(0, left(content).getChildCount());
    }
}
