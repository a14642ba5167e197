/*
 * Serves a fixed list of prebuilt views to a ViewPager. Each page view is itself the key object
 * returned from instantiateItem, and isViewFromObject matches it by identity. Titles are read at
 * the same index for the tab label.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages given as views, each with its tab title.
 */
public class TabPagerAdapter extends PagerAdapter {
    /**
     * Index-aligned with titles; titles needs at least as many entries, or getPageTitle throws.
     */
    private final List<? extends View> pages;
    private final List<String> titles;

    public TabPagerAdapter(List<? extends View> pages, List<String> titles) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = pages.get(position);
        // A view can be added only while it has no parent, so skipping the add keeps a page that
        // is still attached from making addView throw.
        if (page.getParent() == null) {
            container.addView(page);
        }
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
