/*
 * An accessibility service that keeps a floating overlay, through DynamicManager, in step with
 * commands, notifications, screen state and the device's active media session. onCreate registers
 * the screen, power and configuration receiver and a local notification receiver, but the manager
 * only exists after onServiceConnected, so anything arriving earlier is dropped. Session-list
 * changes are debounced by one second before rChooseMedia picks a single controller and attaches
 * the shared callback, which forwards metadata and playback state to the overlay. The screen flag,
 * flipped by screen on/off broadcasts, holds those updates back while the screen is off, and a
 * metadata change seen then is replayed at the next screen-on.
 */
package com.zentenix.phone.ios.service;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Handler;
import android.service.notification.StatusBarNotification;
import android.view.Surface;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zentenix.phone.ios.custom.MusicControlResult;
import com.zentenix.phone.ios.utils.CheckUtils;
import com.zentenix.phone.ios.utils.MyConst;
import com.zentenix.phone.ios.utils.MyShare;

import java.util.List;

public class ServiceControl extends AccessibilityService {
    /**
     * Null until onServiceConnected, so every entry point other than that method checks it before
     * use.
     */
    private DynamicManager dynamicManager;
    /**
     * Static so bGetServiceStatus can report it without an instance; set on connect and cleared on
     * unbind.
     */
    private static boolean bServiceRunning;
    private Handler handler;
    private boolean isEnable;
    private BroadcastNotification receiver;
    private BroadcastScreen broadcastScreen;
    private MediaSessionManager msm;
    private AudioManager audioManager;
    /**
     * screen starts true in onCreate; mediaChange marks metadata that arrived while the screen was
     * off and has not yet been shown.
     */
    private boolean screen, mediaChange;
    /**
     * Latest session list from the session manager, read later by rChooseMedia once the debounce
     * delay ends.
     */
    private List<MediaController> controllers;
    /**
     * The one session being followed; the shared callback is registered on this controller only.
     */
    private MediaController mediaController;
    @Override
    public void onCreate() {
        super.onCreate();
        screen = true;
        broadcastScreen = new BroadcastScreen();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // Registered in code and undone in onDestroy; screen on/off broadcasts reach only
        // receivers registered at runtime.
        registerReceiver(broadcastScreen,filter);
        // The no-argument Handler binds to the calling thread's looper, the main thread here, so
        // the delayed runnables run there too.
        handler = new Handler();
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        receiver = new BroadcastNotification();
        // A local broadcast, so the notification events only come from inside this app's process.
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(receiver, new IntentFilter(MyConst.ACTION_NOTIFICATION));

    }

    @Override
    public void onDestroy() {
        unregisterReceiver(broadcastScreen);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
        if(msm != null){
            msm.removeOnActiveSessionsChangedListener(listener);
        }
        if(mediaController != null){
            mediaController.unregisterCallback(callback);
        }
        // Drops pending rChooseMedia and rChangeScreen runs so neither touches the overlay after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Commands arriving before onServiceConnected has built the manager are ignored and handed
        // to super with a null intent.
        if (intent == null || dynamicManager == null){
            return super.onStartCommand(null, flags, startId);
        } else {
            // A settings change is handled on its own and returns before any layout extras are
            // read.
            if(MyConst.ACTION_SETTING_CHANGE.equals(intent.getAction())){
                dynamicManager.onWeatherAndSettingChange();
                return super.onStartCommand(null, flags, startId);
            }
            // Each layout case feeds this value into one argument slot and passes -1 in the
            // others. A missing DATA_NOTIFICATION extra gives -1, which matches no case and
            // changes nothing.
            int value = intent.getIntExtra(MyConst.DATA_VALUE, -1);
            switch (intent.getIntExtra(MyConst.DATA_NOTIFICATION, -1)) {
                case MyConst.ACTION_ENABLE:
                    // Re-reads the stored preference rather than trusting an extra, then adds or
                    // removes the overlay to match.
                    isEnable = MyShare.isEnable(this);
                    if(isEnable){
                        dynamicManager.addViewDynamic();
                    }else {
                        dynamicManager.removeViewDynamic();
                    }
                    break;
                case MyConst.ACTION_HIDE:
                    dynamicManager.setAutoHide(MyShare.isAutoHide(this));
                    dynamicManager.addViewDynamic();
                    break;
                case MyConst.ACTION_WIDTH:
                    dynamicManager.updateLayoutSize(value, -1);
                    dynamicManager.addViewDynamic();
                    break;
                case MyConst.ACTION_HEIGHT:
                    dynamicManager.updateLayoutSize(-1, value);
                    dynamicManager.addViewDynamic();
                    break;
                case MyConst.ACTION_ORI:
                    dynamicManager.updateOriLayout(value, -1,-1);
                    dynamicManager.addViewDynamic();
                    break;
                case MyConst.ACTION_X:
                    dynamicManager.updateOriLayout(-1, value,-1);
                    dynamicManager.addViewDynamic();
                    break;
                case MyConst.ACTION_Y:
                    dynamicManager.updateOriLayout(-1, -1,value);
                    dynamicManager.addViewDynamic();
                    break;
                // DOWN and UP only widen or collapse the content and do not re-add the overlay
                // view.
                case MyConst.ACTION_DOWN:
                    dynamicManager.getLlContent().showFullWidth();
                    break;
                case MyConst.ACTION_UP:
                    dynamicManager.getLlContent().showDefault();
                    break;
            }

            return super.onStartCommand(intent, flags, startId);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        bServiceRunning = true;
        // Set up once; if fetching sessions or adding the listener throws, msm is reset to null so
        // the next connection tries again.
        if(msm == null){
            msm = (MediaSessionManager) getApplicationContext().getSystemService(Context.MEDIA_SESSION_SERVICE);
            ComponentName componentName = new ComponentName(getApplicationContext(), MyServiceNotification.class);
            try {
                // The current session list goes through the same one-second debounce as later
                // changes.
                mediaChange(msm.getActiveSessions(componentName));
                msm.addOnActiveSessionsChangedListener(listener, componentName);
            }catch (Exception e){
                msm = null;
            }
        }
        isEnable = MyShare.isEnable(this);
        // Built last and replaced on each connection; from here on commands, notifications and
        // power events take effect.
        dynamicManager = new DynamicManager(this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        bServiceRunning = false;
        return super.onUnbind(intent);
    }

    /**
     * Events are ignored; nothing in this class reacts to them.
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
    }

    @Override
    public void onInterrupt() {

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private final MediaSessionManager.OnActiveSessionsChangedListener listener = this::mediaChange;

    /**
     * Each call replaces the list and restarts a one-second timer, so a burst yields one choice on
     * the newest list. Example: changes at 0 ms and 600 ms lead to a single rChooseMedia run at
     * 1600 ms.
     */
    private void mediaChange(List<MediaController> list) {
        this.controllers = list;
        handler.removeCallbacks(rChooseMedia);
        handler.postDelayed(rChooseMedia, 1000);
    }

    /**
     * Posted 200 ms after a configuration change; the overlay stays only in the display's natural
     * rotation, ROTATION_0, and is removed in every other.
     */
    private final Runnable rChangeScreen = new Runnable() {
        @Override
        public void run() {
            if(dynamicManager == null){
                return;
            }
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            if(wm.getDefaultDisplay().getRotation() == Surface.ROTATION_0){
                dynamicManager.addViewDynamic();
            }else {
                dynamicManager.removeViewDynamic();
            }
        }
    };

    private final Runnable rChooseMedia = new Runnable() {
        @Override
        public void run() {
            // Unregisters from the previous controller first, so the shared callback is never
            // attached to two sessions. A held session that is no longer in the list is let go.
            if(mediaController != null){
                mediaController.unregisterCallback(callback);
                MediaController held = mediaController;
                mediaController = null;
                for (MediaController controller: controllers){
                    if(controller.getSessionToken().equals(held.getSessionToken())){
                        mediaController = held;
                    }
                }
            }
            // Sessions without a state, or in NONE, ERROR or -1, are skipped. With nothing held,
            // the first usable session is taken, and any later playing one replaces it, so the
            // last playing session in list order wins. Example: [A paused, B playing, C paused]
            // with nothing held gives A, then B.
            for (MediaController controller: controllers){
                if(controller.getPlaybackState() == null){
                    continue;
                }
                int playState = controller.getPlaybackState().getState();
                if (playState == PlaybackState.STATE_NONE ||  playState == -1 || playState == PlaybackState.STATE_ERROR){
                    continue;
                }

                if(mediaController == null){
                    mediaController = controller;
                }else {
                    if (playState == PlaybackState.STATE_PLAYING) {
                        mediaController = controller;
                    }
                }
            }
            // Metadata goes to the overlay first, and state is sent only when metadata exists;
            // with no usable session the overlay is told media has ended.
            if(mediaController != null){
                mediaController.registerCallback(callback);
                if(mediaController.getMetadata() != null){
                    makeMedia(mediaController.getMetadata());
                    if(mediaController.getPlaybackState() != null){
                        makeStatus(mediaController.getPlaybackState());
                    }
                }
            }else {
                if(dynamicManager != null){
                    dynamicManager.onEndMedia();
                }
            }
        }
    };

    /**
     * Shared by whichever controller is held. State and metadata are forwarded only while a
     * controller is held, and a destroyed session releases it and ends the media display.
     */
    private final MediaController.Callback callback = new MediaController.Callback() {
        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            if(mediaController != null){
                mediaController.unregisterCallback(callback);
                mediaController = null;
                if(dynamicManager != null){
                    dynamicManager.onEndMedia();
                }
            }
        }

        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            super.onPlaybackStateChanged(state);
            if(state != null){
                if(mediaController != null){
                    makeStatus(state);
                }
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            super.onMetadataChanged(metadata);
            if(metadata != null){
                if(mediaController != null){
                    makeMedia(metadata);
                }
            }
        }

        @Override
        public void onAudioInfoChanged(MediaController.PlaybackInfo info) {
            super.onAudioInfoChanged(info);
        }
    };


    /**
     * With the screen on, metadata and the controller go to the overlay and the pending flag
     * clears; with it off, only the flag is set so the next screen-on can replay it.
     */
    private void makeMedia(MediaMetadata mediaMetadata) {
        if(screen){
            mediaChange = false;
            if(dynamicManager != null){
                dynamicManager.startMedia(mediaMetadata, mediaController);
            }
        }else {
            mediaChange = true;
        }
    }

    /**
     * Dropped while the screen is off and not recorded, since screen-on resends the controller's
     * current state anyway. Bluetooth A2DP and wired headset states are passed along from
     * AudioManager.
     */
    private void makeStatus(PlaybackState playbackState) {
        if(screen){
            if(dynamicManager != null){
                dynamicManager.getMusicControl().updateStatus(playbackState, audioManager.isBluetoothA2dpOn(), audioManager.isWiredHeadsetOn());
            }
        }
    }

    /**
     * DATA_PLAY toggles between play and pause, DATA_PRE skips back, and any other non-null
     * type skips forward. Nothing happens without a controller and a playback state.
     */
    public final MusicControlResult musicControlResult = new MusicControlResult() {
        @Override
        public void onControlMedia(String type) {
            if(type != null){
                if(mediaController != null){
                    if(mediaController.getTransportControls() != null){
                        if(mediaController.getPlaybackState() != null){
                            if(type.equals(MyConst.DATA_PLAY)){
                                // Any state other than PLAYING, such as paused or buffering, leads
                                // to play.
                                if(mediaController.getPlaybackState().getState() == PlaybackState.STATE_PLAYING){
                                    mediaController.getTransportControls().pause();
                                }else {
                                    mediaController.getTransportControls().play();
                                }
                            }else if(type.equals(MyConst.DATA_PRE)){
                                mediaController.getTransportControls().skipToPrevious();
                            }else {
                                mediaController.getTransportControls().skipToNext();
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onSeekTo(long l) {
            if(mediaController != null){
                if(mediaController.getTransportControls() != null){
                    mediaController.getTransportControls().seekTo(l);
                }
            }
        }
    };

    /**
     * The position stored in the playback state as of its last update, in milliseconds, not
     * advanced by elapsed time; 0 with no controller or no state.
     */
    public long getPosMusic() {
        if(mediaController != null){
            if(mediaController.getPlaybackState() != null){
                return mediaController.getPlaybackState().getPosition();
            }
        }
        return 0;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public static boolean bGetServiceStatus(){
        return bServiceRunning;
    }

    //--------------------CLASS-------------------------------------
    private final class BroadcastNotification extends BroadcastReceiver {
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null){
                return;
            }
            if(!MyConst.ACTION_NOTIFICATION.equals(intent.getAction())){
                return;
            }
            // A missing extra reads as false, and false means the notification was removed.
            boolean isAdd = intent.getBooleanExtra(MyConst.DATA_VALUE, false);
            //noinspection deprecation
            StatusBarNotification sbn = intent.getParcelableExtra(MyConst.DATA_BUNDLE);
            // Dropped before onServiceConnected has built the manager, as commands are.
            if(sbn == null || dynamicManager == null){
                return;
            }
            // Notifications from PKG_MAP go to onMap with only the Notification; every other
            // package goes to onNotification with the full StatusBarNotification.
            if(MyConst.PKG_MAP.equals(sbn.getPackageName())){
                dynamicManager.onMap(isAdd, sbn.getNotification());
            }else {
                dynamicManager.onNotification(isAdd, sbn);
            }

        }
    }

    private final class BroadcastScreen extends BroadcastReceiver {
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action == null){
                return;
            }
            switch (action){
                // The flag is set before the isEnable check, so media updates resume even while
                // the overlay is disabled.
                case Intent.ACTION_SCREEN_ON:
                    screen = true;
                    if(!isEnable){
                        return;
                    }
                    // Only with overlay permission: pending metadata is replayed, current state is
                    // resent, and the overlay is told the screen is on, or that media ended if no
                    // session is held.
                    if(CheckUtils.checkCanDrawOtherApp(ServiceControl.this)){
                        if(mediaController != null && dynamicManager != null){
                            if(mediaChange && mediaController.getMetadata() != null){
                                makeMedia(mediaController.getMetadata());
                            }
                            if(mediaController != null && mediaController.getPlaybackState() != null){
                                makeStatus(mediaController.getPlaybackState());
                            }
                        }
                        if(dynamicManager != null){
                            dynamicManager.onScreenOnOff(true);
                            if(mediaController == null){
                                dynamicManager.onEndMedia();
                            }
                        }
                    }
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    // Cleared first, so from now on makeMedia defers and makeStatus drops updates.
                    screen = false;
                    if(!isEnable){
                        return;
                    }
                    if(dynamicManager != null){
                        dynamicManager.onScreenOnOff(false);
                    }

                    break;
                case Intent.ACTION_CONFIGURATION_CHANGED:
                    if(!isEnable){
                        return;
                    }
                    // Restarts a 200 ms timer so several configuration broadcasts lead to one
                    // rotation check.
                    handler.removeCallbacks(rChangeScreen);
                    handler.postDelayed(rChangeScreen, 200);
                    break;
                // Power events are not gated by isEnable, only dropped before onServiceConnected.
                case Intent.ACTION_POWER_CONNECTED:
                    if(dynamicManager != null){
                        dynamicManager.onConnect(true, true);
                    }
                    break;
                case Intent.ACTION_POWER_DISCONNECTED:
                    if(dynamicManager != null){
                        dynamicManager.onConnect(false, true);
                    }
                    break;
            }
        }
    }
}
