/*
 * Dagger factory for ListenerHub that keeps no scope. Each of get, create and newUnit constructs a
 * fresh hub. The factory itself is a single shared instance, reached through getInstance.
 */
package dashboard.listeners;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
public final class InstanceFactory implements Factory<ListenerHub> {
    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and the JVM's
     * class initialization makes that thread-safe.
     */
    public static final class InstanceHolder {
        public static final InstanceFactory INSTANCE;

        static {
            INSTANCE = new InstanceFactory(0);
        }
    }

    public InstanceFactory() {
    }

    public static InstanceFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static ListenerHub newUnit() {
        return new ListenerHub();
    }

    public ListenerHub create() {
        return new ListenerHub();
    }

    /**
     * Every get returns a new ListenerHub; only the factory itself is shared.
     */
    @Override
    public ListenerHub get() {
        return InstanceFactory.newUnit();
    }

    public InstanceFactory(int i) {
    }
}
