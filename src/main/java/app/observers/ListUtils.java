package app.observers;

import java.util.ArrayList;
import java.util.List;

/** Small list helpers of the listener registries. */
public final class ListUtils {
    private ListUtils() {
    }

    /** A new, empty list that a registry may lock on and change. */
    public static <T> List<T> newList() {
        return new ArrayList<>();
    }

    /** Both lists hold as many items (two null lists count as the same). */
    public static boolean isSameSize(List<?> a, List<?> b) {
        return (a == null ? 0 : a.size()) == (b == null ? 0 : b.size());
    }
}
