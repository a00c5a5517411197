package app.callbacks;

import androidx.appcompat.app.AppCompatDialog;

import com.prirara.remove.bg.android.activity.Fast_Bg_Remove_Activity;

/**
 * Work posted for a LoadFoldersTask. Kind 0 dismisses the short bottom sheet. Any other kind
 * refreshes both adapters and the folder label.
 */
public final class UiUpdateRunnable implements Runnable {
    public final int kind;
    public final Fast_Bg_Remove_Activity.LoadFoldersTask owner;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                AppCompatDialog bottomSheet = this.owner.activity.shortBottomSheet;
                if (bottomSheet != null) bottomSheet.dismiss();
                return;
            default:
                Fast_Bg_Remove_Activity.LoadFoldersTask task = this.owner;
                task.activity.folderAdapter.notifyDataSetChanged();
                task.activity.imageAdapter.notifyDataSetChanged();
                // get(0) throws on an empty listOfFolders. When the first folder's name is null,
                // the label keeps its old text.
                if (task.activity.listOfFolders.get(0).name != null) {
                    task.activity.folderNameTextView.setText(task.activity.listOfFolders.get(0).name);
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
