package skin;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import style.PatternStyle;
import style.StyleItem;

/**
 * Pattern grid of a theme skin: the skin's colour draws the dots and texts, its brightness picks
 * light or dark texts.
 */
public class SkinPatternStyle extends PatternStyle {
    private final StyleItem item;

    public SkinPatternStyle(Context context, StyleItem item) {
        super(context);
        this.item = item;
    }

    @Override
    public int getDotColor() {
        // An empty colour keeps the base dot colour, 0xccffffff.
        return TextUtils.isEmpty(item.getColor()) ? super.getDotColor() : Color.parseColor(item.getColor());
    }

    @Override
    public int getTextColor() {
        // 0 means unset, so LockView picks the text colour from the theme name.
        return TextUtils.isEmpty(item.getColor()) ? 0 : Color.parseColor(item.getColor());
    }

    @Override
    public String getThemeName() {
        // Any value other than "light", including null, gives "dark".
        return "light".equals(item.getBrightness()) ? "light" : "dark";
    }
}
