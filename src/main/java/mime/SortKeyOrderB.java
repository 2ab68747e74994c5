/*
 * Raw Comparator that casts both arguments to DialogUtils.NamedEntity and delegates to
 * DialogUtils.compareNamesDescending; the int constructor ignores its argument.
 */
package mime;

import java.util.Comparator;

public final class SortKeyOrderB implements Comparator {
    public SortKeyOrderB() {}

    @Override
    public final int compare(Object o1, Object o2) {
        return DialogUtils.compareNamesDescending((DialogUtils.NamedEntity) o1, (DialogUtils.NamedEntity) o2);
    }

    public SortKeyOrderB(int i) {}
}
