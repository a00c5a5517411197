/*
 * Keeps a source bitmap taken from whatever drawable is set, and a crop frame held in that
 * bitmap's pixel coordinates. updateMatrix maps bitmap pixels into the view, inside a margin.
 * onDraw pushes the frame through that matrix to dim the area around it and draw its border and
 * corner handles. onTouchEvent maps touches back through the inverse matrix, then moves the frame
 * or drags one corner. A new drawable or ratio re-centres the frame, unless the new bitmap has the
 * old one's size, and getCroppedBitmap cuts the frame's rectangle out of the source.
 */
package com.prirara.remove.bg.android.crop_imageview.cropimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows its image fitted and centred, with a crop frame over it. The frame is kept in bitmap
 * pixels; dragging inside it moves it, dragging a corner resizes it (keeping the x:y ratio unless
 * the mode is FREE). Any drawable set (Glide loads into it as an ImageView) becomes the source.
 */
public class CropImageView extends AppCompatImageView {
    public enum CropMode { FREE, SQUARE }

    private Bitmap source;
    private final RectF frame = new RectF();
    private final Matrix matrix = new Matrix();
    // 0:0 is a free frame
    private int ratioX, ratioY;
    private int compressQuality = 100;
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    // the corner being dragged (0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left), 4 moving, -1 none
    private int dragging = -1;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type makes the view draw the image with the matrix passed to
        // setImageMatrix, which updateMatrix supplies.
        setScaleType(ScaleType.MATRIX);
        density = getResources().getDisplayMetrics().density;
        dimPaint.setColor(Color.argb(140, 0, 0, 0));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
    }

    public void setCropMode(CropMode mode) {
        if (mode == CropMode.SQUARE) {
            setCustomRatio(1, 1);
        } else {
            setCustomRatio(0, 0);
        }
    }

    /** A frame of x:y, as large as the image allows, centred. */
    public void setCustomRatio(int x, int y) {
        // The ratio applies only when both values are above zero; zero or negative values give a
        // free frame.
        ratioX = x;
        ratioY = y;
        resetFrame();
    }

    public void setCompressQuality(int quality) {
        compressQuality = quality;
    }

    public Bitmap getImageBitmap() {
        return source;
    }

    /** Turns the image by degrees (90 or -90) and frames the turned image anew. */
    public void rotate(int degrees) {
        if (source == null) {
            return;
        }
        Matrix turn = new Matrix();
        turn.postRotate(degrees);
        // The turned bitmap goes through setImageBitmap into the setImageDrawable override. A 90
        // degree turn of a non-square image changes its size, so the frame is reset; a square
        // image keeps its frame coordinates.
        setImageBitmap(Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), turn, true));
    }

    /** The frame's part of the image, or null before an image is set. */
    public Bitmap getCroppedBitmap() {
        if (source == null) {
            return null;
        }
        int left = Math.max(0, Math.round(frame.left));
        int top = Math.max(0, Math.round(frame.top));
        // Rounding can push the cut past the bitmap's edge, so the size is capped by the pixels
        // left. For example, a 200 wide source with frame left 150.4 and width 49.7 gives left 150
        // and width min(50, 50) = 50.
        int width = Math.min(source.getWidth() - left, Math.max(1, Math.round(frame.width())));
        int height = Math.min(source.getHeight() - top, Math.max(1, Math.round(frame.height())));
        return Bitmap.createBitmap(source, left, top, width, height);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A drawable that is not a BitmapDrawable is rendered at its intrinsic size into an
        // ARGB_8888 bitmap. One without an intrinsic size leaves source null, so nothing is
        // framed, drawn or touchable.
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(new Canvas(bitmap));
        }
        // a flipped image of the same size keeps its frame
        boolean sameSize = source != null && bitmap != null
                && source.getWidth() == bitmap.getWidth() && source.getHeight() == bitmap.getHeight();
        source = bitmap;
        // setImageDrawable runs from ImageView's constructor before the fields exist
        if (frame != null && !sameSize) {
            resetFrame();
        }
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private void resetFrame() {
        if (source == null) {
            return;
        }
        float width = source.getWidth(), height = source.getHeight();
        if (ratioX > 0 && ratioY > 0) {
            // The frame is the largest x:y box that fits. For example, a 400x300 image at 16:9
            // gives width min(400, 533.3) = 400 and height 225, centred at top 37.5.
            width = Math.min(width, height * ratioX / ratioY);
            height = width * ratioY / ratioX;
        }
        float left = (source.getWidth() - width) / 2f, top = (source.getHeight() - height) / 2f;
        frame.set(left, top, left + width, top + height);
        invalidate();
    }

    /** Fits the image into the view, inside a margin that leaves room for the corners. */
    private void updateMatrix() {
        // matrix is null while the superclass constructor calls setImageDrawable, and the view has
        // no size before layout; onSizeChanged runs this again once it does.
        if (matrix == null || source == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float margin = 16 * density;
        matrix.setRectToRect(new RectF(0, 0, source.getWidth(), source.getHeight()),
                new RectF(margin, margin, getWidth() - margin, getHeight() - margin), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
        invalidate();
    }

    private float scale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // ScaleToFit.CENTER scales both axes equally, so the x scale alone converts between screen
        // and bitmap distances.
        return values[Matrix.MSCALE_X];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source == null) {
            return;
        }
        RectF image = new RectF(0, 0, source.getWidth(), source.getHeight());
        RectF shown = new RectF(frame);
        matrix.mapRect(image);
        matrix.mapRect(shown);
        // The top and bottom bands span the whole image width, and the side bands only span the
        // frame's height, so no area is dimmed twice.
        canvas.drawRect(image.left, image.top, image.right, shown.top, dimPaint);
        canvas.drawRect(image.left, shown.bottom, image.right, image.bottom, dimPaint);
        canvas.drawRect(image.left, shown.top, shown.left, shown.bottom, dimPaint);
        canvas.drawRect(shown.right, shown.top, image.right, shown.bottom, dimPaint);
        canvas.drawRect(shown, framePaint);
        float handle = 5 * density;
        canvas.drawCircle(shown.left, shown.top, handle, framePaint);
        canvas.drawCircle(shown.right, shown.top, handle, framePaint);
        canvas.drawCircle(shown.right, shown.bottom, handle, framePaint);
        canvas.drawCircle(shown.left, shown.bottom, handle, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (source == null) {
            return false;
        }
        float scale = scale();
        // touch point in bitmap pixels
        float[] point = {event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        inverse.mapPoints(point);
        float x = point[0], y = point[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The 24dp touch reach is divided by the scale to give bitmap pixels. For example,
                // at density 2 and scale 0.5 the reach is 96 bitmap pixels.
                float reach = 24 * density / scale;
                float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top},
                        {frame.right, frame.bottom}, {frame.left, frame.bottom}};
                dragging = -1;
                // Corners are tested in order and the first hit wins, which settles which corner
                // moves when a small frame's corners overlap.
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(x - corners[i][0]) <= reach && Math.abs(y - corners[i][1]) <= reach) {
                        dragging = i;
                        break;
                    }
                }
                if (dragging == -1 && frame.contains(x, y)) {
                    dragging = 4;
                }
                lastX = x;
                lastY = y;
                // Returning false for a touch outside the frame and its corners lets the view
                // ignore the rest of that gesture.
                return dragging != -1;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 4) {
                    // The shift is clamped so the frame never leaves the image. For example, with
                    // frame.left 5 a drag of -20 moves it only -5.
                    float dx = Math.max(-frame.left, Math.min(x - lastX, source.getWidth() - frame.right));
                    float dy = Math.max(-frame.top, Math.min(y - lastY, source.getHeight() - frame.bottom));
                    frame.offset(dx, dy);
                } else if (dragging >= 0) {
                    // The frame's smallest side is 48dp, converted to bitmap pixels.
                    resizeFrame(x, y, 48 * density / scale);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = -1;
                return true;
        }
        return true;
    }

    /** Moves the dragged corner to (x, y); the opposite corner stays. */
    private void resizeFrame(float x, float y, float minSize) {
        boolean right = dragging == 1 || dragging == 2;
        boolean bottom = dragging == 2 || dragging == 3;
        float anchorX = right ? frame.left : frame.right;
        float anchorY = bottom ? frame.top : frame.bottom;
        // the room between the fixed corner and the image's edge
        float roomX = right ? source.getWidth() - anchorX : anchorX;
        float roomY = bottom ? source.getHeight() - anchorY : anchorY;
        // Each side follows the finger's distance from the fixed corner, is held at minSize or
        // more, and is then capped by the room to the image edge. The cap wins when the room is
        // smaller than minSize.
        float width = Math.min(roomX, Math.max(minSize, right ? x - anchorX : anchorX - x));
        float height = Math.min(roomY, Math.max(minSize, bottom ? y - anchorY : anchorY - y));
        if (ratioX > 0 && ratioY > 0) {
            // With a ratio, the width is first raised to match the height, then capped so that
            // both sides fit their room, and the height is taken from the width. For example, at
            // 1:1 with roomX 100, roomY 60, width 80 and height 90, this gives width max(80, 90) =
            // 90, then min(90, 60) = 60, and height 60.
            width = Math.max(width, height * ratioX / ratioY);
            width = Math.min(width, Math.min(roomX, roomY * ratioX / ratioY));
            height = width * ratioY / ratioX;
        }
        // A dragged right or bottom edge grows away from the anchor; otherwise the frame extends
        // back from it.
        float left = right ? anchorX : anchorX - width;
        float top = bottom ? anchorY : anchorY - height;
        frame.set(left, top, left + width, top + height);
    }
}
