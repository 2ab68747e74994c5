/*
 * Dagger factory that binds MediaService to the value of
 * ServiceProviders.INSTANCE.getEventService(), looked up again on each get(). The factory is
 * stateless and shared through InstanceHolder.
 */
package app.di3;

import app.media.bridge.MediaService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class RepositoryProvider implements Factory<MediaService> {
  public RepositoryProvider() {
  }

  @Override
  public MediaService get() {
    return provideRepository();
  }

  public static RepositoryProvider create() {
    return InstanceHolder.INSTANCE;
  }

  public static MediaService provideRepository() {
    // No null check is applied, unlike the providers that wrap their value in
    // checkNotNullFromProvides.
    return ServiceProviders.INSTANCE.getEventService();
  }

  public static final class InstanceHolder {
    public static final RepositoryProvider INSTANCE = new RepositoryProvider();
  }
}
