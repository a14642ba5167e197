package style;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.android.passwordui.PatternPoint;

import tool.app.safe.applocker.R;

/**
 * Skin of the pattern grid (PatternLockView). Sizes are in grid units: a node cell is 7 units
 * wide, so a touch radius ratio of 2.5 leaves a gap between neighbouring nodes.
 */
public class PatternStyle extends PasswordStyle {
    protected final Context context;

    public PatternStyle(Context context) {
        this.context = context;
    }

    /** Side of the square pattern view in px. */
    public int getViewSize(Context context) {
        // The view is 280 dp square. At density 3.0 that is 840 px.
        return (int) (280 * context.getResources().getDisplayMetrics().density);
    }

    /** Icon over a selected node; null draws none. */
    public Drawable getSelectedDrawable() {
        return null;
    }

    /** Icon over an unselected node; null draws none. */
    public Drawable getDefaultDrawable() {
        return null;
    }

    /** The dot; a selected or wrong node (state 1/2) is drawn larger. */
    public void drawFill(Canvas canvas, Paint paint, PatternPoint point, float unit) {
        // State 0 is unselected. With unit 10 px the radius is 8 px; a selected or wrong node gets
        // 12 px.
        canvas.drawCircle(point.posX, point.posY, (point.state == 0 ? 0.8f : 1.2f) * unit, paint);
    }

    /** The ring around a node at its touch radius. */
    public void drawOutline(Canvas canvas, Paint paint, PatternPoint point, float unit) {
        // The paint style is saved and restored because the paint is shared. Without this, later
        // fills would draw as rings.
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(point.posX, point.posY, getNodeRadiusRatio() * unit, paint);
        paint.setStyle(style);
    }

    public void drawIcon(Canvas canvas, Drawable icon, PatternPoint point, float unit) {
        // A null icon draws nothing.
        if (icon == null) {
            return;
        }
        // The icon fills the ring's square. Ratio 2.5 with unit 12 px gives r = 30, so the icon is
        // 60 px.
        int r = (int) (getNodeRadiusRatio() * unit);
        icon.setBounds((int) point.posX - r, (int) point.posY - r, (int) point.posX + r, (int) point.posY + r);
        icon.draw(canvas);
    }

    public float getNodeRadiusRatio() {
        return 2.5f;
    }

    public float getArrowWidthRatio() {
        return 0.8f;
    }

    /** Colour of the unselected dots. */
    public int getDotColor() {
        return 0xccffffff;
    }

    /** Colour of the path and the selected dots. */
    public int getPathColor() {
        // The path colour comes from the app resource, not from the skin's colour.
        return context.getResources().getColor(R.color.lock_view_theme_color);
    }
}
