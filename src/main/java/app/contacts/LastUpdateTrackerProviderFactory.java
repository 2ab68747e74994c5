/*
 * Supplies a LastUpdateTracker to a Dagger graph by delegating each get() or provide() call to the
 * held AppModule's provideLastUpdateTracker, storing nothing between calls.
 */
package app.contacts;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@dagger.internal.QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class LastUpdateTrackerProviderFactory implements Factory {
  public final AppModule module;

  public LastUpdateTrackerProviderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    return provideLastUpdateTracker(module);
  }

  public LastUpdateTracker provide() {
    return module.provideLastUpdateTracker();
  }

  public static LastUpdateTrackerProviderFactory create(AppModule module) {
    return new LastUpdateTrackerProviderFactory(module);
  }

  public static LastUpdateTracker provideLastUpdateTracker(AppModule instance) {
    return instance.provideLastUpdateTracker();
  }
}
