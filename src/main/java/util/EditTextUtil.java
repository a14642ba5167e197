/*
 * Helpers for EditText input: adding a length filter and reading the text, trimmed if asked.
 */
package util;

import android.text.InputFilter;
import android.widget.EditText;

import java.util.Arrays;

public class EditTextUtil {

    /** Adds a length limit, keeping the field's other input filters. */
    public static void setMaxLength(EditText editText, int maxLength) {
        InputFilter[] old = editText.getFilters();
        // The new array is one entry longer, with the limit placed last. Calling this twice adds
        // two limits, and the shorter one wins.
        InputFilter[] filters = Arrays.copyOf(old, old.length + 1);
        filters[old.length] = new InputFilter.LengthFilter(maxLength);
        editText.setFilters(filters);
    }

    public static String getTrimmedText(EditText editText, boolean trim) {
        String text = editText.getText().toString();
        return trim ? text.trim() : text;
    }
}
