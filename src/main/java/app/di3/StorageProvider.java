package app.di3;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import mime.MimeTypes;

/**
 * Dagger factory exposing the MimeTypes singleton. It is stateless, so create() shares one
 * instance.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class StorageProvider implements Factory<MimeTypes> {
  public StorageProvider() {
  }

  @Override
  public MimeTypes get() {
    return provideStorage();
  }

  public static StorageProvider create() {
    return InstanceHolder.INSTANCE;
  }

  public static MimeTypes provideStorage() {
    // Throws a NullPointerException if INSTANCE is still null when read.
    return Preconditions.checkNotNullFromProvides(MimeTypes.INSTANCE);
  }

  public static final class InstanceHolder {
    public static final StorageProvider INSTANCE = new StorageProvider();
  }
}
