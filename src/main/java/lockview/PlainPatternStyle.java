/*
 * Draws the pattern grid the same way as the base style, but with no outline around any point.
 */
package lockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.passwordui.PatternPoint;

import style.PatternStyle;

/**
 * The built-in pattern grid without rings: dots only.
 */
public class PlainPatternStyle extends PatternStyle {

    public PlainPatternStyle(Context context) {
        super(context);
    }

    /**
     * This override is empty, so no outline is drawn.
     */
    @Override
    public void drawOutline(Canvas canvas, Paint paint, PatternPoint point, float unit) {
    }
}
