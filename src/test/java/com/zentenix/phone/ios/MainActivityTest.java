/*
 * Robolectric tests for the main screen. The permission card leads the user through the overlay,
 * notification-listener and accessibility grants in that order, and it hides once all three are
 * held. The main switches save flags in MyShare, send command codes to ServiceControl and show or
 * hide the setting rows. The tests also cover links with their fallbacks, the premium row and the
 * rate-on-back dialog. The overlay grant comes from ShadowSettings, the listener grant from the
 * secure setting, and accessibility from Island.bind(). Island is stopped after each test.
 */
package com.zentenix.phone.ios;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.view.View;
import android.widget.RatingBar;

import com.zentenix.phone.ios.dialog.RateDialog;
import com.zentenix.phone.ios.service.Island;
import com.zentenix.phone.ios.service.MyServiceNotification;
import com.zentenix.phone.ios.service.ServiceControl;
import com.zentenix.phone.ios.utils.MyConst;
import com.zentenix.phone.ios.utils.MyShare;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import static com.zentenix.phone.ios.UiFind.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Island accessibility;

    @After
    public void unbind() {
        if (accessibility != null) accessibility.stop();
    }

    private static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void grantListener() {
        // Writing this component into the secure setting is how the app sees the listener as
        // enabled.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, MyServiceNotification.class).flattenToString());
    }

    private void grantAccessibility() {
        // Kept so unbind() can stop it after the test.
        accessibility = Island.bind();
    }

    private void grantAll() {
        ShadowSettings.setCanDrawOverlays(true);
        grantListener();
        grantAccessibility();
    }

    private Intent askedFor(Activity a, int permissionRow, String action) {
        tap(root(a), permissionRow);
        // The settings screen must be opened for a result; otherwise, this read returns null and
        // the test fails.
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(action, asked.getAction());
        return asked;
    }

    private void assertCommand(int code) {
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(app, ServiceControl.class), sent.getComponent());
        // -1 is the default when the extra is missing, so an intent without a code cannot match.
        assertEquals(code, sent.getIntExtra(MyConst.DATA_NOTIFICATION, -1));
    }

    @Test
    public void permissionCardOpensEachMissingGrantThenHidesUntilOneIsWithdrawn() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = screen.get();
        // The card is the grandparent of the overlay row, and hiding it is the sign that every
        // grant is held.
        View card = (View) row(root(a), R.string.draw_other_apps).getParent().getParent();
        tap(root(a), R.string.listen_notification);
        // The listener row opens nothing while the overlay grant is missing, so the grants must be
        // made in order.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        Intent asked = askedFor(a, R.string.draw_other_apps, Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        assertEquals("package:" + app.getPackageName(), asked.getDataString());
        ShadowSettings.setCanDrawOverlays(true);
        // The grant is set before the result arrives, because the activity checks again when the
        // result comes back.
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, null);
        asked = askedFor(a, R.string.listen_notification, "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        grantListener();
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, null);
        asked = askedFor(a, R.string.permission_service, "android.settings.ACCESSIBILITY_SETTINGS");
        // Two of the three grants are held, so the card is still shown.
        assertEquals(View.VISIBLE, card.getVisibility());
        grantAccessibility();
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, null);
        assertEquals(View.GONE, card.getVisibility());
        ShadowSettings.setCanDrawOverlays(false);
        // Pausing and resuming rechecks the grants, so the withdrawn overlay grant brings the card
        // back.
        screen.pause().resume();
        assertEquals(View.VISIBLE, card.getVisibility());
        askedFor(a, R.string.draw_other_apps, Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
    }

    @Test
    public void switchesSaveFlagsTellServiceAndShowRows() {
        grantAll();
        View v = root(open());
        assertEquals(View.GONE, row(v, R.string.auto_hide).getVisibility());
        // The switch saves the flag, sends ACTION_ENABLE and shows the rows that depend on being
        // enabled.
        switchOf(v, R.string.enable_v).performClick();
        assertTrue(MyShare.isEnable(app));
        assertCommand(MyConst.ACTION_ENABLE);
        for (int r : new int[]{R.string.auto_hide, R.string.app, R.string.notification, R.string.position}) {
            assertEquals(View.VISIBLE, row(v, r).getVisibility());
        }
        switchOf(v, R.string.auto_hide).performClick();
        assertTrue(MyShare.isAutoHide(app));
        assertCommand(MyConst.ACTION_HIDE);
        switchOf(v, R.string.enable_v).performClick();
        assertFalse(MyShare.isEnable(app));
        assertCommand(MyConst.ACTION_ENABLE);
        // Turning the switch off again hides those rows.
        assertEquals(View.GONE, row(v, R.string.position).getVisibility());
    }

    @Test
    public void withoutPermissionsRowsStayHiddenAndSwitchSnapsBack() {
        // The saved enable flag is on, but the listener and accessibility grants are missing, so
        // the rows stay hidden.
        MyShare.putEnable(app, true);
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity a = open();
        assertEquals(View.GONE, row(root(a), R.string.app).getVisibility());
        switchOf(root(a), R.string.enable_v).performClick();
        // The switch snaps back and clears the flag without sending any command.
        assertFalse(MyShare.isEnable(a));
        assertNull(shadowOf(app).getNextStartedService());
        row(root(a), R.string.app).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void settingRowsOpenTheirScreens() {
        grantAll();
        MyShare.putEnable(app, true);
        MainActivity a = open();
        tap(root(a), R.string.app);
        assertStarted(a, ActivityApp.class);
        tap(root(a), R.string.notification);
        assertStarted(a, ActivityNotification.class);
        tap(root(a), R.string.position);
        assertStarted(a, ActivityPosition.class);
    }

    @Test
    public void otherCardOpensPremiumLinksStoreAndRating() {
        MainActivity a = open();
        tap(root(a), R.string.go_premium);
        assertStarted(a, ActivityPremium.class);
        tap(root(a), R.string.guide);
        Intent guide = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, guide.getAction());
        assertEquals("https", guide.getData().getScheme());
        tap(root(a), R.string.download_other_app);
        assertEquals("market://dev?id=" + MyConst.ID_DEV, shadowOf(a).getNextStartedActivity().getDataString());
        tap(root(a), R.string.policy);
        assertEquals(MyConst.LINK_POLICY, shadowOf(a).getNextStartedActivity().getDataString());
        tap(root(a), R.string.rate_star);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutStoreOrBrowserLinksFallBack() {
        // With activity checks on, Robolectric throws instead of starting an intent that no
        // activity resolves, as a device without a store or browser would.
        shadowOf(app).checkActivities(true);
        MainActivity a = open();
        tap(root(a), R.string.policy);
        // With no browser, the policy link shows the no_browser toast instead.
        assertEquals(a.getString(R.string.no_browser), ShadowToast.getTextOfLatestToast());
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        // Registers a browser for https VIEW intents only, so the market: link still fails to
        // resolve.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        tap(root(a), R.string.download_other_app);
        // When the market link fails, the developer page opens as an https Play Store URL instead.
        assertEquals("https://play.google.com/store/apps/dev?id=" + MyConst.ID_DEV,
                shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void premiumRowGoesOncePaid() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityPremiumTest.buy();
        // Pausing and resuming makes the screen read the paid flag again and hide the premium row.
        c.pause().resume();
        assertEquals(View.GONE, row(root(c.get()), R.string.go_premium).getVisibility());
    }

    private static RateDialog backToRate(MainActivity a, int stars) {
        // Back opens the rate dialog instead of finishing while the user has not rated.
        a.onBackPressed();
        RateDialog d = (RateDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertFalse(a.isFinishing());
        ((RatingBar) d.findViewById(R.id.rate_bar)).setRating(stars);
        return d;
    }

    @Test
    public void backAsksForRatingAndGoodRatingOpensStore() {
        MainActivity a = open();
        RateDialog d = backToRate(a, 5);
        // Five stars open the store page, save the rated flag, close the dialog and finish the
        // screen.
        d.findViewById(R.id.tv_create).performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + a.getPackageName(), store.getDataString());
        assertTrue(MyShare.isRate(a));
        assertFalse(d.isShowing());
        assertTrue(a.isFinishing());
    }

    @Test
    public void rateDialogNeedsAStarMailsLowRatingsAndStopsAskingOnceRated() {
        MainActivity a = open();
        RateDialog d = backToRate(a, 0);
        d.findViewById(R.id.tv_create).performClick();
        // With no stars set, the button does nothing and the dialog stays open.
        assertTrue(d.isShowing());
        d.findViewById(R.id.tv_cancel).performClick();
        assertTrue(a.isFinishing());
        // Cancelling closes the screen without saving the rated flag, so the dialog is offered
        // again next time.
        assertFalse(MyShare.isRate(a));

        MainActivity b = open();
        d = backToRate(b, 2);
        d.findViewById(R.id.tv_create).performClick();
        // Two stars open an email to MyConst.EMAIL instead of the store, and the rated flag is
        // still saved.
        Intent mail = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + MyConst.EMAIL, mail.getDataString());
        assertTrue(MyShare.isRate(b));

        MainActivity c = open();
        c.onBackPressed();
        assertTrue(c.isFinishing());
        // Once rated, back finishes at once; the latest dialog is still the earlier one, so no new
        // dialog opened.
        assertSame(d, ShadowDialog.getLatestDialog());
    }
}
