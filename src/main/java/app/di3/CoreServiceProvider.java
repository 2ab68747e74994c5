/*
 * Supplies whatever ServiceProviders.INSTANCE.getTimeService() returns. get() and the static
 * provideCoreService() yield the same value, and neither applies a null check.
 */
package app.di3;

import timing.TimeService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Dagger factory for TimeService. Singleton scope is applied by the component; this factory itself
 * caches nothing.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class CoreServiceProvider implements Factory<TimeService> {
  public CoreServiceProvider() {
  }

  @Override
  public TimeService get() {
    return provideCoreService();
  }

  /**
   * Always returns the same holder instance, which the JVM creates on first access to
   * InstanceHolder.
   */
  public static CoreServiceProvider create() {
    return InstanceHolder.INSTANCE;
  }

  public static TimeService provideCoreService() {
    return ServiceProviders.INSTANCE.getTimeService();
  }

  public static final class InstanceHolder {
    public static final CoreServiceProvider INSTANCE = new CoreServiceProvider();
  }
}
