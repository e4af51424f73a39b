package tv.athena.util;

import java.util.Collection;

/** Stand-in for the maker's utilities (tv.athena.util.FP): null-safe size and emptiness checks. */
public final class FP {

    private FP() {
    }

    public static boolean empty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> items) {
        return items == null || items.isEmpty();
    }

    public static int size(Collection<?> items) {
        return items == null ? 0 : items.size();
    }
}
