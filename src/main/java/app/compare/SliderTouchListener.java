/*
 * Handles drags on an intro fragment's pointer view: each touch event moves the pointer and
 * rebuilds layer2 split at the finger's screen x. kind, set by the constructor, chooses which
 * fragment type owner is cast to, and both branches otherwise do the same work. startX is a fixed
 * offset and endX is the screen width passed in by the fragment. The redraw cuts the bitmap from
 * the mapped column, fits it to layer2's width and masks it into a fresh transparent bitmap, so
 * each event creates a new bitmap.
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public final class SliderTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object owner;
    /**
     * Offset between the finger's raw x and the pointer's left edge. The fragment passes 48/720 of
     * the screen width.
     */
    public final int startX;
    /**
     * The screen width in pixels, used both as the upper bound for moving the pointer and as max
     * when mapping into the bitmap.
     */
    public final int endX;

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (kind) {
            case 0: {
                IntroBgChangeFragment fragment = (IntroBgChangeFragment) owner;
                // With startX 72 and a raw x of 500, sliderX is 428, so the pointer's left edge is
                // placed 72 px left of the finger.
                int sliderX = ((int) event.getRawX()) - startX;
                Log.d("Intro_Bg_Remove", "end_pos: " + (endX - startX));
                Log.d("Intro_Bg_Remove", "onTouch sliderX: " + sliderX);

                // Together the two branches move the pointer for every sliderX below endX. At endX
                // or beyond, the pointer keeps its last position while the image is still redrawn.
                if (sliderX > startX && sliderX < endX) {
                    fragment.pointer.setX((float) sliderX);

                    Log.d("Intro_Bg_Remove", "if sliderX: " + sliderX);
                } else if (sliderX <= startX) {
                    fragment.pointer.setX((float) sliderX);
                    Log.d("Intro_Bg_Remove", "else : " + sliderX);
                }

                // Adding the offset back restores the raw touch x, so the split follows the finger
                // rather than the pointer's left edge.
                sliderX += startX;

                // A raw x of 500 on a 1080 px screen with an 800 px bitmap gives 500 / 1080 =
                // 0.463 and column 370.
                int transformedX = fragment.scaleX(sliderX, 0.0d, endX, 0.0d, fragment.bitmap.getWidth());


                Bitmap bitmapR = Bitmap.createBitmap(fragment.layer2.getWidth(), fragment.layer2.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmapR);
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(0.0f);

                // Source slice from the mapped column to the bitmap's right edge, at full height.
                Rect rect2 = new Rect(transformedX, 0, fragment.bitmap.getWidth(), fragment.bitmap.getHeight());

                double ratio = (double) fragment.bitmap.getWidth() / (double) fragment.bitmap.getHeight();

                double width = fragment.layer2.getWidth();
                width /= ratio;

                // Height is layer2's width divided by the bitmap's aspect ratio, centred on
                // layer2's vertical midpoint; a 1080 px view and a 4:3 bitmap give an 810 px band.
                int top = (int) (fragment.layer2.getHeight() / 2.0 - width / 2.0);

                // The target starts at the touch x in layer2's coordinates, so everything to its
                // left in the new bitmap stays transparent.
                RectF rectF = new RectF((float) sliderX, (float) top, (float) fragment.layer2.getWidth(), (float) (top + (int) width));

                paint.setAntiAlias(true);
                // Color.RED is fully opaque. The rectangle acts as the mask that SRC_IN
                // keeps the bitmap inside.
                paint.setColor(Color.RED);
                canvas.drawRect(rectF, paint);

                // SRC_IN draws the bitmap slice only where the red rectangle already made the
                // canvas opaque.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(fragment.bitmap, rect2, rectF, paint);
                fragment.layer2.setImageBitmap(bitmapR);

                // Consuming every event, including ACTION_DOWN, keeps the rest of the gesture
                // coming to this listener.
                return true;
            }
            // Every kind other than 0 means an IntroBgRemoveFragment owner; the steps match the
            // first branch.
            default: {
                IntroBgRemoveFragment fragment = (IntroBgRemoveFragment) owner;
                int sliderX = ((int) event.getRawX()) - startX;
                Log.d("Intro_Bg_Remove", "end_pos: " + (endX - startX));
                Log.d("Intro_Bg_Remove", "onTouch sliderX: " + sliderX);

                if (sliderX > startX && sliderX < endX) {
                    fragment.pointer.setX((float) sliderX);

                    Log.d("Intro_Bg_Remove", "if sliderX: " + sliderX);
                } else if (sliderX <= startX) {
                    fragment.pointer.setX((float) sliderX);
                    Log.d("Intro_Bg_Remove", "else : " + sliderX);
                }

                sliderX += startX;

                int transformedX = fragment.scaleX(sliderX, 0.0d, endX, 0.0d, fragment.bitmap.getWidth());


                Bitmap bitmapR = Bitmap.createBitmap(fragment.layer2.getWidth(), fragment.layer2.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmapR);
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(0.0f);

                Rect rect2 = new Rect(transformedX, 0, fragment.bitmap.getWidth(), fragment.bitmap.getHeight());

                double ratio = (double) fragment.bitmap.getWidth() / (double) fragment.bitmap.getHeight();

                double width = fragment.layer2.getWidth();
                width /= ratio;

                int top = (int) (fragment.layer2.getHeight() / 2.0 - width / 2.0);

                RectF rectF = new RectF((float) sliderX, (float) top, (float) fragment.layer2.getWidth(), (float) (top + (int) width));

                paint.setAntiAlias(true);
                paint.setColor(Color.RED);
                canvas.drawRect(rectF, paint);

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(fragment.bitmap, rect2, rectF, paint);
                fragment.layer2.setImageBitmap(bitmapR);

                return true;
            }
        }
    }

    /**
     * Pairs kind 0 with an IntroBgChangeFragment owner.
     */
    public SliderTouchListener(IntroBgChangeFragment owner, int startX, int endX) {
        this.kind = 0;
        this.owner = owner;
        this.startX = startX;
        this.endX = endX;
    }

    /**
     * Pairs kind 1 with an IntroBgRemoveFragment owner.
     */
    public SliderTouchListener(IntroBgRemoveFragment owner, int startX, int endX) {
        this.kind = 1;
        this.owner = owner;
        this.startX = startX;
        this.endX = endX;
    }
}
