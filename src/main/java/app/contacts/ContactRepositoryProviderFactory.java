/*
 * Supplies a ContactRepository to a Dagger graph by delegating each get() or provide() call to the
 * held AppModule's provideContactRepository.
 */
package app.contacts;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@dagger.internal.QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class ContactRepositoryProviderFactory implements Factory {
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

  /**
   * The factory stores nothing between calls, so whether callers share one repository depends
   * entirely on what the module method returns.
   */
  public static ContactRepository provideContactRepository(AppModule instance) {
    return instance.provideContactRepository();
  }
}
