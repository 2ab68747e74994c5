package app.sync;

import app.tasks.FileService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/** Dagger factory of the application-wide FileService, which is the class's own process singleton. */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ProvideFileServiceFactory implements Factory<FileService> {
    @Override
    public FileService get() {
        return provide();
    }

    public static FileService provide() {
        return FileService.getInstance();
    }
}
