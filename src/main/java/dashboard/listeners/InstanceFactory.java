package dashboard.listeners;

import app.inject.GeneratedCode;
import app.inject.ObjectProvider;
import app.inject.QualifierInfo;
import app.inject.ScopeInfo;

@GeneratedCode
@ScopeInfo
@QualifierInfo
public final class InstanceFactory implements ObjectProvider {
    /**
     * Holder idiom: INSTANCE is built on first use of getInstance, and JVM class initialization
     * makes that thread-safe.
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

    public static DashboardUnit newUnit() {
        return new DashboardUnit();
    }

    public DashboardUnit create() {
        return new DashboardUnit();
    }

    /**
     * Every get returns a new DashboardUnit; only the factory itself is shared.
     */
    @Override
    public Object get() {
        return InstanceFactory.newUnit();
    }

    public InstanceFactory(int i) {
    }
}
