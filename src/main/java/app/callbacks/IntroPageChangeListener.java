/*
 * Updates the intro screen's controls when the two-page ViewPager2 settles on a page. Page 0 shows
 * the "Next" label and the "Remove Bg" title. Page 1 shows "Start" and "Change Bg". The two page
 * indicators swap between the purple_500 highlight and the seekbar background tint. Any other
 * position leaves the views unchanged, and scroll callbacks do nothing.
 */
package app.callbacks;

import androidx.viewpager2.widget.ViewPager2;

import com.prirara.remove.bg.android.R;
import com.prirara.remove.bg.android.activity.Intro_Page_Activity;

public class IntroPageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final Intro_Page_Activity activity;

    public IntroPageChangeListener(Intro_Page_Activity intro_Page_Activity) {
        this.activity = intro_Page_Activity;
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public void onPageSelected(int position) {
        // The "Start" label on page 1 matches IntroClickListener action 2, which on page 1 leaves
        // the intro instead of advancing.
        if (position == 0) {
            this.activity.nextButton.setText("Next");
            this.activity.titleText.setText("Remove Bg");
            // One indicator gets the highlight and the other is reset, so the pair always reflects
            // the current page.
            this.activity.preview1Select.setColorFilter(this.activity.getResources().getColor(R.color.purple_500));
            this.activity.preview2Select.setColorFilter(this.activity.getResources().getColor(R.color.seekbar_background_color));
        } else if (position == 1) {
            this.activity.nextButton.setText("Start");
            this.activity.titleText.setText("Change Bg");
            this.activity.preview1Select.setColorFilter(this.activity.getResources().getColor(R.color.seekbar_background_color));
            this.activity.preview2Select.setColorFilter(this.activity.getResources().getColor(R.color.purple_500));
        }
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public void onPageScrollStateChanged(int state) {}

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
}
