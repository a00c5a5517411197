/*
 * Handles radio-group changes for five screens, with the constructor used fixing `mode` and
 * `target`. Mode 0 maps the checked id to a `GradientDrawable` orientation, stores it in a static
 * field and applies it. Every other mode maps one of four sort buttons to an ordering string made
 * of a column name (`date_added` or `_size`) and a direction (ASC or DESC). It writes that string
 * onto the screen's sort holder and then starts a fresh folder-loading task. An id outside the
 * known set changes nothing and starts no task.
 */
package app.callbacks;

import android.graphics.drawable.GradientDrawable;
import android.widget.RadioGroup;

import app.rating.ImageFolderDialog;

import com.prirara.remove.bg.android.R;
import com.prirara.remove.bg.android.activity.Auto_Bg_Remove_Activity;
import com.prirara.remove.bg.android.activity.Bg_Change_Activity;
import com.prirara.remove.bg.android.activity.Fast_Bg_Remove_Activity;
import com.prirara.remove.bg.android.activity.Select_Image_Activity;

public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * 0 selects `Auto_Bg_Remove_Activity`, 1 `Bg_Change_Activity`, 2 `Fast_Bg_Remove_Activity` and
     * 3 `Select_Image_Activity`. Any other value, which only the `ImageFolderDialog` constructor
     * sets (4), falls to the default branch.
     */
    public final int mode;
    public final Object target;

    public RadioCheckListener(ImageFolderDialog imageFolderDialog) {
        mode = 4;
        this.target = imageFolderDialog;
    }

    public RadioCheckListener(Auto_Bg_Remove_Activity auto_bg_remove_activity) {
        mode = 0;
        this.target = auto_bg_remove_activity;
    }

    public RadioCheckListener(Bg_Change_Activity bg_change_activity) {
        mode = 1;
        this.target = bg_change_activity;
    }

    public RadioCheckListener(Fast_Bg_Remove_Activity fast_bg_remove_activity) {
        mode = 2;
        this.target = fast_bg_remove_activity;
    }

    public RadioCheckListener(Select_Image_Activity select_image_activity) {
        mode = 3;
        this.target = select_image_activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int i) {
        // Only mode 0 reads the `i` argument. The sort branches ask the group for its checked id
        // instead.
        switch (this.mode) {
            case 0: {
                Auto_Bg_Remove_Activity auto_bg_remove_activity = (Auto_Bg_Remove_Activity) this.target;
                if (i == R.id.BL_TR) {
                    // The assignment expression both stores the orientation in the static
                    // `gradientOrientation` and passes that same value on, so the stored and
                    // applied orientations cannot diverge. Being static, it is shared by every
                    // instance of the activity.
                    auto_bg_remove_activity.applyGradientOrientation(Auto_Bg_Remove_Activity.gradientOrientation = GradientDrawable.Orientation.BL_TR);
                } else if (i == R.id.BOTTOM_TOP) {
                    auto_bg_remove_activity.applyGradientOrientation(Auto_Bg_Remove_Activity.gradientOrientation = GradientDrawable.Orientation.BOTTOM_TOP);
                } else if (i == R.id.BR_TL) {
                    auto_bg_remove_activity.applyGradientOrientation(Auto_Bg_Remove_Activity.gradientOrientation = GradientDrawable.Orientation.BR_TL);
                } else if (i == R.id.LEFT_RIGHT) {
                    auto_bg_remove_activity.applyGradientOrientation(Auto_Bg_Remove_Activity.gradientOrientation = GradientDrawable.Orientation.LEFT_RIGHT);
                } else if (i == R.id.RIGHT_LEFT) {
                    auto_bg_remove_activity.applyGradientOrientation(Auto_Bg_Remove_Activity.gradientOrientation = GradientDrawable.Orientation.RIGHT_LEFT);
                } else if (i == R.id.TL_BR) {
                    auto_bg_remove_activity.applyGradientOrientation(Auto_Bg_Remove_Activity.gradientOrientation = GradientDrawable.Orientation.TL_BR);
                } else if (i == R.id.TOP_BOTTOM) {
                    auto_bg_remove_activity.applyGradientOrientation(Auto_Bg_Remove_Activity.gradientOrientation = GradientDrawable.Orientation.TOP_BOTTOM);
                } else if (i == R.id.TR_BL) {
                    auto_bg_remove_activity.applyGradientOrientation(Auto_Bg_Remove_Activity.gradientOrientation = GradientDrawable.Orientation.TR_BL);
                }
                return;
            }
            // The sort branches differ only in which object holds `sortOrder` and which task class
            // they start. The four button ids map to the same four strings in each branch.
            case 1: {
                Bg_Change_Activity bg_change_activity = (Bg_Change_Activity) target;
                int defaultSortOrder = Bg_Change_Activity.DEFAULT_SORT_ORDER;
                int checkedRadioButtonId = group.getCheckedRadioButtonId();
                if (checkedRadioButtonId == R.id.date_desending) {
                    bg_change_activity.appState.sortOrder = "date_added DESC";
                    // The order is set before execute(), so a task that reads it cannot see the
                    // previous value. Every accepted change starts a fresh LoadFoldersTask.
                    bg_change_activity.new LoadFoldersTask(bg_change_activity).execute();
                } else if (checkedRadioButtonId == R.id.date_ascending) {
                    bg_change_activity.appState.sortOrder = "date_added ASC";
                    bg_change_activity.new LoadFoldersTask(bg_change_activity).execute();
                } else if (checkedRadioButtonId == R.id.size_desending) {
                    bg_change_activity.appState.sortOrder = "_size DESC";
                    bg_change_activity.new LoadFoldersTask(bg_change_activity).execute();
                } else if (checkedRadioButtonId == R.id.size_ascending) {
                    bg_change_activity.appState.sortOrder = "_size ASC";
                    bg_change_activity.new LoadFoldersTask(bg_change_activity).execute();
                }
                return;
            }
            case 2: {
                Fast_Bg_Remove_Activity fast_bg_remove_activity = (Fast_Bg_Remove_Activity) target;
                int checkedRadioButtonId = group.getCheckedRadioButtonId();
                // Descending `date_added` lists the newest images first. The size buttons do the
                // same with `_size`.
                if (checkedRadioButtonId == R.id.date_desending) {
                    fast_bg_remove_activity.imageUtils.sortOrder = "date_added DESC";
                    fast_bg_remove_activity.new LoadFoldersTask(fast_bg_remove_activity).execute();
                } else if (checkedRadioButtonId == R.id.date_ascending) {
                    fast_bg_remove_activity.imageUtils.sortOrder = "date_added ASC";
                    fast_bg_remove_activity.new LoadFoldersTask(fast_bg_remove_activity).execute();
                } else if (checkedRadioButtonId == R.id.size_desending) {
                    fast_bg_remove_activity.imageUtils.sortOrder = "_size DESC";
                    fast_bg_remove_activity.new LoadFoldersTask(fast_bg_remove_activity).execute();
                } else if (checkedRadioButtonId == R.id.size_ascending) {
                    fast_bg_remove_activity.imageUtils.sortOrder = "_size ASC";
                    fast_bg_remove_activity.new LoadFoldersTask(fast_bg_remove_activity).execute();
                }
                return;
            }
            case 3: {
                Select_Image_Activity select_image_activity = (Select_Image_Activity) target;
                int defaultMode = Select_Image_Activity.DEFAULT_MODE;
                int checkedRadioButtonId = group.getCheckedRadioButtonId();
                if (checkedRadioButtonId == R.id.date_desending) {
                    select_image_activity.queryHelper.sortOrder = "date_added DESC";
                    select_image_activity.new LoadFoldersTask(select_image_activity).execute();
                } else if (checkedRadioButtonId == R.id.date_ascending) {
                    select_image_activity.queryHelper.sortOrder = "date_added ASC";
                    select_image_activity.new LoadFoldersTask(select_image_activity).execute();
                } else if (checkedRadioButtonId == R.id.size_desending) {
                    select_image_activity.queryHelper.sortOrder = "_size DESC";
                    select_image_activity.new LoadFoldersTask(select_image_activity).execute();
                } else if (checkedRadioButtonId == R.id.size_ascending) {
                    select_image_activity.queryHelper.sortOrder = "_size ASC";
                    select_image_activity.new LoadFoldersTask(select_image_activity).execute();
                }
                return;
            }
            // Mode 4: the order is written to the dialog's `sortOrder` holder. `FolderLoadTask` is
            // built with the dialog's `activity` rather than the dialog itself.
            default: {
                ImageFolderDialog imageFolderDialog = (ImageFolderDialog) target;
                int checkedRadioButtonId = group.getCheckedRadioButtonId();
                if (checkedRadioButtonId == R.id.date_desending) {
                    imageFolderDialog.sortOrder.sortOrder = "date_added DESC";
                    // The order is assigned before the task starts, so the reload uses the newly
                    // chosen order.
                    imageFolderDialog.new FolderLoadTask(imageFolderDialog.activity).execute();
                } else if (checkedRadioButtonId == R.id.date_ascending) {
                    imageFolderDialog.sortOrder.sortOrder = "date_added ASC";
                    imageFolderDialog.new FolderLoadTask(imageFolderDialog.activity).execute();
                } else if (checkedRadioButtonId == R.id.size_desending) {
                    imageFolderDialog.sortOrder.sortOrder = "_size DESC";
                    imageFolderDialog.new FolderLoadTask(imageFolderDialog.activity).execute();
                } else if (checkedRadioButtonId == R.id.size_ascending) {
                    imageFolderDialog.sortOrder.sortOrder = "_size ASC";
                    imageFolderDialog.new FolderLoadTask(imageFolderDialog.activity).execute();
                }
                return;
            }
        }
    }
}
