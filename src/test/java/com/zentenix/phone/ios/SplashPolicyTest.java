/*
 * Drives the splash and policy screens under Robolectric and checks which screen each launch leads
 * to, and when. Each test first sets the stored policy and premium state, launches the splash
 * through launch(), then moves the main looper clock with idle. Started intents are popped one at
 * a time, so the order of getNextStartedActivity and assertStarted calls matters. Timings count
 * from the end of setup, which is why the choreographer is paused before the activity is built.
 */
package com.zentenix.phone.ios;

import android.content.Intent;
import android.view.View;

import com.zentenix.phone.ios.custom.ViewPolicy;
import com.zentenix.phone.ios.utils.MyShare;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.net.ServerSocket;

import static com.zentenix.phone.ios.UiFind.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashPolicyTest {
    /** RmManager fetches a remote ad setting; send it to a closed local port so nothing leaves 127.0.0.1. */
    @BeforeClass
    public static void noNetwork() throws Exception {
        // Port 0 makes the system pick a free port; try-with-resources closes the socket before
        // any request is made, so connections to that proxy are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(s.getLocalPort()));
        }
    }

    private static ActivityController<ActivitySplash> launch() {
        // Frames follow the clock: otherwise the first idle runs the splash animation to its end,
        // moving the clock 3.6 s on before the timers can be measured.
        ShadowChoreographer.setPaused(true);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(BuildConfig.APPLICATION_ID);
        // Resolving the launcher intent targets whatever the manifest marks as the launcher entry;
        // if nothing resolves, activityInfo is read from null and the test fails here.
        intent.setComponent(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.getComponentName());
        // setup() takes the activity through create, start, resume and visible, so any timers it
        // starts begin at the current looper time.
        return Robolectric.buildActivity(ActivitySplash.class, intent).setup();
    }

    @Test
    public void firstLaunchShowsPolicyAfterSplash() {
        ActivitySplash splash = launch().get();
        // Nothing has started 3400 ms after setup, and the policy screen must start within the
        // next 100 ms, so the first-launch delay lies between these two marks.
        idle(3400);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(100);
        assertStarted(splash, ActivityPolicy.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void acceptPolicyOpensMain() {
        ActivityPolicy a = Robolectric.buildActivity(ActivityPolicy.class).setup().get();
        // Expects the native_ads flag to be stored as true in rm_save once the screen is set up.
        assertTrue(a.getSharedPreferences("rm_save", 0).getBoolean("native_ads", false));
        a.findViewById(R.id.tv_policy).performClick();
        // Popping the link intent here means the assertStarted below sees only what the accept tap
        // starts.
        Intent link = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https", link.getData().getScheme());
        ViewPolicy panel = a.findViewById(R.id.dialog_policy);
        a.findViewById(R.id.tv_ok).performClick();
        // 300 ms lets the panel's show animation finish, which the alpha of 1 confirms.
        idle(300);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(1f, panel.getAlpha(), 0.01f);
        tap(panel, R.string.decline);
        idle(300);
        assertEquals(View.GONE, panel.getVisibility());
        a.findViewById(R.id.tv_ok).performClick();
        // There is no idle before the check, so storing the policy flag and starting MainActivity
        // must both happen within the tap itself.
        tap(panel, R.string.accept);
        assertTrue(MyShare.isApplyPolicy(a));
        assertStarted(a, MainActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void laterLaunchWaitsForTimerAndAdThenMain() {
        MyShare.applyPolicy(RuntimeEnvironment.getApplication());
        ActivitySplash splash = launch().get();
        // With the policy accepted, 3900 ms is still too early; by 5000 ms in total, both the
        // timer and the ad wait must have ended.
        idle(3900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(1100);
        assertStarted(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void paidUserGoesStraightToMain() throws Exception {
        ActivityPremiumTest.buy();
        MyShare.applyPolicy(RuntimeEnvironment.getApplication());
        ActivitySplash splash = launch().get();
        // There is no idle at all, so a paid user's splash starts MainActivity during setup.
        assertStarted(splash, MainActivity.class);
    }

    @Test
    public void splashLeftInBackgroundClosesWithoutMain() {
        MyShare.applyPolicy(RuntimeEnvironment.getApplication());
        ActivityController<ActivitySplash> c = launch();
        // Pausing puts the splash in the background before any timer ends; over the next 6000 ms
        // it must finish itself and start nothing.
        c.pause();
        idle(6000);
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        assertTrue(c.get().isFinishing());
    }
}
