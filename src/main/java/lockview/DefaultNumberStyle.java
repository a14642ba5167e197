package lockview;

import android.content.Context;

import style.NumberStyle;

/**
 * The built-in PIN keypad: round keys, the delete key bottom right.
 */
public class DefaultNumberStyle extends NumberStyle {

    /**
     * Adds nothing; all keypad drawing comes from NumberStyle.
     */
    public DefaultNumberStyle(Context context) {
        super(context);
    }
}
