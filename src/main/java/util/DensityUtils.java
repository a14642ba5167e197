/*
 * Converts dp and sp to pixels. dpToPx adds 0.5 before truncating, so 3 dp at density 1.5 gives 5,
 * while spToPx keeps the fraction.
 */
package util;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
