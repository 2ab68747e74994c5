/*
 * Raw Comparator that casts both arguments to DialogUtils.NamedEntity and delegates to
 * DialogUtils.compareNamesByLength; the int constructor ignores its argument.
 */
package mime;

import java.util.Comparator;

public final class SortKeyOrderD implements Comparator {
    public SortKeyOrderD() {}

    @Override
    public final int compare(Object o1, Object o2) {
        return DialogUtils.compareNamesByLength((DialogUtils.NamedEntity) o1, (DialogUtils.NamedEntity) o2);
    }

    public SortKeyOrderD(int i) {}
}
