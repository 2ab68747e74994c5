/*
 * Raw Comparator that casts both arguments to PhoneNumber and returns
 * DialogUtils.comparePhoneNumbers for them; any other argument type throws ClassCastException.
 */
package mime;

import java.util.Comparator;

import app.chat.model.PhoneNumber;

public final class MediaFileOrder implements Comparator {
    public MediaFileOrder() {}

    @Override
    public final int compare(Object o1, Object o2) {
        return DialogUtils.comparePhoneNumbers((PhoneNumber) o1, (PhoneNumber) o2);
    }

    public MediaFileOrder(int i) {}
}
