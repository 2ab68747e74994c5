package app.contacts;

import u10.e_2;
import u10.h_2;
import u10.x_2;

@e_2
@u10.w_2
@x_2("javax.inject.Singleton")
public final class SessionProviderFactory implements h_2 {
  public final AppModule module;

  public SessionProviderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ContactDataFacade get() {
    return provideSession(module);
  }

  public static SessionProviderFactory create(AppModule module) {
    return new SessionProviderFactory(module);
  }

  /**
   * Returns whatever the module provides on each call; this factory adds no caching of its own.
   */
  public static ContactDataFacade provideSession(AppModule instance) {
    return instance.provideContactDataFacade();
  }
}
