/*
 * Switches the rating dialog to the panel for one choice: index 0 shows the bad panel, 1 the good
 * panel, and any other value the excellent panel. Each case hides the request panel and the other
 * two choice panels.
 */
package app.rating;

import android.view.View;

public final class ReviewVisibilityListener implements View.OnClickListener {
  public final int index;
  public final RateAppDialog owner;

  public ReviewVisibilityListener(RateAppDialog owner, int index) {
    this.index = index;
    this.owner = owner;
  }

  public final void onClick(View view) {
    switch (this.index) {
      case 0: {
        RateAppDialog rateDialog = this.owner;
        // Visibility 0 is View.VISIBLE and 8 is View.GONE. Only VISIBLE panels are hidden and only
        // a GONE panel is shown, so a panel set to INVISIBLE (4) is left as it is.
        if (rateDialog.requestReviewView.getVisibility() == 0) {
          rateDialog.requestReviewView.setVisibility(8);
        }
        if (rateDialog.goodReviewView.getVisibility() == 0) {
          rateDialog.goodReviewView.setVisibility(8);
        }
        if (rateDialog.excellentReviewView.getVisibility() == 0) {
          rateDialog.excellentReviewView.setVisibility(8);
        }
        // Pressing the same choice again keeps its panel shown; nothing toggles it off.
        if (rateDialog.badReviewView.getVisibility() == 8) {
          rateDialog.badReviewView.setVisibility(0);
          return;
        }
        return;
      }
      case 1: {
        RateAppDialog rateDialog = this.owner;
        if (rateDialog.requestReviewView.getVisibility() == 0) {
          rateDialog.requestReviewView.setVisibility(8);
        }
        if (rateDialog.excellentReviewView.getVisibility() == 0) {
          rateDialog.excellentReviewView.setVisibility(8);
        }
        if (rateDialog.badReviewView.getVisibility() == 0) {
          rateDialog.badReviewView.setVisibility(8);
        }
        if (rateDialog.goodReviewView.getVisibility() == 8) {
          rateDialog.goodReviewView.setVisibility(0);
          return;
        }
        return;
      }
      // Index 2 and any other value land here.
      default: {
        RateAppDialog rateDialog = this.owner;
        if (rateDialog.requestReviewView.getVisibility() == 0) {
          rateDialog.requestReviewView.setVisibility(8);
        }
        if (rateDialog.goodReviewView.getVisibility() == 0) {
          rateDialog.goodReviewView.setVisibility(8);
        }
        if (rateDialog.badReviewView.getVisibility() == 0) {
          rateDialog.badReviewView.setVisibility(8);
        }
        if (rateDialog.excellentReviewView.getVisibility() == 8) {
          rateDialog.excellentReviewView.setVisibility(0);
          return;
        }
        return;
      }
    }
  }
}
