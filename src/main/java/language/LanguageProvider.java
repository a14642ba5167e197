/*
 * Lists a fixed set of subtitle languages and stores the user's choice as a comma-joined string of
 * codes in its own preferences file. Reading the choice maps the saved codes back to Language
 * objects through the fixed table, so a saved code that is not in the table is dropped.
 */
package language;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lb.country.Language;

import java.util.ArrayList;
import java.util.List;

import util.AppContext;

/**
 * The subtitle languages offered, and the ones the user picked (saved as codes; English by
 * default).
 */
public class LanguageProvider {
    private static final String PREFS = "subtitle_languages";
    private static final String KEY = "selected";
    /**
     * Each row is a code followed by a display name, and the row order sets the order of both
     * lists handed out.
     */
    private static final String[][] LANGUAGES = {
            {"eng", "English"}, {"chi", "Chinese (simplified)"}, {"zht", "Chinese (traditional)"},
            {"spa", "Spanish"}, {"por", "Portuguese"}, {"pob", "Portuguese (Brazil)"}, {"fre", "French"},
            {"ger", "German"}, {"ita", "Italian"}, {"rus", "Russian"}, {"ara", "Arabic"}, {"hin", "Hindi"},
            {"jpn", "Japanese"}, {"kor", "Korean"}, {"tur", "Turkish"}, {"vie", "Vietnamese"},
            {"tha", "Thai"}, {"ind", "Indonesian"}, {"dut", "Dutch"}, {"pol", "Polish"}};

    public static List<Language> getAllLanguages() {
        List<Language> list = new ArrayList<>();
        for (String[] language : LANGUAGES) {
            list.add(new Language(language[0], language[1]));
        }
        return list;
    }

    /** A new list each call, which the caller may change. */
    public static List<Language> getSelectedLanguages() {
        // When nothing is saved, the default code gives a list holding English alone.
        String saved = prefs().getString(KEY, "eng");
        List<Language> selected = new ArrayList<>();
        // The outer loop over the table sets the result's order, so the table's order wins over
        // the saved order: a saved "fre,eng" gives English and then French.
        for (Language language : getAllLanguages()) {
            for (String code : saved.split(",")) {
                if (language.getCode().equals(code)) {
                    selected.add(language);
                }
            }
        }
        return selected;
    }

    public static void saveSelectedLanguages(List<Language> languages) {
        List<String> codes = new ArrayList<>();
        for (Language language : languages) {
            codes.add(language.getCode());
        }
        // apply updates the in-memory preferences at once and writes the file in the background.
        prefs().edit().putString(KEY, TextUtils.join(",", codes)).apply();
    }

    private static SharedPreferences prefs() {
        return AppContext.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
