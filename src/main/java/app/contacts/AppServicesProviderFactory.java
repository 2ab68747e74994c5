/*
 * Supplies AppServices to a Dagger graph: get() and provide() both go through the static
 * provideAppServices, which ignores the module and returns AppServices.getInstance().
 */
package app.contacts;

import services.AppServices;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@dagger.internal.QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class AppServicesProviderFactory implements Factory {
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

  /**
   * The module argument is never read, so the result depends only on what the AppServices
   * singleton accessor returns at the moment of the call; this factory caches nothing itself.
   */
  public static AppServices provideAppServices(AppModule instance) {
    return AppServices.getInstance();
  }
}
