/*
 * Handles the rating dialog's three action buttons. Every action first stores true under the
 * "rate" key in the default shared preferences, then opens another app, then dismisses the dialog.
 * Action 0 composes a feedback email prefilled with the device details RateAppDialog.show
 * recorded; any other value opens the app's store listing with a VIEW intent.
 */
package app.rating;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.prirara.remove.bg.android.R;

import java.util.Objects;

public final class ReviewActionListener implements View.OnClickListener {
  /**
   * 0 selects the email path; 1 and every other value take the store path, since default handles
   * them the same way as case 1.
   */
  public final int action;
  public final Activity activity;
  public final Dialog dialog;
  public final RateAppDialog owner;

  public ReviewActionListener(RateAppDialog owner, Activity activity, Dialog dialog, int action) {
    this.action = action;
    this.owner = owner;
    this.activity = activity;
    this.dialog = dialog;
  }

  public final void onClick(View view) {
    String tag = "Rate_App_Dialog";
    switch (this.action) {
      case 0: {
        RateAppDialog rateDialog = this.owner;
        Activity activity = this.activity;
        Dialog dialog = this.dialog;
        // Fails fast with NullPointerException, before any side effect, if the listener was built
        // without an owner.
        Objects.requireNonNull(rateDialog);
        // The flag is written before the email is attempted, so it is set even when no email app
        // exists.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("rate", true).apply();
        StringBuilder subjectBuilder = new StringBuilder();
        subjectBuilder.append("App : ");
        subjectBuilder.append(activity.getResources().getString(R.string.App_Promotional_Name));
        String subject = subjectBuilder.toString();
        String emailId = activity.getResources().getString(R.string.email_id);
        StringBuilder bodyBuilder = new StringBuilder();
        bodyBuilder.append("App info : \n\nStatus : Bad\nApplication id : com.prirara.remove.bg.android\nApp Version : ");
        bodyBuilder.append(rateDialog.appVersion);
        bodyBuilder.append("\n\nDevice info : \n\nManufacturer : ");
        bodyBuilder.append(rateDialog.manufacturer);
        bodyBuilder.append("\nModel : ");
        bodyBuilder.append(rateDialog.deviceModel);
        bodyBuilder.append("\nVersion : ");
        bodyBuilder.append(rateDialog.sdkVersion);
        bodyBuilder.append("\nVersion Release : ");
        bodyBuilder.append(rateDialog.releaseVersion);
        bodyBuilder.append("\n\n");
        bodyBuilder.append(activity.getResources().getString(R.string.email_msg));
        String body = bodyBuilder.toString();
        // Subject and body are percent-encoded so that spaces, colons and newlines survive inside
        // the mailto query; a subject of "App : Photo" becomes "App%20%3A%20Photo". The cc
        // parameter is left empty.
        StringBuilder mailtoBuilder = new StringBuilder();
        mailtoBuilder.append("mailto:");
        mailtoBuilder.append(emailId);
        mailtoBuilder.append("?cc=&subject=");
        mailtoBuilder.append(Uri.encode(subject));
        mailtoBuilder.append("&body=");
        mailtoBuilder.append(Uri.encode(body));
        String mailto = mailtoBuilder.toString();
        // SENDTO with a mailto URI goes to apps that handle mailto. When none is installed,
        // startActivityForResult throws ActivityNotFoundException and a long toast shows the email
        // error text instead.
        Intent intent = new Intent("android.intent.action.SENDTO");
        intent.setData(Uri.parse(mailto));
        try {
          activity.startActivityForResult(intent, 2299);
        } catch (ActivityNotFoundException e) {
          Toast.makeText(activity, activity.getResources().getString(R.string.email_error), Toast.LENGTH_LONG).show();
        }
        // The dialog closes whether or not an email app opened.
        dialog.dismiss();
        return;
      }
      case 1: {
        RateAppDialog rateDialog = this.owner;
        Activity activity = this.activity;
        Dialog dialog = this.dialog;
        Objects.requireNonNull(rateDialog);
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("rate", true).apply();
        // Logs the store URL it is about to open under the Rate_App_Dialog tag.
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("showDialog rate package : ");
        logBuilder.append("https://play.google.com/store/apps/details?id=");
        logBuilder.append("com.prirara.remove.bg.android");
        Log.d(tag, logBuilder.toString());
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://play.google.com/store/apps/details?id=");
        urlBuilder.append("com.prirara.remove.bg.android");
        String url = urlBuilder.toString();
        // VIEW with the store URL lets the system pick a handler, such as a store app or a
        // browser.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
        dialog.dismiss();
        return;
      }
      // Identical to case 1; action 2 lands here.
      default: {
        RateAppDialog rateDialog = this.owner;
        Activity activity = this.activity;
        Dialog dialog = this.dialog;
        Objects.requireNonNull(rateDialog);
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("rate", true).apply();
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("showDialog rate package : ");
        logBuilder.append("https://play.google.com/store/apps/details?id=");
        logBuilder.append("com.prirara.remove.bg.android");
        Log.d(tag, logBuilder.toString());
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://play.google.com/store/apps/details?id=");
        urlBuilder.append("com.prirara.remove.bg.android");
        String url = urlBuilder.toString();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
        dialog.dismiss();
        return;
      }
    }
  }
}
