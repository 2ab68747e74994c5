package app.contacts;

import u10.e_2;
import u10.h_2;
import u10.x_2;

/**
 * get() and the static method ask the module again on every call. This factory holds no instance
 * of its own.
 */
@e_2
@u10.w_2
@x_2("javax.inject.Singleton")
public final class ContactManagerProviderFactory implements h_2 {
  public final AppModule module;

  public ContactManagerProviderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    return provideContactManager(module);
  }

  public ContactManager provide() {
    return module.provideContactManager();
  }

  public static ContactManagerProviderFactory create(AppModule module) {
    return new ContactManagerProviderFactory(module);
  }

  public static ContactManager provideContactManager(AppModule instance) {
    return instance.provideContactManager();
  }
}
