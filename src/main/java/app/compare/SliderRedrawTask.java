/*
 * Draws the opening split of an intro comparison screen once, as a Runnable posted by either intro
 * fragment. The constructor fixes kind, and run uses it to choose the cast of owner; both branches
 * then run the same drawing. The drawing cuts the part of the owner's bitmap right of a split
 * column and draws it into a new transparent bitmap the size of layer2, fitted to layer2's width
 * and centred vertically. The result replaces layer2's image. The split sits at half of position.
 */
package app.compare;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public final class SliderRedrawTask implements Runnable {
    /**
     * 0 pairs with an IntroBgChangeFragment owner and 1 with IntroBgRemoveFragment. Only the
     * constructors set it, which keeps each cast in run matched to its owner's type.
     */
    public final int kind;
    public final Object owner;
    /**
     * The screen width in pixels supplied by the fragment; it is both the split range and, halved,
     * the split column.
     */
    public final int position;

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                IntroBgChangeFragment fragment = (IntroBgChangeFragment) owner;
                // A null bitmap means decoding failed, and the redraw is skipped.
                if (fragment.bitmap != null) {
                    int splitPos = position / 2;
                    // With position 1080 the split is at 540, and for an 800 px wide bitmap scaleX
                    // maps that to source column 400, so the source is cut at the same fraction of
                    // its width.
                    int transformedPos = fragment.scaleX(splitPos, 0.0d, position, 0.0d, fragment.bitmap.getWidth());

                    // A freshly created ARGB_8888 bitmap is fully transparent, so anything outside
                    // rectF stays see-through.
                    Bitmap bitmapR = Bitmap.createBitmap(fragment.layer2.getWidth(), fragment.layer2.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmapR);
                    Paint paint = new Paint();
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    paint.setStrokeWidth(0.0f);

                    // The source slice runs from the mapped column to the bitmap's right edge at
                    // full height.
                    Rect rect2 = new Rect(transformedPos, 0, fragment.bitmap.getWidth(), fragment.bitmap.getHeight());
                    double ratio = (double) fragment.bitmap.getWidth() / (double) fragment.bitmap.getHeight();
                    double width = fragment.layer2.getWidth();
                    width /= ratio;
                    // The image is fitted to layer2's width and centred vertically. An 800x600
                    // bitmap in a 1080x1600 view gives a height of 1080 / 1.333 = 810 and a top of
                    // 800 - 405 = 395.
                    int top = (int) (fragment.layer2.getHeight() / 2.0 - width / 2.0);

                    RectF rectF = new RectF((float) splitPos, (float) top, (float) fragment.layer2.getWidth(), (float) (top + (int) width));
                    paint.setAntiAlias(true);
                    paint.setColor(Color.RED);
                    // Opaque red fills the target area so the following SRC_IN draw has a mask to
                    // draw into.
                    canvas.drawRect(rectF, paint);

                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    // SRC_IN keeps source pixels only where the canvas is already opaque, so the
                    // bitmap slice appears only inside the red rectangle and fully covers it.
                    canvas.drawBitmap(fragment.bitmap, rect2, rectF, paint);

                    // Each run replaces layer2's image with a new bitmap instead of drawing onto
                    // the previous one.
                    fragment.layer2.setImageBitmap(bitmapR);
                }
                break;
            }
            // Any kind other than 0 is treated as an IntroBgRemoveFragment owner; the drawing
            // steps match the case above.
            default: {
                IntroBgRemoveFragment fragment = (IntroBgRemoveFragment) owner;
                if (fragment.bitmap != null) {
                    int splitPos = position / 2;
                    int transformedPos = fragment.scaleX(splitPos, 0.0d, position, 0.0d, fragment.bitmap.getWidth());

                    Bitmap bitmapR = Bitmap.createBitmap(fragment.layer2.getWidth(), fragment.layer2.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmapR);
                    Paint paint = new Paint();
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    paint.setStrokeWidth(0.0f);

                    Rect rect2 = new Rect(transformedPos, 0, fragment.bitmap.getWidth(), fragment.bitmap.getHeight());
                    double ratio = (double) fragment.bitmap.getWidth() / (double) fragment.bitmap.getHeight();
                    double width = fragment.layer2.getWidth();
                    width /= ratio;
                    int top = (int) (fragment.layer2.getHeight() / 2.0 - width / 2.0);

                    RectF rectF = new RectF((float) splitPos, (float) top, (float) fragment.layer2.getWidth(), (float) (top + (int) width));
                    paint.setAntiAlias(true);
                    paint.setColor(Color.RED);
                    canvas.drawRect(rectF, paint);

                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(fragment.bitmap, rect2, rectF, paint);

                    fragment.layer2.setImageBitmap(bitmapR);
                }
                break;
            }
        }
    }

    /**
     * Sets kind 0, so run casts owner to IntroBgChangeFragment.
     */
    public SliderRedrawTask(IntroBgChangeFragment owner, int position) {
        this.kind = 0;
        this.owner = owner;
        this.position = position;
    }

    /**
     * Sets kind 1, so run takes the default branch with an IntroBgRemoveFragment cast.
     */
    public SliderRedrawTask(IntroBgRemoveFragment owner, int position) {
        this.kind = 1;
        this.owner = owner;
        this.position = position;
    }
}
