package app.contacts;

import app.store.DomainStore;

import u10.e_2;
import u10.h_2;
import u10.x_2;

@e_2
@u10.w_2
@x_2("javax.inject.Singleton")
public final class DomainStoreFactory implements h_2 {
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
