/*
 * Applies a folder-loading task's results to the fast-remover activity's UI, chosen by kind. Kind
 * 0 closes the short bottom sheet if one exists. Any other kind refreshes the folder adapter, then
 * the image adapter when present, then the folder label from the first folder. It reaches the
 * activity through the owning task and touches views, so it must run on the main thread.
 */
package app.callbacks;

import androidx.appcompat.app.AppCompatDialog;

import com.prirara.remove.bg.android.activity.Fast_Bg_Remove_Activity;

public final class UiUpdateRunnable implements Runnable {
    public final int kind;
    public final Fast_Bg_Remove_Activity.LoadFoldersTask owner;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Null when the sheet was never created, in which case nothing happens.
                AppCompatDialog bottomSheet = this.owner.activity.shortBottomSheet;
                if (bottomSheet != null) bottomSheet.dismiss();
                return;
            default:
                // folderAdapter is used without a null check, so it must exist before this kind
                // runs.
                this.owner.activity.folderAdapter.notifyDataSetChanged();
                // With no images the grid has no adapter, and with no folders or a null first
                // name the label keeps its old text.
                if (this.owner.activity.imageAdapter != null) this.owner.activity.imageAdapter.notifyDataSetChanged();
                if (!this.owner.activity.listOfFolders.isEmpty() && this.owner.activity.listOfFolders.get(0).name != null) {
                    this.owner.activity.folderNameTextView.setText(this.owner.activity.listOfFolders.get(0).name);
                    return;
                }
                return;
        }
    }

    public UiUpdateRunnable(Fast_Bg_Remove_Activity.LoadFoldersTask loadFoldersTask, int kind) {
        this.kind = kind;
        this.owner = loadFoldersTask;
    }
}
