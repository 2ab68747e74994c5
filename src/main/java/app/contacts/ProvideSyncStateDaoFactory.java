package app.contacts;

import app.core.CoreDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/** Dagger factory of the CoreDao that the database module hands out; it is the class's process singleton. */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ProvideSyncStateDaoFactory implements Factory<CoreDao> {
    private final AppModule module;

    public ProvideSyncStateDaoFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public CoreDao get() {
        return provide(module);
    }

    public static CoreDao provide(AppModule instance) {
        return CoreDao.getInstance();
    }
}
