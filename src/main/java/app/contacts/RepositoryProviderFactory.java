/*
 * Dagger factory for MessageRepository. create wraps an AppModule, and each get call asks that
 * module's provideMessageRepository again. This factory caches nothing, so whether instances are
 * reused depends on AppModule.
 */
package app.contacts;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@dagger.internal.QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class RepositoryProviderFactory implements Factory {
  public final AppModule module;

  public RepositoryProviderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public MessageRepository get() {
    return provideRepository(module);
  }

  public static RepositoryProviderFactory create(AppModule module) {
    return new RepositoryProviderFactory(module);
  }

  public static MessageRepository provideRepository(AppModule instance) {
    return instance.provideMessageRepository();
  }
}
