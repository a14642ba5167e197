package common;

import android.view.View;

public class MeasureUtils {

    public static int toMeasureSpec(int size, int mode) {
        return View.MeasureSpec.makeMeasureSpec(size, mode);
    }
}
