package app.callbacks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public final class CanvasUtil {
    /**
     * Draws source into target in place, so target must be mutable. A null rect takes the whole
     * source and scales it into rectF.
     */
    public static void drawBitmap(Bitmap target, Bitmap source, Rect rect, RectF rectF, Paint paint) {
        new Canvas(target).drawBitmap(source, rect, rectF, paint);
    }
}
