package app.contacts;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/** Dagger factory of the RecordGateway that the database module hands out; it is the class's process singleton. */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ProvideMessagingTemplateDaoFactory implements Factory<RecordGateway> {
    private final AppModule module;

    public ProvideMessagingTemplateDaoFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public RecordGateway get() {
        return provide(module);
    }

    public static RecordGateway provide(AppModule instance) {
        return RecordGateway.getInstance();
    }
}
