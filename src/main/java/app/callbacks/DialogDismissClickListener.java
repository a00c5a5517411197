/*
 * Closes the dialog it was built with when its view is clicked. Kinds 2 and 5 call cancel, which
 * also fires the dialog's cancel listener if one is set. Kinds 0, 1, 3, 4, 6 and any other value
 * call dismiss. The constructor stores the dialog the same way for every kind, so the kind only
 * chooses between cancel and dismiss.
 */
package app.callbacks;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;

import com.prirara.remove.bg.android.activity.Bg_Change_Activity;
import com.prirara.remove.bg.android.activity.Custom_Bg_Remove_Activity;
import com.prirara.remove.bg.android.activity.Fast_Bg_Remove_Activity;
import com.prirara.remove.bg.android.activity.Retrive_Image_Activity;

public final class DialogDismissClickListener implements View.OnClickListener {
    /**
     * The dialog to close. onClick calls it without a null check, so it must be non-null by the
     * time a click arrives.
     */
    public final Dialog dialog;
    public final int kind;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                Dialog dialog2 = this.dialog;
                int sortOrder = Bg_Change_Activity.DEFAULT_SORT_ORDER;
                dialog2.dismiss();
                return;
            case 1:
                Dialog dialog3 = this.dialog;
                Bitmap bitmap = Custom_Bg_Remove_Activity.resultBitmap;
                dialog3.dismiss();
                return;
            case 2:
                Dialog dialog4 = this.dialog;
                Bitmap bitmap2 = Custom_Bg_Remove_Activity.resultBitmap;
                // Uses cancel rather than dismiss, so any OnCancelListener on the dialog runs
                // before it closes.
                dialog4.cancel();
                return;
            case 3:
                Dialog dialog5 = this.dialog;
                Bitmap bitmap3 = Custom_Bg_Remove_Activity.resultBitmap;
                dialog5.dismiss();
                return;
            case 4:
                Dialog dialog6 = this.dialog;
                int index = Fast_Bg_Remove_Activity.initialIndex;
                dialog6.dismiss();
                return;
            case 5:
                Dialog dialog7 = this.dialog;
                Bitmap bitmap4 = Retrive_Image_Activity.resultBitmap;
                // Cancels the dialog, with the same effect as kind 2.
                dialog7.cancel();
                return;
            case 6:
                Dialog dialog8 = this.dialog;
                Bitmap bitmap5 = Retrive_Image_Activity.resultBitmap;
                dialog8.dismiss();
                return;
            default:
                Dialog dialog9 = this.dialog;
                Bitmap bitmap6 = Retrive_Image_Activity.resultBitmap;
                dialog9.dismiss();
                return;
        }
    }

    public DialogDismissClickListener(Dialog dialog, int kind) {
        this.kind = kind;
        // Every case stores the dialog identically, so any kind value yields the same stored
        // state.
        switch (kind) {
            case 0:
                this.dialog = dialog;
                return;
            case 1:
                this.dialog = dialog;
                return;
            case 2:
                this.dialog = dialog;
                return;
            case 3:
                this.dialog = dialog;
                return;
            case 4:
                this.dialog = dialog;
                return;
            case 5:
                this.dialog = dialog;
                return;
            case 6:
                this.dialog = dialog;
                return;
            default:
                this.dialog = dialog;
                return;
        }
    }
}
