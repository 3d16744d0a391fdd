/*
 * A seek bar drawn as a gray track, a black fill up to pos and a black round thumb, with pos kept
 * in 0..max by setPos and by touch. A touch maps its x to a position and reports onDown, then
 * onChangeProgress on each down or move, then onUp on release or cancel, through
 * OnSeekBarChangeListener.
 */
package com.zentenix.phone.ios.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.zentenix.phone.ios.utils.OtherUtils;

public class ViewProgress extends View {
    private final Paint paint;
    private final float raThumb;
    private long pos, max;
    private OnSeekBarChangeListener onSeekBarChangeListener;

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
        this.onSeekBarChangeListener = onSeekBarChangeListener;
    }

    public ViewProgress(Context context) {
        super(context);
        // raThumb is 1.3% of screen width (14.04 on 1080) and doubles as stroke width; the track
        // is inset by it on both ends so the thumb circle at either extreme stays inside the view.
        raThumb = OtherUtils.getWidthScreen(context) * 1.3F / 100F;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(raThumb);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        max = 100;
    }

    public void setMax(long max) {
        // pos is not clamped here, so lowering max below the current pos draws the fill past the
        // track until setPos or a touch runs.
        this.max = max;
        invalidate();
    }

    public void setPos(long pos) {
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

        // The fill ends at raThumb + w * pos / max; with width 500, raThumb 14 and pos 25 of 100,
        // w is 472 and x is 132. max must be positive for x to be finite.
        float w = getWidth() - raThumb * 2;
        paint.setStyle(Paint.Style.STROKE);

        paint.setColor(Color.parseColor("#cccccc"));
        canvas.drawLine(raThumb, getHeight() / 2F, getWidth() - raThumb, getHeight() / 2F, paint);


        float x = (raThumb + w * pos / max);
        paint.setColor(Color.BLACK);
        canvas.drawLine(raThumb, getHeight() / 2F, x, getHeight() / 2F, paint);

        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, getHeight() / 2F, raThumb, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (onSeekBarChangeListener != null) onSeekBarChangeListener.onDown();
                changePos(event);
                break;
            case MotionEvent.ACTION_MOVE:
                changePos(event);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (onSeekBarChangeListener != null) onSeekBarChangeListener.onUp(this, pos);
                break;
        }
        // Returning true for every action keeps the view receiving the move and up events that
        // follow the down.
        return true;
    }

    private void changePos(MotionEvent event) {
        // This inverts the draw mapping: x 132 on that same 500 px view gives 118 * 100 / 472 =
        // 25. The int cast truncates, and the result is then clamped because touches can land
        // beyond the track ends.
        pos = (int) ((event.getX() - raThumb) * max / (getWidth() - raThumb * 2));

        if (pos > max) pos = max;
        else if (pos < 0) pos = 0;
        if (onSeekBarChangeListener != null)
            onSeekBarChangeListener.onChangeProgress(this, pos);
        invalidate();
    }
}
