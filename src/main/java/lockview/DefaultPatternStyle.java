package lockview;

import android.content.Context;

import style.PatternStyle;

/**
 * The built-in pattern grid: dots with a ring at the touch radius.
 */
public class DefaultPatternStyle extends PatternStyle {

    /**
     * Adds nothing; all grid drawing comes from PatternStyle.
     */
    public DefaultPatternStyle(Context context) {
        super(context);
    }
}
