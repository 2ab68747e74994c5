package app.contacts;

import u10.e_2;
import u10.h_2;
import u10.x_2;

/**
 * get() and the static method ask the module again on every call. This factory keeps no instance.
 */
@e_2
@u10.w_2
@x_2("javax.inject.Singleton")
public final class ContactRepositoryProviderFactory implements h_2 {
  public final AppModule module;

  public ContactRepositoryProviderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    return provideContactRepository(module);
  }

  public ContactRepository provide() {
    return module.provideContactRepository();
  }

  public static ContactRepositoryProviderFactory create(AppModule module) {
    return new ContactRepositoryProviderFactory(module);
  }

  public static ContactRepository provideContactRepository(AppModule instance) {
    return instance.provideContactRepository();
  }
}
