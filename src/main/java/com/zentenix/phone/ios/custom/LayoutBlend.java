/*
 * Linear layout that can render all of its children as a flat white silhouette. When blend is on,
 * dispatchDraw draws the children into an offscreen layer whose paint carries the lighting filter,
 * and restore composites the filtered result.
 */
package com.zentenix.phone.ios.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.widget.LinearLayout;

public class LayoutBlend extends LinearLayout
{
    private final Paint paint;
    public LayoutBlend(Context context)
    {
        super(context);
        paint = new Paint();
        // White multiply and add: children are drawn as solid white while blending
        paint.setColorFilter(new LightingColorFilter(0xFFFFFFFF , 0xFFFFFFFF));
    }


    @Override
    protected void dispatchDraw(Canvas canvas)
    {
       if(isBlend)
           canvas.saveLayer(null, paint , Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
       if(isBlend)
           canvas.restore();
    }

    private boolean isBlend;
    public void setBlend(boolean blend)
    {
        // Invalidating makes the new mode show on the next frame, without waiting for a child to
        // redraw.
        this.isBlend=blend;
        invalidate();
    }
}
