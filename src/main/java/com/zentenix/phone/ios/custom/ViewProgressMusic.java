/*
 * A seek bar with a dark track, a fill in a settable color (white by default), and a thumb drawn
 * only while a finger is down. isTouch is set on down and cleared on up or cancel; while it is
 * set, setPos is ignored so outside position updates do not fight the drag. The touch mapping and
 * listener calls are the same as in ViewProgress.
 */
package com.zentenix.phone.ios.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.zentenix.phone.ios.utils.OtherUtils;

public class ViewProgressMusic extends View {
    private final Paint paint;
    private final float raThumb;
    private long pos, max;
    private int color;
    private boolean isTouch;
    private OnSeekBarChangeListener onSeekBarChangeListener;

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
        this.onSeekBarChangeListener = onSeekBarChangeListener;
    }

    public ViewProgressMusic(Context context) {
        super(context);
        raThumb = OtherUtils.getWidthScreen(context) * 1.3F / 100F;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(raThumb);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        max = 100;
        color = Color.WHITE;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setMax(long max) {
        this.max = max;
        invalidate();
    }

    public void setPos(long pos) {
        // During a drag, only changePos moves pos, so calls to setPos are dropped rather than
        // queued.
        if (isTouch) return;
        this.pos = pos;
        if (pos < 0) this.pos = 0;
        else if (pos > max) this.pos = max;
        invalidate();
    }

    public long getPos() {
        return pos;
    }

    public long getMax() {
        return max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float w = getWidth() - raThumb * 2;
        paint.setStyle(Paint.Style.STROKE);

        paint.setColor(Color.parseColor("#343434"));
        canvas.drawLine(raThumb, getHeight() / 2F, getWidth() - raThumb, getHeight() / 2F, paint);


        // The fill uses the configurable color; the same color is also used for the thumb below.
        float x = (raThumb + w * pos / max);
        paint.setColor(color);
        canvas.drawLine(raThumb, getHeight() / 2F, x, getHeight() / 2F, paint);

        // The thumb appears only during a drag, so at rest the bar is just a track and a fill.
        if (isTouch) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, getHeight() / 2F, raThumb, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (onSeekBarChangeListener != null) onSeekBarChangeListener.onDown();
                // Setting isTouch before changePos makes the first redraw show the thumb and
                // blocks setPos from the start of the gesture.
                isTouch = true;
                changePos(event);
                break;
            case MotionEvent.ACTION_MOVE:
                changePos(event);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Clearing isTouch before onUp lets a setPos called from the listener's onUp take
                // effect at once.
                isTouch = false;
                if (onSeekBarChangeListener != null) onSeekBarChangeListener.onUp(this, pos);
                break;
        }
        return true;
    }

    private void changePos(MotionEvent event) {
        // pos is written directly rather than through setPos, which is why the isTouch guard does
        // not block the drag itself.
        pos = (int) ((event.getX() - raThumb) * max / (getWidth() - raThumb * 2));

        if (pos > max) pos = max;
        else if (pos < 0) pos = 0;
        if (onSeekBarChangeListener != null)
            onSeekBarChangeListener.onChangeProgress(this, pos);
        invalidate();
    }
}
