/*
 * Shows a bottom-anchored rating dialog with three choices. show records the app version and
 * device details into public fields, which ReviewActionListener later reads to write the feedback
 * email. Each choice row gets a ReviewVisibilityListener and each action button a
 * ReviewActionListener, and the matching indexes 0, 1 and 2 pair them as bad, good and excellent.
 */
package app.rating;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prirara.remove.bg.android.R;

import app.callbacks.WindowUtil;

public class RateAppDialog {
  public LinearLayout badReviewView;
  public String appVersion;
  public LinearLayout excellentReviewView;
  public LinearLayout goodReviewView;
  public String manufacturer;
  public String deviceModel;
  public int sdkVersion;
  public String releaseVersion;
  public LinearLayout requestReviewView;

  public RateAppDialog() {
  }

  public void show(Activity activity) {
    // These fields must be set before any button is pressed, because the action listener reads
    // them when it builds the email body.
    this.appVersion = "1.1";
    this.manufacturer = Build.MANUFACTURER;
    this.deviceModel = Build.MODEL;
    this.sdkVersion = Build.VERSION.SDK_INT;
    this.releaseVersion = Build.VERSION.RELEASE;

    final Dialog dialog = new Dialog(activity);
    dialog.setContentView(R.layout.dialog_rate_app);
    dialog.setCancelable(true);

    this.requestReviewView = (LinearLayout) dialog.findViewById(R.id.request_review_view);
    this.badReviewView = (LinearLayout) dialog.findViewById(R.id.bad_review_selected_view);
    this.goodReviewView = (LinearLayout) dialog.findViewById(R.id.good_review_selected_view);
    this.excellentReviewView = (LinearLayout) dialog.findViewById(R.id.excellent_review_selected_view);

    LinearLayout selectBad = (LinearLayout) dialog.findViewById(R.id.select_bad);
    LinearLayout selectGood = (LinearLayout) dialog.findViewById(R.id.select_good);
    LinearLayout selectExcellent = (LinearLayout) dialog.findViewById(R.id.select_excellent);

    RelativeLayout button_Ask_For_Help = (RelativeLayout) dialog.findViewById(R.id.button_ask_for_help);
    RelativeLayout button_Good_Gave_Rate = (RelativeLayout) dialog.findViewById(R.id.button_good_give_rate);
    RelativeLayout button_Excellent_Give_Rate = (RelativeLayout) dialog.findViewById(R.id.button_excellent_give_rate);

    // Index 0 shows the bad panel, 1 the good panel and 2 the excellent panel.
    selectBad.setOnClickListener(new ReviewVisibilityListener(this, 0));
    selectGood.setOnClickListener(new ReviewVisibilityListener(this, 1));
    selectExcellent.setOnClickListener(new ReviewVisibilityListener(this, 2));

    // Index 0 opens the feedback email; 1 and 2 open the store listing.
    button_Ask_For_Help.setOnClickListener(new ReviewActionListener(this, activity, dialog, 0));
    button_Good_Gave_Rate.setOnClickListener(new ReviewActionListener(this, activity, dialog, 1));
    button_Excellent_Give_Rate.setOnClickListener(new ReviewActionListener(this, activity, dialog, 2));

    dialog.show();
    // The window is adjusted after show(): WindowUtil gets Color.TRANSPARENT and the window, the
    // returned params take the dialog animation style, gravity moves it to the bottom, and
    // setLayout gives it full width and content height.
    Window window = dialog.getWindow();
    WindowUtil.setBackgroundAndGetParams(Color.TRANSPARENT, window).windowAnimations = R.style.My_Image_Dialog;
    window.getAttributes().gravity = Gravity.BOTTOM;

    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
  }
}
