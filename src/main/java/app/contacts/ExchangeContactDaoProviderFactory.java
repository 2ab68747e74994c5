package app.contacts;

import u10.e_2;
import u10.h_2;
import u10.s_2;
import u10.x_2;

/**
 * The module is never used. Every call hands out the same ExchangeContactDao.INSTANCE object.
 */
@e_2
@u10.w_2
@x_2("javax.inject.Singleton")
public final class ExchangeContactDaoProviderFactory implements h_2 {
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
    s_2.f(dao);
    return dao;
  }
}
