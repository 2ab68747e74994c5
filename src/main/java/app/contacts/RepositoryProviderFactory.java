package app.contacts;

import u10.e_2;
import u10.h_2;
import u10.x_2;

@e_2
@u10.w_2
@x_2("javax.inject.Singleton")
public final class RepositoryProviderFactory implements h_2 {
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

  /**
   * Returns whatever the module provides on each call; this factory adds no caching of its own.
   */
  public static MessageRepository provideRepository(AppModule instance) {
    return instance.provideMessageRepository();
  }
}
