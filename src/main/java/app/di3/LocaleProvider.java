/*
 * Dagger factory that supplies NotificationChannels.getInstance() as a singleton-scoped binding.
 * get() and provideLocale() return the same result, and create() hands out the one stateless
 * factory held by InstanceHolder.
 */
package app.di3;

import app.notifications.NotificationChannels;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class LocaleProvider implements Factory<NotificationChannels> {
  public LocaleProvider() {
  }

  @Override
  public NotificationChannels get() {
    return provideLocale();
  }

  public static LocaleProvider create() {
    // The holder is initialized on first access, so this factory is built lazily.
    return InstanceHolder.INSTANCE;
  }

  public static NotificationChannels provideLocale() {
    return NotificationChannels.getInstance();
  }

  public static final class InstanceHolder {
    public static final LocaleProvider INSTANCE = new LocaleProvider();
  }
}
