package com.prirara.remove.bg.android.activity;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import app.callbacks.CanvasUtil;

// Receives the picked background, fits it to the cut-out's size and shows both images.
public class BitmapTarget extends CustomTarget<Bitmap> {

    public final Auto_Bg_Remove_Activity.SelectImageCallback owner;

    public BitmapTarget(Auto_Bg_Remove_Activity.SelectImageCallback owner) {
        super(Integer.MIN_VALUE, Integer.MIN_VALUE);
        this.owner = owner;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // backgroundBitmap is stored before the size check. It keeps the raw result even when
        // foregroundBitmap is null and nothing is displayed.
        owner.activity.backgroundBitmap = resource;

        if (owner.activity.foregroundBitmap != null) {
            if (resource.getWidth() != owner.activity.foregroundBitmap.getWidth() ||
                resource.getHeight() != owner.activity.foregroundBitmap.getHeight()) {
                // Scale to cover the cut-out's size, centered
                Bitmap source = owner.activity.backgroundBitmap;
                // Cover fit: the larger of the two ratios fills the cut-out's frame, and the
                // overflow is cropped evenly on both sides. Example: a cut-out of 1000×800 and a
                // result of 500×500 give scale 2. The result is drawn at 1000×1000 with top −100,
                // cutting 100 px from the top and the bottom.
                int width = owner.activity.foregroundBitmap.getWidth();
                int height = owner.activity.foregroundBitmap.getHeight();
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
                owner.activity.backgroundBitmap = scaled;
            }
            owner.activity.resetBackground();

            owner.activity.backgroundView.setColorFilter(null);
            owner.activity.backgroundView.setImageBitmap(owner.activity.backgroundBitmap);
            owner.activity.foregroundView.setImageBitmap(owner.activity.foregroundBitmap);

            owner.activity.foregroundView.setEnabled(true);
            owner.activity.foregroundView.setBackground(null);
            // backgroundChanged turns true only after both views hold their bitmaps.
            owner.activity.backgroundChanged = true;
        }
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {

    }
}
