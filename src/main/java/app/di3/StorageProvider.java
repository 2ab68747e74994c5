/*
 * Makes QrCodeWriterProvider injectable by returning its static INSTANCE field. get() and
 * provideStorage() both yield that same value under singleton scope.
 */
package app.di3;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import mime.QrCodeWriterProvider;

/**
 * Dagger factory exposing the QrCodeWriterProvider singleton. It is stateless, so create() shares one
 * instance.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class StorageProvider implements Factory<QrCodeWriterProvider> {
  public StorageProvider() {
  }

  @Override
  public QrCodeWriterProvider get() {
    return provideStorage();
  }

  public static StorageProvider create() {
    return InstanceHolder.INSTANCE;
  }

  public static QrCodeWriterProvider provideStorage() {
    // If INSTANCE is null, checkNotNullFromProvides throws NullPointerException, so the failure
    // shows up at injection rather than at first use.
    return Preconditions.checkNotNullFromProvides(QrCodeWriterProvider.INSTANCE);
  }

  public static final class InstanceHolder {
    public static final StorageProvider INSTANCE = new StorageProvider();
  }
}
