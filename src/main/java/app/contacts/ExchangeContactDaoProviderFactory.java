/*
 * Supplies ExchangeContactDao to a Dagger graph from the static ExchangeContactDao.INSTANCE rather
 * than from the module, which is held but never read; get() and provide() both use
 * provideExchangeContactDao.
 */
package app.contacts;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@dagger.internal.QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class ExchangeContactDaoProviderFactory implements Factory {
  public final AppModule module;

  public ExchangeContactDaoProviderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    return provideExchangeContactDao(module);
  }

  public ExchangeContactDao provide() {
    return provideExchangeContactDao(module);
  }

  public static ExchangeContactDaoProviderFactory create(AppModule module) {
    return new ExchangeContactDaoProviderFactory(module);
  }

  public static ExchangeContactDao provideExchangeContactDao(AppModule instance) {
    ExchangeContactDao dao = ExchangeContactDao.INSTANCE;
    // Dagger's check throws NullPointerException if INSTANCE is still null when read, so a missing
    // singleton fails at injection time instead of being handed out.
    Preconditions.checkNotNullFromProvides(dao);
    return dao;
  }
}
