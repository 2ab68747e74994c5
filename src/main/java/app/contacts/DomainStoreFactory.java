/*
 * Dagger Factory that supplies a DomainStore by calling AppModule.domainStore on the module given
 * at construction. get() and the static provideDomainStore follow that same path; create builds
 * the factory, and this class caches nothing.
 */
package app.contacts;

import app.store.DomainStore;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@dagger.internal.QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class DomainStoreFactory implements Factory {
    public final AppModule module;

    public DomainStoreFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public DomainStore get() {
        return provideDomainStore(this.module);
    }

    public static DomainStore provideDomainStore(AppModule instance) {
        return instance.domainStore();
    }

    public static DomainStoreFactory create(AppModule instance) {
        return new DomainStoreFactory(instance);
    }
}
