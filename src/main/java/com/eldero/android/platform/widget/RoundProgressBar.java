/*
 * Draws a translucent full ring, then an orange arc over it that starts at the top and runs
 * clockwise, sized from progress out of MAX.
 */
package com.eldero.android.platform.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the progress, from 0 to 100.
 */
public class RoundProgressBar extends View {
    private static final int MAX = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        // Clamps to 0..100, so -5 stores 0 and 150 stores 100; postInvalidate lets this be called
        // from a thread other than the UI thread.
        this.progress = Math.max(0, Math.min(MAX, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke scales with the view: a 120 px wide view gets a 10 px ring. The oval is inset
        // by half the stroke so the ring is not clipped at the edges.
        float stroke = getWidth() / 12f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(Color.parseColor("#66FFFFFF"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#FF8D31"));
        // An angle of -90 is the top; progress 25 sweeps 360 * 25 / 100 = 90 degrees, a quarter
        // turn to the right.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
    }
}
