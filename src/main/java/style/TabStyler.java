package style;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import tool.app.safe.applocker.R;

/**
 * Styles the lock home's category tabs: the selected tab's title in the accent colour, the others
 * in the secondary text colour.
 */
public class TabStyler {

    /**
     * A null tab layout does nothing.
     */
    public static void apply(TabLayout tabLayout) {
        if (tabLayout == null) {
            return;
        }
        int selected = tabLayout.getContext().getResources().getColor(R.color.tab_title_selected);
        int normal = tabLayout.getContext().getResources().getColor(R.color.tab_title_normal);
        tabLayout.setSelectedTabIndicatorColor(selected);
        tabLayout.setTabTextColors(normal, selected);
        // The tab marks its custom view selected, so the title follows through the state list.
        ColorStateList colors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{selected, normal});
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Tabs without a custom view are left to setTabTextColors.
            View custom = tab == null ? null : tab.getCustomView();
            // The title view found by R.id.title must be a TextView, or the cast throws.
            TextView title = custom == null ? null : (TextView) custom.findViewById(R.id.title);
            if (title != null) {
                title.setTextColor(colors);
            }
        }
    }
}
