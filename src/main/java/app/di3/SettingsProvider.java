/*
 * Dagger factory that supplies SettingsStore.getInstance() as the singleton-scoped SettingsStore
 * binding. The factory holds no state, and create() returns the holder's instance.
 */
package app.di3;

import app.settings.SettingsStore;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class SettingsProvider implements Factory<SettingsStore> {
  public SettingsProvider() {
  }

  @Override
  public SettingsStore get() {
    return provideSettings();
  }

  public static SettingsProvider create() {
    return InstanceHolder.INSTANCE;
  }

  public static SettingsStore provideSettings() {
    // Looked up again on each get(); reuse across injections depends on the component's singleton
    // scope.
    return SettingsStore.getInstance();
  }

  public static final class InstanceHolder {
    public static final SettingsProvider INSTANCE = new SettingsProvider();
  }
}
