package reportproblem;

import u10.e_2;
import u10.h_2;
import u10.x_2;

@e_2
@u10.w_2("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@x_2
public final class BooleanFlagProvider implements h_2 {

    public BooleanFlagProvider() {}

    public static BooleanFlagProvider instance() {
        return Holder.INSTANCE;
    }

    public static boolean isEnabled() {
        return true;
    }

    public Boolean getBoolean() {
        return Boolean.TRUE;
    }

    /**
     * Always returns TRUE, as do getBoolean and isEnabled.
     */
    @Override
    public Object get() {
        return Boolean.TRUE;
    }

    public BooleanFlagProvider(int i) {}

    /**
     * INSTANCE is created when instance() first loads Holder, and the JVM initializes it only
     * once.
     */
    public static final class Holder {

        public static final BooleanFlagProvider INSTANCE = new BooleanFlagProvider(0);
    }
}
