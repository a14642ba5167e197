package pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Pinyin readings of Chinese characters, for sorting app names.
 */
public class PinyinConverter {

    /**
     * The readings of c with tone numbers (e.g. "zhong1"); a character without a reading gives
     * the character itself, so callers may always read index 0.
     */
    public static String[] toPinyinArray(char c) {
        // pinyin4j gives null for a character that has no reading; an empty array is treated the
        // same way.
        String[] result = PinyinHelper.toHanyuPinyinStringArray(c);
        return result == null || result.length == 0 ? new String[]{String.valueOf(c)} : result;
    }
}
