/*
 * Draws six rounded vertical bars with a pink gradient that rise and fall like an equalizer. The
 * ValueAnimator serves only as a frame clock: on every update each bar's half-length grows by its
 * speed up to 12/50 of the view height, then shrinks to zero, where it takes a new random speed.
 * onStart and onPause start and cancel the loop and must be called by the owner.
 */
package com.zentenix.phone.ios.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zentenix.phone.ios.utils.OtherUtils;

import java.util.Random;

public class ViewMusicWave extends View {
    private final ValueAnimator animator;
    private final ItemWave[] waves;
    private final Paint paint;
    private final float barGap;

    public ViewMusicWave(Context context) {
        super(context);
        float w = OtherUtils.getWidthScreen(context);
        // size sets both the gradient's diagonal extent and the range of starting amplitudes; on
        // 1080 it is 93, and the gradient is clamped beyond (size, size).
        int size = (int) (w * 8.7F / 100);
        barGap = w * 0.3F / 100;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new LinearGradient(0, 0, size, size, new int[]{Color.parseColor("#fdbbfb"), Color.parseColor("#fc9bfc")}, null, Shader.TileMode.CLAMP));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke is 0.75% of screen width (8.1 on 1080) and the gap 0.3% (3.24), so all six bars
        // stay within about 72 px.
        paint.setStrokeWidth(w * 0.75F / 100);
        waves = new ItemWave[6];
        for (int i = 0; i < 6; i++) {
            waves[i] = new ItemWave(size);
        }
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(2000);
        // The animated value is ignored and the step is fixed per frame, so bar speed follows the
        // display's frame rate, and the peak can exceed the ceiling by up to one step.
        animator.addUpdateListener(animation -> {
            for (ItemWave item : waves) {
                if (item.isUp) {
                    item.amplitude += item.speed;
                    if (item.amplitude >= getHeight() * 12 / 50F) {
                        item.isUp = false;
                    }
                } else {
                    item.amplitude -= item.speed;
                    // Clamping to zero and picking a new speed only at the bottom gives each rise
                    // and fall its own tempo.
                    if (item.amplitude <= 0) {
                        item.amplitude = 0;
                        item.isUp = true;
                        item.reset();
                    }
                }
            }
            invalidate();
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The first bar's centre sits two gaps plus half a stroke from the left, and each next one
        // a stroke plus a gap further; on 1080 that is 10.53, then steps of 11.34.
        float x = barGap * 2 + paint.getStrokeWidth() / 2F;
        for (ItemWave item : waves) {
            // Each bar spans twice its amplitude about the vertical centre, so at its peak it
            // covers 24/50 of the height plus the round caps.
            canvas.drawLine(x, getHeight() / 2F - item.amplitude, x, getHeight() / 2F + item.amplitude, paint);
            x += barGap + paint.getStrokeWidth();
        }
    }

    public void onStart() {
        if (!animator.isRunning()) animator.start();
    }

    public void onPause() {
        if (animator.isRunning()) animator.cancel();
    }

    class ItemWave {
        boolean isUp;
        float amplitude;
        float speed;

        public ItemWave(int size) {
            Random random = new Random();
            isUp = random.nextBoolean();
            // The starting amplitude is drawn from 0 up to size * 12 / 50 exclusive (0 to 21 for
            // size 93); nextInt needs a positive bound, so size must be at least 5.
            amplitude = random.nextInt(size * 12 / 50);
            // Speed is one of 0.3 to 0.9 px per frame in steps of 0.1.
            speed = random.nextInt(7) / 10F + 0.3F;
        }

        public void reset() {
            Random random = new Random();
            speed = random.nextInt(7) / 10F + 0.3F;
        }
    }
}
