package util;

public class StringUtils {

    /** Null-safe equality: two nulls are equal. */
    public static boolean equals(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static boolean isEmpty(String str) {
        // A whitespace-only string is not empty.
        return str == null || str.length() == 0;
    }
}
