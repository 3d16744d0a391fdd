/*
 * Robolectric tests that run the island against a fake calendar provider, a local weather server
 * and saved weather, then read back the texts, clicks and big cards it shows. Each test seeds its
 * data first: calendar rows, then the provider registration and permission; or saved weather and
 * the "weather.url" property. Only then does it start the island and wait for non-empty content.
 * settle() drains the main looper, stops the island and drops the calendar table, so no test
 * leaves work or rows for the next one.
 */
package com.zentenix.phone.ios.service;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.zentenix.phone.ios.R;
import com.zentenix.phone.ios.item_weather.ItemWeather;
import com.zentenix.phone.ios.utils.MyShare;
import com.zentenix.phone.ios.view_big.ViewCalendar;
import com.zentenix.phone.ios.view_big.ViewWeatherBig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stub.weather.WeatherServer;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.zentenix.phone.ios.UiFind.texts;
import static com.zentenix.phone.ios.service.Island.left;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes Robolectric draw real pixels into bitmaps. The weather test's
 * white-pixel count depends on that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IslandContentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by each test so that settle() can stop it; it stays null if a test fails before starting
     * one.
     */
    private Island island;

    /** The calendar provider, its events table in memory: answers the app's query as written. */
    public static class CalendarProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself. event() and query()
         * meet only through this field. It is built on the first event() call and set back to null
         * in settle().
         */
        static SQLiteDatabase db;
        /**
         * The last URI passed to query(), kept so a test can check which table the app asked for.
         */
        static Uri queried;

        /**
         * The columns carry the CalendarContract event names, so the projection, selection and
         * sort order the app sends run unchanged against this table.
         */
        static void event(String title, String description, long start, long end, int allDay, int color) {
            if (db == null) {
                // A null path gives an in-memory database that vanishes when dropped.
                db = SQLiteDatabase.create(null);
                db.execSQL("CREATE TABLE events (title TEXT, description TEXT, dtstart INTEGER, dtend INTEGER, allDay INTEGER, displayColor INTEGER)");
            }
            // Bound arguments, so a null description is stored as SQL NULL and not as the text
            // "null".
            db.execSQL("INSERT INTO events VALUES (?, ?, ?, ?, ?, ?)", new Object[]{title, description, start, end, allDay, color});
        }

        @Override public boolean onCreate() { return true; }
        /**
         * Nothing is filtered here: the app's own selection and order decide which rows come back.
         * A query made before any event() call finds db null and throws.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            queried = uri;
            return db.query("events", projection, selection, args, null, null, order);
        }
        /**
         * The remaining operations do nothing, because the app is only expected to read.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @After
    public void settle() {
        // Two seconds of idling lets delayed posts finish before stop() tears the island down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        if (island != null) island.stop();
        // The next test's first event() then creates a fresh, empty table.
        CalendarProvider.db = null;
    }

    /**
     * Calendar.add rolls across month and year ends. For example, at(1, 9, 5) is tomorrow at
     * 09:05:00.000 local time, and at(0, 0, 0) is today's midnight.
     */
    private static long at(int daysFromToday, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, daysFromToday);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Samples every second pixel in each direction, about a quarter of the bitmap: a 100×100
     * bitmap gives 2,500 samples. Only exact opaque white counts.
     */
    private static int whitePixels(Bitmap b) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y += 2)
            for (int x = 0; x < b.getWidth(); x += 2)
                if (b.getPixel(x, y) == Color.WHITE) n++;
        return n;
    }

    /**
     * No zero padding, so the 5th gives "5", matching what the island is expected to show.
     */
    private static String dayOfMonth(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return String.valueOf(c.get(Calendar.DAY_OF_MONTH));
    }

    // Job 17: the week's next event (not one already started) on the island; tap opens the
    // calendar app, long press the big card.
    @Test
    public void calendarEventOnIsland() throws Exception {
        long tomorrow = at(1, 9, 5);
        // Rows are inserted out of start order, so the island has to pick by start time, not by
        // row order.
        CalendarProvider.event("Review", null, at(3, 14, 0), at(3, 15, 0), 0, Color.BLUE);
        // Started a minute ago and ends in a minute, so it is running now and must be passed over
        // even though it is the earliest.
        CalendarProvider.event("Standup", null, System.currentTimeMillis() - 60000, System.currentTimeMillis() + 60000, 0, Color.RED);
        CalendarProvider.event("Dentist", "Bring the card", tomorrow, at(1, 10, 30), 0, Color.RED);
        // Registered after the rows exist, under the real calendar authority, so the app's
        // resolver reaches this provider.
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);

        island = Island.start(true);
        Island.await(() -> island.content() != null && !texts(island.content()).isEmpty());
        ViewContent content = island.content();
        assertEquals(Events.CONTENT_URI, CalendarProvider.queried);
        // The hour has no leading zero: 09:05 shows as "9:05".
        assertEquals(Arrays.asList(dayOfMonth(tomorrow), "9:05"), texts(content));

        content.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The tap is expected to open the calendar app through ACTION_MAIN with the calendar
        // category, not a specific package.
        assertEquals(Intent.ACTION_MAIN, opened.getAction());
        assertTrue(opened.hasCategory(Intent.CATEGORY_APP_CALENDAR));

        content.performLongClick();
        List<String> shown = texts(island.window(ViewCalendar.class));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Dentist", "Bring the card", "9:05 - 10:30")));

        // Dentist cancelled: the next event's card keeps nothing of it.
        CalendarProvider.db.execSQL("DELETE FROM events WHERE title = 'Dentist'");
        // A screen off and on is what makes the island load its content again. awaitLoad() then
        // waits for that reload before the card is read.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        island.awaitLoad();
        island.content().performLongClick();
        shown = texts(island.window(ViewCalendar.class));
        assertTrue(shown.toString(), shown.contains("Review") && !shown.contains("Bring the card"));
    }

    // Job 18: with no event due, the saved place's weather is refreshed from the server and shown;
    // tap shows the big weather picture.
    @Test
    public void weatherOnIsland() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from the server's address.
        HttpServer server = WeatherServer.start(0);
        System.setProperty("weather.url", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            ItemWeather place = new ItemWeather();
            place.setLat(21.03);
            place.setLon(105.83);
            place.setName("Home");
            // False is the same flag islandWithSavedWeather calls fresh. The place is marked stale
            // and has no current weather, so a refresh is needed before anything can show.
            MyShare.putItemWeather(app, place, false);
            // The unit-change test shows that false here gives Fahrenheit display.
            MyShare.putTemp(app, false);

            island = Island.start(true);
            Island.await(() -> island.content() != null && !texts(island.content()).isEmpty());
            // Re-read after the load so the expected temperature comes from what the app stored.
            // The assertion then does not depend on the server's numbers.
            ItemWeather saved = MyShare.getItemWeather(app);
            assertEquals("Home", saved.getName());
            // Celsius to Fahrenheit, rounded: 20.4 × 1.8 + 32 = 68.72, shown as "69°".
            String fahrenheit = Math.round(saved.getCurrent().getTemp() * 1.8f + 32) + "\u00B0";
            ViewContent content = island.content();
            assertEquals(Arrays.asList("Clear", fahrenheit), texts(content));
            ImageView icon = (ImageView) left(content).getChildAt(0);
            assertNotNull(icon.getDrawable());

            content.performClick();
            ImageView picture = (ImageView) island.window(ViewWeatherBig.class).getChildAt(0);
            // The picture is set some time after the tap, so the test waits for a drawable before
            // reading its bitmap.
            Island.await(() -> picture.getDrawable() != null);
            // The picture is drawn (day, place, temperature, days ahead), not left plain black.
            assertTrue(whitePixels(((BitmapDrawable) picture.getDrawable()).getBitmap()) > 0);
        } finally {
            // Stopped and the property cleared even on failure, so later tests never see this
            // server's address.
            server.stop(0);
            System.clearProperty("weather.url");
        }
    }

    // Rules under job 17: only events from today (an all-day one of today at 00:00 too) to a week
    // ahead count, all-day ones first; with no calendar app a tap opens the big card instead.
    @Test
    public void weekWindowAllDayFirstNoCalendarApp() throws Exception {
        long holiday = at(0, 0, 0);
        CalendarProvider.event("Dentist", null, at(1, 9, 5), at(1, 10, 0), 0, Color.RED);
        // All-day, from today 00:00 to tomorrow 00:00. It starts before the timed Dentist event
        // and before now, yet it is the one expected.
        CalendarProvider.event("Holiday", null, holiday, at(1, 0, 0), 1, Color.GREEN);
        // An all-day event that ends exactly at today's midnight. It must not be taken for
        // today's.
        CalendarProvider.event("Moved", null, at(-1, 0, 0), at(0, 0, 0), 1, Color.GREEN);
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        // With this on, Robolectric starts only activities that some registered activity resolves.
        // No calendar app is registered, so the island must fall back to its own card.
        shadowOf(app).checkActivities(true);

        island = Island.start(true);
        Island.await(() -> island.content() != null && !texts(island.content()).isEmpty());
        assertEquals(Arrays.asList(dayOfMonth(holiday), app.getString(R.string.all_day)), texts(island.content()));

        island.content().performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(texts(island.window(ViewCalendar.class)).contains("Holiday"));
    }

    private void islandWithSavedWeather(boolean fresh, String url) throws Exception {
        // Gson's fromJson reads leniently, so the unquoted names and single quotes parse. The
        // stored current temperature is 20.4 with condition "Clear".
        ItemWeather saved = new Gson().fromJson("{lat:51.5,lon:-0.13,name:'Home',current:{temp:20.4,"
                + "weather:[{id:800,main:'Clear',icon:'01d'}]}}", ItemWeather.class);
        MyShare.putItemWeather(app, saved, fresh);
        // Set before the start and cleared in finally only after the first content appears, so the
        // whole first load sees this address.
        System.setProperty("weather.url", url);
        try {
            island = Island.start(true);
            Island.await(() -> island.content() != null && !texts(island.content()).isEmpty());
        } finally {
            System.clearProperty("weather.url");
        }
    }

    // Rule under job 18: when the server cannot be reached the saved weather is shown; a unit
    // change sent to the service re-formats the temperature.
    @Test
    public void savedWeatherWhenServerDownAndUnitChange() throws Exception {
        HttpServer stopped = WeatherServer.start(0);
        String url = "http://127.0.0.1:" + stopped.getAddress().getPort();
        // Stopped at once, leaving a port with nothing listening, so the refresh attempt fails.
        stopped.stop(0);
        islandWithSavedWeather(false, url);
        // 20.4 rounds to "20°", so the saved Celsius value is shown.
        assertEquals(Arrays.asList("Clear", "20\u00B0"), texts(island.content()));

        MyShare.putTemp(app, false);
        // No idling follows, so the re-formatting must happen inside this onStartCommand call:
        // 20.4 becomes 20.4 × 1.8 + 32 = 68.72, shown as "69°".
        island.service.onStartCommand(new Intent(app, ServiceControl.class).setAction("action_setting_change"), 0, 1);
        assertEquals(Arrays.asList("Clear", "69\u00B0"), texts(island.content()));
    }

    // Rule under job 18: weather saved within the hour is shown without asking the server.
    @Test
    public void freshSavedWeatherNotRefreshed() throws Exception {
        HttpServer server = WeatherServer.start(0);
        try {
            // The saved weather is marked fresh while a live server is up. The expected "20°" is
            // the saved value.
            islandWithSavedWeather(true, "http://127.0.0.1:" + server.getAddress().getPort());
            assertEquals(Arrays.asList("Clear", "20\u00B0"), texts(island.content()));
        } finally {
            server.stop(0);
        }
    }
}
