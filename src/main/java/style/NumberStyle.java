package style;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import tool.app.safe.applocker.R;

/**
 * Skin of the PIN keypad (NumberLockView) and its digit indicators (NumberPasswordView). The
 * defaults here are the plain built-in look: digits drawn as text on round key backgrounds.
 */
public abstract class NumberStyle extends PasswordStyle {
    protected final Context context;

    protected NumberStyle(Context context) {
        this.context = context;
    }

    public int getLayoutId() {
        return R.layout.number_keypad;
    }

    public Drawable getDeleteDrawable() {
        return context.getDrawable(R.drawable.lock_number_delete);
    }

    /** null shows the hint text instead of an image. */
    public Drawable getHintDrawable() {
        return null;
    }

    /** -1 = no tint. */
    public int getNumberColor() {
        // Subclasses return -1 to leave the digit images untinted.
        return -1;
    }

    /** "alpha"/"image": the digit images take the presses; "background": the key backgrounds. */
    public String getClickMode() {
        // Any value not listed makes the key backgrounds take the presses.
        return "background";
    }

    public Drawable getDigitBackground() {
        return context.getDrawable(R.drawable.lock_number_key_bg);
    }

    public Drawable getDigitDrawable(int digit) {
        // 0 from getTextColor means unset, so the digits fall back to opaque white.
        int color = getTextColor() != 0 ? getTextColor() : 0xffffffff;
        return new DigitDrawable(String.valueOf(digit), color,
                context.getResources().getDisplayMetrics().density);
    }

    /** null hides the lines under the indicators. */
    public Drawable getIndicatorLineDrawable() {
        return null;
    }

    public Drawable getFilledIndicatorDrawable() {
        return context.getDrawable(R.drawable.lock_dot_filled);
    }

    public Drawable getEmptyIndicatorDrawable() {
        return context.getDrawable(R.drawable.lock_dot_empty);
    }

    /** A digit drawn as text, centred in its bounds. */
    private static class DigitDrawable extends Drawable {
        private final String text;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int size;

        DigitDrawable(String text, int color, float density) {
            this.text = text;
            // The drawable is 64 dp square with 28 dp text. At density 2.0 that is 128 px with 56
            // px text.
            size = (int) (64 * density);
            paint.setColor(color);
            paint.setTextSize(28 * density);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            // ascent is negative, so subtracting half of descent + ascent moves the baseline down
            // to centre the glyph. For example, ascent -26 and descent 7 give a baseline 9.5 px
            // below the centre.
            float y = getBounds().exactCenterY() - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text, getBounds().exactCenterX(), y, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Only the glyph pixels are painted, so the rest stays transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
