/*
 * Supplies a ContactStore to a Dagger graph by asking the held AppModule's provideContactManager
 * on every get() or provide() call.
 */
package app.contacts;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@dagger.internal.QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class ContactManagerProviderFactory implements Factory {
  public final AppModule module;

  public ContactManagerProviderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    return provideContactManager(module);
  }

  public ContactStore provide() {
    return module.provideContactManager();
  }

  public static ContactManagerProviderFactory create(AppModule module) {
    return new ContactManagerProviderFactory(module);
  }

  /**
   * get() routes through this static method while provide() calls the module directly; both reach
   * the same module method, and the factory keeps no instance of its own.
   */
  public static ContactStore provideContactManager(AppModule instance) {
    return instance.provideContactManager();
  }
}
