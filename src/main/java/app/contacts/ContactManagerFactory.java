/*
 * Supplies an ItemGateway by calling provideItemGateway on the AppModule passed to its
 * constructor. provide, get and createManager all reach that method, while create just builds a
 * factory around a module. The scope metadata names javax.inject.Singleton.
 */
package app.contacts;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class ContactManagerFactory implements Factory {
    public final AppModule factory;

    public ContactManagerFactory(AppModule factory) {
        this.factory = factory;
    }

    public ItemGateway provide() {
        return createManager(factory);
    }

    public static ContactManagerFactory create(AppModule module) {
        return new ContactManagerFactory(module);
    }

    public static ItemGateway createManager(AppModule instance) {
        return instance.provideItemGateway();
    }

    @Override
    public Object get() {
        return factory.provideItemGateway();
    }
}
