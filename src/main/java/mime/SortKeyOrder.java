package mime;

import java.util.Comparator;

/**
 * Raw Comparator: both arguments are cast to DialogUtils.NamedEntity.
 */
public final class SortKeyOrder implements Comparator {
    public SortKeyOrder() {}

    @Override
    public final int compare(Object obj, Object obj2) {
        return DialogUtils.compareNamesAscending((DialogUtils.NamedEntity) obj, (DialogUtils.NamedEntity) obj2);
    }

    public SortKeyOrder(int i) {}
}
