/*
 * Dagger Factory that supplies a CallLogRepository by calling AppModule.callLogRepository on the
 * module given at construction. get() and the static provideCallLogRepository follow that same
 * path, create is the static way to build the factory, and this class keeps no cached instance.
 */
package app.contacts;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@dagger.internal.QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class CallLogRepositoryFactory implements Factory {
    public final AppModule module;

    public CallLogRepositoryFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public CallLogRepository get() {
        return provideCallLogRepository(this.module);
    }

    public static CallLogRepository provideCallLogRepository(AppModule instance) {
        return instance.callLogRepository();
    }

    public static CallLogRepositoryFactory create(AppModule instance) {
        return new CallLogRepositoryFactory(instance);
    }
}
