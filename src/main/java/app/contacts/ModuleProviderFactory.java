/*
 * Dagger factory for ModuleLastSyncDao. create wraps an AppModule, and get delegates to the static
 * provideSettings, which returns ModuleLastSyncDao.INSTANCE.
 * Preconditions.checkNotNullFromProvides throws NullPointerException if that field is null, so get
 * never returns null.
 */
package app.contacts;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@dagger.internal.QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class ModuleProviderFactory implements Factory {
  public final AppModule module;

  public ModuleProviderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ModuleLastSyncDao get() {
    return provideSettings(module);
  }

  public static ModuleProviderFactory create(AppModule module) {
    return new ModuleProviderFactory(module);
  }

  /**
   * Always returns the shared ModuleLastSyncDao.INSTANCE; the module argument is never read.
   */
  public static ModuleLastSyncDao provideSettings(AppModule instance) {
    ModuleLastSyncDao settings = ModuleLastSyncDao.INSTANCE;
    Preconditions.checkNotNullFromProvides(settings);
    return settings;
  }
}
