/*
 * Dagger factory that exposes FeatureToggles.getInstance() as the singleton-scoped FeatureToggles
 * binding. get() defers to the static providePreferences(), and create() returns the single
 * factory owned by the holder.
 */
package app.di3;

import network.FeatureToggles;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class PreferencesProvider implements Factory<FeatureToggles> {
  public PreferencesProvider() {
  }

  @Override
  public FeatureToggles get() {
    return providePreferences();
  }

  public static PreferencesProvider create() {
    return InstanceHolder.INSTANCE;
  }

  public static FeatureToggles providePreferences() {
    // Called on every get(); this factory adds no caching of its own.
    return FeatureToggles.getInstance();
  }

  public static final class InstanceHolder {
    public static final PreferencesProvider INSTANCE = new PreferencesProvider();
  }
}
