/*
 * Dagger factory that exposes ExchangeDataSourceProvider.INSTANCE as a singleton-scoped binding of
 * that same type. The factory is stateless, and create() returns the single copy kept by the
 * holder.
 */
package app.di3;

import adapters.ExchangeDataSourceProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ConfigProvider implements Factory<ExchangeDataSourceProvider> {
  public ConfigProvider() {
  }

  @Override
  public ExchangeDataSourceProvider get() {
    return provideConfig();
  }

  public static ConfigProvider create() {
    return InstanceHolder.INSTANCE;
  }

  public static ExchangeDataSourceProvider provideConfig() {
    // A null INSTANCE makes checkNotNullFromProvides throw NullPointerException at the injection
    // point, so consumers never receive null.
    return Preconditions.checkNotNullFromProvides(ExchangeDataSourceProvider.INSTANCE);
  }

  public static final class InstanceHolder {
    public static final ConfigProvider INSTANCE = new ConfigProvider();
  }
}
