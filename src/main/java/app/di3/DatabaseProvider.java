/*
 * Dagger factory that binds the app.call EventBus type to whatever
 * ServiceProviders.INSTANCE.getCarrierService() returns. It applies no caching and no null check,
 * so singleton reuse is left to the component.
 */
package app.di3;

import app.call.EventBus;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class DatabaseProvider implements Factory<EventBus> {
  public DatabaseProvider() {
  }

  @Override
  public EventBus get() {
    return provideDatabase();
  }

  /**
   * The factory is stateless, so every caller shares the holder's single instance.
   */
  public static DatabaseProvider create() {
    return InstanceHolder.INSTANCE;
  }

  public static EventBus provideDatabase() {
    return ServiceProviders.INSTANCE.getCarrierService();
  }

  public static final class InstanceHolder {
    public static final DatabaseProvider INSTANCE = new DatabaseProvider();
  }
}
