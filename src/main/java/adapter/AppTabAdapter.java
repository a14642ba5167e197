package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import base.BaseFragment;

/**
 * Pages of the lock home's category tabs.
 */
public class AppTabAdapter extends FragmentPagerAdapter {
    private final List<BaseFragment> fragments;

    public AppTabAdapter(FragmentManager fragmentManager, List<BaseFragment> fragments) {
        // Only the visible page is resumed. The other pages stay no further than started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // Kept as given. If the list changes, notifyDataSetChanged must follow.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /** The tag FragmentPagerAdapter gives the page at position of the pager with this id. */
    public String getFragmentTag(int viewPagerId, int position) {
        // Must match the tag FragmentPagerAdapter builds for its pages, or findFragmentByTag will
        // not find them.
        return "android:switcher:" + viewPagerId + ":" + position;
    }
}
