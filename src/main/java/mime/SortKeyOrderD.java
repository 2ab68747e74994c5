package mime;

import java.util.Comparator;

/**
 * Raw Comparator: both arguments are cast to DialogUtils.NamedEntity.
 */
public final class SortKeyOrderD implements Comparator {
    public SortKeyOrderD() {}

    @Override
    public final int compare(Object obj, Object obj2) {
        return DialogUtils.compareNamesByLength((DialogUtils.NamedEntity) obj, (DialogUtils.NamedEntity) obj2);
    }

    public SortKeyOrderD(int i) {}
}
