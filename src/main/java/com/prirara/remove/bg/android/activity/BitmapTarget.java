package com.prirara.remove.bg.android.activity;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callbacks.CanvasUtil;

import z2.c_2;

// Receives the processed bitmap, fits it to the original's size and shows both images.
public class BitmapTarget extends c_2 {

    public final Auto_Bg_Remove_Activity.ResultHandler owner;

    public BitmapTarget(Auto_Bg_Remove_Activity.ResultHandler owner) {
        super(Integer.MIN_VALUE, Integer.MIN_VALUE);
        this.owner = owner;
    }

    @Override
    public void a(@NonNull Object object, @Nullable a3.b_2 transition) {
        // resultBitmap is stored before the size check. It keeps the raw result even when
        // originalBitmap is null and nothing is displayed.
        Bitmap bitmap = (Bitmap) object;
        owner.activity.resultBitmap = bitmap;

        if (owner.activity.originalBitmap != null) {
            if (bitmap.getWidth() != owner.activity.originalBitmap.getWidth() ||
                bitmap.getHeight() != owner.activity.originalBitmap.getHeight()) {
                // Scale to cover the original's size, centered
                Bitmap source = owner.activity.resultBitmap;
                // Cover fit: the larger of the two ratios fills the original's frame, and the
                // overflow is cropped evenly on both sides. Example: an original of 1000×800 and a
                // result of 500×500 give scale 2. The result is drawn at 1000×1000 with top −100,
                // cutting 100 px from the top and the bottom.
                int width = owner.activity.originalBitmap.getWidth();
                int height = owner.activity.originalBitmap.getHeight();
                float sourceWidth = source.getWidth();
                float sourceHeight = source.getHeight();
                float scale = Math.max(width / sourceWidth, height / sourceHeight);
                float scaledWidth = sourceWidth * scale;
                float scaledHeight = scale * sourceHeight;
                float left = (width - scaledWidth) / 2.0F;
                float top = (height - scaledHeight) / 2.0F;
                RectF destination = new RectF(left, top, scaledWidth + left, scaledHeight + top);
                Bitmap scaled = Bitmap.createBitmap(width, height, source.getConfig());
                CanvasUtil.drawBitmap(scaled, source, null, destination, null);
                owner.activity.resultBitmap = scaled;
            }
            owner.activity.refreshState();

            owner.activity.resultView.setColorFilter(null);
            owner.activity.resultView.setImageBitmap(owner.activity.resultBitmap);
            owner.activity.originalView.setImageBitmap(owner.activity.originalBitmap);

            owner.activity.originalView.setEnabled(true);
            owner.activity.originalView.setBackground(null);
            // imageLoaded turns true only after both views hold their bitmaps.
            owner.activity.imageLoaded = true;
        }
    }

    @Override
    public void h(@Nullable Drawable drawable) {

    }
}
