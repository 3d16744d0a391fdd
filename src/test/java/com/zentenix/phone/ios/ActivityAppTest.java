/*
 * Robolectric tests of the app settings screen. They cover permission grants through Dexter,
 * temperature, wind and popup-time settings, and the "update location" weather flow with its error
 * dialogs. Each settings change is checked three ways: the value saved in MyShare, what the screen
 * shows, and the next service intent Robolectric recorded for ServiceControl. For the weather
 * flow, a stub weather server sits behind a local relay. The app reaches the relay through the
 * "weather.url" system property, so the test can compare what the app saved with the reply it
 * actually received. tearDown stops both servers and clears that property so later tests start
 * clean.
 */
package com.zentenix.phone.ios;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.karumi.dexter.DexterActivity;
import com.sun.net.httpserver.HttpServer;
import com.zentenix.phone.ios.custom.ViewItemApp;
import com.zentenix.phone.ios.custom.ViewLine;
import com.zentenix.phone.ios.custom.ViewSpeedItem;
import com.zentenix.phone.ios.dialog.DialogLoad;
import com.zentenix.phone.ios.item_weather.ItemWeather;
import com.zentenix.phone.ios.service.ServiceControl;
import com.zentenix.phone.ios.utils.MyConst;
import com.zentenix.phone.ios.utils.MyShare;
import com.zentenix.phone.ios.utils.OtherUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.weather.WeatherServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_CALENDAR;
import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static com.zentenix.phone.ios.UiFind.find;
import static com.zentenix.phone.ios.UiFind.root;
import static com.zentenix.phone.ios.UiFind.row;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityAppTest {
    /**
     * Robolectric's test application, so the shadow grants, the shadow LocationManager and the
     * recorded service starts all apply to the activity opened in each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager lm = app.getSystemService(LocationManager.class);
    /**
     * Created only by the weather test; the other tests leave them null, which is why tearDown
     * checks before stopping.
     */
    private HttpServer server, relay;
    /** The weather stand-in's latest answer, as the app received it through the relay. */
    private volatile String answered;

    @After
    public void tearDown() {
        // stop(0) closes at once without waiting for open exchanges, so a failed test does not
        // hang.
        if (server != null) server.stop(0);
        if (relay != null) relay.stop(0);
        System.clearProperty("weather.url");
    }

    // Job 10: grants, temperature and wind units and the popup time; every change reaches ServiceControl.
    @Test
    public void settingsAreGrantedSavedShownAndSentToTheService() {
        // No grants yet: both permission labels are at full alpha (1), and alpha 0.4 marks a
        // granted row.
        ActivityApp a = open();
        TextView calendar = grant(a, R.string.calendar_per);
        assertEquals(1f, calendar.getAlpha(), 0);
        line(a, R.string.update_location).performClick();
        // Clicking the update row opens no dialog while location is ungranted.
        assertNull("without location permission the update row is off", ShadowDialog.getLatestDialog());

        calendar.performClick();
        // The click starts DexterActivity rather than a system prompt, so the grant has to be
        // answered through it before the alpha changes.
        allowInDexter(a, READ_CALENDAR);
        assertEquals("granted", 0.4f, calendar.getAlpha(), 0);
        grant(a, R.string.location_per).performClick();
        // Location asks for fine and coarse together, and allowInDexter checks that exactly this
        // set was requested. Granting it also brings the update-location row to full alpha.
        allowInDexter(a, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        assertEquals(0.4f, grant(a, R.string.location_per).getAlpha(), 0);
        assertEquals(1f, line(a, R.string.update_location).getAlpha(), 0);

        ViewLine temp = line(a, R.string.temperature);
        // Child 2 of the temperature line is the Fahrenheit choice; getTemp false means Fahrenheit
        // is saved, and its background becomes the chosen-left drawable.
        temp.getChildAt(2).performClick();
        assertFalse("Fahrenheit", MyShare.getTemp(a));
        assertEquals(R.drawable.bg_left_choose_setting, shadowOf(temp.getChildAt(2).getBackground()).getCreatedFromResId());
        // Recorded service starts are read in order, so each change must send its own intent here,
        // or the later checks will read the wrong one.
        assertSettingSent();

        TextView wind = (TextView) line(a, R.string.wind_speed).getChildAt(2);
        assertEquals("km/h", wind.getText().toString());
        wind.performClick();
        // Picks the option at index MyConst.SPEED_M in the speed dialog. That same constant is
        // what gets saved, and the label changes from "km/h" to "m/s".
        pick(MyConst.SPEED_M);
        assertEquals(MyConst.SPEED_M, MyShare.getWindSpeed(a));
        assertEquals("m/s", wind.getText().toString());
        assertSettingSent();

        String label = a.getString(R.string.time_show_dynamic) + ": ";
        // The popup-time row is found by its text prefix, because its label is the string plus ":
        // " plus the chosen time.
        TextView after = find(root(a), TextView.class, label).get(0);
        after.performClick();
        // Index 3 is saved as 3 and shown as the time OtherUtils.makeTime gives for 30,000 ms.
        pick(3);
        assertEquals(3, MyShare.getTimeShowDynamic(a));
        assertEquals(label + OtherUtils.makeTime(a, 30_000), after.getText().toString());
        assertSettingSent();
    }

    // Job 11: "update location" reads this place, asks the weather stand-in and saves its answer.
    @Test
    public void updateLocationSavesTheWeatherOfThisPlace() throws Exception {
        // Port 0 lets the OS pick a free port for the server, and the relay reads the actual port
        // back, so tests can run side by side.
        server = WeatherServer.start(0);
        relay = relay("http://127.0.0.1:" + server.getAddress().getPort());
        // The app's weather requests now go to the relay, which forwards them to the stub and
        // records the reply in answered.
        System.setProperty("weather.url", "http://127.0.0.1:" + relay.getAddress().getPort());
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        Location tokyo = new Location(GPS_PROVIDER);
        tokyo.setLatitude(35.68);
        tokyo.setLongitude(139.65);
        // Dated now, so the last known fix counts as current.
        tokyo.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(GPS_PROVIDER, true);
        // The app reads this GPS fix instead of waiting for a live update.
        shadowOf(lm).setLastKnownLocation(GPS_PROVIDER, tokyo);
        ActivityApp a = open();

        line(a, R.string.update_location).performClick();
        ItemWeather w = null;
        // The request runs off the main thread. The loop waits up to 200 × 25 ms, about 5 s,
        // running posted main-looper work each time until MyShare holds a saved weather item.
        for (int i = 0; i < 200 && w == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            w = MyShare.getItemWeather(a);
        }
        assertNotNull("weather saved", w);
        assertEquals(35.68, w.getLat(), 1e-9);
        assertEquals(139.65, w.getLon(), 1e-9);
        // Weather id 801 is the condition the stub returns for these coordinates.
        assertEquals("Tokyo's few clouds", 801, w.getCurrent().getWeather().get(0).getId());
        // The temperature is checked against the relay's copy of the reply, not a fixed number, so
        // the check follows whatever the stub sends.
        JsonObject current = JsonParser.parseString(answered).getAsJsonObject().getAsJsonObject("current");
        assertEquals("the stand-in's temperature", current.get("temp").getAsDouble(), w.getCurrent().getTemp(), 1e-4);
        assertFalse("load time saved", MyShare.isLoadWeather(a));
        // The latest dialog is the loading dialog, and it must be closed once the weather is
        // saved.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // Job 11 errors: location off, then no network, each opens a retry dialog whose retry runs every
    // check again; no fix closes the loading dialog with an error toast; cancel closes the screen.
    @Test
    public void locationOffOrNoNetworkOpenRetryDialogs() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        // With both providers off, the first click must stop at the location check.
        shadowOf(lm).setProviderEnabled(GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(NETWORK_PROVIDER, false);
        // The connectivity manager is taken up front so the default connected network can be
        // removed and put back later.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        ActivityApp a = open();

        line(a, R.string.update_location).performClick();
        Dialog off = shown(a, R.string.turn_on_location);
        // Clicking view 123 closes this dialog and runs the checks again; location is still off,
        // so a new dialog with the same title appears.
        off.findViewById(123).performClick();
        Dialog again = shown(a, R.string.turn_on_location);
        assertFalse(off.isShowing());

        shadowOf(lm).setProviderEnabled(NETWORK_PROVIDER, true);
        // Kept so the same network can be restored after the no-internet step.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Location is now on but no network is active, so the rerun checks fail at the network
        // test instead.
        again.findViewById(123).performClick();
        Dialog noNet = shown(a, R.string.no_internet);

        shadowOf(cm).setActiveNetworkInfo(connected);
        noNet.findViewById(123).performClick();
        // With every check passing, a DialogLoad opens. No last known location was set, so after
        // idle it closes, shows the error toast and saves no weather.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogLoad);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(a.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertNull(MyShare.getItemWeather(a));

        shadowOf(lm).setProviderEnabled(NETWORK_PROVIDER, false);
        line(a, R.string.update_location).performClick();
        // Clicking view 124 on the location dialog finishes the activity.
        shown(a, R.string.turn_on_location).findViewById(124).performClick();
        assertTrue("cancel closes the screen", a.isFinishing());
    }

    /** Passes each request on to the weather stand-in at url and keeps its answer. */
    private HttpServer relay(String url) throws IOException {
        HttpServer relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each request is fetched from the stub at the same path and query, and its bytes are sent
        // back unchanged with status 200.
        relay.createContext("/", exchange -> {
            byte[] body;
            try (InputStream in = new URL(url + exchange.getRequestURI()).openStream()) {
                body = in.readAllBytes();
            }
            // This handler runs on the HttpServer's thread, which is why answered is volatile for
            // the test thread that reads it.
            answered = new String(body, StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        relay.start();
        return relay;
    }

    private ActivityApp open() {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and clickable.
        return Robolectric.buildActivity(ActivityApp.class, new Intent(app, ActivityApp.class)).setup().get();
    }

    /** Answers Dexter's request as the system does when the user allows it. */
    private void allowInDexter(ActivityApp a, String... permissions) {
        // The permission request has to be the next activity started; otherwise, the component
        // check below fails.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), intent.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        // Compared as sets, because Dexter may list the permissions in any order.
        assertEquals(Set.of(permissions), Set.of(request.requestedPermissions));
        // The shadow grant is needed as well as the callback, since the app may check the
        // permission state again afterwards.
        shadowOf(app).grantPermissions(permissions);
        int[] allGranted = new int[permissions.length]; // PERMISSION_GRANTED is 0
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, allGranted);
        // Runs the main-thread callbacks Dexter posts to the app before its activity finishes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dexter.isFinishing());
    }

    private void assertSettingSent() {
        // Takes the next recorded service start, so each call consumes one intent.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(ServiceControl.class.getName(), intent.getComponent().getClassName());
        assertEquals("action_setting_change", intent.getAction());
    }

    private static void pick(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A null text matches every ViewSpeedItem in the dialog, so index picks the option by its
        // position in the tree.
        find(dialog.getWindow().getDecorView(), ViewSpeedItem.class, null).get(index).performClick();
        assertFalse(dialog.isShowing());
    }

    private static Dialog shown(ActivityApp a, int title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog is identified by its title text, since several dialog kinds share one layout
        // pattern.
        assertFalse(find(dialog.getWindow().getDecorView(), TextView.class, a.getString(title)).isEmpty());
        return dialog;
    }

    private static TextView grant(ActivityApp a, int title) {
        // Child 1 of the ViewItemApp row whose text matches is the grant label whose alpha shows
        // the permission state.
        return (TextView) row(root(a), ViewItemApp.class, 0, a.getString(title)).getChildAt(1);
    }

    private static ViewLine line(ActivityApp a, int title) {
        // The row lookup matches the title on child 1 of each ViewLine.
        return row(root(a), ViewLine.class, 1, a.getString(title));
    }
}
