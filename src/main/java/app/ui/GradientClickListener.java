/*
 * Handles a tap on a swatch from GradientColorAdapter or ColorAdapter and applies the choice to an
 * Auto_Bg_Remove_Activity's background. The constructor used fixes type, and onClick casts adapter
 * and view back by it. It records the tapped position as the adapter's selected. It then either
 * restores the bundled bg1 image (position 0) or installs the tapped GradientDrawable, and finally
 * calls notifyDataSetChanged so the frame moves. The activity is reached by casting the adapter's
 * listener to AutoSegmentationResultListener, so only that listener type works.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.prirara.remove.bg.android.R;
import com.prirara.remove.bg.android.activity.Auto_Bg_Remove_Activity;

import app.callbacks.AutoSegmentationResultListener;

public final class GradientClickListener implements View.OnClickListener {
    // 0: click from GradientColorAdapter, 1: click from ColorAdapter
    public final int type;
    /**
     * Typed as Object so one class serves both adapters; the matching casts happen in onClick.
     */
    public final Object adapter;
    public final Object view;
    /**
     * The drawable shown in the tapped swatch; it is handed on as the background without being
     * copied.
     */
    public final GradientDrawable gradient;

    public GradientClickListener(GradientColorAdapter adapter, GradientColorAdapter.GradientViewHolder holder, GradientDrawable gradientDrawable) {
        this.type = 0;
        this.adapter = adapter;
        this.view = holder;
        this.gradient = gradientDrawable;
    }

    public GradientClickListener(ColorAdapter adapter, ColorAdapter.ColorViewHolder holder, GradientDrawable gradientDrawable) {
        this.type = 1;
        this.adapter = adapter;
        this.view = holder;
        this.gradient = gradientDrawable;
    }

    @Override
    public final void onClick(View view) {
        GradientDrawable gradientDrawable = this.gradient;
        // Any type other than 0 is handled as a ColorAdapter tap.
        switch (type) {
            case 0: {
                GradientColorAdapter gradientColorAdapter = (GradientColorAdapter) adapter;
                GradientColorAdapter.GradientViewHolder gradientViewHolder = (GradientColorAdapter.GradientViewHolder) this.view;
                // The selection is stored before notifyDataSetChanged so the rebind highlights the
                // row whose getAdapterPosition() equals it.
                gradientColorAdapter.selected = gradientViewHolder.getAdapterPosition();
                int position = gradientViewHolder.getAdapterPosition();
                // Throws ClassCastException unless the adapter was built with an
                // AutoSegmentationResultListener.
                Auto_Bg_Remove_Activity activity = ((AutoSegmentationResultListener) gradientColorAdapter.listener).activity;
                // Position 0 is the reset tile: it reloads bg1 instead of applying its own swatch.
                if (position == 0) {
                    Bitmap decodeResource = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg1);
                    activity.backgroundBitmap = decodeResource;
                    // decodeResource returns null when the resource cannot be decoded; then
                    // backgroundBitmap stays null and the views are left untouched.
                    if (decodeResource != null) {
                        // The rescale runs only when either dimension differs from the cutout; the
                        // width test reads the local result and the height test reads the same
                        // bitmap through the field.
                        if (decodeResource.getWidth() != activity.foregroundBitmap.getWidth() || activity.backgroundBitmap.getHeight() != activity.foregroundBitmap.getHeight()) {
                            // Scale the background to cover the cutout size and center it
                            Bitmap bitmap = activity.backgroundBitmap;
                            int width = activity.foregroundBitmap.getWidth();
                            int height = activity.foregroundBitmap.getHeight();
                            int width2 = bitmap.getWidth();
                            int height2 = bitmap.getHeight();
                            // The larger ratio makes the image cover both sides. For a 1000x500
                            // cutout and a 400x400 bg1, max is 2.5, so the drawn size is
                            // 1000x1000, the offsets are 0 and -250, and 250 pixels are cropped
                            // from the top and from the bottom.
                            float max = Math.max(((float) width) / ((float) width2), ((float) height) / ((float) height2));
                            float f = ((float) width2) * max;
                            float f2 = max * ((float) height2);
                            float f3 = (((float) width) - f) / 2.0f;
                            float f4 = (((float) height) - f2) / 2.0f;
                            RectF rectF = new RectF(f3, f4, f + f3, f2 + f4);
                            // The target has exactly the cutout's size and the source's config, so
                            // both layers line up pixel for pixel.
                            Bitmap createBitmap = Bitmap.createBitmap(width, height, bitmap.getConfig());
                            new Canvas(createBitmap).drawBitmap(bitmap, null, rectF, null);
                            activity.backgroundBitmap = createBitmap;
                        }
                        activity.resetBackground();
                        // Clears any resource image and colour filter, so only the new bitmap
                        // shows, in its own colours.
                        activity.backgroundView.setImageResource(0);
                        activity.backgroundView.setColorFilter(null);
                        activity.backgroundView.setImageBitmap(activity.backgroundBitmap);
                        activity.foregroundView.setImageBitmap(activity.foregroundBitmap);
                        activity.foregroundView.setEnabled(true);
                        activity.foregroundView.setBackground(null);
                        // Marks the default background: Save writes the cut-out alone again.
                        activity.backgroundChanged = false;
                    }
                } else if (activity.backgroundBitmap != null && gradientDrawable != null) {
                    // A static field, so the choice is visible to every instance of the activity.
                    Auto_Bg_Remove_Activity.selectedGradient = gradientDrawable;
                    activity.setGradientBackground(gradientDrawable);
                }
                // Rebinds every swatch so the frame follows selected; the transparent branch of
                // onBindViewHolder clears the old frame.
                gradientColorAdapter.notifyDataSetChanged();
                return;
            }
            // Same steps as case 0, except that setImageResource(0) is not called here. Also,
            // selectedGradient is written before the null check, and no background bitmap is
            // required.
            default: {
                ColorAdapter colorAdapter = (ColorAdapter) adapter;
                ColorAdapter.ColorViewHolder colorViewHolder = (ColorAdapter.ColorViewHolder) this.view;
                colorAdapter.selected = colorViewHolder.getAdapterPosition();
                int position = colorViewHolder.getAdapterPosition();
                Auto_Bg_Remove_Activity activity = ((AutoSegmentationResultListener) colorAdapter.listener).activity;
                if (position == 0) {
                    Bitmap decodeResource = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg1);
                    activity.backgroundBitmap = decodeResource;
                    if (decodeResource != null) {
                        if (decodeResource.getWidth() != activity.foregroundBitmap.getWidth() || activity.backgroundBitmap.getHeight() != activity.foregroundBitmap.getHeight()) {
                            // Scale the background to cover the cutout size and center it
                            Bitmap bitmap = activity.backgroundBitmap;
                            int width = activity.foregroundBitmap.getWidth();
                            int height = activity.foregroundBitmap.getHeight();
                            int width2 = bitmap.getWidth();
                            int height2 = bitmap.getHeight();
                            float max = Math.max(((float) width) / ((float) width2), ((float) height) / ((float) height2));
                            float f = ((float) width2) * max;
                            float f2 = max * ((float) height2);
                            float f3 = (((float) width) - f) / 2.0f;
                            float f4 = (((float) height) - f2) / 2.0f;
                            RectF rectF = new RectF(f3, f4, f + f3, f2 + f4);
                            Bitmap createBitmap = Bitmap.createBitmap(width, height, bitmap.getConfig());
                            new Canvas(createBitmap).drawBitmap(bitmap, null, rectF, null);
                            activity.backgroundBitmap = createBitmap;
                        }
                        activity.resetBackground();
                        activity.backgroundView.setColorFilter(null);
                        activity.backgroundView.setImageBitmap(activity.backgroundBitmap);
                        activity.foregroundView.setImageBitmap(activity.foregroundBitmap);
                        activity.foregroundView.setEnabled(true);
                        activity.foregroundView.setBackground(null);
                        activity.backgroundChanged = false;
                    }
                } else {
                    // Written even when gradientDrawable is null, replacing any earlier selection.
                    Auto_Bg_Remove_Activity.selectedGradient = gradientDrawable;
                    if (gradientDrawable != null) {
                        activity.setGradientBackground(gradientDrawable);
                    }
                }
                colorAdapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
