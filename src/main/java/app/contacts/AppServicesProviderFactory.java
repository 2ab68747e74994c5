package app.contacts;

import services.AppServices;

import u10.e_2;
import u10.h_2;
import u10.x_2;

/**
 * The module is never used. Every call returns AppServices.getInstance(), so the provided object
 * is whatever that singleton holds.
 */
@e_2
@u10.w_2
@x_2("javax.inject.Singleton")
public final class AppServicesProviderFactory implements h_2 {
  public final AppModule module;

  public AppServicesProviderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    return provideAppServices(module);
  }

  public AppServices provide() {
    return provideAppServices(module);
  }

  public static AppServicesProviderFactory create(AppModule module) {
    return new AppServicesProviderFactory(module);
  }

  public static AppServices provideAppServices(AppModule instance) {
    return AppServices.getInstance();
  }
}
