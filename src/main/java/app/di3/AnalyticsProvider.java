/*
 * Dagger factory that supplies DeviceContactsManager.INSTANCE as a singleton-scoped binding. get()
 * and the static provideAnalytics() return the same value, and create() reuses one stateless
 * factory.
 */
package app.di3;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import devicecontacts.DeviceContactsManager;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class AnalyticsProvider implements Factory<DeviceContactsManager> {
  public AnalyticsProvider() {
  }

  @Override
  public DeviceContactsManager get() {
    return provideAnalytics();
  }

  public static AnalyticsProvider create() {
    return InstanceHolder.INSTANCE;
  }

  public static DeviceContactsManager provideAnalytics() {
    // checkNotNullFromProvides throws NullPointerException if INSTANCE is null, so a missing
    // instance fails at injection time instead of later.
    return Preconditions.checkNotNullFromProvides(DeviceContactsManager.INSTANCE);
  }

  public static final class InstanceHolder {
    public static final AnalyticsProvider INSTANCE = new AnalyticsProvider();
  }
}
