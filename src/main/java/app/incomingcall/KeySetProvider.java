package app.incomingcall;

import u10.w_2;
import u10.x_2;

/**
 * Supplies the constant TRUE for the HiltViewModelMap key set.
 */
@u10.e_2
@w_2("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@x_2
public final class KeySetProvider
        implements u10.h_2 {
    public KeySetProvider() {
    }

    /**
     * Holder idiom: the shared instance is created on first getInstance call, and class
     * initialization makes that thread-safe.
     */
    public static final class KeySetHolder {
        public static final KeySetProvider INSTANCE = new KeySetProvider(0);
    }

    public static KeySetProvider getInstance() {
        return KeySetHolder.INSTANCE;
    }

    public static boolean isEnabled() {
        return true;
    }

    public Boolean getValue() {
        return Boolean.TRUE;
    }

    @Override
    public Object get() {
        return Boolean.TRUE;
    }

    public KeySetProvider(int i) {
    }
}
