/*
 * Handles clicks on the intro screen and its permission dialog, with the action fixed at
 * construction. Actions 0 and 1 jump the pager to a page. Action 2 is the next button: on page 0
 * it advances. On page 1 it builds a permission dialog, wiring its buttons to new listeners with
 * actions 3 and 4, unless write-storage permission is already granted, in which case it finishes
 * the intro. Finishing shows the loading dialog if present, stores intro_showen, starts
 * MainActivity and closes this activity. Action 3 finishes without asking, and any other action
 * requests the permission or finishes.
 */
package app.callbacks;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.prirara.remove.bg.android.R;
import com.prirara.remove.bg.android.activity.Intro_Page_Activity;
import com.prirara.remove.bg.android.activity.MainActivity;

public final class IntroClickListener implements View.OnClickListener {
    /**
     * 0 and 1 select a pager page, 2 is next/start, 3 closes the permission dialog, and any other
     * value requests permission.
     */
    public final int action;
    public final Intro_Page_Activity activity;

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.activity.viewPager.setCurrentItem(0);
                return;
            case 1:
                this.activity.viewPager.setCurrentItem(1);
                return;
            case 2:
                // Positions other than 0 and 1 reach the final else and do nothing.
                if (this.activity.viewPager.getCurrentItem() == 0) {
                    this.activity.viewPager.setCurrentItem(1);
                    return;
                } else if (this.activity.viewPager.getCurrentItem() == 1) {
                    // checkPermission is asked with this process's own pid and uid, so it reports
                    // the app's own grant state.
                    if (this.activity.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                        Intro_Page_Activity intro_Page_Activity = this.activity;
                        // A new dialog is built on every such click and stored on the activity,
                        // replacing any earlier one, so actions 3 and 4 always close the latest.
                        intro_Page_Activity.permissionDialog = new Dialog(intro_Page_Activity, R.style.Permition_Dialog_Theme);
                        this.activity.permissionDialog.setContentView(R.layout.dialog_request_permition);
                        this.activity.permissionDialog.setCancelable(true);
                        ImageView imageView = (ImageView) this.activity.permissionDialog.findViewById(R.id.close_permition_dialog);
                        TextView textView = (TextView) this.activity.permissionDialog.findViewById(R.id.request_permition_button);
                        imageView.setOnClickListener(new IntroClickListener(this.activity, 3));
                        textView.setOnClickListener(new IntroClickListener(this.activity, 4));
                        Window window = this.activity.permissionDialog.getWindow();
                        // A transparent background lets the layout's own shape show. Gravity 17
                        // centres the window, and -1, -2 make it full width with wrap-content
                        // height.
                        window.setBackgroundDrawable(new ColorDrawable(0));
                        window.getAttributes().windowAnimations = R.style.My_Image_Dialog;
                        window.getAttributes().gravity = 17;
                        window.setLayout(-1, -2);
                        this.activity.permissionDialog.show();
                        return;
                    } else if (this.activity.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                        Dialog dialog = this.activity.loadingDialog;
                        if (dialog != null) dialog.show();
                        // Mode 0 is private. isIntroShown in SharedPrefsActivity reads this same
                        // file and key, defaulting to false.
                        this.activity.getSharedPreferences("sharedPrefs", 0).edit().putBoolean("intro_showen", true).apply();
                        this.activity.startActivity(new Intent(this.activity, MainActivity.class));
                        // Finishing after startActivity takes the intro off the back stack, so
                        // pressing back from MainActivity does not return here.
                        this.activity.finish();
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 3:
                // Closing the dialog still completes the intro, and no permission is requested on
                // this path.
                Dialog dialog2 = this.activity.permissionDialog;
                if (dialog2 != null) dialog2.dismiss();
                Dialog dialog3 = this.activity.loadingDialog;
                if (dialog3 != null) dialog3.show();
                this.activity.getSharedPreferences("sharedPrefs", 0).edit().putBoolean("intro_showen", true).apply();
                this.activity.startActivity(new Intent(this.activity, MainActivity.class));
                this.activity.finish();
                return;
            default:
                Dialog dialog4 = this.activity.permissionDialog;
                // The dialog is closed first in both outcomes below.
                if (dialog4 != null) dialog4.dismiss();
                if (this.activity.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                    // The user's answer is delivered to the activity's onRequestPermissionsResult
                    // with request code 2, and this listener stays on the intro.
                    ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                } else if (this.activity.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                    Dialog dialog5 = this.activity.permissionDialog;
                    if (dialog5 != null) dialog5.dismiss();
                    Dialog dialog6 = this.activity.loadingDialog;
                    if (dialog6 != null) dialog6.show();
                    this.activity.getSharedPreferences("sharedPrefs", 0).edit().putBoolean("intro_showen", true).apply();
                    this.activity.startActivity(new Intent(this.activity, MainActivity.class));
                    this.activity.finish();
                    return;
                } else {
                    return;
                }
        }
    }

    public IntroClickListener(Intro_Page_Activity intro_Page_Activity, int action) {
        this.action = action;
        this.activity = intro_Page_Activity;
    }
}
