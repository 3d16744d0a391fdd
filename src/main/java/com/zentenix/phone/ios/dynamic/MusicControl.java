/*
 * Drives the media part of the display from a media session: a round album image on the left and
 * an animated wave on the right, both started or paused with the playback state. updateMetadata
 * loads the artwork and finds the playing app, updateStatus sets isPlaying and the animations, and
 * endMedia clears all of it. A larger ViewMusic panel appears as a separate overlay window on a
 * long click, and its media and seek commands are passed on to the service's musicControlResult.
 * changeHeight should come before show, because show sizes the wave from the stored height.
 */
package com.zentenix.phone.ios.dynamic;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.zentenix.phone.ios.R;
import com.zentenix.phone.ios.custom.ImageRotate;
import com.zentenix.phone.ios.custom.MusicControlResult;
import com.zentenix.phone.ios.custom.ViewMusicWave;
import com.zentenix.phone.ios.item.ItemApplication;
import com.zentenix.phone.ios.service.ServiceControl;
import com.zentenix.phone.ios.service.ViewContent;
import com.zentenix.phone.ios.utils.ActionUtils;
import com.zentenix.phone.ios.utils.LoadApps;
import com.zentenix.phone.ios.utils.MyShare;
import com.zentenix.phone.ios.utils.OtherUtils;
import com.zentenix.phone.ios.view_big.ViewMusic;

public class MusicControl {


    private final ServiceControl c;
    private final ImageRotate imAlbum;
    private final ViewMusicWave viewMusicWave;
    private final WindowManager manager;
    private final ViewMusic viewMusic;
    private final WindowManager.LayoutParams paramsBig;
    /**
     * isAdd means the panel window is attached, isPlaying means the last state was STATE_PLAYING,
     * and isEnable means metadata has arrived since the last endMedia.
     */
    private boolean isAdd, isPlaying, isEnable;
    private ItemApplication itemApplication;
    /**
     * The last height given to changeHeight; until that call it is 0, and show then sizes the wave
     * slot from it.
     */
    private int height;

    public MusicControl(ServiceControl c, WindowManager windowManager) {
        this.manager = windowManager;
        this.c = c;
        int width = OtherUtils.getWidthScreen(c);

        imAlbum = new ImageRotate(c);
        imAlbum.setAdjustViewBounds(true);
        viewMusicWave = new ViewMusicWave(c);

        paramsBig = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            paramsBig.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
            paramsBig.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        } else {
            paramsBig.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            paramsBig.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        paramsBig.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        paramsBig.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        paramsBig.format = PixelFormat.TRANSLUCENT;
        paramsBig.y = MyShare.getYDynamic(c);
        paramsBig.width = width - (int) (width * 2.6F / 100) * 2;
        paramsBig.height = WindowManager.LayoutParams.WRAP_CONTENT;

        viewMusic = new ViewMusic(c);
        viewMusic.setViewHideResult(this::removeViewBig);
        // Media and seek commands from the panel go to the service's musicControlResult field,
        // which is read each time a command arrives.
        viewMusic.setMusicCallback(new MusicControlResult() {
            @Override
            public void onControlMedia(String media) {
                c.musicControlResult.onControlMedia(media);
            }

            @Override
            public void onSeekTo(long to) {
                c.musicControlResult.onSeekTo(to);
            }
        });
    }

    public void changeHeight(int height) {
        this.height = height;
        // Album padding is a tenth of the height, so h = 70 gives 7 on every side.
        int p = height / 10;
        imAlbum.setPadding(p, p, p, p);
    }

    public void onScreenOnOff(boolean isScreenOn) {
        // Turning the screen off always pauses both animations; turning it on restarts them only
        // if the last state was playing.
        if (!isScreenOn) {
            imAlbum.onPause();
            viewMusicWave.onPause();
        } else {
            if (isPlaying) {
                viewMusicWave.onStart();
                imAlbum.onStart();
            }
        }
    }

    public void show(ViewContent v) {
        if (imAlbum.getParent() == null) {
            v.addViewLeft(imAlbum);
        }
        if (viewMusicWave.getParent() == null) {
            // The wave takes a square of the stored height with side margins of a tenth of it:
            // height 70 gives a 70x70 slot with 7-pixel margins.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(height, height);
            layoutParams.setMargins(height / 10, 0, height / 10, 0);
            v.addViewRight(viewMusicWave, layoutParams);
        }
    }

    public void endMedia() {
        itemApplication = null;
        isPlaying = false;
        isEnable = false;
        imAlbum.onPause();
        viewMusicWave.onPause();
        // The panel is reset to position 0 and hidden only when its window is attached.
        if (isAdd) {
            viewMusic.setPos(0);
            viewMusic.setShow(false);
        }
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void updateMetadata(MediaMetadata metadata, MediaController controller) {
        isEnable = true;
        viewMusic.updateMetadata(metadata, controller);
        // The app is looked up by the session's package name so that onClicks can open it.
        itemApplication = LoadApps.findAppForPackage(c, controller.getPackageName());
        Bitmap bitmap = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
        // Artwork falls back from ALBUM_ART to ART and then to the music_icon drawable; whichever
        // is used is center-cropped and then cut to a circle.
        if (bitmap == null) {
            bitmap = metadata.getBitmap(MediaMetadata.METADATA_KEY_ART);
        }
        RequestOptions requestOptions = new RequestOptions().transform(new CenterCrop(), new CircleCrop());
        if (bitmap != null) {
            Glide.with(c).load(bitmap).apply(requestOptions).into(imAlbum);
        } else {
            Glide.with(c).load(R.drawable.music_icon).apply(requestOptions).into(imAlbum);
        }
    }

    public void updateStatus(PlaybackState state, boolean bluetooth, boolean wiredHeadset) {
        viewMusic.updateStatus(state, bluetooth, wiredHeadset);
        // Any state other than STATE_PLAYING, such as paused, buffering or stopped, pauses both
        // animations.
        isPlaying = state.getState() == PlaybackState.STATE_PLAYING;
        if (isPlaying) {
            imAlbum.onStart();
            viewMusicWave.onStart();
        } else {
            imAlbum.onPause();
            viewMusicWave.onPause();
        }
    }

    public void onClicks() {
        // Opens the app found by the last updateMetadata; after endMedia, or before any metadata,
        // itemApplication is null.
        ActionUtils.openApp(c, itemApplication);

    }

    public void onLongClicks() {
        // The seek position is read from the service at the moment of the long click, so the panel
        // opens at the current playback point.
        viewMusic.setPos(c.getPosMusic());
        viewMusic.setShow(true);
        addViewBig();
    }

    private void addViewBig() {
        if (!isAdd) {
            // The flag is set before addView and cleared if it throws, so the window is added at
            // most once and a failure can be retried.
            isAdd = true;
            try {
                manager.addView(viewMusic, paramsBig);
            } catch (Exception e) {
                isAdd = false;
            }
        }
    }

    private void removeViewBig() {
        if (isAdd) {
            // Clearing the flag first means a removeView failure still leaves the control ready to
            // attach the panel again.
            isAdd = false;
            try {
                manager.removeView(viewMusic);
            } catch (Exception ignored) {
            }
        }
    }

    public void updateY(int y) {
        // Only the stored parameters change, so an attached panel keeps its position until it is
        // added again.
        paramsBig.y = y;
    }
}
