/*
 * Uses the same target, payload and type dispatch for four clicks. Type 0 resets a custom
 * background-removal edit and closes its dialog. Type 1 closes a dialog and sends a back press on
 * the retrieve screen. Type 2 moves a crop-ratio list's selection, and type 3, handled by default,
 * passes the clicked image's path to the adapter's listener.
 */
package app.callbacks;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;

import app.ui.CropRatioAdapter;
import app.ui.ImageAdapter;
import com.prirara.remove.bg.android.activity.Custom_Bg_Remove_Activity;
import com.prirara.remove.bg.android.activity.Retrive_Image_Activity;

import java.util.Objects;

public final class DialogClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0: {
                Custom_Bg_Remove_Activity activity = (Custom_Bg_Remove_Activity) this.target;
                Dialog dialog = (Dialog) this.payload;
                Bitmap bitmap = Custom_Bg_Remove_Activity.resultBitmap;
                // Restores the unedited state: history is cleared, the scaled source is drawn
                // through maskCallback, and editedBitmap is rebuilt as a mutable copy of
                // scaledBitmap.
                activity.clearHistory();
                activity.maskCallback.drawBitmap(activity.scaledBitmap, 0, 0, null);
                // The previous edited bitmap is recycled to release its pixels before the
                // reference is reassigned.
                if (activity.editedBitmap != null) {
                    activity.editedBitmap.recycle();
                    activity.editedBitmap = null;
                }
                activity.editedBitmap = activity.scaledBitmap.copy(activity.scaledBitmap.getConfig(), true);
                activity.imageView.invalidate();
                activity.undoButton.setEnabled(false);
                activity.redoButton.setEnabled(false);
                // Cleared together with disabling undo and redo, so no fill state survives the
                // reset.
                activity.fillValid = false;
                dialog.dismiss();
                break;
            }
            case 1: {
                Retrive_Image_Activity activity = (Retrive_Image_Activity) this.target;
                Dialog dialog = (Dialog) this.payload;
                Bitmap bitmap = Retrive_Image_Activity.resultBitmap;
                Objects.requireNonNull(activity);
                dialog.dismiss();
                activity.getOnBackPressedDispatcher().onBackPressed();
                break;
            }
            case 2: {
                CropRatioAdapter adapter = (CropRatioAdapter) this.target;
                CropRatioAdapter.CropRatioViewHolder holder = (CropRatioAdapter.CropRatioViewHolder) this.payload;
                // The listener gets the new position before the adapter's own selection fields
                // change.
                adapter.listener.onRatioSelected(holder.getAdapterPosition());
                // previousPosition must be saved before selected is overwritten, since both the
                // old and new positions are passed to notifyItemRangeChanged.
                adapter.previousPosition = adapter.selected;
                adapter.selected = holder.getAdapterPosition();
                // Each call redraws one row; moving from 2 to 5 refreshes rows 2 and 5, and
                // clicking the selected row again refreshes that row twice.
                adapter.notifyItemRangeChanged(adapter.previousPosition, 1);
                adapter.notifyItemRangeChanged(adapter.selected, 1);
                break;
            }
            default: {
                ImageAdapter adapter = (ImageAdapter) this.target;
                ImageAdapter.ImageViewHolder holder = (ImageAdapter.ImageViewHolder) this.payload;
                // A position outside items throws IndexOutOfBoundsException.
                adapter.listener.openCamera(adapter.items.get(holder.getAdapterPosition()).path);
                break;
            }
        }
    }

    // Shared fields
    public final Object target;
    public final Object payload;
    /**
     * Chooses the onClick branch: 0 custom reset, 1 retrieve back, 2 crop ratio, 3 image pick.
     */
    public final int type;

    public DialogClickListener(Custom_Bg_Remove_Activity activity, Dialog dialog) {
        this.type = 0;
        this.target = activity;
        this.payload = dialog;
    }

    public DialogClickListener(Retrive_Image_Activity activity, Dialog dialog) {
        this.type = 1;
        this.target = activity;
        this.payload = dialog;
    }

    public DialogClickListener(CropRatioAdapter adapter, CropRatioAdapter.CropRatioViewHolder holder) {
        this.type = 2;
        this.target = adapter;
        this.payload = holder;
    }

    public DialogClickListener(ImageAdapter adapter, ImageAdapter.ImageViewHolder holder) {
        this.type = 3;
        this.target = adapter;
        this.payload = holder;
    }
}
