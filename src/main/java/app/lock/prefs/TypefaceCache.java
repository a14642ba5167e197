package app.lock.prefs;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import feedback.LanguageHelper;
import tool.app.safe.applocker.R;

/**
 * 加粗字体缓存
 */
public class TypefaceCache {
    /**
     * Double-checked lazy singleton. The volatile field makes the published instance fully visible
     * to other threads.
     */
    private static volatile TypefaceCache instance;
    private Typeface typeface;

    public static TypefaceCache getInstance() {
        if (instance == null) {
            synchronized (TypefaceCache.class) {
                if (instance == null) {
                    instance = new TypefaceCache();
                }
            }
        }
        return instance;
    }

    /**
     * 获取加粗字体
     */
    public Typeface getBoldTypeface(Context context) {
        // Compares against the two-letter language code of the current locale.
        if ("en".equals(LanguageHelper.getLocale().getLanguage())) {
            return ResourcesCompat.getFont(context, R.font.roboto_bold);
        }
        return loadBoldTypeface();
    }


    /**
     * 加载字体
     */
    public Typeface loadBoldTypeface() {
        // Loaded once and cached. Without synchronization two threads may both load, but either
        // result is usable. If the file cannot be read, the fallback is the system default bold.
        if (typeface == null) {
            try {
                typeface = Typeface.createFromFile("/system/fonts/Roboto-Bold.ttf");
            } catch (Exception e) {
                typeface = Typeface.DEFAULT_BOLD;
            }
        }
        return typeface;
    }
}
