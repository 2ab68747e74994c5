/*
 * Dagger factory that supplies an AvatarRenderer by calling
 * ServiceProviders.INSTANCE.getAccountService() on every get(). Nothing is cached here, so any
 * reuse comes from the component's singleton scope.
 */
package app.di3;

import app.avatar.AvatarRenderer;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ApiProvider implements Factory<AvatarRenderer> {
  public ApiProvider() {
  }

  @Override
  public AvatarRenderer get() {
    return provideApi();
  }

  public static ApiProvider create() {
    return InstanceHolder.INSTANCE;
  }

  public static AvatarRenderer provideApi() {
    // The value is returned as is, with no null check.
    return ServiceProviders.INSTANCE.getAccountService();
  }

  public static final class InstanceHolder {
    public static final ApiProvider INSTANCE = new ApiProvider();
  }
}
