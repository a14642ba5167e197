/*
 * Builds a two-color state list; the selected entry comes first because the empty state set
 * matches every state.
 */
package app.util;

import android.content.res.ColorStateList;

public class ColorUtils {

    public static ColorStateList createSelectorColorList(int normal, int selected) {
        return new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                new int[]{selected, normal});
    }
}
