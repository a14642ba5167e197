/*
 * Home screen with a tab bar over a view pager of six pages: five CategoryFragment lists and one
 * AdvancedFragment. It also shows counters for hidden notifications and intruder records, plus
 * buttons for search and the intruder screen. tabCategories maps tab position to category number,
 * and both the tabs and the pages are built from it in the same order, so tab i and page i always
 * match. As an AppManager listener it reloads every page when apps load or change. A page switch
 * clears AppManager's selection and reloads that page. EventBus subscriber methods and onResume
 * refresh the counters, and refreshCurrentTab finishes a pending lock on the visible page.
 */
package app.lock.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.lock.activity.AnonymousAccessActivity;
import com.prisario.lock.activity.NotificationActivity;
import com.prisario.lock.activity.SearchActivity;
import com.prisario.lock.view.CustomViewPager;

import app.lock.guard.AppManager;
import app.lock.guard.AppStartHelper;
import guard.IntruderRecordStore;
import app.lock.prefs.AppLockerPreferences;
import app.lock.prefs.AppUtils;
import app.lock.prefs.ModeUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.lock.device.CameraSupport;

import notification.NotificationStore;

import style.TabStyler;

import adapter.AppTabAdapter;

import util.ListUtil;

import base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import event.IntruderEvent;
import event.NotificationEvent;

import tool.app.safe.applocker.R;

public class MainFragment extends BaseFragment implements View.OnClickListener, AppManager.Listener {
    private TextView notificationOff;
    private TextView notificationValue;
    private TextView intruderOff;
    private TextView intruderValue;
    private TabLayout tabLayout;
    private TabLayout.TabLayoutOnPageChangeListener pageChangeListener;
    private TabLayout.ViewPagerOnTabSelectedListener tabSelectedListener;
    private CustomViewPager viewPager;
    private AppTabAdapter pagerAdapter;
    private RelativeLayout loadView;
    /**
     * Position-to-category map. For example, position 3 holds 6, the advanced page, and position 4
     * holds 1, system apps.
     */
    public List<Integer> tabCategories = new ArrayList<>();

    /**
     * The custom tab view repeats the title that is also set as the tab's text.
     */
    private View createTabView(int category) {
        View root = View.inflate(this.activity, R.layout.item_fragment_app_tab_layout, null);
        ((TextView) root.findViewById(R.id.title)).setText(getTabTitle(category));
        return root;
    }

    /**
     * Takes a category number, not a tab position. Category 0 and unknown values fall to "all".
     */
    private int getTabTitle(int category) {
        switch (category) {
            case 1:
                return R.string.system_app;
            case 2:
                // Category 2's title depends on the mode reported by ModeUtils.
                return ModeUtils.isModeOne() ? R.string.hot : R.string.recommend_app;
            case 3:
                return R.string.social_app;
            case 4:
                return R.string.player;
            case 5:
                return R.string.payment;
            case 6:
                return R.string.advanced;
            case 7:
                return R.string.games;
            default:
                return R.string.all;
        }
    }

    private void refreshTab(int tabIndex) {
        if (this.viewPager != null && this.pagerAdapter != null) {
            // A page the pager has not created yet gives null and is skipped; that page fills
            // itself in its own initView.
            Fragment tabFragment = getTabFragment(tabIndex);
            if (tabFragment instanceof CategoryFragment) {
                ((CategoryFragment) tabFragment).loadCategory(this.tabCategories.get(tabIndex).intValue());
            } else if (tabFragment instanceof AdvancedFragment) {
                ((AdvancedFragment) tabFragment).reloadItems();
            }
        }
    }

    private void refreshIntruderStatus() {
        if (this.intruderOff != null && this.intruderValue != null) {
            // The counter shows only when the preference is on and the camera is supported;
            // otherwise the "off" label shows. The number is the count of stored intruder records.
            boolean isEnable = AppLockerPreferences.getInstance().getBoolean("save_anonymous_status", false) && CameraSupport.isSupported(this.activity);
            this.intruderOff.setVisibility(isEnable ? View.GONE : View.VISIBLE);
            this.intruderValue.setVisibility(isEnable ? View.VISIBLE : View.GONE);
            this.intruderValue.setText(String.valueOf(ListUtil.size(IntruderRecordStore.getInstance().getRecords())));
        }
    }

    private void refreshNotificationStatus() {
        if (this.notificationOff != null && this.notificationValue != null) {
            // The counter shows only when hiding is enabled and the notification listener is
            // allowed. The number is the size of the stored notification list.
            boolean isEnable = AppLockerPreferences.getInstance().isHideNotificationEnable() && AppUtils.isNotificationListenerEnabled(this.activity);
            this.notificationOff.setVisibility(isEnable ? View.GONE : View.VISIBLE);
            this.notificationValue.setVisibility(isEnable ? View.VISIBLE : View.GONE);
            this.notificationValue.setText(String.valueOf(ListUtil.size(NotificationStore.notificationList)));
        }
    }

    @Override
    public void onAppsUpdated() {
        if (this.pagerAdapter != null) {
            // Every page is reloaded, not only the visible one, because app changes affect all
            // lists.
            for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                refreshTab(i);
            }
        }
    }

    @Override
    public void onAppsLoaded() {
        if (this.loadView != null) {
            // The loading overlay is hidden once the apps have loaded.
            this.loadView.setVisibility(View.GONE);
        }
        if (this.pagerAdapter != null) {
            for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                refreshTab(i);
            }
        }
    }

    @Override
    public void onAppsCleared() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        AppManager.getInstance().loadApps();
        View searchView = view.findViewById(R.id.search_iv_id);
        searchView.setVisibility(View.VISIBLE);
        searchView.setOnClickListener(this);
        View anonymousAccessView = view.findViewById(R.id.anonymous_access_iv);
        anonymousAccessView.setVisibility(View.VISIBLE);
        anonymousAccessView.setOnClickListener(this);
        view.findViewById(R.id.notification_layout).setOnClickListener(this);
        view.findViewById(R.id.intruder_layout).setOnClickListener(this);
        this.notificationOff = view.findViewById(R.id.notification_off);
        this.notificationValue = view.findViewById(R.id.notification_value);
        this.intruderOff = view.findViewById(R.id.intruder_off);
        this.intruderValue = view.findViewById(R.id.intruder_value);
        this.loadView = view.findViewById(R.id.load_view_id);
        this.viewPager = view.findViewById(R.id.app_info_view_pager);
        // Clearing the list and the tabs stops them piling up when the view is built again.
        this.tabCategories.clear();
        this.tabCategories.add(0);
        this.tabCategories.add(Integer.valueOf(2));
        this.tabCategories.add(Integer.valueOf(3));
        this.tabCategories.add(Integer.valueOf(6));
        this.tabCategories.add(Integer.valueOf(1));
        this.tabCategories.add(Integer.valueOf(7));
        this.tabLayout = view.findViewById(R.id.tab_layout);
        this.tabLayout.removeAllTabs();
        for (int i = 0; i < ListUtil.size(this.tabCategories); i++) {
            TabLayout.Tab newTab = this.tabLayout.newTab();
            int intValue = this.tabCategories.get(i);
            newTab.setText(getTabTitle(intValue));
            newTab.setCustomView(createTabView(intValue));
            this.tabLayout.addTab(newTab);
        }
        // These two listeners keep the pager and the tabs in step both ways. They are stored in
        // fields so onDestroyView can remove them.
        this.pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout);
        this.viewPager.addOnPageChangeListener(this.pageChangeListener);
        this.tabSelectedListener = new TabLayout.ViewPagerOnTabSelectedListener(this.viewPager);
        this.tabLayout.addOnTabSelectedListener(this.tabSelectedListener);
        List<BaseFragment> arrayList = new ArrayList<>();
        // Category 6 is the advanced tab, every other one lists apps
        for (Integer num : this.tabCategories) {
            if (6 == num.intValue()) {
                arrayList.add(new AdvancedFragment());
            } else {
                arrayList.add(new CategoryFragment(num.intValue()));
            }
        }
        this.pagerAdapter = new AppTabAdapter(getChildFragmentManager(), arrayList);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int i, float f, int i2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Clears any pending selection so it cannot be locked later from another page.
                AppManager.getInstance().resetSelection();
                MainFragment.this.refreshTab(position);
            }
        });
        AppManager.getInstance().addListener(this);
        // loadApps ran before this fragment became a listener, so if apps are already present the
        // load callback may never come. The overlay is hidden and the first page is loaded here
        // instead.
        if (ListUtil.size(AppManager.getInstance().getAllApps()) != 0) {
            this.loadView.setVisibility(View.GONE);
            refreshTab(0);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.search_iv_id) {
            // Both the pending selection and any selection in progress are dropped before leaving
            // for search.
            AppManager.getInstance().resetSelection();
            AppManager.getInstance().cancelSelection();
            startActivity(new Intent(this.activity, SearchActivity.class));
            return;
        }
        if (id == R.id.notification_layout) {
            NotificationActivity.start(this.activity);
            return;
        }
        if (id == R.id.anonymous_access_iv || id == R.id.intruder_layout) {
            // The intruder screen is opened through runWithVerification, which is given its start
            // as the action.
            AppStartHelper.runWithVerification(this.activity, new Runnable() {
                @Override
                public void run() {
                    AnonymousAccessActivity.start(MainFragment.this.activity, false);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        if (this.pageChangeListener != null) {
            this.viewPager.removeOnPageChangeListener(this.pageChangeListener);
        }
        if (this.tabSelectedListener != null) {
            this.tabLayout.removeOnTabSelectedListener(this.tabSelectedListener);
        }
        // Unregisters from the AppManager singleton, so app updates stop reaching this fragment's
        // views once they are destroyed.
        AppManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntruderEvent event) {
        refreshIntruderStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationEvent event) {
        refreshNotificationStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshNotificationStatus();
        refreshIntruderStatus();
        TabStyler.apply(this.tabLayout);
    }

    public Fragment getTabFragment(int position) {
        // Pages are found by the tag pagerAdapter builds from the pager's id and the position; the
        // result is null when no such fragment exists.
        return getChildFragmentManager().findFragmentByTag(this.pagerAdapter.getFragmentTag(this.viewPager.getId(), position));
    }

    public void refreshCurrentTab() {
        // Acts only on the visible page, where the permission flow was started.
        Fragment tabFragment = getTabFragment(this.viewPager.getCurrentItem());
        if (tabFragment instanceof CategoryFragment) {
            ((CategoryFragment) tabFragment).refreshSelectedApp();
        } else if (tabFragment instanceof AdvancedFragment) {
            ((AdvancedFragment) tabFragment).refreshPendingItem();
        }
    }
}
