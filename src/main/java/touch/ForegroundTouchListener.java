package touch;

import android.app.Activity;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the foreground cut-out over the background: one finger drags it, two fingers also scale
 * and rotate it. The view's own translation, scale and rotation carry the change, so drawing the
 * container (as the save does) shows the foreground where the user left it.
 */
public class ForegroundTouchListener implements View.OnTouchListener {
    // the screen whose foreground this moves
    public final Activity activity;
    // the last gesture point (one finger, or the midpoint of two), finger distance and angle
    private float lastX, lastY, lastDistance, lastAngle;
    private int lastPointerCount;

    public ForegroundTouchListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        // a finger going up leaves the others; the gesture goes on from those
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        // the touches in the parent's coordinates, which the view's own moves do not change
        Matrix toParent = view.getMatrix();
        float[] points = new float[4];
        int used = 0;
        for (int i = 0; i < event.getPointerCount() && used < 2; i++) {
            if (i == skip) continue;
            points[2 * used] = event.getX(i);
            points[2 * used + 1] = event.getY(i);
            used++;
        }
        if (used == 0 || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastPointerCount = 0;
            return true;
        }
        toParent.mapPoints(points);
        float x = used == 2 ? (points[0] + points[2]) / 2 : points[0];
        float y = used == 2 ? (points[1] + points[3]) / 2 : points[1];
        float distance = 0, angle = 0;
        if (used == 2) {
            distance = (float) Math.hypot(points[2] - points[0], points[3] - points[1]);
            angle = (float) Math.toDegrees(Math.atan2(points[3] - points[1], points[2] - points[0]));
        }
        if (action == MotionEvent.ACTION_MOVE && used == lastPointerCount) {
            view.setTranslationX(view.getTranslationX() + x - lastX);
            view.setTranslationY(view.getTranslationY() + y - lastY);
            if (used == 2 && lastDistance > 0) {
                float factor = distance / lastDistance;
                view.setScaleX(view.getScaleX() * factor);
                view.setScaleY(view.getScaleY() * factor);
                view.setRotation(view.getRotation() + angle - lastAngle);
            }
        }
        lastPointerCount = used;
        lastX = x;
        lastY = y;
        lastDistance = distance;
        lastAngle = angle;
        return true;
    }
}
