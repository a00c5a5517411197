/*
 * Runs one of two UI steps for Bg_Change_Activity's folder loading, picked by mode: mode 0 closes
 * the activity's short sheet dialog, and any other value refreshes the folder and image lists and
 * shows the first folder's name.
 */
package app.callbacks;

import androidx.appcompat.app.AppCompatDialog;

import com.prirara.remove.bg.android.activity.Bg_Change_Activity;

public final class BgChangeRunnable implements Runnable {
    public final int mode;
    public final Bg_Change_Activity.LoadFoldersTask owner;

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // A null dialog means no sheet exists, so nothing is dismissed.
                AppCompatDialog sheetDialog = owner.activity.shortSheetDialog;
                if (sheetDialog != null) {
                    sheetDialog.dismiss();
                }
                break;
            }
            default: {
                Bg_Change_Activity.LoadFoldersTask loadFoldersTask = owner;
                // folderAdapter must be non-null here, unlike imagesAdapter, which is checked on
                // the next line.
                loadFoldersTask.activity.folderAdapter.notifyDataSetChanged();
                // With no images the grid has no adapter, and with no folders or a null first
                // name the label keeps its old text.
                if (loadFoldersTask.activity.imagesAdapter != null) loadFoldersTask.activity.imagesAdapter.notifyDataSetChanged();
                if (!loadFoldersTask.activity.folders.isEmpty() && loadFoldersTask.activity.folders.get(0).name != null) {
                    loadFoldersTask.activity.currentFolderName.setText(loadFoldersTask.activity.folders.get(0).name);
                    break;
                }
                break;
            }
        }
    }

    public BgChangeRunnable(Bg_Change_Activity.LoadFoldersTask loadFoldersTask, int i) {
        mode = i;
        owner = loadFoldersTask;
    }
}
