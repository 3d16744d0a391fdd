/*
 * Checks the charging and media content the island shows, by sending battery broadcasts and
 * registering fake media sessions. It then reads the pill's left and right groups and the big card
 * opened by a long press. Each test starts the service with Island.start and tears it down in
 * stop, so windows never carry over between tests. Each media session is a MediaController whose
 * session binder is a proxy onto a Player, so every transport command the island sends lands in
 * Player.calls. A LauncherApps shadow turns app launches into recorded activity starts.
 */
package com.zentenix.phone.ios.service;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadata;
import android.media.session.ISessionController;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentenix.phone.ios.R;
import com.zentenix.phone.ios.TestApps;
import com.zentenix.phone.ios.custom.ViewMusicWave;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static com.zentenix.phone.ios.UiFind.idle;
import static com.zentenix.phone.ios.service.Island.left;
import static com.zentenix.phone.ios.service.Island.right;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15 and 16: charging and music content on the island. Native graphics let the album art be read. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IslandBatteryMusicTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Island island;

    @After
    public void stop() {
        // island is null when a test fails before start, so only a service that was started gets
        // torn down.
        if (island != null) island.stop();
    }

    private void battery(int status, int level) {
        // The broadcast is sticky, so the service receives the current battery state when it
        // registers its receiver, even though it is sent before start; a scale of 100 lets the
        // level read directly as a percentage.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    private static String text(ViewGroup group, int i) {
        return ((TextView) group.getChildAt(i)).getText().toString();
    }

    @Test
    public void powerConnectedShowsChargingForTwoSeconds() {
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 57);
        island = Island.start(true);
        // The first window the service adds is the island pill.
        View window = island.windows().get(0);

        // 600 ms after the plug-in broadcast, the charging text and percentage are shown; 2000 ms
        // later, both sides are empty again.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle(600);
        assertEquals(app.getString(R.string.charging), text(left(window), 0));
        assertEquals("57%", text(right(window), 0));
        // The battery icon must be a BitmapDrawable.
        assertTrue(((ImageView) right(window).getChildAt(1)).getDrawable() instanceof BitmapDrawable);

        idle(2000);
        assertEquals(0, left(window).getChildCount());
        assertEquals(0, right(window).getChildCount());
    }

    @Test
    public void screenOnShowsChargingOnlyWhileCharging() {
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 80);
        island = Island.start(true);
        View window = island.windows().get(0);
        // The test calls awaitLoad after turning the screen off and on, so any load this triggers
        // has finished before the content is read.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        island.awaitLoad();
        idle(600);
        assertEquals("80%", text(right(window), 0));

        idle(2000);
        // Only the status changes, to discharging; the same screen-on sequence must then leave the
        // right side empty.
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 79);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        island.awaitLoad();
        idle(600);
        assertEquals(0, right(window).getChildCount());
    }

    /** The system's side of a player's media session: records what the island asks of the player. */
    public static class Player {
        /**
         * Records each command in arrival order, so tests can assert the exact sequence.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Each method must match the name and parameters of the ISessionController method it
         * stands for, or the delegating proxy does not reach it.
         */
        public void play(String pkg) { calls.add("play"); }
        public void pause(String pkg) { calls.add("pause"); }
        public void next(String pkg) { calls.add("next"); }
        public void previous(String pkg) { calls.add("previous"); }
        public void seekTo(String pkg, long pos) { calls.add("seekTo " + pos); }
    }

    /** The system's side of LauncherApps: its service starts the app's main activity. */
    @Implements(LauncherApps.class)
    public static class LauncherService extends ShadowLauncherApps {
        @Implementation
        protected void startMainActivity(ComponentName component, UserHandle user, Rect bounds, Bundle opts) {
            // Replaces the system launch with a plain startActivity so the test can pop the
            // started component; NEW_TASK is added because the start comes from the application
            // context.
            RuntimeEnvironment.getApplication().startActivity(new Intent(Intent.ACTION_MAIN)
                    .setComponent(component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** A player's session as MediaSessionManager reports it, with a 200 s track at 30 s. */
    private MediaController session(Player player, String title, int state, Bitmap art) {
        // The token wraps an ISessionController proxy that forwards to player, so controls sent
        // through this controller call the Player methods.
        MediaController session = new MediaController(app, new MediaSession.Token(Process.myUid(),
                ReflectionHelpers.createDelegatingProxy(ISessionController.class, player)));
        // Uses the same package as the app installed with TestApps, so a launch resolves to
        // com.player.Main.
        shadowOf(session).setPackageName("com.player");
        // Position 30000 ms at normal speed, in a track whose duration is set to 200000 ms below.
        shadowOf(session).setPlaybackState(new PlaybackState.Builder().setState(state, 30000, 1f).build());
        shadowOf(session).setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, title)
                .putLong(MediaMetadata.METADATA_KEY_DURATION, 200000)
                .putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, art)
                .build());
        return session;
    }

    private void activate(MediaController session) {
        // Adding the controller makes it an active session as MediaSessionManager reports it; idle
        // then allows 1000 ms plus the 600 ms the other tests wait before reading content.
        shadowOf(app.getSystemService(MediaSessionManager.class)).addController(session);
        idle(1000 + 600);
    }

    private View bigCard(View window) {
        ((ViewGroup) window).getChildAt(0).performLongClick();
        idle(0);
        List<View> views = island.windows();
        assertEquals(2, views.size());
        return views.get(1);
    }

    @Test
    @Config(shadows = LauncherService.class)
    public void activeMediaSessionDrivesTheIslandAndTheBigCard() {
        TestApps.install("com.player");
        island = Island.start(true);
        View window = island.windows().get(0);
        // A solid red bitmap, so the centre pixel shows whether this art reached the album view.
        Bitmap art = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        art.eraseColor(Color.RED);
        Player player = new Player();
        activate(session(player, "Song", PlaybackState.STATE_PLAYING, art));

        Bitmap album = ((BitmapDrawable) ((ImageView) left(window).getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(Color.RED, album.getPixel(album.getWidth() / 2, album.getHeight() / 2));
        assertTrue(right(window).getChildAt(0) instanceof ViewMusicWave);

        ((ViewGroup) window).getChildAt(0).performClick();
        assertEquals(new ComponentName("com.player", "com.player.Main"), shadowOf(app).getNextStartedActivity().getComponent());

        View big = bigCard(window);
        assertEquals("Song", ((TextView) big.findViewById(993)).getText().toString());
        big.findViewById(996).performClick();
        big.findViewById(997).performClick();
        big.findViewById(998).performClick();
        View bar = ((ViewGroup) big.findViewById(995)).getChildAt(1);
        // A down and up at x equal to the bar's width, its right end, seeks to the full duration
        // of 200000 ms.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth(), 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth(), 1, 0));
        // The three clicks and the seek reach the Player in order; here the first click sends
        // pause because the session is playing, while on the paused session in the next test the
        // same id sends play.
        assertEquals(List.of("pause", "previous", "next", "seekTo 200000"), player.calls);
    }

    @Test
    public void unusableSessionsAreSkippedAndAPlayingOneTakesOver() {
        island = Island.start(true);
        View window = island.windows().get(0);
        Player broken = new Player(), paused = new Player(), playing = new Player();
        // The error-state session is added without an idle, just before the paused one is
        // activated.
        shadowOf(app.getSystemService(MediaSessionManager.class)).addController(session(broken, "E", PlaybackState.STATE_ERROR, null));
        activate(session(paused, "A", PlaybackState.STATE_PAUSED, null));
        View big = bigCard(window);
        // The card shows the paused session, not the broken one.
        assertEquals("A", ((TextView) big.findViewById(993)).getText().toString());
        big.findViewById(996).performClick();
        assertEquals(List.of("play"), paused.calls);

        // A playing session added later takes over the open card in place: the same view now shows
        // B and sends its commands to the new player.
        activate(session(playing, "B", PlaybackState.STATE_PLAYING, null));
        assertEquals("B", ((TextView) big.findViewById(993)).getText().toString());
        big.findViewById(996).performClick();
        assertEquals(List.of("pause"), playing.calls);
        // No command ever reached the session in the error state.
        assertTrue(broken.calls.isEmpty());
    }

    @Test
    public void endedSessionClearsTheIslandAndTheCard() {
        island = Island.start(true);
        View window = island.windows().get(0);
        Player player = new Player();
        MediaController session = session(player, "Song", PlaybackState.STATE_PLAYING, null);
        activate(session);
        View big = bigCard(window);

        // Ending the session must clear the pill and close the card, leaving only the pill window;
        // it must also detach the controls, so a later click records nothing.
        shadowOf(session).executeOnSessionDestroyed();
        idle(600);
        assertEquals(0, left(window).getChildCount());
        assertEquals(List.of(window), island.windows());
        big.findViewById(998).performClick();
        assertTrue(player.calls.isEmpty());
    }
}
