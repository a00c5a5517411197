/*
 * Routes clicks from five places through one listener class. Each constructor fixes type and
 * stores a target (an activity or adapter) and a payload (a dialog, color picker or view holder),
 * and onClick casts both back according to type. Types 0 and 2 close dialogs on the custom and
 * retrieve screens, type 1 refreshes a color picker, and types 3 and 4 pass the clicked row's data
 * to the adapter's listener.
 */
package app.callbacks;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import app.ui.BgImageAdapter;
import app.ui.FolderAdapter;
import com.prirara.remove.bg.android.activity.Custom_Bg_Remove_Activity;
import com.prirara.remove.bg.android.activity.Fast_Bg_Remove_Activity;
import com.prirara.remove.bg.android.activity.Retrive_Image_Activity;
import com.skydoves.colorpickerview.ColorPickerView;

import java.util.Objects;

public final class ClickActionListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        // Types 0 to 3 have their own cases and type 4 lands in default, so a new type needs its
        // own case before default.
        switch (type) {
            case 0: {
                Custom_Bg_Remove_Activity activity = (Custom_Bg_Remove_Activity) this.target;
                Dialog dialog = (Dialog) this.payload;
                Bitmap bitmap = Custom_Bg_Remove_Activity.resultBitmap;

                Objects.requireNonNull(activity);
                // The dialog is closed first, then a back press is dispatched, which runs any
                // registered back callbacks before the activity's default back handling.
                dialog.dismiss();
                activity.getOnBackPressedDispatcher().onBackPressed();
                break;
            }

            case 1: {
                Fast_Bg_Remove_Activity activity = (Fast_Bg_Remove_Activity) this.target;
                ColorPickerView colorPicker = (ColorPickerView) this.payload;
                int index = Fast_Bg_Remove_Activity.initialIndex;

                Objects.requireNonNull(activity);
                // Gives the picker the activity's original bitmap as its palette, so picked colors
                // come from that image; a new BitmapDrawable is built on every click.
                colorPicker.setPaletteDrawable(new BitmapDrawable(activity.getResources(), activity.originalBitmap));
                break;
            }

            case 2: {
                Retrive_Image_Activity activity = (Retrive_Image_Activity) this.target;
                Dialog dialog = (Dialog) this.payload;
                Bitmap bitmap = Retrive_Image_Activity.resultBitmap;

                // Resets the retrieve editor: strokes are cleared, the restore bitmap is redrawn
                // onto the display canvas, and the mask is rebuilt from it.
                activity.clearAllStrokes();
                activity.displayCanvas.drawBitmap(activity.restoreBitmap, 0, 0, null);

                // The old mask is recycled before the reference is replaced, releasing its pixel
                // memory; the copy below is mutable because its second argument is true.
                if (activity.maskBitmap != null) {
                    activity.maskBitmap.recycle();
                    activity.maskBitmap = null;
                }
                activity.maskBitmap = activity.restoreBitmap.copy(activity.restoreBitmap.getConfig(), true);

                activity.imageView.invalidate();
                // With the strokes cleared, undo and redo are both disabled and the pending fill
                // flag is reset.
                activity.undoButton.setEnabled(false);
                activity.redoButton.setEnabled(false);
                activity.fillPending = false;
                dialog.dismiss();
                break;
            }

            case 3: {
                BgImageAdapter adapter = (BgImageAdapter) this.target;
                BgImageAdapter.BgImageViewHolder holder = (BgImageAdapter.BgImageViewHolder) this.payload;
                // The holder's position indexes paths directly; a value outside the list throws
                // IndexOutOfBoundsException.
                adapter.listener.onBackgroundSelected(adapter.paths.get(holder.getAdapterPosition()));
                break;
            }

            default: {
                FolderAdapter adapter = (FolderAdapter) this.target;
                FolderAdapter.FolderViewHolder holder = (FolderAdapter.FolderViewHolder) this.payload;
                // The row at the holder's position supplies its id, converted to a String, and its
                // name.
                adapter.listener.onFolderSelected(String.valueOf(adapter.items.get(holder.getAdapterPosition()).id), adapter.items.get(holder.getAdapterPosition()).name);
                break;
            }
        }
    }

    // Shared fields
    public final Object target;
    /**
     * A Dialog, ColorPickerView or view holder, cast back in onClick according to type.
     */
    public final Object payload;
    /**
     * Chooses the onClick branch; only the constructors set it, to a value from 0 to 4.
     */
    public final int type;

    public ClickActionListener(Custom_Bg_Remove_Activity activity, Dialog dialog) {
        this.type = 0;
        this.target = activity;
        this.payload = dialog;
    }

    public ClickActionListener(Fast_Bg_Remove_Activity activity, ColorPickerView colorPicker) {
        this.type = 1;
        this.target = activity;
        this.payload = colorPicker;
    }

    public ClickActionListener(Retrive_Image_Activity activity, Dialog dialog) {
        this.type = 2;
        this.target = activity;
        this.payload = dialog;
    }

    public ClickActionListener(BgImageAdapter adapter, BgImageAdapter.BgImageViewHolder holder) {
        this.type = 3;
        this.target = adapter;
        this.payload = holder;
    }

    public ClickActionListener(FolderAdapter adapter, FolderAdapter.FolderViewHolder holder) {
        this.type = 4;
        this.target = adapter;
        this.payload = holder;
    }
}
