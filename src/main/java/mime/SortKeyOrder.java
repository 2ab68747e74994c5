/*
 * Raw Comparator that casts both arguments to DialogUtils.NamedEntity and delegates to
 * DialogUtils.compareNamesAscending; the int constructor ignores its argument.
 */
package mime;

import java.util.Comparator;

public final class SortKeyOrder implements Comparator {
    public SortKeyOrder() {}

    @Override
    public final int compare(Object o1, Object o2) {
        return DialogUtils.compareNamesAscending((DialogUtils.NamedEntity) o1, (DialogUtils.NamedEntity) o2);
    }

    public SortKeyOrder(int i) {}
}
