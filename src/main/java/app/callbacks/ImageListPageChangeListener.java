/*
 * Keeps an image viewer activity's current file, counter and path label in step with the
 * ViewPager2 page the user lands on. On each selection it reads the path at that position from the
 * activity's imageList and writes it into those three pieces of activity state. Scroll events are
 * ignored.
 */
package app.callbacks;

import androidx.viewpager2.widget.ViewPager2;

import com.prirara.remove.bg.android.activity.My_Image_List_Viewpager_Activity;

import java.io.File;
import java.text.MessageFormat;

public class ImageListPageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final My_Image_List_Viewpager_Activity activity;

    public ImageListPageChangeListener(My_Image_List_Viewpager_Activity my_Image_List_Viewpager_Activity) {
        this.activity = my_Image_List_Viewpager_Activity;
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public void onPageSelected(int position) {
        // position must be a valid index into imageList, so the pager's item count has to match
        // the list size.
        this.activity.imageFile = new File(this.activity.imageList.get(position));
        // The counter is 1-based: position 2 in a list of 5 shows "3/5". MessageFormat formats the
        // numbers with grouping, so 1234 can show as "1,234" in some locales.
        this.activity.imageCountView.setText(MessageFormat.format("{0}/{1}", Integer.valueOf(position + 1), Integer.valueOf(this.activity.imageList.size())));
        this.activity.imageLocationView.setText(this.activity.imageList.get(position));
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public void onPageScrollStateChanged(int state) {}

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
}
