package com.prirara.remove.bg.android.Custome_Eraser;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The editor's image. The bitmap is drawn through a matrix that holds only a scale and a
 * translation, so getTransform() (the image's top-left on screen) and getCurrentZoom()
 * (bitmap-to-screen scale) map a touch into the bitmap as (x - t.x) / zoom.
 * Two fingers always zoom and move the image; one finger moves it only while pan is on.
 * The activities' touch listener forwards events to onTouchEvent.
 */
public class TouchImageView extends AppCompatImageView {
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private boolean pan;
    private int imageWidth, imageHeight;
    // the last gesture point (one finger, or the midpoint of two) and finger distance
    private float lastX, lastY, lastDistance;
    private int lastPointerCount;
    // while the image is as fitToScreen left it, a new view size fits it anew; after a zoom or move it stays
    private boolean fitted;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setPan(boolean pan) {
        this.pan = pan;
    }

    /** A bitmap of another size is fitted anew; one of the same size keeps the zoom and position. */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        int width = drawable == null ? 0 : drawable.getIntrinsicWidth();
        int height = drawable == null ? 0 : drawable.getIntrinsicHeight();
        if (width != imageWidth || height != imageHeight) {
            imageWidth = width;
            imageHeight = height;
            fitToScreen();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (fitted || oldw == 0 || oldh == 0) {
            fitToScreen();
        }
    }

    /** Scales the whole image into the view and centres it. */
    public void fitToScreen() {
        // setImageDrawable runs from ImageView's constructor before the fields exist
        if (matrix == null || imageWidth <= 0 || imageHeight <= 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / imageWidth, (float) getHeight() / imageHeight);
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - imageWidth * scale) / 2f, (getHeight() - imageHeight * scale) / 2f);
        setImageMatrix(matrix);
        invalidate();
        fitted = true;
    }

    public PointF getTransform() {
        matrix.getValues(values);
        return new PointF(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
    }

    public float getCurrentZoom() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // a finger going up leaves the others; the gesture goes on from those
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0, y = 0;
        int used = 0;
        float[] px = new float[2], py = new float[2];
        for (int i = 0; i < event.getPointerCount() && used < 2; i++) {
            if (i == skip) continue;
            px[used] = event.getX(i);
            py[used] = event.getY(i);
            x += px[used];
            y += py[used];
            used++;
        }
        if (used == 0) {
            lastPointerCount = 0;
            return true;
        }
        x /= used;
        y /= used;
        float distance = used == 2 ? (float) Math.hypot(px[0] - px[1], py[0] - py[1]) : 0;

        if (action == MotionEvent.ACTION_MOVE && used == lastPointerCount) {
            if (used == 2 && lastDistance > 0) {
                float factor = distance / lastDistance;
                matrix.postScale(factor, factor, lastX, lastY);
                matrix.postTranslate(x - lastX, y - lastY);
                setImageMatrix(matrix);
                invalidate();
                fitted = false;
            } else if (used == 1 && pan) {
                matrix.postTranslate(x - lastX, y - lastY);
                setImageMatrix(matrix);
                invalidate();
                fitted = false;
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastPointerCount = 0;
        } else {
            lastPointerCount = used;
            lastX = x;
            lastY = y;
            lastDistance = distance;
        }
        return true;
    }
}
