/*
 * Runs one of two UI steps for Select_Image_Activity's folder loading, picked by mode: mode 0
 * closes the sort bottom sheet, and any other value refreshes the folder and image lists and shows
 * the first folder's name.
 */
package app.callbacks;

import androidx.appcompat.app.AppCompatDialog;

import com.prirara.remove.bg.android.activity.Select_Image_Activity;

public final class SelectImageRunnable implements Runnable {
    public final int mode;
    public final Select_Image_Activity.LoadFoldersTask owner;

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // A null sheet means none is open, so there is nothing to dismiss.
                AppCompatDialog sheetDialog = owner.activity.sortBottomSheet;
                if (sheetDialog != null) {
                    sheetDialog.dismiss();
                }
                break;
            }
            default: {
                // folderAdapter must be non-null here, whereas imageAdapter is checked before use.
                owner.activity.folderAdapter.notifyDataSetChanged();
                // With no images the grid has no adapter, and with no folders or a null first
                // name the label keeps its old text.
                if (owner.activity.imageAdapter != null) owner.activity.imageAdapter.notifyDataSetChanged();
                if (!owner.activity.folders.isEmpty() && owner.activity.folders.get(0).name != null) {
                    owner.activity.currentFolderName.setText(owner.activity.folders.get(0).name);
                    break;
                }
                break;
            }
        }
    }

    public SelectImageRunnable(Select_Image_Activity.LoadFoldersTask loadFoldersTask, int i) {
        mode = i;
        owner = loadFoldersTask;
    }
}
