/*
 * Formats millisecond timestamps and durations as text, using the device's default locale for
 * dates.
 */
package app.gallery.ops;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String format(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm");
    }

    /** "MM:SS", or "H:MM:SS" from one hour. */
    public static String formatDuration(long ms) {
        // Milliseconds are truncated to whole seconds, so 65999 ms shows as "01:05".
        return android.text.format.DateUtils.formatElapsedTime(ms / 1000);
    }
}
