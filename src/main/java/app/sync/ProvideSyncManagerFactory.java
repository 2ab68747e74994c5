package app.sync;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/** Dagger factory of the application-wide SyncManager, which is the class's own process singleton. */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ProvideSyncManagerFactory implements Factory<SyncManager> {
    @Override
    public SyncManager get() {
        return provide();
    }

    public static SyncManager provide() {
        return SyncManager.getInstance();
    }
}
