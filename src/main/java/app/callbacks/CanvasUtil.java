package app.callbacks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public final class CanvasUtil {
    /**
     * Draws bitmap2 into bitmap in place, so bitmap must be mutable. A null rect takes the whole
     * source and scales it into rectF.
     */
    public static void drawBitmap2(Bitmap bitmap, Bitmap bitmap2, Rect rect, RectF rectF, Paint paint) {
        new Canvas(bitmap).drawBitmap(bitmap2, rect, rectF, paint);
    }
}
