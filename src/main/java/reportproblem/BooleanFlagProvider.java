/*
 * A Dagger factory whose get(), getBoolean() and static isEnabled() all return true and keep no
 * state. Its qualifier metadata names the Hilt view-model key set. Holder keeps one shared
 * instance, created when instance() first touches that nested class.
 */
package reportproblem;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@dagger.internal.QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class BooleanFlagProvider implements Factory {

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

    @Override
    public Object get() {
        return Boolean.TRUE;
    }

    public BooleanFlagProvider(int i) {}

    public static final class Holder {

        public static final BooleanFlagProvider INSTANCE = new BooleanFlagProvider(0);
    }
}
