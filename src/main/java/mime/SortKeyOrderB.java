package mime;

import java.util.Comparator;

/**
 * Raw Comparator: both arguments are cast to DialogUtils.NamedEntity.
 */
public final class SortKeyOrderB implements Comparator {
    public SortKeyOrderB() {}

    @Override
    public final int compare(Object obj, Object obj2) {
        return DialogUtils.compareNamesDescending((DialogUtils.NamedEntity) obj, (DialogUtils.NamedEntity) obj2);
    }

    public SortKeyOrderB(int i) {}
}
