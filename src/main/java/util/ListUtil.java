/*
 * List helpers that accept null.
 */
package util;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

public class ListUtil {

    /** Null-safe size: null gives 0. */
    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static <T> void removeIf(List<T> list, Predicate<T> filter) {
        if (list == null) return;
        for (Iterator<T> it = list.iterator(); it.hasNext(); ) {
            // Removing through the iterator avoids a ConcurrentModificationException. A null list
            // is skipped, but the list must support remove.
            if (filter.test(it.next())) it.remove();
        }
    }
}
