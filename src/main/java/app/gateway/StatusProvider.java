/*
 * Dagger factory for CoreProvider that returns the static CoreProvider.INSTANCE instead of
 * building one. If that field is unset, provideStatus throws a NullPointerException from
 * checkNotNullFromProvides before injection gets the value. create() returns the one holder
 * instance.
 */
package app.gateway;

import app.call2.CoreProvider;

@dagger.internal.DaggerGenerated
@dagger.internal.QualifierMetadata
@dagger.internal.ScopeMetadata("javax.inject.Singleton")
public final class StatusProvider implements dagger.internal.Factory<CoreProvider> {

    public static StatusProvider create() {
        return InstanceHolder.INSTANCE;
    }

    public static CoreProvider provideStatus(){
        CoreProvider status = CoreProvider.INSTANCE;
        // rejects a null value from the provider
        dagger.internal.Preconditions.checkNotNullFromProvides(status);
        return status;
    }

    @Override
    public CoreProvider get() {
        return provideStatus();
    }

    public static final class InstanceHolder {
        public static final StatusProvider INSTANCE = new StatusProvider();
    }

}
