/*
 * Dagger factory that binds FeatureService to ServiceProviders.INSTANCE.getFeatureService(). It
 * caches nothing, so each get() asks ServiceProviders again and any reuse comes from the
 * component's scope.
 */
package app.di3;

import app.feature.FeatureService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class NetworkProvider implements Factory<FeatureService> {
  public NetworkProvider() {
  }

  @Override
  public FeatureService get() {
    return provideNetwork();
  }

  public static NetworkProvider create() {
    // Returns the shared stateless factory from the lazily initialized holder.
    return InstanceHolder.INSTANCE;
  }

  public static FeatureService provideNetwork() {
    return ServiceProviders.INSTANCE.getFeatureService();
  }

  public static final class InstanceHolder {
    public static final NetworkProvider INSTANCE = new NetworkProvider();
  }
}
