/*
 * Applies taps from the demo-image row and the background-colour row of the fast background
 * remover. An ImageAdapter tap forwards a demo image to that adapter's listener. A BgColorAdapter
 * tap either restores bg1, scaled to the original image (first tile), or tints the background view
 * with the parsed colour and sets forebgRemove. The activity is found through the sheet's
 * requireActivity, which throws IllegalStateException if the sheet is not attached.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;

import com.prirara.remove.bg.android.R;
import com.prirara.remove.bg.android.activity.Fast_Bg_Remove_Activity;

import app.callbacks.SegmentationResultHandler;
import app.rating.BackgroundSheet;

/**
 * One click listener shared by ImageAdapter and BgColorAdapter. The constructor used sets type, and
 * onClick casts adapter and view by that type.
 */
public final class ItemClickListener implements View.OnClickListener {
    // 0: click from ImageAdapter, 1: click from BgColorAdapter
    public final int type;
    /**
     * Object so one class serves both adapters; onClick casts it by type.
     */
    public final Object adapter;
    public final Object view;

    public ItemClickListener(ImageAdapter adapter, ImageAdapter.ImageViewHolder holder) {
        this.type = 0;
        this.adapter = adapter;
        this.view = holder;
    }

    public ItemClickListener(BgColorAdapter adapter, BgColorAdapter.BgColorViewHolder holder) {
        this.type = 1;
        this.adapter = adapter;
        this.view = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                ImageAdapter imageAdapter = (ImageAdapter) adapter;
                ImageAdapter.ImageViewHolder imageViewHolder = (ImageAdapter.ImageViewHolder) this.view;
                // Sends the demo image of the tile at this position to the adapter's listener.
                imageAdapter.listener.onImageClick(imageAdapter.demoImages[imageViewHolder.getAdapterPosition() - 1]);
                return;
            default:
                BgColorAdapter colorAdapter = (BgColorAdapter) adapter;
                BgColorAdapter.BgColorViewHolder colorViewHolder = (BgColorAdapter.BgColorViewHolder) this.view;
                BgColorAdapter.BgColorListener colorListener = colorAdapter.listener;
                // colors holds strings for Color.parseColor, such as #RRGGBB. Parsing runs before
                // the position test, so even the first entry must parse, or the tap throws
                // IllegalArgumentException.
                int parseColor = Color.parseColor(colorAdapter.colors[colorViewHolder.getAdapterPosition()]);
                int position = colorViewHolder.getAdapterPosition();
                // The listener must be a SegmentationResultHandler whose target is a
                // BackgroundSheet inside a Fast_Bg_Remove_Activity, or these casts throw.
                BackgroundSheet backgroundSheet = (BackgroundSheet) ((SegmentationResultHandler) colorListener).target;
                Fast_Bg_Remove_Activity fast_Bg_Remove_Activity = (Fast_Bg_Remove_Activity) backgroundSheet.requireActivity();
                // Position 0 restores the bundled bg1 image instead of a colour.
                if (position == 0) {
                    // bg1 must decode, because the result is read directly with no null check.
                    Bitmap decodeResource = BitmapFactory.decodeResource(fast_Bg_Remove_Activity.getResources(), R.drawable.bg1);
                    fast_Bg_Remove_Activity.pickedBitmap = decodeResource;
                    if (decodeResource.getWidth() != fast_Bg_Remove_Activity.originalBitmap.getWidth() || fast_Bg_Remove_Activity.pickedBitmap.getHeight() != fast_Bg_Remove_Activity.originalBitmap.getHeight()) {
                        // Scale the background to cover the original size and center it
                        Bitmap bitmap = fast_Bg_Remove_Activity.pickedBitmap;
                        int width = fast_Bg_Remove_Activity.originalBitmap.getWidth();
                        int height = fast_Bg_Remove_Activity.originalBitmap.getHeight();
                        int width2 = bitmap.getWidth();
                        int height2 = bitmap.getHeight();
                        // For a 600x800 original and a 400x400 bg1, max(1.5, 2.0) is 2.0, so the
                        // drawn size is 800x800, the offsets are -100 and 0, and 100 pixels are
                        // cut from each side.
                        float max = Math.max(((float) width) / ((float) width2), ((float) height) / ((float) height2));
                        float f = ((float) width2) * max;
                        float f2 = max * ((float) height2);
                        float f3 = (((float) width) - f) / 2.0f;
                        float f4 = (((float) height) - f2) / 2.0f;
                        RectF rectF = new RectF(f3, f4, f + f3, f2 + f4);
                        // The target has exactly the original's size, so the background matches
                        // the image it sits behind.
                        Bitmap createBitmap = Bitmap.createBitmap(width, height, bitmap.getConfig());
                        new Canvas(createBitmap).drawBitmap(bitmap, null, rectF, null);
                        fast_Bg_Remove_Activity.pickedBitmap = createBitmap;
                    }
                    // The line overlay is then stretched to the background size, not kept in
                    // proportion, so both layers have the same dimensions.
                    if (fast_Bg_Remove_Activity.lineBitmap.getWidth() != fast_Bg_Remove_Activity.pickedBitmap.getWidth() || fast_Bg_Remove_Activity.lineBitmap.getHeight() != fast_Bg_Remove_Activity.pickedBitmap.getHeight()) {
                        fast_Bg_Remove_Activity.lineBitmap = Bitmap.createScaledBitmap(fast_Bg_Remove_Activity.lineBitmap, fast_Bg_Remove_Activity.pickedBitmap.getWidth(), fast_Bg_Remove_Activity.pickedBitmap.getHeight(), false);
                    }
                    fast_Bg_Remove_Activity.lineView.setImageBitmap(fast_Bg_Remove_Activity.lineBitmap);
                    // Removes the filter left by an earlier colour tap, so bg1 shows untinted.
                    fast_Bg_Remove_Activity.backgroundView.setColorFilter(null);
                    fast_Bg_Remove_Activity.backgroundView.setImageBitmap(fast_Bg_Remove_Activity.pickedBitmap);
                    // false marks the image background; colour taps set it true.
                    fast_Bg_Remove_Activity.forebgRemove = false;
                    return;
                }
                fast_Bg_Remove_Activity.forebgRemove = true;
                // The colour is applied as a filter over the current background image; the bitmap
                // itself is not replaced.
                fast_Bg_Remove_Activity.backgroundView.setColorFilter(parseColor);
                return;
        }
    }
}
