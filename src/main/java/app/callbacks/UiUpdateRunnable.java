package app.callbacks;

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
                compat.CompatDialog bottomSheet = this.owner.activity.shortBottomSheet;
                if (bottomSheet != null) bottomSheet.dismiss();
                return;
            default:
                Fast_Bg_Remove_Activity.LoadFoldersTask task = this.owner;
                task.activity.folderAdapter.a.b();
                task.activity.imageAdapter.a.b();
                // get(0) throws on an empty folderList. When the first folder's name is null, the
                // label keeps its old text.
                if (task.activity.folderList.get(0).folderName != null) {
                    task.activity.folderNameText.setText(task.activity.folderList.get(0).folderName);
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
