/*
 * Runnable that FolderLoadTask posts to the UI thread. Kind 0 dismisses an open sort sheet before
 * loading; any other kind redraws both adapters after the lists are filled and sets the title from
 * the first folder.
 */
package app.rating;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class UiTask implements Runnable {
  public final int kind;
  public final ImageFolderDialog.FolderLoadTask task;

  public UiTask(ImageFolderDialog.FolderLoadTask task, int kind) {
    this.kind = kind;
    this.task = task;
  }

  public final void run() {
    switch (this.kind) {
      case 0: {
        ImageFolderDialog.FolderLoadTask task = this.task;
        // Null until the sort button has been pressed once.
        BottomSheetDialog bottomSheet = task.owner.bottomSheet;
        if (bottomSheet != null) {
          bottomSheet.dismiss();
        }
        return;
      }
      default: {
        ImageFolderDialog.FolderLoadTask task = this.task;
        ImageFolderDialog folderDialog = task.owner;
        // Both adapters are redrawn because onPostExecute may have replaced the contents of both
        // lists.
        folderDialog.folderAdapter.notifyDataSetChanged();
        folderDialog.imageAdapter.notifyDataSetChanged();
        // With no folders or a null first name the previous title stays in place.
        if (!folderDialog.folders.isEmpty() && folderDialog.folders.get(0).name != null) {
            folderDialog.titleView.setText(folderDialog.folders.get(0).name);
            return;
        }
        return;
      }
    }
  }
}
