/*
 * Dagger factory for ContactDataFacade. create wraps an AppModule, and each get call delegates to
 * the module's provideContactDataFacade. Any reuse of instances comes from AppModule, since this
 * factory keeps no instance itself.
 */
package app.contacts;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@dagger.internal.QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class SessionProviderFactory implements Factory {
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

  public static ContactDataFacade provideSession(AppModule instance) {
    return instance.provideContactDataFacade();
  }
}
