/*
 * Supplies a CallDataStore by asking the AppModule it was built with to call provideCallDataStore.
 * provide, get and the static createStore all end in that call, while create only wraps a module
 * in a new factory.
 */
package app.contacts;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class CallDataFactory implements Factory {
    public final AppModule factory;

    public CallDataFactory(AppModule factory) {
        this.factory = factory;
    }

    public CallDataStore provide() {
        return createStore(factory);
    }

    public static CallDataFactory create(AppModule module) {
        return new CallDataFactory(module);
    }

    public static CallDataStore createStore(AppModule instance) {
        return instance.provideCallDataStore();
    }

    @Override
    public Object get() {
        return factory.provideCallDataStore();
    }
}
