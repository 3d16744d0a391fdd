/*
 * Shows the current media session as a large black card with artwork, title and artist, the source
 * app icon, a seek bar with elapsed and remaining time, previous/play/next buttons, an audio route
 * icon and an animated wave. Callers push track details in through updateMetadata, and play state,
 * position and audio route through updateStatus, while setShow tells the card whether it is on
 * screen. While the card is shown and the state is playing, a Handler ticks the seek bar forward
 * once a second, and the wave animates only under that same condition. Button taps and finished
 * seeks go out through the MusicControlResult given to setMusicCallback.
 */
package com.zentenix.phone.ios.view_big;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zentenix.phone.ios.R;
import com.zentenix.phone.ios.custom.MusicControlResult;
import com.zentenix.phone.ios.custom.OnSeekBarChangeListener;
import com.zentenix.phone.ios.custom.TextW;
import com.zentenix.phone.ios.custom.ViewMusicWave;
import com.zentenix.phone.ios.custom.ViewProgressMusic;
import com.zentenix.phone.ios.item.ItemApplication;
import com.zentenix.phone.ios.utils.LoadApps;
import com.zentenix.phone.ios.utils.MyConst;
import com.zentenix.phone.ios.utils.OtherUtils;

public class ViewMusic extends BaseViewBig {

    private final ImageView imApp;
    private final TextW tvName, tvAlbum;
    private final ImageView imPlay;
    private final ImageView imSpeaker;

    private final TextW tvProgress;
    private final TextW tvMax;

    /**
     * Last playback state applied. -10 matches no PlaybackState constant, so the first
     * updateStatus call always sets the play/pause icon.
     */
    private int state = -10;

    private final ViewProgressMusic sbMusic;
    private final ViewMusicWave viewMusicWave;
    private final ImageView imMedia;
    private final Handler handler;

    // Advances the progress by one second while playing and visible
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Once the card is hidden or playback is no longer playing, the runnable stops
            // re-posting itself. The tick chain then ends until updateStatus, setShow or a
            // finished seek starts a new one.
            if (isShow && state == PlaybackState.STATE_PLAYING) {

                // Positions are in milliseconds, so adding 1000 moves the bar by the same one
                // second as the delay below.
                sbMusic.setPos(sbMusic.getPos() + 1000);
                updateTextTime();

                handler.postDelayed(this, 1000);
            }
        }
    };
    private MusicControlResult musicCallback;

    public ViewMusic(Context context) {
        super(context);

        // Every size is a share of the screen width. On a 1080 px screen, padding is 43, the
        // artwork is 165 px square, and the wave and app icon are 59 px.
        int width = OtherUtils.getWidthScreen(context);
        int padding = width * 4 / 100;
        int size;

        setBackground(OtherUtils.bgItemNotification(Color.BLACK, width * 6.5f / 100f));

        size = (int) (15.3f * width / 100f);
        imMedia = new ImageView(context);
        // Fixed ids let the RelativeLayout rules refer to these views. onClick also uses 997 and
        // 998 to tell the previous button from the next button.
        imMedia.setId(990);
        imMedia.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams lpMedia = new LayoutParams(size, size);
        lpMedia.setMargins(padding, padding, padding, padding);
        addView(imMedia, lpMedia);

        size = (int) (5.5f * width / 100f);
        viewMusicWave = new ViewMusicWave(context);
        viewMusicWave.setId(991);
        LayoutParams lpViewWave = new LayoutParams(size, size);
        lpViewWave.addRule(ALIGN_PARENT_END);
        lpViewWave.addRule(ALIGN_TOP, imMedia.getId());
        lpViewWave.setMargins(padding / 2, padding / 2, padding, padding / 2);
        addView(viewMusicWave, lpViewWave);

        imApp = new ImageView(context);
        imApp.setId(992);
        // The app icon reuses the wave's 59 px box, sits under the wave with its end edge aligned,
        // and is inset by a sixth of that size.
        imApp.setPadding(size / 6, size / 6, size / 6, size / 6);
        LayoutParams lpApp = new LayoutParams(size, size);
        lpApp.addRule(ALIGN_END, viewMusicWave.getId());
        lpApp.addRule(BELOW, viewMusicWave.getId());
        addView(imApp, lpApp);

        LinearLayout llInfo = new LinearLayout(context);
        llInfo.setOrientation(LinearLayout.VERTICAL);
        llInfo.setGravity(Gravity.CENTER_VERTICAL);
        // Fills the gap between the artwork and the wave and is clamped to the artwork's top and
        // bottom, so title and artist center vertically beside it.
        LayoutParams lpLlInfo = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lpLlInfo.addRule(END_OF, imMedia.getId());
        lpLlInfo.addRule(START_OF, viewMusicWave.getId());
        lpLlInfo.addRule(ALIGN_TOP, imMedia.getId());
        lpLlInfo.addRule(ALIGN_BOTTOM, imMedia.getId());
        addView(llInfo, lpLlInfo);

        tvName = new TextW(context);
        tvName.setId(993);
        tvName.setTextColor(Color.WHITE);
        tvName.setupText(600, 4.4f);
        tvName.setSingleLine();
        // A TextView marquee only scrolls while the view is selected, which updateMetadata sets
        // once real text is present.
        tvName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tvName.setHorizontalFadingEdgeEnabled(true);
        llInfo.addView(tvName, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        tvAlbum = new TextW(context);
        tvAlbum.setId(994);
        tvAlbum.setupText(600, 4.1f);
        tvAlbum.setTextColor(Color.parseColor("#949494"));
        tvAlbum.setSingleLine();
        tvAlbum.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tvAlbum.setHorizontalFadingEdgeEnabled(true);
        llInfo.addView(tvAlbum, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Both time labels get a fixed 8% of the screen width (86 px on 1080), so the bar between
        // them keeps a steady length as the digits change.
        int width1 = (int) (8 * width / 100f);
        LinearLayout llProgress = new LinearLayout(context);
        llProgress.setId(995);
        llProgress.setOrientation(LinearLayout.HORIZONTAL);
        llProgress.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams lpLlProgress = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lpLlProgress.addRule(BELOW, imMedia.getId());
        lpLlProgress.setMargins(padding, 0, padding, 0);
        addView(llProgress, lpLlProgress);

        tvProgress = new TextW(context);
        tvProgress.setTextColor(Color.parseColor("#949494"));
        tvProgress.setSingleLine();
        tvProgress.setGravity(Gravity.START);
        tvProgress.setupText(400, 3f);
        llProgress.addView(tvProgress, width1, LayoutParams.WRAP_CONTENT);

        sbMusic = new ViewProgressMusic(context);

        sbMusic.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onDown() {
                // Stops the one-second ticks during a drag, so the timer cannot move the thumb out
                // from under the finger.
                handler.removeCallbacks(runnable);
            }

            @Override
            public void onChangeProgress(View v, long pos) {
                updateTextTime();
            }

            @Override
            public void onUp(View v, long pos) {
                // Sends the released position to the callback, then resumes ticking if still
                // visible and playing; onDown removed the old tick, so only one chain runs.
                musicCallback.onSeekTo(pos);
                if (isShow && state == PlaybackState.STATE_PLAYING)
                    handler.postDelayed(runnable, 1000);
            }
        });
        // Zero width with weight 1 gives the bar all the row space left after the two fixed-width
        // labels.
        llProgress.addView(sbMusic, new LinearLayout.LayoutParams(0, width * 7 / 100, 1));

        tvMax = new TextW(context);
        tvMax.setTextColor(Color.parseColor("#949494"));
        tvMax.setSingleLine();
        tvMax.setupText(400, 3f);
        tvMax.setGravity(Gravity.END);

        llProgress.addView(tvMax, width1, LayoutParams.WRAP_CONTENT);

        size = width * 13 / 100;
        int sizePadding = (int) (2.1f * width / 100f);

        imPlay = new ImageView(context);
        imPlay.setId(996);
        imPlay.setImageResource(R.drawable.ic_play);
        imPlay.setPadding(sizePadding, sizePadding, sizePadding, sizePadding);
        // Play, previous and next all share onClick, which chooses the action from the view id.
        imPlay.setOnClickListener(this::onClick);
        LayoutParams lpPlay = new LayoutParams(size, size);
        lpPlay.addRule(CENTER_HORIZONTAL);
        lpPlay.addRule(BELOW, llProgress.getId());
        lpPlay.setMargins(padding, padding / 2, padding, padding);
        addView(imPlay, lpPlay);

        int padding1 = width * 2 / 100;

        ImageView imPre = new ImageView(context);
        imPre.setId(997);
        imPre.setOnClickListener(this::onClick);
        imPre.setPadding(padding1, padding1, padding1, padding1);
        imPre.setImageResource(R.drawable.ic_pre);
        LayoutParams lpPre = new LayoutParams(size, size);
        lpPre.addRule(ALIGN_TOP, imPlay.getId());
        lpPre.addRule(START_OF, imPlay.getId());
        addView(imPre, lpPre);

        ImageView imNext = new ImageView(context);
        imNext.setId(998);
        imNext.setOnClickListener(this::onClick);
        imNext.setImageResource(R.drawable.ic_next_black);
        imNext.setPadding(padding1, padding1, padding1, padding1);
        LayoutParams lpNext = new LayoutParams(size, size);
        lpNext.addRule(ALIGN_TOP, imPlay.getId());
        lpNext.addRule(END_OF, imPlay.getId());
        addView(imNext, lpNext);


        // Larger padding draws the route icon smaller inside the same 13% box; it lines up with
        // the buttons and with the end of the progress row.
        sizePadding = (int) (2.6f * width / 100f);
        imSpeaker = new ImageView(context);
        imSpeaker.setId(94);
        imSpeaker.setPadding(sizePadding, sizePadding, sizePadding, sizePadding);
        LayoutParams lpSpeaker = new LayoutParams(size, size);
        lpSpeaker.addRule(ALIGN_TOP, imPlay.getId());
        lpSpeaker.addRule(ALIGN_END, llProgress.getId());
        addView(imSpeaker, lpSpeaker);

        // new Handler() binds to the Looper of the thread that builds the view, so the ticks and
        // their UI updates run on that thread.
        handler = new Handler();
    }

    public void setMusicCallback(MusicControlResult musicCallback) {
        this.musicCallback = musicCallback;
    }

    public void updateMetadata(MediaMetadata metadata, MediaController mediaController) {

        // The package of the session's app decides which icon imApp shows; a null result falls
        // back to a generic music icon below.
        ItemApplication itemApplication = LoadApps.findAppForPackage(getContext(), mediaController.getPackageName());

        String name = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
        String album = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
        // MediaMetadata.getLong returns 0 when the duration key is absent, leaving the bar with a
        // zero maximum.
        long max = metadata.getLong(MediaMetadata.METADATA_KEY_DURATION);

        long pos = 0;
        // Without a playback state the bar starts at 0 for the new track.
        if (mediaController.getPlaybackState() != null)
            pos = mediaController.getPlaybackState().getPosition();

        Bitmap bitmap = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
        // Album art is preferred, with general art as the fallback.
        if (bitmap == null)
            bitmap = metadata.getBitmap(MediaMetadata.METADATA_KEY_ART);

        // On a 1080 px screen the app icon is 46 px and the artwork corner radius is 38.
        int width = (int) (4.3f * OtherUtils.getWidthScreen(getContext()) / 100f);
        float radius3 = (3.6f * OtherUtils.getWidthScreen(getContext())) / 100f;

        if (bitmap != null) {
            // Clears the light placeholder background that an earlier track without art may have
            // left.
            imMedia.setBackgroundColor(0);
            // The art is decoded at a quarter of the screen width, center-cropped and rounded.
            RequestOptions options = new RequestOptions().override(OtherUtils.getWidthScreen(getContext()) / 4)
                    .transform(new CenterCrop(), new RoundedCorners((int) radius3));

            Glide.with(imMedia)
                    .load(bitmap)
                    .apply(options)
                    .into(imMedia);
        } else {
            imMedia.setImageResource(R.drawable.im_no_album);
            imMedia.setBackground(OtherUtils.bgLayout(Color.parseColor("#efefef"), radius3));
        }

        if (itemApplication != null) {
            OtherUtils.setIcon(imApp, itemApplication, width);
        } else {
            // The fallback icon's corner radius is 42/180 of its width, e.g. 46 * 42 / 180 = 10
            // px.
            RequestOptions options = new RequestOptions()
                    .override(width, width)
                    .transform(new CenterCrop(), new RoundedCorners(width * 42 / 180));
            Glide.with(imApp).load(R.drawable.music_icon).apply(options).into(imApp);
        }

        if (name != null) {
            tvName.setText(name);
            // Selecting the title starts its marquee; missing values fall back to string resources
            // instead.
            tvName.setSelected(true);
        } else
            tvName.setText(R.string.unknown_name);

        if (album != null) {
            tvAlbum.setText(album);
            tvAlbum.setSelected(true);
        } else
            tvAlbum.setText(R.string.unknown_artist);

        // The new duration and position are stored on the bar, and updateTextTime then redraws
        // both labels from them.
        sbMusic.setMax(max);
        sbMusic.setPos(pos);
        updateTextTime();
    }

    public void updateStatus(PlaybackState playbackState, boolean bluetooth, boolean wiredHeadset) {
        int s = playbackState.getState();
        long p = playbackState.getPosition();

        // The play/pause icon is only swapped when the state actually changes.
        if (state != s) {
            if (s == PlaybackState.STATE_PLAYING)
                imPlay.setImageResource(R.drawable.ic_pause);
            else
                imPlay.setImageResource(R.drawable.ic_play);
            state = s;
        }

        // The position is overwritten on every call, which resyncs the locally ticked estimate
        // with what the session reports.
        sbMusic.setPos(p);
        updateTextTime();

        updateViewWave();

        // Bluetooth takes priority over a wired headset for the route icon.
        if (bluetooth) {
            imSpeaker.setImageResource(R.drawable.im_bluetooth_music);
        } else if (wiredHeadset) {
            imSpeaker.setImageResource(R.drawable.im_phone_music);
        } else {
            imSpeaker.setImageResource(R.drawable.im_sound_music);
        }

        // Removing before posting keeps at most one tick pending, however often updateStatus is
        // called.
        handler.removeCallbacks(runnable);
        if (isShow && s == PlaybackState.STATE_PLAYING) {
            handler.postDelayed(runnable, 1000);
        }
    }

    private void updateTextTime() {
        tvProgress.setText(OtherUtils.longToTime(sbMusic.getPos(), false));
        // The right label shows time remaining: with max 200000 and position 50000, longToTime
        // receives 150000 ms.
        tvMax.setText(OtherUtils.longToTime(sbMusic.getMax() - sbMusic.getPos(), true));
    }

    private void onClick(View v) {
        String action = MyConst.DATA_PLAY;
        // Any other id, including the play button's 996, sends DATA_PLAY.
        if (v.getId() == 997)
            action = MyConst.DATA_PRE;
        else if (v.getId() == 998)
            action = MyConst.DATA_NEX;

        if (musicCallback != null)
            musicCallback.onControlMedia(action);
    }

    /**
     * Moves only the bar; the time labels change on the next updateTextTime call, such as when
     * setShow(true) runs.
     */
    public void setPos(long pos) {
        sbMusic.setPos(pos);
    }

    /**
     * Starts false, so nothing ticks and the wave stays paused until setShow(true) is called.
     */
    private boolean isShow;

    @Override
    public void setShow(boolean show) {
        super.setShow(show);
        this.isShow = show;
        if (show) {
            // Refreshes the labels on showing, because setPos may have moved the bar while the
            // card was hidden.
            updateTextTime();
        }
        updateViewWave();

        // Same restart pattern as in updateStatus: drop any pending tick, then start one only when
        // visible and playing.
        handler.removeCallbacks(runnable);
        if (isShow && state == PlaybackState.STATE_PLAYING) {
            handler.postDelayed(runnable, 1000);
        }
    }

    private void updateViewWave() {
        if (isShow && state == PlaybackState.STATE_PLAYING) {
            // The wave animates only while the card is visible and playing; any other state pauses
            // it.
            viewMusicWave.onStart();
        } else {
            viewMusicWave.onPause();
        }
    }
}
