/*
 * Supplies a FileDao to a Dagger graph by delegating each get() or provide() call to the held
 * AppModule's provideFileDao, storing nothing between calls.
 */
package app.contacts;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@dagger.internal.QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class FileDaoProviderFactory implements Factory {
  public final AppModule module;

  public FileDaoProviderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    return provideFileDao(module);
  }

  public FileDao provide() {
    return module.provideFileDao();
  }

  public static FileDaoProviderFactory create(AppModule module) {
    return new FileDaoProviderFactory(module);
  }

  public static FileDao provideFileDao(AppModule instance) {
    return instance.provideFileDao();
  }
}
