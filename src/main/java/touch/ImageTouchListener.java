package touch;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Pinch-zoom and drag of an ImageView through its image matrix. On the first touch the view
 * switches to ScaleType.MATRIX, starting from the matrix its scale type showed the image with.
 */
public class ImageTouchListener implements View.OnTouchListener {
    private final Matrix matrix = new Matrix();
    // the last gesture point (one finger, or the midpoint of two) and finger distance
    private float lastX, lastY, lastDistance;
    private int lastPointerCount;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ImageView imageView = (ImageView) view;
        int action = event.getActionMasked();
        if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
            matrix.set(imageView.getImageMatrix());
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            imageView.setImageMatrix(matrix);
        }
        // a finger going up leaves the others; the gesture goes on from those
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float[] px = new float[2], py = new float[2];
        int used = 0;
        for (int i = 0; i < event.getPointerCount() && used < 2; i++) {
            if (i == skip) continue;
            px[used] = event.getX(i);
            py[used] = event.getY(i);
            used++;
        }
        if (used == 0 || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastPointerCount = 0;
            return true;
        }
        float x = used == 2 ? (px[0] + px[1]) / 2 : px[0];
        float y = used == 2 ? (py[0] + py[1]) / 2 : py[0];
        float distance = used == 2 ? (float) Math.hypot(px[0] - px[1], py[0] - py[1]) : 0;
        if (action == MotionEvent.ACTION_MOVE && used == lastPointerCount) {
            if (used == 2 && lastDistance > 0) {
                float factor = distance / lastDistance;
                matrix.postScale(factor, factor, lastX, lastY);
            }
            matrix.postTranslate(x - lastX, y - lastY);
            imageView.setImageMatrix(matrix);
        }
        lastPointerCount = used;
        lastX = x;
        lastY = y;
        lastDistance = distance;
        return true;
    }
}
