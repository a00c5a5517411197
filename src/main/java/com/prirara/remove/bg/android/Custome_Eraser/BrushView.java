package com.prirara.remove.bg.android.Custome_Eraser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The overlay over the editor's image. The brush acts at (centerX, centerY - offset), above the
 * finger at (centerX, centerY), so the finger does not hide it. Modes: 0 hidden, 1 erase/restore
 * (circle of radius), 2 auto (cross-hair, 66dp above the finger), 3 lasso (brushPath, in screen
 * coordinates).
 */
public class BrushView extends View {
    public float radius = 35;
    public float offset;
    public float centerX, centerY;
    public final Path brushPath = new Path();
    private int mode;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fingerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public BrushView(Context context) {
        this(context, null);
    }

    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.RED);
        fingerPaint.setColor(Color.argb(160, 255, 0, 0));
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mode == 0) {
            return;
        }
        // the auto tools sample 66dp (the activities' toolbarHeight) above the finger, the others offset above it
        float brushY = centerY - (mode == 2 ? 66 * (int) density : offset);
        if (mode == 1) {
            canvas.drawCircle(centerX, brushY, radius, linePaint);
        } else if (mode == 2) {
            float arm = 12 * density;
            canvas.drawCircle(centerX, brushY, arm / 2, linePaint);
            canvas.drawLine(centerX - arm, brushY, centerX + arm, brushY, linePaint);
            canvas.drawLine(centerX, brushY - arm, centerX, brushY + arm, linePaint);
        } else if (mode == 3) {
            canvas.drawPath(brushPath, linePaint);
            canvas.drawCircle(centerX, brushY, 3 * density, fingerPaint);
        }
        // a line from the brush down to the finger
        float lineTop = mode == 1 ? brushY + radius : brushY;
        if (lineTop < centerY) {
            canvas.drawLine(centerX, lineTop, centerX, centerY, linePaint);
        }
        canvas.drawCircle(centerX, centerY, 8 * density, fingerPaint);
    }
}
