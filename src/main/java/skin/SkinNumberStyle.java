package skin;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import style.NumberStyle;
import style.StyleItem;

/**
 * PIN keypad of a theme skin: the skin's colour tints the digits and texts, its brightness picks
 * light or dark texts.
 */
public class SkinNumberStyle extends NumberStyle {
    private final StyleItem item;

    public SkinNumberStyle(Context context, StyleItem item) {
        super(context);
        this.item = item;
    }

    @Override
    public int getNumberColor() {
        // An empty colour returns -1, the base class's "no tint". A malformed string makes
        // Color.parseColor throw IllegalArgumentException.
        return TextUtils.isEmpty(item.getColor()) ? -1 : Color.parseColor(item.getColor());
    }

    @Override
    public int getTextColor() {
        // 0 means unset in PasswordStyle, so a colour that parses to 0 also reads as unset.
        return TextUtils.isEmpty(item.getColor()) ? 0 : Color.parseColor(item.getColor());
    }

    @Override
    public String getThemeName() {
        // Any value other than "light", including null, gives "dark".
        return "light".equals(item.getBrightness()) ? "light" : "dark";
    }
}
