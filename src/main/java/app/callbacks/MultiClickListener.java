/*
 * One click listener shared by three screens, with the constructor overload fixing mode and the
 * types of target and extra that onClick later casts back. Mode 0 fills a colour picker's palette
 * from Bg_Change_Activity's foreground bitmap; mode 1 opens the compressed-image viewer from
 * MainActivity, sometimes showing an interstitial ad first; mode 2 hands the tapped image's path
 * to ImageAdapter's listener.
 */
package app.callbacks;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.ui.CompressedImageAdapter;
import app.ui.ImageAdapter;
import com.prirara.remove.bg.android.activity.Bg_Change_Activity;
import com.prirara.remove.bg.android.activity.MainActivity;
import com.prirara.remove.bg.android.activity.My_Image_List_Viewpager_Activity;
import com.skydoves.colorpickerview.ColorPickerView;

import java.util.ArrayList;
import java.util.Objects;

public final class MultiClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * Its real type is fixed by the constructor that chose mode, which is what the casts in
     * onClick rely on.
     */
    public final Object target;
    public final Object extra;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                Bg_Change_Activity activity = (Bg_Change_Activity) target;
                ColorPickerView colorPickerView = (ColorPickerView) extra;
                int DEFAULT_SORT_ORDER = Bg_Change_Activity.DEFAULT_SORT_ORDER;
                Objects.requireNonNull(activity);
                // The picker then offers colours from the cut-out foreground image, so
                // foregroundBitmap should be set before this click.
                Drawable drawable = new BitmapDrawable(activity.getResources(), activity.foregroundBitmap);
                colorPickerView.setPaletteDrawable(drawable);
                break;
            }
            case 1: {
                CompressedImageAdapter adapter = (CompressedImageAdapter) target;
                CompressedImageAdapter.CompressedViewHolder viewHolder = (CompressedImageAdapter.CompressedViewHolder) extra;
                MainActivity main = (MainActivity) adapter.listener;
                // The position is read at click time, not bind time, so it follows items that
                // moved after binding.
                int i = viewHolder.getAdapterPosition();
                ArrayList<String> simple_images = adapter.paths;

                // previousSelectedCategoryIndex counts clicks from 0 to 3: clicks at 0, 1 and 2
                // step it and open the viewer, and a click at 3 with an ad loaded shows the ad and
                // resets the count to 0.
                if (main.previousSelectedCategoryIndex != 3 || main.interstitialAd == null) {
                    // The counter stays at 3 while no ad is loaded
                    if (main.previousSelectedCategoryIndex != 3) {
                        main.previousSelectedCategoryIndex += 1;
                    }

                    if (main.loadingDialog != null) {
                        main.loadingDialog.show();
                    }

                    // The viewer gets the whole path list plus the tapped index, under the keys
                    // image_list, position and image_list_type.
                    Intent intent = new Intent(main, My_Image_List_Viewpager_Activity.class);
                    intent.putStringArrayListExtra("image_list", simple_images);
                    intent.putExtra("position", i);
                    intent.putExtra("image_list_type", "My Compressed Image");
                    main.startActivity(intent);
                } else {
                    // Resetting the count here means the next three clicks go straight to the
                    // viewer.
                    main.previousSelectedCategoryIndex = 0;
                    main.interstitialAd.show(main);

                    // The list, index and type given to MainAdDismissCallback are the same values
                    // the direct path puts into its extras.
                    main.interstitialAd.setFullScreenContentCallback(new MainAdDismissCallback(
                            main,
                            simple_images,
                            i,
                            "My Compressed Image"
                    ));
                }
                break;
            }
            // Mode 2 (ImageAdapter) lands here; the constructors never set any value above 2.
            default: {
                ImageAdapter adapter = (ImageAdapter) target;
                ImageAdapter.ImageViewHolder holder = (ImageAdapter.ImageViewHolder) extra;
                int position = holder.getAdapterPosition();
                // The path is looked up in items at the current position and passed on as it is.
                adapter.listener.onImageSelected(adapter.items.get(position).path);
                break;
            }
        }
    }

    public MultiClickListener(Bg_Change_Activity bg_change_activity, ColorPickerView colorPickerView) {
        mode = 0;
        target = bg_change_activity;
        extra = colorPickerView;
    }

    public MultiClickListener(CompressedImageAdapter compressedImageAdapter, CompressedImageAdapter.CompressedViewHolder viewHolder) {
        mode = 1;
        target = compressedImageAdapter;
        extra = viewHolder;
    }

    public MultiClickListener(ImageAdapter imageAdapter, ImageAdapter.ImageViewHolder viewHolder) {
        mode = 2;
        target = imageAdapter;
        extra = viewHolder;
    }

}
