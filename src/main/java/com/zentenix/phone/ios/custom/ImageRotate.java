/*
 * Spins its image continuously: a ValueAnimator sweeps 0 to 360 every 9 seconds at linear speed,
 * each tick stores the angle and invalidates, and onDraw rotates the canvas about the view centre
 * before the normal image drawing. onStart calls start, which begins the sweep; onPause freezes
 * the image at its current angle.
 */
package com.zentenix.phone.ios.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class ImageRotate extends ImageView
{
    private final ValueAnimator animator ;
    public ImageRotate(Context context) {
        super(context);
        animator=ValueAnimator.ofFloat(0,360);
        // Repeats until paused.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(9000);
        animator.addUpdateListener(animation -> {
            rotate=(float)animation.getAnimatedValue();
            invalidate();
        });
    }

    private float rotate;
    @Override
    protected void onDraw(Canvas canvas)
    {
        // Save and restore confine the rotation to this view's own drawing.
        canvas.save();
        canvas.rotate(rotate,getWidth()/2f,getHeight()/2f);
        super.onDraw(canvas);
        canvas.restore();
    }
    public void onStart()
    {
        animator.start();
    }
    public void onPause()
    {
        animator.pause();
    }
    
}
