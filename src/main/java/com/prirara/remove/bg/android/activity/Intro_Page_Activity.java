/*
 * Runs the intro screen: a full-screen layout with a ViewPager2 whose swiping is off, two preview
 * selectors and a next button. The buttons are wired to IntroClickListener with indexes 0, 1 and
 * 2, and page changes are reported to IntroPageChangeListener. When the permission request with
 * code 2 returns, it saves "intro_showen" = true in the "sharedPrefs" preferences and opens
 * MainActivity, whether or not the permission was granted. A non-cancelable loading dialog covers
 * that transition and is dismissed on restart or destroy.
 */
package com.prirara.remove.bg.android.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.prirara.remove.bg.android.R;

import app.callbacks.IntroClickListener;
import app.callbacks.IntroPageChangeListener;
import app.callbacks.SharedPrefsActivity;
import app.callbacks.WindowUtil;
import app.ui.EditorPagerAdapter;

public class Intro_Page_Activity extends SharedPrefsActivity {

    public ViewPager2 viewPager;
    public TextView titleText;
    public ImageView preview1Select, preview2Select;
    public TextView nextButton;
    /**
     * Both dialogs may be null; each use below checks for null first.
     */
    public Dialog loadingDialog, permissionDialog;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_compare_image);

        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(R.layout.dialog_round_loding);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        Window loadingDialogWindow = loadingDialog.getWindow();

        WindowUtil.setBackgroundAndGetParams(0, loadingDialogWindow).windowAnimations = R.style.Loding_Dialog;
        WindowManager.LayoutParams lp = loadingDialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        loadingDialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        viewPager = findViewById(R.id.viewpager);
        titleText = findViewById(R.id.intro_title);
        preview1Select = findViewById(R.id.preview_1_select);
        preview2Select = findViewById(R.id.preview_2_select);
        nextButton = findViewById(R.id.next_button);

        // Each listener gets this activity plus an index: 0 and 1 for the two preview selectors, 2
        // for the next button.
        preview1Select.setOnClickListener(new IntroClickListener(this, 0));
        preview2Select.setOnClickListener(new IntroClickListener(this, 1));
        nextButton.setOnClickListener(new IntroClickListener(this, 2));

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        EditorPagerAdapter imagePagerAdapter = new EditorPagerAdapter(fragmentManager, getLifecycle());
        viewPager.setAdapter(imagePagerAdapter);
        // With user input off, pages change only from code, such as the click listeners. An
        // offscreen limit of 2 keeps up to two pages on each side of the current one created.
        viewPager.setUserInputEnabled(false);
        viewPager.setOffscreenPageLimit(2);
        viewPager.registerOnPageChangeCallback(new IntroPageChangeListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2 is handled; results for any other code are ignored.
        switch (requestCode) {
            case 2:
                // Only the first permission in the request is checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Granted path: it closes the permission dialog, shows loading, marks the
                    // intro as shown and replaces this screen with MainActivity, then returns so
                    // the denied path is skipped.
                    if (permissionDialog != null) {
                        permissionDialog.dismiss();
                    }
                    if (loadingDialog != null) {
                        loadingDialog.show();
                    }
                    SharedPreferences.Editor bgSharedPrefsEditor = getSharedPreferences("sharedPrefs", MODE_PRIVATE).edit();
                    bgSharedPrefsEditor.putBoolean("intro_showen", true);
                    // apply() writes the flag in the background, so the next activity starts
                    // without waiting for the disk write.
                    bgSharedPrefsEditor.apply();
                    startActivity(new Intent(Intro_Page_Activity.this, MainActivity.class));
                    finish();
                    return;
                }
                // Reached when the permission is denied or grantResults is empty. After the toast
                // it follows the same steps as the granted path, so the intro is still marked
                // shown and MainActivity opens.
                Toast.makeText(this, "Need permission for show image", Toast.LENGTH_LONG).show();
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                }
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                SharedPreferences.Editor bgSharedPrefsEditor = getSharedPreferences("sharedPrefs", MODE_PRIVATE).edit();
                bgSharedPrefsEditor.putBoolean("intro_showen", true);
                bgSharedPrefsEditor.apply();
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Dismissing here keeps the loading dialog from still showing if the user comes back to
        // this screen.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
