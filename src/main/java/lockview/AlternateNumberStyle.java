package lockview;

import android.content.Context;
import android.graphics.drawable.Drawable;

import style.NumberStyle;
import tool.app.safe.applocker.R;

/**
 * The second built-in PIN keypad: bare digits that take the presses, delete in the hint slot and
 * lines under the indicators.
 */
public class AlternateNumberStyle extends NumberStyle {

    public AlternateNumberStyle(Context context) {
        super(context);
    }

    @Override
    public String getClickMode() {
        // "image" makes the bare digits take the presses.
        return "image";
    }

    @Override
    public Drawable getDigitBackground() {
        // No background, so the digits stay bare.
        return null;
    }

    @Override
    public Drawable getHintDrawable() {
        // The hint slot shows the delete drawable.
        return getDeleteDrawable();
    }

    @Override
    public Drawable getIndicatorLineDrawable() {
        // Drawn as the line under each indicator.
        return context.getDrawable(R.drawable.lock_dot_line);
    }
}
