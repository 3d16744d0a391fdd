/*
 * Runs the launch screen, drawing an animated glowing frame while it decides where to go. If the
 * policy has not been accepted, the policy screen opens after 3.5 s; if RmSave reports a payment,
 * MainActivity opens at once. Otherwise a 4 s countdown and an open-ad load run side by side; each
 * one sets its flag and calls check, which waits for both, shows the ad and opens MainActivity one
 * second after the ad closes, fails or turns out to be missing. The pause flag, set in onPause and
 * cleared in onResume, makes check finish the screen instead when it is not in the foreground.
 */
package com.zentenix.phone.ios;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.app.AppCompatActivity;

import com.zentenix.phone.ios.rm.RmManager;
import com.zentenix.phone.ios.rm.ads.FullManager;
import com.zentenix.phone.ios.rm.ads.OpenAdsManager;
import com.zentenix.phone.ios.rm.itf.LoadAdsListen;
import com.zentenix.phone.ios.rm.itf.ShowAdsListen;
import com.zentenix.phone.ios.rm.utils.RmSave;
import com.zentenix.phone.ios.utils.MyShare;
import com.zentenix.phone.ios.utils.OtherUtils;

public class ActivitySplash extends AppCompatActivity {
    private boolean pause;
    /**
     * time marks the end of the countdown and load marks the end of the ad load, whether it
     * succeeded or failed.
     */
    private boolean time, load;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setNavigationBarColor(Color.BLACK);
        getWindow().setStatusBarColor(Color.BLACK);

        setContentView(new ViewRun(this));
        Handler h = new Handler();
        if (!MyShare.isApplyPolicy(this)) {
            // Returning here skips the countdown and the ad load, so rPolicy is the only exit on
            // this path.
            h.postDelayed(rPolicy, 3500);
            return;
        }
        if (RmSave.getPay(this)) {
            startApp();
            return;
        }
        new RmManager(this);
        startCountdown();
        OpenAdsManager.getInstance().loadAds(this, new LoadAdsListen() {
            @Override
            public void onLoaded() {
                load = true;
                check();
            }

            @Override
            public void onLoadError() {
                // A load error still sets load, so it counts as finished and check can move on.
                load = true;
                check();
            }
        });
    }

    private void startCountdown() {
        new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                time = true;
                check();
            }
        }.start();
    }

    private void check() {
        // Both the countdown and the ad callbacks call this, and only the later of the two passes.
        // For example, an ad loaded at 1.2 s proceeds when the countdown ends at 4 s.
        if (!time || !load) {
            return;
        }
        // If the user has left the screen, it finishes without showing an ad or opening
        // MainActivity.
        if (pause) {
            finish();
            return;
        }
        OpenAdsManager.getInstance().showAds(this, new ShowAdsListen() {
            @Override
            public void onAdsIsNull() {
                new Handler().postDelayed(ActivitySplash.this::startApp, 1000);

            }

            @Override
            public void onShowError() {
                new Handler().postDelayed(ActivitySplash.this::startApp, 1000);
            }

            // Nothing happens while the ad is on screen; the flow continues in onCloseAds.
            @Override
            public void onShowed() {

            }

            @Override
            public void onClickAds() {
                RmSave.putTimeAdsClick(ActivitySplash.this);
            }

            @Override
            public void onCloseAds() {
                new Handler().postDelayed(ActivitySplash.this::startApp, 1000);
            }
        });
    }

    private void startApp() {
        // A FullManager load starts with no listener before MainActivity opens; finish removes the
        // splash from the back stack.
        FullManager.getInstance().loadAds(this, null);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        pause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        pause = true;
    }

    class ViewRun extends View {
        /**
         * 0 during the width phase and 1 during the height and text phase.
         */
        private int status = 0;
        private final float maxRun;
        private float xRun, yRun;
        private final BlurMaskFilter blurMaskFilter;
        private final Paint paint;
        private final RectF rectF;
        private final ValueAnimator animator;
        private int alpha = 0;
        private final BlurMaskFilter blurWhite;
        private final int screenWidth;
        private final String appName;
        private Rect rect;

        public ViewRun(Context context) {
            super(context);
            appName = context.getString(R.string.dynamic_island);
            setBackgroundColor(Color.BLACK);
            screenWidth = OtherUtils.getWidthScreen(context);
            xRun = screenWidth / 20f;
            yRun = xRun;
            // The frame's half-size runs from screenWidth / 20 to that plus maxRun, which is 0.3
            // of the width: at 1080 px, from 54 to 378, so the box grows to 756 px.
            maxRun = screenWidth / 2f - screenWidth / 5f;
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStyle(Paint.Style.FILL);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, 200, false));
            } else {
                paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
            }
            // OUTER blur draws only outside the shape: a wide purple halo (radius 540 at 1080 px)
            // and a thin white rim (radius 9).
            blurMaskFilter = new BlurMaskFilter(screenWidth / 2f, BlurMaskFilter.Blur.OUTER);
            blurWhite = new BlurMaskFilter(screenWidth / 120f, BlurMaskFilter.Blur.OUTER);
            rectF = new RectF();
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(1300);
            animator.setInterpolator(new DecelerateInterpolator(1.5f));
            animator.addUpdateListener(animation -> {
                if (status == 0) {
                    xRun = screenWidth / 20f + (float) animation.getAnimatedValue() * maxRun;
                } else if (status == 1) {
                    yRun = screenWidth / 20f + (float) animation.getAnimatedValue() * maxRun;
                    // The text fades in along with the height growth, clamped to the 0 to 255
                    // paint alpha range.
                    alpha = (int) ((float) animation.getAnimatedValue() * 255);
                    if (alpha < 0) {
                        alpha = 0;
                    } else if (alpha > 255) {
                        alpha = 255;
                    }
                }
                invalidate();
            });
            // The first run waits 1 s, and with two 1.3 s runs the text is fully shown about 3.6 s
            // after start, before the 4 s countdown ends.
            animator.setStartDelay(1000);
            animator.start();
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The end listener fires after both runs; the status check lets it restart
                    // only once, with no delay, for the height phase.
                    if (status != 0) {
                        return;
                    }
                    status = 1;
                    animator.setStartDelay(0);
                    animator.start();
                }
            });
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Layers are drawn in order: the purple halo at 98% scale around the center, then the
            // thin white rim, then a black fill over the inner area, so the glows show only around
            // a black box.
            paint.setAlpha(255);
            rectF.set(getWidth() / 2f - xRun, getHeight() / 2f - yRun, getWidth() / 2f + xRun, getHeight() / 2f + yRun);
            canvas.save();
            canvas.scale(0.98f, 0.98f, getWidth() / 2f, getHeight() / 2f);
            paint.setMaskFilter(blurMaskFilter);
            paint.setColor(Color.parseColor("#AD3EF3"));
            canvas.drawRoundRect(rectF, screenWidth / 10f, screenWidth / 10f, paint);
            canvas.restore();

            paint.setColor(Color.parseColor("#efffffff"));
            paint.setMaskFilter(blurWhite);
            canvas.drawRoundRect(rectF, screenWidth / 10f, screenWidth / 10f, paint);

            paint.setMaskFilter(null);
            paint.setColor(Color.BLACK);
            canvas.drawRoundRect(rectF, screenWidth / 10f, screenWidth / 10f, paint);

            if (alpha > 0) {
                paint.setColor(Color.WHITE);
                paint.setAlpha(alpha);
                // The text box is built on the first draw, when the view size is known, and then
                // cached; it spans 24% to 76% of the width and screenWidth / 5 above and below the
                // center.
                if (rect == null) {
                    rect = new Rect(getWidth() * 12 / 50, getHeight() / 2 - screenWidth / 5, getWidth() - getWidth() * 12 / 50, getHeight() / 2 + screenWidth / 5);
                }
                OtherUtils.drawRectTextFit(canvas, paint, appName, rect);
            }
        }
    }

    private final Runnable rPolicy = () -> {
        startActivity(new Intent(ActivitySplash.this, ActivityPolicy.class));
        finish();
    };

    /**
     * Empty override, so Back does nothing while the splash runs.
     */
    @Override
    public void onBackPressed() {
    }
}
