package app.gallery.ops;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;

import util.StatusBarHelper;

public class StatusBarStyles {

    /**
     * Applies the status bar colour and icon mode of the activity's theme. Takes Activity rather
     * than gallery BaseActivity (the only caller, DialogStyle, passes one).
     */
    public static void apply(Activity activity) {
        // The indices passed to a.getColor and a.getBoolean follow this array's order: 0 is the
        // colour, 1 the light-icon flag.
        TypedArray a = activity.obtainStyledAttributes(
                new int[]{android.R.attr.statusBarColor, android.R.attr.windowLightStatusBar});
        // A theme without these attributes gives black with light icons off.
        int color = a.getColor(0, Color.BLACK);
        boolean light = a.getBoolean(1, false);
        // Both values have been read before the array is released.
        a.recycle();
        StatusBarHelper.setStatusBarColor(activity, color, light);
    }
}
