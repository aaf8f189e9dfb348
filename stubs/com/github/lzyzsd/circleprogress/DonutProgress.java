// Stand-in for lzyzsd's DonutProgress: a View keeping a 0..100 progress value and drawing it
// as a ring with the percentage in the middle.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a fixed white arc and percentage text, ignoring XML attributes, unlike the library view,
 * which reads its colors, widths and max from them.
 */
public class DonutProgress extends View {
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public DonutProgress(Context context) {
        super(context);
        init();
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ring.setColor(Color.WHITE);
        ring.setStyle(Paint.Style.STROKE);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = Math.max(2f, size / 10f);
        ring.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, size - stroke, size - stroke);
        canvas.drawArc(bounds, -90f, 360f * progress / 100f, false, ring);
        text.setTextSize(size / 4f);
        canvas.drawText(progress + "%", size / 2f, size / 2f + text.getTextSize() / 3f, text);
    }
}
