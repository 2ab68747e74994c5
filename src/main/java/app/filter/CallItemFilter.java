package app.filter;

import java.util.function.Predicate;

/**
 * Keeps the phone numbers of call log entries that have one (not null, not blank). The int
 * constructor ignores its argument.
 */
public final class CallItemFilter implements Predicate<String> {
    public CallItemFilter() {
    }

    public CallItemFilter(int variant) {
    }

    @Override
    public boolean test(String phoneNumber) {
        return phoneNumber != null && !phoneNumber.isBlank();
    }
}
