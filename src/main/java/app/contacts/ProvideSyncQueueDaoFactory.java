package app.contacts;

import app.contacts2.CursorMapper;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/** Dagger factory of the CursorMapper that the database module hands out; it is the class's process singleton. */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ProvideSyncQueueDaoFactory implements Factory<CursorMapper> {
    private final AppModule module;

    public ProvideSyncQueueDaoFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public CursorMapper get() {
        return provide(module);
    }

    public static CursorMapper provide(AppModule instance) {
        return CursorMapper.getInstance();
    }
}
