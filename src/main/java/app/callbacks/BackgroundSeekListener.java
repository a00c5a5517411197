/*
 * Seek-bar listener that blurs the background of Auto_Bg_Remove_Activity. Progress 0 shows the
 * plain background bitmap. Any other progress takes its radius from colorValues and cover-scales
 * the background to the foreground's size. It then blurs the result into backgroundView with
 * Blurry, rescales it to match and refreshes the foreground view. Starting a drag clears the
 * view's image and colour filter.
 */
package app.callbacks;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.prirara.remove.bg.android.activity.Auto_Bg_Remove_Activity;

import jp.wasabeef.blurry.Blurry;

public class BackgroundSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final Auto_Bg_Remove_Activity activity;
    /**
     * Indexed directly by progress, so it needs at least max + 1 entries; index 0 is never read.
     */
    public final int[] colorValues;

    public BackgroundSeekListener(Auto_Bg_Remove_Activity f, int[] iArr) {
        this.activity = f;
        this.colorValues = iArr;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int p, boolean z) {
        Log.d("Auto_Bg_Remove_Activity", "onProgressChanged: " + p);
        if (p == 0) {
            // The image is cleared (a drag down to 0 blurred it on the way), so setting the view's
            // background drawable shows the plain bitmap.
            this.activity.backgroundView.setImageBitmap(null);
            this.activity.backgroundView.setBackground(new BitmapDrawable(this.activity.getResources(), this.activity.backgroundBitmap));
        } else {
            Auto_Bg_Remove_Activity f2 = this.activity;
            f2.blurRadius = this.colorValues[p];
            if (f2.foregroundBitmap != null) {
                // Sizes are matched first so the blurred layer lines up with the foreground; the
                // scaled bitmap also replaces backgroundBitmap for later moves.
                if (f2.backgroundBitmap.getWidth() != this.activity.foregroundBitmap.getWidth() || this.activity.backgroundBitmap.getHeight() != this.activity.foregroundBitmap.getHeight()) {
                    this.activity.backgroundBitmap = getScaleBitmap(this.activity.foregroundBitmap.getWidth(), this.activity.foregroundBitmap.getHeight(), this.activity.backgroundBitmap);
                }
                Auto_Bg_Remove_Activity auto_bg_remove_activity = this.activity;
                // The radius is used as the sampling too, so the blur works on a bitmap scaled
                // down by it; into() shows it in the view, which hands it back below.
                Bitmap source = auto_bg_remove_activity.backgroundBitmap;
                ImageView imageView = auto_bg_remove_activity.backgroundView;
                Blurry.with(auto_bg_remove_activity).radius(auto_bg_remove_activity.blurRadius).sampling(auto_bg_remove_activity.blurRadius).from(source).into(imageView);
                Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                // The sampled blur can differ from the foreground's size, so it is cover-scaled
                // back to match before display.
                if (bitmap.getWidth() != this.activity.foregroundBitmap.getWidth() || bitmap.getHeight() != this.activity.foregroundBitmap.getHeight()) {
                    Bitmap bitmap2 = this.activity.foregroundBitmap;
                    bitmap = getScaleBitmap(bitmap2.getWidth(), bitmap2.getHeight(), bitmap);
                }
                // The colour filter is cleared so an earlier tint does not cover the blur.
                this.activity.backgroundView.setColorFilter(null);
                this.activity.backgroundView.setImageBitmap(bitmap);
                this.activity.resetBackground();
                this.activity.foregroundView.setImageBitmap(this.activity.foregroundBitmap);
                this.activity.foregroundView.setEnabled(true);
                this.activity.foregroundView.setBackground(null);
                this.activity.backgroundChanged = true;
            } else {
                // With no foreground, the radius is still stored but nothing is drawn.
                Toast.makeText(this.activity, "null", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Scales the bitmap to cover the given size, centred, cropping whatever overflows.
    private static Bitmap getScaleBitmap(int width, int height, Bitmap bitmap) {
        int width1 = bitmap.getWidth();
        int height1 = bitmap.getHeight();
        float f = width;
        float f1 = width1;
        float f2 = height;
        float f3 = height1;
        // Taking the larger ratio makes the image cover the target. E.g. a 100x200 target and a
        // 50x50 source give max(2, 4) = 4, drawn at 200x200 in rect (-50, 0, 150, 200), so 50 px
        // are cut from each side.
        float max = Math.max(f / f1, f2 / f3);
        float f4 = f1 * max;
        float f5 = max * f3;
        float f6 = (f - f4) / 2.0f;
        float f7 = (f2 - f5) / 2.0f;
        RectF rectF = new RectF(f6, f7, f4 + f6, f5 + f7);
        // A fresh bitmap with the source's config, so the source stays untouched and the drawing
        // target is mutable.
        Bitmap scaled = Bitmap.createBitmap(width, height, bitmap.getConfig());
        CanvasUtil.drawBitmap(scaled, bitmap, null, rectF, null);
        return scaled;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Clears the previous blur and tint at the start of each drag.
        this.activity.backgroundView.setImageBitmap((Bitmap) null);
        this.activity.backgroundView.setColorFilter(null);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
