/*
 * Shows pin and pattern themes as two three-column grids in a tabbed pager. initView builds both
 * RecyclerViews in code and gives them, with their tab titles, to TabPagerAdapter. setupAdapters
 * then attaches a ThemeAdapter to each grid and links the tab strip to the pager. A click in
 * either grid refreshes the visible items of both grids, and a ThemeChangedEvent reloads both
 * theme lists from ThemeSettings.
 */
package app.lock.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.prisario.gallery.view.viewpager.PagerSlidingTabStrip;
import com.prisario.lock.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import adapter.ThemeAdapter;
import adapter.TabPagerAdapter;

import tool.app.safe.applocker.R;

import base.BaseFragment;

import event.ThemeChangedEvent;

import theme.ThemeSettings;

import com.prisario.gallery.view.recyclerview.GridSpacingDecoration;

import util.DensityUtils;

/**
 * 主题选择 Fragment。展示 PIN 和 Pattern 两种类型的主题列表。
 */
public class ThemeFragment extends BaseFragment implements ThemeAdapter.ThemeAdapterListener {

    private CustomViewPager themeViewPager;
    /**
     * Created in setupAdapters; onEvent uses both, so initView must have run first.
     */
    private ThemeAdapter pinThemeAdapter;
    private ThemeAdapter patternThemeAdapter;
    private PagerSlidingTabStrip tabStrip;
    private RecyclerView pinRecyclerView;
    private RecyclerView patternRecyclerView;

    /**
     * 适配器创建，设置监听器并绑定主题数据。
     */
    private void setupAdapters() {
        // The pin adapter is built with 0 as its second argument and the pattern adapter with 1;
        // both are built for the settings screen. Each adapter is attached to its RecyclerView before
        // its themes are set.
        pinThemeAdapter = new ThemeAdapter(context, 0, ThemeAdapter.FROM_SETTINGS);
        pinThemeAdapter.setListener(this);
        pinRecyclerView.setAdapter(pinThemeAdapter);
        pinThemeAdapter.setThemes(ThemeSettings.getInstance().getPinThemes());

        patternThemeAdapter = new ThemeAdapter(context, 1, ThemeAdapter.FROM_SETTINGS);
        patternThemeAdapter.setListener(this);
        patternRecyclerView.setAdapter(patternThemeAdapter);
        patternThemeAdapter.setThemes(ThemeSettings.getInstance().getPatternThemes());

        // Linked last, after initView has already given the pager its adapter.
        tabStrip.setViewPager(themeViewPager);
    }

    /**
     * 刷新 RecyclerView 中所有视图的内部状态。
     */
    private void refreshChildHolders(RecyclerView recyclerView) {
        // Only attached children are walked, so items off screen are rebound normally when they
        // scroll into view.
        if (recyclerView == null) {
            return;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child == null) {
                continue;
            }
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(child);
            if (viewHolder instanceof ThemeAdapter.ThemeViewHolder) {
                ((ThemeAdapter.ThemeViewHolder) viewHolder).refreshItem();
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Both grids are refreshed whichever one was clicked; view and position are not used.
        refreshChildHolders(pinRecyclerView);
        refreshChildHolders(patternRecyclerView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_theme;
    }

    @Override
    protected void initView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        pinRecyclerView = new RecyclerView(context);
        // The spacing is 2 dp converted to pixels for the screen density.
        pinRecyclerView.addItemDecoration(new GridSpacingDecoration(DensityUtils.dpToPx(context, 2.0f)));
        GridLayoutManager pinLayoutManager = new GridLayoutManager(context, 3);
        pinRecyclerView.setLayoutManager(pinLayoutManager);

        patternRecyclerView = new RecyclerView(context);
        patternRecyclerView.addItemDecoration(new GridSpacingDecoration(DensityUtils.dpToPx(context, 2.0f)));
        GridLayoutManager patternLayoutManager = new GridLayoutManager(context, 3);
        patternRecyclerView.setLayoutManager(patternLayoutManager);

        themeViewPager = rootView.findViewById(R.id.theme_vp);
        tabStrip = rootView.findViewById(R.id.main_tab_title);

        // The list order sets the page order, pin first and pattern second, matching the order of
        // the titles.
        List<RecyclerView> recyclerViews = new ArrayList<>();
        recyclerViews.add(pinRecyclerView);
        recyclerViews.add(patternRecyclerView);

        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.theme_pin));
        titles.add(getString(R.string.theme_pattern));

        TabPagerAdapter themePagerAdapter = new TabPagerAdapter(recyclerViews, titles);
        themeViewPager.setAdapter(themePagerAdapter);

        setupAdapters();
    }

    /**
     * Delivered on the main thread because setThemes updates adapters that are bound to views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ThemeChangedEvent event) {
        pinThemeAdapter.setThemes(ThemeSettings.getInstance().getPinThemes());
        patternThemeAdapter.setThemes(ThemeSettings.getInstance().getPatternThemes());
    }
}
