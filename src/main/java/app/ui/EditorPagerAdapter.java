/*
 * Supplies the two intro pages to a ViewPager2, creating a new fragment whenever the pager asks
 * for a position.
 */
package app.ui;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.compare.IntroBgChangeFragment;
import app.compare.IntroBgRemoveFragment;

public class EditorPagerAdapter extends FragmentStateAdapter {
    public EditorPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    /**
     * Page 0 is the background remover intro, page 1 the background changer intro.
     */
    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if (position == 0) {
            return new IntroBgRemoveFragment();
        }
        return new IntroBgChangeFragment();
    }

    @Override
    public int getItemCount() {
        // Fixed at two; createFragment returns the change intro for every position other than 0,
        // so a larger count would repeat that page.
        return 2;
    }
}
